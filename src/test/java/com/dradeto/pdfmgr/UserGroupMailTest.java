/*
 * Tests the admin side of the application through MockMvc. Each test first calls admin() to save
 * the master and admin configurations and get an admin session. It then builds groups and users by
 * posting the same forms a browser would. Each result is checked three ways: the view, model or
 * redirect of the response, rows read straight from the database by query(), and mail fetched from
 * the test mail server by mail(). Small Hamcrest helpers match DTOs in models and lists by a
 * single property.
 */
package com.dradeto.pdfmgr;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.springframework.http.MediaType.APPLICATION_JSON;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.function.Function;

import org.hamcrest.FeatureMatcher;
import org.hamcrest.Matcher;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.ResultMatcher;

import com.dradeto.pdfmgr.dto.EmailTemplateDTO;
import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.user.GreenMailUser;

/** The admin's users, groups, group mail and mail templates, and resending the mails that failed. */
public class UserGroupMailTest extends AbstractWebTest {

	/**
	 * mail() compares these subjects exactly with the subject header of each stored message.
	 */
	private static final String ACCOUNT_MAIL = "Your PDF Manager account";
	private static final String PASSWORD_MAIL = "Your new PDF Manager password";

	@Test
	public void addUserStoresActiveUserWithAccountInvoiceDeviceAndMailsIt() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Sales");
		createGroup(admin, "Support");
		// The Add User form's model must list every group created so far and preload the template
		// named Add User.
		mvc.perform(get("/addUser").session(admin)).andExpect(view().name("addUser"))
				.andExpect(model().attribute("groupList", hasItems("Sales", "Support")))
				.andExpect(model().attribute("emailTemplate", having(EmailTemplateDTO::getTemplateName, is("Add User"))));
		// ann joins both groups and bob joins one, which gives the usergroup count of 2 checked
		// below; bob later serves as the taken name.
		createUser(admin, "ann@example.com", "Sales", "Support");
		createUser(admin, "bob@example.com", "Sales");

		// If ann was not stored as ACTIVE this is null, and the queries below then compare userId
		// with null, match nothing and fail their assertions.
		String ann = query("select userId from user where userName = 'ann@example.com' and status = 'ACTIVE'");
		assertEquals("2", query("select count(*) from usergroup where userId = " + ann));
		// createUser asks for a MOBILE default device, and the test expects it stored as the
		// machine Mobile1.
		assertEquals("Mobile1", query("select machineName from machinedetail where userId = " + ann));
		// The invoice.server.path property is joined directly with the invoice number, so it must
		// end in a path separator for the file to be found.
		assertTrue(new File(System.getProperty("invoice.server.path") + query("select invoiceNo from account where userId = " + ann)).isFile());
		// The account mail carries the password createUser built (Pass@ plus the address), the
		// form's message text and the device name.
		assertThat(mail("ann@example.com", ACCOUNT_MAIL),
				allOf(containsString("Pass@ann@example.com"), containsString("Welcome aboard"), containsString("Mobile1")));
		assertThat(mail("bob@example.com", ACCOUNT_MAIL), containsString("Pass@bob@example.com"));

