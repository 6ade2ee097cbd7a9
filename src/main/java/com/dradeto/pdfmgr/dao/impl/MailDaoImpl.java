/*
 * Hibernate data access for sent emails and email templates. Each method opens its own session
 * from the injected factory and closes it in a finally block, so no session or loaded entity is
 * shared between calls. Writes run inside a transaction that is committed before the close, while
 * reads run without one. Failed emails are picked by status within a rolling one-day window.
 * Status updates load the email by id first, and template text is changed by looking the template
 * up by name.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.MailDao;
import com.dradeto.pdfmgr.entity.Email;
import com.dradeto.pdfmgr.entity.EmailTemplate;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("mailDao")
public class MailDaoImpl implements MailDao {

	private Log LOGGER = LogFactory.getLog(MailDaoImpl.class);

	/**
	 * Injected by Spring; every method opens a fresh session from it rather than joining a session
	 * bound to the current thread.
	 */
	@Autowired
	private SessionFactory sessionFactory;

	@Override
	public void insertEmail(Email email) {
		LOGGER.info("start executing getGroup");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			session.save(email);
			tx.commit();
		} finally {
			session.close();
		}
	}

	@Override
	public List<Email> getFailedEmails() {
		LOGGER.info("start executing getGroup");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(Email.class);
			// Matches the literal status FAILURE exactly; rows with any other status text are
			// ignored.
			cr.add(Restrictions.eq("status", "FAILURE"));
			Calendar cal = Calendar.getInstance();
			cal.setTime(new Date());
			// Going back one DATE unit gives the same clock time on the previous day, e.g. a call
			// at 10:00 on the 5th keeps rows created at or after 10:00 on the 4th. The window
			// moves with the call time, not with calendar midnight.
			cal.add(Calendar.DATE, -1);
			Date date = cal.getTime();
			cr.add(Restrictions.ge("createdDate", date));
			List<Email> emails = cr.list();
			// An empty result is turned into null, so callers get null rather than an empty list
			// when nothing failed in the window.
			if(emails==null || emails.isEmpty()) {
				return null;
			}
			return emails;
		} finally {
			session.close();
		}		
	}

	@Override
	public void updateEmail(String emailId, String status) {
		LOGGER.info("start executing updateEmail");
		Session session = sessionFactory.openSession();
		try {
			Transaction tx = session.beginTransaction();
			// Loaded by primary key inside the transaction, so the new status and modified date
			// are written on commit.
			Email emailDb = session.get(Email.class, emailId);
			// An unknown id only logs and returns; no status is written.
			if(emailDb == null) {
				LOGGER.info("No Email found for this email "+emailId);
				return;
			}
			emailDb.setStatus(status);
			emailDb.setModifiedDate(new Date());
			session.update(emailDb);
			tx.commit();
		} finally {
			session.close();
		}		
	}

	@Override
	public List<EmailTemplate> getAllEmailTemplates() {
		LOGGER.info("start executing getEmailText");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(EmailTemplate.class);
			
			// No restriction is added, so every template row is returned in one list built before
			// the session closes.
			return cr.list();
		} finally {
			session.close();
		}	
	}

	@Override
	public EmailTemplate getEmailTemplate(String templateName) {
		LOGGER.info("start executing getEmailText");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(EmailTemplate.class);
			cr.add(Restrictions.eq("templateName", templateName));
			
			// Hibernate's uniqueResult yields null when no template has this name and throws if
			// more than one does.
			return (EmailTemplate) cr.uniqueResult();
		} finally {
			session.close();
		}		
	}

	@Override
	public boolean updateEmailText(String templateName, String templateText) {
		LOGGER.info("start executing getEmailText");
		Session session = sessionFactory.openSession();
		try {
			Criteria cr = session.createCriteria(EmailTemplate.class);
			cr.add(Restrictions.eq("templateName", templateName));
			
			// The lookup runs before any transaction starts; a transaction is begun only once a
			// matching template is known to exist.
			EmailTemplate emailTemplate = (EmailTemplate) cr.uniqueResult();
			if(emailTemplate==null) {
				// false tells the caller no template had this name; true is reached only after the
				// commit and close.
				return false;
			}
			Transaction tx = session.beginTransaction();
			emailTemplate.setTemplateText(templateText);
			session.update(emailTemplate);
			tx.commit();
		} finally {
			session.close();
		}
		return true;
	}
}
