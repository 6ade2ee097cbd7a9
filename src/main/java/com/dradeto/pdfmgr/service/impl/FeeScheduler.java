/*
 * Runs monthly fee billing for accounts: it marks active accounts NOTPAID once the fee day has
 * passed, generates invoices ahead of the fee day and emails users. Each pass reads the admin
 * configuration from entry 1 of the cache, reads users from the cache by user name, changes
 * AccountDTOs and saves them through AccountService. The month's fee date is built from today's
 * year and month, so comparing it with today through LocalDate.compareTo gives only the difference
 * in day of month. Two passes split accounts by their fee-date-adjusted flag: one uses the admin
 * fee day and the other each account's own fee date. Email text comes from named MailDao templates
 * filled in with MessageFormat.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.MailDao;
import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.service.AccountService;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.ConfigService;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PropertyHandler;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FeeScheduler implements PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(FeeScheduler.class);
	 
	 
	@Autowired
	private AccountService accountService;	
	 
	/**
	 * Supplies the admin configuration and the users keyed by user name that every billing pass
	 * reads.
	 */
	@Autowired
	private CacheService cache;
	
	@Autowired
	private ConfigService configService;
	 
	@Autowired
	MailService mailService;
	 
	@Autowired
	MailDao mailDao;	

	
	/**
	 * Handles accounts without an adjusted fee date. It runs only when the stored fee month is
	 * not the current month, so each month is processed once. Example: with fee month 3, fee
	 * day 10 and today 15 April, qualifying active accounts are marked NOTPAID for month 4.
	 */
	public void updateFeeStatusFeedateNotAdjusted() {
		
		LOGGER.info("service: start executing FeeScheduler");

		// Every method here reads this same entry 1 for the fee day, the fee month or the fee
		// amount.
		AdminConfigDTO adminConfig = cache.getAdminConfig().get(1);

		// A fee day past the end of the current month (31 in April) falls on its last day.
		LocalDate feeDate = LocalDate.of(LocalDate.now().getYear(),LocalDate.now().getMonth(),
				Math.min(adminConfig.getFeeDay(), LocalDate.now().lengthOfMonth()));

		LocalDate todayDate = LocalDate.now();

		LOGGER.info(feeDate);
		
		if (adminConfig.getFeeMonth() != todayDate.getMonthValue()) {

			// Both dates fall in the same month, so the result is today's day minus the fee day,
			// and billing starts the day after the fee day rather than on it: with fee day 10, the
			// 10th gives 0 and is skipped, while the 11th gives 1 and bills.
			if (todayDate.compareTo(feeDate) > 0) {
				LOGGER.info("date need to be revised");
				// Only accounts fetched with the adjusted flag false are handled here; accounts
				// with their own fee date go through updateFeeStatusFeedateAdjusted.
				List<AccountDTO> accounts = accountService.getAllAccountsFeeDateAdjusted(false);
				LOGGER.info(accounts.size());
				for (AccountDTO accountDTO : accounts) {
					UserDTO userDTO = cache.getUsers().get(accountDTO.getUserName());
					if (userDTO.getStatus().equalsIgnoreCase(USER_STATUS.ACTIVE.name())) {
						// Comparing fee-last-month with today's month skips accounts already
						// processed this month; December is followed by January.
						if ( accountDTO.getFeeLastMonth() != todayDate.getMonthValue()) {

							// Resets the account for the new month: it becomes unpaid, is stamped
							// with this month so later runs skip it, and is charged the current
							// admin fee amount.
							accountDTO.setFeeStatus(FEE_STATUS.NOTPAID.name());
							accountDTO.setFeeLastMonth(todayDate.getMonthValue());
							accountDTO.setFeeDateAdjusted(false);
							accountDTO.setFeeAmount(cache.getAdminConfig().get(1).getFeeAmount());

							// The invoice and suspension email follow only a non-null save result,
							// so a failed save is logged and the account gets neither; the email
							// then reads the amount just set on the DTO.
							AccountDTO updatedAccountDTO = accountService.updateAccount(accountDTO);
							if (updatedAccountDTO != null) {

								LOGGER.info("Account status updated");
								accountService.invoiceGeneration(accountDTO);
								sendAccountSuspendEmail(userDTO,accountDTO);

								LOGGER.info("Account suspended email sent for: " + userDTO.getUserName());

							} else {
								LOGGER.error("Account status not updated");
							}
						}
					}

				}

				// Only once the fee day has passed does the admin fee month move forward, so this
				// branch does not run again this month.
				adminConfig.setFeeMonth(todayDate.getMonthValue());
				configService.updateAdminConfig(adminConfig);
			}
		}
	}
	
	
	
	
	/**
	 * Bills active accounts that have their own fee date: each account not yet stamped with this
	 * month is set NOTPAID once today is past that account's fee day in the current month. Unlike
	 * the admin-fee-day pass, it generates no invoice, sends no email and leaves the admin fee
	 * month alone, so the account's fee-last-month is its only guard against billing twice. It
	 * also clears the adjusted flag on each account it bills.
	 */
	public void updateFeeStatusFeedateAdjusted() {
		
		LOGGER.info("service: start executing FeeScheduler");

		
		LocalDate todayDate = LocalDate.now();

		List<AccountDTO> accounts = accountService.getAllAccountsFeeDateAdjusted(true);
		
		for (AccountDTO accountDTO : accounts) {
			UserDTO userDTO = cache.getUsers().get(accountDTO.getUserName());
			if (userDTO.getStatus().equalsIgnoreCase(USER_STATUS.ACTIVE.name())) {
				if ( accountDTO.getFeeLastMonth() != todayDate.getMonthValue()) {

					// The day of the month of the account's fee date, at most the last day of this month.
					LocalDate feeDate = LocalDate.of(LocalDate.now().getYear(),LocalDate.now().getMonth(),
							Math.min(accountDTO.getFeeDate().getDate(), LocalDate.now().lengthOfMonth()));
					// Positive only after the account's fee day: with fee day 12, the 13th gives 1
					// and bills, while the 12th gives 0 and waits.
					if (todayDate.compareTo(feeDate) > 0) {
						
						LOGGER.info("date need to be revised");
						
						accountDTO.setFeeStatus(FEE_STATUS.NOTPAID.name());
						accountDTO.setFeeLastMonth(todayDate.getMonthValue());
						accountDTO.setFeeDateAdjusted(false);
						accountDTO.setFeeAmount(cache.getAdminConfig().get(1).getFeeAmount());

						AccountDTO updatedAccountDTO = accountService.updateAccount(accountDTO);
						if (updatedAccountDTO != null) {
							LOGGER.info("Account status updated");
						} else {
							LOGGER.error("Account status not updated");
						}
						
						
					} 

				}
			}
		}
	}



	
	public void invoiceGenerationAndEmail() {

		LOGGER.info("service: start executing invoiceGenerationAndEmail");

		AdminConfigDTO adminConfig = cache.getAdminConfig().get(1);

		LocalDate feeDate = LocalDate.of(LocalDate.now().getYear(),LocalDate.now().getMonth(),
				Math.min(adminConfig.getFeeDay(), LocalDate.now().lengthOfMonth()));

		// The check below yields the fee day minus today's day. With fee day 10 it passes from the
		// 5th (10-5=5) through the end of the month, where the value turns negative, and fails on
		// days 1 to 4.
		LocalDate todayDate = LocalDate.now();

		LOGGER.info(feeDate);
		
		// invoices are generated once the fee day is at most five days ahead
		if(feeDate.compareTo(todayDate) <= 5) {
			
			
			List<AccountDTO> accounts = accountService.getAllAccountsFeeDateAdjusted(false);
			LOGGER.info(accounts.size());
			for (AccountDTO accountDTO : accounts) {
				UserDTO userDTO = cache.getUsers().get(accountDTO.getUserName());
				if (userDTO.getStatus().equalsIgnoreCase(USER_STATUS.ACTIVE.name())) {
					// The invoice-generated flag keeps each account to one invoice; it is set only
					// after the invoice and reminder, and the save below persists it.
					if ( ! accountDTO.getInvoiceGenerated()) {
						
						LOGGER.info("invoice generated for "+accountDTO.getUserName());
						
						// Invoice generation comes before the email, which attaches the invoice by
						// the account's invoice number.
						accountService.invoiceGeneration(accountDTO);
						sendPaymentReminderEmail(userDTO,accountDTO);
						
						accountDTO.setInvoiceGenerated(true);
						
						
						AccountDTO updatedAccountDTO = accountService.updateAccount(accountDTO);
						if (updatedAccountDTO != null) {
							LOGGER.info("Account status updated");
						} else {
							LOGGER.error("Account status not updated");
						}

					}
				}

			}
			
		}

		

	}	
	    
	/**
	 * Builds and sends the payment reminder, attaching the invoice by its number. The template
	 * gets first name, last name, amount due, admin fee date and today as arguments 0 to 4. The
	 * amount adds the fee balance unless the account is fee-adjusted: fee 50 with balance 20 gives
	 * 70. Returns true whenever it completes, without using the mail call's result.
	 */
	public boolean sendPaymentReminderEmail(UserDTO userDTO, AccountDTO account) {
		
		LOGGER.info("start executing sendPaymentReminderEmail for user "+userDTO.getUserName());

		AdminConfigDTO adminConfig = cache.getAdminConfig().get(1);
		
		Float feeAmount = account.getFeeAmount();
		
	    if(! account.getFeeAdjusted()) {
	    	feeAmount = account.getFeeAmount() + account.getFeeBalance();
	    }
		
		 LocalDate feeDate = LocalDate.of(LocalDate.now().getYear(),LocalDate.now().getMonth(),Math.min(adminConfig.getFeeDay(), LocalDate.now().lengthOfMonth()));

		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		String receiver = userDTO.getEmailId();

		String messageInput = mailDao.getEmailTemplate("Payment Reminder").getTemplateText();
		String message = MessageFormat.format(messageInput, userDTO.getFirstName(), userDTO.getLastName(),
				feeAmount,feeDate,LocalDate.now());

		String subject = PropertyHandler.getAppProperties("paymentReminderEmailSubject", "ERROR");                           ;

		mailService.sendMailWithAttachment(sender, receiver, null, subject, message,account.getInvoiceNo() );

		return true;
	}
	
	/**
	 * Works like the reminder but uses the Suspend Account template, whose arguments 0 to 4 are
	 * first name, last name, invoice number, amount due and admin fee date; the amount includes
	 * the balance under the same rule.
	 */
	public boolean sendAccountSuspendEmail(UserDTO userDTO, AccountDTO account) {
		
		LOGGER.info("start executing sendAccountSuspendEmail for user: "+userDTO.getUserName());

		AdminConfigDTO adminConfig = cache.getAdminConfig().get(1);
		
		Float feeAmount = account.getFeeAmount();
		
	    if(! account.getFeeAdjusted()) {
	    	feeAmount = account.getFeeAmount() + account.getFeeBalance();
	    }
		
		 LocalDate feeDate = LocalDate.of(LocalDate.now().getYear(),LocalDate.now().getMonth(),Math.min(adminConfig.getFeeDay(), LocalDate.now().lengthOfMonth()));

		String sender = PropertyHandler.getAppProperties("senderEmailId", "ERROR");
		String receiver = userDTO.getEmailId();

		String messageInput = mailDao.getEmailTemplate("Suspend Account").getTemplateText();
		String message = MessageFormat.format(messageInput, userDTO.getFirstName(), userDTO.getLastName(),
				account.getInvoiceNo(),feeAmount,feeDate);

		String subject = PropertyHandler.getAppProperties("accountSuspendEmailSubject", "ERROR");                           ;

		mailService.sendMailWithAttachment(sender, receiver, null, subject, message,account.getInvoiceNo() );

		return true;
	}

}
