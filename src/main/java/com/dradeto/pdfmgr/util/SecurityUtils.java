/*
 * Reads the current user from the Spring Security context held by SecurityContextHolder, stepping
 * from Authentication to its principal cast as UserDTO to that user's id, each step returning null
 * when the one before it is null. It also builds a fixed authority named "ALL" and evaluates a
 * SpEL expression string to a String.
 */
package com.dradeto.pdfmgr.util;

import com.dradeto.pdfmgr.dto.UserDTO;

import org.springframework.expression.Expression;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;

public class SecurityUtils implements PdfManagerConstants{
	



	public static Authentication getAuthenticationObject() {
		return SecurityContextHolder.getContext().getAuthentication();
	}

	public static UserDTO getCurrentUserObject() {
		Authentication auth = getAuthenticationObject();
		if (auth != null) {
			return (UserDTO) auth.getPrincipal();
		}
		return null;
	}

	public static Integer getCurrentUserId() {
		UserDTO vo = getCurrentUserObject();
		if (vo != null) {
			return vo.getUserId();
		}
		return null;
	}
 

	public static GrantedAuthority getAuthorityForAdmin() {
		return new GrantedAuthority() {
			private static final long serialVersionUID = -363068941991924574L;

			@Override
			public String getAuthority() {
				return "ALL";
			}
		};
	}


	/**
	 * The expression is parsed and evaluated with no root object or context, so a literal
	 * expression such as "'F1'" yields the string F1.
	 */
	public static String getFeatureIdByExpression(String expression) {
		ExpressionParser parser = new SpelExpressionParser();
		Expression exp = parser.parseExpression(expression);
		return exp.getValue(String.class);
	}

}
