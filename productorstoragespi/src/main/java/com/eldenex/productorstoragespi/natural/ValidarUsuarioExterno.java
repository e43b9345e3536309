/*
 * Calls the remote Natural program RUTUSEXT over the EntireX broker with a user type, CUIT, user
 * code and password. It keeps the outputs in fields: two texts, a one-character modcont flag, a
 * 60-number table, operator number, profile, 20 one-character attributes, legajo and an error
 * code. The error code is both sent and received, so callers set it with setRutusextUsex_coderr
 * before rutusext and read it afterwards. The provider treats any nonzero code as a failed
 * password and a modcont equal to Constant.EXPIRED as expired.
 */
package com.eldenex.productorstoragespi.natural;

import com.softwareag.entirex.aci.Broker;
import com.softwareag.entirex.aci.BrokerException;

import java.math.BigDecimal;

/**
Servicio externo (Corebase Externa): Valida el usuario y la contraseña del usuario en los distintos nucleos de seguridad
*/
public class ValidarUsuarioExterno extends NaturalService {

    public static final String ISO_8859_1 = "ISO-8859-1";
    private String rutusextUsex_contnue;
    private String rutusextUsex_titular;
    private String rutusextUsex_modcont;
    /**
     * Sized to match the 60-entry loops in rutusext and filled in place, so an array taken from
     * the getter before a later call shows that call's values.
     */
    private BigDecimal[] rutusextUsex_tabnro = new BigDecimal[60];
    private BigDecimal rutusextUsex_nroope;
    private BigDecimal rutusextUsex_perfil;
    /**
     * Holds 20 one-character values, filled in place the same way as the table.
     */
    private String[] rutusextUsex_atributos = new String[20];
    private BigDecimal rutusextUsex_legajo;
    /**
     * Sent as the last input and then replaced by the server's value; it is the only field with a
     * setter.
     */
    private BigDecimal rutusextUsex_coderr;
    /**
     * Fields are listed in marshal order with the same types and lengths. The four O entries are
     * only sent, the S entries are only read back, and the final M entry, the error code, goes
     * both ways. The ,60 and ,20 entries follow the two repeated fields and match their loop
     * counts.
     */
    private final static String RUTUSEXT_FORMAT = "OA1,0"
            + "ON11,0"
            + "OA8,0"
            + "OA8,0"
            + "SA8,0"
            + "SA47,0"
            + "SA1,0"
            + "SN8,0"
            + ",60"
            + "SN7,0"
            + "SN2,0"
            + "SA1,0"
            + ",20"
            + "SN6,0"
            + "MN1,0"
            + ".";

    public ValidarUsuarioExterno(Broker broker, String libName, String serverAddr) {
        super(broker, libName, serverAddr);
    }

