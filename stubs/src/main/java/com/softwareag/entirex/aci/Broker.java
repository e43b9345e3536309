/*
 * STAND-IN for the EntireX client runtime (see README, "stubs/"): not the vendor's code, written
 * from what this project calls.
 */
package com.softwareag.entirex.aci;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The broker is reached at the host:port of its id ("host:port?options"). When the system
 * property broker.id is set, it is used instead of the id given here; it is read at each call.
 */
public class Broker {

	private final String brokerId;

	public Broker(String brokerId, String userId, String password, Integer poolSize) {
		this.brokerId = brokerId;
	}

	Socket connect(int waitMillis) throws BrokerException {
		String address = System.getProperty("broker.id", brokerId).split("\\?")[0];
		int colon = address.lastIndexOf(':');
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), waitMillis);
			socket.setSoTimeout(waitMillis);
			return socket;
		} catch (IOException | RuntimeException e) {
			throw new BrokerException("broker " + address + " not reachable: " + e, e);
		}
	}
}
