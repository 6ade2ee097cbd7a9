/*
 * Hibernate data access for uploaded PDFs, their links to groups, and the per-user expiry rows
 * tied to each PDF. Each method opens its own session and closes it in finally, and writes wrap
 * their work in a transaction. Update, delete and path lookups find a PDF by name, while other
 * reads use its id. Group links read by group id can be passed on as DTOs to select the active
 * PDFs they point at. Deleting a PDF also removes the expiry rows carrying its id, and
 * updateUserPdfExpiry pushes a PDF's limits onto those rows.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.PdfDao;
import com.dradeto.pdfmgr.dto.GroupUploadedPdfDTO;
import com.dradeto.pdfmgr.entity.GroupUploadedPdf;
import com.dradeto.pdfmgr.entity.UploadedPdf;
import com.dradeto.pdfmgr.entity.UserPdfExpiry;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("pdfDao")
public class PdfDaoImpl implements PdfDao, PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(PdfDaoImpl.class);

	@Autowired
	private SessionFactory sessionFactory;

	@Override
	public UploadedPdf createPdf(UploadedPdf pdf) {

		LOGGER.info("start executing createPdf");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			// The modified date is set before save so the inserted row carries it. The same object
			// is returned, holding the id that save assigned.
			pdf.setModifiedDate(new Date());
			session.save(pdf);
			tx.commit();
			LOGGER.info("end executing createPdf");
		} finally {
			session.close();
		}
		return pdf;
	}

	@Override
	public UploadedPdf getUploadedPdfByName(String pdfName) {

		LOGGER.info("start executing getUploadedPdfByName");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(UploadedPdf.class);
			// Exact match on the stored name; uniqueResult yields null when no row matches.
			cr.add(Restrictions.eq("uploadedpdfName", pdfName));
			return (UploadedPdf) cr.uniqueResult();
		} finally {
			session.close();
		}
	}

	@Override
	public UploadedPdf getUploadedPdfById(Integer pdfId) {

		LOGGER.info("start executing getUploadedPdfById");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(UploadedPdf.class);
			cr.add(Restrictions.eq("uploadedpdfId", pdfId));
			return (UploadedPdf) cr.uniqueResult();
		} finally {
			session.close();
		}
	}

	@Override
	public List<UploadedPdf> getAllUploadedPdfs() {

		LOGGER.info("start executing getPermissions");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(UploadedPdf.class);
			// Unrestricted, so every uploaded PDF row is returned.
			return cr.list();
		} finally {
			session.close();
		}
	}

	@Override
	public UploadedPdf updatePdf(UploadedPdf pdf) {

		LOGGER.info("start executing updatePdf");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(UploadedPdf.class);
			// The stored row is found by the incoming PDF's name, not its id, so the name decides
			// which row is changed.
			cr.add(Restrictions.eq("uploadedpdfName", pdf.getUploadedpdfName()));
			UploadedPdf pdfDb = (UploadedPdf) cr.uniqueResult();
			// Status, expiry fields and group flag are copied even when null. View and print
			// limits are copied only when present, so a null limit keeps the stored value.
			pdfDb.setStatus(pdf.getStatus());
			if (pdf.getViewLimit() != null)
				pdfDb.setViewLimit(pdf.getViewLimit());
			if (pdf.getPrintLimit() != null)
				pdfDb.setPrintLimit(pdf.getPrintLimit());
			pdfDb.setModifiedDate(new Date());
			pdfDb.setExpiryBy(pdf.getExpiryBy());
			pdfDb.setExpiryInDate(pdf.getExpiryInDate());
			pdfDb.setExpiryInDays(pdf.getExpiryInDays());
			pdfDb.setExpiryInHours(pdf.getExpiryInHours());
			pdfDb.setGroupPdf(pdf.getGroupPdf());
			session.update(pdfDb);
			tx.commit();
			LOGGER.info("end executing updateUser");
			// Returns the updated database copy, not the argument passed in.
			return pdfDb;
		} finally {
			session.close();
		}

	}
	
	@Override
	public String getFilePath(String uploadedpdfName) {

		LOGGER.info("start executing getFilePath");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(UploadedPdf.class);
			cr.add(Restrictions.eq("uploadedpdfName", uploadedpdfName));
			UploadedPdf pdf = (UploadedPdf) cr.uniqueResult();
			// Returns the stored name of the matched row.
			return pdf.getUploadedpdfName();
		} finally {
			session.close();
		}
	}

	@Override
	public List<GroupUploadedPdf> getPdfByGroupIds(Set<Integer> groupIds) {
		LOGGER.info("start executing getPdfByGroupIds");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(GroupUploadedPdf.class);
			// Each group id adds one OR'd equality, so a link in any of the given groups matches.
			Disjunction or = Restrictions.disjunction();
			for(Integer groupId : groupIds) {
				or.add(Restrictions.eq("groupId", groupId));
			}
			cr.add(or);
			// Links without a PDF id are left out, keeping only rows that point at a PDF.
			cr.add(Restrictions.isNotNull("uploadedpdfId"));
			return cr.list();
		} finally {
			session.close();
		}
	}

	/**
	 * Selects only ACTIVE pdfs whose id appears in any of the given link DTOs; duplicates in the
	 * list just repeat a condition, and no links select no pdf.
	 */
	@Override
	public List<UploadedPdf> getPdfByGroupPdfs(List<GroupUploadedPdfDTO> groupUploadedPdfDTOs) {
		LOGGER.info("start executing getPdfByGroupIds");
		if (groupUploadedPdfDTOs.isEmpty()) {
			return new ArrayList<>();
		}
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(UploadedPdf.class);
			Disjunction or = Restrictions.disjunction();
			for(GroupUploadedPdfDTO groupUploadedPdfDTO : groupUploadedPdfDTOs) {
				or.add(Restrictions.eq("uploadedpdfId", groupUploadedPdfDTO.getUploadedpdfId()));
			}
			cr.add(or);
			// The status test is ANDed with the whole OR group. For example, links to ids 3 and 7
			// with only 7 ACTIVE return just PDF 7.
			cr.add(Restrictions.eq("status", "ACTIVE"));
			return cr.list();
		} finally {
			session.close();
		}
	}

	@Override
	public boolean deletePdf(UploadedPdf uploadedPdf) {

		LOGGER.info("start executing deletePdf");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(UploadedPdf.class);
			cr.add(Restrictions.eq("uploadedpdfName", uploadedPdf.getUploadedpdfName()));

			UploadedPdf pdfDb = (UploadedPdf) cr.uniqueResult();
			// The id is captured before the delete because the expiry rows are matched on it
			// afterwards.
			int uploadedPdfId = pdfDb.getUploadedpdfId();
			session.delete(pdfDb);
			Criteria expiryCriteria = session.createCriteria(UserPdfExpiry.class);
			// The expiry rows are deleted in the same transaction as the PDF, so both deletions
			// commit together.
			expiryCriteria.add(Restrictions.eq("uploadedPdfId", uploadedPdfId));
			List<UserPdfExpiry> userPdfExpiryList = expiryCriteria.list();
			if (userPdfExpiryList != null) {
				for (UserPdfExpiry userPdfExpiry : userPdfExpiryList) {
					session.delete(userPdfExpiry);
				}
			}
			tx.commit();
			return true;
		} finally {
			session.close();
		}

	}

	@Override
	public boolean updateUserPdfExpiry(UploadedPdf uploadedPdf) {

		LOGGER.info("start executing updateUserPdfExpiry");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			// Uses the argument's id and limits directly, without reloading the PDF, so the values
			// written are exactly those on the passed object.
			int uploadedPdfId = uploadedPdf.getUploadedpdfId();
			Criteria cr = session.createCriteria(UserPdfExpiry.class);
			cr.add(Restrictions.eq("uploadedPdfId", uploadedPdfId));
			List<UserPdfExpiry> userPdfExpiryList = cr.list();
			if (userPdfExpiryList != null) {
				for (UserPdfExpiry userPdfExpiry : userPdfExpiryList) {
					// Every matching expiry row has its remaining print and view counts reset to
					// the PDF's full limits. For example, a print limit of 5 makes each user's
					// prints left 5 again, whatever they had used.
					userPdfExpiry.setPrintLimitLeft(uploadedPdf.getPrintLimit());
					userPdfExpiry.setViewLimitLeft(uploadedPdf.getViewLimit());
					session.update(userPdfExpiry);

				}
			}
			tx.commit();
			return true;
		} finally {
			session.close();
		}
	}
}
