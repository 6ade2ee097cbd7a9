/*
 * Authenticates a login against the cached user map rather than a user store. The username is
 * looked up in the cache and a clone of the cached UserDTO becomes the principal. The user's
 * status must be "ACTIVE", and the typed password must match the stored hash through the injected
 * PasswordEncoder. The result is a token carrying that UserDTO, the submitted credentials and a
 * single authority "1". setPasswordEncoder must be called before authenticate, or the password
 * check fails with a null encoder.
 */
package com.dradeto.pdfmgr.web.security;

import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PropertyHandler;

import java.util.HashSet;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.DisabledException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * Custom Authentication Manager - Adds User, Authorities to Authentication
 * Object after authentication is successful
 * 
 */
public class CustomAuthenticationManager implements AuthenticationManager, PdfManagerConstants {

	private static final Logger LOGGER = LoggerFactory.getLogger(CustomAuthenticationManager.class);
	
	private PasswordEncoder passwordEncoder;
	
	@Autowired
	CacheService cache;

	@Override
	public Authentication authenticate(Authentication auth) throws AuthenticationException {
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Performing User Authentication");
		}

		UserDTO currentUser = null;
		// The UsernameNotFoundException thrown inside this try is caught below. Callers therefore
		// see an AuthenticationServiceException with the error.system.user.login message, not the
		// user-not-found one.
		try {
			System.out.println(auth.getName());
			UserDTO cacheUser = cache.getUsers().get(auth.getName());
			if (cacheUser == null) {
				String errMsg = PropertyHandler.getAppProperties("error.user.does.not.exists", "FAILURE");
				LOGGER.error(errMsg);
				throw new UsernameNotFoundException(errMsg);
			} 
			currentUser = cacheUser.clone();
		}
		catch (Exception e) {
			LOGGER.error("Error while getting user ..", e);
			throw new AuthenticationServiceException(
					PropertyHandler.getAppProperties("error.system.user.login", "FAILURE"));
		}

		// check if user is active or not
		if (!currentUser.getStatus().equals("ACTIVE")) {
			// The status must equal "ACTIVE" exactly; any other value, such as "INACTIVE", yields
			// a DisabledException.
			String errMsg = PropertyHandler.getAppProperties("error.login.account.inactive", "FAILURE");
			LOGGER.error(errMsg);
			throw new DisabledException(errMsg);
		}
		
		// check user typed password and user's password is same or not
		if (!getPasswordEncoder().matches(auth.getCredentials().toString(), currentUser.getPassword())) {
			// matches takes the raw typed password first and the stored encoded password second.
			// Swapping them would make every login fail.
			LOGGER.error("Error! Entered username and password are incorrect");
			throw new BadCredentialsException(
					PropertyHandler.getAppProperties("error.login.bad.credentials", "FAILURE"));
		}

		// Every authenticated user gets the same single authority "1", whatever their role. Finer
		// checks are left to the permission evaluator's permission lists.
		SimpleGrantedAuthority simpleGrantedAuthority = new SimpleGrantedAuthority("1");

		Set<GrantedAuthority> authList = new HashSet<GrantedAuthority>();
		authList.add(simpleGrantedAuthority);

		if (CollectionUtils.isEmpty(authList)) {
			String errMsg = "User doesn't have any feature assigned.. Stopping user from login...";
			LOGGER.error(errMsg);
			throw new AuthenticationServiceException(
					PropertyHandler.getAppProperties("error.login.no.authorities", "FAILURE"));
		}

		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("User found:" + currentUser);
		}

		/**
		 * Adding users authorities and UserDTO object in Authentication
		 * Object
		 */
		return new UsernamePasswordAuthenticationToken(currentUser, auth.getCredentials(), authList);
	}

	public PasswordEncoder getPasswordEncoder() {
		return passwordEncoder;
	}

	/**
	 * Expected to be set when the bean is configured; getPasswordEncoder simply returns this
	 * field.
	 */
	public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
		this.passwordEncoder = passwordEncoder;
	}
}
