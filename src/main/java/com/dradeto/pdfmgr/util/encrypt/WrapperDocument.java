/*
 * Serializable holder for a document's bytes, its PDF name and its unique id; SerializeWrapper
 * fills it with compressed PDF bytes and serializes it before encryption.
 */
package com.dradeto.pdfmgr.util.encrypt;

import java.io.Serializable;

public class WrapperDocument implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * SerializeWrapper stores the compressed bytes here, not the raw PDF.
	 */
	private byte[] docInBytes;

	private String pdfName;

	private String uniquePdfId;

	public byte[] getDocInBytes() {
		return docInBytes;
	}

	public void setDocInBytes(byte[] docInBytes) {
		this.docInBytes = docInBytes;
	}

	public String getPdfName() {
		return pdfName;
	}

	public void setPdfName(String pdfName) {
		this.pdfName = pdfName;
	}

	public String getUniquePdfId() {
		return uniquePdfId;
	}

	public void setUniquePdfId(String uniquePdfId) {
		this.uniquePdfId = uniquePdfId;
	}

}
