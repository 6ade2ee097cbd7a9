/*
 * Exposes five ConcurrentHashMap instances, three keyed by String and two by Integer, for user,
 * PDF, master config, admin config and client data. Because the concrete map type is declared,
 * callers can use its atomic operations such as putIfAbsent.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.entity.Client;

import java.util.concurrent.ConcurrentHashMap;

public interface CacheService {
	ConcurrentHashMap<String, UserDTO> getUsers();

	ConcurrentHashMap<String, UploadedPdfDTO> getPdfs();

	ConcurrentHashMap<Integer, MasterConfigDTO> getMasterConfig();

	ConcurrentHashMap<Integer, AdminConfigDTO> getAdminConfig();

	ConcurrentHashMap<String, Client> getClientsInfo();
}
