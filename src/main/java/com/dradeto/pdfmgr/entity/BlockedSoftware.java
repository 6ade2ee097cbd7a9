package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "blockedsoftware": a program the reader must not run beside an open pdf, by its
 * display name and its process name.
 */
@Entity
@Table(name = "blockedsoftware")
public class BlockedSoftware {

	/**
	 * The key is not generated: the caller sets the display name, so a second entry with the same
	 * name collides with the first.
	 */
	@Id
	private String softwareName;

	private String processName;

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

	public String getProcessName() {
		return processName;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}
}
