package com.eldenex.productorstoragespi;

import com.eldenex.productorstoragespi.constant.Constant;
import com.eldenex.productorstoragespi.model.User;
import com.eldenex.productorstoragespi.natural.BrokerNatural;
import com.eldenex.productorstoragespi.natural.ObtenerProductorPorCUIT;
import com.softwareag.entirex.aci.BrokerException;

import java.math.BigDecimal;

// Aca se realiza la conexion con los servicios de CALLNAT y se encarga de convertir al modelo User
public class ProductorUserStore {
	
	public ProductorUserStore() {
	}

	/**
	 * Returns null both when the productor is not found and when the broker call fails, so callers
	 * cannot tell the two apart.
	 */
	public User getUser(String username) {
		
		User user = null;
		
		final ObtenerProductorPorCUIT productor = new ObtenerProductorPorCUIT (BrokerNatural.getInstance().getBroker(), Constant.LIBNAME, Constant.SERVER, Constant.WAIT_TIME);

		try {

			// The username must be numeric, which the provider checks before calling this.
			productor.rutwpr01(new BigDecimal(username));
			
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
		} catch (Exception e) {
			e.printStackTrace();			
		}
		
		return user;

	}

}
