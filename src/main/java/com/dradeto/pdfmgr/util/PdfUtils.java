package com.dradeto.pdfmgr.util;

import java.io.File;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.multipart.MultipartFile;

public class PdfUtils {
	private static Log LOGGER=LogFactory.getLog(PdfUtils.class);
	
	/**
	 * Converts multipart file to normal file stored at the given absolute path.
	 * @param multipart uploaded file
	 * @param absoluteFileName target path of the file
	 * @return the written file
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public static File multipartToFile(MultipartFile multipart, String absoluteFileName) throws IllegalStateException, IOException {
		LOGGER.info("PdfUtil: start converting MultiPart file to normal File with name: "+absoluteFileName);
	    // The path is used as given; transferTo writes the upload to exactly this location.
	    File convFile = new File(absoluteFileName);
	    multipart.transferTo(convFile);
	    LOGGER.info("PdfUtil: End converting MultiPart file to normal File");
	    return convFile;
	}
	
	/**
	 * Returns a readable size rounded down to whole units, e.g. 1,572,864 bytes gives "1 MB" and
	 * 1,500 bytes gives "1 KB". A missing file gives "0 Bytes" rather than an exception.
	 */
	public static String computeFileSize(File file) {
		long fileSize = 0;
		if (file.exists()) {
			fileSize= file.length();
			String pdfFileSize;
			// Checked largest unit first so a size of at least 1048576 bytes is never reported in
			// KB.
			if (fileSize / 1048576 > 0) {
				pdfFileSize =  (fileSize / 1048576) + " MB";
			} else if (fileSize / 1024 > 0) {
				pdfFileSize =  (fileSize / 1024) + " KB";
			} else {
				pdfFileSize =  fileSize + " Bytes";
			}
			LOGGER.info("pdfFileSize : "+pdfFileSize);
			return pdfFileSize;	
		}
		else {
			LOGGER.error("File doesn't exist : "+file);
			return "0 Bytes";
		}
	}
}
