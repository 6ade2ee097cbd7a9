/*
 * Takes a user through paying their account fee. The payment page lists the allowed methods, set
 * by the admin config payment type and by whether the fee was adjusted. Online payment redirects
 * to an approval URL from AccountService, and /returnUrl passes the payer parameters back to
 * AccountService for approval. Offline payment shows the account and accepts an uploaded receipt,
 * whose result is flashed back to the payment page.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.ReturnUrlDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;

@Controller
public class PaymentController implements PdfManagerConstants {

	protected static Logger logger = LoggerFactory.getLogger(PaymentController.class);
	@Autowired
	private AccountService accountService;
	@Autowired
	CacheService cache;
	
	@RequestMapping(value = "/payment", method = RequestMethod.GET)
	public ModelAndView payment(ModelMap model, HttpServletRequest request) {
		logger.info("Request to send user to payment page");
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
		AccountDTO accountDTO = accountService.getAccountByUserId(userDTO.getUserId());
		// A VERIFIED fee status, compared ignoring case, sends the user home with nothing to pay.
		if (accountDTO.getFeeStatus().equalsIgnoreCase(FEE_STATUS.VERIFIED.name()))
		{
			return new ModelAndView("redirect:/home");	
		}
		else
		{
			Map<String, String> paymentOptions = new HashMap<String, String>();
			// The key comes from the ADMIN_CONFIG_ID constant parsed as an int; the other
			// controllers use the literal 1.
			AdminConfigDTO adminConfigDTO = cache.getAdminConfig().get(Integer.parseInt(ADMIN_CONFIG_ID));
			// For an unadjusted fee the balance is added to the amount on the DTO sent to the
			// view; e.g. amount 100 and balance 20 show 120.
			if ( !accountDTO.getFeeAdjusted())
			{
	           accountDTO.setFeeAmount(accountDTO.getFeeAmount() + accountDTO.getFeeBalance());
			}
			// Keys are button labels and values the paths they lead to. OFFLINE or an adjusted fee
			// allows bank transfer only, BOTH gives both, ONLINE gives online only, and any other
			// payment type leaves the map empty; HashMap keeps no order.
			if ( adminConfigDTO.getPaymentType().equals(PAYMENT_TYPE.OFFLINE.name()) || accountDTO.getFeeAdjusted() )
			{
				paymentOptions.put("Bank Transfer", "/payOffline");
			}
			else
			{
				if (adminConfigDTO.getPaymentType().equals(PAYMENT_TYPE.BOTH.name()))
				{
				paymentOptions.put("PAY ONLINE", "/payOnline");
				paymentOptions.put("Bank Transfer", "/payOffline");	
				}
				else if(adminConfigDTO.getPaymentType().equals(PAYMENT_TYPE.ONLINE.name()))
				{
					paymentOptions.put("PAY ONLINE", "/payOnline");	
				}
			}
			model.addAttribute("account", accountDTO);
			model.addAttribute("user", userDTO);
			model.addAttribute("paymentOptions", paymentOptions);
			return new ModelAndView("payment");
		}
	}
	@RequestMapping(value = "/payOnline", method = RequestMethod.GET)
	public ModelAndView payOnline(ModelMap model, HttpServletRequest request) {
		logger.info("pay Online Request");
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
	    // The returned approveUrl becomes the redirect target.
	    DomainResponse domainResponse = accountService.payOnline(userDTO.getUserId());
	      return new ModelAndView("redirect:"+domainResponse.getApproveUrl());
	}
	@RequestMapping(value = "/payOffline", method = RequestMethod.GET)
	public ModelAndView payOffline(ModelMap model, HttpServletRequest request) {
		logger.info("pay Offline Request");
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
	    AccountDTO accountDTO = accountService.getAccountByUserId(userDTO.getUserId());
		model.addAttribute("account", accountDTO);
         return new ModelAndView("offlinePayment");
	}
	@RequestMapping(value = "/uploadReceipt", method = { RequestMethod.POST }, consumes = "multipart/form-data")
	public ModelAndView uploadReceipt(@ModelAttribute("account") AccountDTO account, ModelMap model, RedirectAttributes redirectAttributes)
	{
		logger.info("start executing uploadReceipt");
		// The multipart form binds into AccountDTO; the service result is flashed, and the
		// relative redirect leads back to the payment page.
		redirectAttributes.addFlashAttribute("domainResponse", accountService.updateAccountByUserOfflinePayment(account));
        logger.info("redirect to payment page");
      return new ModelAndView("redirect:payment");
	}
	@RequestMapping(value = "/returnUrl", method = RequestMethod.GET)
	public ModelAndView returnUrl(ModelMap model, HttpServletRequest request, RedirectAttributes redirectAttributes) {
		logger.info("returnUrl Request");
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
		ReturnUrlDTO returnUrlDTO = new ReturnUrlDTO();
		// Read from the query string and passed with the current user id to approvePayment.
		returnUrlDTO.setPayerId(request.getParameter("PayerID"));
		returnUrlDTO.setPaymentId(request.getParameter("paymentId"));
		returnUrlDTO.setToken(request.getParameter("token"));
	    DomainResponse domainResponse = accountService.approvePayment(returnUrlDTO, userDTO.getUserId());
	    // Only a SUCCESS response is flashed and sent home, where role 2 users on a PAID system
	    // can see it as "dr" when validateUser returns a view. A null or other response returns to
	    // the payment page without a message.
	    if (domainResponse != null && domainResponse.getResponseCode().equals("SUCCESS"))
		{
	    	redirectAttributes.addFlashAttribute("domainResponse", domainResponse);
			return new ModelAndView("redirect:/home");	
		}else
		{
			return new ModelAndView("redirect:/payment");	
		}
	}

}
