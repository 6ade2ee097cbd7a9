package com.dradeto.pdfmgr.dto;

/**
 * A permission as shown in the menu: name and url, grouped by type. Sorted by permission id.
 */
public class PermissionDTO extends BaseDTO implements Comparable<PermissionDTO> {

	private static final long serialVersionUID = 1L;

	private Integer permissionId;
	private String permissionName;
	private String type;
	private String url;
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

	/**
	 * Orders by permission id, so the menu groups appear in the order of their first feature number.
	 */
	@Override
	public int compareTo(PermissionDTO other) {
		// A null id sorts after every non-null id, and two null ids compare equal. Example: ids 5,
		// null, 2 sort as 2, 5, null.
		if (permissionId == null) {
			return other.permissionId == null ? 0 : 1;
		}
		if (other.permissionId == null) {
			return -1;
		}
		// Only the id counts. In a sorted set or map, two permissions with the same id are kept as
		// one.
		return permissionId.compareTo(other.permissionId);
	}

}
