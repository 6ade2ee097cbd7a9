/*
 * Hibernate data access for accounts, account logs, invoices and payments, registered as the
 * Spring repository bean "accountDao". Every method opens its own session from the injected
 * SessionFactory and closes it in a finally block, so calls share no persistence context and each
 * returned entity is detached once the method returns. Reads build a Criteria with equality
 * restrictions, and writes begin a transaction, save or update, then commit before closing.
 * Account fee state moves through the status constants: an offline payment marks it PENDING, an
 * approved online payment marks it VERIFIED and clears the amounts, and any other online result
 * marks it NOTPAID.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.AccountDao;
import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.PaymentDTO;
import com.dradeto.pdfmgr.entity.Account;
import com.dradeto.pdfmgr.entity.AccountLog;
import com.dradeto.pdfmgr.entity.InvoiceDetail;
import com.dradeto.pdfmgr.entity.Payment;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("accountDao")
public class AccountDaoImpl implements AccountDao,PdfManagerConstants
{

	private Log LOGGER = LogFactory.getLog(AccountDaoImpl.class);

	/**
	 * Injected by Spring; each method opens a fresh session from it instead of joining a current
	 * one, so no two calls share a transaction.
	 */
	@Autowired
	private SessionFactory sessionFactory;
	
	/**
	 * Used only by updateAccountByAdmin, to build a new Account from an AccountDTO by matching
	 * property names.
	 */
	private ModelMapper mp=new ModelMapper();


	@Override
	public Account getAccountByUserId(Integer userId) {
		LOGGER.info("start executing getAccountByUserId");
		Session session = sessionFactory.openSession();
		try{
			// uniqueResult gives null when no account has this userId and throws if more than one
			// does, so the lookup relies on at most one account per user.
			Criteria cr = session.createCriteria(Account.class);
			cr.add(Restrictions.eq("userId", userId));
			return (Account) cr.uniqueResult();
		}finally{
			session.close();
		}
	}

	@Override
	public Account updateAccountByUserOfflinePayment(AccountDTO accountDTO) {
		LOGGER.info("start executing getAccountByUserId");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(Account.class);
			cr.add(Restrictions.eq("userId", accountDTO.getUserId()));
			Account account = (Account) cr.uniqueResult();
			
			
			// The receipt and transaction details come from the user's DTO and the status becomes
			// PENDING rather than VERIFIED; fee amounts and balance are left unchanged.
			account.setUpdatedDate(accountDTO.getUpdatedDate());
			account.setReceiptNo(accountDTO.getReceiptNo());
			account.setFeeStatus(FEE_STATUS.PENDING.name());
			account.setTransactionDate(accountDTO.getTransactionDate());
			account.setTransactionType(accountDTO.getTransactionType());

			session.update(account);
			
			tx.commit();
			
			return account;
		}finally{
			session.close();
		}
	
	}

	@Override
	public InvoiceDetail createInvoice(InvoiceDetail invoiceDetail) {
		LOGGER.info("start executing createInvoice");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			session.save(invoiceDetail);
			tx.commit();
			return invoiceDetail;
		}finally{
			session.close();
		}
	
	}

	@Override
	public void saveAccountLog(AccountLog accountLog) {
		LOGGER.info("start executing saveAccountLog");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			session.save(accountLog);
			tx.commit();
		}finally{
			session.close();
		}
	}

	@Override
	public void updateAccountByAdmin(AccountDTO accountDTO) {
		LOGGER.info("start executing updateAccountByAdmin");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			// The update uses a new Account built from the DTO rather than a row loaded from the
			// database, so the stored columns take the DTO's values, including ones the DTO leaves
			// empty; the DTO must carry the account's identifier for the update to find its row.
			session.update(mp.map(accountDTO, Account.class));		
			tx.commit();
			
		}finally{
			session.close();
		}
	
	}

	@Override
	public List<Account> getAllAccounts() {
		LOGGER.info("start executing getAllAccounts");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(Account.class);
			
			return cr.list();
		}finally{
			session.close();
		}
	}

	@Override
	public void savePayment(Payment payment) {
		LOGGER.info("start executing savePayment");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			session.save(payment);
			tx.commit();
		}finally{
			session.close();
		}
	}

	@Override
	public Payment getPayment(String paymentId) {
		LOGGER.info("start executing getPayment");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(Payment.class);
			cr.add(Restrictions.eq("paymentId", paymentId));
			return (Payment) cr.uniqueResult();
		}finally{
			session.close();
		}
		
	}

	@Override
	public void updatePayment(PaymentDTO paymentDTO) {
		LOGGER.info("start executing updatePayment");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(Payment.class);
			cr.add(Restrictions.eq("paymentId", paymentDTO.getPaymentId()));
			Payment payment = (Payment) cr.uniqueResult();
			// Only a payment found by paymentId is changed: payer id, token and status come from
			// the DTO, and the update time is set to now. When no payment matches, nothing is
			// written and no commit happens.
			if(payment !=null){
				payment.setPayerId(paymentDTO.getPayerId());
				payment.setToken(paymentDTO.getToken());
				payment.setUpdatedDate(new Date());
				payment.setStatus(paymentDTO.getStatus());
				session.update(payment);
				tx.commit();				
			}
		}finally{
			session.close();
		}
	
		
	}

	@Override
	public void updateAccountByOnlinePayment(PaymentDTO paymentDTO) {
		LOGGER.info("start executing updateAccountByAdmin");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(Account.class);
			cr.add(Restrictions.eq("userId", paymentDTO.getUserId()));
			Account account = (Account) cr.uniqueResult();
			// When no account has the DTO's userId, nothing is changed and no commit happens.
			if(account !=null){
				
				// The check is exact and case-sensitive, so only the string "approved" verifies
				// the account; "APPROVED" or any other value takes the NOTPAID branch.
				if (paymentDTO.getStatus().equals("approved")) {
					
					account.setFeeStatus(FEE_STATUS.VERIFIED.name());
					// The fee just paid is kept as last month's amount before clearing. For
					// example, an account owing 500.0 ends with feeAmountLastMonth 500.0,
					// feeAmount 0.0 and feeBalance 0.0, and it is no longer marked as adjusted.
					account.setFeeAmountLastMonth(account.getFeeAmount());
					account.setFeeAdjusted(false);
					account.setFeeBalance(0.0f);
					account.setFeeAmount(0.0f);
					account.setTransactionDate(new Date());
					account.setTransactionType(PAYMENT_TYPE.ONLINE.name());
				} else {
					account.setFeeStatus(FEE_STATUS.NOTPAID.name());
				}	

			
				account.setUpdatedDate(new Date());
				session.update(account);
				
				tx.commit();				
			}

		}finally{
			session.close();
		}
	
		
		
	}

	@Override
	public void saveAccount(Account account) {
		LOGGER.info("start executing saveAccount");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			session.save(account);
			tx.commit();

		}finally{
			session.close();
		}
		
	}

	@Override
	public List<Account> getAllAccountsFeeDateAdjusted(Boolean feeDateAdjusted) {
		LOGGER.info("start executing getAllAccountsFeeDateAdjusted ");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(Account.class);
			// Matches rows whose feeDateAdjusted equals the argument, so true and false select the
			// two groups of accounts.
			cr.add(Restrictions.eq("feeDateAdjusted",feeDateAdjusted));
			return cr.list();
		}finally{
			session.close();
		}
	
	}

	@Override
	public Account updateAccount(AccountDTO accountDTO) {
		LOGGER.info("start executing updateAccountByAdmin");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(Account.class);
			cr.add(Restrictions.eq("userId", accountDTO.getUserId()));
			Account account = (Account) cr.uniqueResult();
			// Overwrites status, amount, the date-adjusted flag, last month's fee and the invoice
			// flag from the DTO, and stamps the update time. The returned account is null when no
			// row has the DTO's userId.
			if(account !=null){
				account.setFeeStatus(accountDTO.getFeeStatus());	
				account.setFeeAmount(accountDTO.getFeeAmount());
				account.setFeeDateAdjusted(accountDTO.getFeeDateAdjusted());
				account.setFeeLastMonth(accountDTO.getFeeLastMonth());
				account.setUpdatedDate(new Date());
				account.setInvoiceGenerated(accountDTO.getInvoiceGenerated());
				
				session.update(account);
				
				tx.commit();				
			}
			
			return account;

		}finally{
			session.close();
		}
	
		
	}

	@Override
	public List<AccountLog> getAccountLog(Integer userId) {
		LOGGER.info("start executing getAccountByUserId");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(AccountLog.class);
			cr.add(Restrictions.eq("userId", userId));
			// Only VERIFIED entries are returned, so this user's log rows with any other status
			// are skipped.
			cr.add(Restrictions.eq("feeStatus", FEE_STATUS.VERIFIED.name()));
			return cr.list();
		}finally{
			session.close();
		}
	}
	
	
	
	

}
