package obvatia.dto.product;

import java.io.Serializable;
import java.sql.Date;

/**
 * The criteria of a search of a customer's products (IPDProduct.getProductListPerCustomer): the customer, one product
 * (when > 0), one modification group (when > 0), only active products, only garments, the day (today when null).
 */
public class DTOProductSearchCriteria implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerID;
	/**
	 * -1 by default, so no single product is selected. Only values above 0 pick one.
	 */
	private long productID = -1;
	/**
	 * -1 by default, so no modification group filters the search. Only values above 0 do.
	 */
	private long modificationGroupID = -1;
	/**
	 * False by default, so inactive products are included unless this is set.
	 */
	private boolean onlyActiveProducts;
	private boolean onlyForGarments;
	/**
	 * Null means today.
	 */
	private Date date;

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getModificationGroupID() {
		return modificationGroupID;
	}

	public void setModificationGroupID(long modificationGroupID) {
		this.modificationGroupID = modificationGroupID;
	}

	public boolean isOnlyActiveProducts() {
		return onlyActiveProducts;
	}

	public void setOnlyActiveProducts(boolean onlyActiveProducts) {
		this.onlyActiveProducts = onlyActiveProducts;
	}

	public boolean isOnlyForGarments() {
		return onlyForGarments;
	}

	public void setOnlyForGarments(boolean onlyForGarments) {
		this.onlyForGarments = onlyForGarments;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
