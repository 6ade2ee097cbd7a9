package com.dradeto.pdfmgr;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.servlet.Filter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.annotation.DirtiesContext;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.ContextHierarchy;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

import com.icegreen.greenmail.junit.GreenMailRule;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * Runs a test class against the application's real configuration (the XML of web.xml, with the
 * security filter chain) and a fresh copy of the schema and seed data in the MariaDB test database
 * (the settings of the surefire configuration in pom.xml). Each class gets a new context, so the
 * caches start empty, and a GreenMail server on the test mail port.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextHierarchy({
		@ContextConfiguration(name = "root", locations = { "classpath:spring/applicationContext.xml",
				"classpath:spring/security.xml" }),
		@ContextConfiguration(name = "web", locations = "classpath:spring/dispatcher-servlet.xml") })
@DirtiesContext(classMode = DirtiesContext.ClassMode.AFTER_CLASS)
public abstract class AbstractWebTest {

	public static final String MASTER = "master@pdfmgr.local";
	public static final String MASTER_PASSWORD = "Master@123";
	public static final String ADMIN = "admin@pdfmgr.local";
	public static final String ADMIN_PASSWORD = "Admin@123";

	// One SMTP server per class on mail.port (default 3125), on 127.0.0.1.
	@ClassRule
	public static final GreenMailRule MAIL = new GreenMailRule(
			new ServerSetup(Integer.parseInt(System.getProperty("mail.port", "3125")), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));

	@Autowired
	protected WebApplicationContext context;

	protected MockMvc mvc;

	// Static, so it runs before the test instance and its context are built, and the caches load
	// from the fresh schema.
	@BeforeClass
	public static void resetDatabase() throws Exception {
		String url = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/pdfmgr_test");
		try (Connection connection = DriverManager.getConnection(url, "pdfmgr", "pdfmgr");
				Statement statement = connection.createStatement()) {
			// Foreign key checks off so the tables can be dropped in any order.
			statement.execute("SET FOREIGN_KEY_CHECKS = 0");
			try (ResultSet tables = connection.getMetaData().getTables(connection.getCatalog(), null, "%", new String[] { "TABLE" })) {
				while (tables.next()) {
					// Backquoted so each table name is taken literally, including "user".
					connection.createStatement().execute("DROP TABLE `" + tables.getString("TABLE_NAME") + "`");
				}
			}
			statement.execute("SET FOREIGN_KEY_CHECKS = 1");
			// Recreates the tables and the seed rows, including the master and admin accounts used
			// by the tests.
			ScriptUtils.executeSqlScript(connection, new ClassPathResource("db/schema.sql"));
		}
		// Directories the application writes files to; any property not set falls back to
		// target/test-data/.
		for (String key : new String[] { "pdf.server.path.iyo", "pdf.server.path.plain", "pdf.server.path.preview",
				"receipt.server.path", "invoice.server.path" }) {
			new File(System.getProperty(key, "target/test-data/")).mkdirs();
		}
	}

	@Before
	public void setUpMockMvc() {
		Filter security = context.getBean("springSecurityFilterChain", Filter.class);
		// MockMvc applies no filters unless given, so without this the login and role checks would
		// not run.
		mvc = MockMvcBuilders.webAppContextSetup(context).addFilters(security).build();
	}

	/** Signs in through the login form and answers the signed-in session. */
	protected MockHttpSession login(String username, String password) throws Exception {
		// The login request's session; it carries the security context for later requests.
		MockHttpSession session = (MockHttpSession) mvc
				.perform(post("/login").param("username", username).param("password", password))
				.andReturn().getRequest().getSession();
		// Marked as not new so later requests treat it as an existing session.
		session.setNew(false);
		return session;
	}

	/** Runs SQL on the test database, for a test's own setup. */
	protected void sql(String statement) throws Exception {
		String url = System.getProperty("db.url", "jdbc:mariadb://127.0.0.1:3306/pdfmgr_test");
		try (Connection connection = DriverManager.getConnection(url, "pdfmgr", "pdfmgr")) {
			// No result is read, so this suits updates and DDL.
			connection.createStatement().execute(statement);
		}
	}
}
