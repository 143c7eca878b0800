/*
 * Serializable bundle for a budget protection price of one product and size under a contract: it
 * holds the Product and SizeDefinition objects themselves, the contract's ID and code, a price
 * component code and a start date.
 */
package obvatia.dto.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.io.Serializable;

/**
 * The budget protection price data that a delegate or service hands on.
 */
public class BudgetProtectionPriceDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Product and SizeDefinition are held as references, so serializing this object also
	 * serializes them; they must be serializable for writing to succeed, otherwise Java throws
	 * NotSerializableException.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private String contractCode;
	private long contractID;
	private int priceComponent;
	/**
	 * Start date is kept as a long, not a Date, so callers convert it themselves; its unit is not
	 * fixed by this class.
	 */
	private long startDate;

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public int getPriceComponent() {
		return priceComponent;
	}

	public void setPriceComponent(int priceComponent) {
		this.priceComponent = priceComponent;
	}

	public long getStartDate() {
		return startDate;
	}

	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
}
