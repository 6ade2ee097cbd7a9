/*
 * Shared string constants for record statuses, response codes, activity types, Spring MVC view
 * names, redirect targets and config ids, plus enums for user, group, PDF, fee, device, payment
 * and registration states. Classes that implement this interface, such as the expiry service, use
 * these names unqualified.
 */
package com.dradeto.pdfmgr.util;

public interface PdfManagerConstants {

	// --------------------------Status--------------------------------------------------

	public static final String STATUS_ACTIVE = "ACTIVE";
	public static final String STATUS_INACTIVE = "INACTIVE";
	public static final String STATUS_EXPIRED = "EXPIRED";
	public static final String ADMIN_AUTHORITY = "ALL";
	public static final String STATUS_PENDING = "PENDING";
	public static final String STATUS_APPROVED = "APPROVED";
	public static final String RESPONSE_SUCCESS = "SUCCESS";
	public static final String RESPONSE_FAILURE = "FAILURE";
	public static final String EMAIL_INSERT = "INSERT";
	public static final String EMAIL_UPDATE = "UPDATE";

	// ---------------------User Activity-------------------------------------------------
	public static final String ACTIVITY_READER_OPEN = "READER_OPEN";
	public static final String ACTIVITY_PDF_OPEN = "PDF_OPEN";

	// --------------------------Redirection--------------------------------------------------
	public static final String REDIRECT_HOME = "redirect:/home";
	public static final String FORWARD_HOME = "forward:home";
	public static final String LOGIN_PAGE_JSP = "loginpage";
	public static final String REDIRECT_ADMIN_DASHBOARD = "redirect:/adminDashboard";
	public static final String REDIRECT_SYSTEM_ADMIN_DASHBOARD = "redirect:/systemAdminDashboard";
	public static final String REDIRECT_MASTER_ADMIN_DASHBOARD = "redirect:/masterAdminDashboard";
	public static final String REDIRECT_PAYMENT = "redirect:/payment";
	public static final String FEE_REJECTED_JSP = "feeRejected";
	public static final String USER_DASHBOARD_JSP = "userDashboard";
	public static final String FEE_APPROVAL_PENDING_JSP = "feeApprovalPending";
	/**
	 * Both config ids are the same string "1".
	 */
	public static final String MASTER_CONFIG_ID = "1";
	public static final String ADMIN_CONFIG_ID = "1";

	// --------------------------Enum--------------------------------------------------

	public enum USER_STATUS {
		ACTIVE, INACTIVE, PENDING, DELETE
	}

	public enum GROUP_STATUS {
		ACTIVE, INACTIVE, DELETE
	}

	public enum CHANGE_REQUEST {
		PENDING, APPROVED
	}

	public enum PDF_STATUS {
		ACTIVE, INACTIVE, DELETE
	}

	/**
	 * InvoicePdf compares an account's fee status string with VERIFIED.name(), so these constant
	 * names must match the stored status text.
	 */
	public enum FEE_STATUS {
		NOTPAID, PENDING, VERIFIED, REJECTED
	}

	public enum PAYMENT_TYPE {
		OFFLINE, ONLINE, BOTH;

		/**
		 * The switch covers all three constants. The trailing return null is needed only because
		 * Java does not treat a switch statement over an enum as exhaustive.
		 */
		public String value() {
			switch (this) {
			case ONLINE:
				return "Online Payment";
			case OFFLINE:
				return "Bank Transfer";

			case BOTH:
				return "Both";
			}
			return null;
		}

	}

	public enum SYSTEM_TYPE {
		PAID, FREE
	}

	public enum DEFAULT_DEVICE {
		MOBILE, COMPUTER, BOTH
	}

	public enum DEVICE_NAME {
		Mobile1, Computer1;

	}

	public enum DEVICE_STATUS {
		ACTIVE, PENDING, INACTIVE, DELETE
	}

	public enum REGISTRATION_TYPE {
		ADMIN, USER, BOTH;

		/**
		 * Maps each constant to its display label, so USER gives "Through Homepage".
		 */
		public String value() {
			switch (this) {
			case ADMIN:
				return "By Admin";
			case USER:
				return "Through Homepage";
			case BOTH:
				return "Both";
			}
			return null;
		}

	}
}
