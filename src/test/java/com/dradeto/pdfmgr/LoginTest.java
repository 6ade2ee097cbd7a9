/*
 * Signs users in through MockMvc and checks where each role is sent, how a failed login is shown,
 * and the access checks. The session that login returns is reused for the later requests, so each
 * check runs as that signed-in user. The tests do not share any state.
 */
package com.dradeto.pdfmgr;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.forwardedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/** Signing in: each role lands on its page, a wrong password shows the error, features are checked. */
public class LoginTest extends AbstractWebTest {

	@Test
	public void masterAdminLandsOnMasterDashboard() throws Exception {
		MockHttpSession session = login(MASTER, MASTER_PASSWORD);
		// /home only redirects; the master dashboard is rendered as a separate request.
		mvc.perform(get("/home").session(session)).andExpect(redirectedUrl("/masterAdminDashboard"));
		mvc.perform(get("/masterAdminDashboard").session(session)).andExpect(view().name("masterAdminDashboard"));
	}

	@Test
	public void adminIsHeldOnSystemDashboardUntilPaymentTypeIsSet() throws Exception {
		MockHttpSession session = login(ADMIN, ADMIN_PASSWORD);
		mvc.perform(get("/home").session(session)).andExpect(redirectedUrl("/systemAdminDashboard"));
		// Other pages also redirect to the dashboard, so the admin is held there, not only sent
		// there first.
		mvc.perform(get("/viewAllUsers").session(session)).andExpect(redirectedUrl("/systemAdminDashboard"));
		mvc.perform(get("/systemAdminDashboard").session(session)).andExpect(view().name("systemAdminDashboard"));
	}

	@Test
	public void wrongPasswordReturnsToLoginWithError() throws Exception {
		MockHttpSession session = (MockHttpSession) mvc
				.perform(post("/login").param("username", ADMIN).param("password", "wrong"))
				.andExpect(redirectedUrl("/login?error=true")).andReturn().getRequest().getSession();
		// The error page is then requested with this session marked as not new, so it is handled
		// like one from an existing session.
		session.setNew(false);
		mvc.perform(get("/login").param("error", "true").session(session)).andExpect(view().name("loginpage"))
				.andExpect(model().attribute("error", "Invalid user name or password."))
				.andExpect(forwardedUrl("/WEB-INF/views/loginpage.jsp"));
	}

	@Test
	public void pageWithNewSessionGoesToLoginWithoutRunning() throws Exception {
		// With no session the page redirects to login, and the null ModelAndView shows its handler
		// never ran.
		assertNull(mvc.perform(get("/forgotPasswordLink")).andExpect(redirectedUrl("login")).andReturn().getModelAndView());
	}

	@Test
	public void featureWithoutPermissionIsRefused() throws Exception {
		// The master admin has no CREATE_USER feature
		MockHttpSession session = login(MASTER, MASTER_PASSWORD);
		// The refusal is a 403 forwarded to /accessdenied, not a redirect to login.
		mvc.perform(get("/addUser").session(session)).andExpect(status().isForbidden())
				.andExpect(forwardedUrl("/accessdenied"));
	}
}
