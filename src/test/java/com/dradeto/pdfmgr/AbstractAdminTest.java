package com.dradeto.pdfmgr;

import static org.junit.Assert.fail;
import static org.hamcrest.CoreMatchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Function;

import javax.mail.internet.MimeMessage;

import org.hamcrest.FeatureMatcher;
import org.hamcrest.Matcher;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultMatcher;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;

/**
 * Base of the tests of the admin's users, groups and mail pages: the configurations the product's
 * owner and the admin make first, and reading back rows and delivered mails.
 */
public abstract class AbstractAdminTest extends AbstractWebTest {

	/**
	 * The master admin allows 20 subscribers and the admin saves the system configuration, as on a
	 * first start; answers the admin's session.
	 */
	protected MockHttpSession admin() throws Exception {
		mvc.perform(post("/createMasterConfig").session(login(MASTER, MASTER_PASSWORD))
				.param("subscriberCount", "20").param("subscriberCost", "1"));
		MockHttpSession admin = login(ADMIN, ADMIN_PASSWORD);
		mvc.perform(post("/createAdminConfig").session(admin).param("systemType", "FREE")
				.param("paymentType", "Bank Transfer").param("registerationType", "Both").param("feeAmount", "10")
				.param("feeDay", "5"));
		return admin;
	}

	protected void createGroup(MockHttpSession admin, String groupName) throws Exception {
		mvc.perform(post("/createGroup").session(admin).param("groupName", groupName).param("description", "Team")
				.param("status", "ACTIVE")).andExpect(redirectedUrl("viewAllGroups"));
	}

	/** Adds a user through the Add User form, with a mobile as first device. */
	protected void createUser(MockHttpSession admin, String email, String password, String... groups)
			throws Exception {
		mvc.perform(post("/createUser").session(admin).param("firstName", "First").param("lastName", "Last")
				.param("emailId", email).param("password", password).param("groupNames", groups)
				.param("machineLimit", "2").param("viewAllPdfs", "false").param("defaultDevice", "MOBILE")
				.param("message", "Welcome aboard")).andExpect(redirectedUrl("viewAllUsers"));
	}

	/** The first column of the first row, or null. */
	protected String query(String select) throws Exception {
		String url = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/pdfmgr_test");
		try (Connection connection = DriverManager.getConnection(url, "pdfmgr", "pdfmgr");
				ResultSet rs = connection.createStatement().executeQuery(select)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** Waits up to ten seconds for a mail with this subject in the address's GreenMail inbox. */
	protected MimeMessage awaitMail(String address, String subject) throws Exception {
		for (int i = 0; i < 100; i++) {
			GreenMailUser user = MAIL.getUserManager().getUserByEmail(address);
			if (user != null) {
				for (StoredMessage message : MAIL.getManagers().getImapHostManager().getInbox(user).getMessages()) {
					if (subject.equals(message.getMimeMessage().getSubject())) {
						return message.getMimeMessage();
					}
				}
			}
			Thread.sleep(100);
		}
		fail("No mail \"" + subject + "\" reached " + address);
		return null;
	}

	protected String body(MimeMessage message) throws Exception {
		return message.getContent().toString();
	}

	/** Matches an object whose property, read by the getter, matches. */
	protected static <T, U> Matcher<T> having(Function<T, U> getter, Matcher<? super U> expected) {
		return new FeatureMatcher<T, U>(expected, "having", "property") {
			@Override
			protected U featureValueOf(T actual) {
				return getter.apply(actual);
			}
		};
	}

	/** The JSON DomainResponse answered has this field value. */
	protected static ResultMatcher json(String field, String value) {
		return content().string(containsString("\"" + field + "\":\"" + value + "\""));
	}
}
