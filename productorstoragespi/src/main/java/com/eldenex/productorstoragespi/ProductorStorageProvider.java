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
import java.util.Map;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;

import org.jboss.logging.Logger;
import org.jboss.resteasy.spi.HttpRequest;
import org.keycloak.common.util.MultivaluedHashMap;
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
 * Keycloak user storage provider that looks users up and checks passwords against the Natural
 * services reached through the EntireX broker. Only the password credential type is handled, and
 * lookup by email always returns null.
 */
public class ProductorStorageProvider implements UserStorageProvider,
UserLookupProvider,  
CredentialInputValidator{
	
	private static final Logger logger = Logger.getLogger(ProductorStorageProvider.class);
	
	private ProductorUserStore userStore;
    private KeycloakSession keycloakSession;
    private ComponentModel componentModel;
    
    /**
     * The user store passed in is the single instance owned by the factory, so it is shared by
     * every provider that factory creates.
     */
    public ProductorStorageProvider(KeycloakSession session, ComponentModel model, ProductorUserStore userStore) {
        this.userStore = userStore;
        this.keycloakSession = session;
        this.componentModel = model;
        
    }

	@Override
	public void close() {		
	}

	@Override
	public UserModel getUserById(String id, RealmModel realm) {
    	logger.info("Entrando ProductorStorageProvider::getUserById");
		/*
         * Este id es el identificador de keycloak en la bd el cual sera llamado cuando se acceda desde admin console para ver el detalle del usuario. 
         * Retorna esto mediante el modelo UserAdapter 
         */
        StorageId storageId = new StorageId(id);
        // The external id part of the Keycloak storage id is the CUIT, so lookup by id goes
        // through the same path as lookup by username.
        String username = storageId.getExternalId();
        return getUserByUsername(username, realm);
    	
	}
	
	@Override
	public UserModel getUserByUsername(String username, RealmModel realm) {
		logger.info("Entrando ProductorStorageProvider::getUserByUsername");
		
		//funcion para obtener usercode y password de request en keycloak
		// Only the login form post carries usercode; with it, password is required too (else a 401
		// before any broker call). Other lookups (admin console, token refresh) go by CUIT alone.
		String cod_usuario = hasParamRequest(Constant.USERCODE) ? getParamRequest(Constant.USERCODE) : null;
		String password = cod_usuario != null ? getParamRequest(Constant.PASSWORD) : null;
		
		//funcion para validar numeric cuit
		validateNumericAttribute(username);
		
		// Stays null when the store finds no producer, and Keycloak then treats the user as
		// unknown.
		UserAdapter adapter = null;
		/*
		 * username va a ser el cuit
		 * llamada al servicio natural para obtener la instancia del usuario
		 */
		User user = cod_usuario != null ? this.userStore.getUser(username, cod_usuario, password) : this.userStore.getUser(username);
		if(user!=null) {		
			adapter = new UserAdapter(this.keycloakSession, realm, this.componentModel,user);
			// Marked verified and enabled on every lookup, because these users are not kept in
			// Keycloak's own database.
			adapter.setEmailVerified(true);
			adapter.setEnabled(true);

			logger.info("ProductorStorageProvider:: seteando atributos a adapterUser");
			// Username is reset to the CUIT returned by the service, which keeps getUserById and
			// isValid working from the same value.
			adapter.setSingleAttribute(UserModel.USERNAME, user.getCuit()); // Cuit
			adapter.setSingleAttribute(UserModel.FIRST_NAME, user.getTitular()); // Titular
			adapter.setSingleAttribute(UserModel.EMAIL, user.getEmail()); // Email
			adapter.setSingleAttribute("nroProductor", user.getNroProductor()); // nro_productor
			adapter.setSingleAttribute("zona", user.getZona()); // Zona
			adapter.setSingleAttribute("legajo", user.getLegajo());
		}
		return adapter;
	}

	@Override
	public UserModel getUserByEmail(String email, RealmModel realm) {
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
        logger.info("Entrando ProductorStorageProvider::isValid");
		// Any non-password credential is rejected here, before the request or the broker is
		// touched.
		if (!this.supportsCredentialType(credentialInput.getType())) {
            return false;
        }
		
		//valida password, en esta parte user es adaptador y el id es el externalId, como ya fue seteado en getUserById o getUserByUsername
		
		//funcion para obtener usercode
		String cod_usuario = getParamRequest(Constant.USERCODE);
		
		//funcion para validar numeric cuit
		validateNumericAttribute(user.getUsername());
 
        // Every validation creates a new stub, but all stubs share the one broker from the
        // BrokerNatural singleton.
        ValidarUsuarioExterno auth = new ValidarUsuarioExterno (BrokerNatural.getInstance().getBroker(), Constant.LIBNAME, Constant.SERVER, Constant.WAIT_TIME);
		try {
			//valor inicial del codigo de error antes de la llamada
			auth.setRutusextUsex_coderr(new BigDecimal("9"));
			auth.rutusext(Constant.TIPO_USUARIO, new BigDecimal(user.getUsername()), cod_usuario, credentialInput.getChallengeResponse());
		} catch (BrokerException be) {
			be.printStackTrace();
			// Broker failures surface as HTTP 500 with broker_exception instead of being reported
			// as a bad password.
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorBrokerException());
		}
		catch (Exception e) {
			e.printStackTrace();
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorBrokerException());
		}
		
        String error = AseguradosUtil.getMapBigDecimalToString(auth.getRutusextUsex_coderr());
        // Only error code 0 counts as a valid password. Any other code is a plain failed login,
        // not an error response.
        if (Integer.parseInt(error)!=0) { 
        	return false;
        }
        
        /*
         * Para controlar la expiracion de password
         */
        if (auth.getRutusextUsex_modcont().equalsIgnoreCase(Constant.EXPIRED)) {
        	throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorExpiredPassword());
        }      
		return true;
	}
	
	private String getParamRequest(String param) {
		logger.info("Entrando ProductorStorageProvider::obteniendo parametros request");
		// Parameters are read from the form body of the current HTTP request, not from the query
		// string.
		HttpRequest req = this.keycloakSession.getContext().getContextObject(HttpRequest.class);
		List<String> myParam = req.getFormParameters().get(param);
		if(myParam!=null) {
			// Only the first value is used when a parameter is repeated.
			return myParam.get(0);
		} else {
			throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorAttribute(param));
		}
	}
	
	private boolean hasParamRequest(String param) {
		HttpRequest req = this.keycloakSession.getContext().getContextObject(HttpRequest.class);
		// RESTEasy fails on getFormParameters() when the request is not a form post (e.g. a GET)
		return MediaType.APPLICATION_FORM_URLENCODED_TYPE.isCompatible(req.getHttpHeaders().getMediaType()) && req.getFormParameters().containsKey(param);
	}
	
	private void validateNumericAttribute(String value) {
		// Rejects empty values and any non-digit character, since "\\d+" needs at least one digit.
		// Example: "20-123" fails.
		if(!value.matches("\\d+")) throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorCuitFormatValidation());
		// Caps the length at CUIT_SIZE (11) digits. A 12-digit value fails, but shorter values
		// pass.
		if(value.matches("\\d+")&value.length()> Constant.CUIT_SIZE) throw new WebApplicationException(ResponseErrorAttribute.getResponseErrorCuitFormatValidation());
	}
	
	private Map<String, List<String>> setAttributesUser(User user){
		MultivaluedHashMap<String,String> attributes = new MultivaluedHashMap<String, String>();
		attributes.add(UserModel.USERNAME, user.getCuit());
		attributes.add(UserModel.FIRST_NAME, user.getTitular());
		attributes.add(UserModel.EMAIL, user.getEmail());
		attributes.add("nroProductor", user.getNroProductor());
		attributes.add("zona", user.getZona());
		attributes.add("legajo", user.getLegajo());	
		return attributes;
	}

}
