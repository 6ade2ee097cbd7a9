package com.dradeto.pdfmgr.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "emailtemplate": the text of one mail, a MessageFormat pattern looked up by its
 * name (e.g. "Add User"). Rows come from the schema script; the admin edits only the text.
 */
@Entity
@Table(name = "emailtemplate")
public class EmailTemplate {

	/**
	 * The key is not generated, so renaming a template means adding a new row.
	 */
	@Id
	private String templateName;

	/**
	 * This is a MessageFormat pattern, so a literal apostrophe must be written as two ('') and
	 * literal braces must be quoted. Otherwise the placeholders after them are not filled.
	 */
	@Column(columnDefinition = "TEXT")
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
