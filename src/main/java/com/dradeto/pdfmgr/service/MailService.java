/*
 * Declares email sending and template management. sendMail takes bcc as an array, while
 * sendMimeMail and sendMailWithAttachment take cc and bcc as single strings plus an attachment
 * path. sendMailWithAttachment returns nothing, so it gives its caller no success flag.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.EmailTemplateDTO;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.List;

public interface MailService {

	boolean sendMail(String to,String[] bcc , String subject, String body);

	boolean sendMimeMail(String to, String cc, String bcc, String subject, String body,String attachFilePath);

	boolean sendFailedEmails();

	EmailTemplateDTO getEmailTemplate(String templateName);

	DomainResponse updateEmailText(EmailTemplateDTO emailTemplateDTO);

	List<EmailTemplateDTO> getAllEmailTemplates();

	void sendMailWithAttachment(String to, String cc, String bcc, String subject, String body, String attachFile);

}
