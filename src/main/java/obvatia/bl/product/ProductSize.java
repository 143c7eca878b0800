/*
 * Extends SizeDefinition with the product-specific side of a size: the owning product, a web
 * service transaction link, a dbFlag, sequence, packing amount, square meters, weight and flags.
 * Each field is a plain accessor pair with no checks. Inherited SizeDefinition state such as code
 * and description is carried alongside.
 */
package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.webservice.WebServiceTransaction;

/**
 * A ProductSize as the persistence delegates read and store it.
 */
public class ProductSize extends SizeDefinition implements IPOChild {
	private static final long serialVersionUID = 1L;

	private boolean specialSize;
	/**
	 * Written with its full package name although Product is in this same package; it resolves to
	 * the same class.
	 */
	private obvatia.bl.product.Product product;
	private WebServiceTransaction webServiceTransaction;
	/**
	 * Until it is set, this holds the char default with code 0; the class gives no meaning to
	 * particular values.
	 */
	private char dbFlag;
	private short sequenceNumber;
	private int packingAmount;
	/**
	 * A double, so fractions are kept; theoreticalWeight below is an int, and a cast such as (int)
	 * 2.9 stores 2.
	 */
	private double squareMeters;
	private boolean active;
	/**
	 * Separate from specialSize and from the inherited productSizeDefined; setting any one of the
	 * three leaves the others unchanged.
	 */
	private boolean specialSizeDefined;
	private int theoreticalWeight;

	public ProductSize() {
		super();
	}

	public ProductSize(long id) {
		super(id);
	}

	public boolean isSpecialSize() {
		return specialSize;
	}

	public void setSpecialSize(boolean specialSize) {
		this.specialSize = specialSize;
	}

	public obvatia.bl.product.Product getProduct() {
		return product;
	}

	public void setProduct(obvatia.bl.product.Product product) {
		this.product = product;
	}

	public WebServiceTransaction getWebServiceTransaction() {
		return webServiceTransaction;
	}

	public void setWebServiceTransaction(WebServiceTransaction webServiceTransaction) {
		this.webServiceTransaction = webServiceTransaction;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public int getPackingAmount() {
		return packingAmount;
	}

	public void setPackingAmount(int packingAmount) {
		this.packingAmount = packingAmount;
	}

	public double getSquareMeters() {
		return squareMeters;
	}

	public void setSquareMeters(double squareMeters) {
		this.squareMeters = squareMeters;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isSpecialSizeDefined() {
		return specialSizeDefined;
	}

	public void setSpecialSizeDefined(boolean specialSizeDefined) {
		this.specialSizeDefined = specialSizeDefined;
	}

	public int getTheoreticalWeight() {
		return theoreticalWeight;
	}

	public void setTheoreticalWeight(int theoreticalWeight) {
		this.theoreticalWeight = theoreticalWeight;
	}
}
