package obvatia.rest.dtos;

/**
 * The categories of fields of a customer that a REST request may ask for (its "fields" parameter),
 * by the names of the nodes of CustomerInfoDTO that hold them; the main fields are always returned.
 */
public enum CustomerInfoCategories {
	/**
	 * Each name must match a node of CustomerInfoDTO, because the request's fields parameter names
	 * categories by these strings.
	 */
	GENERALINFO("generalInfo"),
	MASTERACCINFO("masterAccInfo"),
	WEBPORTALINFO("webPortalInfo"),
	ORDERINGINFO("orderingInfo"),
	DELIVERYINFO("deliveryInfo"),
	CONTAINERINFO("containerInfo"),
	BILLINGINFO("billingInfo"),
	GARMENTINFO("garmentInfo"),
	SPECIALINFO("specialInfo"),
	EDIINFO("ediInfo"),
	LOCKERMANAGEMENTINFO("lockerManagementInfo"),
	DELIVERYDAYSINFO("deliveryDaysInfo");

	private final String categoryName;

	CustomerInfoCategories(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
