/*
 * Declares reading, creating and editing of master and admin configuration, plus lookups between
 * enum keys and values for payment and registration types. The create calls and editMasterConfig
 * return DomainResponse, while the update calls return the AdminConfigDTO.
 */
package com.dradeto.pdfmgr.service;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.entity.Client;
import com.dradeto.pdfmgr.response.DomainResponse;

import java.util.List;

public interface ConfigService {

	MasterConfigDTO insertMasterConfig(MasterConfigDTO masterdto);

	MasterConfigDTO getMasterConfig();
	
	AdminConfigDTO getAdminConfig();

	AdminConfigDTO updateAdminConfig(AdminConfigDTO adminconfigDTO);

	DomainResponse createAdminConfig(AdminConfigDTO adminconfigDTO);

	DomainResponse createMasterConfig(MasterConfigDTO master);

	DomainResponse editMasterConfig(MasterConfigDTO masterConfig);

	AdminConfigDTO updateAdminConfigByAdmin(AdminConfigDTO adminconfigDTO);

	/**
	 * Paired with getPaymentEnumValue: this one maps a value to its key, that one a key to its
	 * value.
	 */
	String getPaymentEnumKey(String value);

	String getRegisterationTypeEnumKey(String value);

	String getPaymentEnumValue(String key);

	String getRegisterationTypeEnumValue(String key);

	List<Client> getClients();
}
