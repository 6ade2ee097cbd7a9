/*
 * Authenticates desktop PDF reader clients and decides whether a given PDF may be opened on them.
 * The three entry points (readerAuthentication, registerReader, pdfAuthentication) each start from
 * userAuth, which checks the cached user map and the active reader versions. The first two then
 * check the password and activate the machine record through updateMachineDetail;
 * pdfAuthentication instead resolves the stored machine and runs validatePdf. Successful responses
 * also carry the blocked software map from getBlockedSoftwares. These entry points turn exceptions
 * into FAILURE responses and, in a finally block, record the outcome through
 * insertPdfReaderActivity unless the request has checkActive set.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.ReaderDao;
import com.dradeto.pdfmgr.dto.MachineDetailDTO;
import com.dradeto.pdfmgr.dto.ReaderRequestDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.entity.BlockedSoftware;
import com.dradeto.pdfmgr.entity.MachineDetail;
import com.dradeto.pdfmgr.entity.PdfReaderActivity;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.PdfService;
import com.dradeto.pdfmgr.service.ReaderService;
import com.dradeto.pdfmgr.service.UserPdfExpiryService;
import com.dradeto.pdfmgr.service.UserService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.stereotype.Service;

@Service("readerService")
public class ReaderServiceImpl implements ReaderService, PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(ReaderServiceImpl.class);

	@Autowired
	ReaderDao readerDao;

	@Autowired
	CacheService cache;
	
	@Autowired
	private UserService userService;
	
	@Autowired
	PdfService pdfService;
	
	@Autowired
	UserPdfExpiryService expiryService;
	
	@Autowired
	private PasswordEncoder passwordEncoder;

	/**
	 * Shared mapper that converts between MachineDetail entities and MachineDetailDTO in both
	 * directions; it keeps no per-request state.
	 */
	private ModelMapper mp = new ModelMapper();
	
	/**
	 * Checks that the user exists and is active and that the reader version is
	 * one of the active readers
	 * 
	 * @param readerRequestDTO
	 * @return failure DomainResponse, or null when all checks pass
	 * @throws Exception
	 */

	@Override
	public DomainResponse userAuth(ReaderRequestDTO readerRequestDTO) throws Exception{
		LOGGER.info("userAuth Begin: " + readerRequestDTO);
		// The cached user map is keyed by user name, so an unknown name yields null and takes the
		// first failure branch.
		UserDTO user = cache.getUsers().get(readerRequestDTO.getUserName());
		if (user == null) {
			LOGGER.info("userAuth End: User Not Exist " + "FAILURE" + readerRequestDTO);
			return new DomainResponse("FAILURE", "userAuth.failure");
		} else if (!user.getStatus().equals(USER_STATUS.ACTIVE.name())) {
			LOGGER.info("userAuth End: user is not active" + "FAILURE" + readerRequestDTO);
			return new DomainResponse("FAILURE", "userAuth.failure");
		}	
		List<String> activeReaders = readerDao.getActiveReaders();
		// When the DAO returns null the reader version check is skipped, so only a non-null list
		// can reject a version; an empty list rejects every version.
		if (activeReaders != null && !activeReaders.contains(readerRequestDTO.getReaderVersionId())) {
			LOGGER.info("userAuth End: Machine" + "not found" + "FAILURE" + readerRequestDTO);
			return new DomainResponse("FAILURE", "readerAuth.failure");
		}
		// Null means every check passed; callers test for null rather than for a SUCCESS code.
		return null;
	}
	
	@Override
	public DomainResponse updateMachineDetail(ReaderRequestDTO readerRequestDTO) throws Exception{
		LOGGER.info("updateMachineDetail Begin : " + readerRequestDTO);
		// Looks up the machine by the user's id and the machine name, so the user must already be
		// in the cache; callers run userAuth first, otherwise the chained getUserId call would
		// throw.
		MachineDetailDTO machineDetailDTO = userService.getMachineDetail(cache.getUsers().get(readerRequestDTO.getUserName()).getUserId(),readerRequestDTO.getMachineDetail().getMachineName());
		if (machineDetailDTO == null) {
			LOGGER.info("updateMachineDetail End: device not found " + "FAILURE" + readerRequestDTO);
			return new DomainResponse("FAILURE", "userAuth.failure.device.notfound");
		}
		LOGGER.info("machine detail dto ");
		LOGGER.info("machine detail dto "+machineDetailDTO.toString());
		// An INACTIVE machine is activated on its first successful login and bound to the MAC
		// address sent in this request; later logins must present that same MAC.
		if (machineDetailDTO.getStatus().equals("INACTIVE")) {
			LOGGER.info("Request to make Reader Active for Machine Id:  " + machineDetailDTO.getMachineId());
			machineDetailDTO.setMacAddress(readerRequestDTO.getMachineDetail().getMacAddress());
			machineDetailDTO.setStatus("ACTIVE");
			machineDetailDTO.setModifiedDate(new Date());
			// The DTO is mapped back to an entity for the DAO, and the DAO's boolean result alone
			// decides SUCCESS or FAILURE.
			if (readerDao.updateMachineDetail(mp.map(machineDetailDTO, MachineDetail.class))) {
				LOGGER.info("updateMachineDetail End: First Request Making PdfReader Active " + "SUCCESS" + readerRequestDTO);
				return new DomainResponse("SUCCESS", "updateMachineDetail.success");
			} else {
				LOGGER.info("updateMachineDetail End: Failed during update machine detail " + "FAILURE" + readerRequestDTO);
				return new DomainResponse("FAILURE", "updateMachineDetail.failure");
			}
		} else if (machineDetailDTO.getStatus().equals("ACTIVE") && machineDetailDTO.getMacAddress().equals(readerRequestDTO.getMachineDetail().getMacAddress())) {
			// An already active machine with a matching MAC succeeds without writing anything.
			LOGGER.info("updateMachineDetail End: PdfReader already Active " + "SUCCESS" + readerRequestDTO);
			return new DomainResponse("SUCCESS", "updateMachineDetail.success");
		} else {
			// Reached for an ACTIVE machine whose stored MAC differs, or for any status other than
			// INACTIVE and ACTIVE, such as a pending device.
			LOGGER.info("updateMachineDetail End: Machine Details are not correct " + "FAILURE" + readerRequestDTO);
			return new DomainResponse("FAILURE", "updateMachineDetail.failure");
		}
		
	}
	
	@Override
	public void insertPdfReaderActivity(DomainResponse domainResponse,ReaderRequestDTO readerRequestDTO,HttpServletRequest request) throws Exception{
		LOGGER.info("Start Executing insertPdfReaderActivity " + domainResponse);
		// Builds one audit row per call; with no PDF name the event counts as READER_OPEN,
		// otherwise as PDF_OPEN.
		PdfReaderActivity pdfReaderActivity = new PdfReaderActivity();
		pdfReaderActivity.setMachineName(readerRequestDTO.getMachineDetail().getMachineName());
		pdfReaderActivity.setPdfName(readerRequestDTO.getPdfName());
		if(readerRequestDTO.getPdfName()==null) {
			pdfReaderActivity.setActivityCode("READER_OPEN");
		}
		else {
			pdfReaderActivity.setActivityCode("PDF_OPEN");
		}
		pdfReaderActivity.setUserName(readerRequestDTO.getUserName());
		// Prefers the X-Forwarded-For header so clients behind a proxy are recorded with the
		// forwarded address; when the header is absent the direct peer address is used, and a
		// header holding several addresses is stored as given.
		String ipAddress = request.getHeader("X-FORWARDED-FOR");
		if (ipAddress == null) {
			ipAddress = request.getRemoteAddr();
		}
		pdfReaderActivity.setIpAddress(ipAddress);
		pdfReaderActivity.setActivityTime(new Date());
		// The response code and message key are copied from the outcome, so failed attempts are
		// audited as well as successful ones.
		pdfReaderActivity.setResponseCode(domainResponse.getResponseCode());
		pdfReaderActivity.setResponseMessage(domainResponse.getMessage());
		readerDao.insertPdfReaderActivity(pdfReaderActivity);
		LOGGER.info("End Executing insertPdfReaderActivity " + domainResponse);
	}
	
	@Override
	public DomainResponse readerAuthentication(final ReaderRequestDTO readerRequestDTO,final HttpServletRequest request) {
		LOGGER.info("readerAuthentication Begin: " + readerRequestDTO);
		// Declared outside the try so the finally block can audit whatever response was produced;
		// every return assigns it for that reason.
		DomainResponse domainResponse=null;
		try {
			domainResponse  = userAuth(readerRequestDTO);
			if(domainResponse!=null) {
				return  domainResponse;
			}else {
				UserDTO user = cache.getUsers().get(readerRequestDTO.getUserName());
				// The plain password is compared with the stored encoded value through the
				// configured PasswordEncoder.
				if(!passwordEncoder.matches(readerRequestDTO.getPassword(), user.getPassword())) {
					LOGGER.info("registerReader End: password not mactched" + "FAILURE" + readerRequestDTO);
					return domainResponse = new DomainResponse("FAILURE", "userAuth.failure");
				}
				// updateMachineDetail decides the final outcome, including first-time activation
				// of the machine.
				domainResponse= updateMachineDetail(readerRequestDTO);	
				// Only successful responses carry the blocked software map.
				if(domainResponse.getResponseCode().equals("SUCCESS")) {
					final Map<String,String> blockedSoftwares = getBlockedSoftwares();
					domainResponse.setBlockedSoftwares(blockedSoftwares);
				}
				return domainResponse;
			}
		}catch(Exception e) {
			LOGGER.error("readerAuthentication Exception: " + "FAILURE" + readerRequestDTO, e);
			// Any exception, for example from a DAO or the cache, becomes a generic failure
			// response.
			return domainResponse = new DomainResponse("FAILURE", "readerAuthentication.failure") ;
		}finally {
			try {
				// Requests with checkActive set are not audited; errors while auditing are caught
				// and only logged, so a failed insert never changes the returned response.
				if (readerRequestDTO.getCheckActive() == null) {
					insertPdfReaderActivity(domainResponse,readerRequestDTO,request);
				}
			}catch(Exception e) {
				LOGGER.error("Exception occured "+e);
			}
				
		}		
	}
	
	/**
	 * This function is used to authenticate Pdf
	 * 
	 * @param readerRequestDTO
	 * @return DomainResponse telling whether pdf is allowed to
	 *         open or not
	 */

	@Override
	public DomainResponse pdfAuthentication(ReaderRequestDTO  readerRequestDTO,HttpServletRequest request) {
		LOGGER.info("pdfAuthentication Begin: " + readerRequestDTO);
		DomainResponse domainResponse=null;
		try {
			// Replaces the request's machine detail and user name with the stored record found by
			// MAC address and user name, so every later check uses the stored values; this path
			// checks no password.
			if(updateReaderRequestDTO(readerRequestDTO)==null) {
				LOGGER.error("pdfAuthentication Failure Device not found: " + "FAILURE" + readerRequestDTO);
				return domainResponse = new DomainResponse("FAILURE", "userAuth.failure.device.notfound");
			}
			domainResponse = userAuth(readerRequestDTO);
			if (domainResponse != null) {
				 return domainResponse;
			}
			// validatePdf covers permission, expiry and the screenshot setting in that order.
			domainResponse = validatePdf(readerRequestDTO);
			if(domainResponse.getResponseCode().equals("SUCCESS")) {
				final Map<String,String> blockedSoftwares = getBlockedSoftwares();
				domainResponse.setBlockedSoftwares(blockedSoftwares);
			}
			return domainResponse;
		}catch(Exception e) {
			LOGGER.error("pdfAuthentication Exception: " + "FAILURE" + readerRequestDTO,e);
			return domainResponse = new DomainResponse("FAILURE", "pdfAuthentication.failure");
		}finally {
			try {
				if (readerRequestDTO.getCheckActive() == null) {
					insertPdfReaderActivity(domainResponse,readerRequestDTO,request);
				}
			}catch(Exception e) {
				LOGGER.error("Exception occured "+e);
			}
		}
		
	}
	
	/**
	 * This function is to validate pdf after authentication
	 * @param readerRequestDTO
	 * @return
	 * @throws Exception 
	 */
	@Override
	public DomainResponse validatePdf(ReaderRequestDTO  readerRequestDTO) throws Exception{
		LOGGER.info("validatePdf Begin:" + readerRequestDTO);
		// PDFs are cached by name and users by user name.
		UploadedPdfDTO pdf = cache.getPdfs().get(readerRequestDTO.getPdfName());
		UserDTO user = cache.getUsers().get(readerRequestDTO.getUserName());
		List<UploadedPdfDTO> pdfDTOs = pdfService.getUploadedPdfsByUser(user);
		// Permission means the cached PDF appears in the list of PDFs for this user, compared with
		// UploadedPdfDTO.equals; an unknown PDF name gives null, which leads to the no-permission
		// branch unless the list holds a null.
		boolean hasPermission = pdfDTOs.contains(pdf);
		if(hasPermission) {
			LOGGER.info(user.getUserId() + " has permission to access pdf: " + pdf.getUploadedpdfId());
			// A true result from checkExpiry leads to the not-expired path; false gives
			// validatePdf.pdfexpired.failure.
			if(expiryService.checkExpiry(readerRequestDTO,user,pdf)) {
				LOGGER.info("PDF not Expiried");
				// Both branches succeed; only the message key tells the client whether screenshots
				// are allowed.
				boolean allowScreenshot = pdf.getAllowScreenshot();
				if (allowScreenshot) {
					LOGGER.info("validatePdf End: PrintScreen allow " + "SUCCESS" + readerRequestDTO);
					return new DomainResponse("SUCCESS","validatePdf.allow.printscreen.allow.success");
				} else {
					LOGGER.info("validatePdf End: PrintScreen Deny " + "SUCCESS" + readerRequestDTO);
					return new DomainResponse("SUCCESS","validatePdf.allow.printscreen.deny.success");
				}
			}else {
				LOGGER.info("validatePdf End: PdfReader already Active " + "FAILURE" + readerRequestDTO);
				return new DomainResponse("FAILURE", "validatePdf.pdfexpired.failure");
			}
		}else {
			LOGGER.info("validatePdf End: PdfReader already Active " + "FAILURE" + readerRequestDTO);
			return new DomainResponse("FAILURE", "validatePdf.pdf.notpermission.failure");
		}
	}
	
	private Map<String,String> getBlockedSoftwares(){
		// Maps each software name to its process name; a duplicate name keeps the last row's
		// process, and an empty table gives an empty map.
		final List<BlockedSoftware> blockedSoftwaresList = readerDao.getBlockedSoftwares();
		final Map<String,String> blockedSoftwares =  new HashMap<String, String>();
		for (BlockedSoftware blockedSoftware : blockedSoftwaresList) {
			blockedSoftwares.put(blockedSoftware.getSoftwareName(), blockedSoftware.getProcessName());
		}
		return blockedSoftwares;
	}

	@Override
	public DomainResponse validateReader(ReaderRequestDTO  readerRequestDTO) {
		try {
			// Same lookup as updateReaderRequestDTO, done inline so a missing device gets its own
			// validateReader message key.
			MachineDetail machineDetail = readerDao.getMachineDetail(readerRequestDTO.getMachineDetail().getMacAddress(),readerRequestDTO.getUserName());
			if(machineDetail==null) {
				return new DomainResponse("FAILURE", "validateReader.device.notfound");
			}
			readerRequestDTO.setMachineDetail(mp.map(machineDetail, MachineDetailDTO.class));
			readerRequestDTO.setUserName(machineDetail.getUserName());
			// userAuth runs against the user name stored with the machine, not the one the client
			// sent.
			DomainResponse domainResponse = userAuth(readerRequestDTO);
			if(domainResponse!=null) {
				return domainResponse;
			}
			// PENDING and INACTIVE fail with their own keys; any other status, ACTIVE included,
			// passes. This method writes no activity row.
			if(machineDetail.getStatus().equals(PdfManagerConstants.DEVICE_STATUS.PENDING.name())) {
				return new DomainResponse("FAILURE", "validateReader.device.pending");
			}
			if(machineDetail.getStatus().equals(PdfManagerConstants.DEVICE_STATUS.INACTIVE.name())) {
				return new DomainResponse("FAILURE", "validateReader.device.inactive");
			}
			return new DomainResponse("SUCCESS", "validateReader.device.active");
		} catch (Exception e) {
			LOGGER.error("validateReader Exception: " + "FAILURE" + readerRequestDTO,e);
			// Exceptions are reported with the userAuth.failure key.
			return   new DomainResponse("FAILURE", "userAuth.failure") ;
		}
	}
	
	@Override
	public ReaderRequestDTO updateReaderRequestDTO(ReaderRequestDTO readerRequestDTO) {
		// Finds the machine by MAC address and the request's current user name.
		MachineDetail machineDetail = readerDao.getMachineDetail(readerRequestDTO.getMachineDetail().getMacAddress(),readerRequestDTO.getUserName());
		if(machineDetail==null) {
			LOGGER.error("device not found for macAddress: "+readerRequestDTO.getMachineDetail().getMacAddress());
			return null;
		}
		// Mutates and returns the same request object, so callers see the overwritten machine
		// detail and user name; null means no device matched.
		readerRequestDTO.setMachineDetail(mp.map(machineDetail, MachineDetailDTO.class));
		readerRequestDTO.setUserName(machineDetail.getUserName());
		return readerRequestDTO;
	}

	@Override
	public DomainResponse registerReader(final ReaderRequestDTO readerRequestDTO,final HttpServletRequest request) {
		DomainResponse domainResponse=null;
		try {
			domainResponse  = userAuth(readerRequestDTO);
			if(domainResponse!=null) {
				return  domainResponse;
			}else {
				final UserDTO user = cache.getUsers().get(readerRequestDTO.getUserName());
				if(!passwordEncoder.matches(readerRequestDTO.getPassword(), user.getPassword())) {
					LOGGER.info("registerReader End: password not mactched" + "FAILURE" + readerRequestDTO);
					return domainResponse = new DomainResponse("FAILURE", "userAuth.failure");
				}
				// Unlike readerAuthentication, first confirms the user has a machine of this name
				// so that a missing one gets the device-not-found key; updateMachineDetail repeats
				// the same lookup afterwards.
				final MachineDetailDTO machineDetailDTO = userService.getMachineDetail(user.getUserId(),readerRequestDTO.getMachineDetail().getMachineName());
				if(machineDetailDTO==null) {
					LOGGER.error("registerReader Failure Device not found: " + "FAILURE" + readerRequestDTO);
					return domainResponse = new DomainResponse("FAILURE", "userAuth.failure.device.notfound");
				}
				domainResponse= updateMachineDetail(readerRequestDTO);	
				if(domainResponse.getResponseCode().equals("SUCCESS")) {
					final Map<String,String> blockedSoftwares = getBlockedSoftwares();
					domainResponse.setBlockedSoftwares(blockedSoftwares);
				}
				return domainResponse;
			}
		}catch(Exception e) {
			// Exceptions reuse the readerAuthentication log text and message key, so both flows
			// look alike in logs and responses.
			LOGGER.error("readerAuthentication Exception: " + "FAILURE" + readerRequestDTO, e);
			return domainResponse = new DomainResponse("FAILURE", "readerAuthentication.failure") ;
		}finally {
			try {
				// Audited under the same checkActive rule as readerAuthentication, with auditing
				// errors only logged.
				if (readerRequestDTO.getCheckActive() == null) {
					insertPdfReaderActivity(domainResponse,readerRequestDTO,request);
				}
			}catch(Exception e) {
				LOGGER.error("Exception occured "+e);
			}
				
		}	
	}
}
