package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;

/**
 * The finishing method that the lines of a source finishing method get in a product conversion.
 */
public class ProductConversionFM extends PersistentObject {
	/**
	 * Unlike the size and line classes, this is not an IPOChild, so it carries no database flag.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Source and destination are both null until set.
	 */
	private FinishingMethod sourceFM;
	private FinishingMethod destinationFM;

	public ProductConversionFM() {
		super();
	}

	public ProductConversionFM(long id) {
		super(id);
	}

	public FinishingMethod getSourceFM() {
		return sourceFM;
	}

	public void setSourceFM(FinishingMethod sourceFM) {
		this.sourceFM = sourceFM;
	}

	public FinishingMethod getDestinationFM() {
		return destinationFM;
	}

	public void setDestinationFM(FinishingMethod destinationFM) {
		this.destinationFM = destinationFM;
	}
}
