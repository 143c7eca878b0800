/*
 * Groups a quantity of one product and size for a packing note, with a flag for unique coding and
 * the list of packing note lines that make up that quantity. The list is created empty with each
 * object and has no setter. Callers therefore add lines through the list that the getter returns.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;

/**
 * A VCreatePickListRscPnas as the persistence delegates read and store it.
 */
public class VCreatePickListRscPnas extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private boolean codeUniquely;
	private PackingNote packingNote;
	/**
	 * The summed quantity; nothing here recomputes it from the line list, so adding lines leaves
	 * it unchanged.
	 */
	private int quantity;
	/**
	 * Created with the object and never reassigned in this class, so getPackingNoteLineIDs returns
	 * the same non-null list on every call.
	 */
	private ArrayList<QuantityDTO> packingNoteLineIDs = new ArrayList<QuantityDTO>();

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

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * The packing note lines (ID and quantity) that the quantity adds up.
	 */
	public ArrayList<QuantityDTO> getPackingNoteLineIDs() {
		return packingNoteLineIDs;
	}
}
