package com.dradeto.pdfmgr.dto;

/**
 * An email template (twin of the EmailTemplate entity) and the form bean of the template editor.
 */
public class EmailTemplateDTO extends BaseDTO {

	private static final long serialVersionUID = -7350851245769017735L;

	/**
	 * templateName is the key that MailDao.getEmailTemplate and updateEmailText look templates up
	 * by.
	 */
	private String templateName;

	private String templateText;

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public String getTemplateText() {
		return templateText;
	}

	public void setTemplateText(String templateText) {
		this.templateText = templateText;
	}
}
