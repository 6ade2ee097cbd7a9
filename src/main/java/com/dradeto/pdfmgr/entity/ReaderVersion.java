package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "readerversion": a reader app version, identified by the text the reader sends;
 * only ACTIVE versions may log in.
 */
@Entity
@Table(name = "readerversion")
public class ReaderVersion {

	/**
	 * Not generated: the id is the version text the reader sends, so every row is inserted with
	 * that text already set.
	 */
	@Id
	private String readerVersionId;

	private String status;

	public String getReaderVersionId() {
		return readerVersionId;
	}

	public void setReaderVersionId(String readerVersionId) {
		this.readerVersionId = readerVersionId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