    /**
     * Sets the broker wait time and ISO-8859-1 encoding; a BrokerException from the encoding
     * setter is printed and the constructor still returns.
     */
    public ValidarUsuarioExterno(Broker broker, String libName,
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

    public String getRutusextUsex_contnue() {
        return rutusextUsex_contnue;
    }

    public String getRutusextUsex_titular() {
        return rutusextUsex_titular;
    }

    public String getRutusextUsex_modcont() {
        return rutusextUsex_modcont;
    }

    public BigDecimal[] getRutusextUsex_tabnro() {
        return rutusextUsex_tabnro;
    }

    public BigDecimal getRutusextUsex_nroope() {
        return rutusextUsex_nroope;
    }

    public BigDecimal getRutusextUsex_perfil() {
        return rutusextUsex_perfil;
    }

    public String[] getRutusextUsex_atributos() {
        return rutusextUsex_atributos;
    }

    public BigDecimal getRutusextUsex_legajo() {
        return rutusextUsex_legajo;
    }

    public void setRutusextUsex_coderr(BigDecimal rutusextUsex_coderr) {
        this.rutusextUsex_coderr = rutusextUsex_coderr;
    }

    public BigDecimal getRutusextUsex_coderr() {
        return rutusextUsex_coderr;
    }

    /**
     * Marshals the inputs in order: type, CUIT, user code, password and the current error code. It
     * then calls the server and reads the outputs back into the fields. Texts are sent in fixed
     * widths of 1 and 8 characters, and the provider passes Constant.TIPO_USUARIO as the type.
     */
    public void rutusext(String usex_tipusu, BigDecimal usex_cuit_cuil,
            String usex_usuario, String usex_contras) throws BrokerException {
        enterStub();
        buildHeader(RUTUSEXT_FORMAT, "13",
                2, 634, "RUTUSEXT",
                true, 1110, false, false, 2040);
        if (getVersion() >= 2000) {

            // IN
            if (usex_tipusu == null) {
                marshal.addDataA(null, 1);
            } else {
                marshal.addDataA(usex_tipusu, 1);
            }
            if (usex_cuit_cuil == null) {
                marshal.addDataN(null, 11, 0);
            } else {
                marshal.addDataN(usex_cuit_cuil, 11, 0);
            }
            if (usex_usuario == null) {
                marshal.addDataA(null, 8);
            } else {
                marshal.addDataA(usex_usuario, 8);
            }
            if (usex_contras == null) {
                marshal.addDataA(null, 8);
            } else {
                marshal.addDataA(usex_contras, 8);
            }
            // A null error code is still sent, as null, so the number of fields stays fixed.
            if (rutusextUsex_coderr == null) {
                marshal.addDataN(null, 1, 0);
            } else {
                marshal.addDataN(rutusextUsex_coderr, 1, 0);
            }
        } else {

            // IN
            marshal.addDataA(usex_tipusu, 1);
            marshal.addDataN(usex_cuit_cuil, 11, 0);
            marshal.addDataA(usex_usuario, 8);
            marshal.addDataA(usex_contras, 8);
            // OUT
            if (!compression) {
                marshal.addDataA(" ", 8);
            }
            if (!compression) {
                marshal.addDataA(" ", 47);
            }
            if (!compression) {
                marshal.addDataA(" ", 1);
            }
            if (!compression) {
                for (int i = 0; i < 60; i++) {
                    marshal.addDataN(new BigDecimal(0), 8, 0);
                }
            }
            if (!compression) {
                marshal.addDataN(new BigDecimal(0), 7, 0);
            }
            if (!compression) {
                marshal.addDataN(new BigDecimal(0), 2, 0);
            }
            if (!compression) {
                for (int i = 0; i < 20; i++) {
                    marshal.addDataA(" ", 1);
                }
            }
            if (!compression) {
                marshal.addDataN(new BigDecimal(0), 6, 0);
            }
            // IN
            marshal.addDataN(rutusextUsex_coderr, 1, 0);
        }

        callServer();


        if (getVersion() >= 2000) {

            // Read in the same order and widths as the format lists them.
            rutusextUsex_contnue = marshal.getDataA(8);
            rutusextUsex_titular = marshal.getDataA(47);
            rutusextUsex_modcont = marshal.getDataA(1);
            if (rutusextUsex_tabnro == null) {
                rutusextUsex_tabnro = new BigDecimal[60];
            }
            for (int i = 0; i < 60; i++) {
                rutusextUsex_tabnro[i] = marshal.getDataN(8, 0);
            }
            rutusextUsex_nroope = marshal.getDataN(7, 0);
            rutusextUsex_perfil = marshal.getDataN(2, 0);
            if (rutusextUsex_atributos == null) {
                rutusextUsex_atributos = new String[20];
            }
            for (int i = 0; i < 20; i++) {
                rutusextUsex_atributos[i] = marshal.getDataA(1);
            }
            rutusextUsex_legajo = marshal.getDataN(6, 0);
            // Overwrites the seeded input value with the server's code; the provider parses it and
            // treats anything but 0 as a failed check.
            rutusextUsex_coderr = marshal.getDataN(1, 0);
        } else {
            // IN
            if (!compression) {
                // Skips the four echoed inputs in order (type, CUIT, user code, password) before
                // reading outputs, only when the reply is uncompressed.
                marshal.skipData(1);
            }
            if (!compression) {
                marshal.skipData(12);
            }
            if (!compression) {
                marshal.skipData(8);
            }
            if (!compression) {
                marshal.skipData(8);
            }
            // OUT
            rutusextUsex_contnue = marshal.getDataA(8);
            rutusextUsex_titular = marshal.getDataA(47);
            rutusextUsex_modcont = marshal.getDataA(1);
            if (rutusextUsex_tabnro == null) {
                rutusextUsex_tabnro = new BigDecimal[60];
            }
            for (int i = 0; i < 60; i++) {
                rutusextUsex_tabnro[i] = marshal.getDataN(8, 0);
            }
            rutusextUsex_nroope = marshal.getDataN(7, 0);
            rutusextUsex_perfil = marshal.getDataN(2, 0);
            if (rutusextUsex_atributos == null) {
                rutusextUsex_atributos = new String[20];
            }
            for (int i = 0; i < 20; i++) {
                rutusextUsex_atributos[i] = marshal.getDataA(1);
            }
            rutusextUsex_legajo = marshal.getDataN(6, 0);
            rutusextUsex_coderr = marshal.getDataN(1, 0);
        }

        leaveStub();
    }
}
