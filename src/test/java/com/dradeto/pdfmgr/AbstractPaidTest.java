package com.dradeto.pdfmgr;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.springframework.mock.web.MockHttpSession;

import com.dradeto.pdfmgr.service.CacheService;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

/**
 * A PAID system as the master admin and the admin set it up (subscriber limit 20, fee 50, payment
 * by bank transfer or online), with helpers to add users the way the admin does.
 */
public abstract class AbstractPaidTest extends AbstractWebTest {

	protected static final String USER_PASSWORD = "User@123";

	@Before
	public void configurePaidSystem() throws Exception {
		// Runs the setup only for the first test of a class: the database and cache stay for the
		// rest of that class, and the configurations are created once.
		if (context.getBean(CacheService.class).getAdminConfig().get(1).getPaymentType() != null) {
			return;
		}
		MockHttpSession master = login(MASTER, MASTER_PASSWORD);
		// Master config: subscriber limit 20, cost 5 per subscriber.
		mvc.perform(post("/createMasterConfig").session(master).param("subscriberCount", "20").param("subscriberCost", "5"))
				.andExpect(redirectedUrl("/masterAdminDashboard"));
		MockHttpSession admin = login(ADMIN, ADMIN_PASSWORD);
		// The form posts labels ("Both", "By Admin"); they are stored as enum names, as ConfigTest
		// checks.
		mvc.perform(post("/createAdminConfig").session(admin).param("systemType", "PAID")
				.param("paymentType", "Both").param("registerationType", "By Admin").param("feeAmount", "50")
				.param("feeDay", "1")).andExpect(redirectedUrl("/systemAdminDashboard"));
		// as a browser follows the redirect
		mvc.perform(get("/systemAdminDashboard").session(admin)).andExpect(view().name("systemAdminDashboard"));
	}

	/** The admin adds a user (within the subscriber limit); answers the user's signed-in session. */
	protected MockHttpSession newUser(String email) throws Exception {
		MockHttpSession admin = login(ADMIN, ADMIN_PASSWORD);
		mvc.perform(get("/addUser").session(admin)).andExpect(view().name("addUser"));
		mvc.perform(post("/createUser").session(admin).param("emailId", email).param("password", USER_PASSWORD)
				.param("firstName", "Ada").param("lastName", "Payer").param("defaultDevice", "COMPUTER")).andExpect(redirectedUrl("viewAllUsers"));
		// The user signs in with the password the admin set, not one of their own.
		return login(email, USER_PASSWORD);
	}

	/** One value of the test database. */
	protected String value(String query) throws Exception {
		// Same default URL and credentials as AbstractWebTest.
		String url = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/pdfmgr_test");
		try (Connection connection = DriverManager.getConnection(url, "pdfmgr", "pdfmgr");
				ResultSet rs = connection.createStatement().executeQuery(query)) {
			// Only the first column of the first row; null when there is no row.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	protected String account(String column, String email) throws Exception {
		// The address goes into the SQL text as is, so it must not contain a quote.
		return value("select " + column + " from account where userName = '" + email + "'");
	}

	/** The text of an invoice PDF written under invoice.server.path. */
	protected String invoiceText(String invoiceNo) throws Exception {
		// invoiceNo is the file name under that directory; only the first page's text is read.
		PdfReader reader = new PdfReader(new File(System.getProperty("invoice.server.path"), invoiceNo).getPath());
		try {
			return PdfTextExtractor.getTextFromPage(reader, 1);
		} finally {
			reader.close();
		}
	}

	/** The mails in the inbox of an address with this subject. */
	protected List<MimeMessage> mails(String email, String subject) throws Exception {
		List<MimeMessage> found = new ArrayList<>();
		// No GreenMail user means the address has received nothing, so the list is empty.
		GreenMailUser user = MAIL.getUserManager().getUserByEmail(email);
		if (user != null) {
			for (StoredMessage stored : MAIL.getManagers().getImapHostManager().getInbox(user).getMessages()) {
				// Exact subject match; a null subject on a stored message never matches.
				if (subject.equals(stored.getMimeMessage().getSubject())) {
					found.add(stored.getMimeMessage());
				}
			}
		}
		return found;
	}
}
