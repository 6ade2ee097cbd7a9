/*
 * Decides whether a user may open a given PDF and whether they may print it, keeping one expiry
 * record per user and PDF through ReaderDao. checkExpiry creates that record on the first open. On
 * later opens it re-derives the end date from the PDF's expiry settings, checks the view count and
 * the date, and writes back the counts and status. computeExpiryEndDate, checkExpiryByDate and
 * checkViewLimit supply the individual checks. The create and update methods map the DTO to the
 * UserPdfExpiry entity with a fresh ModelMapper before each DAO call, and checkPrintLimit reads
 * the PDF and user from CacheService by name and spends one print.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.ReaderDao;
import com.dradeto.pdfmgr.dto.ReaderRequestDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.dto.UserPdfExpiryDTO;
import com.dradeto.pdfmgr.entity.UserPdfExpiry;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.PdfService;
import com.dradeto.pdfmgr.service.UserPdfExpiryService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***
 * @Class Name :UserPdfExpiryServiceImpl
 */
@Service("expiryService")
public class UserPdfExpiryServiceImpl implements UserPdfExpiryService, PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(UserPdfExpiryServiceImpl.class);

	@Autowired
	ReaderDao readerDao;
	@Autowired
	PdfService pdfService;
	@Autowired
	CacheService cache;

	/**
	 * Method to compute Expiry of PDF
	 */
	@Override
	public boolean checkExpiry(ReaderRequestDTO readerRequestDTO, UserDTO userDTO, UploadedPdfDTO pdfDTO)
			throws Exception {
		boolean isNotExpired = false;
		try {
			Date currentDateTime = new Date();
			UserPdfExpiryDTO userPdfDTO = null;
			ModelMapper mp = new ModelMapper();
			// The record is looked up by user id and uploaded PDF id; null means this user has
			// never opened this PDF.
			UserPdfExpiry userPdf = readerDao.getUserPdfExpiryByIds(userDTO.getUserId(), pdfDTO.getUploadedpdfId());
			if (userPdf == null) {

				currentDateTime = new Date();

				LOGGER.info("Accessing PDF for the First Time");
				userPdfDTO = new UserPdfExpiryDTO();

				userPdfDTO.setUserId(userDTO.getUserId());
				userPdfDTO.setUploadedPdfId(pdfDTO.getUploadedpdfId());
				userPdfDTO.setLastAccessedOn(currentDateTime);
				userPdfDTO.setFirstPdfRequestOn(currentDateTime);
				userPdfDTO.setPrintLimitLeft(pdfDTO.getPrintLimit());
				// The first open is itself a view, so it is counted here: a view limit of 3 leaves
				// 2, and the open count starts at 1.
				userPdfDTO.setViewLimitLeft(pdfDTO.getViewLimit() - 1);
				userPdfDTO.setPdfOpenCount(1);

				// The start date must be set before computeExpiryEndDate is called, because the
				// byDays and byHours cases add their offset to it.
				userPdfDTO.setExpiryStartDate(currentDateTime);

				userPdfDTO.setExpiryEndDate(computeExpiryEndDate(pdfDTO, userPdfDTO));

				// A byCalendarDate end that is already past, or equal to now, stores the record as
				// INACTIVE and refuses this first open.
				if (checkExpiryByDate(currentDateTime, userPdfDTO.getExpiryEndDate())) {
					userPdfDTO.setStatus(STATUS_ACTIVE);
					isNotExpired = true;
				} else {
					userPdfDTO.setStatus(STATUS_INACTIVE);
					isNotExpired = false;
				}
				if (!createUserPdfExpiryDetails(userPdfDTO)) {
					LOGGER.info("First time details insert failed for expiry table");
					throw new Exception("First time details insert failed for expiry table");
				} else
					LOGGER.info("First time details inserted in expiry table");
			} else {

				LOGGER.info("Accessing PDF Again");

				userPdfDTO = mp.map(userPdf, UserPdfExpiryDTO.class);

				// When the stored end date differs from the one derived from the PDF's current
				// settings, the record takes the new end date and a start date of now.
				Date computedExpiryEndDate = computeExpiryEndDate(pdfDTO, userPdfDTO);
				if (!userPdfDTO.getExpiryEndDate().equals(computedExpiryEndDate)) {
					userPdfDTO.setExpiryStartDate(new Date());
					userPdfDTO.setExpiryEndDate(computedExpiryEndDate);
				}

				boolean viewLimitFlag = checkViewLimit(userPdfDTO);
				// Both the view count and the date must pass. On success the open is counted and
				// one view is spent, so with 1 view left this open leaves 0 and the next open is
				// refused.
				if (viewLimitFlag && checkExpiryByDate(new Date(), userPdfDTO.getExpiryEndDate())) {
					userPdfDTO.setLastAccessedOn(new Date());
					userPdfDTO.setStatus(STATUS_ACTIVE);
					userPdfDTO.setPdfOpenCount(userPdfDTO.getPdfOpenCount() + 1);
					userPdfDTO.setViewLimitLeft(userPdfDTO.getViewLimitLeft() - 1);
					updateUserPdfExpiryDetails(userPdfDTO);
					LOGGER.info("Expiry Check: Not Expired");
					isNotExpired = true;
				} else {
					// A refused open still writes the record, marking it INACTIVE without touching
					// the counts.
					userPdfDTO.setStatus(STATUS_INACTIVE);
					updateUserPdfExpiryDetails(userPdfDTO);
					LOGGER.info("Expiry Check: Expired");
					isNotExpired = false;
				}
			}

		} catch (Exception e) {
			// Any exception in either branch is logged here rather than rethrown, and the flag as
			// it stood at that point is returned.
			e.printStackTrace();
			LOGGER.error(e + "Service:checkExpiry");
		}

		return isNotExpired;

	}

	/**
	 * A null count is treated as no limit; a count of 0 or less refuses the view.
	 */
	private boolean checkViewLimit(UserPdfExpiryDTO userPdfDTO) {

		if (userPdfDTO.getViewLimitLeft() != null && userPdfDTO.getViewLimitLeft() <= 0) {
			LOGGER.info("user doesn't have sufficient viewLimits to view PDF");
			return false;
		} else {
			LOGGER.info("user has sufficient viewLimits to view PDF");
			return true;
		}

	}

	/**
	 * Check if PDF limit is available to print or not
	 */
	@Override
	public DomainResponse checkPrintLimit(ReaderRequestDTO readerRequestDTO, HttpServletRequest request)
			throws Exception {
		LOGGER.info("checkPrintLimit Begin: " + readerRequestDTO);

		// The PDF and the user are looked up in the cache maps by the PDF name and user name
		// carried in the request.
		UploadedPdfDTO pdfDTO = cache.getPdfs().get(readerRequestDTO.getPdfName());

		LOGGER.info("user in printSerivce: " + pdfDTO.getUploadedpdfName());

		UserDTO userDTO = cache.getUsers().get(readerRequestDTO.getUserName());

		UserPdfExpiryDTO userPdfDTO = null;
		ModelMapper mp = new ModelMapper();
		UserPdfExpiry userPdf = readerDao.getUserPdfExpiryByIds(userDTO.getUserId(), pdfDTO.getUploadedpdfId());

		userPdfDTO = mp.map(userPdf, UserPdfExpiryDTO.class);

		// A stored count of 0 or less refuses the print without writing anything; otherwise one
		// print is spent and saved, so 2 left becomes 1.
		if (userPdfDTO.getPrintLimitLeft() != null && userPdfDTO.getPrintLimitLeft() <= 0) {
			LOGGER.info("checkPrintLimit End: exceed print limit FAILURE" + pdfDTO.getUploadedpdfName());
			return new DomainResponse(RESPONSE_FAILURE, "checkPrintLimit.pdf.limit.failure");
		}

		else {
			LOGGER.info("user has sufficient printLimits to print PDF");
			userPdfDTO.setPrintLimitLeft(userPdfDTO.getPrintLimitLeft() - 1);

			// The response is SUCCESS only if the DAO reports the decrement as saved.
			if (updatePrintLimitsLeft(userPdfDTO)) {
				LOGGER.info("Print Limit successfully decremented in DB");

				LOGGER.info("checkPrintLimit End: SUCCESS" + pdfDTO.getUploadedpdfName());

				return new DomainResponse(RESPONSE_SUCCESS, "checkPrintLimit.pdf.limit.success");
			} else {
				LOGGER.info("checkPrintLimit End: updatePrintLimitsLeft failed FAILURE" + pdfDTO.getUploadedpdfName());
				return new DomainResponse(RESPONSE_FAILURE, "checkPrintLimit.pdf.limit.failure");
			}
		}
	}

	/**
	 * Update USERPDF expiry details
	 */
	@Override
	public boolean updateUserPdfExpiryDetails(UserPdfExpiryDTO userPdfDTO) throws Exception {
		LOGGER.info("Start updateUserPdfExpiryDetails service");
		ModelMapper mp = new ModelMapper();
		UserPdfExpiry userPdfDb = mp.map(userPdfDTO, UserPdfExpiry.class);
		return readerDao.updateExpiryDetails(userPdfDb);
	}

	/**
	 * CREATE USERPDF expiry details
	 */
	@Override
	public boolean createUserPdfExpiryDetails(UserPdfExpiryDTO userPdfDTO) throws Exception {
		LOGGER.info("Start createUserPdfExpiryDetails service");
		ModelMapper mp = new ModelMapper();
		UserPdfExpiry userPdfDb = mp.map(userPdfDTO, UserPdfExpiry.class);
		return readerDao.createExpiryDetails(userPdfDb);
	}

	/**
	 * CHECK WHETHER PDFS NOT EXPIRED ACCORDING TO DATE
	 */
	public boolean checkExpiryByDate(Date currentDate, Date expiryEndDate) {
		// The comparison is strictly after, so an end date equal to the current date counts as
		// expired.
		if (expiryEndDate.after(currentDate)) {
			LOGGER.info("expiryByType: PDF not Expired");
			return true;
		} else {
			LOGGER.info("expiryByType: PDF Expired");
			return false;
		}
	}

	/**
	 * Compute End Date of PDF
	 */
	@Override
	public Date computeExpiryEndDate(UploadedPdfDTO pdfDTO, UserPdfExpiryDTO userPdfDTO) throws Exception {
		Date expiryEndDate = null;

		// Each case yields the end date. With byHours, a start of 09:00 and 30 hours gives 15:00
		// the next day, and byDays adds whole calendar days at the same time of day. An expiryBy
		// value matching no case returns null.
		switch (pdfDTO.getExpiryBy()) {
		case "byCalendarDate":
			expiryEndDate = pdfDTO.getExpiryInDate();
			break;
		case "byDays":
			expiryEndDate = userPdfDTO.getExpiryStartDate();
			Calendar cal = Calendar.getInstance();
			cal.setTime(expiryEndDate);
			cal.add(Calendar.DATE, pdfDTO.getExpiryInDays());

			expiryEndDate = cal.getTime();

			break;
		case "byHours":
			expiryEndDate = userPdfDTO.getExpiryStartDate();
			cal = Calendar.getInstance();
			cal.setTime(expiryEndDate);
			cal.add(Calendar.HOUR, pdfDTO.getExpiryInHours());

			expiryEndDate = cal.getTime();

			break;
		}

		return expiryEndDate;

	}

	/**
	 * Update PDF print limit in DB
	 */
	@Override
	public boolean updatePrintLimitsLeft(UserPdfExpiryDTO userPdfPrintLimitDTO) throws Exception {
		LOGGER.info("start executing updatePrintLimitsLeft service");
		ModelMapper mp = new ModelMapper();
		return readerDao.updatePrintLimitsLeft(mp.map(userPdfPrintLimitDTO, UserPdfExpiry.class));

	}

}
