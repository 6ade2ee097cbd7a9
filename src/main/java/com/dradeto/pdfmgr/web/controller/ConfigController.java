/*
 * Serves the system-admin and master-admin configuration screens. The two dashboard handlers read
 * the config stored under key 1 in CacheService and show any DomainResponse left in the flash map.
 * The add handlers supply an empty DTO and, for the admin config, the option lists its form needs.
 * The create, edit and update handlers pass the bound DTO to ConfigService, put the outcome in the
 * flash attribute "domainResponse" and redirect to the matching dashboard, which reads it back
 * under the same key. The add, create, edit and update handlers carry a PreAuthorize check; the
 * dashboards do not.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.ConfigService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.SerializationUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Controller
public class ConfigController implements PdfManagerConstants {
	private Log LOGGER = LogFactory.getLog(ConfigController.class);

	@Autowired
	private ConfigService configService;

	@Autowired
	private CacheService cache;

	/**
	 * Renders the system-admin dashboard from a copy of the cached admin config, with stored type
	 * names replaced by display labels, plus the option lists for payment, registration and system
	 * type.
	 */
	@RequestMapping(value = "/systemAdminDashboard", method = RequestMethod.GET)
	public ModelAndView  systemAdminDashboard(ModelMap model,RedirectAttributes redirectAttributes, HttpServletRequest request) {
		LOGGER.info("Recieved Request to systemAdminDashboard");
		DomainResponse domainResponse = null;
		// Null when the request carries no flash attributes, as on a direct visit; the view then
		// gets a null domainResponse.
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		AdminConfigDTO adminConfig = null;
		// With an empty cache adminConfig stays null and the view receives no config; otherwise
		// the entry under key 1 is used.
		if (cache.getAdminConfig().size() > 0) {
			// A copy: the labels set below must not replace the enum names in the cached config
			adminConfig = SerializationUtils.clone(cache.getAdminConfig().get(1));
		}
		// To get ENUMS
		EnumSet<PAYMENT_TYPE> enumPayment = EnumSet.allOf(PAYMENT_TYPE.class);
		// Payment and registration options are listed by each constant's value() text, while
		// system types below use name(), the form the home page compares against
		// SYSTEM_TYPE.PAID.name().
		List<PAYMENT_TYPE> enumPaymentList = new ArrayList<PAYMENT_TYPE>(enumPayment);
		List<String> paymentTypeList = new ArrayList<String>();
		for (PAYMENT_TYPE paymentTypeValue : enumPaymentList) {
			paymentTypeList.add(paymentTypeValue.value());
		}
		EnumSet<REGISTRATION_TYPE> enumRegisteration = EnumSet.allOf(REGISTRATION_TYPE.class);
		List<REGISTRATION_TYPE> enumRegisterationList = new ArrayList<REGISTRATION_TYPE>(enumRegisteration);
		List<String> registerationTypeList = new ArrayList<String>();
		for (REGISTRATION_TYPE registrationTypeValue : enumRegisterationList) {
			registerationTypeList.add(registrationTypeValue.value());
		}
		EnumSet<SYSTEM_TYPE> enumSystem = EnumSet.allOf(SYSTEM_TYPE.class);
		List<SYSTEM_TYPE> enumSystemList = new ArrayList<SYSTEM_TYPE>(enumSystem);
		List<String> systemTypeList = new ArrayList<String>();
		for (SYSTEM_TYPE systemTypeValue : enumSystemList) {
			systemTypeList.add(systemTypeValue.name());
		}
		
		// ConfigService maps the stored payment and registration types to display labels; a null
		// result keeps the stored value on the copy.
		if (adminConfig != null) {
			String paymentType = configService.getPaymentEnumValue(adminConfig.getPaymentType());
			String registrationType = configService.getRegisterationTypeEnumValue(adminConfig.getRegisterationType());
			if (paymentType != null) {
				adminConfig.setPaymentType(paymentType);
			}
			if (registrationType != null) {
				adminConfig.setRegisterationType(registrationType);
			}
		}
		
		// The add form below puts its option lists under these same three attribute names.
		model.addAttribute("systemTypeList", systemTypeList);
		model.addAttribute("paymentTypeList", paymentTypeList);
		model.addAttribute("registerationTypeList", registerationTypeList);
		model.addAttribute("domainResponse", domainResponse);
		model.addAttribute("adminConfig", adminConfig);

		return new ModelAndView("systemAdminDashboard");

	}

	/**
	 * Prepares the add form: a new empty AdminConfigDTO bound as "adminConfig", and the same
	 * option lists built as on the dashboard.
	 */
	@RequestMapping(value = "/addAdminConfig", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_ADMIN_CONFIG)")
	public ModelAndView addAdminConfig(ModelMap model) {
		LOGGER.info("Recieved Request to add a Admin Config ");
		AdminConfigDTO adminConfig = new AdminConfigDTO();
		// To get ENUMS
		EnumSet<PAYMENT_TYPE> enumPayment = EnumSet.allOf(PAYMENT_TYPE.class);
		List<PAYMENT_TYPE> enumPaymentList = new ArrayList<PAYMENT_TYPE>(enumPayment);
		List<String> paymentTypeList = new ArrayList<String>();
		for (PAYMENT_TYPE paymentTypeValue : enumPaymentList) {
			paymentTypeList.add(paymentTypeValue.value());
		}
		EnumSet<REGISTRATION_TYPE> enumRegisteration = EnumSet.allOf(REGISTRATION_TYPE.class);
		List<REGISTRATION_TYPE> enumRegisterationList = new ArrayList<REGISTRATION_TYPE>(enumRegisteration);
		List<String> registerationTypeList = new ArrayList<String>();
		for (REGISTRATION_TYPE registrationTypeValue : enumRegisterationList) {
			registerationTypeList.add(registrationTypeValue.value());
		}
		EnumSet<SYSTEM_TYPE> enumSystem = EnumSet.allOf(SYSTEM_TYPE.class);
		List<SYSTEM_TYPE> enumSystemList = new ArrayList<SYSTEM_TYPE>(enumSystem);
		List<String> systemTypeList = new ArrayList<String>();
		for (SYSTEM_TYPE systemTypeValue : enumSystemList) {
			systemTypeList.add(systemTypeValue.name());
		}
		model.addAttribute("systemTypeList", systemTypeList);
		model.addAttribute("paymentTypeList", paymentTypeList);
		model.addAttribute("registerationTypeList", registerationTypeList);
		model.addAttribute("adminConfig", adminConfig);
		return new ModelAndView("addSystemAdminConfig");
	}
	/**
	 * Accepts GET as well as POST. The DTO is bound from request parameters, and whatever
	 * ConfigService.createAdminConfig returns goes into the flash map so it survives the redirect
	 * and is shown once by systemAdminDashboard.
	 */
	@RequestMapping(value = "/createAdminConfig", method = { RequestMethod.GET, RequestMethod.POST })
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_ADMIN_CONFIG)")
	public String createAdminConfig(@ModelAttribute("adminConfig") AdminConfigDTO adminConfig, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing createAdminConfig");
	    redirectAttributes
				.addFlashAttribute("domainResponse", configService.createAdminConfig(adminConfig));

		return "redirect:/systemAdminDashboard";
	}
	// Master Admin DASHBOARD
	@RequestMapping(value = "/masterAdminDashboard", method = RequestMethod.GET)
	public ModelAndView  masterAdminDashboard(ModelMap model,RedirectAttributes redirectAttributes, HttpServletRequest request) {
		LOGGER.info("Recieved Request to masterAdminDashboard");
		DomainResponse domainResponse = null;
       	Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		
		MasterConfigDTO masterConfig = null;
		if (cache.getMasterConfig().size() > 0) {
			masterConfig = cache.getMasterConfig().get(1);
		}
		model.addAttribute("domainResponse", domainResponse);
		model.addAttribute("masterConfig", masterConfig);
		return new ModelAndView("masterAdminDashboard");

	}
	@RequestMapping(value = "/addMasterConfig", method = RequestMethod.GET)
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_MASTER_CONFIG)")
	public ModelAndView addMasterConfig(ModelMap model) {
		LOGGER.info("Recieved Request to add a Master Config ");
		// Empty DTO as the form backing object for the addMasterAdminConfig view.
		MasterConfigDTO masterConfig = new MasterConfigDTO();
		model.addAttribute("masterConfig", masterConfig);
		return new ModelAndView("addMasterAdminConfig");
	}
	/**
	 * Same flow as createAdminConfig: ConfigService's result travels as the flash attribute read
	 * by masterAdminDashboard.
	 */
	@RequestMapping(value = "/createMasterConfig", method = { RequestMethod.GET, RequestMethod.POST })
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_MASTER_CONFIG)")
	public String createMasterConfig(@ModelAttribute("masterConfig") MasterConfigDTO masterConfig, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing createMasterConfig");
	    redirectAttributes
				.addFlashAttribute("domainResponse", configService.createMasterConfig(masterConfig));

		return "redirect:/masterAdminDashboard";
	}
	
	/**
	 * Editing is guarded by the same ADD_MASTER_CONFIG permission as creating.
	 */
	@RequestMapping(value = "/editMasterConfig", method = { RequestMethod.GET, RequestMethod.POST })
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_MASTER_CONFIG)")
	public String editMasterConfig(@ModelAttribute("masterConfig") MasterConfigDTO masterConfig, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing createMasterConfig");
	    redirectAttributes
				.addFlashAttribute("domainResponse", configService.editMasterConfig(masterConfig));

		return "redirect:/masterAdminDashboard";
	}
	@RequestMapping(value = "/updateAdminConfig", method = { RequestMethod.GET, RequestMethod.POST })
	@PreAuthorize("hasPermission(principal,T(com.dradeto.pdfmgr.util.FeatureConstants).ADD_ADMIN_CONFIG)")
	public String updateAdminConfig(@ModelAttribute("adminConfig") AdminConfigDTO adminConfig, ModelMap model,
			RedirectAttributes redirectAttributes) {
		LOGGER.info("start executing createAdminConfig");
	    // The controller builds the response itself, and a non-null result from
	    // updateAdminConfigByAdmin counts as success. For example, a null return yields code
	    // FAILURE with message key createAdminConfig.failure, shown on the system-admin dashboard.
	    boolean updated = configService.updateAdminConfigByAdmin(adminConfig) != null;
	    redirectAttributes.addFlashAttribute("domainResponse",
				new DomainResponse(updated ? "SUCCESS" : "FAILURE", updated ? "createAdminConfig.success" : "createAdminConfig.failure"));

		return "redirect:/systemAdminDashboard";
	}
	

} // End of Controller Class
