package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A product conversion cpl.
 */
public class ProductConversionCPL extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * New lines start with flag 'X' until changed through IPOChild.
	 */
	private char dbFlag = 'X';
	/**
	 * Links one conversion to one ProductListPerDistributionPoint. Both are null until set.
	 */
	private ProductConversion productConversion;
	private ProductListPerDistributionPoint productListPerDistributionPoint;
	/**
	 * A primitive, so it is 0 when not set, the same as an explicit quantity of 0.
	 */
	private int newRentalQuantity;

	public ProductConversionCPL() {
		super();
	}

	public ProductConversionCPL(long id) {
		super(id);
	}

	public ProductConversion getProductConversion() {
		return productConversion;
	}

	public void setProductConversion(ProductConversion productConversion) {
		this.productConversion = productConversion;
	}

	public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
		return productListPerDistributionPoint;
	}

	public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
		this.productListPerDistributionPoint = productListPerDistributionPoint;
	}

	public int getNewRentalQuantity() {
		return newRentalQuantity;
	}

	public void setNewRentalQuantity(int newRentalQuantity) {
		this.newRentalQuantity = newRentalQuantity;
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
