/*
 * Integer feature numbers for user, group, PDF, change-request, machine, download, email,
 * password, template and configuration features. They are kept as interface constants so that
 * implementing classes can use the names unqualified.
 */
package com.dradeto.pdfmgr.util;

public interface FeatureConstants {

	// ---------------------Feature
	// Number--------------------------------------------------
	public static final int CREATE_USER = 1;
	public static final int EDIT_USER = 2;
	public static final int VIEW_ALL_USERS = 3;
	public static final int ADD_GROUP = 4;
	public static final int EDIT_GROUP = 5;
	public static final int VIEW_ALL_GROUPS = 6;
	public static final int ADD_PDF = 7;
	public static final int EDIT_PDF = 8;
	public static final int VIEW_ALL_PDFS = 9;
	public static final int ADD_CHANGE_REQUEST = 10;
	public static final int ADD_MACHINE = 11;
	public static final int VIEW_ALL_MACHINE = 12;
	public static final int VIEW_ALL_PDFS_USER = 13;
	public static final int EDIT_CHANGE_REQUEST_ADMIN = 14;
	public static final int VIEW_ALL_CHANGE_REQUEST_USER = 15;
	public static final int DOWNLOAD_PDFS = 16;
	public static final int DOWNLOAD_READER = 17;
	public static final int SEND_GROUP_EMAIL = 18;
	public static final int CHANGE_PASSWORD = 19;
	public static final int VIEW_ALL_TEMPLATES = 20;
	/**
	 * The numbering jumps from 20 to 25 here; 21 to 24 are not defined in this interface.
	 */
	public static final int ADD_ADMIN_CONFIG = 25;
	public static final int ADD_MASTER_CONFIG = 26;

}
