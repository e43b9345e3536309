/*
 * Presents an externally stored User record to Keycloak as a user, mapping its cuit to the
 * username and its titular, email and other fields to attributes, while members not overridden
 * here fall to the federated-storage base class.
 */
package com.eldenex.productorstoragespi.model;

import java.util.List;
import java.util.Map;

import org.keycloak.common.util.MultivaluedHashMap;
import org.keycloak.component.ComponentModel;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.keycloak.storage.adapter.AbstractUserAdapterFederatedStorage;

public class UserAdapter extends AbstractUserAdapterFederatedStorage {

    /**
     * Backing record that getters read from and setUsername writes to directly.
     */
    private final User user;

    public UserAdapter(KeycloakSession session, RealmModel realm, ComponentModel storageProviderModel, User user) {
        super(session, realm, storageProviderModel);
        this.user = user;
    }


    @Override
    public String getUsername() {
        System.out.println("Entrando UserAdapter::getUserName");
        // The cuit serves as the Keycloak username.
        return user.getCuit();
    }

    @Override
    public void setUsername(String username) {
        System.out.println("Entrando UserAdapter::setUserName");
        user.setCuit(username);
    }


    @Override
    public Map<String, List<String>> getAttributes() {
        System.out.println("Entrando UserAdapter::getAttributes");
        // Rebuilt from the current User fields on every call.
        MultivaluedHashMap<String, String> attributes = new MultivaluedHashMap<>();
        // Goes through getUsername, so this entry is the cuit.
        attributes.add(UserModel.USERNAME, getUsername());
        attributes.add(UserModel.FIRST_NAME, user.getTitular());
        attributes.add(UserModel.EMAIL, user.getEmail());
        
        attributes.add("nroProductor", user.getNroProductor());
        attributes.add("zona", user.getZona());
        attributes.add("legajo", user.getLegajo());
        return attributes;
    }

}
