/*
 * Checks the signed-in user's own profile page and password change through MockMvc, with a
 * class-level setup that writes a group membership straight into the database. One test reads the
 * profile, posts new details, and confirms them both in the next page's model and in the user
 * table. The other two post refused password changes and an accepted one, then prove through
 * /login which password now works. message reads the DomainResponse text from a model attribute.
 */
package com.dradeto.pdfmgr;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Map;

import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultMatcher;

import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

/** The signed-in user's profile and password change. */
public class ProfileTest extends AbstractWebTest {

	/** Puts the master admin in a group before the users cache loads. */
	@BeforeClass
	public static void addMasterToGroup() throws Exception {
		// Runs once for the class over its own connection, falling back to a local database URL
		// when db.url is not set.
		try (Connection connection = DriverManager.getConnection(
				System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/pdfmgr_test"), "pdfmgr", "pdfmgr")) {
			connection.createStatement().execute("insert into pdfgroup (groupId, groupName, status) values (1, 'Engineering', 'ACTIVE')");
			// userId 1 is the master account, the same id that the profile update posts.
			connection.createStatement().execute("insert into usergroup (groupId, userId) values (1, 1)");
		}
	}

	@Test
	public void profileShowsDetailsAndGroupsAndUpdates() throws Exception {
		MockHttpSession session = login(MASTER, MASTER_PASSWORD);
		// The group list holds only the group added in addMasterToGroup.
		UserDTO shown = (UserDTO) mvc.perform(get("/viewMyProfile").session(session)).andExpect(view().name("myProfile"))
				.andExpect(model().attribute("userGroupList", Arrays.asList("Engineering"))).andReturn().getModelAndView()
				.getModel().get("user");
		assertEquals(MASTER, shown.getUserName());

		mvc.perform(post("/updateMyProfile").session(session).param("userId", "1").param("userName", MASTER)
				.param("firstName", "Mary").param("lastName", "Major").param("mobileNo", "555").param("address", "1 Main St"))
				.andExpect(redirectedUrl("viewMyProfile"));
		// The success message is read on the page shown after the redirect, not on the POST
		// itself.
		UserDTO updated = (UserDTO) mvc.perform(get("/viewMyProfile").session(session))
				.andExpect(message("domainResponse", "USER PROFILE UPDATED SUCCESSFULLY")).andReturn().getModelAndView()
				.getModel().get("user");
		assertEquals("Mary Major 555 1 Main St",
				updated.getFirstName() + " " + updated.getLastName() + " " + updated.getMobileNo() + " " + updated.getAddress());
		Map<String, Object> row = new JdbcTemplate(context.getBean(DataSource.class))
				.queryForMap("select firstName, lastName, mobileNo, address from user where userId = 1");
		// queryForMap keeps the column order of the select, so the map's text can be compared
		// whole.
		assertEquals("{firstName=Mary, lastName=Major, mobileNo=555, address=1 Main St}", row.toString());
	}

	@Test
	public void passwordChangeRefusals() throws Exception {
		MockHttpSession session = login(MASTER, MASTER_PASSWORD);
		// Each row holds the old, new and confirm passwords, then the expected message. The rows
		// cover a wrong old password, a new password equal to the old one, and a confirmation that
		// differs.
		String[][] refusals = { { "wrong", "Master@456", "Master@456", "Old password is incorrect!!!" },
				{ MASTER_PASSWORD, MASTER_PASSWORD, MASTER_PASSWORD, "Old and new password cannot be same!!!" },
				{ MASTER_PASSWORD, "Master@456", "Master@457", "Passwords don't match in new and confirm password fields!!!" } };
		for (String[] refusal : refusals) {
			mvc.perform(post("/updatePassword").session(session).param("oldPwd", refusal[0]).param("newPwd", refusal[1])
					.param("confirmNewPwd", refusal[2])).andExpect(view().name("changePassword"))
					.andExpect(model().attribute("failureMsg", refusal[3]));
		}
		// After the three refusals, the original password still signs in.
		mvc.perform(post("/login").param("username", MASTER).param("password", MASTER_PASSWORD)).andExpect(redirectedUrl("/home"));
	}

	@Test
	public void passwordChangeSignsInWithNewPassword() throws Exception {
		MockHttpSession session = login(ADMIN, ADMIN_PASSWORD);
		// Saves a FREE configuration first so that the admin can reach the password pages.
		mvc.perform(post("/createAdminConfig").session(session).param("systemType", "FREE")
				.param("paymentType", "Bank Transfer").param("registerationType", "By Admin"));
		mvc.perform(get("/changePassword").session(session)).andExpect(view().name("changePassword"));
		mvc.perform(post("/updatePassword").session(session).param("oldPwd", ADMIN_PASSWORD).param("newPwd", "Admin@456")
				.param("confirmNewPwd", "Admin@456")).andExpect(model().attribute("successMsg", "Password changed successfully!!!"));

		mvc.perform(post("/login").param("username", ADMIN).param("password", "Admin@456")).andExpect(redirectedUrl("/home"));
		// The old password now ends on the login error redirect.
		mvc.perform(post("/login").param("username", ADMIN).param("password", ADMIN_PASSWORD))
				.andExpect(redirectedUrl("/login?error=true"));
	}

	/** Checks the message key of the model's DomainResponse. */
	private static ResultMatcher message(String attribute, String key) {
		// Unlike an assertion on a missing attribute, a null value here fails with a
		// NullPointerException when getMessage is called.
		return result -> assertEquals(key, ((DomainResponse) result.getModelAndView().getModel().get(attribute)).getMessage());
	}
}
