/*
 * Serves admin and user screens over account data: admin pages list all accounts, show one user's
 * account or receipt by user name, and post updates or offline-payment verifications, while users
 * see their own account history. Lookups by user name go through UserService to get the user id,
 * then through AccountService for the account. Update and verification posts put AccountService's
 * DomainResponse in a flash attribute and redirect to /viewAllAccounts, which reads it back from
 * the input flash map to show the outcome once.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AccountLogDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * Handles account related requests of users and admins.
 */
@RestController
public class AccountController implements PdfManagerConstants {

	protected static Logger logger = LoggerFactory.getLogger(AccountController.class);

	@Autowired
	private AccountService accountService;

	@Autowired
	CacheService cache;

	@Autowired
	UserService userService;

	@RequestMapping(value = "/viewAllAccounts", method = RequestMethod.GET)
	public ModelAndView viewAllAccountsByAdmin(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {
		logger.info("Recieved Request to viewAllAccounts");
		
		// The input flash map is null when the page is opened directly rather than after a
		// redirect, which leaves domainResponse null in the model.
		DomainResponse domainResponse = null;
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);

		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}
		
		// The accounts are copied into a new ArrayList, so the model holds its own list rather
		// than the one the service returned.
		List<AccountDTO> accountsList = new ArrayList<>(accountService.getAllAccounts());
		
		model.addAttribute("accountsList", accountsList);
		model.addAttribute("domainResponse", domainResponse);
		
		return new ModelAndView("viewAllAccounts");
	}

	@RequestMapping(value = "/viewAccountByAdmin", method = RequestMethod.POST)
	public ModelAndView viewAccountByAdmin(ModelMap model, @RequestParam("userName") String userName) {
		logger.info("Recieved Request to viewAccountByAdmin of userId" + userName);
		// Accounts are looked up by user id, so the user is fetched by name first;
		// viewRecieptByAdmin uses the same two-step lookup.
		UserDTO userDTO = userService.getUserByUsername(userName);
		AccountDTO accountDTO = accountService.getAccountByUserId(userDTO.getUserId());
		model.addAttribute("account", accountDTO);
		model.addAttribute("user", userDTO);
		return new ModelAndView("viewAccountByAdmin");
	}

	@RequestMapping(value = "/updateAccountByAdmin", method = RequestMethod.POST)
	public ModelAndView updateAccountByAdmin(@ModelAttribute("account") AccountDTO accountDTO, ModelMap model,
			RedirectAttributes redirectAttributes) {
		logger.info("start executing updateAccountByAdmin");
		// The flash attribute is available only to the request after the redirect, so
		// viewAllAccounts shows this result once and later visits do not repeat it.
		redirectAttributes.addFlashAttribute("domainResponse", accountService.updateAccountByAdmin(accountDTO));
		return new ModelAndView("redirect:viewAllAccounts");
	}
	
	@RequestMapping(value = "/viewRecieptByAdmin", method = RequestMethod.POST)
	public ModelAndView viewRecieptByAdmin(ModelMap model, @RequestParam("userName") String userName) {
		logger.info("Recieved Request to viewRecieptByAdmin of userId" + userName);
		UserDTO userDTO = userService.getUserByUsername(userName);
		AccountDTO accountDTO = accountService.getAccountByUserId(userDTO.getUserId());
		// AccountService derives the status list from this account, and it is added next to the
		// account and user for the verifyOfflinePayment view.
		List<String> statusList = accountService.getStatusList(accountDTO);
		model.addAttribute("account", accountDTO);
		model.addAttribute("user", userDTO);
		model.addAttribute("statusList", statusList);
		return new ModelAndView("verifyOfflinePayment");
	}

	@RequestMapping(value = "/verifyOfflinePayment", method = RequestMethod.POST)
	public ModelAndView verifyOfflinePayment(@ModelAttribute("account") AccountDTO accountDTO, ModelMap model,
			RedirectAttributes redirectAttributes) {
		logger.info("start executing verifyOfflinePayment");
		// This uses the same redirect-with-flash pattern as updateAccountByAdmin; the account
		// fields are bound from the posted form through @ModelAttribute.
		redirectAttributes.addFlashAttribute("domainResponse", accountService.verifyOfflinePayment(accountDTO));
		return new ModelAndView("redirect:viewAllAccounts");
	}
	
	/**
	 * This method shows the history of the account of 
	 * loggedIn user
	 */
	@RequestMapping(value = "/getAccountHistory", method = RequestMethod.GET)
	public ModelAndView getAccountHistory(ModelMap model) {
		// getCurrentUserObject returns null when the security context has no Authentication;
		// throwing BadCredentialsException here stops user.getUserName() from failing further
		// down.
		UserDTO user = SecurityUtils.getCurrentUserObject();
		if (user == null ) {
			logger.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}
		logger.info("start executing getAccountHistory for username: "+user.getUserName());
		List<AccountLogDTO> accountLogDTOList = accountService.getUserAccountHistory(user.getUserName());
		model.put("accountLogDTOList", accountLogDTOList);
		DomainResponse domainResponse = null;
		// Both outcomes carry the status SUCCESS, and only the message key tells a non-empty
		// history (found.success) from an empty one (found.failure); an empty list is still put in
		// the model.
		if(accountLogDTOList.size() > 0)
			domainResponse = new DomainResponse("SUCCESS", "accountHistory.found.success");
		else
			domainResponse = new DomainResponse("SUCCESS", "accountHistory.found.failure");
		model.put("domainResponse", domainResponse);
		return new ModelAndView("accountHistory");
	}

	@RequestMapping(value = "/getAccountHistoryByAdmin", method = RequestMethod.POST)
	public ModelAndView getAccountHistoryByAdmin(ModelMap model, @RequestParam("userName") String userName) {
		logger.info("start executing getAccountHistoryByAdmin for username: "+userName);
		// This works like getAccountHistory, but the user name comes from the request parameter
		// instead of the logged-in user, so no null-user check is made.
		List<AccountLogDTO> accountLogDTOList = accountService.getUserAccountHistory(userName);
		model.put("accountLogDTOList", accountLogDTOList);
		DomainResponse domainResponse = null;
		if(accountLogDTOList.size() > 0)
			domainResponse = new DomainResponse("SUCCESS", "accountHistory.found.success");
		else
			domainResponse = new DomainResponse("SUCCESS", "accountHistory.found.failure");
		model.put("domainResponse", domainResponse);
		return new ModelAndView("accountHistory");
	}
}
