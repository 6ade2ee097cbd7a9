/*
 * Drives the browser pages for devices and change requests, and the reader app's JSON endpoints,
 * through MockMvc. Each check reads the outcome back from the database with plain JDBC queries.
 * The seed step runs once for the whole class, and several tests use the same rows of user 20:
 * machines 30 to 35, request 70, and the expiry rows for pdfs 3 and 6. Reader calls go through
 * send: msg fetches a fresh token from /getToken for each call and adds the client fields, while
 * code posts a raw body with a chosen or missing token. Tests that change the same expiry rows or
 * machines can depend on each other's effects.
 */
package com.dradeto.pdfmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.RequestBuilder;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.dradeto.pdfmgr.dto.ChangeRequestDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * A user's devices and the admin's change requests in the browser; the reader app's JSON calls as it
 * makes them: a token from /getToken, then /reader/* with the client in the body.
 */
public class DeviceReaderTest extends AbstractWebTest {

	/**
	 * The getToken key for the pdfreader client; tokenAt also derives its AES key from it.
	 */
	static final String KEY = "pdfreader-key";
	/**
	 * The trailing comma lets the next fragment follow directly, so CLIENT + USER + "..." still
	 * forms one valid JSON field list once send swaps the quotes.
	 */
	static final String CLIENT = "'clientCode':'pdfreader','clientSecret':'pdfreader-secret',";
	static final String USER = "'userName':'reader@pdfmgr.local','password':'User@123','readerVersionId':'1.0',";
	/**
	 * This MAC belongs to seeded machine 31, 'Desk', which is ACTIVE, so calls carrying DESK run
	 * as that device and log 'Desk' as the machine name.
	 */
	static final String DESK = USER + "'machineDetail':{'macAddress':'AA:BB:CC:00:31'}";
	/**
	 * Message expected for any refused pdf open, whether the view limit, a zero-day expiry or a
	 * passed end date caused it.
	 */
	static final String EXPIRED = "validatePdf.pdfexpired.failure";

	/**
	 * Runs once before any test, so every test shares these rows and any changes earlier tests
	 * made to them.
	 */
	@BeforeClass
	public static void seed() throws Exception {
		// @BeforeClass methods are static but sql is an instance method, so a throwaway instance
		// is made just to call it.
		DeviceReaderTest setup = new DeviceReaderTest();
		// Order matters here: machines and pdfs are inserted first, and the updates after them
		// then fill userId and status on every row. User 10 gets machineLimit 1 and user 20 gets
		// 5. Only user 20 is in group 1, and secret.iyo is only in group 2. allowScreenshot is
		// true only for calendar.iyo, and expiryInHours is set to 1 for all pdfs.
		for (String sql : new String[] {
				"update adminconfig set systemType = 'FREE', paymentType = 'OFFLINE' where adminConfigId = 1",
				// password User@123
				"insert into `user` (userId, userName, status, roleId, machineLimit) values "
						+ "(10, 'devices@pdfmgr.local', 'ACTIVE', 2, 1), (20, 'reader@pdfmgr.local', 'ACTIVE', 2, 5)",
				"update `user` set password = '$2a$10$OnHmoh1dUkWS.wY.ScPZ.OB7StLIJmFsIY8MupM1fNDcHeiZQbSCO' where roleId = 2",
				"insert into pdfgroup (groupId, groupName, status) values (1, 'Readers', 'ACTIVE'), (2, 'Others', 'ACTIVE')",
				"insert into usergroup (groupId, userId) values (1, 20)",
				"insert into machinedetail (machineId, machineName, macAddress, status) values (30, 'Laptop1', null, 'INACTIVE'), "
						+ "(31, 'Desk', 'AA:BB:CC:00:31', 'ACTIVE'), (32, 'Pending', 'AA:BB:CC:00:32', 'PENDING'), "
						+ "(33, 'Inactive', 'AA:BB:CC:00:33', 'INACTIVE'), (34, 'Spare', null, 'INACTIVE'), (35, 'Tablet', 'AA:BB:CC:00:35', 'PENDING')",
				"update machinedetail set userId = 20, userName = 'reader@pdfmgr.local'",
				"insert into changerequest (requestId, machineId, machineName, userId, userName, status) "
						+ "values (70, 32, 'Pending', 20, 'reader@pdfmgr.local', 'PENDING')",
				"insert into uploadedpdf (uploadedpdfId, uploadedpdfName, expiryBy, expiryInDays, viewLimit, printLimit) values "
						+ "(1, 'guide.iyo', 'byDays', 5, 2, 1), (2, 'zero.iyo', 'byDays', 0, 5, 1), (3, 'hours.iyo', 'byHours', null, 5, 1), "
						+ "(4, 'calendar.iyo', 'byCalendarDate', null, 5, 1), (5, 'secret.iyo', 'byDays', 5, 5, 1), (6, 'print.iyo', 'byDays', 5, 5, 2)",
				"update uploadedpdf set status = 'ACTIVE', expiryInHours = 1, expiryInDate = now() + interval 10 day, allowScreenshot = (uploadedpdfId = 4)",
				"insert into groupuploadedpdf (groupId, uploadedpdfId) values (1, 1), (1, 2), (1, 3), (1, 4), (2, 5), (1, 6)",
				// hours.iyo was first opened 2 hours ago, when it allowed 5 hours
				"insert into userpdfexpiry (userId, uploadedPdfId, expiryStartDate, expiryEndDate, pdfOpenCount, viewLimitLeft, "
						+ "printLimitLeft, status) values (20, 3, now() - interval 2 hour, now() + interval 3 hour, 1, 4, 1, 'ACTIVE'),"
						+ "(20, 6, now(), now() + interval 5 day, 1, 4, 2, 'ACTIVE')",
				"insert into blockedsoftware (softwareName, processName) values ('Snipping Tool', 'SnippingTool.exe')" }) {
			setup.sql(sql);
		}
		// Writes the file that the download test later reads back byte for byte.
		Files.write(Paths.get(System.getProperty("pdf.server.path.iyo"), "guide.iyo"), "guide".getBytes());
	}

