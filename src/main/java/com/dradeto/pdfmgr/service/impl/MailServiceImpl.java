package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.MailDao;
import com.dradeto.pdfmgr.dto.EmailTemplateDTO;
import com.dradeto.pdfmgr.entity.Email;
import com.dradeto.pdfmgr.entity.EmailTemplate;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.MailService;
import com.dradeto.pdfmgr.util.BeanFactory;
import com.dradeto.pdfmgr.util.PdfManagerConstants;
import com.dradeto.pdfmgr.util.PropertyHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Sends HTML mail through the JavaMailSender bean from the senderEmailId address of
 * responseMessages.properties, and records sends in the email table with status SUCCESS or
 * FAILURE. Address arguments may hold several comma separated addresses; null or blank ones are
 * left out. Send failures are logged and recorded, never thrown.
 */
@Service("mailService")
public class MailServiceImpl implements MailService, PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(MailServiceImpl.class);

	@Autowired
	private JavaMailSender mailSender;

	@Autowired
	private MailDao mailDao;

	private final ModelMapper mp = new ModelMapper();

	@Override
	public boolean sendMail(String to, String[] bcc, String subject, String body) {
		// Joins the bcc array into the comma form that send() parses; a null array stays null, so
		// no Bcc header is set. The send is recorded as a new row.
		return sendMimeMail(to, null, bcc == null ? null : String.join(",", bcc), subject, body, EMAIL_INSERT);
	}

	/**
	 * The last argument is a record mode, not a file: EMAIL_INSERT records the send as a new email
	 * row; any other value (EMAIL_UPDATE when failed mails are resent) records nothing, the caller
	 * updates the existing row. Nothing is attached.
	 */
	@Override
	public boolean sendMimeMail(String to, String cc, String bcc, String subject, String body, String attachFilePath) {
		boolean sent = send(to, cc, bcc, subject, body, null);
		// Called on the constant, so a null mode simply records nothing.
		if (EMAIL_INSERT.equals(attachFilePath)) {
			record(to, cc, bcc, subject, body, null, sent);
		}
		return sent;
	}

	/**
	 * Resends the FAILURE rows of the last day (see MailDao.getFailedEmails) and sets each row's
	 * status to the result. Returns true when every resend succeeded or there was none.
	 */
	@Override
	public boolean sendFailedEmails() {
		LOGGER.info("start executing sendFailedEmails");
		try {
			List<Email> failedEmails = mailDao.getFailedEmails();
			// A null list means nothing to resend, which counts as all sent.
			if (failedEmails == null) {
				return true;
			}
			boolean allSent = true;
			for (Email email : failedEmails) {
				boolean sent = send(email.getEmailTo(), email.getEmailCc(), email.getEmailBcc(), email.getSubject(),
						email.getBody(), email.getAttachment());
				// Once false stays false, but the loop still resends and updates every row.
				allSent = allSent && sent;
				// Each row's status is written as soon as its resend ends; an exception on a later
				// row ends the loop and leaves the rows after it unchanged.
				mailDao.updateEmail(email.getEmailId(), sent ? RESPONSE_SUCCESS : RESPONSE_FAILURE);
			}
			return allSent;
		} catch (Exception e) {
			LOGGER.error("Exception while executing sendFailedEmails", e);
			return false;
		}
	}

	/**
	 * Null when no template has this name or the lookup fails.
	 */
	@Override
	public EmailTemplateDTO getEmailTemplate(String templateName) {
		LOGGER.info("start executing getEmailTemplate " + templateName);
		try {
			EmailTemplate emailTemplate = mailDao.getEmailTemplate(templateName);
			if (emailTemplate == null) {
				return null;
			}
			return mp.map(emailTemplate, EmailTemplateDTO.class);
		} catch (Exception e) {
			LOGGER.error("Exception while executing getEmailTemplate " + templateName, e);
			return null;
		}
	}

	/**
	 * Replaces the text of the template with the DTO's name; the message is the key
	 * updateEmailText.template.success or updateEmailText.template.failure.
	 */
	@Override
	public DomainResponse updateEmailText(EmailTemplateDTO emailTemplateDTO) {
		LOGGER.info("start executing updateEmailText");
		try {
			// A null DTO throws here and ends as the failure response.
			if (mailDao.updateEmailText(emailTemplateDTO.getTemplateName(), emailTemplateDTO.getTemplateText())) {
				return new DomainResponse(RESPONSE_SUCCESS, "updateEmailText.template.success");
			}
			return new DomainResponse(RESPONSE_FAILURE, "updateEmailText.template.failure");
		} catch (Exception e) {
			LOGGER.error("Exception while executing updateEmailText", e);
			return new DomainResponse(RESPONSE_FAILURE, "updateEmailText.template.failure");
		}
	}

	/**
	 * Null when the lookup fails.
	 */
	@Override
	public List<EmailTemplateDTO> getAllEmailTemplates() {
		LOGGER.info("start executing getAllEmailTemplates");
		try {
			// An empty list, not null, when the DAO returns null or no templates.
			List<EmailTemplateDTO> emailTemplateDTOs = new ArrayList<>();
			List<EmailTemplate> emailTemplates = mailDao.getAllEmailTemplates();
			if (emailTemplates != null) {
				for (EmailTemplate emailTemplate : emailTemplates) {
					emailTemplateDTOs.add(mp.map(emailTemplate, EmailTemplateDTO.class));
				}
			}
			return emailTemplateDTOs;
		} catch (Exception e) {
			LOGGER.error("Exception while executing getAllEmailTemplates", e);
			return null;
		}
	}

	/**
	 * Attaches the file invoice.server.path + attachFile (left out, with a warning, when attachFile
	 * is blank or the file does not exist) and records the send as a new email row.
	 */
	@Override
	public void sendMailWithAttachment(String to, String cc, String bcc, String subject, String body, String attachFile) {
		boolean sent = send(to, cc, bcc, subject, body, attachFile);
		record(to, cc, bcc, subject, body, attachFile, sent);
	}

	/**
	 * Returns true only when the message reached mailSender.send without an exception; every
	 * failure, including address parsing, gives false.
	 */
	private boolean send(String to, String cc, String bcc, String subject, String body, String attachFile) {
		try {
			File attachment = null;
			// The trimmed name is appended to invoice.server.path with no separator, so that
			// property must end with one.
			if (StringUtils.isNotBlank(attachFile)) {
				attachment = new File(BeanFactory.getProperty("invoice.server.path") + attachFile.trim());
				// A missing file does not fail the send; the mail goes out without it.
				if (!attachment.isFile()) {
					LOGGER.warn("Attachment not found, sending without it: " + attachment);
					attachment = null;
				}
			}
			MimeMessage message = mailSender.createMimeMessage();
			// Multipart only when there is a file to attach; a plain message otherwise.
			MimeMessageHelper helper = new MimeMessageHelper(message, attachment != null, "UTF-8");
			// When senderEmailId is not set, the literal text ERROR is used as the From address.
			helper.setFrom(PropertyHandler.getAppProperties("senderEmailId", "ERROR"));
			// A blank recipient is allowed; the mail then goes only to cc and bcc, and with all
			// three blank the send fails.
			if (StringUtils.isNotBlank(to)) {
				helper.setTo(InternetAddress.parse(to));
			}
			if (StringUtils.isNotBlank(cc)) {
				helper.setCc(InternetAddress.parse(cc));
			}
			if (StringUtils.isNotBlank(bcc)) {
				helper.setBcc(InternetAddress.parse(bcc));
			}
			// Null subject and body become empty text so the helper receives no null.
			helper.setSubject(subject == null ? "" : subject);
			// true: the body is sent as HTML.
			helper.setText(body == null ? "" : body, true);
			if (attachment != null) {
				helper.addAttachment(attachment.getName(), attachment);
			}
			mailSender.send(message);
			LOGGER.info("Mail sent to " + to + " cc " + cc + " subject " + subject);
			return true;
		} catch (Exception e) {
			LOGGER.error("Mail sending failed to " + to + " cc " + cc + " subject " + subject, e);
			return false;
		}
	}

	/**
	 * Stores attachFile as given, not the resolved path, so a resend resolves it again against
	 * invoice.server.path.
	 */
	private void record(String to, String cc, String bcc, String subject, String body, String attachFile,
			boolean sent) {
		try {
			Email email = new Email();
			// A random UUID is the row key, so no generated id is needed.
			email.setEmailId(UUID.randomUUID().toString());
			email.setEmailTo(to);
			email.setEmailCc(cc);
			email.setEmailBcc(bcc);
			email.setSubject(subject);
			email.setBody(body);
			email.setAttachment(attachFile);
			email.setStatus(sent ? RESPONSE_SUCCESS : RESPONSE_FAILURE);
			email.setCreatedDate(new Date());
			// A failed insert is caught below and only logged; the send result returned to the
			// caller is unchanged.
			mailDao.insertEmail(email);
		} catch (Exception e) {
			LOGGER.error("Recording the email failed for " + to + " subject " + subject, e);
		}
	}
}
