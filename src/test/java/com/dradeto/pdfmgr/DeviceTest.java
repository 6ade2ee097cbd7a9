package com.dradeto.pdfmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.redirectedUrl;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.view;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.RequestBuilder;

import com.dradeto.pdfmgr.dto.ChangeRequestDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

/** A user's devices in the browser, and the admin's answer to a change request. */
public class DeviceTest extends AbstractWebTest {

	static final String USER = "devices@pdfmgr.local";
	/** BCrypt of "User@123". */
	static final String USER_HASH = "$2a$10$OnHmoh1dUkWS.wY.ScPZ.OB7StLIJmFsIY8MupM1fNDcHeiZQbSCO";

	@BeforeClass
	public static void seed() throws Exception {
		DeviceTest setup = new DeviceTest();
		setup.sql("update adminconfig set systemType = 'FREE', paymentType = 'OFFLINE' where adminConfigId = 1");
		setup.sql("insert into `user` (userId, userName, password, emailId, status, roleId, machineLimit) values (10, '"
				+ USER + "', '" + USER_HASH + "', '" + USER + "', 'ACTIVE', 2, 1)");
		// Another user's device with a pending change request, for the admin
		setup.sql("insert into machinedetail (machineId, userId, userName, machineName, macAddress, status) "
				+ "values (50, 11, 'other@pdfmgr.local', 'Tablet', 'AA:00:00:00:00:50', 'PENDING')");
		setup.sql("insert into changerequest (requestId, machineId, machineName, userId, userName, status, createdDate) "
				+ "values (70, 50, 'Tablet', 11, 'other@pdfmgr.local', 'PENDING', now())");
	}

	@Test
	public void userAddsRequestsChangeDownloadsReaderAndDeletesDevice() throws Exception {
		MockHttpSession session = login(USER, "User@123");
		mvc.perform(get("/addNewMachine").session(session)).andExpect(view().name("addMachine"));
		mvc.perform(post("/addMachineDetail").session(session).param("machineName", " Laptop1 ").param("description", "home"))
				.andExpect(redirectedUrl("viewAllMachines"));
		assertEquals("Laptop1 INACTIVE", query("select concat(machineName, ' ', status) from machinedetail where userId = 10"));

		// The machine limit is 1
		DomainResponse refused = (DomainResponse) mvc.perform(get("/addNewMachine").session(session))
				.andExpect(redirectedUrl("viewAllMachines")).andReturn().getFlashMap().get("domainResponse");
		assertEquals("addNewMachine.limit.over.failure", refused.getMessage());
		assertEquals(1, ((List<?>) model(get("/viewAllMachines").session(session), "viewAllMachines").get("machinesList")).size());
		String machineId = query("select machineId from machinedetail where userId = 10");

		// The reader made it ACTIVE; a change request makes it PENDING
		sql("update machinedetail set status = 'ACTIVE', macAddress = 'AA:00:00:00:00:01' where machineId = " + machineId);
		mvc.perform(post("/createChangeRequest").session(session).param("machineId", machineId))
				.andExpect(redirectedUrl("viewAllMachines"));
		assertEquals("PENDING", query("select status from machinedetail where machineId = " + machineId));
		assertEquals("PENDING Laptop1", query("select concat(status, ' ', machineName) from changerequest where userId = 10"));
		assertEquals(1, ((List<?>) model(get("/viewAllChangeRequestsUser").session(session), "viewAllChangeRequestsUser")
				.get("changeRequestList")).size());

		byte[] reader = mvc.perform(post("/downloadReaderRequest").session(session).param("machineId", machineId))
				.andReturn().getResponse().getContentAsByteArray();
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/reader/pdfreader-setup.bin")), reader);
		assertEquals("SUCCESS", query("select response from downloadreaderlog where userId = 10 and machineId = " + machineId));

		mvc.perform(post("/deleteMachine").session(session).param("machineId", machineId)).andExpect(redirectedUrl("viewAllMachines"));
		assertEquals("DELETE", query("select status from machinedetail where machineId = " + machineId));
		assertEquals(0, ((List<?>) model(get("/viewAllMachines").session(session), "viewAllMachines").get("machinesList")).size());
	}

	@Test
	public void adminApprovesChangeRequestAndFreesDevice() throws Exception {
		MockHttpSession session = login(ADMIN, ADMIN_PASSWORD);
		List<?> requests = (List<?>) model(get("/viewAllChangeRequests").session(session), "viewAllChangeRequests").get("changeRequestList");
		assertEquals(70, ((ChangeRequestDTO) requests.get(0)).getRequestId().intValue());
		Map<String, Object> model = model(post("/viewChangeRequest").session(session).param("requestId", "70"), "viewChangeRequest");
		assertEquals("Tablet", ((ChangeRequestDTO) model.get("changeRequest")).getMachineName());
		assertEquals(List.of("PENDING", "APPROVED"), model.get("statusList"));
		mvc.perform(post("/updateChangeRequest").session(session).param("requestId", "70").param("status", "APPROVED"))
				.andExpect(redirectedUrl("viewAllChangeRequests"));
		assertEquals("APPROVED", query("select status from changerequest where requestId = 70"));
		assertEquals("INACTIVE", query("select status from machinedetail where machineId = 50"));
	}

	private Map<String, Object> model(RequestBuilder request, String viewName) throws Exception {
		return mvc.perform(request).andExpect(view().name(viewName)).andReturn().getModelAndView().getModel();
	}

	/** The first column of the first row of a query on the test database. */
	static String query(String select) throws Exception {
		try (Connection connection = DriverManager.getConnection(System.getProperty("db.url"), "pdfmgr", "pdfmgr");
				ResultSet rs = connection.createStatement().executeQuery(select)) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
