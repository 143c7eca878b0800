package obvatia.bl.scan;

import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.SizeDefinition;

import java.io.Serializable;

/**
 * A unique item to return to stock or rag, with the size and reason code that it is returned
 * with.
 */
public class ReturnToStockUIPO implements Serializable {
	private static final long serialVersionUID = 1L;

	private UniqueItem uniqueItem;
	/**
	 * The size that the item is returned with, held apart from the item.
	 */
	private SizeDefinition size;
	/**
	 * ragUniqueItem puts this reason code on the rag scan when it creates one.
	 */
	private ReasonCode reasonCode;

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public SizeDefinition getSize() {
		return size;
	}

	public void setSize(SizeDefinition size) {
		this.size = size;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

}
