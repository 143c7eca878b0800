package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * An address of the ADDRESS table: a customer's visit, mail or invoice address, a plant's address.
 * Where the tax module is used, the address has the tax area that the tax service found for it
 * (ADDRESSTAXAREAID).
 */
public class Address extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String street;
	private String street2;
	/**
	 * The house number is an int. Any letters that go with it are kept in houseNrExt, and 0 is the
	 * starting value.
	 */
	private int houseNr;
	private String houseNrExt;
	private String zipCode;
	private String city;
	private String state;
	private String county;
	private AddressTaxArea taxArea;

	public Address() {
		super();
	}

	public Address(long id) {
		super(id);
	}

	/**
	 * Leaves street2, the house number, its extension and the tax area unset.
	 */
	public Address(long id, String street, String zipCode, String city, String state, String county) {
		super(id);
		this.street = street;
		this.zipCode = zipCode;
		this.city = city;
		this.state = state;
		this.county = county;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet2() {
		return street2;
	}

	public void setStreet2(String street2) {
		this.street2 = street2;
	}

	public int getHouseNr() {
		return houseNr;
	}

	public void setHouseNr(int houseNr) {
		this.houseNr = houseNr;
	}

	public String getHouseNrExt() {
		return houseNrExt;
	}

	public void setHouseNrExt(String houseNrExt) {
		this.houseNrExt = houseNrExt;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	/**
	 * Sets the zip code, an empty one where the value is null.
	 */
	public void setZipCodeNotNull(String zipCode) {
		this.zipCode = zipCode == null ? "" : zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public AddressTaxArea getTaxArea() {
		return taxArea;
	}

	public void setTaxArea(AddressTaxArea taxArea) {
		this.taxArea = taxArea;
	}

	/**
	 * Sets the ID of the address's tax area; the address gets its tax area where it has none yet.
	 */
	public void setTaxAreaID(String taxAreaID) {
		// The new tax area takes the address's ID as it is at this call. A tax area made before
		// the address gets its final ID keeps the earlier one.
		if (taxArea == null)
			taxArea = new AddressTaxArea(getID());
		taxArea.setTaxAreaID(taxAreaID);
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		this.street = "";
		this.street2 = "";
		this.houseNr = 0;
		this.houseNrExt = "";
		this.zipCode = "";
		this.city = "";
		this.state = "";
		this.county = "";
		// Unlike the text fields, which become empty strings, the tax area goes back to null.
		this.taxArea = null;
	}
}
