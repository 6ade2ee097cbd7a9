/*
 * Declares the account and payment operations of the service layer, keyed by an Integer user id,
 * an AccountDTO or a username string. Most methods return DTOs, DomainResponse wrappers or plain
 * strings; createAccount alone takes the User entity. The interface fixes no call order, though
 * savePayment yields the PaymentDTO type that sendOnlinePaymentSuccessEmail accepts.
 */
package com.dradeto.pdfmgr.service;

import com.fasterxml.jackson.databind.node.ObjectNode;
import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AccountLogDTO;
import com.dradeto.pdfmgr.dto.InvoiceDetailDTO;
import com.dradeto.pdfmgr.dto.PaymentDTO;
import com.dradeto.pdfmgr.dto.ReturnUrlDTO;
import com.dradeto.pdfmgr.entity.User;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.List;

public interface AccountService {

	AccountDTO getAccountByUserId(Integer userId);

	AccountDTO updateAccountByUserOfflinePayment(AccountDTO accountDTO);

	String saveReceiptUploadedByUser(AccountDTO accountDTO);

	InvoiceDetailDTO invoiceGeneration(AccountDTO accountDTO);

	String saveInvoice(AccountDTO accountDTO);

	DomainResponse updateAccountByAdmin(AccountDTO accountDTO);

	List<AccountDTO> getAllAccounts();

	DomainResponse payOnline(Integer userId);

	DomainResponse approvePayment(ReturnUrlDTO returnUrlDTO, Integer userId);

	/**
	 * Takes the payment response as a raw Jackson ObjectNode, so callers need not bind it to a
	 * typed class first.
	 */
	PaymentDTO savePayment(ObjectNode paymentResponse, AccountDTO accountDTO);

	void createAccount(User user);

	List<AccountDTO> getAllAccountsFeeDateAdjusted(Boolean feeDateAdjusted);

	AccountDTO updateAccount(AccountDTO accountDTO);

	String updateInvoice(AccountDTO accountDTO);

	List<String> getStatusList(AccountDTO accountDTO);

	DomainResponse verifyOfflinePayment(AccountDTO accountDTO);

	List<AccountLogDTO> getUserAccountHistory(String username);

	boolean sendOnlinePaymentSuccessEmail(AccountDTO accountDTO, PaymentDTO paymentDTO);
}
