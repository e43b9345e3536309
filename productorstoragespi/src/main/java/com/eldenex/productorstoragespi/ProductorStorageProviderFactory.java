/*
 * Creates one ProductorStorageProvider per Keycloak session and component model, and registers it
 * under Constant.PROVIDER_NAME.
 */
package com.eldenex.productorstoragespi;

import com.eldenex.productorstoragespi.constant.Constant;

import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.storage.UserStorageProviderFactory;

public class ProductorStorageProviderFactory implements UserStorageProviderFactory<ProductorStorageProvider> {

	/**
	 * Shared by every provider this factory creates; the store holds no fields, so no request
	 * state is shared through it.
	 */
	ProductorUserStore userStore = new ProductorUserStore();
	
	@Override
	public ProductorStorageProvider create(KeycloakSession session, ComponentModel model) {
		return new ProductorStorageProvider(session, model, userStore);
	}
	
	@Override
	public String getId() {
		return Constant.PROVIDER_NAME;
	}
}
