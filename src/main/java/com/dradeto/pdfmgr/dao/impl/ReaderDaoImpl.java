/*
 * Hibernate data access for the reader side: machine records, reader activity logs, per-user PDF
 * expiry rows, active reader versions and blocked software. Each method opens its own session from
 * the injected factory and closes it in finally. Writes run in a transaction committed before the
 * close, and the boolean writers return true once that commit is done. Expiry rows are inserted
 * whole, then partly updated by loading the stored row by id and copying selected fields from the
 * argument. Access tracking and remaining print counts are written by separate methods. Lookups on
 * key pairs use uniqueResult, which yields null when nothing matches.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.ReaderDao;
import com.dradeto.pdfmgr.entity.BlockedSoftware;
import com.dradeto.pdfmgr.entity.MachineDetail;
import com.dradeto.pdfmgr.entity.PdfReaderActivity;
import com.dradeto.pdfmgr.entity.ReaderVersion;
import com.dradeto.pdfmgr.entity.UserPdfExpiry;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("readerDao")
public class ReaderDaoImpl implements ReaderDao, PdfManagerConstants{

	private Log LOGGER = LogFactory.getLog(ReaderDaoImpl.class);

	@Autowired
	private SessionFactory sessionFactory;
	
	/**
	 * Created per DAO instance; not used by this DAO's methods.
	 */
	private final ModelMapper mp = new ModelMapper();
	
	@Override
	public boolean updateMachineDetail(MachineDetail machineDetail) {
		LOGGER.info("start executing updateMachineDetail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			// update reattaches the passed object, so its whole state is written on commit, not
			// only the fields the caller changed.
			session.update(machineDetail);
			tx.commit();
			LOGGER.info("end executing updateMachineDetail");
			return true;
		} finally {
			session.close();
		}
	}

	@Override
	public boolean insertPdfReaderActivity(PdfReaderActivity pdfReaderActivity) {
		LOGGER.info("start executing updateMachineDetail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			// Each call inserts a new activity row; nothing is merged with earlier activity.
			session.save(pdfReaderActivity);
			tx.commit();
			LOGGER.info("end executing updateMachineDetail");
			return true;
		} finally {
			session.close();
		}
	}
	
	@Override
	public boolean createExpiryDetails(UserPdfExpiry userPdfExpiry) {
		LOGGER.info("start executing createExpiryDetails");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			session.save(userPdfExpiry);
			tx.commit();
			LOGGER.info("end executing createPdf");
		} finally {
			session.close();
		}
		return true;
	}


	@Override
	public boolean updateExpiryDetails(UserPdfExpiry userPdfExpiry) {
		LOGGER.info("start executing updateExpiryDetails");
		Session sessionWrite = sessionFactory.openSession();
		try {
			Transaction tx = sessionWrite.beginTransaction();
			// The stored row is loaded by id and only the fields below are overwritten, so the
			// print count left and any other columns keep their stored values.
			UserPdfExpiry userPdfDb = sessionWrite.get(UserPdfExpiry.class, userPdfExpiry.getUserPdfExpiryId());
			
			userPdfDb.setLastAccessedOn(userPdfExpiry.getLastAccessedOn());
			userPdfDb.setPdfOpenCount(userPdfExpiry.getPdfOpenCount());
			userPdfDb.setStatus(userPdfExpiry.getStatus());
			// The remaining view count comes from the caller; this method does not compute or
			// decrement it.
			userPdfDb.setViewLimitLeft(userPdfExpiry.getViewLimitLeft());
			userPdfDb.setExpiryEndDate(userPdfExpiry.getExpiryEndDate());
			sessionWrite.update(userPdfDb);

			tx.commit();
			LOGGER.info("end executing updateExpiryDetails");
			return true;
		} finally {
			sessionWrite.close();
		}
	}

	@Override
	public UserPdfExpiry getUserPdfExpiryByIds(Integer userId, Integer pdfId) {
		LOGGER.info("start executing getUserPdfExpiryByIds");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(UserPdfExpiry.class);
			// Both conditions are ANDed, so a row must match the user and the PDF together.
			cr.add(Restrictions.eq("userId", userId))
				.add(Restrictions.eq("uploadedPdfId", pdfId));
			
			return (UserPdfExpiry)cr.uniqueResult();
		} finally {
			session.close();
		}
	}

	@Override
	public boolean updatePrintLimitsLeft(UserPdfExpiry userPdfExpiry) {
		LOGGER.info("start executing updateExpiryDetails");
		Session sessionWrite = sessionFactory.openSession();
		try {
			Transaction tx = sessionWrite.beginTransaction();
			// The stored row is loaded so that only the print count left changes. The view count,
			// dates and status written by updateExpiryDetails stay as they are.
			UserPdfExpiry userPdfDb = sessionWrite.get(UserPdfExpiry.class, userPdfExpiry.getUserPdfExpiryId());
			
			userPdfDb.setPrintLimitLeft(userPdfExpiry.getPrintLimitLeft());

			sessionWrite.update(userPdfDb);

			tx.commit();
			LOGGER.info("end executing updateExpiryDetails");
			return true;
		} finally {
			sessionWrite.close();
		}
	}

	@Override
	public List<String> getActiveReaders() {
		LOGGER.info("start executing getActiveReaders");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(ReaderVersion.class);
			cr.add(Restrictions.eq("status", "ACTIVE"));
			
			List<ReaderVersion> readerVersions = cr.list();
			// Each active version entity is mapped to its id string, and an empty result gives an
			// empty list.
			if(readerVersions==null) {
				return null;
			}
			List<String> activeReaders = new ArrayList<>();
			for(ReaderVersion readerVersion : readerVersions) {
				activeReaders.add(readerVersion.getReaderVersionId());
			}
			return activeReaders;
		} finally {
			session.close();
		}
	}

	@Override
	public List<BlockedSoftware> getBlockedSoftwares() {
		LOGGER.info("start executing getBlockedSoftwares");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(BlockedSoftware.class);
			
			// No filter, so every blocked software row is returned.
			return cr.list();
		} finally {
			session.close();
		}
	}

	@Override
	public MachineDetail getMachineDetail(String macAddress, String userName) {
		LOGGER.info("start executing getMachineDetail for macAddress: "+macAddress);
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(MachineDetail.class);
			// A machine record is keyed by MAC address and user name together, so the same machine
			// under another user is a different row.
			cr.add(Restrictions.eq("macAddress", macAddress));
			cr.add(Restrictions.eq("userName", userName));
			
			return (MachineDetail) cr.uniqueResult();
		} finally {
			session.close();
		}
	}
	
	
}
