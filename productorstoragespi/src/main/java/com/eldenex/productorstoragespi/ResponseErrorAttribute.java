/*
 * Builds the JAX-RS error responses that the provider and user store throw inside
 * WebApplicationException, each with an OAuth2 error body sent as JSON. Three of them answer 401
 * and the broker failure answers 500.
 */
package com.eldenex.productorstoragespi;

import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.keycloak.representations.idm.OAuth2ErrorRepresentation;

public class ResponseErrorAttribute {
	
	/**
	 * The description names the missing form parameter, e.g. "usercode not provided in request"
	 * when Constant.USERCODE is absent.
	 */
	public static Response getResponseErrorAttribute(String attribute) {
		OAuth2ErrorRepresentation error = new OAuth2ErrorRepresentation();
		error.setError("unauthorized_client");
		error.setErrorDescription(attribute + " not provided in request");
		return Response.status(401).header("Content-Type", MediaType.APPLICATION_JSON_TYPE.toString()).entity(error).build();
	}
	
	public static Response getResponseErrorCuitFormatValidation() {
		OAuth2ErrorRepresentation error = new OAuth2ErrorRepresentation();
		error.setError("unauthorized_client");
		// The 11 in this text is written out separately from Constant.CUIT_SIZE, so changing one
		// does not change the other.
		error.setErrorDescription("cuit must be numeric up to 11 digits");
		return Response.status(401).header("Content-Type", MediaType.APPLICATION_JSON_TYPE.toString()).entity(error).build();
	}
	
	public static Response getResponseErrorExpiredPassword() {
		OAuth2ErrorRepresentation error = new OAuth2ErrorRepresentation();
		error.setError("expired_password");
		error.setErrorDescription("cuit with expired password");
		return Response.status(401).header("Content-Type", MediaType.APPLICATION_JSON_TYPE.toString()).entity(error).build();
	}
	
	public static Response getResponseErrorBrokerException() {
		OAuth2ErrorRepresentation error = new OAuth2ErrorRepresentation();
		error.setError("broker_exception");
		error.setErrorDescription("error getting user");
		return Response.status(500).header("Content-Type", MediaType.APPLICATION_JSON_TYPE.toString()).entity(error).build();
	}
	
}
