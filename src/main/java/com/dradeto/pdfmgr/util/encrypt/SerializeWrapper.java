package com.dradeto.pdfmgr.util.encrypt;

import com.dradeto.pdfmgr.util.BeanFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.SerializationUtils;
import org.springframework.web.multipart.MultipartFile;

public class SerializeWrapper {

	/**
	 * Order matters: the upload is written to the plain path, read back, compressed, wrapped with
	 * its name and id, then serialized and encrypted under the same pdf name.
	 */
	public void wrapPDF(MultipartFile multipartFile,String pdfName , String uniquePdfId) throws Exception{

		File pdfFile = multipartToFile(multipartFile);

		byte[] pdfInBytes = convertPDFInBytes(pdfFile);
		byte[] compressedData = CompressionUtils.compress(pdfInBytes);

		WrapperDocument wd  = new WrapperDocument();
		wd.setDocInBytes(compressedData);
		wd.setPdfName(pdfName);
		wd.setUniquePdfId(uniquePdfId);

		createCustomFile(wd , pdfName);
	}
	 
	
	/**
	 * Reads the whole file into memory in 8 KB chunks. A read error is thrown, and the file is
	 * closed either way.
	 */
	private byte[] convertPDFInBytes(File file) throws IOException{
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		try (InputStream bufferIn = new BufferedInputStream(new FileInputStream(file))) {
			int bytesRead;
			while ((bytesRead = bufferIn.read(buf)) != -1) {
				bos.write(buf, 0, bytesRead);
			}
		}
		return bos.toByteArray();
	}
	
	private void createCustomFile(WrapperDocument wd , String pdfName) throws Exception{

		byte[] serializedData = SerializationUtils.serialize(wd);
		// The output file name is the property value joined directly with pdfName, so the property
		// must end with a path separator. The password is a setting the reader app shares.
		EncryptWrapper.encrypt(BeanFactory.getProperty("pdf.encryption.password"), serializedData, new File(BeanFactory.getProperty("pdf.server.path.iyo")+pdfName));
	}
	
	public  File multipartToFile(MultipartFile multipart) throws IllegalStateException, IOException {
	    File convFile = new File(  BeanFactory.getProperty("pdf.server.path.plain")
	    		 				  + baseFileName(multipart.getOriginalFilename()));
	    multipart.transferTo(convFile);
	    return convFile;
	}

	/**
	 * Keeps only the last path segment of the client-supplied name so directory parts cannot steer
	 * where the upload is written. Null becomes the text "null"; empty, "." and ".." are rejected.
	 */
	private static String baseFileName(String originalFilename) throws IOException {
		String name = new File(String.valueOf(originalFilename)).getName();
		if (name.isEmpty() || ".".equals(name) || "..".equals(name)) {
			throw new IOException("Invalid file name: " + originalFilename);
		}
		return name;
	}
}
