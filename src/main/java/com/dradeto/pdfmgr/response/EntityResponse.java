/*
 * Carries an error code, an error message and a BaseDTO payload, which JAXB marshals under the
 * root element entityResponse through the public getter and setter pairs.
 */
package com.dradeto.pdfmgr.response;

import com.dradeto.pdfmgr.dto.BaseDTO;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "entityResponse")
public class EntityResponse {

	private String errorMessage;
	private String errorCode;
	private BaseDTO baseDTO;
	
	

	public String getErrorMessage() {
		return errorMessage;
	}



	public String getErrorCode() {
		return errorCode;
	}



	public BaseDTO getBaseDTO() {
		return baseDTO;
	}



	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}



	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}



	public void setBaseDTO(BaseDTO baseDTO) {
		this.baseDTO = baseDTO;
	}



	/**
	 * JAXB needs this no-argument constructor to create instances when unmarshalling.
	 */
	public EntityResponse() {
		
	}
}
