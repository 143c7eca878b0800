package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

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
}
