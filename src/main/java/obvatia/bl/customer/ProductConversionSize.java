/*
 * Pairs a source size definition with a destination size definition as one child record. The
 * record holds no reference back to a conversion, and nothing here checks the pair.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.SizeDefinition;

/**
 * A product conversion size.
 */
public class ProductConversionSize extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Stays at its initial value until setDbFlag is called; the meaning of its values lies outside
	 * this class.
	 */
	private char dbFlag = 'X';
	private SizeDefinition sourceSizeDefinition;
	private SizeDefinition destinationSizeDefinition;

	public ProductConversionSize() {
		super();
	}

	public ProductConversionSize(long id) {
		super(id);
	}

	public SizeDefinition getSourceSizeDefinition() {
		return sourceSizeDefinition;
	}

	public void setSourceSizeDefinition(SizeDefinition sourceSizeDefinition) {
		this.sourceSizeDefinition = sourceSizeDefinition;
	}

	public SizeDefinition getDestinationSizeDefinition() {
		return destinationSizeDefinition;
	}

	public void setDestinationSizeDefinition(SizeDefinition destinationSizeDefinition) {
		this.destinationSizeDefinition = destinationSizeDefinition;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
