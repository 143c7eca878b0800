/*
 * Holds one container's data as a mutable bean typed to the business-layer Container through
 * PersistentResource, with a plain getter and setter per field. No accessor validates or converts
 * anything, so every value is kept exactly as given, null strings and a null container type
 * included.
 */
package obvatia.rest.entities;

import obvatia.bl.delivery.Container;

public class ContainerResource extends PersistentResource<Container> {

	private String primaryID;
	private String secondaryID;
	/**
	 * Primitive flag, so a resource that was never populated reads false rather than null.
	 */
	private boolean usedByOtherBU;
	/**
	 * The owner and business-unit IDs are primitive longs, so an unset ID reads 0, and nothing
	 * here tells 0 apart from a real ID.
	 */
	private long ownerCustomerID;
	private long ownerBusinessUnitID;
	private long businessUnitID;
	/**
	 * Both dates are raw long values rather than date objects; an unset date reads 0 and nothing
	 * checks their order.
	 */
	private long dateActive;
	private long dateInactive;
	private ContainerTypeResource containerType;

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public boolean isUsedByOtherBU() {
		return usedByOtherBU;
	}

	public void setUsedByOtherBU(boolean usedByOtherBU) {
		this.usedByOtherBU = usedByOtherBU;
	}

	public long getOwnerCustomerID() {
		return ownerCustomerID;
	}

	public void setOwnerCustomerID(long ownerCustomerID) {
		this.ownerCustomerID = ownerCustomerID;
	}

	public long getOwnerBusinessUnitID() {
		return ownerBusinessUnitID;
	}

	public void setOwnerBusinessUnitID(long ownerBusinessUnitID) {
		this.ownerBusinessUnitID = ownerBusinessUnitID;
	}

	public long getBusinessUnitID() {
		return businessUnitID;
	}

	public void setBusinessUnitID(long businessUnitID) {
		this.businessUnitID = businessUnitID;
	}

	public long getDateActive() {
		return dateActive;
	}

	public void setDateActive(long dateActive) {
		this.dateActive = dateActive;
	}

	public long getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(long dateInactive) {
		this.dateInactive = dateInactive;
	}

	public ContainerTypeResource getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerTypeResource containerType) {
		this.containerType = containerType;
	}

}
