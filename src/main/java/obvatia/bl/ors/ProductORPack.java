/*
 * Extends Product with OR pack settings: an int called sterile, a treatment type, an assembly
 * label layout, an expiration code and a minimum active stock level. Both constructors defer to
 * Product, and the fields are plain get and set pairs.
 */
package obvatia.bl.ors;

import obvatia.bl.garment.LabelLayout;
import obvatia.bl.product.Product;
import obvatia.bl.product.TreatmentType;

/**
 * A ProductORPack as the persistence delegates read and store it.
 */
public class ProductORPack extends Product {
	private static final long serialVersionUID = 1L;

	private int sterile;
	private TreatmentType treatmentType;
	private LabelLayout assemlyLabelLayout;
	private ExpirationCode expirationCode;
	private int minActiveStockLevel;

	public ProductORPack() {
		super();
	}

	/**
	 * PrintLabelsExecutor builds it with a product ID, so the pack shares that ID with its product
	 * before the load fills it.
	 */
	public ProductORPack(long id) {
		super(id);
	}

	public int getSterile() {
		return sterile;
	}

	public void setSterile(int sterile) {
		this.sterile = sterile;
	}

	public TreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public LabelLayout getAssemlyLabelLayout() {
		return assemlyLabelLayout;
	}

	public void setAssemlyLabelLayout(LabelLayout assemlyLabelLayout) {
		this.assemlyLabelLayout = assemlyLabelLayout;
	}

	public ExpirationCode getExpirationCode() {
		return expirationCode;
	}

	public void setExpirationCode(ExpirationCode expirationCode) {
		this.expirationCode = expirationCode;
	}

	public int getMinActiveStockLevel() {
		return minActiveStockLevel;
	}

	public void setMinActiveStockLevel(int minActiveStockLevel) {
		this.minActiveStockLevel = minActiveStockLevel;
	}
}
