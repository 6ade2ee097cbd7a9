package com.dradeto.pdfmgr.dto;

/**
 * The parameters (PayerID, paymentId, token) the payment gateway adds when it sends the user back
 * to returnUrl.
 */
public class ReturnUrlDTO extends BaseDTO {

	private static final long serialVersionUID = 1930657290374823141L;

	/**
	 * PaymentDTO has the same three fields under the same names.
	 */
	private String payerId;

	private String paymentId;

	private String token;

	public String getPayerId() {
		return payerId;
	}

	public void setPayerId(String payerId) {
		this.payerId = payerId;
	}

	public String getPaymentId() {
		return paymentId;
	}

	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
