package com.eldenex.productorstoragespi.constant;

public class Constant {

	public static final String LIBNAME = "SPIPRODPROD";
	public static final String SERVER = "RPC/AIXOCP/CALLNAT";
	public static final String WAIT_TIME = "60s";
	public static final String BROKERID = "192.168.1.131:1942?pooltimeout=60";
	public static final String USERID = "SPIPRODPROD";
	public static final Integer POOLSIZE = 5;
	/**
	 * User type sent to the validation CALLNAT.
	 */
	public static final String TIPO_USUARIO = "P";
	public static final String PROVIDER_NAME = "natural-proveedores-provider";
	/**
	 * Maximum number of digits accepted for a username.
	 */
	public static final Integer CUIT_SIZE = 11;
	public static final String USERCODE = "usercode";
	/**
	 * Value of the modcont field that marks a password as expired.
	 */
	public static final String EXPIRED = "I";
	public static final String UNAUTHORIZED_CLIENT = "unauthorized_client";
	public static final String EXPIRED_PASSWORD = "expired_password";
	public static final String BROKER_EXCEPTION = "broker_exception";
	
}
