/*
 * Reads and writes the master and admin configuration through ConfigDao, mapping entities to DTOs
 * with ModelMapper. It also converts registration and payment types between display labels and
 * enum names. When the DAO returns a saved entity, the create, edit and update methods put its DTO
 * into the map returned by CacheService, keyed by the config id. Read methods return null when
 * nothing is found or on error. Create and edit methods report the outcome as a DomainResponse
 * holding a status and a key.
 */
package com.dradeto.pdfmgr.service.impl;

import com.dradeto.pdfmgr.dao.ConfigDao;
import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.entity.AdminConfig;
import com.dradeto.pdfmgr.entity.Client;
import com.dradeto.pdfmgr.entity.MasterConfig;
import com.dradeto.pdfmgr.response.DomainResponse;
import com.dradeto.pdfmgr.service.CacheService;
import com.dradeto.pdfmgr.service.ConfigService;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("configService")
public class ConfigServiceImpl implements ConfigService,PdfManagerConstants{

	@Autowired
	private ConfigDao configDao;
	
	@Autowired 
	private CacheService cache;
	
	private Log LOGGER = LogFactory.getLog(ConfigServiceImpl.class);

	@Override
	public MasterConfigDTO insertMasterConfig(MasterConfigDTO masterConfigDTO) {
		return null;
	}

	@Override
	public MasterConfigDTO getMasterConfig() {
		// A new ModelMapper is made per call. The entity is mapped only when the DAO returns one;
		// otherwise the result is null, as it is on exception.
		ModelMapper mp = new ModelMapper();
		MasterConfigDTO masterConfigDTO = null;
		try {
			MasterConfig masterConfig = configDao.getMasterConfig();
			if (masterConfig != null) {
					masterConfigDTO = mp.map(masterConfig, MasterConfigDTO.class);
			}
			return masterConfigDTO;
		} catch (Exception e) {
			LOGGER.error("exception occured in getMasterConfig ", e);
		}
		return masterConfigDTO;
	}

	@Override
	public AdminConfigDTO getAdminConfig() {
		ModelMapper mp = new ModelMapper();
		AdminConfigDTO adminConfigDTO = null;
		// Follows the same flow as getMasterConfig: the result is null when no admin config is
		// stored or when the DAO throws.
		try {
			AdminConfig adminConfig = configDao.getAdminConfig();
			if (adminConfig != null) {
				adminConfigDTO = mp.map(adminConfig, AdminConfigDTO.class);
			}
			return adminConfigDTO;
		} catch (Exception e) {
			
		}
		return adminConfigDTO;
	}

	@Override
	public AdminConfigDTO updateAdminConfig(AdminConfigDTO adminConfigDTO) {
		ModelMapper mp = new ModelMapper();
		try {	
			AdminConfigDTO adminConfigDTOdb = null;
			// The DTO is passed as given, without the label-to-enum conversion that
			// updateAdminConfigByAdmin applies first.
			AdminConfig adminConfig = configDao.updateAdminConfig(adminConfigDTO);
			if (adminConfig != null) {
				adminConfigDTOdb = mp.map(adminConfig, AdminConfigDTO.class);
				// Writes the saved values into the cached admin config map. A null from the DAO
				// leaves that map untouched and returns null.
				cache.getAdminConfig().put(adminConfig.getAdminConfigId(), adminConfigDTOdb);
			}
			return adminConfigDTOdb;
		} catch (Exception e) {
			LOGGER.error("exception occured in updateAdminConfig ", e);
		}
		return null;
	}

	@Override
	public DomainResponse createAdminConfig(AdminConfigDTO adminConfig) {
		ModelMapper mp = new ModelMapper();
		try {
			// The caller's DTO is changed in place: labels become enum names before saving, e.g.
			// "By Admin" becomes "ADMIN" and "Bank Transfer" becomes "OFFLINE". A label not in the
			// lists becomes null.
			adminConfig.setRegisterationType(getRegisterationTypeEnumKey(adminConfig.getRegisterationType()));
			adminConfig.setPaymentType(getPaymentEnumKey(adminConfig.getPaymentType()));
			
			AdminConfigDTO adminConfigDTOdb = null;
			AdminConfig adminConfigDb = configDao.createAdminConfig(adminConfig);
			
			if (adminConfigDb!= null) {
				adminConfigDTOdb = mp.map(adminConfigDb, AdminConfigDTO.class);
				cache.getAdminConfig().put(adminConfigDb.getAdminConfigId(), adminConfigDTOdb);
				// The result carries a status string and a key naming the outcome, with matching
				// FAILURE keys for the DAO-null and exception paths.
				return new DomainResponse("SUCCESS","createAdminConfig.success");
			}else {
				return new DomainResponse("FAILURE","createAdminConfig.failure");	
			}
	
		} catch (Exception e) {
			LOGGER.error("exception occured in createAdminConfig "+e);
			return new DomainResponse("FAILURE","createAdminConfig.failure");
		}
	}

