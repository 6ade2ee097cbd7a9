package com.dradeto.pdfmgr.dto;

/**
 * Holds a single client key; unlike the other DTOs it does not extend BaseDTO.
 */
public class ClientDTO {
	
	private String clientkey;

	/**
	 * @return the clientkey
	 */
	public String getClientkey() {
		return clientkey;
	}

	/**
	 * @param clientkey the clientkey to set
	 */
	public void setClientkey(String clientkey) {
		this.clientkey = clientkey;
	}

}
