/*
 * Holds a name, street, zip code and city as plain strings, plus the dbFlag char that IPOChild
 * asks for. Nothing is validated, and any of the strings may be null. Keeping the zip code as a
 * String preserves leading zeros and letters that a number would lose.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * The address that a purchase order ships to (PURCHASEORDERADDRESSINFO, keyed by the purchase order header's ID).
 */
public class PurchaseOrderAddressInfo extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String name;
	private String street;
	private String zipCode;
	private String city;
	/**
	 * Starts at Java's char default, unlike PurchaseOrderLine, whose dbFlag starts at 'X'. A
	 * caller that needs a particular flag must set it.
	 */
	private char dbFlag;

	public PurchaseOrderAddressInfo() {
		super();
	}

	public PurchaseOrderAddressInfo(long id) {
		super(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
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
