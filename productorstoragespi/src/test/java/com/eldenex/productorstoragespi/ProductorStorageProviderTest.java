/*
 * Tests the productor user storage provider end to end against a NaturalServer run in-process over
 * ../stubs/productores.txt. The server is started once on a free loopback port, and the broker.id
 * system property is pointed at it. Each test then gets a new provider from the factory, with a
 * mocked session whose HTTP request returns the shared form map. The login helper fills usercode
 * and password in that map before the provider is called. assertRejected checks the HTTP status
 * and the OAuth2 error body of a WebApplicationException.
 */
package com.eldenex.productorstoragespi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.softwareag.entirex.aci.NaturalServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.ServiceLoader;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedHashMap;

import org.jboss.resteasy.spi.HttpRequest;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserCredentialModel;
import org.keycloak.models.UserModel;
import org.keycloak.representations.idm.OAuth2ErrorRepresentation;
import org.keycloak.storage.UserStorageProviderFactory;

/**
 * The provider as Keycloak joins it, against the stand-in Natural server (stubs/) over
 * stubs/productores.txt.
 */
class ProductorStorageProviderTest {

	/**
	 * Both CUITs are looked up in the data file the server loads, and the expected attributes and
	 * outcomes in the tests below depend on those lines.
	 */
	private static final String CUIT = "20123456786";
	private static final String EXPIRED_CUIT = "30345678902";

	/**
	 * The request mock returns this same map, so values put here after the provider is created are
	 * still seen by the provider.
	 */
	private final MultivaluedHashMap<String, String> form = new MultivaluedHashMap<>();
	private final RealmModel realm = mock(RealmModel.class);
	/**
	 * Deep stubs let a chained call such as getHttpHeaders().getMediaType() be stubbed in one
	 * when(...).
	 */
	private final HttpRequest request = mock(HttpRequest.class, RETURNS_DEEP_STUBS);
	private ProductorStorageProvider provider;

	@BeforeAll
	static void startNaturalServer() throws Exception {
		// The port is only probed and then released, so another process could take it before
		// NaturalServer binds.
		int port = freePort();
		Thread server = new Thread(() -> {
			try {
				NaturalServer.main(new String[] {String.valueOf(port), "../stubs/productores.txt"});
			} catch (IOException e) {
				e.printStackTrace();
			}
		});
		// Daemon, because NaturalServer.main loops on accept forever and would otherwise keep the
		// JVM alive after the tests.
		server.setDaemon(true);
		server.start();
		// Broker reads broker.id on every connect and prefers it over the id it was built with, so
		// this property routes every call to the local server.
		System.setProperty("broker.id", "localhost:" + port);
		// Waits up to 100 × 50 ms = 5 s for the listener. It returns on the first successful
		// connect; if none succeeds it falls through without failing.
		for (int i = 0; i < 100; i++) {
			try (Socket probe = new Socket(InetAddress.getLoopbackAddress(), port)) {
				return;
			} catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
	}

	private static int freePort() throws IOException {
		// Port 0 lets the system pick a free port; the socket is closed on return, leaving that
		// port unbound.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return socket.getLocalPort();
		}
	}

	@BeforeEach
	void createProvider() {
		KeycloakSession session = mock(KeycloakSession.class, RETURNS_DEEP_STUBS);
		// Reports a form-urlencoded body, so that getFormParameters below can be used for the
		// form.
		when(request.getHttpHeaders().getMediaType()).thenReturn(MediaType.APPLICATION_FORM_URLENCODED_TYPE);
		when(request.getFormParameters()).thenReturn(form);
		// The provider reaches the HTTP request through the session context, so this stub is what
		// connects it to the form.
		when(session.getContext().getContextObject(HttpRequest.class)).thenReturn(request);
		ComponentModel model = new ComponentModel();
		// This id is the middle part of the Keycloak ids "f:natural:<cuit>" used in
		// lookupByKeycloakIdGivesTheSameProductor.
		model.setId("natural");
		provider = new ProductorStorageProviderFactory().create(session, model);
	}

	/**
	 * The form must be filled before the lookup, because the call to the provider happens within
	 * it.
	 */
	private UserModel login(String cuit, String usercode, String password) {
		form.putSingle("usercode", usercode);
		form.putSingle("password", password);
		return provider.getUserByUsername(cuit, realm);
	}

	private static void assertRejected(int status, String error, String description, Executable call) {
		WebApplicationException e = assertThrows(WebApplicationException.class, call);
		assertEquals(status, e.getResponse().getStatus());
		OAuth2ErrorRepresentation body = (OAuth2ErrorRepresentation) e.getResponse().getEntity();
		assertEquals(error, body.getError());
		assertEquals(description, body.getErrorDescription());
	}

