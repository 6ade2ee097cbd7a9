/*
 * Covers PDFs end to end: the admin's upload through /createPdf, the stored .iyo file and its
 * database rows, the admin list, editing and deleting, download and preview, and one user's
 * filtered list. Every test signs in through admin(), which also saves a FREE configuration, and
 * uploads with upload(), which builds a PDF-like body and an optional preview. The assertions read
 * the database directly through one() and sql(), and read files from directories named by system
 * properties. The encryption test rebuilds the key from the configured password to open the .iyo
 * file and compare its content with the uploaded bytes.
 */
package com.dradeto.pdfmgr;

import static org.hamcrest.CoreMatchers.containsString;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.MvcResult;
import org.springframework.web.util.NestedServletException;

import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.encrypt.WrapperDocument;

/** PDFs: upload into the encrypted .iyo file, the admin's list, change and delete, download and preview, the user's list. */
public class PdfTest extends AbstractWebTest {

	/**
	 * Expiry dates well after and well before any test run, so an upload is current or lapsed
	 * without ambiguity.
	 */
	private static final String FUTURE = "2099-12-31";
	private static final String PAST = "2020-01-01";

	@Before
	public void groups() throws Exception {
		// "insert ignore" lets the same three groups (101 Alpha, 102 Beta, 103 Gamma) be inserted
		// before every test without failing on duplicate ids.
		sql("insert ignore into pdfgroup (groupId, groupName, status) values (101, 'Alpha', 'ACTIVE'), (102, 'Beta', 'ACTIVE'), (103, 'Gamma', 'ACTIVE')");
	}

