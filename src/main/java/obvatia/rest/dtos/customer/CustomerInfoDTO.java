/*
 * Bundles one customer's data as the main fields plus optional category objects. A caller fills
 * the always-present main part through getMainInfo() and attaches each requested category with its
 * setter. The categories are independent references: setting one neither creates nor clears
 * another, and the class does no merging or copying.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;
import java.util.List;

/**
 * A customer as the REST gateway returns it: its main fields, and the categories of fields that the
 * request asks for (CustomerInfoCategories); a category not asked for stays null.
 */
public class CustomerInfoDTO implements Serializable {
	/**
	 * Serialization version. Java serialization writes this object together with every non-null
	 * category it references.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Final and created with the DTO, with no setter, so it is never null on a constructed object.
	 * Callers change it through the setters of the object that getMainInfo() returns.
	 */
	private final CustomerMainInfo mainInfo = new CustomerMainInfo();
	/**
	 * Every category from here down stays null until its setter is called. Readers must check for
	 * null before using a category.
	 */
	private CustomerGeneralInfo generalInfo;
	private MasterAccountInfo masterAccInfo;
	private CustomerWEBPortalInfo webPortalInfo;
	private CustomerOrderingInfo orderingInfo;
	private CustomerDeliveryInfo deliveryInfo;
	private CustomerContainerInfo containerInfo;
	private CustomerBillInfo billingInfo;
	private CustomerGarmentInfo garmentInfo;
	private CustomerSpecialInfo specialInfo;
	private CustomerEDIInfo ediInfo;
	private CustomerLockerManagementInfo lockerManagementInfo;
	/**
	 * A list rather than a single object. Null means the days were not filled, which is different
	 * from an empty list meaning none were found.
	 */
	private List<CustomerDeliveryDaysInfo> deliveryDaysInfo;

	/**
	 * Returns the same instance on every call, so changes made through it show up in this DTO.
	 */
	public CustomerMainInfo getMainInfo() {
		return mainInfo;
	}

	public CustomerGeneralInfo getGeneralInfo() {
		return generalInfo;
	}

	public void setGeneralInfo(CustomerGeneralInfo generalInfo) {
		this.generalInfo = generalInfo;
	}

	public MasterAccountInfo getMasterAccInfo() {
		return masterAccInfo;
	}

	public void setMasterAccInfo(MasterAccountInfo masterAccInfo) {
		this.masterAccInfo = masterAccInfo;
	}

	public CustomerWEBPortalInfo getWebPortalInfo() {
		return webPortalInfo;
	}

	public void setWebPortalInfo(CustomerWEBPortalInfo webPortalInfo) {
		this.webPortalInfo = webPortalInfo;
	}

	public CustomerOrderingInfo getOrderingInfo() {
		return orderingInfo;
	}

	public void setOrderingInfo(CustomerOrderingInfo orderingInfo) {
		this.orderingInfo = orderingInfo;
	}

	public CustomerDeliveryInfo getDeliveryInfo() {
		return deliveryInfo;
	}

	public void setDeliveryInfo(CustomerDeliveryInfo deliveryInfo) {
		this.deliveryInfo = deliveryInfo;
	}

	public CustomerContainerInfo getContainerInfo() {
		return containerInfo;
	}

	public void setContainerInfo(CustomerContainerInfo containerInfo) {
		this.containerInfo = containerInfo;
	}

	public CustomerBillInfo getBillingInfo() {
		return billingInfo;
	}

	public void setBillingInfo(CustomerBillInfo billingInfo) {
		this.billingInfo = billingInfo;
	}

	public CustomerGarmentInfo getGarmentInfo() {
		return garmentInfo;
	}

	public void setGarmentInfo(CustomerGarmentInfo garmentInfo) {
		this.garmentInfo = garmentInfo;
	}

	public CustomerSpecialInfo getSpecialInfo() {
		return specialInfo;
	}

	public void setSpecialInfo(CustomerSpecialInfo specialInfo) {
		this.specialInfo = specialInfo;
	}

	public CustomerEDIInfo getEdiInfo() {
		return ediInfo;
	}

	public void setEdiInfo(CustomerEDIInfo ediInfo) {
		this.ediInfo = ediInfo;
	}

	public CustomerLockerManagementInfo getLockerManagementInfo() {
		return lockerManagementInfo;
	}

	public void setLockerManagementInfo(CustomerLockerManagementInfo lockerManagementInfo) {
		this.lockerManagementInfo = lockerManagementInfo;
	}

	public List<CustomerDeliveryDaysInfo> getDeliveryDaysInfo() {
		return deliveryDaysInfo;
	}

	/**
	 * Stores the given list object itself, not a copy. Later additions to that list by the caller
	 * appear in this DTO.
	 */
	public void setDeliveryDaysInfo(List<CustomerDeliveryDaysInfo> deliveryDaysInfo) {
		this.deliveryDaysInfo = deliveryDaysInfo;
	}
}
