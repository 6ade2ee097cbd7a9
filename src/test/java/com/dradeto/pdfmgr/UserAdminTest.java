package com.dradeto.pdfmgr;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.File;

import com.dradeto.pdfmgr.dto.EmailTemplateDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/** The admin adds, lists, changes, approves and deletes users, in the pages and in the JSON API. */
public class UserAdminTest extends AbstractAdminTest {

	@Test
	public void addUserStoresActiveUserWithAccountInvoiceDeviceAndMailsIt() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Sales");
		createGroup(admin, "Support");
		mvc.perform(get("/addUser").session(admin)).andExpect(view().name("addUser"))
				.andExpect(model().attribute("groupList", hasItems("Sales", "Support")))
				.andExpect(model().attribute("emailTemplate", having(EmailTemplateDTO::getTemplateName, is("Add User"))));
		createUser(admin, "ann@example.com", "Ann@1234", "Sales", "Support");
		createUser(admin, "bob@example.com", "Bob@1234", "Sales");

		String ann = query("select userId from user where userName = 'ann@example.com' and status = 'ACTIVE'");
		assertNotNull(ann);
		assertEquals("2", query("select count(*) from usergroup where userId = " + ann));
		assertEquals("Mobile1", query("select machineName from machinedetail where userId = " + ann));
		String invoice = query("select invoiceNo from account where userId = " + ann);
		assertTrue(new File(System.getProperty("invoice.server.path") + invoice).isFile());
		assertThat(body(awaitMail("ann@example.com", "Your PDF Manager account")),
				allOf(containsString("Ann@1234"), containsString("Welcome aboard"), containsString("Mobile1")));
		assertThat(body(awaitMail("bob@example.com", "Your PDF Manager account")), containsString("Bob@1234"));

