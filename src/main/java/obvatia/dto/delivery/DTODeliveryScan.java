package obvatia.dto.delivery;

import java.io.Serializable;

/**
 * The delivery scan data that a delegate or service hands on: an unprocessed scan, or the number of pieces of
 * unprocessed scans per customer, distribution point, product and size (then with no item).
 */
public class DTODeliveryScan implements Serializable {
	private static final long serialVersionUID = 1L;

	private long customerId;
	private long distributionPointId;
	private long productId;
	private long sizeDefinitionId;
	/**
	 * Reads 0 on the rows that count pieces per group, since those carry no item; 0 does not name
	 * an item here.
	 */
	private long uniqueItemId;
	/**
	 * An int, so a count above Integer.MAX_VALUE cannot be held.
	 */
	private int numberOfPieces;
	/**
	 * Null until set. The getter hands out the stored, mutable Timestamp.
	 */
	private java.sql.Timestamp scanTimestamp;

	public long getCustomerId() {
		return customerId;
	}

	public void setCustomerId(long customerId) {
		this.customerId = customerId;
	}

	public long getDistributionPointId() {
		return distributionPointId;
	}

	public void setDistributionPointId(long distributionPointId) {
		this.distributionPointId = distributionPointId;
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

	public long getUniqueItemId() {
		return uniqueItemId;
	}

	public void setUniqueItemId(long uniqueItemId) {
		this.uniqueItemId = uniqueItemId;
	}

	public int getNumberOfPieces() {
		return numberOfPieces;
	}

	public void setNumberOfPieces(int numberOfPieces) {
		this.numberOfPieces = numberOfPieces;
	}

	public java.sql.Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(java.sql.Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}
}
