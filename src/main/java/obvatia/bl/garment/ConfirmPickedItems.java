/*
 * Groups the product, size definition and quality grade of an item with the pick list line and the
 * pick list line location it belongs to. Every field is a reference that stays null until its
 * setter is called, and no setter checks that the location belongs to the line.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A ConfirmPickedItems as the persistence delegates read and store it.
 */
public class ConfirmPickedItems extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	private PickListLineLocation pickListLineLocation;
	private PickListLine pickListLine;

	/**
	 * Only this no-argument constructor is declared; there is no counterpart taking an ID.
	 */
	public ConfirmPickedItems() {
		super();
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public PickListLineLocation getPickListLineLocation() {
		return pickListLineLocation;
	}

	public PickListLine getPickListLine() {
		return pickListLine;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setPickListLineLocation(PickListLineLocation pickListLineLocation) {
		this.pickListLineLocation = pickListLineLocation;
	}

	public void setPickListLine(PickListLine pickListLine) {
		this.pickListLine = pickListLine;
	}
}
