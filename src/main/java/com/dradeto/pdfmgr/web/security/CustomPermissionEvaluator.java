/*
 * Answers Spring Security hasPermission checks using the cached user list. A denied check also
 * invalidates the current HTTP session, logging the user out. The overload that takes a target id
 * and type always denies.
 */
package com.dradeto.pdfmgr.web.security;

import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.service.CacheService;

import java.io.Serializable;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.PermissionEvaluator;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class CustomPermissionEvaluator implements PermissionEvaluator {

	private static final Logger LOGGER = LoggerFactory.getLogger(CustomPermissionEvaluator.class);
	
	@Autowired
	CacheService cache;

	@Override
	public boolean hasPermission(Authentication authentication, Object targetDomainObject, Object permission) {
		/**
		 * Uses the given user object, or the authenticated principal when none
		 * is given. The user must be active in the cache and either have role 1
		 * or hold the requested permission; otherwise the session is
		 * invalidated.
		 */
		UserDTO user = null;
		if(targetDomainObject == null) {
			// The principal is cast to UserDTO, which is what CustomAuthenticationManager stores
			// as principal. A different principal type throws ClassCastException.
			user = (UserDTO)authentication.getPrincipal();
		}
		else {
			user = (UserDTO)targetDomainObject;			
		}
		
		// Activity is read from the cache entry, but role and permissions come from the passed
		// user object. contains uses equals, so the permission must have the same type as the list
		// elements.
		if (cache.getUsers().get(user.getUserName()) != null && 
				cache.getUsers().get(user.getUserName()).getStatus().equals("ACTIVE")
				&& (user.getRole().getRoleId() == 1 || (CollectionUtils.isNotEmpty(user.getPermissionsList()) && user.getPermissionsList().contains(permission)))) {
			return true;
		} else {
			String errmsg = user.getUserName() + " User is not authorized to perform the operation for feature id " + permission;			
			LOGGER.error(errmsg);

			// This needs a request bound to the current thread; outside a web request,
			// getRequestAttributes returns null.
			HttpServletRequest request = ((ServletRequestAttributes) RequestContextHolder.getRequestAttributes()).getRequest();
			request.getSession().invalidate();

			return false;
		}
	}

	@Override
	public boolean hasPermission(Authentication authentication, Serializable targetId, String targetType,
			Object permission) {
		// Checks by target id and type are not supported, so they are always denied.
		return false;
	}

}
