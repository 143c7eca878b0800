/*
 * Links one product conversion to a pair of customer product list entries, a source and a
 * destination. As a child record it carries a database flag that starts as 'X'.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A product conversion line.
 */
public class ProductConversionLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	/**
	 * Source and destination are set independently; nothing here requires them to differ or to
	 * belong to the same customer.
	 */
	private ProductListPerCustomer destinationPLPC;
	private ProductConversion productConversion;
	private ProductListPerCustomer sourcePLPC;

	public ProductConversionLine() {
		super();
	}

	public ProductConversionLine(long id) {
		super(id);
	}

	public ProductListPerCustomer getDestinationPLPC() {
		return destinationPLPC;
	}

	public void setDestinationPLPC(ProductListPerCustomer destinationPLPC) {
		this.destinationPLPC = destinationPLPC;
	}

	public ProductConversion getProductConversion() {
		return productConversion;
	}

	public void setProductConversion(ProductConversion productConversion) {
		this.productConversion = productConversion;
	}

	public ProductListPerCustomer getSourcePLPC() {
		return sourcePLPC;
	}

	public void setSourcePLPC(ProductListPerCustomer sourcePLPC) {
		this.sourcePLPC = sourcePLPC;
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
