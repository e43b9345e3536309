/*
 * STAND-IN for the EntireX client runtime (see README, "stubs/"): not the vendor's code, written
 * from what this project calls.
 */
package com.softwareag.entirex.aci;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Base of the generated stubs. callServer() sends the charset, the library, the program and the IN
 * fields over one connection to the broker and reads back an error text (blank when none) and the
 * OUT fields.
 */
public class RpcStub {

	protected Marshal marshal;
	protected boolean compression;
	private final Broker broker;
	private final String libName;
	private Charset charset = StandardCharsets.ISO_8859_1;
	private int waitMillis = 60000;
	private String program;
	private int version;

	public RpcStub(Broker broker, String libName, String serverAddr) {
		this.broker = broker;
		this.libName = libName;
	}

	/** Wait time in seconds, as "60s". */
	public void setDefaultWaittime(String waitTime) {
		waitMillis = Integer.parseInt(waitTime.replace("s", "")) * 1000;
	}

	public void setCharacterEncoding(String encoding) throws BrokerException {
		try {
			charset = Charset.forName(encoding);
		} catch (IllegalArgumentException e) {
			throw new BrokerException("unknown character encoding " + encoding, e);
		}
	}

	protected void enterStub() {
		marshal = new Marshal(charset);
	}

	protected void buildHeader(String format, String fieldCount, int arrayCount, int length, String program,
			boolean flag1, int code, boolean flag2, boolean flag3, int version) {
		this.program = program;
		this.version = version;
	}

	protected int getVersion() {
		return version;
	}

	protected void callServer() throws BrokerException {
		try (Socket socket = broker.connect(waitMillis)) {
			DataOutputStream request = new DataOutputStream(socket.getOutputStream());
			request.writeUTF(charset.name());
			request.writeUTF(libName);
			request.writeUTF(program);
			marshal.writeTo(request);
			DataInputStream reply = new DataInputStream(socket.getInputStream());
			String error = reply.readUTF();
			marshal = Marshal.readFrom(reply, charset);
			if (!error.isBlank()) {
				throw new BrokerException(error, null);
			}
		} catch (IOException e) {
			throw new BrokerException("call to " + program + " failed: " + e, e);
		}
	}

	protected void leaveStub() {
	}
}
