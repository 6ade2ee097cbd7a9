/*
 * Declares the data access contract for fee accounts, account log rows, invoices and online
 * payments. Creating and logging take entity objects, while most updates take AccountDTO or
 * PaymentDTO, so callers convert to the matching form before the call.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.PaymentDTO;
import com.dradeto.pdfmgr.entity.Account;
import com.dradeto.pdfmgr.entity.AccountLog;
import com.dradeto.pdfmgr.entity.InvoiceDetail;
import com.dradeto.pdfmgr.entity.Payment;
import java.util.List;

public interface AccountDao {

	Account getAccountByUserId(Integer userId);

	Account updateAccountByUserOfflinePayment(AccountDTO accountDTO);

	InvoiceDetail createInvoice(InvoiceDetail invoiceDetail);

	void saveAccountLog(AccountLog accountLog);

	void updateAccountByAdmin(AccountDTO accountDTO);

	List<Account> getAllAccounts();

	void savePayment(Payment payment);

	/**
	 * Payments are looked up by a String id, while accounts and account logs are keyed by an
	 * Integer user id.
	 */
	Payment getPayment(String paymentId);

	void updatePayment(PaymentDTO paymentDTO);

	void updateAccountByOnlinePayment(PaymentDTO paymentDTO);

	void saveAccount(Account account);

	List<Account> getAllAccountsFeeDateAdjusted(Boolean feeDateAdjusted);

	Account updateAccount(AccountDTO accountDTO);

	List<AccountLog> getAccountLog(Integer userId);
}
