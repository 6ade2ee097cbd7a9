/*
 * Drives one visitor through self-registration with MockMvc, after the master sets a subscriber
 * count of one and the admin allows registration through the homepage. The same visitor session is
 * passed to every step: the login page, the user name check, the registration post and its status
 * page. The test then reads the stored row over JDBC and the mail from MAIL. Last, it finds
 * registration closed, because the one new user fills the count.
 */
package com.dradeto.pdfmgr;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultMatcher;

import com.dradeto.pdfmgr.response.DomainResponse;

/** Registration from the login page: stored PENDING and mailed, closed at the master configuration's subscriber count. */
public class RegistrationTest extends AbstractWebTest {

	@Test
	public void registrationIsStoredPendingAndMailedUntilSubscriberCountIsReached() throws Exception {
		// Both configurations are created first. The count of one is the limit the last request
		// runs into, and the Through Homepage type is what the login page reports as USER mode.
		mvc.perform(post("/createMasterConfig").session(login(MASTER, MASTER_PASSWORD)).param("subscriberCount", "1"));
		mvc.perform(post("/createAdminConfig").session(login(ADMIN, ADMIN_PASSWORD)).param("systemType", "FREE")
				.param("paymentType", "Bank Transfer").param("registerationType", "Through Homepage"));

		MockHttpSession visitor = new MockHttpSession();
		mvc.perform(get("/login").session(visitor)).andExpect(model().attribute("registrationMode", "USER"));
		// From here on, the session answers isNew() with false for any controller that asks.
		visitor.setNew(false);
		mvc.perform(get("/userRegistration").session(visitor)).andExpect(view().name("userRegistration"));
		// The check answers a DomainResponse as JSON, and SUCCESS means the name is not yet taken.
		mvc.perform(post("/checkUsername").session(visitor).contentType(MediaType.APPLICATION_JSON)
				.content("{\"userName\":\"jane@example.com\"}")).andExpect(content().string(containsString("\"responseCode\":\"SUCCESS\"")));
		// Success is a redirect, so the message key is read from the model of the following GET in
		// the same session.
		mvc.perform(post("/registerUser").session(visitor).param("firstName", "Jane").param("lastName", "Doe")
				.param("emailId", "jane@example.com").param("password", "Jane@1234").param("mobileNo", "555"))
				.andExpect(redirectedUrl("/userRegistrationStatus"));
		mvc.perform(get("/userRegistrationStatus").session(visitor)).andExpect(view().name("userRegistrationStatus"))
				.andExpect(message("domainResponse", "createUser.user.register.success"));

		JdbcTemplate jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		// concat joins status and roleId, so one assertion checks both: PENDING with role 2.
		assertEquals("PENDING 2", jdbc.queryForObject("select concat(status, ' ', roleId) from user where userName = ?",
				String.class, "jane@example.com"));
		// sent from a thread, to the sender address with the user in cc
		assertTrue(MAIL.waitForIncomingEmail(10000, 1));
		MimeMessage mail = MAIL.getReceivedMessages()[0];
		assertEquals("Your PDF Manager account", mail.getSubject());
		assertEquals("jane@example.com", mail.getRecipients(RecipientType.CC)[0].toString());
		// The cast assumes a single-part text body; a multipart mail would throw
		// ClassCastException here.
		assertTrue(((String) mail.getContent()).contains("Dear Jane Doe,<br><br>Thank you for registering with user name jane@example.com"));

		// the subscriber count (1) is reached
		mvc.perform(get("/userRegistration").session(visitor)).andExpect(view().name("loginpage"))
				.andExpect(message("dr", "user.registeration.limit.reached"));
	}

	/** Checks the message key of the model's DomainResponse. */
	private static ResultMatcher message(String attribute, String key) {
		// A missing attribute, or a result without a ModelAndView, ends in a NullPointerException
		// rather than an assertion failure.
		return result -> assertEquals(key, ((DomainResponse) result.getModelAndView().getModel().get(attribute)).getMessage());
	}
}
