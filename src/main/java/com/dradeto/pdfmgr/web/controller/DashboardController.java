/*
 * Sends a signed-in user to the dashboard for their role and renders the admin dashboard with the
 * cached master config and any flash message.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.ConfigService;
import com.dradeto.pdfmgr.service.GroupService;
import com.dradeto.pdfmgr.service.RoleService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Controller
public class DashboardController implements PdfManagerConstants {
	private Log LOGGER = LogFactory.getLog(DashboardController.class);

	@Autowired
	UserService userService;

	@Autowired
	GroupService groupService;

	@Autowired
	RoleService roleService;
	
	@Autowired
	private ConfigService configService;

	@Autowired
	private CacheService cache;

	/**
	 * Chooses by the current user's role id: 1 redirects to the admin dashboard, 2 renders
	 * userDashboard, and any other id renders the login page. The current user is expected to have
	 * a role.
	 */
	@RequestMapping(value = "/dashboard", method = RequestMethod.GET)

	public String dashboard(ModelMap model) {
		LOGGER.info("Recieved Request to show user dashboard");
		UserDTO user = SecurityUtils.getCurrentUserObject();
		if (user.getRole().getRoleId() == 1) {
			return "redirect:/adminDashboard";
		}
		else if (user.getRole().getRoleId() == 2) {
			return "userDashboard";
		}
		else {
			return "loginpage";
		}
	}
	//  DASHBOARD
	@RequestMapping(value = "/adminDashboard", method = RequestMethod.GET)
	public ModelAndView  adminDashboard(ModelMap model,RedirectAttributes redirectAttributes, HttpServletRequest request) {
		LOGGER.info("Recieved Request to adminDashboard");
		DomainResponse domainResponse = null;
       	Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		if (inputFlashMap != null) {
			// The flash message is read under the key "dr", so a redirect to this page must set
			// "dr", not "domainResponse", for it to appear.
			domainResponse = (DomainResponse) inputFlashMap.get("dr");
		}
		
		MasterConfigDTO masterConfig = null;
		if (cache.getMasterConfig().size() > 0) {
			// Entry under key 1 of the master config cache; null when the cache is empty.
			masterConfig = cache.getMasterConfig().get(1);
		}
		// Exposed under the same "dr" key it was read from.
		model.addAttribute("dr", domainResponse);
		model.addAttribute("masterConfig", masterConfig);
		return new ModelAndView("adminDashboard");

	}
	
	

} // End of Controller Class
