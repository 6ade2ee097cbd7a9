package com.dradeto.pdfmgr.dto;

import java.io.Serializable;

/**
 * Common base of the DTOs that travel between the layers and into the HTTP session.
 */
public class BaseDTO implements Serializable {

	/**
	 * This id covers only the base class. Each subclass declares its own serialVersionUID.
	 */
	private static final long serialVersionUID = 1L;

}
