package obvatia.bl.issueworkordersinbatch;

import java.io.Serializable;
import java.util.Objects;

/**
 * A product and size selected for issuing in batch, for a related customer and as customer owned
 * or not: the stock that the selected quantities are taken from. Equal by all four.
 */
public class DTOProductSelected implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long productID;
	private final long sizeID;
	private final long customerRelatedID;
	private final boolean customerOwned;

	public DTOProductSelected(long productID, long sizeID, long customerRelatedID, boolean customerOwned) {
		this.productID = productID;
		this.sizeID = sizeID;
		this.customerRelatedID = customerRelatedID;
		this.customerOwned = customerOwned;
	}

	public long getProductID() {
		return productID;
	}

	public long getSizeID() {
		return sizeID;
	}

	public long getCustomerRelatedID() {
		return customerRelatedID;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields that equals compares, so equal selections fall in the same
		// bucket when used as map or set keys.
		return Objects.hash(productID, sizeID, customerRelatedID, customerOwned);
	}

	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so null gives false and an instance of a subclass can equal this one.
		if (!(obj instanceof DTOProductSelected))
			return false;
		DTOProductSelected other = (DTOProductSelected) obj;
		return productID == other.productID && sizeID == other.sizeID && customerRelatedID == other.customerRelatedID && customerOwned == other.customerOwned;
	}
}
