/*
 * Integration tests for the master admin's and the admin's configuration pages, the cache refresh,
 * and the conversions between display labels and enum names. They drive the real controllers
 * through MockMvc and check the stored rows with direct SQL. All tests of the class share one
 * database, which is reset once per class, so rows one test writes are visible to the tests that
 * run after it. Flash messages are read by requesting the redirect target with the same session.
 */
package com.dradeto.pdfmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.hamcrest.CoreMatchers.not;
import static org.hamcrest.CoreMatchers.nullValue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.model;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockHttpSession;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.ConfigService;

/** The master admin's and the admin's configuration pages, the cache refresh and the label conversions. */
public class ConfigTest extends AbstractWebTest {

	/**
	 * Used only by the label conversion test.
	 */
	@Autowired
	private ConfigService configService;

	/**
	 * Read directly to see what the refresh left in the user and PDF caches.
	 */
	@Autowired
	private CacheService cache;

	@Test
	public void masterAdminCreatesThenEditsMasterConfig() throws Exception {
		MockHttpSession session = login(MASTER, MASTER_PASSWORD);
		// In the freshly reset database no master config exists yet, so the dashboard model holds
		// null.
		mvc.perform(get("/masterAdminDashboard").session(session)).andExpect(model().attribute("masterConfig", nullValue()));
		mvc.perform(get("/addMasterConfig").session(session)).andExpect(view().name("addMasterAdminConfig"));

		mvc.perform(post("/createMasterConfig").session(session).param("subscriberCount", "5").param("subscriberCost", "2.5"))
				.andExpect(redirectedUrl("/masterAdminDashboard"));
		// Both values live in row masterConfigId 1; row() trims a trailing ".0", so "2.5" stays
		// "2.5" and "5.0" would read as "5".
		assertEquals("5 2.5", row("select subscriberCount, subscriberCost from masterconfig where masterConfigId = 1"));
		// Opening the redirect target in the same session carries over the flash domainResponse
		// that the post set.
		Map<String, Object> model = page(session, "/masterAdminDashboard", "masterAdminDashboard");
		assertEquals("createMasterAdminConfig.success", ((DomainResponse) model.get("domainResponse")).getMessage());
		assertEquals(Integer.valueOf(5), ((MasterConfigDTO) model.get("masterConfig")).getSubscriberCount());

		// The edit overwrites the same row 1 rather than adding a second one.
		mvc.perform(post("/editMasterConfig").session(session).param("subscriberCount", "7").param("subscriberCost", "3"))
				.andExpect(redirectedUrl("/masterAdminDashboard"));
		assertEquals("7 3", row("select subscriberCount, subscriberCost from masterconfig where masterConfigId = 1"));
		model = page(session, "/masterAdminDashboard", "masterAdminDashboard");
		assertEquals("editMasterAdminConfig.success", ((DomainResponse) model.get("domainResponse")).getMessage());
		assertEquals(Integer.valueOf(7), ((MasterConfigDTO) model.get("masterConfig")).getSubscriberCount());
	}

	@Test
	public void adminCreatesSystemConfigThenReachesDashboardAndChangesRegistration() throws Exception {
		MockHttpSession session = login(ADMIN, ADMIN_PASSWORD);
		// With no admin config yet, the admin dashboard sends the admin to the system config page.
		mvc.perform(get("/adminDashboard").session(session)).andExpect(redirectedUrl("/systemAdminDashboard"));
		// The form offers display labels, not the enum names that get stored.
		mvc.perform(get("/addAdminConfig").session(session)).andExpect(view().name("addSystemAdminConfig"))
				.andExpect(model().attribute("paymentTypeList", Arrays.asList("Bank Transfer", "Online Payment", "Both")))
				.andExpect(model().attribute("registerationTypeList", Arrays.asList("By Admin", "Through Homepage", "Both")));

		mvc.perform(post("/createAdminConfig").session(session).param("systemType", "PAID").param("paymentType", "Bank Transfer")
				.param("registerationType", "By Admin").param("feeAmount", "10").param("feeDay", "5"))
				.andExpect(redirectedUrl("/systemAdminDashboard"));
		// The labels are stored as enum names: "Bank Transfer" becomes OFFLINE and "By Admin"
		// becomes ADMIN.
		assertEquals("PAID OFFLINE ADMIN 10 5",
				row("select systemType, paymentType, registerationType, feeAmount, feeDay from adminconfig where adminConfigId = 1"));
		Map<String, Object> model = page(session, "/systemAdminDashboard", "systemAdminDashboard");
		assertEquals("createAdminConfig.success", ((DomainResponse) model.get("domainResponse")).getMessage());
		AdminConfigDTO shown = (AdminConfigDTO) model.get("adminConfig");
		// The dashboard converts the stored names back to labels.
		assertEquals("Bank Transfer By Admin", shown.getPaymentType() + " " + shown.getRegisterationType());

		// Once the config exists, /home routes the admin to the dashboard and it renders.
		mvc.perform(get("/home").session(session)).andExpect(redirectedUrl("/adminDashboard"));
		mvc.perform(get("/adminDashboard").session(session)).andExpect(view().name("adminDashboard"));

		// Only registerationType is posted; 1199 shows that paymentType keeps its earlier OFFLINE.
		mvc.perform(post("/updateAdminConfig").session(session).param("registerationType", "Through Homepage"))
				.andExpect(redirectedUrl("/systemAdminDashboard"));
		assertEquals("USER OFFLINE", row("select registerationType, paymentType from adminconfig where adminConfigId = 1"));
		model = page(session, "/systemAdminDashboard", "systemAdminDashboard");
		// Only the response code is checked here, not the message key.
		assertEquals("SUCCESS", ((DomainResponse) model.get("domainResponse")).getResponseCode());
		assertEquals("Through Homepage", ((AdminConfigDTO) model.get("adminConfig")).getRegisterationType());
		// The login page (a new visitor) offers registration
		mvc.perform(get("/login")).andExpect(model().attribute("registrationMode", "USER"));
	}

