package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.product.Supplier;
import obvatia.bl.product.TreatmentType;
import java.util.ArrayList;

/**
 * A ProductORPack as the persistence delegates read and store it.
 */
public class ProductORPack extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int sterile;
	private TreatmentType treatmentType;
	private LabelLayout assemlyLabelLayout;
	private ExpirationCode expirationCode;
	private String code;
	private int typeOfMerchandise;
	private int minActiveStockLevel;
	private ArrayList allDescriptions;
	private Supplier supplier;

	public ProductORPack() {
		super();
	}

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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getTypeOfMerchandise() {
		return typeOfMerchandise;
	}

	public void setTypeOfMerchandise(int typeOfMerchandise) {
		this.typeOfMerchandise = typeOfMerchandise;
	}

	public int getMinActiveStockLevel() {
		return minActiveStockLevel;
	}

	public void setMinActiveStockLevel(int minActiveStockLevel) {
		this.minActiveStockLevel = minActiveStockLevel;
	}

	public ArrayList getAllDescriptions() {
		return allDescriptions;
	}

	public void setAllDescriptions(ArrayList allDescriptions) {
		this.allDescriptions = allDescriptions;
	}

	public Supplier getSupplier() {
		return supplier;
	}
}
