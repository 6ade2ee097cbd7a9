/*
 * Holds logged-in users on setup or payment pages until certain conditions hold. For a user with
 * role id 1, while the cached admin config under key 1 has no payment type, every request except
 * three setup URLs is redirected to /systemAdminDashboard. For role id 2, when the system type is
 * PAID, requests outside the payment URLs are redirected to /payment if the user's account fee
 * status is NOTPAID, REJECTED or PENDING. Any other request, and any request that raises an
 * exception, continues down the filter chain.
 */
package com.dradeto.pdfmgr.web.security;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.AuthService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.filter.GenericFilterBean;

public class AuthFilter extends GenericFilterBean implements PdfManagerConstants {
	@Autowired
	CacheService cache;
	
	@Autowired
	AuthService authService;
	
	@Autowired
	private AccountService accountService;
	
	private Log log = LogFactory.getLog(AuthFilter.class);
		
	@Override
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		HttpServletResponse httpResponse = (HttpServletResponse) response;
		HttpServletRequest httpServletRequest = (HttpServletRequest) request;
		try {
			// With no logged-in user, both checks are skipped and the request passes through.
			UserDTO user = SecurityUtils.getCurrentUserObject();
			if (user != null) {
				if (user.getRole().getRoleId() == 1) {

					List<String> urlsAllowed = new ArrayList<String>();

					// The redirect target is in its own allowed list, so the redirected request is
					// not redirected again.
					urlsAllowed.add(httpServletRequest.getContextPath() + "/systemAdminDashboard");
					urlsAllowed.add(httpServletRequest.getContextPath() + "/addAdminConfig");
					urlsAllowed.add(httpServletRequest.getContextPath() + "/createAdminConfig");

					AdminConfigDTO adminConfigDTO = cache.getAdminConfig().get(1);

					// getRequestURI includes the context path but not the query string. For
					// example, with context "/app", "/app/reports" is redirected and
					// "/app/addAdminConfig?x=1" passes.
					if ((adminConfigDTO.getPaymentType() == null)
							&& (!urlsAllowed.contains(httpServletRequest.getRequestURI()))) {
						log.info("forwarding to system systemAdminDashboard" );
						httpResponse.sendRedirect(httpServletRequest.getContextPath() + "/systemAdminDashboard");
						return;
					} 
				} else if (user.getRole().getRoleId() == 2) {

					AdminConfigDTO adminConfigDTO = cache.getAdminConfig().get(1);
					if (adminConfigDTO.getSystemType().equals(SYSTEM_TYPE.PAID.name())) {
						List<String> urlsAllowed = new ArrayList<String>();
						
						urlsAllowed.add(httpServletRequest.getContextPath() + "/payment");
						urlsAllowed.add(httpServletRequest.getContextPath() + "/payOffline");
						urlsAllowed.add(httpServletRequest.getContextPath() + "/payOnline");
						urlsAllowed.add(httpServletRequest.getContextPath() + "/uploadReceipt");
						urlsAllowed.add(httpServletRequest.getContextPath() + "/returnUrl");

						if (!urlsAllowed.contains(httpServletRequest.getRequestURI())) {
							AccountDTO accountDTO = accountService.getAccountByUserId(user.getUserId());
							// A user with no account row is let through even on a PAID system.
							if (accountDTO != null ) {
								if (accountDTO.getFeeStatus().equals(FEE_STATUS.NOTPAID.name())
										|| accountDTO.getFeeStatus().equals(FEE_STATUS.REJECTED.name()) || accountDTO.getFeeStatus().equals(FEE_STATUS.PENDING.name())) {
									httpResponse.sendRedirect(httpServletRequest.getContextPath() + "/payment");
									return;
								}
							} 
						}
					}
				}
			}
		} catch (Exception e) {
			// Errors such as a missing cache entry do not block the request; it goes down the
			// chain unchecked.
			chain.doFilter(request, httpResponse);
			return;
		}

		chain.doFilter(request, httpResponse);

	}
}
