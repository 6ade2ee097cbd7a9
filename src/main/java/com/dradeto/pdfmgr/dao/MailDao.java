/*
 * Declares storage of outgoing e-mail records and of e-mail templates, which are addressed by
 * template name; status updates take the e-mail id as a String.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.entity.Email;
import com.dradeto.pdfmgr.entity.EmailTemplate;
import java.util.List;

public interface MailDao {

	void insertEmail(Email email);

	List<Email> getFailedEmails();

	void updateEmail(String emailId, String status);

	List<EmailTemplate> getAllEmailTemplates();

	EmailTemplate getEmailTemplate(String templateName);

	boolean updateEmailText(String templateName, String templateText);
}
