/*
 * Manages uploaded PDF records: it stores new uploads under a rewritten name, normalises their
 * expiry settings, serves stored and preview files as HTTP responses, and lists the PDFs a user
 * can reach through their groups. Create, update and delete go through PdfDao and then keep the
 * shared map from CacheService, keyed by stored file name, in step with the saved row. Each public
 * method turns failures into a FAILURE DomainResponse, a 400 response or a null result rather than
 * throwing. A user's listing skips PDFs that checkPdfExpiry reports as expired, which reads a
 * per-user expiry row for day- and hour-based limits.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.PdfDao;
import com.dradeto.pdfmgr.dao.ReaderDao;
import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.dto.GroupUploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.dto.UserPdfExpiryDTO;
import com.dradeto.pdfmgr.entity.GroupUploadedPdf;
import com.dradeto.pdfmgr.entity.UploadedPdf;
import com.dradeto.pdfmgr.entity.UserPdfExpiry;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.GroupService;
import com.dradeto.pdfmgr.service.PdfService;
import com.dradeto.pdfmgr.service.UserPdfExpiryService;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PdfUtils;
import com.dradeto.pdfmgr.util.encrypt.SerializeWrapper;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.multipart.MultipartFile;

/**
 * Registered under the bean name pdfService, and it implements PdfManagerConstants so PDF_STATUS
 * can be used unqualified in updatePdf.
 */
@Service("pdfService")
public class PdfServiceImpl implements PdfService, PdfManagerConstants{
	private Log LOGGER = LogFactory.getLog(PdfServiceImpl.class);
	@Autowired PdfDao pdfDao;
	@Autowired GroupService groupService;
	/**
	 * The map from cache.getPdfs() is keyed by uploadedpdfName, so any change to the stored-name
	 * scheme in createPdf must match the keys that later puts and removes use.
	 */
	@Autowired CacheService cache;
	/**
	 * Used only by checkPdfExpiry, to read the per-user expiry row for byDays and byHours PDFs.
	 */
	@Autowired ReaderDao readerDao;
	@Autowired UserPdfExpiryService userPdfExpiryService;
	
