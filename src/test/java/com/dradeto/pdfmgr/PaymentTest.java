/*
 * Exercises fees in a paid setup through MockMvc, the database, mail and a payment gateway running
 * locally for the whole class. Helpers such as newUser, login, account, value, mails and
 * invoiceText supply sessions, stored column values, received mails and invoice text. The local
 * helpers upload and verify bank-transfer receipts and follow the gateway's approval page back
 * into the application. The tests cover an unpaid user being held on the payment page, a receipt
 * setting the account to PENDING, the admin editing and verifying an account, payment history, the
 * online round trip through the gateway, and invoice content.
 */
package com.dradeto.pdfmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrlPattern;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.File;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.web.util.UriComponentsBuilder;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.AccountLogDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.AccountService;

import payment.PaymentGatewayStub;

/** Fees and payments of a PAID system: payment page, bank transfer, the admin's accounts, history, online payment, invoices. */
public class PaymentTest extends AbstractPaidTest {

	/**
	 * A single instance shared by every test. It is started once before the class and stopped once
	 * after it.
	 */
	private static PaymentGatewayStub gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		// The gateway listens on the port taken from the authTokenUrl system property.
		gateway = new PaymentGatewayStub().start(URI.create(System.getProperty("authTokenUrl")).getPort());
	}

	@AfterClass
	public static void stopGateway() {
		gateway.stop();
	}

	private void uploadReceipt(MockHttpSession user, String email) throws Exception {
		// The receipt holds three arbitrary bytes; what matters is the upload itself and the
		// userId it is tied to.
		mvc.perform(multipart("/uploadReceipt").file(new MockMultipartFile("receipt", "receipt.png", "image/png", new byte[] { 1, 2, 3 }))
				.param("userId", account("userId", email)).session(user)).andExpect(redirectedUrl("payment"));
	}

	private void verifyReceipt(String email) throws Exception {
		// Each verification signs the admin in afresh and marks the user's pending receipt
		// VERIFIED.
		mvc.perform(post("/verifyOfflinePayment").session(login(ADMIN, ADMIN_PASSWORD)).param("userId", account("userId", email))
				.param("feeStatus", "VERIFIED")).andExpect(redirectedUrl("viewAllAccounts"));
	}

	/** The model of the page a request shows, checking the view name. */
	private Map<String, Object> page(RequestBuilder request, String view) throws Exception {
		// Fails the test when the view name differs, then returns the raw model so that callers
		// can cast single attributes.
		return mvc.perform(request).andExpect(view().name(view)).andReturn().getModelAndView().getModel();
	}

	@Test
	public void unpaidUserIsHeldOnPaymentPage() throws Exception {
		MockHttpSession user = newUser("held@pay.test");
		// Both the dashboard and the machines page redirect an unpaid user to /payment.
		mvc.perform(get("/home").session(user)).andExpect(redirectedUrl("/payment"));
		mvc.perform(get("/viewAllMachines").session(user)).andExpect(redirectedUrl("/payment"));
		Map<String, Object> payment = page(get("/payment").session(user), "payment");
		assertEquals(50.0f, ((AccountDTO) payment.get("account")).getFeeAmount(), 0);
		// Map equality ignores order, so only the two labels and their paths are compared.
		assertEquals(Map.of("Bank Transfer", "/payOffline", "PAY ONLINE", "/payOnline"), payment.get("paymentOptions"));
	}

	@Test
	public void receiptUploadSetsAccountPending() throws Exception {
		MockHttpSession user = newUser("receipt@pay.test");
		assertEquals("receipt@pay.test", ((AccountDTO) page(get("/payOffline").session(user), "offlinePayment").get("account")).getUserName());
		uploadReceipt(user, "receipt@pay.test");
		String receiptNo = account("receiptNo", "receipt@pay.test");
		assertEquals("PENDING", account("feeStatus", "receipt@pay.test"));
		// The stored receipt file is named by the receipt number, inside the receipt.server.path
		// directory.
		assertTrue(new File(System.getProperty("receipt.server.path"), receiptNo).isFile());
		assertEquals("OFFLINE", value("select transactionType from accountlog where receiptNo = '" + receiptNo + "'"));
		// A PENDING account is still held on the payment page until the receipt is verified.
		mvc.perform(get("/home").session(user)).andExpect(redirectedUrl("/payment"));
	}

	@Test
	public void adminUpdatesAndVerifiesAccount() throws Exception {
		String email = "verify@pay.test";
		MockHttpSession user = newUser(email);
		MockHttpSession admin = login(ADMIN, ADMIN_PASSWORD);
		List<?> accounts = (List<?>) page(get("/viewAllAccounts").session(admin), "viewAllAccounts").get("accountsList");
		assertTrue(accounts.stream().anyMatch(a -> email.equals(((AccountDTO) a).getUserName())));
		assertEquals("NOTPAID", ((AccountDTO) page(post("/viewAccountByAdmin").session(admin).param("userName", email),
				"viewAccountByAdmin").get("account")).getFeeStatus());
		// Sets a fee of 40 and a balance of 10. account returns column values as text, hence the
		// "10" that follows.
		mvc.perform(post("/updateAccountByAdmin").session(admin).param("userId", account("userId", email)).param("feeAmount", "40")
				.param("feeStatus", "NOTPAID").param("feeAdjusted", "false").param("feeBalance", "10"))
				.andExpect(redirectedUrl("viewAllAccounts"));
		assertEquals("10", account("feeBalance", email));

		uploadReceipt(user, email);
		assertEquals(List.of("PENDING", "VERIFIED", "REJECTED"),
				page(post("/viewRecieptByAdmin").session(admin).param("userName", email), "verifyOfflinePayment").get("statusList"));
		verifyReceipt(email);
		assertEquals("VERIFIED", account("feeStatus", email));
		// Verification clears the dues: fee plus balance drop to 0. The 50 recorded as last
		// month's amount equals the 40 fee plus the 10 balance set above.
		assertEquals("0", account("feeAmount + feeBalance", email));
		assertEquals("50", account("feeAmountLastMonth", email));
		String invoice = invoiceText(account("invoiceNo", email));
		// Passing the invoice as the assertion message prints the whole text when either check
		// fails.
		assertTrue(invoice, invoice.contains("VERIFIED") && invoice.contains("R 50.0"));
		mvc.perform(get("/home").session(user)).andExpect(view().name("userDashboard"));
	}

	@Test
	public void historyShowsVerifiedPayments() throws Exception {
		String email = "history@pay.test";
		MockHttpSession user = newUser(email);
		uploadReceipt(user, email);
		verifyReceipt(email);
		List<?> own = (List<?>) page(get("/getAccountHistory").session(user), "accountHistory").get("accountLogDTOList");
		// Exactly one log entry, because the account has had a single verified receipt.
		assertEquals(1, own.size());
		assertEquals("VERIFIED", ((AccountLogDTO) own.get(0)).getFeeStatus());
		assertEquals(50.0f, ((AccountLogDTO) own.get(0)).getFeeAmount(), 0);
		// The admin's view of the same user's history must list the same number of entries.
		assertEquals(own.size(), ((List<?>) page(post("/getAccountHistoryByAdmin").session(login(ADMIN, ADMIN_PASSWORD))
				.param("userName", email), "accountHistory").get("accountLogDTOList")).size());
	}

	@Test
	public void onlinePaymentGoesToGatewayAndBack() throws Exception {
		String email = "online@pay.test";
		MockHttpSession user = newUser(email);
		// Not approved at the gateway: back on the payment page, dues unchanged
		mvc.perform(get(returnUrl(user)).session(user)).andExpect(redirectedUrl("/payment"));
		assertEquals("NOTPAID", account("feeStatus", email));
		assertEquals(50.0f, ((AccountDTO) page(get("/payment").session(user), "payment").get("account")).getFeeAmount(), 0);

		// Approved (only a test can make the stand-in approve)
		URI back = returnUrl(user);
		// The paymentId in the return query is the key the gateway approves by, and the key of the
		// payment row checked below.
		String paymentId = UriComponentsBuilder.fromUri(back).build().getQueryParams().getFirst("paymentId");
		PaymentGatewayStub.approve(paymentId);
		// The success message travels in the flash map across the redirect to /home.
		DomainResponse done = (DomainResponse) mvc.perform(get(back).session(user)).andExpect(redirectedUrl("/home"))
				.andReturn().getFlashMap().get("domainResponse");
		assertEquals("payment.online.success", done.getMessage());
		assertEquals("VERIFIED", account("feeStatus", email));
		assertEquals("approved", value("select status from payment where paymentId = '" + paymentId + "'"));
		assertTrue(invoiceText(account("invoiceNo", email)).contains("VERIFIED"));
		MimeMessage mail = mails(email, "Payment successful").get(0);
		// Body part 1 of the multipart mail is the attachment, and it is named after the invoice
		// number.
		assertEquals(account("invoiceNo", email), ((MimeMultipart) mail.getContent()).getBodyPart(1).getFileName());
		mvc.perform(get("/home").session(user)).andExpect(view().name("userDashboard"));
	}

	/** /payOnline sends the user to the gateway; answers the gateway's way back to returnUrl, as its page links it. */
	private URI returnUrl(MockHttpSession user) throws Exception {
		// The pattern accepts the local gateway's /approve page on any port, with any query.
		String approveUrl = mvc.perform(get("/payOnline").session(user)).andExpect(redirectedUrlPattern("http://127.0.0.1:*/approve?**"))
				.andReturn().getResponse().getRedirectedUrl();
		// The approval page is fetched over real HTTP, because the gateway runs outside MockMvc.
		String page = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(approveUrl)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// Captures the query, including its '?', from the first href on the page. For example,
		// href="x?paymentId=7&s=1" yields "?paymentId=7&s=1".
		Matcher link = Pattern.compile("href=\"[^\"?]*(\\?[^\"]*)\"").matcher(page);
		assertTrue(page, link.find());
		// The query is reattached to the application's own /returnUrl path so that MockMvc can
		// perform it in-process.
		return URI.create("/returnUrl" + link.group(1));
	}

	@Test
	public void invoiceShowsUserAmountAndStatus() throws Exception {
		newUser("invoice@pay.test");
		// An invoice exists as soon as the user is created, before anything is paid.
		String invoice = invoiceText(account("invoiceNo", "invoice@pay.test"));
		assertTrue(invoice, invoice.contains("To Ada Payer")
				&& invoice.contains("Email address invoice@pay.test") && invoice.contains("R 50.0") && invoice.contains("NOTPAID"));

		// An invoice that could not be written is not recorded
		AccountDTO noFee = new AccountDTO();
		// No fee amount is set on this DTO, so invoice generation has nothing to write.
		noFee.setUserId(Integer.valueOf(account("userId", "invoice@pay.test")));
		noFee.setUserName("invoice@pay.test");
		noFee.setFeeAdjusted(false);
		assertNull(context.getBean(AccountService.class).invoiceGeneration(noFee).getInvoiceNo());
		// The count stays at 1, the invoice made for the new user, so the failed generation added
		// no row.
		assertEquals("1", value("select count(*) from invoicedetail where userId = " + noFee.getUserId()));
	}
}
