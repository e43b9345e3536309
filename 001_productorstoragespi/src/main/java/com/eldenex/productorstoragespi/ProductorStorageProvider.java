package com.eldenex.productorstoragespi;

import com.eldenex.productorstoragespi.constant.Constant;
import com.eldenex.productorstoragespi.model.User;
import com.eldenex.productorstoragespi.model.UserAdapter;
import com.eldenex.productorstoragespi.natural.BrokerNatural;
import com.eldenex.productorstoragespi.natural.ValidarUsuarioExterno;
import com.eldenex.productorstoragespi.util.AseguradosUtil;
import com.softwareag.entirex.aci.BrokerException;

import java.math.BigDecimal;
import java.util.List;

import javax.ws.rs.WebApplicationException;

import org.jboss.logging.Logger;
import org.jboss.resteasy.spi.HttpRequest;
import org.keycloak.component.ComponentModel;
import org.keycloak.credential.CredentialInput;
import org.keycloak.credential.CredentialInputValidator;
import org.keycloak.models.KeycloakSession;
import org.keycloak.models.RealmModel;
import org.keycloak.models.UserModel;
import org.keycloak.storage.StorageId;
import org.keycloak.storage.UserStorageProvider;
import org.keycloak.storage.user.UserLookupProvider;

/**
 * Keycloak user federation provider: users are looked up by numeric CUIT through a Natural CALLNAT
 * over EntireX, and passwords are checked by a second CALLNAT.
 */
public class ProductorStorageProvider implements UserStorageProvider, UserLookupProvider, CredentialInputValidator {
	
	private static final Logger logger = Logger.getLogger(ProductorStorageProvider.class);
    
	private ProductorUserStore hashMapUserStore;
    private KeycloakSession keycloakSession;
    private ComponentModel componentModel;
    
    public ProductorStorageProvider(KeycloakSession session, ComponentModel model, ProductorUserStore hashMapUserStore) {
        this.hashMapUserStore = hashMapUserStore;
        this.keycloakSession = session;
        this.componentModel = model;
    }

    @Override
    public void close() {

    }

    @Override
    public UserModel getUserById(String id, RealmModel realm) {
        logger.info("Entrando HashMapStorageProvider::getUserById");
        // The id is a Keycloak storage id that carries the provider component; only the external
        // part, which is the CUIT used as username, is used for the lookup.
        StorageId storageId = new StorageId(id);
        String username = storageId.getExternalId();
        return getUserByUsername(username, realm);
    }

    @Override
    public UserModel getUserByUsername(String username, RealmModel realm) {
    	logger.info("Entrando HashMapStorageProvider::getUserByUsername");
        
    	// Runs before the store call so that non-numeric or overlong usernames are rejected with
    	// an error response instead of failing inside new BigDecimal.
    	validateNumericAttribute(username);
    	
        UserAdapter adapter = null;
        User user = hashMapUserStore.getUser(username);
        if (user != null) {
            adapter = new UserAdapter(keycloakSession, realm, componentModel, user);
            // Federated users are always marked verified and enabled, so Keycloak adds no
            // verify-email or disabled checks of its own.
            adapter.setEmailVerified(true);
            adapter.setEnabled(true);
        }
        // Null tells Keycloak this provider has no such user, and the lookup moves on.
        return adapter;
    }

    @Override
    public UserModel getUserByEmail(String email, RealmModel realm) {
        // Lookup by email is not supported; CUIT is the only key.
        return null;
    }

    @Override
    public boolean supportsCredentialType(String credentialType) {
        return credentialType.equals("password");
    }

    @Override
    public boolean isConfiguredFor(RealmModel realm, UserModel user, String credentialType) {
        return credentialType.equals("password");
    }

    @Override
    public boolean isValid(RealmModel realm, UserModel user, CredentialInput credentialInput) {
        logger.info("Entrando HashMapStorageProvider::isValid");

        if (!supportsCredentialType(credentialInput.getType())) {
            return false;
        }

        // The login form must send an extra "usercode" field; if it is absent the request fails
        // with an attribute error before the broker is called.
        String cod_usuario = getParamRequest(Constant.USERCODE);
        
        validateNumericAttribute(user.getUsername());
        
        final ValidarUsuarioExterno auth = new ValidarUsuarioExterno (BrokerNatural.getInstance().getBroker(), Constant.LIBNAME, Constant.SERVER, Constant.WAIT_TIME);
        
        // Callnat - validar usuario externo en PRODUCTOR
        try {
        	
    		// The error code is preset to 9 so that a call that does not write the field back
    		// reads as a failure rather than as zero.
    		auth.setRutusextUsex_coderr( new BigDecimal ("9") );
    		// The CUIT is sent as a number, so leading zeros are not kept.
    		auth.rutusext(Constant.TIPO_USUARIO, new BigDecimal (user.getUsername()), cod_usuario, credentialInput.getChallengeResponse());
    		
    		
		} catch (BrokerException be) {
			be.printStackTrace();
			// Every broker or runtime failure becomes the same broker error response, not a
			// rejected password.
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorBrokerException());			
		} catch (Exception e) {
			e.printStackTrace();
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorBrokerException());
		}
		
		// Only a code of zero counts as success; any other value is a wrong credential.
		String error = AseguradosUtil.getMapBigDecimalToString(auth.getRutusextUsex_coderr());
		
		// TODO, discutir. Si es cero is OK?
		if( Integer.parseInt(error) != 0 ){
			return false;
		}
		
		// Si la password se encuentra CADUCA, envia error. 
		if( auth.getRutusextUsex_modcont().equalsIgnoreCase(Constant.EXPIRED)){
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorExpiredPassword());
		}    
		
        return true;
    }
    
    private String getParamRequest(String param){
    	logger.info("Entrando HashMapStorageProvider::obteniendo parametros request");

    	HttpRequest req = (HttpRequest) keycloakSession.getContext().getContextObject(HttpRequest.class);
    	List<String> myParam = req.getFormParameters().get(param);

    	if(myParam != null ){
    		// Only the first value of a repeated form field is used.
    		return myParam.get(0);
    	}
    	else{
    		throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorAttribute(param));
    	}
    }
    
    private void validateNumericAttribute(final String value){
    	
    	// Throws on an empty value as well, since "\\d+" needs at least one digit.
    	if(!value.matches("\\d+")){    		
    		throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorCuitFormatValidation());
    	}
    	
    	// Any run of digits longer than CUIT_SIZE (11) is refused; shorter runs pass.
    	if(value.matches("\\d+") & value.length() > Constant.CUIT_SIZE ){    		
    		throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorCuitFormatValidation());
    	}
    }
}
