/*
 * Holds one producer record built from the Natural services' output. The CUIT is the only field
 * with a setter; the other five are final and fixed by a constructor.
 */
package com.eldenex.productorstoragespi.model;

/**
 * Productor as returned by the Natural services: the CUIT is the Keycloak username.
 */
public class User {

    /**
     * The only non-final field, so the CUIT can be replaced after construction through setCuit
     * while the rest of the record stays fixed.
     */
    private String cuit;
    private final String nroProductor;
    private final String titular;
    private final String email;
    private final String zona;
    private final String legajo;

    /**
     * Leaves legajo null, so getLegajo returns null for records built this way.
     */
    public User(String cuit, String nroProductor, String titular, String email, String zona) {
        this(cuit, nroProductor, titular, email, zona, null);
    }

    public User(String cuit, String nroProductor, String titular, String email, String zona, String legajo) {
        this.cuit = cuit;
        this.nroProductor = nroProductor;
        this.titular = titular;
        this.email = email;
        this.zona = zona;
        this.legajo = legajo;
    }

    public String getCuit() {
        return cuit;
    }

    public void setCuit(String cuit) {
        this.cuit = cuit;
    }

    public String getNroProductor() {
        return nroProductor;
    }

    public String getTitular() {
        return titular;
    }

    public String getEmail() {
        return email;
    }

    public String getZona() {
        return zona;
    }

    public String getLegajo() {
        return legajo;
    }
}