	@Test
	public void userAddsRequestsChangeDownloadsReaderAndDeletesDevice() throws Exception {
		// User 10 has a machine limit of 1 and no machines, so the first add succeeds and the
		// second is refused.
		MockHttpSession session = login("devices@pdfmgr.local", "User@123");
		model(get("/addNewMachine").session(session), "addMachine");
		mvc.perform(post("/addMachineDetail").session(session).param("machineName", " Laptop1 ").param("description", "home"))
				.andExpect(redirectedUrl("viewAllMachines"));
		// The name was sent with spaces around it and a new machine starts INACTIVE, so this
		// checks both the trimming and the starting status.
		assertEquals("Laptop1 INACTIVE", query("select concat(machineName, ' ', status) from machinedetail where userId = 10"));
		// The machine limit is 1
		DomainResponse refused = (DomainResponse) mvc.perform(get("/addNewMachine").session(session))
				.andExpect(redirectedUrl("viewAllMachines")).andReturn().getFlashMap().get("domainResponse");
		// The refusal message comes through the redirect's flash map, not the model.
		assertEquals("addNewMachine.limit.over.failure", refused.getMessage());
		assertEquals(1, list(get("/viewAllMachines").session(session), "viewAllMachines", "machinesList").size());

		// Once the reader made it ACTIVE, a change request makes it PENDING
		String id = query("select machineId from machinedetail where userId = 10");
		// Plays the reader's part in activating the machine, since the change request below
		// expects an ACTIVE machine.
		sql("update machinedetail set status = 'ACTIVE', macAddress = 'AA:BB:CC:00:01' where machineId = " + id);
		mvc.perform(post("/createChangeRequest").session(session).param("machineId", id)).andExpect(redirectedUrl("viewAllMachines"));
		assertEquals("PENDING", query("select status from machinedetail where machineId = " + id));
		List<?> requests = list(get("/viewAllChangeRequestsUser").session(session), "viewAllChangeRequestsUser", "changeRequestList");
		// Joins the DTO's machine name with the request's stored status, so one assertion checks
		// both the listing and the new row.
		assertEquals("Laptop1 PENDING", ((ChangeRequestDTO) requests.get(0)).getMachineName() + " " + query("select status from changerequest where userId = 10"));

		byte[] reader = mvc.perform(post("/downloadReaderRequest").session(session).param("machineId", id)).andReturn().getResponse().getContentAsByteArray();
		// The download must match the stub installer byte for byte, and the next assertion checks
		// that a SUCCESS log row was written.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/reader/pdfreader-setup.bin")), reader);
		assertEquals("SUCCESS", query("select response from downloadreaderlog where userId = 10 and machineId = " + id));

		mvc.perform(post("/deleteMachine").session(session).param("machineId", id)).andExpect(redirectedUrl("viewAllMachines"));
		// Deleting only sets status DELETE; the row stays, but the list after it shows deleted
		// machines are hidden.
		assertEquals("DELETE", query("select status from machinedetail where machineId = " + id));
		assertEquals(0, list(get("/viewAllMachines").session(session), "viewAllMachines", "machinesList").size());
	}