	@Test
	void keycloakFindsTheFactoryById() {
		assertTrue(ServiceLoader.load(UserStorageProviderFactory.class).stream()
				.anyMatch(factory -> factory.get().getId().equals("natural-proveedores-provider")));
	}

	@Test
	void lookupByCuitGivesTheProductor() {
		UserModel user = login(CUIT, "JPEREZ", "clave01");
		assertEquals(CUIT, user.getUsername());
		assertEquals(List.of("101"), user.getAttributes().get("nroProductor"));
		assertEquals(List.of("1"), user.getAttributes().get("zona"));
		assertEquals(List.of("1001"), user.getAttributes().get("legajo"));
		assertEquals(List.of("juan.perez@example.com"), user.getAttributes().get(UserModel.EMAIL));

		// An unknown CUIT yields null rather than an exception, and email lookup is not supported.
		assertNull(login("20999999999", "JPEREZ", "clave01"));
		assertNull(provider.getUserByEmail("juan.perez@example.com", realm));
	}

	@Test
	void lookupByKeycloakIdGivesTheSameProductor() {
		form.putSingle("usercode", "JPEREZ");
		form.putSingle("password", "clave01");
		UserModel user = provider.getUserById("f:natural:" + CUIT, realm);
		assertEquals(CUIT, user.getUsername());
		assertEquals(List.of("101"), user.getAttributes().get("nroProductor"));

		// The admin console asks on a GET, with no form, where RESTEasy fails on getFormParameters()
		when(request.getHttpHeaders().getMediaType()).thenReturn(null);
		when(request.getFormParameters()).thenThrow(NullPointerException.class);
		// Even with the form unavailable, the lookup by id must still return the producer's
		// attributes.
		user = provider.getUserById("f:natural:" + CUIT, realm);
		assertEquals(List.of("101"), user.getAttributes().get("nroProductor"));
	}

	@Test
	void loginRejectsMissingUsercodeAndBadCuit() {
		// Only the password is set. The username lookup still succeeds, and the missing usercode
		// is rejected only when isValid is called.
		form.putSingle("password", "clave01");
		UserModel user = provider.getUserByUsername(CUIT, realm);
		assertRejected(401, "unauthorized_client", "usercode not provided in request",
				() -> provider.isValid(realm, user, new UserCredentialModel(null, "password", "clave01")));
		form.putSingle("usercode", "JPEREZ");
		// "20-123" contains a non-digit. On the next line, the 12-digit CUIT exceeds the 11-digit
		// limit.
		assertRejected(401, "unauthorized_client", "cuit must be numeric up to 11 digits", () -> provider.getUserByUsername("20-123", realm));
		assertRejected(401, "unauthorized_client", "cuit must be numeric up to 11 digits", () -> provider.getUserByUsername("201234567861", realm));
	}

	@Test
	void isValidChecksThePasswordWithRutusext() {
		UserModel user = login(CUIT, "JPEREZ", "clave01");
		assertTrue(provider.isValid(realm, user, new UserCredentialModel(null, "password", "clave01")));
		assertFalse(provider.isValid(realm, user, new UserCredentialModel(null, "password", "otra")));
		// A TOTP credential is refused even with the right secret, because only the password type
		// is checked.
		assertFalse(provider.isValid(realm, user, UserCredentialModel.totp("clave01")));
	}

	@Test
	void isValidRejectsExpiredPassword() {
		UserModel user = login(EXPIRED_CUIT, "AGROSUR", "clave03");
		assertRejected(401, "expired_password", "cuit with expired password",
				() -> provider.isValid(realm, user, new UserCredentialModel(null, "password", "clave03")));
	}

	@Test
	void isValidFailsWithBrokerExceptionWhenServerIsDown() throws IOException {
		UserModel user = login(CUIT, "JPEREZ", "clave01");
		String brokerId = System.getProperty("broker.id");
		// A freshly freed port with no listener: connect is refused, which must surface as a 500
		// broker_exception. The user was fetched before the switch, while the server was still
		// reachable.
		System.setProperty("broker.id", "localhost:" + freePort());
		try {
			assertRejected(500, "broker_exception", "error getting user",
					() -> provider.isValid(realm, user, new UserCredentialModel(null, "password", "clave01")));
		} finally {
			// Restored in finally, so that later tests reach the server again even if the
			// assertion fails.
			System.setProperty("broker.id", brokerId);
		}
	}
}
