/*
 * Decides which view a user goes to after authentication. The account is looked up by the user's
 * id, and its fee status picks either the payment redirect or the dashboard.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.AuthService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The Class AuthServiceImpl implements methods for user authentication
 */
@Service("authService")
public class AuthServiceImpl implements AuthService, PdfManagerConstants {

    @Autowired
    private AccountService accountService;

    @Override
    public String validateUser(UserDTO userDTO) {
        // If no account exists for the id, the result is null.
        AccountDTO accountDTO = accountService.getAccountByUserId(userDTO.getUserId());
        if (accountDTO == null) {
            return null;
        }
        // Fee status is compared with enum names by exact string match. NOTPAID, REJECTED and
        // PENDING all lead to the payment page; for example, a PENDING account gets
        // "redirect:/payment". Only VERIFIED reaches the dashboard view.
        if (accountDTO.getFeeStatus().equals(FEE_STATUS.NOTPAID.name())) {
            return "redirect:/payment";
        }
		if (accountDTO.getFeeStatus().equals(FEE_STATUS.REJECTED.name())) {
			return "redirect:/payment";
		}
		if (accountDTO.getFeeStatus().equals(FEE_STATUS.VERIFIED.name())) {
			return "userDashboard";
		}
		
		if (accountDTO.getFeeStatus().equals(FEE_STATUS.PENDING.name())) {
			return "redirect:/payment";
		}
		
		// Any fee status other than the four known names falls through to null.
		return null;
	}

}
