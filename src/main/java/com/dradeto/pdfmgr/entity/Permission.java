package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "permission"; the ids are the FeatureConstants numbers. Permissions with view set
 * are the menu entries, grouped by type.
 */
@Entity
@Table(name = "permission")
public class Permission {

	/**
	 * The key is not generated: each id must equal its FeatureConstants number, so rows are
	 * inserted with the id already set.
	 */
	@Id
	private Integer permissionId;

	private String permissionName;
	private String type;
	private String url;
	/**
	 * This is a Boolean wrapper, and a null view unboxes to NullPointerException. Compare with
	 * Boolean.TRUE.
	 */
	private Boolean view;

	public Integer getPermissionId() {
		return permissionId;
	}

	public void setPermissionId(Integer permissionId) {
		this.permissionId = permissionId;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Boolean getView() {
		return view;
	}

	public void setView(Boolean view) {
		this.view = view;
	}
}
