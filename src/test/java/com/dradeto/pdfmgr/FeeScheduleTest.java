package com.dradeto.pdfmgr;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.time.LocalDate;

import org.junit.Assume;
import org.junit.Test;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.impl.FeeScheduler;

/**
 * The monthly fee schedule: before the fee day, after it, and once already marked this month; a
 * deleted user's account (the first row) goes with the user and does not stop the schedule.
 */
public class FeeScheduleTest extends AbstractPaidTest {

	private static final String PAID = "paid@fee.test";
	private static final String ADJUSTED = "adjusted@fee.test";
	private static final String DELETED = "deleted@fee.test";

	/** Runs the scheduled methods with the admin config's fee day at today + days. */
	private void runSchedule(int days) throws Exception {
		LocalDate feeDate = LocalDate.now().plusDays(days);
		// Changes only the cached config, not the adminconfig row. The adjusted account's own fee
		// date moves to the same day.
		context.getBean(CacheService.class).getAdminConfig().get(1).setFeeDay(feeDate.getDayOfMonth());
		sql("update account set feeDate = '" + feeDate + "' where userName = '" + ADJUSTED + "'");
		FeeScheduler scheduler = context.getBean(FeeScheduler.class);
		scheduler.updateFeeStatusFeedateNotAdjusted();
		scheduler.updateFeeStatusFeedateAdjusted();
		scheduler.invoiceGenerationAndEmail();
	}

	private String invoices(String email) throws Exception {
		return value("select count(*) from invoicedetail where userId = " + account("userId", email));
	}

	@Test
	public void marksUnpaidAccountsOnceAMonthAfterTheFeeDay() throws Exception {
		LocalDate today = LocalDate.now();
		// Skips the first and last day of the month so that today ± 1 day stays in this month.
		Assume.assumeTrue(today.getDayOfMonth() > 1 && today.getDayOfMonth() < today.lengthOfMonth());
		int month = today.getMonthValue();
		newUser(DELETED);
		newUser(PAID);
		newUser(ADJUSTED);
		// Both paid last month; the fee month of the system is last month
		sql("update account set feeStatus = 'VERIFIED', feeAmount = 0 where userName like '%@fee.test'");
		sql("update account set feeDateAdjusted = 1 where userName = '" + ADJUSTED + "'");
		AdminConfigDTO config = context.getBean(CacheService.class).getAdminConfig().get(1);
		config.setFeeMonth(month - 1);
		// Deleting the user removes the account row as well.
		mvc.perform(post("/updateUser").session(login(ADMIN, ADMIN_PASSWORD)).param("userName", DELETED).param("status", "DELETE"));
		assertEquals("0", value("select count(*) from account where userName = '" + DELETED + "'"));

		// Before the fee day: nothing is marked, the reminder goes out with a new invoice
		runSchedule(1);
		assertEquals("VERIFIED", account("feeStatus", PAID));
		assertEquals("VERIFIED", account("feeStatus", ADJUSTED));
		assertEquals(month - 1, (int) config.getFeeMonth());
		assertEquals(1, mails(PAID, "Payment reminder").size());
		assertEquals("2", invoices(PAID));

		// After the fee day: both are NOTPAID with the fee due, the unadjusted one with an invoice and the suspend mail
		runSchedule(-1);
		assertEquals("NOTPAID", account("feeStatus", PAID));
		assertEquals("50", account("feeAmount", PAID));
		// The account records this month as the one it was marked in.
		assertEquals(String.valueOf(month), account("feeLastMonth", PAID));
		assertEquals("3", invoices(PAID));
		assertEquals(1, mails(PAID, "Your account is suspended until payment").size());
		assertEquals("NOTPAID", account("feeStatus", ADJUSTED));
		assertEquals("0", account("feeDateAdjusted + 0", ADJUSTED));
		// The new fee month is written to the adminconfig row, not only the cache.
		assertEquals(String.valueOf(month), value("select feeMonth from adminconfig where adminConfigId = 1"));

		// Already marked this month: paid again, the next run leaves them paid
		sql("update account set feeStatus = 'VERIFIED' where userName like '%@fee.test'");
		runSchedule(-1);
		assertEquals("VERIFIED", account("feeStatus", PAID));
		assertEquals("VERIFIED", account("feeStatus", ADJUSTED));
		assertEquals(1, mails(PAID, "Your account is suspended until payment").size());

		// A new year: the fee month and the accounts' last month are a later month of last year
		config = context.getBean(CacheService.class).getAdminConfig().get(1);
		// The month after this one: 5 becomes 6 and 12 becomes 1.
		config.setFeeMonth(month % 12 + 1);
		sql("update account set feeLastMonth = " + (month % 12 + 1) + " where userName like '%@fee.test'");
		sql("update account set feeDateAdjusted = 1 where userName = '" + ADJUSTED + "'");
		// a fee day past the month's end is its last day, not yet passed
		config.setFeeDay(31);
		// Runs only the unadjusted step, to show that it does not mark the account before that
		// day.
		context.getBean(FeeScheduler.class).updateFeeStatusFeedateNotAdjusted();
		assertEquals("VERIFIED", account("feeStatus", PAID));
		runSchedule(-1);
		assertEquals("NOTPAID", account("feeStatus", PAID));
		assertEquals("NOTPAID", account("feeStatus", ADJUSTED));
		assertEquals(String.valueOf(month), value("select feeMonth from adminconfig where adminConfigId = 1"));
	}
}
