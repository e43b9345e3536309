/*
 * STAND-IN for the EntireX client runtime (see README, "stubs/"): not the vendor's code, written
 * from what this project calls.
 */
package com.softwareag.entirex.aci;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.Charset;

/**
 * Fixed-width fields, written in order and read back in order, as the stubs declare them:
 * A n = text padded with blanks or cut to n; N n,d = sign and n+d digits; L = "X" (true) or blank.
 */
public class Marshal {

	private final Charset charset;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private byte[] in = new byte[0];
	private int position;

	Marshal(Charset charset) {
		this.charset = charset;
	}

	public void addDataA(String value, int length) {
		String text = String.format("%-" + length + "." + length + "s", value == null ? "" : value);
		out.writeBytes(text.getBytes(charset));
	}

	public void addDataN(BigDecimal value, int digits, int decimals) throws BrokerException {
		BigInteger unscaled = (value == null ? BigDecimal.ZERO : value).setScale(decimals, RoundingMode.DOWN).unscaledValue();
		String number = unscaled.abs().toString();
		if (number.length() > digits + decimals) {
			throw new BrokerException(value + " does not fit in N" + digits + "," + decimals, null);
		}
		addDataA((unscaled.signum() < 0 ? "-" : "+") + "0".repeat(digits + decimals - number.length()) + number, digits + decimals + 1);
	}

	void addDataL(boolean value) {
		addDataA(value ? "X" : " ", 1);
	}

	public String getDataA(int length) {
		String text = new String(in, position, length, charset);
		position += length;
		return text;
	}

	public BigDecimal getDataN(int digits, int decimals) {
		return new BigDecimal(new BigInteger(getDataA(digits + decimals + 1)), decimals);
	}

	public boolean getDataL() {
		return getDataA(1).equals("X");
	}

	public void skipData(int length) {
		position += length;
	}

	void writeTo(DataOutputStream stream) throws IOException {
		stream.writeInt(out.size());
		out.writeTo(stream);
		stream.flush();
	}

	static Marshal readFrom(DataInputStream stream, Charset charset) throws IOException {
		Marshal marshal = new Marshal(charset);
		marshal.in = new byte[stream.readInt()];
		stream.readFully(marshal.in);
		return marshal;
	}
}
