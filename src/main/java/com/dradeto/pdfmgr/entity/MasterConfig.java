/*
 * Maps one row of masterconfig, holding a subscriber count and a subscriber cost behind plain
 * accessors, with field access because @Id is on a field.
 */
package com.dradeto.pdfmgr.entity;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "masterconfig")
public class MasterConfig {

	/**
	 * Not generated: the caller supplies this id before persisting.
	 */
	@Id
	private Integer masterConfigId;
	private Integer subscriberCount;
	private Float subscriberCost;
	
	
	public Integer getMasterConfigId() {
		return masterConfigId;
	}
	public void setMasterConfigId(Integer masterConfigId) {
		this.masterConfigId = masterConfigId;
	}
	public Integer getSubscriberCount() {
		return subscriberCount;
	}
	public void setSubscriberCount(Integer subscriberCount) {
		this.subscriberCount = subscriberCount;
	}
	public Float getSubscriberCost() {
		return subscriberCost;
	}
	public void setSubscriberCost(Float subscriberCost) {
		this.subscriberCost = subscriberCost;
	}
	
}
