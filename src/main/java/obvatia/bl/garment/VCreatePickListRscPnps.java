/*
 * Groups a quantity of one product, size and quality grade from a stock reservation per grade,
 * together with the packing note lines that add up that quantity. The packing note is held by its
 * number rather than as an object. Values come in through setters. The line list starts empty and
 * is filled through the list that its getter returns.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;

/**
 * A VCreatePickListRscPnps as the persistence delegates read and store it.
 */
public class VCreatePickListRscPnps extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StockReservationPerGrade stockReservationPerGrade;
	private Product product;
	private SizeDefinition sizeDefinition;
	private boolean codeUniquely;
	private QualityGrade qualityGrade;
	/**
	 * The summed quantity as an int; adding entries to the line list does not update it.
	 */
	private int quantity;
	/**
	 * A long note number that is zero until set; unlike the packing note grouping beside it, this
	 * class keeps the number and not a PackingNote reference.
	 */
	private long noteNumber;
	/**
	 * Created empty with each object and never reassigned, so its getter always returns the same
	 * list, which callers fill themselves.
	 */
	private ArrayList<QuantityDTO> packingNoteLineIDs = new ArrayList<QuantityDTO>();

	public VCreatePickListRscPnps() {
		super();
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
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

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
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

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * The number of the (first) packing note whose lines the quantity adds up.
	 */
	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	/**
	 * The packing note lines (ID and quantity) that the quantity adds up.
	 */
	public ArrayList<QuantityDTO> getPackingNoteLineIDs() {
		return packingNoteLineIDs;
	}
}