		// A name that is already stored answers FAILURE; an unknown one answers SUCCESS.
		mvc.perform(post("/checkUsername").session(admin).contentType(APPLICATION_JSON)
				.content("{\"userName\":\"bob@example.com\"}")).andExpect(json("responseCode", "FAILURE"));
		mvc.perform(post("/checkUsername").session(admin).contentType(APPLICATION_JSON)
				.content("{\"userName\":\"nobody@example.com\"}")).andExpect(json("responseCode", "SUCCESS"));
	}

	@Test
	public void adminChangesAndDeletesUsersAndSetsANewPassword() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Red");
		createGroup(admin, "Blue");
		createUser(admin, "carl@example.com", "Red");
		createUser(admin, "dora@example.com", "Red", "Blue");
		createUser(admin, "eve@example.com", "Blue");

		// dora's list entry must carry each of her groups wrapped in commas in its group name
		// regex: ,Red, and ,Blue,.
		mvc.perform(get("/viewAllUsers").session(admin)).andExpect(view().name("viewAllUsers"))
				.andExpect(model().attribute("usersList", hasItem(allOf(userNamed("dora@example.com"),
						having(UserDTO::getGroupNameRegex, allOf(containsString(",Red,"), containsString(",Blue,")))))));
		mvc.perform(post("/viewUser").session(admin).param("userName", "carl@example.com")).andExpect(view().name("viewUser"))
				.andExpect(model().attribute("user", having(UserDTO::getGroupNames, hasItems("Red"))));

		// _groupNames is Spring's field marker for the checkbox list, so the binder still sees the
		// field. The update replaces carl's Red with Blue alone, as the group_concat below shows.
		mvc.perform(post("/updateUser").session(admin).param("userName", "carl@example.com").param("status", "INACTIVE")
				.param("_groupNames", "on").param("groupNames", "Blue").param("machineLimit", "3")
				.param("viewAllPdfs", "true").param("notes", "moved")).andExpect(redirectedUrl("viewAllUsers"));
		// viewAllPdfs + 0 turns the stored flag into 1 or 0, and concat_ws joins the values with
		// spaces: status, limit, flag, notes, then the group names.
		assertEquals("INACTIVE 3 1 moved Blue", query("select concat_ws(' ', status, machineLimit, viewAllPdfs + 0, notes,"
				+ " (select group_concat(g.groupName) from usergroup ug join pdfgroup g on g.groupId = ug.groupId"
				+ " where ug.userId = u.userId)) from user u where userName = 'carl@example.com'"));

		// Status DELETE removes the row rather than storing the word, so query() finds nothing and
		// returns null.
		mvc.perform(post("/updateUser").session(admin).param("userName", "eve@example.com").param("status", "DELETE"));
		assertNull(query("select userId from user where userName = 'eve@example.com'"));

		// The first post only shows the form for the user; the second saves the password and sends
		// the new password mail.
		mvc.perform(post("/generateNewPassword").session(admin).param("userName", "dora@example.com"))
				.andExpect(view().name("generateNewPassword")).andExpect(model().attribute("user", userNamed("dora@example.com")));
		mvc.perform(post("/updateUserNewPassword").session(admin).param("userName", "dora@example.com")
				.param("password", "Dora@new1")).andExpect(redirectedUrl("viewAllUsers"));
		assertThat(mail("dora@example.com", PASSWORD_MAIL), containsString("Dora@new1"));
		// A login without any session, answered with a redirect to /home, shows that the stored
		// password was replaced.
		mvc.perform(post("/login").param("username", "dora@example.com").param("password", "Dora@new1"))
				.andExpect(redirectedUrl("/home"));
	}

	@Test
	public void adminApprovesSelfRegisteredUser() throws Exception {
		// One visitor session, marked not new, posts both registrations without a name check or a
		// status page.
		MockHttpSession visitor = new MockHttpSession();
		visitor.setNew(false);
		for (String email : new String[] { "fay@example.com", "gil@example.com" }) {
			mvc.perform(post("/registerUser").session(visitor).param("firstName", "Reg").param("lastName", "User")
					.param("emailId", email).param("password", "Reg@1234"));
		}
		// The configurations are saved only after both registrations, yet both users appear in the
		// pending list.
		MockHttpSession admin = admin();
		mvc.perform(get("/viewAllPendingUsers").session(admin)).andExpect(view().name("viewAllPendingUsers"))
				.andExpect(model().attribute("pendingUsersList", hasItems(userNamed("fay@example.com"),
						userNamed("gil@example.com"))));
		mvc.perform(post("/viewPendingUser").session(admin).param("userName", "fay@example.com"))
				.andExpect(view().name("viewUser")).andExpect(model().attribute("user", having(UserDTO::getStatus, is("PENDING"))));
		// Setting ACTIVE on a pending user approves it. This leads to the account row, the Mobile1
		// device and the confirmation mail with the form's message, while gil, left alone, stays
		// PENDING.
		mvc.perform(post("/updateUser").session(admin).param("userName", "fay@example.com").param("status", "ACTIVE")
				.param("_groupNames", "on").param("machineLimit", "1").param("viewAllPdfs", "false")
				.param("defaultDevice", "MOBILE").param("message", "Glad to have you")).andExpect(redirectedUrl("viewAllUsers"));

		String fay = query("select userId from user where userName = 'fay@example.com' and status = 'ACTIVE'");
		assertNotNull(query("select invoiceNo from account where userId = " + fay));
		assertEquals("Mobile1", query("select machineName from machinedetail where userId = " + fay));
		assertThat(mail("fay@example.com", "Your PDF Manager registration is confirmed"),
				allOf(containsString("Glad to have you"), containsString("Mobile1")));
		assertEquals("PENDING", query("select status from user where userName = 'gil@example.com'"));
	}

	@Test
	public void outsideCallerCreatesAndUpdatesUsersAsJson() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Api");
		String api = query("select groupId from pdfgroup where groupName = 'Api'");
		for (String name : new String[] { "hal", "ida" }) {
			// The REST call takes groups by id rather than by name, which is why the group id is
			// looked up first.
			mvc.perform(post("/createUserRest").session(admin).contentType(APPLICATION_JSON)
					.content("{\"firstName\":\"Rest\",\"lastName\":\"User\",\"emailId\":\"" + name + "@example.com\","
							+ "\"password\":\"Rest@1234\",\"defaultDevice\":\"MOBILE\",\"userGroups\":[{\"groupId\":" + api + "}]}"))
					.andExpect(json("responseCode", "SUCCESS"));
			// The account mail is only awaited, not read; mail() fails the test if it never
			// arrives.
			mail(name + "@example.com", ACCOUNT_MAIL);
		}
		assertEquals("2", query("select count(*) from usergroup where groupId = " + api));

		// Here machineLimit is a JSON number, not a string; the row must end with the new status,
		// limit and notes.
		mvc.perform(post("/updateUserRest").session(admin).contentType(APPLICATION_JSON)
				.content("{\"userName\":\"ida@example.com\",\"status\":\"INACTIVE\",\"machineLimit\":4,\"notes\":\"api\"}"))
				.andExpect(json("responseCode", "SUCCESS"));
		assertEquals("INACTIVE 4 api", query("select concat_ws(' ', status, machineLimit, notes) from user"
				+ " where userName = 'ida@example.com'"));
	}

	@Test
	public void adminManagesGroupsAndMailsTheActiveMembers() throws Exception {
		MockHttpSession admin = admin();
		mvc.perform(get("/addGroup").session(admin)).andExpect(view().name("addGroup"));
		createGroup(admin, "Alpha");
		createGroup(admin, "Beta");
		// A taken name is refused; the first group keeps working below
		mvc.perform(post("/createGroup").session(admin).param("groupName", "Alpha").param("status", "ACTIVE"))
				.andExpect(flash().attribute("domainResponse", having(DomainResponse::getMessage, is("createGroup.newgroup.failure"))));
		mvc.perform(get("/viewAllGroups").session(admin)).andExpect(view().name("viewAllGroups"))
				.andExpect(model().attribute("groupList", hasItems(groupNamed("Alpha"),
						groupNamed("Beta"))));
		// The body is the text groupName=..., not a JSON object. FAILURE marks a taken group name
		// and SUCCESS a free one.
		mvc.perform(post("/checkGroupName").session(admin).contentType(APPLICATION_JSON).content("groupName=Alpha"))
				.andExpect(json("responseCode", "FAILURE"));
		mvc.perform(post("/checkGroupName").session(admin).contentType(APPLICATION_JSON).content("groupName=Gamma"))
				.andExpect(json("responseCode", "SUCCESS"));

		mvc.perform(post("/viewGroup").session(admin).param("groupName", "Beta")).andExpect(view().name("viewGroup"))
				.andExpect(model().attribute("group", groupNamed("Beta")));
		String beta = query("select groupId from pdfgroup where groupName = 'Beta'");
		// The group is found by its id, and the unchanged name is sent along with the new
		// description and status.
		mvc.perform(post("/updateGroup").session(admin).param("groupId", beta).param("groupName", "Beta")
				.param("description", "Second team").param("status", "INACTIVE")).andExpect(redirectedUrl("viewAllGroups"));
		assertEquals("Second team INACTIVE", query("select concat_ws(' ', description, status) from pdfgroup where groupId = " + beta));

		createUser(admin, "ivy@example.com", "Alpha");
		createUser(admin, "jay@example.com", "Alpha", "Beta");
		createUser(admin, "kim@example.com", "Alpha");
		mail("kim@example.com", ACCOUNT_MAIL);
		// kim is set INACTIVE after her account mail has arrived, and must then be left out of the
		// group mail.
		mvc.perform(post("/updateUser").session(admin).param("userName", "kim@example.com").param("status", "INACTIVE"));

		mvc.perform(post("/viewGroupToSendEmail").session(admin).param("groupName", "Alpha"))
				.andExpect(view().name("viewGroupToSendEmail")).andExpect(model().attribute("group", groupNamed("Alpha")));
		// The group mail reaches the active members only. It is stored as a single email row that
		// holds ivy and jay in emailBcc but not kim.
		mvc.perform(post("/sendGroupEmail").session(admin).param("groupId", query("select groupId from pdfgroup where groupName = 'Alpha'"))
				.param("emailSubject", "Alpha news").param("emailBody", "<b>Meeting</b> at noon"))
				.andExpect(flash().attribute("domainResponse", having(DomainResponse::getResponseCode, is("SUCCESS"))));
		assertThat(mail("ivy@example.com", "Alpha news"), containsString("<b>Meeting</b>"));
		mail("jay@example.com", "Alpha news");
		assertEquals("1", query("select count(*) from email where subject = 'Alpha news'"));
		assertThat(query("select emailBcc from email where subject = 'Alpha news'"),
				allOf(containsString("ivy@example.com"), containsString("jay@example.com"), not(containsString("kim@"))));
	}

	@Test
	public void nextMailOfAnEditedTemplateUsesTheNewText() throws Exception {
		MockHttpSession admin = admin();
		mvc.perform(get("/viewAllTemplates").session(admin)).andExpect(view().name("viewAllTemplates"))
				.andExpect(model().attribute("emailTemplatesList", hasItem(having(EmailTemplateDTO::getTemplateName, is("New Password")))));
		mvc.perform(post("/viewTemplate").session(admin).param("templateName", "New Password")).andExpect(view().name("viewTemplate"));
		// The assertion below shows {0} filled with the user name and {1} with the new password.
		mvc.perform(post("/updateTemplate").session(admin).param("templateName", "New Password")
				.param("templateText", "Changed text for {0}: {1}")).andExpect(redirectedUrl("viewAllTemplates"));

		createGroup(admin, "Delta");
		createUser(admin, "lee@example.com", "Delta");
		// No form view is needed first: the post alone saves the password and sends the mail with
		// the edited template.
		mvc.perform(post("/updateUserNewPassword").session(admin).param("userName", "lee@example.com").param("password", "Lee@new1"));
		assertThat(mail("lee@example.com", PASSWORD_MAIL), containsString("Changed text for lee@example.com: Lee@new1"));
	}

	@Test
	public void mailFailedWhileServerWasDownIsSentBySendFailedEmails() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Omega");
		createUser(admin, "mia@example.com", "Omega");
		mail("mia@example.com", ACCOUNT_MAIL);
		String omega = query("select groupId from pdfgroup where groupName = 'Omega'");
		// While the server is stopped the send fails. The finally block starts the server again
		// even if an assertion throws, because the retry below needs it.
		MAIL.stop();
		try {
			mvc.perform(post("/sendGroupEmail").session(admin).param("groupId", omega).param("emailSubject", "Omega news")
					.param("emailBody", "Sent late"))
					.andExpect(flash().attribute("domainResponse", having(DomainResponse::getResponseCode, is("FAILURE"))));
			// The failed mail is still stored, as an email row with status FAILURE.
			assertEquals("FAILURE", query("select status from email where subject = 'Omega news'"));
		} finally {
			MAIL.start();
		}
		// With the server back, the endpoint answers true, and the same row turns to SUCCESS once
		// the mail is delivered.
		mvc.perform(get("/sendFailedEmails").session(admin)).andExpect(content().string("true"));
		assertEquals("SUCCESS", query("select status from email where subject = 'Omega news'"));
		assertThat(mail("mia@example.com", "Omega news"), containsString("Sent late"));
	}

	/** The owner allows 20 subscribers, the admin saves the system configuration; answers the admin's session. */
	private MockHttpSession admin() throws Exception {
		// Runs at the start of every test that calls it. The returned session is the one that
		// saved the admin configuration, and every later call in the test uses it.
		mvc.perform(post("/createMasterConfig").session(login(MASTER, MASTER_PASSWORD)).param("subscriberCount", "20"));
		MockHttpSession admin = login(ADMIN, ADMIN_PASSWORD);
		mvc.perform(post("/createAdminConfig").session(admin).param("systemType", "FREE").param("paymentType", "Bank Transfer")
				.param("registerationType", "Both").param("feeAmount", "10").param("feeDay", "5"));
		return admin;
	}

	/**
	 * Expects the redirect to viewAllGroups, so a refused name fails the test here.
	 */
	private void createGroup(MockHttpSession admin, String groupName) throws Exception {
		mvc.perform(post("/createGroup").session(admin).param("groupName", groupName).param("status", "ACTIVE"))
				.andExpect(redirectedUrl("viewAllGroups"));
	}

	/** Through the Add User form, with a mobile as first device and the password Pass@ + e-mail. */
	private void createUser(MockHttpSession admin, String email, String... groups) throws Exception {
		// Each entry of groups becomes one value of the repeated groupNames parameter.
		mvc.perform(post("/createUser").session(admin).param("firstName", "First").param("lastName", "Last")
				.param("emailId", email).param("password", "Pass@" + email).param("groupNames", groups)
				.param("machineLimit", "2").param("viewAllPdfs", "false").param("defaultDevice", "MOBILE")
				.param("message", "Welcome aboard")).andExpect(redirectedUrl("viewAllUsers"));
	}

	/**
	 * Opens a new JDBC connection for every call, from the db.url property with fixed credentials,
	 * and runs the text as given. It returns the first column of the first row as a string, or
	 * null when no row matches.
	 */
	private String query(String select) throws Exception {
		try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"), "pdfmgr", "pdfmgr");
				ResultSet rs = connection.createStatement().executeQuery(select)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The body of the mail with this subject that reaches the address within ten seconds. */
	private String mail(String address, String subject) throws Exception {
		// Polls up to 100 times, 100 ms apart, for about ten seconds in all. The sleep sits in the
		// update clause, so it follows every pass that found nothing. A user not yet known to the
		// server gives an empty array, and the loop simply waits.
		for (int i = 0; i < 100; i++, Thread.sleep(100)) {
			GreenMailUser user = MAIL.getUserManager().getUserByEmail(address);
			for (StoredMessage message : user == null ? new StoredMessage[0]
					: MAIL.getManagers().getImapHostManager().getInbox(user).getMessages().toArray(new StoredMessage[0])) {
				if (subject.equals(message.getMimeMessage().getSubject())) {
					// The first message with the exact subject wins; toString on getContent gives
					// the text of a single-part body.
					return message.getMimeMessage().getContent().toString();
				}
			}
		}
		// fail throws an AssertionError, so the null below is never returned.
		fail("No mail \"" + subject + "\" reached " + address);
		return null;
	}

	private static ResultMatcher json(String field, String value) {
		// Matches the raw text "field":"value" with no spaces around the colon, so it fits only
		// string values written in that compact form.
		return content().string(containsString("\"" + field + "\":\"" + value + "\""));
	}

	private static Matcher<UserDTO> userNamed(String userName) {
		return having(UserDTO::getUserName, is(userName));
	}

	private static Matcher<GroupDTO> groupNamed(String groupName) {
		return having(GroupDTO::getGroupName, is(groupName));
	}

	/**
	 * Lets a Hamcrest matcher test one property, read by the getter, of a model attribute or list
	 * element; the names given to FeatureMatcher show only in failure messages.
	 */
	private static <T, U> Matcher<T> having(Function<T, U> getter, Matcher<? super U> expected) {
		return new FeatureMatcher<T, U>(expected, "having", "property") {
			@Override
			protected U featureValueOf(T actual) {
				return getter.apply(actual);
			}
		};
	}
}
