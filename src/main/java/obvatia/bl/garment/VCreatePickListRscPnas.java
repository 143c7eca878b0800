package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A VCreatePickListRscPnas as the persistence delegates read and store it.
 */
public class VCreatePickListRscPnas extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private boolean codeUniquely;
	private PackingNote packingNote;

	public VCreatePickListRscPnas() {
		super();
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}
}
