/*
 * Holds application-wide lookup maps for users, PDFs, master config, admin config and clients,
 * each under its own Spring cache name. Each map is built from the user, PDF or config service
 * when its method is first called through the Spring proxy. Later calls return the stored map
 * instead of reloading. ConfigServiceImpl puts freshly saved admin and master config DTOs into the
 * maps these methods return, so readers of those maps see the change.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.dto.UploadedPdfDTO;
import com.dradeto.pdfmgr.dto.UserDTO;
import com.dradeto.pdfmgr.entity.Client;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.ConfigService;
import com.dradeto.pdfmgr.service.PdfService;
import com.dradeto.pdfmgr.service.UserService;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Service;

@Service("cache") 
public class CacheServiceImpl implements CacheService{

	 private Log LOGGER = LogFactory.getLog(CacheServiceImpl.class);
	 
	 @Autowired
	 UserService userService;
	 
	 @Autowired
	 PdfService pdfService;
	 
	 @Autowired
	 ConfigService configService;
	 
	/**
	 * The users map is built once per cache entry. A failure is logged and null is returned, so
	 * callers must allow for a null map; null is not cached, so the next call loads again.
	 */
	@Override
	@Cacheable(cacheNames="UsersCache", unless="#result == null")
	public ConcurrentHashMap<String, UserDTO> getUsers(){
		LOGGER.info("start exectuing usersCache");
		try {
			return userService.getAllUsers();
		} catch (Exception e) {
			LOGGER.error("Exception occured while intializing Users Cache"+e);
		}
		return null;
	}

	/**
	 * Same pattern as getUsers. On failure it logs and returns null rather than an empty map, and
	 * the null is not cached.
	 */
	@Override
	@Cacheable(cacheNames="PdfsCache", unless="#result == null")
	public ConcurrentHashMap<String, UploadedPdfDTO> getPdfs() {
		LOGGER.info("start exectuing PdfsCache");
		try {
			return pdfService.getAllPdfs();
		} catch (Exception e) {
			LOGGER.error("Exception occured while intializing Users Cache"+e);
		}
		return null;
	}
	
	@Override
	@Cacheable(cacheNames="masterConfigCache")
	public ConcurrentHashMap<Integer, MasterConfigDTO> getMasterConfig() {
		LOGGER.info("start exectuing getMasterConfig");
		try {
			// The map holds at most one entry, keyed by the master config id. If the config
			// service finds no config, the map is empty.
			ConcurrentHashMap<Integer, MasterConfigDTO> masterConfigMap = new ConcurrentHashMap<>();
			MasterConfigDTO masterConfigDTO =  configService.getMasterConfig();
			if (masterConfigDTO != null){
				masterConfigMap.put(masterConfigDTO.getMasterConfigId(),masterConfigDTO);
			}
			return masterConfigMap;
		} catch (Exception e) {
			LOGGER.error("Exception occured while intializing getMasterConfig Cache"+e);
		}
		// This method returns null on exception, whereas getAdminConfig returns an empty map in
		// the same case.
		return null;
	}
	
	@Override
	@Cacheable(cacheNames="adminConfigCache")
	public ConcurrentHashMap<Integer, AdminConfigDTO> getAdminConfig() {
		LOGGER.info("start exectuing getAdminConfig");
		// The map is created before the try so that a failure still returns an empty map rather
		// than null. Callers such as ConfigServiceImpl can then put into it.
		ConcurrentHashMap<Integer, AdminConfigDTO> adminConfigMap = new ConcurrentHashMap<>();
		try {
			
			AdminConfigDTO adminConfigDTO =  configService.getAdminConfig();
			if (adminConfigDTO != null){
				adminConfigMap.put(adminConfigDTO.getAdminConfigId(),adminConfigDTO);
			}
			return adminConfigMap;
		} catch (Exception e) {
			LOGGER.error("Exception occured while intializing getAdminConfig Cache"+e);
		}
		return adminConfigMap;
	}
	
	@Override
	@Cacheable(cacheNames="clientCache")
	public  ConcurrentHashMap<String, Client> getClientsInfo() {
		// The map is keyed by client code. When two clients share a code, the later one in the
		// list replaces the earlier, e.g. clients A and B both with code "X" give {"X": B}.
		ConcurrentHashMap<String, Client> clientMap = new ConcurrentHashMap<>();
		try {
			List<Client> clients = configService.getClients();
			if (clients != null) {
				for (Client client : clients) {
					// ConcurrentHashMap rejects a null key, so a client without a code throws
					// here. The catch logs it, and the clients added before it are still returned.
					clientMap.put(client.getClientCode(),client);
				}	
			}
		} catch (Exception e) {
			LOGGER.error("Exception occured while intializing getAdminConfig Cache"+e);
		}
		return clientMap;
	}

}
