/*
 * Carries one contract product for synchronising to the route assistant as a mutable Serializable
 * bean whose getters return what the setters stored. The contract, product, size and finishing
 * method are held as IDs, and only the product's description is carried as text. The start and end
 * dates are java.sql.Date objects.
 */
package obvatia.dto.ra;

import java.io.Serializable;
import java.sql.Date;

/**
 * A contract product for the remote synchronisation of the route assistant (IPDContractProduct.getAllRSContractProductsForRA):
 * the contract product, its contract, product (with its description in the language asked for), size, finishing method and
 * dates.
 */
public class RSContractProdDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long contractProductID;
	private long contractID;
	private long productID;
	/**
	 * Holds the text as the sender filled it; this class does not look up or translate anything.
	 */
	private String productDescription;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * Both dates are null when never set, and nothing here checks that startDate comes before
	 * endDate.
	 */
	private Date startDate;
	private Date endDate;

	public long getContractProductID() {
		return contractProductID;
	}

	public void setContractProductID(long contractProductID) {
		this.contractProductID = contractProductID;
	}

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
