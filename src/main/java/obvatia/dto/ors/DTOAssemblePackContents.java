/*
 * Holds one content line of an assembled pack as plain mutable state: its row, position and
 * sequence in the pack, the product, size and finishing method it concerns, a free remark and a
 * completeness flag. Nothing is checked or derived, and each getter returns exactly what its
 * setter last stored, or the Java default (0, null, false) if that setter was never called.
 */
package obvatia.dto.ors;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import java.io.Serializable;

/**
 * A DTOAssemblePackContents as the persistence delegates read and store it.
 */
public class DTOAssemblePackContents implements Serializable {
	private static final long serialVersionUID = 1L;

	private int rowNumber;
	private int positionNumber;
	private int packSequence;
	/**
	 * Product, size and finishing method are held as references to business objects rather than
	 * codes, so serializing an instance also serializes those objects, and Java serialization then
	 * requires them to be serializable too.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private String remark;
	private boolean notPackedComplete;

	public int getRowNumber() {
		return rowNumber;
	}

	public int getPositionNumber() {
		return positionNumber;
	}

	public int getPackSequence() {
		return packSequence;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public String getRemark() {
		return remark;
	}

	public boolean isNotPackedComplete() {
		return notPackedComplete;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public void setPositionNumber(int positionNumber) {
		this.positionNumber = positionNumber;
	}

	public void setPackSequence(int packSequence) {
		this.packSequence = packSequence;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setNotPackedComplete(boolean notPackedComplete) {
		this.notPackedComplete = notPackedComplete;
	}
}