	@Override
	public DomainResponse createPdf(UploadedPdfDTO pdfDTO) {
		LOGGER.info("createPdf Begin: " + pdfDTO.getUploadedpdfName());
		ModelMapper mp = new ModelMapper();
		try {
			// only the bare file name is kept so the stored files stay inside their directories
			String pdfName = new File(pdfDTO.getUploadedpdfName()).getName();
			// The extension check is case-sensitive. For example, "docs/report.pdf" becomes
			// "report.iyo", while "A.PDF" and "notes" become "A.PDF.iyo" and "notes.iyo".
			if(pdfName.endsWith(".pdf"))
				pdfDTO.setUploadedpdfName(pdfName.substring(0, pdfName.length() - ".pdf".length()) + ".iyo");
			else
				pdfDTO.setUploadedpdfName(pdfName + ".iyo");
			// The preview name is derived from the already rewritten name, so "report.iyo" gives
			// "report-preview.pdf". The rename above must therefore run first.
			if(pdfDTO.getPreview()) {
				String iyoName = pdfDTO.getUploadedpdfName();
				pdfDTO.setPreviewPdfName(iyoName.substring(0, iyoName.length() - ".iyo".length()) + "-preview.pdf");
			}
			
			/** set expiry as per the selction, blank other fields **/
			if(pdfDTO.getExpiryBy().equals("byCalendarDate")){
				 Date expiryEndDate=pdfDTO.getExpiryInDate();
				  Calendar cal = Calendar.getInstance(); 
				  cal.setTime(expiryEndDate); 
				  // Adding 23 hours and then 59 minutes moves a midnight date to the last minute
				  // of that day, so 00:00 on the chosen day becomes 23:59 of the same day. The PDF
				  // then stays valid for the whole of its end date.
				  cal.add(Calendar.HOUR, 23);
				  cal.add(Calendar.MINUTE, 59);
				  expiryEndDate = cal.getTime();
				  pdfDTO.setExpiryInDate(expiryEndDate);
				  pdfDTO.setExpiryInDays(null);
				  pdfDTO.setExpiryInHours(null);
			  }else if(pdfDTO.getExpiryBy().equals("byDays")){
				  pdfDTO.setExpiryInDate(null);
				  pdfDTO.setExpiryInHours(null);
			  }else if(pdfDTO.getExpiryBy().equals("byHours")){
				  pdfDTO.setExpiryInDate(null);
				  pdfDTO.setExpiryInDays(null);
			  }
			  
			  UploadedPdf pdf = mp.map(pdfDTO, UploadedPdf.class);
			  	pdf.setCreatedDate(new Date());
			  pdf.setStatus("ACTIVE");
			  MultipartFile file= pdfDTO.getPdfFile(); 
			  // The random UUID is given both to the entity and to wrapPDF, so the stored record
			  // and the wrapped file share one identifier.
			  String uniquePdfId = UUID.randomUUID().toString();
			  pdf.setUniquePdfId(uniquePdfId);
			  SerializeWrapper wrapper = new SerializeWrapper();
			  wrapper.wrapPDF(file, pdfDTO.getUploadedpdfName(), uniquePdfId);
			  LOGGER.info("file content type " + file.getContentType());
			  // The size is read from the iyo directory path joined with the renamed .iyo name,
			  // after wrapPDF has been called with that same name. The property value is
			  // concatenated directly, so it must end with a path separator.
			  File filePath = new File(BeanFactory.getProperty("pdf.server.path.iyo")+ pdfDTO.getUploadedpdfName());
			  String fileSize = PdfUtils.computeFileSize(filePath);
			  pdf.setFileSize(fileSize);
			  LOGGER.info("start saving preview of pdf to disk");
			  // The preview file is written only when a preview name is present, which the preview
			  // flag above sets.
			  if(pdfDTO.getPreviewPdfName()!= null) {
				  PdfUtils.multipartToFile(pdfDTO.getPdfPreviewFile(), BeanFactory.getProperty("pdf.server.path.preview")+ pdfDTO.getPreviewPdfName());
				  LOGGER.info("Preview file saved successfully");
			  }
			  UploadedPdf pdfDB = pdfDao.createPdf(pdf);
			  // The insert counts as successful only when the DAO returns a row with a generated
			  // id. Only then is the saved row, mapped back to a DTO, put into the cache.
			  if(pdfDB.getUploadedpdfId()!=null){
				  cache.getPdfs().put(pdfDB.getUploadedpdfName(), mp.map(pdfDB, UploadedPdfDTO.class));
				  LOGGER.info("createPdf End: SUCCESS" +pdfDTO.getUploadedpdfName());
				  return new DomainResponse ("SUCCESS", "createPdf.pdf.create.success");
			  }else{
				  LOGGER.info("createPdf End: FAILURE" +pdfDTO.getUploadedpdfName());
				  return new DomainResponse ("FAILURE", "createPdf.pdf.create.failure");
			  }
		} catch (Exception e) {
			LOGGER.error("createPdf Exception: FAILURE" +pdfDTO.getUploadedpdfName(),e);
			return new DomainResponse ("FAILURE", "createPdf.pdf.create.failure");
		}
	}
	
	@Override
	public UploadedPdfDTO getUploadedPdfByName(String uploadedpdfname) {
		ModelMapper mp = new ModelMapper();
		UploadedPdf pdf = pdfDao.getUploadedPdfByName(uploadedpdfname);
		if(pdf!=null){
			return mp.map(pdf, UploadedPdfDTO.class);
		}
		return null;
	}