	@Test
	public void refreshCacheShowsChangeMadeInDatabase() throws Exception {
		MockHttpSession session = login(MASTER, MASTER_PASSWORD);
		// The first /login loads the admin config into the cache.
		mvc.perform(get("/login"));
		// Direct SQL bypasses the application, so the cached config goes stale and the next page
		// still shows the old mode.
		sql("update adminconfig set registerationType = 'BOTH' where adminConfigId = 1");
		mvc.perform(get("/login")).andExpect(model().attribute("registrationMode", not("BOTH")));

		// The refresh reloads from the database, which makes the change visible.
		mvc.perform(get("/refresh-cache").session(session)).andExpect(content().string("Cache refresh completed succssfully."));
		mvc.perform(get("/login")).andExpect(model().attribute("registrationMode", "BOTH"));

		// Users and PDFs that failed to load are not kept: once the database is back they load
		sql("rename table `user` to user_away, uploadedpdf to uploadedpdf_away");
		// finally restores the table names even when an assertion fails, so the tests that follow
		// find the tables.
		try {
			mvc.perform(get("/refresh-cache").session(session));
			// A failed load leaves null, not the previous or an empty collection.
			assertNull(cache.getUsers());
			assertNull(cache.getPdfs());
		} finally {
			sql("rename table user_away to `user`, uploadedpdf_away to uploadedpdf");
		}
		// No refresh runs between the restore and these checks, so the getters themselves load the
		// data; the users map is keyed by login.
		assertNotNull(cache.getUsers().get(ADMIN));
		assertNotNull(cache.getPdfs());
	}

	@Test
	public void labelsAndEnumNamesConvert() {
		// The four arrays are read by the same index: at i = 3 the wrong case "by admin" and the
		// unknown "Cash" both give null, and at i = 4 null gives null.
		String[] labels = { "By Admin", "Through Homepage", "Both", "by admin", null };
		String[] registrationNames = { "ADMIN", "USER", "BOTH", null, null };
		String[] payLabels = { "Bank Transfer", "Online Payment", "Both", "Cash", null };
		String[] paymentNames = { "OFFLINE", "ONLINE", "BOTH", null, null };
		for (int i = 0; i < labels.length; i++) {
			assertEquals(registrationNames[i], configService.getRegisterationTypeEnumKey(labels[i]));
			assertEquals(paymentNames[i], configService.getPaymentEnumKey(payLabels[i]));
		}
		// The first three enum names convert back to their labels, which closes the round trip.
		assertArrayEquals(new String[] { "By Admin", "Through Homepage", "Both" }, Arrays.stream(registrationNames).limit(3)
				.map(configService::getRegisterationTypeEnumValue).toArray());
		assertArrayEquals(new String[] { "Bank Transfer", "Online Payment", "Both" }, Arrays.stream(paymentNames).limit(3)
				.map(configService::getPaymentEnumValue).toArray());
		// The value lookups take enum names, so passing a label such as "Through Homepage" or an
		// unknown name gives null.
		assertNull(configService.getRegisterationTypeEnumValue("Through Homepage"));
		assertNull(configService.getRegisterationTypeEnumValue(null));
		assertNull(configService.getPaymentEnumValue("CASH"));
		assertNull(configService.getPaymentEnumValue(null));
	}

	/** Opens a page of the signed-in session and answers its model. */
	private Map<String, Object> page(MockHttpSession session, String url, String viewName) throws Exception {
		// Asserts the view name before returning the model, so a redirect or a wrong page fails
		// here.
		return mvc.perform(get(url).session(session)).andExpect(view().name(viewName)).andReturn().getModelAndView().getModel();
	}

	/** The columns of the first row of a query, joined by spaces (numbers without a trailing ".0"). */
	private String row(String query) throws Exception {
		// Uses the same default URL and credentials as AbstractWebTest.
		String url = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/pdfmgr_test");
		try (Connection connection = DriverManager.getConnection(url, "pdfmgr", "pdfmgr");
				ResultSet rs = connection.createStatement().executeQuery(query)) {
			// The result of next() is not checked; with no row, the getString call below throws
			// SQLException.
			rs.next();
			StringBuilder sb = new StringBuilder();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// String.valueOf turns a SQL NULL into "null"; for example "10.0" becomes "10",
				// but "3.00" stays unchanged.
				sb.append(i > 1 ? " " : "").append(String.valueOf(rs.getString(i)).replaceAll("\\.0$", ""));
			}
			return sb.toString();
		}
	}
}
