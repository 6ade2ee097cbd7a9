/*
 * Handles login, access-denied and root requests, and routes each user from /home to a page chosen
 * by role id. For users with role 2 on a PAID system, AuthService.validateUser can override the
 * destination. For role 1, the admin config stored under key 1 in CacheService decides whether
 * setup is still needed.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.AuthService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Controller
public class LoginLogoutController implements PdfManagerConstants {

	@Autowired
	private AuthService authService;

	@Autowired
	CacheService cache;

	@Autowired
	MailService mailService;
	
	protected static Logger logger = LoggerFactory.getLogger(LoginLogoutController.class);

	/**
	 * Shows the login form, or forwards an already authenticated, non-anonymous user to home.
	 */
	@RequestMapping(value = "login", method = RequestMethod.GET)
	public String getLoginPage(@RequestParam(value = "error", required = false) boolean error, ModelMap model, HttpServletRequest request) {
		logger.debug("Received request to show login page");
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		if (logger.isDebugEnabled()) {
			logger.debug("authentication::::::" + authentication);
		}
		if (authentication != null) {
			if (!(authentication instanceof AnonymousAuthenticationToken)) {
				if (logger.isDebugEnabled()) {
					logger.debug("##ALREADY AUTHENTICTED user->" + authentication.getName() + "...REDIRECTING TO HOME PAGE...");
				}
				return "forward:home";
			} else {
				logger.error("##authentication is not an instance of AnonymousAuthenticationToken..anonymous user details:" + authentication.getName());
			}
		} else {
			logger.error("authentication not found in SecurityContextHolder" + authentication);
		}
		// deifining error messages
		AuthenticationException e = (AuthenticationException)
		request.getSession().getAttribute("SPRING_SECURITY_LAST_EXCEPTION");
		if (e != null) {
		model.put("error", e.getMessage());
		} else {
		model.put("error", "");
		}
		// Registration mode comes from the admin config under key 1, which must be present in the
		// cache.
		model.addAttribute("registrationMode", cache.getAdminConfig().get(1).getRegisterationType());
		return "loginpage";
	}

	@RequestMapping(value = "accessdenied", method = RequestMethod.GET)
	public String getDeniedPage() {
		logger.debug("Received request to show denied page");
		return "error/access_denied";
	}

	/**
	 * Role 1 goes to system-admin setup until a payment type is configured, otherwise to the admin
	 * dashboard. Role 3 goes to the master-admin dashboard. Other ids, and any exception such as a
	 * missing user, end on the users view after logging.
	 */
	@RequestMapping(value = "home", method = { RequestMethod.GET, RequestMethod.POST })
	public String showHome(ModelMap model, HttpServletRequest request, RedirectAttributes redirectAttributes) {
		logger.debug("Received request to show Home Page");
		try {
			UserDTO userDTO = SecurityUtils.getCurrentUserObject();
			if (userDTO.getRole().getRoleId() == 2) {
				// System type is compared by enum name, the form the admin config form offers for
				// it.
				if (cache.getAdminConfig().get(1).getSystemType().equals(SYSTEM_TYPE.PAID.name())) {
					// A non-null result is used as the view name, and the flash domainResponse,
					// such as one left by a successful online payment, is exposed as "dr". A null
					// result, or a non-PAID system, leads to userDashboard.
					String result = authService.validateUser(userDTO);
					if (result != null) {
						DomainResponse domainResponse = null;
						Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
						if (inputFlashMap != null) {
							domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
						}
						model.addAttribute("dr", domainResponse);
						return result;
					}
				}
				return "userDashboard";
			} else if (userDTO.getRole().getRoleId() == 1) {

				if (cache.getAdminConfig().get(1).getPaymentType() == null)
				{
					return "redirect:/systemAdminDashboard";					
				}
				return "redirect:/adminDashboard";
			} else if (userDTO.getRole().getRoleId() == 3) {
				return "redirect:/masterAdminDashboard";
			}

			else {
				return "users";
			}
		} catch (Exception e) {
			logger.error("Exception occured on home page", e);
			return "users";
		}
	}

	/**
	 * Both an empty path and / redirect to /home so the role routing runs.
	 */
	@RequestMapping(value = { "", "/" }, method = { RequestMethod.GET, RequestMethod.POST })
	public String rootUrl(HttpServletRequest request) {
		logger.debug("Root url entered.. forwarding to home page...");
		logger.debug("request uri: before forwarding--" + request.getRequestURI());
		return "redirect:/home";
	}
	@RequestMapping(value = "login", method = RequestMethod.POST)
	public String loginPost(@RequestParam(value = "error", required = false) boolean error, ModelMap model, HttpServletRequest request) {
		return null;
	}
}