		mvc.perform(post("/checkUsername").session(admin).contentType(MediaType.APPLICATION_JSON)
				.content("{\"userName\":\"bob@example.com\"}")).andExpect(json("responseCode", "FAILURE"));
		mvc.perform(post("/checkUsername").session(admin).contentType(MediaType.APPLICATION_JSON)
				.content("{\"userName\":\"nobody@example.com\"}")).andExpect(json("responseCode", "SUCCESS"));
	}

	@Test
	public void adminChangesAndDeletesUsersAndSetsANewPassword() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Red");
		createGroup(admin, "Blue");
		createUser(admin, "carl@example.com", "Carl@1234", "Red");
		createUser(admin, "dora@example.com", "Dora@1234", "Red", "Blue");
		createUser(admin, "eve@example.com", "Eve@1234", "Blue");

		mvc.perform(get("/viewAllUsers").session(admin)).andExpect(view().name("viewAllUsers"))
				.andExpect(model().attribute("totalGroupList", hasItems("Red", "Blue")))
				.andExpect(model().attribute("usersList", hasItem(allOf(having(UserDTO::getUserName, is("dora@example.com")),
						having(UserDTO::getGroupNameRegex, allOf(containsString(",Red,"), containsString(",Blue,")))))))
				.andExpect(model().attribute("usersList", not(hasItem(having(UserDTO::getUserName, is(ADMIN))))));
		mvc.perform(post("/viewUser").session(admin).param("userName", "carl@example.com"))
				.andExpect(view().name("viewUser")).andExpect(model().attribute("user", having(UserDTO::getGroupNames, hasItems("Red"))));

		mvc.perform(post("/updateUser").session(admin).param("userName", "carl@example.com").param("status", "INACTIVE")
				.param("_groupNames", "on").param("groupNames", "Blue").param("machineLimit", "3")
				.param("viewAllPdfs", "true").param("notes", "moved")).andExpect(redirectedUrl("viewAllUsers"));
		assertEquals("INACTIVE 3 1 moved", query("select concat_ws(' ', status, machineLimit, viewAllPdfs + 0, notes)"
				+ " from user where userName = 'carl@example.com'"));
		assertEquals("Blue", query("select g.groupName from usergroup ug join pdfgroup g on g.groupId = ug.groupId"
				+ " join user u on u.userId = ug.userId where u.userName = 'carl@example.com'"));
		assertEquals("1", query("select count(*) from usergroup ug join user u on u.userId = ug.userId"
				+ " where u.userName = 'carl@example.com'"));

		mvc.perform(post("/updateUser").session(admin).param("userName", "eve@example.com").param("status", "DELETE"))
				.andExpect(redirectedUrl("viewAllUsers"));
		assertNull(query("select userId from user where userName = 'eve@example.com'"));

		mvc.perform(post("/generateNewPassword").session(admin).param("userName", "dora@example.com"))
				.andExpect(view().name("generateNewPassword"))
				.andExpect(model().attribute("user", having(UserDTO::getUserName, is("dora@example.com"))));
		mvc.perform(post("/updateUserNewPassword").session(admin).param("userName", "dora@example.com")
				.param("password", "Dora@new1")).andExpect(redirectedUrl("viewAllUsers"));
		assertThat(body(awaitMail("dora@example.com", "Your new PDF Manager password")), containsString("Dora@new1"));
		mvc.perform(post("/login").param("username", "dora@example.com").param("password", "Dora@new1"))
				.andExpect(redirectedUrl("/home"));
	}

	@Test
	public void adminApprovesSelfRegisteredUser() throws Exception {
		MockHttpSession visitor = new MockHttpSession();
		visitor.setNew(false);
		for (String email : new String[] { "fay@example.com", "gil@example.com" }) {
			mvc.perform(post("/registerUser").session(visitor).param("firstName", "Reg").param("lastName", "User")
					.param("emailId", email).param("password", "Reg@1234")).andExpect(redirectedUrl("/userRegistrationStatus"));
		}
		MockHttpSession admin = admin();
		mvc.perform(get("/viewAllPendingUsers").session(admin)).andExpect(view().name("viewAllPendingUsers"))
				.andExpect(model().attribute("pendingUsersList", hasItems(having(UserDTO::getUserName, is("fay@example.com")),
						having(UserDTO::getUserName, is("gil@example.com")))));
		mvc.perform(post("/viewPendingUser").session(admin).param("userName", "fay@example.com"))
				.andExpect(view().name("viewUser")).andExpect(model().attribute("user", having(UserDTO::getStatus, is("PENDING"))));

		mvc.perform(post("/updateUser").session(admin).param("userName", "fay@example.com").param("status", "ACTIVE")
				.param("_groupNames", "on").param("machineLimit", "1").param("viewAllPdfs", "false")
				.param("defaultDevice", "MOBILE").param("message", "Glad to have you")).andExpect(redirectedUrl("viewAllUsers"));

		String fay = query("select userId from user where userName = 'fay@example.com' and status = 'ACTIVE'");
		assertNotNull(fay);
		assertNotNull(query("select invoiceNo from account where userId = " + fay));
		assertEquals("Mobile1", query("select machineName from machinedetail where userId = " + fay));
		assertThat(body(awaitMail("fay@example.com", "Your PDF Manager registration is confirmed")),
				allOf(containsString("Glad to have you"), containsString("Mobile1")));
		mvc.perform(get("/viewAllPendingUsers").session(admin)).andExpect(model().attribute("pendingUsersList",
				allOf(hasItem(having(UserDTO::getUserName, is("gil@example.com"))),
						not(hasItem(having(UserDTO::getUserName, is("fay@example.com")))))));
	}

	@Test
	public void outsideCallerCreatesAndUpdatesUsersAsJson() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Api");
		String api = query("select groupId from pdfgroup where groupName = 'Api'");
		for (String name : new String[] { "hal", "ida" }) {
			mvc.perform(post("/createUserRest").session(admin).contentType(MediaType.APPLICATION_JSON)
					.content("{\"firstName\":\"Rest\",\"lastName\":\"User\",\"emailId\":\"" + name + "@example.com\","
							+ "\"password\":\"Rest@1234\",\"defaultDevice\":\"MOBILE\",\"userGroups\":[{\"groupId\":" + api + "}]}"))
					.andExpect(json("responseCode", "SUCCESS"))
					.andExpect(json("message", "createUser.user.create.success"));
			awaitMail(name + "@example.com", "Your PDF Manager account");
		}
		assertEquals("2", query("select count(*) from usergroup where groupId = " + api));

		mvc.perform(post("/updateUserRest").session(admin).contentType(MediaType.APPLICATION_JSON)
				.content("{\"userName\":\"ida@example.com\",\"status\":\"INACTIVE\",\"machineLimit\":4,\"notes\":\"api\"}"))
				.andExpect(json("responseCode", "SUCCESS"));
		assertEquals("INACTIVE 4 api", query("select concat_ws(' ', status, machineLimit, notes) from user"
				+ " where userName = 'ida@example.com'"));
	}
}
