/*
 * Exposes a GET endpoint that clears five named Spring caches and then calls CacheService getters,
 * and it calls four of those getters once when the bean is initialised. The eviction comes from
 * the @Caching annotation, which Spring's cache proxy handles, not from code in the method body.
 */
package com.dradeto.pdfmgr.web.controller;

import com.dradeto.pdfmgr.service.CacheService;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Caching;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * Controller to handle the refresh
 * cache request.
 */
@Controller
public class CacheController {

	private static final Logger LOGGER = LoggerFactory.getLogger(CacheController.class);

	@Autowired
	CacheService cache;

	/**
	 * Evict all caches and then repopulate them.
	 */
	@RequestMapping(value = "refresh-cache", method = RequestMethod.GET)
	@Caching(evict = { @CacheEvict(value = "UsersCache", allEntries = true, beforeInvocation = true),
			@CacheEvict(value = "PdfsCache", allEntries = true, beforeInvocation = true),
			@CacheEvict(value = "adminConfigCache", allEntries = true, beforeInvocation = true),			
			@CacheEvict(value = "clientCache", allEntries = true, beforeInvocation = true),			
			@CacheEvict(value = "masterConfigCache", allEntries = true, beforeInvocation = true)

	})
	public ResponseEntity<Object> refreshCache() {

		// Because beforeInvocation is true, the caches are cleared before this body runs, so they
		// are already empty when the getters below are called and stay cleared even if a getter
		// throws.
		LOGGER.info("All the cache cleared successfully..");
		cache.getUsers();
		cache.getPdfs();
		cache.getAdminConfig();
		cache.getMasterConfig();
		cache.getClientsInfo();


		return new ResponseEntity("Cache refresh completed succssfully.", HttpStatus.OK);
	}

	/**
	 * This runs once after dependency injection, so cache is already set, and it calls the same
	 * getters as refreshCache except getClientsInfo.
	 */
	@PostConstruct
	public void initializeCache() {
		cache.getUsers();
		cache.getPdfs();
		cache.getAdminConfig();
		cache.getMasterConfig();		

	}

}
