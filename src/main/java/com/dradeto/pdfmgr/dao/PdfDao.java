/*
 * Declares persistence of uploaded pdfs and their links to groups. The two group lookups use
 * different forms: getPdfByGroupIds returns GroupUploadedPdf entities, but getPdfByGroupPdfs takes
 * GroupUploadedPdfDTO, so link rows must be mapped to DTOs to pass from one to the other.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.dto.GroupUploadedPdfDTO;
import com.dradeto.pdfmgr.entity.GroupUploadedPdf;
import com.dradeto.pdfmgr.entity.UploadedPdf;
import java.util.List;
import java.util.Set;

public interface PdfDao {

	UploadedPdf createPdf(UploadedPdf pdf);

	UploadedPdf getUploadedPdfByName(String pdfName);

	UploadedPdf getUploadedPdfById(Integer pdfId);

	List<UploadedPdf> getAllUploadedPdfs();

	UploadedPdf updatePdf(UploadedPdf pdf);

	String getFilePath(String uploadedpdfName);

	List<GroupUploadedPdf> getPdfByGroupIds(Set<Integer> groupIds);

	List<UploadedPdf> getPdfByGroupPdfs(List<GroupUploadedPdfDTO> groupUploadedPdfDTOs);

	boolean deletePdf(UploadedPdf uploadedPdf);

	boolean updateUserPdfExpiry(UploadedPdf uploadedPdf);
}
