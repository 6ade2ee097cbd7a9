/*
 * Declares reads and writes of the master and admin configuration records, plus the client list.
 * The create and update methods take the matching DTO and return the entity form, so callers hand
 * in a DTO and get an entity back.
 */
package com.dradeto.pdfmgr.dao;

import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.entity.AdminConfig;
import com.dradeto.pdfmgr.entity.Client;
import com.dradeto.pdfmgr.entity.MasterConfig;
import java.util.List;

public interface ConfigDao {

	MasterConfig getMasterConfig();

	AdminConfig getAdminConfig();

	String getUserRegistrationMode();

	AdminConfig updateAdminConfig(AdminConfigDTO adminConfigDTO);

	AdminConfig createAdminConfig(AdminConfigDTO adminConfigDTO);

	MasterConfig createMasterConfig(MasterConfigDTO masterConfigDTO);

	MasterConfig updateMasterConfig(MasterConfigDTO masterConfigDTO);

	AdminConfig updateAdminConfigByAdmin(AdminConfigDTO adminConfigDTO);

	List<Client> getClients();
}