	@Override
	public List<UploadedPdfDTO> getAllUploadedPdfs() {
		try {
			ModelMapper mp = new ModelMapper();
			  List<UploadedPdf> pdfList = pdfDao.getAllUploadedPdfs();
			  // A null list from the DAO, and any exception, both come back as null, so callers
			  // cannot tell "no data" from a failure.
			  if(pdfList == null)
				  return null;
			  List<UploadedPdfDTO> pdfDTOs = new ArrayList<UploadedPdfDTO>();
			  for(UploadedPdf pdf : pdfList) {
				  UploadedPdfDTO pdfDTO = mp.map(pdf, UploadedPdfDTO.class);
				  Date currentDate = new Date();
				  // Only calendar-date expiry is checked here, and EXPIRED is set on the returned
				  // copy only, not stored; byDays and byHours expiry is per user and is handled in
				  // checkPdfExpiry.
				  if(pdfDTO.getExpiryBy().equalsIgnoreCase("byCalendarDate")){
						// compareTo must be greater than zero, so a PDF is still active at its
						// exact expiry instant and expired one millisecond later.
						if(currentDate.compareTo(pdfDTO.getExpiryInDate()) >0){
							pdfDTO.setStatus("EXPIRED");
						}
					}
				  pdfDTOs.add(pdfDTO);
			  }
			  return pdfDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while exectuing getAllUploadedPdfs ", e);
		}
		return null;
	}
	
	@Override
	public DomainResponse updatePdf(UploadedPdfDTO pdf) {
		 LOGGER.info("updatePdf Begin: " + pdf.getUploadedpdfName());
		  ModelMapper mp = new ModelMapper();
		  try {
			  // A DELETE status sends the call to deletePdf before any expiry normalisation or
			  // update happens.
			  if(pdf.getStatus().equals(PDF_STATUS.DELETE.name())){
				  return deletePdf(pdf);
			  }
			  // This uses the same expiry rules as createPdf. Each update adds another 23h59m to
			  // the date it receives, so the date sent in must be the start of the intended day.
			  if(pdf.getExpiryBy().equals("byCalendarDate")){
				 Date expiryEndDate=pdf.getExpiryInDate();
				  Calendar cal = Calendar.getInstance(); 
				  cal.setTime(expiryEndDate); 
				  cal.add(Calendar.HOUR, 23);
				  cal.add(Calendar.MINUTE, 59);
				  expiryEndDate = cal.getTime();
				  pdf.setExpiryInDate(expiryEndDate);
				  pdf.setExpiryInDays(null);
				  pdf.setExpiryInHours(null);
			  }else if(pdf.getExpiryBy().equals("byDays")){
				  pdf.setExpiryInDate(null);
				  pdf.setExpiryInHours(null);
			  }else if(pdf.getExpiryBy().equals("byHours")){
				  pdf.setExpiryInDate(null);
				  pdf.setExpiryInDays(null);
			  }
			  pdf.setModifiedDate(new Date());
			  pdf.setModifiedBy(1);
			  // On a non-null result the cache entry is replaced with the saved row, and then
			  // updateUserPdfExpiry receives that row. A null result skips both steps and returns
			  // FAILURE.
			  UploadedPdf pdfDB = pdfDao.updatePdf(mp.map(pdf, UploadedPdf.class));
			  if(pdfDB != null) {
				  cache.getPdfs().put(pdfDB.getUploadedpdfName(), mp.map(pdfDB, UploadedPdfDTO.class));
				  pdfDao.updateUserPdfExpiry(pdfDB);
				  LOGGER.info("updatePdf End: SUCCESS" + pdf.getUploadedpdfName());
				  return new DomainResponse("SUCCESS", "updatePdf.pdf.update.success");
			  } else {
				  LOGGER.info("updatePdf End: FAILURE" + pdf.getUploadedpdfName() );
				  return new DomainResponse ("FAILURE", "updatePdf.pdf.update.failure");
			  }
		} catch (Exception e) {
			LOGGER.error("updatePdf Exception: FAILURE" + pdf.getUploadedpdfName() ,e);
			return new DomainResponse ("FAILURE", "updatePdf.pdf.update.failure");
		}
	}

