/*
 * Looks up a producer by CUIT through the Natural broker and turns the reply into a User. The
 * one-argument form only reads producer data. The three-argument form is used when the login form
 * carries a user code; it also calls the external-user validation and adds its legajo. Both forms
 * open new service objects on every call, over the single BrokerNatural broker, with the library,
 * server and wait time from Constant.
 */
package com.eldenex.productorstoragespi;

import com.eldenex.productorstoragespi.constant.Constant;
import com.eldenex.productorstoragespi.model.User;
import com.eldenex.productorstoragespi.natural.BrokerNatural;
import com.eldenex.productorstoragespi.natural.ObtenerProductorPorCUIT;
import com.eldenex.productorstoragespi.natural.ValidarUsuarioExterno;
import com.softwareag.entirex.aci.BrokerException;

import java.math.BigDecimal;

import javax.ws.rs.WebApplicationException;

public class ProductorUserStore {
	
	public ProductorUserStore() {
	}

	/**
	 * Returns null when the productor is not found. A broker failure ends the request with HTTP 500
	 * broker_exception.
	 */
	public User getUser(String username) {
		
		User user = null;
		
		final ObtenerProductorPorCUIT productor = new ObtenerProductorPorCUIT (BrokerNatural.getInstance().getBroker(), Constant.LIBNAME, Constant.SERVER, Constant.WAIT_TIME);

		try {

			// username must be a numeric string; a non-numeric one throws NumberFormatException,
			// which the generic catch prints, leaving user null.
			productor.rutwpr01(new BigDecimal(username));
			
			// When the success flag is false, no User is built and null is returned, so the
			// provider returns a null adapter.
			if( productor.getRutwpr01Success() ){
				// Success, Obtengo datos del Productor con CUIT = username 
			    user = new User(username, 
						productor.getRutwpr01Nro_productor().toString().trim(), 
						productor.getRutwpr01Nombre_apellido().trim(), 
						productor.getRutwpr01Mail().trim(), 
						productor.getRutwpr01Zona().toString().trim() );
				
			}
			
		} catch (BrokerException be) {
			be.printStackTrace();
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorBrokerException());
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		return user;

	}

	/**
	 * Returns null when the producer is not found or when any other exception occurs, which is
	 * printed. A broker failure ends the request with HTTP 500 broker_exception.
	 */
	public User getUser(String username, String codUser, String password){

		ObtenerProductorPorCUIT productor = new ObtenerProductorPorCUIT(BrokerNatural.getInstance().getBroker(), Constant.LIBNAME, Constant.SERVER, Constant.WAIT_TIME);
		ValidarUsuarioExterno auth = new ValidarUsuarioExterno(BrokerNatural.getInstance().getBroker(), Constant.LIBNAME, Constant.SERVER, Constant.WAIT_TIME);
		User user = null;
		try {
			productor.rutwpr01(new BigDecimal(username));
			if(productor.getRutwpr01Success()){
				// The error code is also an input of the validation call, so it is seeded with 9
				// before the call, as the provider's isValid also does.
				auth.setRutusextUsex_coderr(new BigDecimal("9"));
				auth.rutusext(Constant.TIPO_USUARIO, new BigDecimal(username), codUser, password);
				// Only this form fills legajo, and it reads it from the validation call's output.
				user = new User(username, productor.getRutwpr01Nro_productor().toString().trim(), productor.getRutwpr01Nombre_apellido().trim(), productor.getRutwpr01Mail().trim(), productor.getRutwpr01Zona().toString().trim(), auth.getRutusextUsex_legajo().toString());
			}	
		} catch (BrokerException be) {
			be.printStackTrace();
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorBrokerException());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
        return user;
    }
}
