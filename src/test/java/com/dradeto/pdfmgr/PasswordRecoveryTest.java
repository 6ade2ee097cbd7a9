/*
 * Drives the forgotten-password flow through MockMvc and the test mail server. Each test first
 * opens a session with browser(). recoveryToken then posts a user name, checks the message shown,
 * waits for the single recovery mail and pulls the token out of its link. The token is opened at
 * /passwordrecovery and spent by recoverPassword. The tests check that the recovered password
 * replaces the old one at login, and that a token is refused once it has been used or once its
 * expiry date has passed.
 */
package com.dradeto.pdfmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.sql.DataSource;

import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultMatcher;

import com.dradeto.pdfmgr.dto.RecoverPasswordDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.util.BeanFactory;

/** Forgotten password: the recovery mail's link sets a new password once, while the token is fresh. */
public class PasswordRecoveryTest extends AbstractWebTest {

	@Test
	public void recoveryMailLinkSetsNewPassword() throws Exception {
		MockHttpSession browser = browser();
		mvc.perform(get("/forgotPasswordLink").session(browser)).andExpect(view().name("forgotPassword"));
		// An unknown address still gets the same relative redirect, which forgotPassword asserts;
		// only the message on the next page tells the user that the address does not exist.
		forgotPassword(browser, "nobody@example.com");
		mvc.perform(get("/forgotPasswordLink").session(browser))
				.andExpect(message("dr", "forgot.password.email.notexists"));

		// Opened without a session, like a link clicked in a mail client. The session the request
		// creates is kept so that the recovery form is posted in the same session that loaded it.
		String token = recoveryToken(browser, MASTER);
		// the link opened from the mail in a browser without a session
		MockHttpSession fromMail = (MockHttpSession) mvc.perform(get("/passwordrecovery").param("token", token))
				.andExpect(status().isOk()).andExpect(view().name("recoverPassword"))
				.andExpect(result -> assertEquals(MASTER,
						((RecoverPasswordDTO) result.getModelAndView().getModel().get("recoverPasswordDTO")).getUsername()))
				.andReturn().getRequest().getSession();
		recoverPassword(fromMail, MASTER, "Master@456");

		// The new password leads to /home, while the old one now ends on the login error redirect.
		mvc.perform(post("/login").param("username", MASTER).param("password", "Master@456")).andExpect(redirectedUrl("/home"));
		mvc.perform(post("/login").param("username", MASTER).param("password", MASTER_PASSWORD))
				.andExpect(redirectedUrl("/login?error=true"));
	}

	@Test
	public void usedOrExpiredTokenIsRefused() throws Exception {
		MockHttpSession browser = browser();
		String used = recoveryToken(browser, ADMIN);
		mvc.perform(get("/passwordrecovery").param("token", used).session(browser)).andExpect(view().name("recoverPassword"));
		recoverPassword(browser, ADMIN, "Admin@456");
		// Reopening a spent token shows forgotPassword with the failure message instead of the
		// recovery form.
		mvc.perform(get("/passwordrecovery").param("token", used).session(browser)).andExpect(view().name("forgotPassword"))
				.andExpect(message("dr", "forgot.password.failure"));

		// A second, unused token is aged by moving its expiryDate one minute into the past in the
		// database. The refusal that follows can therefore come only from the expiry check, not
		// from the token being used.
		String expired = recoveryToken(browser, ADMIN);
		new JdbcTemplate(context.getBean(DataSource.class))
				.update("update passwordrecovery set expiryDate = now() - interval 1 minute where token = ?", expired);
		mvc.perform(get("/passwordrecovery").param("token", expired).session(browser)).andExpect(view().name("forgotPassword"))
				.andExpect(message("dr", "forgot.password.failure"));
	}

	private MockHttpSession browser() throws Exception {
		MockHttpSession browser = new MockHttpSession();
		// The session first visits /login, as a browser would, and is then marked as not new for
		// the requests that follow.
		mvc.perform(get("/login").session(browser));
		browser.setNew(false);
		return browser;
	}

	/** Posts the user name the way the forgotPassword page does. */
	private void forgotPassword(MockHttpSession browser, String username) throws Exception {
		// URL-encoding keeps characters intact, so that "a+b@x" travels as "a%2Bb%40x". The
		// expected redirect is relative, without a leading slash.
		mvc.perform(post("/forgotPassword").session(browser).contentType(MediaType.APPLICATION_JSON).content("username=" + URLEncoder.encode(username, StandardCharsets.UTF_8)))
				.andExpect(redirectedUrl("forgotPasswordLink"));
	}

	/** Asks for a recovery mail and answers the token of its link. */
	private String recoveryToken(MockHttpSession browser, String username) throws Exception {
		// Emptying every mailbox first makes message [0] the mail of this request rather than one
		// left over from an earlier call.
		MAIL.purgeEmailFromAllMailboxes();
		forgotPassword(browser, username);
		mvc.perform(get("/forgotPasswordLink").session(browser))
				.andExpect(message("dr", "forgot.password.email.sent"));
		// Waits up to 10 seconds for one message and fails the test if none arrives.
		assertTrue(MAIL.waitForIncomingEmail(10000, 1));
		MimeMessage mail = MAIL.getReceivedMessages()[0];
		assertEquals("Recover your PDF Manager password", mail.getSubject());
		// The user name doubles as the mail address, and the mail carries it in the CC field.
		assertEquals(username, mail.getRecipients(RecipientType.CC)[0].toString());
		// Pattern.quote makes the configured context path match literally, dots and slashes
		// included. The captured token may hold only lowercase hex digits and hyphens.
		Matcher link = Pattern.compile(Pattern.quote(BeanFactory.getProperty("server.url.contextpath"))
				+ "/passwordrecovery\\?token=([0-9a-f-]+)").matcher((String) mail.getContent());
		assertTrue(link.find());
		return link.group(1);
	}

	private void recoverPassword(MockHttpSession session, String username, String password) throws Exception {
		// Both password fields get the same value. Any 3xx status passes, whatever the target.
		mvc.perform(post("/recoverPassword").session(session).param("username", username).param("newPwd", password)
				.param("confirmNewPwd", password)).andExpect(status().is3xxRedirection());
	}

	/** Checks the message key of the model's DomainResponse. */
	private static ResultMatcher message(String attribute, String key) {
		// If the attribute is missing, get returns null and the call to getMessage fails the test
		// with a NullPointerException instead of an assertion message.
		return result -> assertEquals(key, ((DomainResponse) result.getModelAndView().getModel().get(attribute)).getMessage());
	}
}