	@Test
	public void adminApprovesChangeRequestAndReaderRegistersAgain() throws Exception {
		MockHttpSession session = login(ADMIN, ADMIN_PASSWORD);
		List<?> requests = list(get("/viewAllChangeRequests").session(session), "viewAllChangeRequests", "changeRequestList");
		// Request 70 comes from the seed, for machine 32 'Pending' of user 20.
		assertTrue(requests.stream().anyMatch(request -> ((ChangeRequestDTO) request).getRequestId() == 70));
		Map<String, Object> model = model(post("/viewChangeRequest").session(session).param("requestId", "70"), "viewChangeRequest");
		assertEquals("Pending", ((ChangeRequestDTO) model.get("changeRequest")).getMachineName());
		assertEquals(List.of("PENDING", "APPROVED"), model.get("statusList"));
		mvc.perform(post("/updateChangeRequest").session(session).param("requestId", "70").param("status", "APPROVED"))
				.andExpect(redirectedUrl("viewAllChangeRequests"));
		// Approval moves the machine to INACTIVE, not ACTIVE, which is why the reader has to
		// register again.
		assertEquals("APPROVED INACTIVE", query("select concat(r.status, ' ', m.status) from changerequest r join machinedetail m using (machineId) where requestId = 70"));
		// The reader registers by the machine's name with a new MAC; the next query shows that
		// machine 32 takes that MAC and becomes ACTIVE.
		assertEquals("updateMachineDetail.success", msg("/reader/registerReader", USER + "'machineDetail':{'machineName':'Pending','macAddress':'AA:BB:CC:00:42'}"));
		assertEquals("ACTIVE AA:BB:CC:00:42", query("select concat(status, ' ', macAddress) from machinedetail where machineId = 32"));
	}

	@Test
	public void getTokenAnswersTokenOfTheGivenKey() throws Exception {
		assertEquals("validateReader.device.active", msg("/reader/validateReader", DESK));
		// A token made from a key other than pdfreader's is rejected even though the client fields
		// are correct.
		assertEquals("INVALID_AUTH_TOKEN", code("/reader/validateReader", CLIENT + DESK, token("other-key")));
	}

	@Test
	public void readerRegistersDeviceByNameAndAuthenticates() throws Exception {
		String laptop = USER + "'machineDetail':{'machineName':'Laptop1','macAddress':'AA:BB:CC:00:30'}";
		// Machine 30 was seeded with no MAC and INACTIVE; registering by name fills the MAC and
		// activates it.
		JsonNode registered = send("/reader/registerReader", CLIENT + laptop, token(KEY));
		assertEquals("updateMachineDetail.success", registered.get("message").asText());
		// blockedSoftwares maps each software name to its process name, taken from the seeded
		// blockedsoftware row.
		assertEquals("SnippingTool.exe", registered.get("blockedSoftwares").get("Snipping Tool").asText());
		assertEquals("ACTIVE AA:BB:CC:00:30", query("select concat(status, ' ', macAddress) from machinedetail where machineId = 30"));
		assertEquals("updateMachineDetail.success", msg("/reader/readerAuthRequest", laptop));
		assertEquals("userAuth.failure", msg("/reader/readerAuthRequest", laptop.replace("User@123", "wrong")));
		// Three READER_OPEN rows for Laptop1: the registration, the successful auth and the failed
		// one, in activityId order.
		assertEquals("SUCCESS,SUCCESS,FAILURE", query("select group_concat(responseCode order by activityId) from pdfreaderactivity "
				+ "where machineName = 'Laptop1' and activityCode = 'READER_OPEN'"));
	}

	@Test
	public void validateReaderTellsDeviceStatusByMacAddress() throws Exception {
		assertEquals("validateReader.device.active", msg("/reader/validateReader", DESK));
		// Only the MAC changes between calls: 33 is INACTIVE, 35 PENDING and 99 matches no
		// machine.
		assertEquals("validateReader.device.inactive", msg("/reader/validateReader", DESK.replace(":31", ":33")));
		assertEquals("validateReader.device.pending", msg("/reader/validateReader", DESK.replace(":31", ":35")));
		assertEquals("validateReader.device.notfound", msg("/reader/validateReader", DESK.replace(":31", ":99")));
	}

