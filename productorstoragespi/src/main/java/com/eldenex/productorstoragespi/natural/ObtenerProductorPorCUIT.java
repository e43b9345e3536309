/*
 * Calls the remote Natural program RUTWPR01 over the EntireX broker with a CUIT. It keeps the
 * producer number, name, mail, zone, success flag and error text in fields for the getters. Each
 * rutwpr01 call sends the CUIT, waits for the reply and overwrites every output field, so an
 * instance holds only the last reply, and before any call the getters return null or false.
 */
package com.eldenex.productorstoragespi.natural;

import com.softwareag.entirex.aci.Broker;
import com.softwareag.entirex.aci.BrokerException;

import java.math.BigDecimal;

public class ObtenerProductorPorCUIT extends NaturalService {

    public static final String ISO_8859_1 = "ISO-8859-1";
    private BigDecimal rutwpr01Nro_productor;
    private String rutwpr01Nombre_apellido;
    private String rutwpr01Mail;
    private BigDecimal rutwpr01Zona;
    private boolean rutwpr01Success;
    private String rutwpr01Error_description;
    /**
     * Lists the same field types and lengths, in the same order, as the marshal calls in rutwpr01:
     * one input, then six outputs. The two must change together.
     */
    private final static String RUTWPR01_FORMAT = "ON11,0SN5,0SA30,0SA40,0SN3,0SL0,0SA70,0.";

    public ObtenerProductorPorCUIT(Broker broker, String libName,
            String serverAddr) {
        super(broker, libName, serverAddr);
    }

    /**
     * Sets the broker wait time and the ISO-8859-1 text encoding; a BrokerException from the
     * encoding setter is printed and the constructor still returns.
     */
    public ObtenerProductorPorCUIT(Broker broker, String libName,
            String defaultServer, String waitTime) {
        this(broker, libName, defaultServer);
        setDefaultWaittime(waitTime);
        try {
            setCharacterEncoding(ISO_8859_1);
        } catch (BrokerException e) {
            e.printStackTrace();
        }
    }

    public static String getStubVersion() {
        return "EntireX RPC for Java Stub Version=10.1.0.0, Patch Level=704";
    }

    public BigDecimal getRutwpr01Nro_productor() {
        return rutwpr01Nro_productor;
    }

    public String getRutwpr01Nombre_apellido() {
        return rutwpr01Nombre_apellido;
    }

    public String getRutwpr01Mail() {
        return rutwpr01Mail;
    }

    public BigDecimal getRutwpr01Zona() {
        return rutwpr01Zona;
    }

    public boolean getRutwpr01Success() {
        return rutwpr01Success;
    }

    public String getRutwpr01Error_description() {
        return rutwpr01Error_description;
    }

    public void rutwpr01(BigDecimal cuit) throws BrokerException {
        enterStub();
        buildHeader(RUTWPR01_FORMAT, "7",
                0, 151, "RUTWPR01",
                true, 1110, false, false, 2040);
        // With a newer peer only the input is sent; an older peer also receives blank or zero
        // placeholders for every output, unless compression is on.
        if (getVersion() >= 2000) {

            // IN
            if (cuit == null) {
                marshal.addDataN(null, 11, 0);
            } else {
                marshal.addDataN(cuit, 11, 0);
            }
        } else {

            // IN
            marshal.addDataN(cuit, 11, 0);
            // OUT
            if (!compression) {
                marshal.addDataN(new BigDecimal(0), 5, 0);
            }
            if (!compression) {
                marshal.addDataA(" ", 30);
            }
            if (!compression) {
                marshal.addDataA(" ", 40);
            }
            if (!compression) {
                marshal.addDataN(new BigDecimal(0), 3, 0);
            }
            if (!compression) {
                marshal.addDataA(" ", 1);
            }
            if (!compression) {
                marshal.addDataA(" ", 70);
            }
        }

        callServer();

        // Outputs are read in the format's order: a 5-digit number, 30- and 40-character texts, a
        // 3-digit zone, a logical flag and a 70-character text.
        if (getVersion() >= 2000) {
            rutwpr01Nro_productor = marshal.getDataN(5, 0);
            rutwpr01Nombre_apellido = marshal.getDataA(30);
            rutwpr01Mail = marshal.getDataA(40);
            rutwpr01Zona = marshal.getDataN(3, 0);
            rutwpr01Success = marshal.getDataL();
            rutwpr01Error_description = marshal.getDataA(70);
        } else {
            // IN
            if (!compression) {
                // Skips the echoed CUIT input before the outputs, only when the older reply is
                // uncompressed.
                marshal.skipData(12);
            }
            // OUT
            rutwpr01Nro_productor = marshal.getDataN(5, 0);
            rutwpr01Nombre_apellido = marshal.getDataA(30);
            rutwpr01Mail = marshal.getDataA(40);
            rutwpr01Zona = marshal.getDataN(3, 0);
            rutwpr01Success = marshal.getDataL();
            rutwpr01Error_description = marshal.getDataA(70);
        }

        leaveStub();
    }
}
