/*
 * Declares the records the reader side writes: machine details, reader activity rows, and expiry
 * entries with print limits. Expiry entries are keyed by the pair of user id and pdf id, and every
 * write reports its result as a boolean.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.entity.BlockedSoftware;
import com.dradeto.pdfmgr.entity.MachineDetail;
import com.dradeto.pdfmgr.entity.PdfReaderActivity;
import com.dradeto.pdfmgr.entity.UserPdfExpiry;
import java.util.List;

public interface ReaderDao {

	boolean updateMachineDetail(MachineDetail machineDetail);

	boolean insertPdfReaderActivity(PdfReaderActivity pdfReaderActivity);

	boolean createExpiryDetails(UserPdfExpiry userPdfExpiry);

	boolean updateExpiryDetails(UserPdfExpiry userPdfExpiry);

	UserPdfExpiry getUserPdfExpiryByIds(Integer userId, Integer pdfId);

	boolean updatePrintLimitsLeft(UserPdfExpiry userPdfExpiry);

	List<String> getActiveReaders();

	List<BlockedSoftware> getBlockedSoftwares();

	MachineDetail getMachineDetail(String macAddress, String userName);
}
