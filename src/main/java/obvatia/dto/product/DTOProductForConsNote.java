/*
 * Holds one product line of a consignment note as a mutable bean. The product's size definition
 * and finishing method are full business objects held by reference, not IDs. The two delivered
 * quantities are plain ints.
 */
package obvatia.dto.product;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.SizeDefinition;
import java.io.Serializable;

/**
 * A DTOProductForConsNote as the persistence delegates read and store it.
 */
public class DTOProductForConsNote implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the one-argument constructor; this class has no getter or setter for it.
	 */
	private long id;
	private String code;
	private String description;
	/**
	 * Both objects are held by reference and are null until set.
	 */
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * The two quantities are set independently and nothing here relates them; both read 0 when
	 * unset.
	 */
	private int deliveredQty;
	private int deliveredCogQty;

	public DTOProductForConsNote() {
	}

	/** The product with the ID (PDConsignmentNote reads it first). */
	public DTOProductForConsNote(long id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getDeliveredQty() {
		return deliveredQty;
	}

	public void setDeliveredQty(int deliveredQty) {
		this.deliveredQty = deliveredQty;
	}

	public int getDeliveredCogQty() {
		return deliveredCogQty;
	}

	public void setDeliveredCogQty(int deliveredCogQty) {
		this.deliveredCogQty = deliveredCogQty;
	}
}