	@Override
	public UploadedPdfDTO getUploadedPdfById(Integer pdfId) {
		ModelMapper mp = new ModelMapper();
		UploadedPdf pdf = pdfDao.getUploadedPdfById(pdfId);
		if(pdf!=null){
			return mp.map(pdf, UploadedPdfDTO.class);
		}
		return null;
	}
	
	@Override
	public String searchPdfPath(String uploadedpdfName, String pdfType) {
		// The base directory is looked up by pdfType. "iyo" reads pdf.server.path.iyo and
		// "preview" reads pdf.server.path.preview, and the name is appended with no separator
		// added.
		return BeanFactory.getProperty("pdf.server.path."+pdfType)+uploadedpdfName;
	}

	@Override
	public ResponseEntity downloadPdf(String uploadedpdfName,HttpServletRequest request) {
		LOGGER.info("downloadPdf Begin " + uploadedpdfName);
		byte[] data = null;
		DomainResponse domainResponse = new DomainResponse();
		try{
			// only the bare file name is used so the path stays inside the pdf directory
			String searchPdfPath = searchPdfPath(new File(uploadedpdfName).getName(),"iyo");
			if(!StringUtils.isNotBlank(searchPdfPath)){
				LOGGER.info("FILE_NOT_FOUND");
				domainResponse.setErrorMessage("Pdf not found");
				return new ResponseEntity<DomainResponse>(domainResponse, HttpStatus.BAD_REQUEST);
			}
			File file = new File(searchPdfPath);
			 Path path = Paths.get(searchPdfPath);
			 // The whole file is read into memory. A missing or unreadable file raises an
			 // IOException, which is answered with 400 and a FAILURE body.
			 data = Files.readAllBytes(path);
			 HttpHeaders headers = new HttpHeaders();
				 headers.setContentType(new MediaType("application", "vnd.android.package-archive"));
				 // The attachment disposition makes clients save the file. The file name sent is
				 // the bare stored name, not the client's path.
				 headers.add("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
				 headers.setContentLength(data.length);
				 domainResponse = new DomainResponse ("SUCCESS", "downloadPdf.pdf.download.success");
				 return new ResponseEntity<byte[]>(data, headers, HttpStatus.OK);
		 } catch(IOException e){
			 LOGGER.error("downloadPdf End: FILE PATH PROBLEM FAILURE pdf name: " + uploadedpdfName, e);
			 domainResponse = new DomainResponse ("FAILURE", "downloadPdf.pdf.download.failure");
			 return new ResponseEntity<DomainResponse>(domainResponse, HttpStatus.BAD_REQUEST);
		 }
		 catch(Exception e) {
			 LOGGER.error("downloadPdf End: FILE PATH PROBLEM FAILURE pdf name: " + uploadedpdfName, e);
			 domainResponse = new DomainResponse ("FAILURE", "downloadPdf.pdf.download.failure");
			 return new ResponseEntity<DomainResponse>(domainResponse, HttpStatus.BAD_REQUEST);
		 }
	}
	
	@Override
	public ResponseEntity previewPdf(String uploadedpdfName,HttpServletRequest request) {
		LOGGER.info("previewPdf Begin " + uploadedpdfName);
		byte[] data = null;
		DomainResponse domainResponse = new DomainResponse();
		try{
			// only the bare file name is used so the path stays inside the preview directory
			String searchPdfPath = searchPdfPath(new File(uploadedpdfName).getName(),"preview");
			if(!StringUtils.isNotBlank(searchPdfPath)){
				LOGGER.info("FILE_NOT_FOUND");
				domainResponse.setErrorMessage("Pdf not found");
				return new ResponseEntity<DomainResponse>(domainResponse, HttpStatus.BAD_REQUEST);
			}
			File file = new File(searchPdfPath);
			 Path path = Paths.get(searchPdfPath);
			 data = Files.readAllBytes(path);
			 HttpHeaders headers = new HttpHeaders();
				 // The inline disposition together with the PDF media type lets a browser show the
				 // preview directly instead of saving it.
				 headers.setContentType(MediaType.APPLICATION_PDF);
				 headers.add("Content-Disposition", "inline; filename=\"" + file.getName() + "\"");
				 headers.setContentLength(data.length);
				 domainResponse = new DomainResponse ("SUCCESS", "previewPdf.pdf.download.success");
				 return new ResponseEntity<byte[]>(data, headers, HttpStatus.OK);
		 } catch(IOException e){
			 LOGGER.error("previewPdf End: FILE PATH PROBLEM FAILURE pdf name: " + uploadedpdfName, e);
			 domainResponse = new DomainResponse ("FAILURE", "previewPdf.pdf.download.failure");
			 return new ResponseEntity<DomainResponse>(domainResponse, HttpStatus.BAD_REQUEST);
		 }
		 catch(Exception e) {
			 LOGGER.error("previewPdf End: FILE PATH PROBLEM FAILURE pdf name: " + uploadedpdfName, e);
			 domainResponse = new DomainResponse ("FAILURE", "previewPdf.pdf.download.failure");
			 return new ResponseEntity<DomainResponse>(domainResponse, HttpStatus.BAD_REQUEST);
		 }
	}

	@Override
	public List<GroupUploadedPdfDTO> getGroupUploadedPdfDTOsByUser(UserDTO userDTO) {
		LOGGER.info("request Started for getGroupUploadedPdfDTOsByUser " + userDTO);
		ModelMapper mp = new ModelMapper();
		try {
			// A user with no groups gets null, not an empty list.
			List<GroupDTO> groupDTOs = groupService.getGroupsByUser(userDTO);
			Set<Integer> groupIds = null;
			if(groupDTOs == null || groupDTOs.isEmpty())
				return null; 
			
			// Group ids are collected into a set, so a group listed twice is queried once.
			groupIds = new HashSet<>();
			for(GroupDTO groupDTO: groupDTOs) {
				groupIds.add(groupDTO.getGroupId());
			}
			List<GroupUploadedPdf> groupUploadedPdfs = pdfDao.getPdfByGroupIds(groupIds);
			// A null DAO result gives null, but an empty one gives an empty list. Any exception is
			// only logged and also ends as null.
			if(groupUploadedPdfs == null)
				return null;
			List<GroupUploadedPdfDTO> groupUploadedPdfDTOs = new ArrayList<>();
			for(GroupUploadedPdf groupUploadedPdf : groupUploadedPdfs) {
				groupUploadedPdfDTOs.add(mp.map(groupUploadedPdf, GroupUploadedPdfDTO.class));
			}
			return groupUploadedPdfDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception occured " + e);
		}
		return null;
	}

	@Override
	public List<UploadedPdfDTO> getUploadedPdfsByUser(UserDTO userDTO) {
		LOGGER.info("request Started for getGroupUploadedPdfDTOsByUser " + userDTO);
		ModelMapper mp = new ModelMapper();
		try {
			List<GroupUploadedPdfDTO> groupUploadedPdfDTOs = getGroupUploadedPdfDTOsByUser(userDTO);
			// No link rows means no pdf, answered as null like no groups.
			if(groupUploadedPdfDTOs == null || groupUploadedPdfDTOs.isEmpty())
				return null;
			List<UploadedPdf> uploadedPdfs = pdfDao.getPdfByGroupPdfs(groupUploadedPdfDTOs);
			if(uploadedPdfs == null)
				return null;
			List<UploadedPdfDTO> uploadedPdfDTOs = new ArrayList<>();
			for(UploadedPdf uploadedPdf : uploadedPdfs) {
				UploadedPdfDTO uploadedPdfDTO = mp.map(uploadedPdf, UploadedPdfDTO.class);
				//if pdf expired continue without adding the pdf to below list
				if(checkPdfExpiry(uploadedPdfDTO, userDTO.getUserId())){
						continue;
				}
				uploadedPdfDTOs.add(uploadedPdfDTO);
			}
			return uploadedPdfDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception occured ", e);
		}
		return null;
	}

	@Override
	public ConcurrentHashMap<String, UploadedPdfDTO> getAllPdfs() {
		LOGGER.info("Start Executing getAllPdfs Map");
		try {
			ModelMapper mp = new ModelMapper();
			  List<UploadedPdf> pdfList = pdfDao.getAllUploadedPdfs();
			  if(pdfList == null)
				  return null;
			  ConcurrentHashMap<String, UploadedPdfDTO> pdfDTOs = new ConcurrentHashMap<String, UploadedPdfDTO>();
			  for(UploadedPdf pdf : pdfList) {
				  UploadedPdfDTO pdfDTO = mp.map(pdf, UploadedPdfDTO.class);
				  pdfDTOs.put(pdfDTO.getUploadedpdfName(), pdfDTO);
			  }
			  return pdfDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while exectuing getAllUploadedPdfs " + e);
		}
		return null;
	}

	@Override
	public DomainResponse deletePdf(UploadedPdfDTO pdf) {
		ModelMapper mp = new ModelMapper();
		try {
			// The cache entry is removed only when the DAO reports the delete as done, so a failed
			// delete leaves the cached copy in place.
			if(pdfDao.deletePdf(mp.map(pdf, UploadedPdf.class))) {
				cache.getPdfs().remove(pdf.getUploadedpdfName());
				LOGGER.info("updatePdf End: SUCCESS" + pdf.getUploadedpdfName());
				return new DomainResponse("SUCCESS", "updatePdf.pdf.delete.success");
			}
			else {
				LOGGER.info("updatePdf End: FAILURE" + pdf.getUploadedpdfName());
				return new DomainResponse ("FAILURE", "updatePdf.pdf.delete.failure");
			}
		} catch (Exception e) {
			LOGGER.error("updatePdf Exception: FAILURE" + pdf.getUploadedpdfName() ,e);
			return new DomainResponse ("FAILURE", "updatePdf.pdf.delete.failure");
		}
	}
	
		/** returns true when the pdf has expired for the given user **/
		private boolean checkPdfExpiry(UploadedPdfDTO pdf, Integer userId) {
			ModelMapper mp = new ModelMapper();
			Date currentDate = new Date();
			// The modes are compared ignoring case here, while createPdf and updatePdf compare
			// exactly. A mode that matches none of the branches is never treated as expired.
			if(pdf.getExpiryBy().equalsIgnoreCase("byCalendarDate")) {
				if(currentDate.compareTo(pdf.getExpiryInDate()) >0){
					return true;
				}
			}else if(pdf.getExpiryBy().equalsIgnoreCase("byDays") || pdf.getExpiryBy().equalsIgnoreCase("byHours")) {
				UserPdfExpiry userPdfExpiry = readerDao.getUserPdfExpiryByIds(userId, pdf.getUploadedpdfId());
				// With no per-user row there is no end date for this user, so a days- or
				// hours-based PDF counts as not expired.
				if(userPdfExpiry == null)
					return false;
				UserPdfExpiryDTO userPdfExpiryDTO = mp.map(userPdfExpiry, UserPdfExpiryDTO.class);
				// The per-user end date is compared the same way as the calendar date, so the PDF
				// is expired only once the current time is strictly after it.
				if(currentDate.compareTo(userPdfExpiryDTO.getExpiryEndDate()) >0){
					return true;
				}
			}
			return false;
		}

	
}
