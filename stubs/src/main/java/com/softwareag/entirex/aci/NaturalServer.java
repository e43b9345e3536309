/*
 * STAND-IN for the EntireX broker and the Natural server (see README, "stubs/"): not the vendor's
 * code. Serves RUTWPR01 and RUTUSEXT over a data file, one producer a line:
 * cuit;nroProductor;nombre;mail;zona;usercode;password;modcont;legajo
 * Usage: java -cp <stubs jar> com.softwareag.entirex.aci.NaturalServer PORT DATAFILE
 */
package com.softwareag.entirex.aci;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class NaturalServer {

	/** The OUT fields sent when no producer matches: blanks and zeros. */
	private static final String[] NONE = {"0", "0", "", "", "0", "", "", "", "0"};

	public static void main(String[] args) throws IOException {
		List<String[]> productores = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8)) {
			if (!line.isBlank()) {
				productores.add(line.split(";", -1));
			}
		}
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
			System.out.println("NaturalServer (stand-in) on port " + server.getLocalPort() + ", " + productores.size() + " productores");
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket, productores)).start();
			}
		}
	}

	private static void serve(Socket socket, List<String[]> productores) {
		try (socket) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			Charset charset = Charset.forName(in.readUTF());
			String library = in.readUTF();
			String program = in.readUTF();
			Marshal request = Marshal.readFrom(in, charset);
			Marshal reply = new Marshal(charset);
			String error = "";
			if (program.equals("RUTWPR01")) {
				rutwpr01(request, reply, productores);
			} else if (program.equals("RUTUSEXT")) {
				rutusext(request, reply, productores);
			} else {
				error = "program " + program + " not found in library " + library;
			}
			System.out.println(library + "/" + program + (error.isEmpty() ? "" : ": " + error));
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeUTF(error);
			reply.writeTo(out);
		} catch (EOFException hungUp) {
			// the client closed without a request
		} catch (IOException | BrokerException | RuntimeException e) {
			e.printStackTrace();
		}
	}

	private static String[] find(List<String[]> productores, BigDecimal cuit) {
		for (String[] productor : productores) {
			if (new BigDecimal(productor[0]).compareTo(cuit) == 0) {
				return productor;
			}
		}
		return null;
	}

	/** IN cuit N11; OUT nro_productor N5, nombre_apellido A30, mail A40, zona N3, success L, error_description A70. */
	private static void rutwpr01(Marshal request, Marshal reply, List<String[]> productores) throws BrokerException {
		BigDecimal cuit = request.getDataN(11, 0);
		String[] productor = find(productores, cuit);
		boolean found = productor != null;
		if (!found) {
			productor = NONE;
		}
		reply.addDataN(new BigDecimal(productor[1]), 5, 0);
		reply.addDataA(productor[2], 30);
		reply.addDataA(productor[3], 40);
		reply.addDataN(new BigDecimal(productor[4]), 3, 0);
		reply.addDataL(found);
		reply.addDataA(found ? "" : "no existe productor con CUIT " + cuit, 70);
	}

	/**
	 * IN tipusu A1, cuit_cuil N11, usuario A8, contras A8, coderr N1; OUT contnue A8, titular A47,
	 * modcont A1, tabnro N8 (60), nroope N7, perfil N2, atributos A1 (20), legajo N6, coderr N1.
	 */
	private static void rutusext(Marshal request, Marshal reply, List<String[]> productores) throws BrokerException {
		request.skipData(1);
		String[] productor = find(productores, request.getDataN(11, 0));
		String usuario = request.getDataA(8).trim();
		String contras = request.getDataA(8).trim();
		boolean valid = productor != null && usuario.equals(productor[5]) && contras.equals(productor[6]);
		if (!valid) {
			productor = NONE;
		}
		reply.addDataA(null, 8);
		reply.addDataA(productor[2], 47);
		reply.addDataA(productor[7], 1);
		for (int i = 0; i < 60; i++) {
			reply.addDataN(null, 8, 0);
		}
		reply.addDataN(null, 7, 0);
		reply.addDataN(null, 2, 0);
		for (int i = 0; i < 20; i++) {
			reply.addDataA(null, 1);
		}
		reply.addDataN(new BigDecimal(productor[8]), 6, 0);
		reply.addDataN(new BigDecimal(valid ? 0 : 1), 1, 0);
	}
}