	@Test
	public void pdfAuthRequestAllowsGroupPdfsAndTellsScreenshots() throws Exception {
		// calendar.iyo is the only pdf with allowScreenshot, hence "printscreen.allow".
		assertEquals("validatePdf.allow.printscreen.allow.success", msg("/reader/pdfAuthRequest", pdf("calendar.iyo")));
		// The first open creates the expiry row: a view limit of 5 minus this open leaves 4.
		assertEquals("4", expiry(4, "viewLimitLeft"));
		assertEquals("validatePdf.pdf.notpermission.failure", msg("/reader/pdfAuthRequest", pdf("secret.iyo")));
		// Both opens are logged under the device found from the MAC, 'Desk'; secret.iyo is refused
		// because user 20 is not in group 2.
		assertEquals("Desk SUCCESS,Desk FAILURE", query("select group_concat(concat(machineName, ' ', responseCode) order by activityId) "
				+ "from pdfreaderactivity where activityCode = 'PDF_OPEN' and pdfName in ('calendar.iyo', 'secret.iyo')"));
	}

	@Test
	public void printLimitAuthCountsPrintsUpToTheLimit() throws Exception {
		// The seeded row for print.iyo starts with printLimitLeft 2, so the counts go 2 to 1 to 0,
		// and the third print is refused.
		for (String result : new String[] { "success", "success", "failure" }) {
			assertEquals("checkPrintLimit.pdf.limit." + result, msg("/reader/printLimitAuthUrl", pdf("print.iyo")));
		}
		assertEquals("0", expiry(6, "printLimitLeft"));
	}

	@Test
	public void filesListGivesDownloadAddressesOfTheUsersPdfs() throws Exception {
		// The reader sends an empty machineDetail object here.
		String files = send("/reader/getFilesList", CLIENT + USER + "'machineDetail':{}", token(KEY)).get("fileNames").toString();
		// Only the user's own password opens the list
		JsonNode refused = send("/reader/getFilesList", CLIENT + USER.replace("User@123", "wrong") + "'machineDetail':{}", token(KEY));
		assertEquals("userAuth.failure", refused.get("message").asText());
		// A failed sign-in returns a null fileNames, not an empty list.
		assertTrue(refused.get("fileNames").isNull());
		// Entries are the configured download URL followed by the file name, and only pdfs from
		// the user's groups appear.
		assertTrue(files.contains(BeanFactory.getProperty("local.server.download.url") + "guide.iyo") && !files.contains("secret.iyo"));
		// Sent with no token or client fields, and it still returns the file written in seed.
		byte[] file = mvc.perform(get("/reader/download-file").param("filename", "guide.iyo")).andReturn().getResponse().getContentAsByteArray();
		assertArrayEquals("guide".getBytes(), file);
	}

	@Test
	public void clientFilterRefusesUnknownClientWrongSecretAndMissingOrStaleToken() throws Exception {
		String spare = USER + "'machineDetail':{'machineName':'Spare','macAddress':'AA:BB:CC:00:34'}";
		String token = token(KEY);
		// Both an unknown clientCode and a wrong secret for a known client return INVALID_CLIENT,
		// even with a valid token.
		assertEquals("INVALID_CLIENT", code("/reader/registerReader", CLIENT.replace("'pdfreader'", "'nobody'") + spare, token));
		assertEquals("INVALID_CLIENT", code("/reader/registerReader", CLIENT.replace("pdfreader-secret", "wrong") + spare, token));
		assertEquals("INVALID_AUTH_TOKEN", code("/reader/registerReader", CLIENT + spare, null));
		// One minute older than the timeBuffer property, so the token falls outside that window
		// and is rejected as INVALID_AUTH_TOKEN.
		long stale = System.currentTimeMillis() - Long.parseLong(BeanFactory.getProperty("timeBuffer")) - 60000;
		assertEquals("INVALID_AUTH_TOKEN", code("/reader/registerReader", CLIENT + spare, tokenAt(stale)));
		// Machine 34 stays INACTIVE with no activity rows, so none of the four refused calls
		// registered it or logged anything.
		assertEquals("INACTIVE 0", query("select concat(status, ' ', (select count(*) from pdfreaderactivity where machineName = 'Spare')) "
				+ "from machinedetail where machineId = 34"));
	}

