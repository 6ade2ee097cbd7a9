package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Mapped to table "client": an API client of /reader/*, found by clientCode and checked by
 * clientSecret. When isEnable is true its requests must also carry an authToken made with clientkey.
 */
@Entity
@Table(name = "client")
public class Client {

	/**
	 * The key is not generated, so the stored code must match exactly what the client sends.
	 */
	@Id
	private String clientCode;

	private String clientSecret;
	private String clientkey;
	/**
	 * This is a Boolean wrapper, and a null value unboxes to NullPointerException. Compare with
	 * Boolean.TRUE.
	 */
	private Boolean isEnable;

	public String getClientCode() {
		return clientCode;
	}

	public void setClientCode(String clientCode) {
		this.clientCode = clientCode;
	}

	public String getClientSecret() {
		return clientSecret;
	}

	public void setClientSecret(String clientSecret) {
		this.clientSecret = clientSecret;
	}

	public String getClientkey() {
		return clientkey;
	}

	public void setClientkey(String clientkey) {
		this.clientkey = clientkey;
	}

	public Boolean getIsEnable() {
		return isEnable;
	}

	public void setIsEnable(Boolean isEnable) {
		this.isEnable = isEnable;
	}
}
