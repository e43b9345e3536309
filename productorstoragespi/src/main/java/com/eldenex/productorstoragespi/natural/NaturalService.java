package com.eldenex.productorstoragespi.natural;

import com.softwareag.entirex.aci.Broker;
import com.softwareag.entirex.aci.RpcStub;

/**
 * Base de los stubs generados (RUTWPR01, RUTUSEXT): llamadas CALLNAT a la libreria libName
 * a traves del broker.
 */
public class NaturalService extends RpcStub {

    public NaturalService(Broker broker, String libName, String serverAddr) {
        super(broker, libName, serverAddr);
    }
}
