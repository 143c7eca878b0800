package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.SizeDefinition;

/**
 * A product conversion size.
 */
public class ProductConversionSize extends PersistentObject {
	private static final long serialVersionUID = 1L;
	private char dbFlag;
	private SizeDefinition sourceSizeDefinition;

	public ProductConversionSize() {
		super();
	}

	public ProductConversionSize(long id) {
		super(id);
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public SizeDefinition getSourceSizeDefinition() {
		return sourceSizeDefinition;
	}

	public void setSourceSizeDefinition(SizeDefinition sourceSizeDefinition) {
		this.sourceSizeDefinition = sourceSizeDefinition;
	}
}
