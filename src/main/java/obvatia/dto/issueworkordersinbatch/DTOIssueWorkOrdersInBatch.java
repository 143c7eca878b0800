/*
 * Describes one product row of a batch issue as a mutable bean. Setters fill it and getters return
 * the values unchanged, with nothing validated or derived.
 */
package obvatia.dto.issueworkordersinbatch;

import java.io.Serializable;

/**
 * A product row that the user selected to issue work orders in batch: product, size, finishing
 * method and quality grade, the related customer and whether the items are customer owned, and the
 * quantity to issue.
 */
public class DTOIssueWorkOrdersInBatch implements Serializable {
	private static final long serialVersionUID = 1L;

	private long productId;
	/**
	 * productCode and sizeCode are carried next to productId and sizeId; nothing here checks that
	 * each code matches its ID.
	 */
	private String productCode;
	private long sizeId;
	private String sizeCode;
	private long finMethodId;
	private long gradeId;
	/**
	 * customerRelatedID and relatedCustomerNumber are separate longs starting at 0, and they are
	 * not cross-checked here.
	 */
	private long customerRelatedID;
	private long relatedCustomerNumber;
	/**
	 * Starts false, so a row counts as not customer owned unless setCustomerOwned(true) is called.
	 */
	private boolean customerOwned;
	/**
	 * An int starting at 0 with no lower bound here, so a zero or negative quantity, such as -2,
	 * is stored as given.
	 */
	private int issueQuantity;

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public long getSizeId() {
		return sizeId;
	}

	public void setSizeId(long sizeId) {
		this.sizeId = sizeId;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public long getFinMethodId() {
		return finMethodId;
	}

	public void setFinMethodId(long finMethodId) {
		this.finMethodId = finMethodId;
	}

	public long getGradeId() {
		return gradeId;
	}

	public void setGradeId(long gradeId) {
		this.gradeId = gradeId;
	}

	public long getCustomerRelatedID() {
		return customerRelatedID;
	}

	public void setCustomerRelatedID(long customerRelatedID) {
		this.customerRelatedID = customerRelatedID;
	}

	public long getRelatedCustomerNumber() {
		return relatedCustomerNumber;
	}

	public void setRelatedCustomerNumber(long relatedCustomerNumber) {
		this.relatedCustomerNumber = relatedCustomerNumber;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public int getIssueQuantity() {
		return issueQuantity;
	}

	public void setIssueQuantity(int issueQuantity) {
		this.issueQuantity = issueQuantity;
	}
}
