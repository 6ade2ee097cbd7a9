/*
 * Holds a master configuration record made of an identifier, a subscriber count and a subscriber
 * cost, exposed through plain getters and setters with no checks.
 */
package com.dradeto.pdfmgr.dto;

public class MasterConfigDTO extends BaseDTO {
	
	private Integer masterConfigId;
	/**
	 * Both values are nullable wrappers, and nothing here relates the count to the cost.
	 */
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
