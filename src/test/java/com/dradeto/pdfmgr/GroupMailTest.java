package com.dradeto.pdfmgr;

import static org.hamcrest.CoreMatchers.allOf;
import static org.hamcrest.CoreMatchers.containsString;
import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.hasItems;
import static org.hamcrest.CoreMatchers.is;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.hamcrest.MatcherAssert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.flash;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import javax.mail.internet.MimeMessage;

import com.dradeto.pdfmgr.dto.EmailTemplateDTO;
import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;

/** Groups and their mail, the mail templates, and resending the mails that failed. */
public class GroupMailTest extends AbstractAdminTest {

	@Test
	public void adminManagesGroupsAndMailsTheActiveMembers() throws Exception {
		MockHttpSession admin = admin();
		mvc.perform(get("/addGroup").session(admin)).andExpect(view().name("addGroup"))
				.andExpect(model().attribute("statusList", hasItems("ACTIVE", "INACTIVE")));
		createGroup(admin, "Alpha");
		createGroup(admin, "Beta");
		mvc.perform(get("/viewAllGroups").session(admin)).andExpect(view().name("viewAllGroups"))
				.andExpect(model().attribute("groupList", hasItems(having(GroupDTO::getGroupName, is("Alpha")),
						having(GroupDTO::getGroupName, is("Beta")))));
		mvc.perform(post("/checkGroupName").session(admin).contentType(MediaType.APPLICATION_JSON).content("groupName=Alpha"))
				.andExpect(json("responseCode", "FAILURE"));
		mvc.perform(post("/checkGroupName").session(admin).contentType(MediaType.APPLICATION_JSON).content("groupName=Gamma"))
				.andExpect(json("responseCode", "SUCCESS"));

		mvc.perform(post("/viewGroup").session(admin).param("groupName", "Beta")).andExpect(view().name("viewGroup"))
				.andExpect(model().attribute("group", having(GroupDTO::getGroupName, is("Beta"))));
		String beta = query("select groupId from pdfgroup where groupName = 'Beta'");
		mvc.perform(post("/updateGroup").session(admin).param("groupId", beta).param("groupName", "Beta")
				.param("description", "Second team").param("status", "INACTIVE")).andExpect(redirectedUrl("viewAllGroups"));
		assertEquals("Second team INACTIVE", query("select concat_ws(' ', description, status) from pdfgroup where groupId = " + beta));

		createUser(admin, "ivy@example.com", "Ivy@1234", "Alpha");
		createUser(admin, "jay@example.com", "Jay@1234", "Alpha", "Beta");
		createUser(admin, "kim@example.com", "Kim@1234", "Alpha");
		awaitMail("kim@example.com", "Your PDF Manager account");
		mvc.perform(post("/updateUser").session(admin).param("userName", "kim@example.com").param("status", "INACTIVE"));

		mvc.perform(post("/viewGroupToSendEmail").session(admin).param("groupName", "Alpha"))
				.andExpect(view().name("viewGroupToSendEmail")).andExpect(model().attribute("group", having(GroupDTO::getGroupName, is("Alpha"))));
		String alpha = query("select groupId from pdfgroup where groupName = 'Alpha'");
		mvc.perform(post("/sendGroupEmail").session(admin).param("groupId", alpha).param("groupName", "Alpha")
				.param("emailSubject", "Alpha news").param("emailBody", "<b>Meeting</b> at noon"))
				.andExpect(redirectedUrl("viewAllGroups"))
				.andExpect(flash().attribute("domainResponse", having(DomainResponse::getResponseCode, is("SUCCESS"))));
		assertThat(body(awaitMail("ivy@example.com", "Alpha news")), containsString("<b>Meeting</b>"));
		awaitMail("jay@example.com", "Alpha news");
		MimeMessage[] kims = MAIL.getManagers().getImapHostManager()
				.getInbox(MAIL.getUserManager().getUserByEmail("kim@example.com")).getMessages().stream()
				.map(m -> m.getMimeMessage()).toArray(MimeMessage[]::new);
		for (MimeMessage kim : kims) {
			assertTrue(!"Alpha news".equals(kim.getSubject()));
		}
		assertEquals("1", query("select count(*) from email where subject = 'Alpha news'"));
		assertThat(query("select emailBcc from email where subject = 'Alpha news'"),
				allOf(containsString("ivy@example.com"), containsString("jay@example.com"), not(containsString("kim@"))));
	}

	@Test
	public void nextMailOfAnEditedTemplateUsesTheNewText() throws Exception {
		MockHttpSession admin = admin();
		mvc.perform(get("/viewAllTemplates").session(admin)).andExpect(view().name("viewAllTemplates"))
				.andExpect(model().attribute("emailTemplatesList", hasItems(having(EmailTemplateDTO::getTemplateName, is("New Password")),
						having(EmailTemplateDTO::getTemplateName, is("Add User")))));
		mvc.perform(post("/viewTemplate").session(admin).param("templateName", "New Password"))
				.andExpect(view().name("viewTemplate"))
				.andExpect(model().attribute("emailTemplate", having(EmailTemplateDTO::getTemplateText, containsString("{1}"))));
		mvc.perform(post("/updateTemplate").session(admin).param("templateName", "New Password")
				.param("templateText", "Changed text for {0}: {1}")).andExpect(redirectedUrl("viewAllTemplates"));

		createGroup(admin, "Delta");
		createUser(admin, "lee@example.com", "Lee@1234", "Delta");
		mvc.perform(post("/updateUserNewPassword").session(admin).param("userName", "lee@example.com")
				.param("password", "Lee@new1"));
		assertThat(body(awaitMail("lee@example.com", "Your new PDF Manager password")),
				containsString("Changed text for lee@example.com: Lee@new1"));
	}

	@Test
	public void mailFailedWhileServerWasDownIsSentBySendFailedEmails() throws Exception {
		MockHttpSession admin = admin();
		createGroup(admin, "Omega");
		createUser(admin, "mia@example.com", "Mia@1234", "Omega");
		awaitMail("mia@example.com", "Your PDF Manager account");
		String omega = query("select groupId from pdfgroup where groupName = 'Omega'");
		MAIL.stop();
		try {
			mvc.perform(post("/sendGroupEmail").session(admin).param("groupId", omega).param("groupName", "Omega")
					.param("emailSubject", "Omega news").param("emailBody", "Sent late"))
					.andExpect(flash().attribute("domainResponse", having(DomainResponse::getResponseCode, is("FAILURE"))));
			assertEquals("FAILURE", query("select status from email where subject = 'Omega news'"));
		} finally {
			MAIL.start();
		}
		mvc.perform(get("/sendFailedEmails").session(admin)).andExpect(content().string("true"));
		assertEquals("SUCCESS", query("select status from email where subject = 'Omega news'"));
		assertThat(body(awaitMail("mia@example.com", "Omega news")), containsString("Sent late"));
	}
}
