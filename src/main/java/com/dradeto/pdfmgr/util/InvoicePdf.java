/*
 * Writes an invoice PDF for a user's account with iText. It holds a logo, a centered INVOICE
 * heading, the user's name and email, and a five-column table of invoice number, due date, amount
 * due, amount paid and status, followed by amount and total lines and a payment note.
 * generateInvoice sets the order: it opens the document, adds each section through the private
 * helpers in turn, and closes it. The static fonts are shared by all of the helpers.
 */
package com.dradeto.pdfmgr.util;

import com.dradeto.pdfmgr.dto.AccountDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.time.LocalDate;

import org.springframework.stereotype.Component;

@Component
public class InvoicePdf {

	private static Font mediumFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.NORMAL);
	private static Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.NORMAL);
	private static Font subFont = new Font(Font.FontFamily.TIMES_ROMAN, 13, Font.BOLD);
	private static Font smallBold = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.BOLD);
	private static Font invoiceHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 24, Font.BOLD, BaseColor.BLUE);

	/**
	 * Writes the invoice to the file. A failure closes and deletes the partial file and is thrown, so
	 * the caller records no invoice.
	 */
	public static void generateInvoice(File file, AccountDTO accountDTO, UserDTO user) {
		// try-with-resources closes the stream before the catch runs, so the partial file can be
		// deleted there.
		try (FileOutputStream out = new FileOutputStream(file)) {

			Document document = new Document();
			// The writer must be attached before open, and content can only be added between open
			// and close.
			PdfWriter.getInstance(document, out);
			document.open();
			// An instance is created here because addLogo uses getClass().getResource, which loads
			// the logo from /images on the classpath.
			new InvoicePdf().addLogo(document);
			addMetaData(document);
			addTitlePage(document, user);
			addContent(document, accountDTO);
			document.close();

		} catch (Exception e) {
			file.delete();
			throw new IllegalStateException("Invoice " + file.getName() + " could not be generated", e);
		}
	}

	private void addLogo(Document document) throws MalformedURLException, IOException, DocumentException {
		URL imageUrl = this.getClass().getResource("/images/invoiceLogo.png");
		Image cyberLogo = Image.getInstance(imageUrl);
		cyberLogo.setAlignment(Image.MIDDLE);
		document.add(cyberLogo);
	}

	private static void addMetaData(Document document) {
		document.addTitle("Invoice generated on " + LocalDate.now());
	}

	/**
	 * The INVOICE heading goes to the document directly, so the blank lines first added to preface
	 * render after it. The name, the email and the spacing then follow as one paragraph.
	 */
	private static void addTitlePage(Document document, UserDTO user) throws DocumentException {
		Paragraph preface = new Paragraph();
		addEmptyLine(preface, 1);

		Paragraph para = new Paragraph("INVOICE", invoiceHeaderFont);
		para.setAlignment(Element.ALIGN_CENTER);

		document.add(para);

		addEmptyLine(preface, 3);
		preface.add(new Paragraph("To " + user.getFirstName() + " " + user.getLastName(), smallBold));

		addEmptyLine(preface, 2);
		preface.add(new Paragraph("Email address " + user.getUserName(), smallBold));

		addEmptyLine(preface, 2);
		document.add(preface);

	}

	private static void addContent(Document document, AccountDTO accountDTO) throws DocumentException {
		Float feeAmount = accountDTO.getFeeAmount();
		Float totalDue;

		// Unless the fee was adjusted, the balance is added: a fee of 100 with a balance of 50
		// gives a total of 150, while an adjusted fee gives a total of just 100.
		if (!accountDTO.getFeeAdjusted())
			totalDue = accountDTO.getFeeAmount() + accountDTO.getFeeBalance();
		else
			totalDue = feeAmount;

		createTable(document, accountDTO, totalDue);

		// The blank lines below all go into preface, which is added last, so they appear together
		// above the payment note rather than between the Amount and Total Due lines.
		Paragraph preface = new Paragraph();
		addEmptyLine(preface, 1);
		Paragraph para = new Paragraph("Amount:            " + feeAmount, subFont);
		para.setAlignment(Element.ALIGN_RIGHT);
		document.add(para);
		addEmptyLine(preface, 1);
		para = new Paragraph("Total Due:            " + totalDue, subFont);
		para.setAlignment(Element.ALIGN_RIGHT);
		document.add(para);
		addEmptyLine(preface, 1);
		para = new Paragraph("Please note that all payments are due monthly in advance.", smallBold);
		preface.add(para);
		document.add(preface);
	}

	private static void createTable(Document document, AccountDTO accountDTO, Float totalDue)
			throws DocumentException {

		// With five columns the ten cells fill exactly two rows, a header row and a value row.
		// Width-3 borders run along the top of the first row, the bottom of the second, and the
		// outer left and right cells, framing the table.
		PdfPTable table = new PdfPTable(5);
		table.setWidthPercentage(100);

		PdfPCell c1 = new PdfPCell(new Phrase("Invoice No.", subFont));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthLeft(3);
		c1.setBorderWidthTop(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		c1 = new PdfPCell(new Phrase("Due Date", subFont));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthTop(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		c1 = new PdfPCell(new Phrase("Amount Due", subFont));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthTop(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		c1 = new PdfPCell(new Phrase("Amount Paid", subFont));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthTop(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		c1 = new PdfPCell(new Phrase("Status", subFont));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthRight(3);
		c1.setBorderWidthTop(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		// Every ".pdf" in the invoice number is removed, so "INV12.pdf" shows as "INV12".
		c1 = new PdfPCell(new Phrase(accountDTO.getInvoiceNo().replace(".pdf", ""), smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthBottom(3);
		c1.setBorderWidthLeft(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		// The due date is today, written as the day, the month enum name and the year, so the
		// month appears in capitals such as MARCH.
		c1 = new PdfPCell(new Phrase(LocalDate.now().getDayOfMonth() + " " + LocalDate.now().getMonth() + " "
				+ LocalDate.now().getYear(), smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthBottom(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		// Floats print with Java's default formatting, so a total of 150 shows as "R 150.0".
		c1 = new PdfPCell(new Phrase("R " + totalDue, smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthBottom(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		// Paid is last month's fee amount only when the fee status string equals VERIFIED; any
		// other status shows 0.0.
		Float paidAmount = 0F;

		if (accountDTO.getFeeStatus().equals(PdfManagerConstants.FEE_STATUS.VERIFIED.name())) {
			paidAmount = accountDTO.getFeeAmountLastMonth();
		}

		c1 = new PdfPCell(new Phrase("R " + paidAmount, smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthBottom(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		c1 = new PdfPCell(new Phrase(accountDTO.getFeeStatus(), smallBold));
		c1.setHorizontalAlignment(Element.ALIGN_CENTER);
		c1.setUseBorderPadding(true);
		c1.setBorderWidthBottom(3);
		c1.setBorderWidthRight(3);
		c1.setBorderColor(BaseColor.BLACK);
		table.addCell(c1);

		document.add(table);
	}

	/**
	 * Adds the given number of paragraphs, each holding a single space; 0 or a negative count adds
	 * nothing.
	 */
	private static void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			paragraph.add(new Paragraph(" "));
		}
	}
}
