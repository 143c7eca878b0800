package obvatia.bl.invgen.line;

import obvatia.bl.scan.UniqueItemLoss;

import java.io.Serializable;

/**
 * A loss line of a unique pool item that is still to be invoiced (or credited), with the product
 * and size of its unique item, so that the invoice finds the customer's product list line.
 */
public class DTOUniqueItemPoolLossForDirectInvoice implements Serializable {
	/**
	 * Keep this value while serialized forms must stay readable.
	 */
	private static final long serialVersionUID = 1L;

	private UniqueItemLoss uniqueItemLoss;
	/**
	 * Kept next to the loss so that the product list line is found by product and size ID.
	 */
	private long productId;
	private long sizeDefinitionId;

	public UniqueItemLoss getUniqueItemLoss() {
		return uniqueItemLoss;
	}

	public void setUniqueItemLoss(UniqueItemLoss uniqueItemLoss) {
		this.uniqueItemLoss = uniqueItemLoss;
	}

	public long getProductId() {
		return productId;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public long getSizeDefinitionId() {
		return sizeDefinitionId;
	}

	public void setSizeDefinitionId(long sizeDefinitionId) {
		this.sizeDefinitionId = sizeDefinitionId;
	}
}
