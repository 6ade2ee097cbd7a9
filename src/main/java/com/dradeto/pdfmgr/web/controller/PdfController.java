/*
 * Serves the pages for managing uploaded PDFs: an add form, creation, listing, a detail and edit
 * view, update, download, preview, a per-user listing and a JSON check on whether a name is free.
 * Create and update turn the selected group names into GroupUploadedPdfDTO entries holding group
 * ids and hand the DTO to PdfService. They then put the returned DomainResponse into flash
 * attributes and redirect to viewAllPdfs, which reads it back from the input flash map and shows
 * it with the list. Download and preview pass PdfService's ResponseEntity through unless its
 * status is BAD_REQUEST.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.dto.GroupDTO;
import com.dradeto.pdfmgr.dto.GroupUploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.GroupService;
import com.dradeto.pdfmgr.service.PdfService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.SecurityUtils;

import java.net.URLDecoder;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.propertyeditors.CustomDateEditor;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.stereotype.Controller;
import org.springframework.ui.ModelMap;
import org.springframework.web.bind.WebDataBinder;
import org.springframework.web.bind.annotation.InitBinder;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.mvc.support.RedirectAttributes;
import org.springframework.web.servlet.support.RequestContextUtils;

@Controller
public class PdfController implements PdfManagerConstants {

	@Autowired
	PdfService pdfService;

	@Autowired
	GroupService groupService;

	@Autowired
	CacheService cache;

	private Log LOGGER = LogFactory.getLog(PdfController.class);

	/**
	 * Binds Date fields from "yyyy-MM-dd" text; lenient parsing lets out-of-range day or month
	 * values roll over instead of failing, and the true flag on CustomDateEditor binds an empty
	 * field as null.
	 */
	@InitBinder
	public void initBinder(WebDataBinder binder) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setLenient(true);
		binder.registerCustomEditor(Date.class, new CustomDateEditor(sdf, true));
	}

	@RequestMapping(value = "/addPdf", method = RequestMethod.GET)
	public String addPdf(ModelMap model) {
		LOGGER.info("Recieved Request to add a pdf");
		UploadedPdfDTO pdf = new UploadedPdfDTO();
		List<GroupDTO> groups = groupService.getAllGroups();
		List<String> groupList = new ArrayList<>();

		// Only groups whose status is exactly "ACTIVE" are offered for selection; other groups are
		// left out of the form.
		for (GroupDTO groupDTO : groups) {
			if (groupDTO.getStatus().equals("ACTIVE"))
				groupList.add(groupDTO.getGroupName());
		}

		model.addAttribute("groupList", groupList);
		model.addAttribute("pdf", pdf);

		return "addPdf";
	}

	@RequestMapping(value = "/createPdf", method = RequestMethod.POST, consumes = MediaType.MULTIPART_FORM_DATA_VALUE)
	public String createPdf(@ModelAttribute("pdf") UploadedPdfDTO pdf, ModelMap model,
			RedirectAttributes redirectAttributes) {

		LOGGER.info("start executing createPdf");
		Set<GroupUploadedPdfDTO> pdfGroupsDTO = null;
		// When the form binds no group names, groupPdf is set to null rather than to an empty set.
		if (pdf.getGroupNames() != null) {
			pdfGroupsDTO = new HashSet<>();

			for (String groupName : pdf.getGroupNames()) {
				// Each selected name is resolved to its group so that only the group id is carried
				// into the link DTO.
				GroupDTO groupDTO = groupService.getGroupByGroupName(groupName);
				GroupUploadedPdfDTO pdfGroupDTO = new GroupUploadedPdfDTO();
				pdfGroupDTO.setGroupId(groupDTO.getGroupId());
				pdfGroupsDTO.add(pdfGroupDTO);
			}
		}
		pdf.setGroupPdf(pdfGroupsDTO);
		// Surrounding spaces are removed before the service receives the name.
		pdf.setUploadedpdfName(pdf.getUploadedpdfName().trim());
		// a browser sends an empty part for a file input left blank: that is no preview
		if (pdf.getPdfPreviewFile() != null && !pdf.getPdfPreviewFile().isEmpty()) {
			pdf.setPreview(true);
		} else {
			pdf.setPreview(false);
		}
		// The flash attribute survives exactly one redirect, so the DomainResponse is shown once
		// by viewAllPdfs and is gone on a reload.
		redirectAttributes.addFlashAttribute("domainResponse", pdfService.createPdf(pdf));

		return "redirect:viewAllPdfs";
	}

	@RequestMapping(value = "/viewAllPdfs", method = RequestMethod.GET)
	public String viewAllPdfs(ModelMap model, RedirectAttributes redirectAttributes, HttpServletRequest request) {
		LOGGER.info("Recieved Request to viewAllPdfs");
		DomainResponse domainResponse = null;
		Map<String, ?> inputFlashMap = RequestContextUtils.getInputFlashMap(request);
		// There is no input flash map when the page is opened directly rather than through a
		// redirect, and domainResponse then stays null in the model.
		if (inputFlashMap != null) {
			domainResponse = (DomainResponse) inputFlashMap.get("domainResponse");
		}

		List<UploadedPdfDTO> pdfList = pdfService.getAllUploadedPdfs();

		model.addAttribute("pdfList", pdfList);
		model.addAttribute("domainResponse", domainResponse);
		return "viewAllPdfs";
	}

	@RequestMapping(value = "/viewPdf", method = RequestMethod.POST)
	public String viewPdf(ModelMap model, @RequestParam("ebookName") String ebookName) {
		LOGGER.info("Recieved Request to view pdf of pdfId" + ebookName);

		// The detail page gets three lists: this PDF's group names set on the DTO, all ACTIVE
		// group names, and every PDF_STATUS name for the status choice.
		UploadedPdfDTO pdfDTO = pdfService.getUploadedPdfByName(ebookName);
		List<GroupDTO> pdfGroups = groupService.getGroupsByPdf(pdfDTO);
		List<String> pdfGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : pdfGroups) {
			pdfGroupList.add(groupDTO.getGroupName());
		}

		List<GroupDTO> totalGroups = groupService.getAllGroups();
		List<String> totalGroupList = new ArrayList<String>();
		for (GroupDTO groupDTO : totalGroups) {
			if (groupDTO.getStatus().equals("ACTIVE"))
				totalGroupList.add(groupDTO.getGroupName());
		}

		pdfDTO.setGroupNames(pdfGroupList);
		// EnumSet.allOf iterates in declaration order, so statusList follows the order in which
		// PDF_STATUS declares its constants.
		List<PDF_STATUS> enumlist = new ArrayList<PDF_STATUS>(EnumSet.allOf(PDF_STATUS.class));

		List<String> statusList = new ArrayList<String>();

		for (PDF_STATUS pdfStatus : enumlist) {
			statusList.add(pdfStatus.name());
		}

		model.addAttribute("totalGroupList", totalGroupList);
		model.addAttribute("pdf", pdfDTO);
		model.addAttribute("statusList", statusList);
		return "viewPdf";
	}

	@RequestMapping(value = "/updatePdf", method = RequestMethod.POST)
	public String updatePdf(@ModelAttribute("pdf") UploadedPdfDTO pdf, ModelMap model,
			RedirectAttributes redirectAttributes) {

		LOGGER.info("start executing updatePdf");
		// Maps group names the same way as createPdf, but the name is not trimmed and the preview
		// flag is left as bound from the form.
		Set<GroupUploadedPdfDTO> pdfGroupDTOs = null;
		if (pdf.getGroupNames() != null) {
			pdfGroupDTOs = new HashSet<>();

			for (String groupName : pdf.getGroupNames()) {
				GroupDTO groupDTO = groupService.getGroupByGroupName(groupName);
				GroupUploadedPdfDTO pdfGroupDTO = new GroupUploadedPdfDTO();
				pdfGroupDTO.setGroupId(groupDTO.getGroupId());
				pdfGroupDTOs.add(pdfGroupDTO);
			}
		}
		pdf.setGroupPdf(pdfGroupDTOs);
		redirectAttributes.addFlashAttribute("domainResponse", pdfService.updatePdf(pdf));
		return "redirect:viewAllPdfs";
	}

	@RequestMapping(value = "/download-pdf", method = RequestMethod.POST)
	public ResponseEntity downloadPdf(@RequestParam("uploadedpdfName") String uploadedpdfName,
			HttpServletRequest request, HttpServletResponse response)
			throws SQLException, DataAccessException, Exception {
		LOGGER.info("Request In get download-pdf " + uploadedpdfName);
		ResponseEntity responseEntity = pdfService.downloadPdf(uploadedpdfName, request);
		HttpStatus status = responseEntity.getStatusCode();
		// A BAD_REQUEST result is turned into a bare Exception, so the error reaches Spring's
		// exception handling instead of being returned as the entity.
		if (status.equals(HttpStatus.BAD_REQUEST)) {
			throw new Exception();
		}
		LOGGER.info("Response In get download-api " + responseEntity.toString());
		return responseEntity;
	}

	/**
	 * No method is given in the mapping, so this path answers any HTTP method.
	 */
	@RequestMapping("/preview-pdf")
	public ResponseEntity<?> previewPdf(@RequestParam(value = "pdfName") String pdfName,
			HttpServletRequest request, HttpServletResponse response)
			throws SQLException, DataAccessException, Exception {
		LOGGER.info("Request In get preview-pdf " + pdfName);
		ResponseEntity<?> responseEntity = pdfService.previewPdf(pdfName, request);
		HttpStatus status = responseEntity.getStatusCode();
		if (status.equals(HttpStatus.BAD_REQUEST)) {
			throw new Exception();
		}
		LOGGER.info("Response In get previewPDF-api " + responseEntity.toString());
		return responseEntity;

	}

	@RequestMapping(value = "/viewAllPdfsUser", method = RequestMethod.GET)
	public String viewAllPdfsUser(ModelMap model) {
		LOGGER.info("Recieved Request to viewAllPdfs");
		// The user comes from the security context; with no such user the request fails with
		// BadCredentialsException.
		UserDTO userDTO = SecurityUtils.getCurrentUserObject();
		DomainResponse domainResponse = null;

		if (userDTO == null) {
			LOGGER.error("User does not exists!");
			throw new BadCredentialsException("User does not exists!");
		}
		// The cached entry for the same user name is what the per-user PDF lookup receives, while
		// the viewAllPdfs flag is read from the security-context object.
		UserDTO userCache = cache.getUsers().get(userDTO.getUserName());

		List<UploadedPdfDTO> pdfList = null;
		if (userDTO.getViewAllPdfs()) {
			pdfList = pdfService.getAllUploadedPdfs();
		} else {
			pdfList = pdfService.getUploadedPdfsByUser(userCache);
		}

		model.addAttribute("pdfList", pdfList);

		// A null list from the service is reported as FAILURE; an empty list still counts as
		// SUCCESS.
		if (pdfList == null) {
			domainResponse = new DomainResponse("FAILURE", "viewAllPdfsUser.pdf.not.found.failure");
		} else {
			domainResponse = new DomainResponse("SUCCESS", "viewAllPdfsUser.pdf.not.found.success");
		}

		model.addAttribute("domainResponse", domainResponse);
		return "viewAllPdfsUser";
	}
	
	@RequestMapping(value = "/checkPdfName", method = RequestMethod.POST, consumes = MediaType.APPLICATION_JSON_VALUE)
	@ResponseBody
	public DomainResponse checkPdfName(@RequestBody String json) {
		UploadedPdfDTO pdfDTO = null;
		try {
			// The body arrives URL-encoded as key=value; the name is looked up as its ".iyo" entry in the cache
			json = URLDecoder.decode(json, "UTF-8");
			// Example: the body "name=report.pdf" splits at the first '=' into "report.pdf", and
			// removing ".pdf" leaves "report". The key before '=' is ignored, and replace removes
			// every ".pdf", so "a.pdf.pdf" becomes "a". A body with no '=' throws inside the try
			// and yields FAILURE.
			String pdfName = json.split("=", 2)[1].replace(".pdf", "");
			LOGGER.info("Start Executing checkPdfName " + pdfName);
			pdfDTO = cache.getPdfs().get(pdfName+".iyo");
		} catch (Exception e) {
			return new DomainResponse("FAILURE", "checkPdfName.pdfname.failure");
		}
		// SUCCESS means no cached PDF holds that name, so it is free to use.
		if (pdfDTO == null) {
			return new DomainResponse("SUCCESS", "checkPdfName.pdfname.success");
		}
		return new DomainResponse("FAILURE", "checkPdfName.pdfname.failure");
	}
}
