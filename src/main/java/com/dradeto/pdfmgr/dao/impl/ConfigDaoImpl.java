/*
 * Hibernate data access for two configuration records kept under fixed ids and for the client
 * list, registered as the Spring bean "configDao". Creation forces id 1 and writes with
 * saveOrUpdate, while most reads find the row through the MASTER_CONFIG_ID and ADMIN_CONFIG_ID
 * constants. As elsewhere in this package, each method opens and closes its own session, and
 * writes commit their own transaction. Updates change only a few named fields of the stored row
 * and leave the rest as they were when created.
 */
package com.dradeto.pdfmgr.dao.impl;

import com.dradeto.pdfmgr.dao.ConfigDao;
import com.dradeto.pdfmgr.dto.AdminConfigDTO;
import com.dradeto.pdfmgr.dto.MasterConfigDTO;
import com.dradeto.pdfmgr.entity.AdminConfig;
import com.dradeto.pdfmgr.entity.Client;
import com.dradeto.pdfmgr.entity.MasterConfig;
import com.dradeto.pdfmgr.util.PdfManagerConstants;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.criterion.Restrictions;
import org.modelmapper.ModelMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository("configDao")
public class ConfigDaoImpl implements ConfigDao,PdfManagerConstants {

	private Log LOGGER = LogFactory.getLog(ConfigDaoImpl.class);

	@Autowired
	private SessionFactory sessionFactory;
	
	/**
	 * Builds new config entities from DTOs in createAdminConfig and createMasterConfig.
	 */
	private ModelMapper mp=new ModelMapper();

	@Override
	public MasterConfig getMasterConfig() {
		LOGGER.info("start executing getMasterConfig");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(MasterConfig.class);
			// The id is parsed from MASTER_CONFIG_ID ("1"), so this always reads the row with id 1.
			cr.add(Restrictions.eq("masterConfigId", Integer.parseInt(MASTER_CONFIG_ID)));
			return (MasterConfig) cr.uniqueResult();
		}finally{
			session.close();
		}
		
	
		
	}
	@Override
	public AdminConfig getAdminConfig() {
		LOGGER.info("start executing getAdminConfig");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(AdminConfig.class);
			// uniqueResult yields null until an admin config row with this id exists.
			cr.add(Restrictions.eq("adminConfigId", Integer.parseInt(ADMIN_CONFIG_ID)));
			return (AdminConfig) cr.uniqueResult();
		}finally{
			session.close();
		}
	}
	@Override
	public String getUserRegistrationMode() 
	{
		LOGGER.info("dao: start executing getUserRegistrationMode");
		// This default is returned when no admin config row exists yet. Once a row exists, its
		// stored type is returned as is, even if that is null.
		String registrationMode = "ADMIN";
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(AdminConfig.class);
			cr.add(Restrictions.eq("adminConfigId", Integer.parseInt(ADMIN_CONFIG_ID)));
			AdminConfig adminConfig = (AdminConfig) cr.uniqueResult();
			if (adminConfig != null) {
				registrationMode = adminConfig.getRegisterationType();
			} else {
				LOGGER.info("RegistrationMode not yet set by SystemAdmin");
				LOGGER.info("Setting RegistrationMode as : " + registrationMode);
			}
			LOGGER.info("fetched registrationMode as : " + registrationMode);
			return registrationMode;
		}finally{
			session.close();
		}
	}
	@Override
	public AdminConfig updateAdminConfig(AdminConfigDTO adminConfigDTO) {
		LOGGER.info("start executing updateAdminConfig");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(AdminConfig.class);
			// Unlike the reads, this finds the row by the id in the DTO. Only the fee month is
			// changed; a missing row returns null and nothing is committed.
			cr.add(Restrictions.eq("adminConfigId",adminConfigDTO.getAdminConfigId()));
			AdminConfig adminConfig = (AdminConfig) cr.uniqueResult();
			if(adminConfig !=null){
				adminConfig.setFeeMonth(adminConfigDTO.getFeeMonth());
				session.update(adminConfig);
				tx.commit();				
	}
			return adminConfig;
			
		}finally{
			session.close();
		}

	}
	@Override
	public AdminConfig createAdminConfig(AdminConfigDTO adminConfigDTO) {
		LOGGER.info("start executing createAdminConfig");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			AdminConfig adminConfig = mp.map(adminConfigDTO, AdminConfig.class);
			// The id is forced to 1 whatever the DTO holds, so saveOrUpdate writes that one record
			// instead of adding a new row on each call.
			adminConfig.setAdminConfigId(1);
			adminConfig.setCreatedDate(new Date());
			// The fee month always starts as the current calendar month, 1 to 12 (a call in March
			// stores 3), replacing any month given in the DTO.
			adminConfig.setFeeMonth(LocalDate.now().getMonthValue());
			session.saveOrUpdate(adminConfig);
			tx.commit();
			return adminConfig;
		}
		finally{
			session.close();
		}
	}
	@Override
	public MasterConfig createMasterConfig(MasterConfigDTO masterConfigDTO) {
		LOGGER.info("start executing createMasterConfig");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			MasterConfig masterConfig = mp.map(masterConfigDTO, MasterConfig.class);
			// As with the admin config, every DTO is stored under id 1.
			masterConfig.setMasterConfigId(1);
			session.saveOrUpdate(masterConfig);
			tx.commit();
			return masterConfig;
		}finally{
			session.close();
		}
	}
	@Override
	public MasterConfig updateMasterConfig(MasterConfigDTO masterConfigDTO) {
		LOGGER.info("start executing getMasterConfig");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(MasterConfig.class);
			cr.add(Restrictions.eq("masterConfigId", Integer.parseInt(MASTER_CONFIG_ID)));
			MasterConfig masterConfigDB = (MasterConfig) cr.uniqueResult();
			// Only the subscriber count and cost are taken from the DTO; other master config
			// fields keep their stored values.
			masterConfigDB.setSubscriberCount(masterConfigDTO.getSubscriberCount());
			masterConfigDB.setSubscriberCost(masterConfigDTO.getSubscriberCost());
			session.update(masterConfigDB);
			tx.commit();		
			return masterConfigDB;
	}finally{
		session.close();
	}
		
	}
	@Override
	public AdminConfig updateAdminConfigByAdmin(AdminConfigDTO adminConfigDTO) {
		LOGGER.info("start executing updateAdminConfig");
		Session session = sessionFactory.openSession();
		try{
			Transaction tx = session.beginTransaction();
			Criteria cr = session.createCriteria(AdminConfig.class);
			// Looks up id 1, the id createAdminConfig assigns. Only the registration type is
			// changed; when that row is absent, null is returned and nothing is committed.
			cr.add(Restrictions.eq("adminConfigId",1));
			AdminConfig adminConfig = (AdminConfig) cr.uniqueResult();
			if(adminConfig !=null){
				adminConfig.setRegisterationType(adminConfigDTO.getRegisterationType());
				session.update(adminConfig);
				tx.commit();				
			}
			return adminConfig;
		}finally{
			session.close();
		}
	
	}
	@Override
	public List<Client> getClients() {
		LOGGER.info("start executing getClients");
		Session session = sessionFactory.openSession();
		try{
			Criteria cr = session.createCriteria(Client.class);
			// Returns every client row, unfiltered.
			return cr.list();
		}finally{
			session.close();
		}
		
	}
	

	
}