	@Test
	public void expiryAndViewLimitBranches() throws Exception {
		// View limit 2, counted per user: the third open is refused
		for (String result : new String[] { "validatePdf.allow.printscreen.deny.success", "validatePdf.allow.printscreen.deny.success", EXPIRED }) {
			assertEquals(result, msg("/reader/pdfAuthRequest", pdf("guide.iyo")));
		}
		// After two successful opens the counters are 2 opens and 0 views left; the refused third
		// open also made the row INACTIVE.
		assertEquals("2 0 INACTIVE", expiry(1, "concat(pdfOpenCount, ' ', viewLimitLeft, ' ', status)"));
		// 0 days: expired at the first open
		assertEquals(EXPIRED, msg("/reader/pdfAuthRequest", pdf("zero.iyo")));
		// zero.iyo has expiryInDays 0, so its end date has already passed at the first open.
		assertEquals("INACTIVE", expiry(2, "status"));
		// Now 1 hour from a first open 2 hours ago: the end date moves back and the pdf has expired
		assertEquals(EXPIRED, msg("/reader/pdfAuthRequest", pdf("hours.iyo")));
		// The seeded start is now minus 2 hours; with expiryInHours now 1, the end becomes now
		// minus 1 hour, so the comparison gives 1.
		assertEquals("1 INACTIVE", expiry(3, "concat(expiryEndDate < now(), ' ', status)"));
	}

	/**
	 * Fails unless the request renders the given view, then returns that view's model.
	 */
	private Map<String, Object> model(RequestBuilder request, String viewName) throws Exception {
		return mvc.perform(request).andExpect(view().name(viewName)).andReturn().getModelAndView().getModel();
	}

	private List<?> list(RequestBuilder request, String viewName, String attribute) throws Exception {
		return (List<?>) model(request, viewName).get(attribute);
	}

	/**
	 * For example, pdf("guide.iyo") gives DESK followed by ,'pdfName':'guide.iyo', a field list as
	 * Desk for user 20.
	 */
	private static String pdf(String name) {
		return DESK + ",'pdfName':'" + name + "'";
	}

	private static String expiry(int pdfId, String column) throws Exception {
		// Always reads user 20's row; column may be any SQL expression, such as a concat of
		// several columns.
		return query("select " + column + " from userpdfexpiry where userId = 20 and uploadedPdfId = " + pdfId);
	}

	private static String query(String select) throws Exception {
		// Opens a new connection for each query, so it sees rows committed by the app and by sql.
		try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"), "pdfmgr", "pdfmgr");
				ResultSet rs = connection.createStatement().executeQuery(select)) {
			// Returns only the first column of the first row, or null when there are no rows.
			return rs.next() ? rs.getString(1) : null;
		}
	}

	private String token(String clientKey) throws Exception {
		// The response body is the token itself, used as-is for the authToken header.
		return mvc.perform(post("/getToken").contentType(MediaType.APPLICATION_JSON).content("{\"clientkey\":\"" + clientKey + "\"}"))
				.andReturn().getResponse().getContentAsString();
	}

	/** A token of the pdfreader key made at the given time, in the format AESCryptoUtils documents (zero IV). */
	private static String tokenAt(long time) throws Exception {
		// GCM with a 128-bit tag adds 16 bytes to the 8-byte timestamp, giving 24 bytes.
		Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The AES-128 key is the first 16 bytes of the SHA-256 digest of KEY.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(KEY.getBytes()), 16), "AES"),
				new GCMParameterSpec(128, new byte[12]));
		// 12 IV bytes plus 24 cipher bytes give 36, which is why the buffer is sized 36.
		byte[] token = ByteBuffer.allocate(36).put(new byte[12]).put(cipher.doFinal(ByteBuffer.allocate(8).putLong(time).array())).array();
		return Base64.getUrlEncoder().withoutPadding().encodeToString(token);
	}

	private String msg(String path, String fields) throws Exception {
		// Adds the client fields and a fresh token from KEY, then returns only the message.
		return send(path, CLIENT + fields, token(KEY)).get("message").asText();
	}

	private String code(String path, String body, String token) throws Exception {
		return send(path, body, token).get("responseCode").asText();
	}

	/** Posts the fields (quoted with ') as a JSON object, with the authToken header when given. */
	private JsonNode send(String path, String fields, String token) throws Exception {
		// Quotes are swapped so fields can be written with single quotes; a value that contains an
		// apostrophe would therefore break the JSON.
		MockHttpServletRequestBuilder request = post(path).contentType(MediaType.APPLICATION_JSON).content("{" + fields.replace('\'', '"') + "}");
		// A null token sends no authToken header at all, which the client filter test relies on.
		if (token != null) {
			request.header("authToken", token);
		}
		return new ObjectMapper().readTree(mvc.perform(request).andReturn().getResponse().getContentAsString());
	}
}