	@Test
	public void uploadWritesEncryptedIyoFileAndPreview() throws Exception {
		MockHttpSession admin = admin();
		byte[] pdf = upload(admin, "manual.pdf", "Alpha", FUTURE, true);

		// concat_ws joins the fields with '|'. Adding 0 turns the two flags into 1 or 0. Expected:
		// ACTIVE, view limit 5, print limit 2 as upload posts them, screenshot and preview both
		// set, the preview renamed from "manual-p.pdf" to "manual-preview.pdf", and group Alpha,
		// id 101.
		assertEquals("ACTIVE|5|2|1|1|manual-preview.pdf|101", one("select concat_ws('|', p.status, viewLimit, printLimit, allowScreenshot + 0, preview + 0, previewPdfName, g.groupId)"
				+ " from uploadedpdf p join groupuploadedpdf g on g.uploadedpdfId = p.uploadedpdfId where uploadedpdfName = 'manual.iyo'"));
		Path iyo = Paths.get(System.getProperty("pdf.server.path.iyo"), "manual.iyo");
		// The size is stored as text, the byte count followed by " Bytes", and must match the file
		// on disk.
		assertEquals(Files.size(iyo) + " Bytes", one("select fileSize from uploadedpdf where uploadedpdfName = 'manual.iyo'"));
		assertArrayEquals("manual preview".getBytes(), Files.readAllBytes(Paths.get(System.getProperty("pdf.server.path.preview"), "manual-preview.pdf")));

		byte[] file = Files.readAllBytes(iyo);
		// File layout as read here: bytes 0–15 are the salt, bytes 16–31 are the IV, and the rest
		// is AES-CBC ciphertext. The key comes from PBKDF2-HMAC-SHA256 over the configured
		// password, with 65536 iterations and 256 bits.
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256")
				.generateSecret(new PBEKeySpec(BeanFactory.getProperty("pdf.encryption.password").toCharArray(), Arrays.copyOfRange(file, 0, 16), 65536, 256)).getEncoded();
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOfRange(file, 16, 32)));
		// The plaintext is a Java-serialized WrapperDocument whose document bytes are
		// zlib-deflated; InflaterInputStream restores them for comparison with the upload.
		WrapperDocument document = (WrapperDocument) new ObjectInputStream(
				new ByteArrayInputStream(cipher.doFinal(file, 32, file.length - 32))).readObject();
		assertEquals("manual.iyo", document.getPdfName());
		assertEquals(one("select uniquePdfId from uploadedpdf where uploadedpdfName = 'manual.iyo'"), document.getUniquePdfId());
		assertArrayEquals(pdf, new InflaterInputStream(new ByteArrayInputStream(document.getDocInBytes())).readAllBytes());

		// The name check reports FAILURE for manual.pdf, already stored as manual.iyo, and SUCCESS
		// for a name not yet used.
		mvc.perform(post("/checkPdfName").session(admin).contentType(MediaType.APPLICATION_JSON).content("uploadedpdfName=manual.pdf"))
				.andExpect(content().string(containsString("\"responseCode\":\"FAILURE\"")));
		mvc.perform(post("/checkPdfName").session(admin).contentType(MediaType.APPLICATION_JSON).content("uploadedpdfName=other.pdf"))
				.andExpect(content().string(containsString("\"responseCode\":\"SUCCESS\"")));
	}

	@Test
	public void adminListShowsEveryPdfWithGroupsSizeAndStatus() throws Exception {
		MockHttpSession admin = admin();
		upload(admin, "current.pdf", "Alpha", FUTURE, false);
		upload(admin, "lapsed.pdf", "Beta", PAST, true);

		Map<String, UploadedPdfDTO> pdfs = pdfList(mvc.perform(get("/viewAllPdfs").session(admin)).andExpect(view().name("viewAllPdfs")).andReturn());
		UploadedPdfDTO current = pdfs.get("current.iyo"), lapsed = pdfs.get("lapsed.iyo");
		assertEquals("ACTIVE", current.getStatus());
		assertFalse(current.getPreview());
		assertEquals(101, (int) current.getGroupPdf().iterator().next().getGroupId());
		// The past expiry date makes the list show EXPIRED, even though the PDF was uploaded as
		// ACTIVE.
		assertEquals("EXPIRED", lapsed.getStatus());
		assertTrue(lapsed.getPreview());
		assertEquals(102, (int) lapsed.getGroupPdf().iterator().next().getGroupId());
		assertTrue(lapsed.getFileSize().endsWith("Bytes"));
	}

	@Test
	public void updateChangesPdfAndResetsUserCountsThenDeleteRemovesIt() throws Exception {
		MockHttpSession admin = admin();
		upload(admin, "edit.pdf", "Alpha", FUTURE, false);
		String id = one("select uploadedpdfId from uploadedpdf where uploadedpdfName = 'edit.iyo'");
		// A user row with no views or prints left, so that the update's reset of these counts can
		// be seen.
		sql("insert into userpdfexpiry (userId, uploadedPdfId, viewLimitLeft, printLimitLeft, status) values (2, " + id + ", 0, 0, 'ACTIVE')");

		MvcResult page = mvc.perform(post("/viewPdf").session(admin).param("ebookName", "edit.iyo")).andExpect(view().name("viewPdf")).andReturn();
		assertEquals(List.of("Alpha"), ((UploadedPdfDTO) page.getModelAndView().getModel().get("pdf")).getGroupNames());

		mvc.perform(post("/updatePdf").session(admin).param("uploadedpdfName", "edit.iyo").param("status", "INACTIVE").param("groupNames", "Beta")
				.param("viewLimit", "9").param("printLimit", "4").param("expiryBy", "byDays").param("expiryInDate", FUTURE).param("expiryInDays", "7"))
				.andExpect(redirectedUrl("viewAllPdfs"));
		// expiryInDate drops out because concat_ws skips NULL. The five fields show it cleared
		// after the switch to byDays, although a date was posted.
		assertEquals("INACTIVE|9|4|byDays|7", one("select concat_ws('|', status, viewLimit, printLimit, expiryBy, expiryInDays, expiryInDate) from uploadedpdf where uploadedpdfId = " + id));
		// The group set is replaced rather than extended: only Beta (102) remains.
		assertEquals("102", one("select group_concat(groupId) from groupuploadedpdf where uploadedpdfId = " + id));
		// The user's remaining counts follow the new limits, 9 and 4, instead of staying at 0.
		assertEquals("9|4", one("select concat(viewLimitLeft, '|', printLimitLeft) from userpdfexpiry where uploadedPdfId = " + id));

		mvc.perform(post("/updatePdf").session(admin).param("uploadedpdfName", "edit.iyo").param("status", "DELETE").param("expiryBy", "byDays"))
				.andExpect(redirectedUrl("viewAllPdfs"));
		// The two counts add up to 0 only when both the PDF row and the user's expiry row are
		// gone.
		assertEquals("0", one("select (select count(*) from uploadedpdf where uploadedpdfId = " + id + ") + (select count(*) from userpdfexpiry where uploadedPdfId = " + id + ")"));
	}

	@Test
	public void downloadAnswersIyoFileAndPreviewShowsInline() throws Exception {
		MockHttpSession admin = admin();
		upload(admin, "guide.pdf", "Alpha", FUTURE, true);

		byte[] iyo = Files.readAllBytes(Paths.get(System.getProperty("pdf.server.path.iyo"), "guide.iyo"));
		// The download returns the stored encrypted file byte for byte, as an attachment.
		byte[] download = mvc.perform(post("/download-pdf").session(admin).param("uploadedpdfName", "guide.iyo")).andExpect(status().isOk())
				.andExpect(header().string("Content-Disposition", "attachment; filename=\"guide.iyo\"")).andReturn().getResponse().getContentAsByteArray();
		assertArrayEquals(iyo, download);
		// The preview is served inline as application/pdf, unencrypted, with the bytes that upload
		// wrote.
		byte[] preview = mvc.perform(get("/preview-pdf").session(admin).param("pdfName", "guide-preview.pdf")).andExpect(status().isOk())
				.andExpect(header().string("Content-Type", "application/pdf"))
				.andExpect(header().string("Content-Disposition", "inline; filename=\"guide-preview.pdf\"")).andReturn().getResponse().getContentAsByteArray();
		assertArrayEquals("guide preview".getBytes(), preview);

		// For a missing file, the exception escapes the controller and MockMvc rethrows it wrapped
		// in NestedServletException, so no error status is returned.
		assertThrows(NestedServletException.class, () -> mvc.perform(post("/download-pdf").session(admin).param("uploadedpdfName", "missing.iyo")));
		assertThrows(NestedServletException.class, () -> mvc.perform(get("/preview-pdf").session(admin).param("pdfName", "missing.pdf")));
	}

	@Test
	public void userSeesOnlyActiveUnexpiredPdfsOfOwnGroups() throws Exception {
		MockHttpSession admin = admin();
		upload(admin, "alpha-now.pdf", "Alpha", FUTURE, true);
		upload(admin, "beta-now.pdf", "Beta", FUTURE, false);
		upload(admin, "alpha-old.pdf", "Alpha", PAST, false);
		String hash = new BCryptPasswordEncoder().encode("User@123");
		// Two plain users with roleId 2, sharing one BCrypt hash, written straight into the
		// database.
		sql("insert into `user` (userId, userName, password, firstName, lastName, emailId, status, roleId, machineLimit, viewAllPdfs, allowchangemac, createdDate)"
				+ " values (50, 'alice@pdfmgr.local', '" + hash + "', 'Alice', 'A', 'alice@pdfmgr.local', 'ACTIVE', 2, 1, 0, 0, now()),"
				+ " (51, 'gina@pdfmgr.local', '" + hash + "', 'Gina', 'G', 'gina@pdfmgr.local', 'ACTIVE', 2, 1, 0, 0, now())");
		// The first user joins Alpha (101), which has PDFs. The second joins Gamma (103), which
		// has none.
		sql("insert into usergroup (userId, groupId) values (50, 101), (51, 103)");
		// Refreshes the application's cache so that it picks up the users and groups written by
		// SQL.
		mvc.perform(get("/refresh-cache").session(admin)).andExpect(status().isOk());

		Map<String, UploadedPdfDTO> alice = pdfList(mvc.perform(get("/viewAllPdfsUser").session(login("alice@pdfmgr.local", "User@123")))
				.andExpect(view().name("viewAllPdfsUser")).andReturn());
		assertTrue(alice.get("alpha-now.iyo").getPreview());
		// The Beta PDF belongs to another group, and the old Alpha PDF has lapsed, so neither is
		// listed.
		assertFalse(alice.containsKey("beta-now.iyo"));
		assertFalse(alice.containsKey("alpha-old.iyo"));
		for (UploadedPdfDTO pdf : alice.values()) {
			assertEquals("ACTIVE", pdf.getStatus());
			assertTrue(pdf.getGroupPdf().stream().anyMatch(link -> link.getGroupId() == 101));
		}

		// a group without PDFs shows none
		MvcResult gina = mvc.perform(get("/viewAllPdfsUser").session(login("gina@pdfmgr.local", "User@123"))).andReturn();
		// With no PDFs for the group, the model has no pdfList at all; a failure message is set
		// instead.
		assertNull(gina.getModelAndView().getModel().get("pdfList"));
		assertEquals("viewAllPdfsUser.pdf.not.found.failure", ((DomainResponse) gina.getModelAndView().getModel().get("domainResponse")).getMessage());
	}

	/** Signs the admin in and saves a FREE system configuration, so the admin is not held on the dashboard. */
	private MockHttpSession admin() throws Exception {
		MockHttpSession session = login(ADMIN, ADMIN_PASSWORD);
		// The response is not checked; only the saved configuration matters to later requests.
		mvc.perform(post("/createAdminConfig").session(session).param("systemType", "FREE").param("paymentType", "Bank Transfer")
				.param("registerationType", "By Admin"));
		return session;
	}

	/** Posts the upload form as the browser does (a blank preview input sends an empty part); answers the PDF bytes. */
	private byte[] upload(MockHttpSession admin, String name, String group, String expiryDate, boolean preview) throws Exception {
		// A body that starts with a PDF header and repeats 50 times, making a few hundred bytes
		// per file.
		byte[] pdf = ("%PDF-1.4 " + name + " ").repeat(50).getBytes();
		String base = name.replace(".pdf", "");
		// Without a preview, the part has an empty file name and no bytes, like a blank file
		// input.
		MockMultipartFile previewFile = preview ? new MockMultipartFile("pdfPreviewFile", base + "-p.pdf", "application/pdf", (base + " preview").getBytes())
				: new MockMultipartFile("pdfPreviewFile", "", "application/octet-stream", new byte[0]);
		MvcResult result = mvc.perform(multipart("/createPdf").file(new MockMultipartFile("pdfFile", name, "application/pdf", pdf)).file(previewFile)
				.session(admin).param("uploadedpdfName", " " + name).param("description", name).param("groupNames", group).param("viewLimit", "5")
				.param("printLimit", "2").param("allowScreenshot", "true").param("expiryBy", "byCalendarDate").param("expiryInDate", expiryDate)
				.param("expiryInDays", "").param("expiryInHours", "")).andExpect(redirectedUrl("viewAllPdfs")).andReturn();
		// The success message arrives in the flash map of the redirect to viewAllPdfs.
		assertEquals("createPdf.pdf.create.success", ((DomainResponse) result.getFlashMap().get("domainResponse")).getMessage());
		return pdf;
	}

	@SuppressWarnings("unchecked")
	private Map<String, UploadedPdfDTO> pdfList(MvcResult result) {
		List<UploadedPdfDTO> list = (List<UploadedPdfDTO>) result.getModelAndView().getModel().get("pdfList");
		// Keyed by stored name, for example "current.iyo". Collectors.toMap throws
		// IllegalStateException if two entries share a name.
		return list.stream().collect(Collectors.toMap(UploadedPdfDTO::getUploadedpdfName, pdf -> pdf));
	}

	/** The first column of the first row of a query on the test database. */
	private String one(String query) throws Exception {
		// Opens a separate JDBC connection to db.url for each query and closes it with the result
		// set. An empty result gives null.
		try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"), "pdfmgr", "pdfmgr");
				ResultSet rows = connection.createStatement().executeQuery(query)) {
			return rows.next() ? rows.getString(1) : null;
		}
	}
}
