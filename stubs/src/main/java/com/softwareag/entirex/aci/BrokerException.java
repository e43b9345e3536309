/*
 * STAND-IN for the EntireX client runtime (see README, "stubs/"): not the vendor's code, written
 * from what this project calls.
 */
package com.softwareag.entirex.aci;

/**
 * A failed broker call: connection refused, wait time over, unknown charset or an error reply.
 */
public class BrokerException extends Exception {

	public BrokerException(String message, Throwable cause) {
		super(message, cause);
	}
}