	@Override
	public DomainResponse createMasterConfig(MasterConfigDTO masterConfig) {
		ModelMapper mp = new ModelMapper();
		try {
			MasterConfigDTO masterConfigDTOdb = null;
			// Master config is saved without any label conversion. On success its DTO is put in
			// the cached map under its master config id. A null from the DAO and an exception both
			// give a FAILURE response.
			MasterConfig masterConfigDb = configDao.createMasterConfig(masterConfig);
			
			if (masterConfigDb!= null) {
				masterConfigDTOdb = mp.map(masterConfigDb, MasterConfigDTO.class);
				cache.getMasterConfig().put(masterConfigDb.getMasterConfigId(), masterConfigDTOdb);
				return new DomainResponse("SUCCESS","createMasterAdminConfig.success");
			}else {
				return new DomainResponse("FAILURE","createMasterAdminConfig.failure");	
			}
	
		} catch (Exception e) {
			LOGGER.error("exception occured in createMasterAdminConfig "+e);
			return new DomainResponse("FAILURE","createMasterAdminConfig.failure");
		}
		
	}

	@Override
	public DomainResponse editMasterConfig(MasterConfigDTO masterConfig) {
		ModelMapper mp = new ModelMapper();
		try {
			MasterConfigDTO masterConfigDTOdb = null;
			// Follows the same flow as createMasterConfig but calls updateMasterConfig, so the put
			// replaces the cached entry that has the same id.
			MasterConfig masterConfigDb = configDao.updateMasterConfig(masterConfig);
			
			if (masterConfigDb!= null) {
				masterConfigDTOdb = mp.map(masterConfigDb, MasterConfigDTO.class);
				cache.getMasterConfig().put(masterConfigDb.getMasterConfigId(), masterConfigDTOdb);
				return new DomainResponse("SUCCESS","editMasterAdminConfig.success");
			}else {
				return new DomainResponse("FAILURE","editMasterAdminConfig.failure");	
			}
	
		} catch (Exception e) {
			LOGGER.error("exception occured in editMasterAdminConfig "+e);
			return new DomainResponse("FAILURE","editMasterAdminConfig.failure");
		}
		
	}

	@Override
	public AdminConfigDTO updateAdminConfigByAdmin(AdminConfigDTO adminConfigDTO) {
		ModelMapper mp = new ModelMapper();
		try {	
			// Expects display labels as input. A value already converted, such as "ADMIN", matches
			// no case and is set to null.
			adminConfigDTO.setRegisterationType(getRegisterationTypeEnumKey(adminConfigDTO.getRegisterationType()));
			adminConfigDTO.setPaymentType(getPaymentEnumKey(adminConfigDTO.getPaymentType()));

			AdminConfigDTO adminConfigDTOdb = null;
			AdminConfig adminConfig = configDao.updateAdminConfigByAdmin(adminConfigDTO);
			if (adminConfig != null) {
				adminConfigDTOdb = mp.map(adminConfig, AdminConfigDTO.class);
				cache.getAdminConfig().put(adminConfig.getAdminConfigId(), adminConfigDTOdb);
			}
			return adminConfigDTOdb;
		} catch (Exception e) {
			LOGGER.error("exception occured in updateAdminConfigByAdmin ", e);
		}
		return null;
	}


	/**
	 * Performs a case-sensitive exact match on the three registration labels; null or any other
	 * text gives null. This is the inverse of getRegisterationTypeEnumValue.
	 */
	@Override
	public String getRegisterationTypeEnumKey(String value) {
		
		if (value == null) {
			return null;
		}
		
		switch (value) {
		case "By Admin":
			return REGISTRATION_TYPE.ADMIN.name();
		case "Through Homepage":
			return REGISTRATION_TYPE.USER.name();
		case ("Both"):
			return REGISTRATION_TYPE.BOTH.name();
		default:

			break;
		}
		
		return null;
	}
	
	/**
	 * Maps payment labels to enum names: "Both" to BOTH, "Bank Transfer" to OFFLINE and "Online
	 * Payment" to ONLINE. Null or unknown text gives null.
	 */
	@Override
	public String getPaymentEnumKey(String value) {
		
		if (value == null) {
			return null;
		}
		
		switch (value) {
		case "Both":
			return PAYMENT_TYPE.BOTH.name();
		case "Bank Transfer":
			return PAYMENT_TYPE.OFFLINE.name();
		case ("Online Payment"):
			return PAYMENT_TYPE.ONLINE.name();
		default:

			break;
		}
		
		return null;
	}

	/**
	 * The inverse of getPaymentEnumKey, e.g. "OFFLINE" gives "Bank Transfer", so a label converted
	 * to a key and back is unchanged.
	 */
	@Override
	public String getPaymentEnumValue(String paymentType) {
		
		if (paymentType == null) {
			return null;
		}
		
		switch (paymentType) {
		case "OFFLINE":
			return "Bank Transfer";
		case "ONLINE":
			return "Online Payment";
		case ("BOTH"):
			return "Both";
		default:

			break;
		}
		
		return null;
	}

	/**
	 * Turns a registration enum name back into its label, e.g. "USER" gives "Through Homepage".
	 * Any other value gives null.
	 */
	@Override
	public String getRegisterationTypeEnumValue(String registerationType) {
		if (registerationType == null) {
			return null;
		}
		
		switch (registerationType) {
		case "ADMIN":
			return "By Admin";
		case "USER":
			return "Through Homepage";
		case ("BOTH"):
			return "Both";
		default:

			break;
		}
		
		return null;
	}
	
	/**
	 * Delegates straight to the DAO without a catch, so DAO exceptions reach the caller.
	 * CacheServiceImpl.getClientsInfo catches them.
	 */
	@Override
	public List<Client> getClients() {
		return configDao.getClients();
		
	}
	

}
