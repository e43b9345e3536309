/*
 * Broker connection settings, Natural library and server names, form parameter names and limits,
 * used across the provider, user store and broker wrapper.
 */
package com.eldenex.productorstoragespi.constant;

public class Constant {

	public static final String LIBNAME = "BIBTEST";
	public static final String SERVER = "RPC/AIX_OCP_TEST/CALLNAT";
	public static final String BROKERID = "broker.example:1979?pooltimeout=60";
	public static final String USERID = "BIBTEST";
	public static final String WAIT_TIME = "60s";
	public static final Integer POOLSIZE = 5;
	public static final String TIPO_USUARIO = "P";
	public static final String PROVIDER_NAME = "natural-proveedores-provider";
	/**
	 * Maximum CUIT length; validateNumericAttribute rejects digit strings longer than this.
	 */
	public static final Integer CUIT_SIZE = 11;
	public static final String USERCODE = "usercode";
	public static final String PASSWORD = "password";
	/**
	 * Compared case-insensitively with the validation call's modcont output to detect an expired
	 * password.
	 */
	public static final String EXPIRED = "I";
	public static final String UNAUTHORIZED_CLIENT = "unauthorized_client";
	public static final String EXPIRED_PASSWORD = "expired_password";
	public static final String BROKER_EXCEPTION = "broker_exception";
}
