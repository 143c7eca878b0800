/*
 * Holds one postal code entry: its city, county, state and street, its country as a bare ID, a
 * numeric range, a PostalCodeDefinition, two sales employees and a list of PostalCodeActivities.
 * The class only stores and returns these values and derives nothing.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Employee;

import java.util.ArrayList;

/**
 * A postal code (POSTALCODE table).
 */
public class PostalCode extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String city;
	/**
	 * The country is kept as a long ID rather than a Country object, so the caller must resolve
	 * it. Until set it is 0.
	 */
	private long country_ID;
	private String county;
	/**
	 * minRange and maxRange are independent ints, and nothing here checks that minRange is at most
	 * maxRange.
	 */
	private int maxRange;
	private int minRange;
	private String postalCode;
	/**
	 * The referenced PostalCodeDefinition carries a length and a mask for postal codes, but this
	 * class does not test postalCode against them.
	 */
	private PostalCodeDefinition postalCodeDef;
	private Employee salesEmployee1;
	private Employee salesEmployee2;
	private String state;
	private String street;
	/**
	 * The list is null until set, and the getter returns the stored list itself rather than a
	 * copy.
	 */
	private ArrayList<PostalCodeActivities> allActivityPerPostalCode;

	public PostalCode() {
		super();
	}

	public PostalCode(long id) {
		super(id);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public long getCountry_ID() {
		return country_ID;
	}

	public void setCountry_ID(long country_ID) {
		this.country_ID = country_ID;
	}

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}

	public int getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(int maxRange) {
		this.maxRange = maxRange;
	}

	public int getMinRange() {
		return minRange;
	}

	public void setMinRange(int minRange) {
		this.minRange = minRange;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public PostalCodeDefinition getPostalCodeDef() {
		return postalCodeDef;
	}

	public void setPostalCodeDef(PostalCodeDefinition postalCodeDef) {
		this.postalCodeDef = postalCodeDef;
	}

	public Employee getSalesEmployee1() {
		return salesEmployee1;
	}

	public void setSalesEmployee1(Employee salesEmployee1) {
		this.salesEmployee1 = salesEmployee1;
	}

	public Employee getSalesEmployee2() {
		return salesEmployee2;
	}

	public void setSalesEmployee2(Employee salesEmployee2) {
		this.salesEmployee2 = salesEmployee2;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public ArrayList<PostalCodeActivities> getAllActivityPerPostalCode() {
		return allActivityPerPostalCode;
	}

	public void setAllActivityPerPostalCode(ArrayList<PostalCodeActivities> allActivityPerPostalCode) {
		this.allActivityPerPostalCode = allActivityPerPostalCode;
	}
}
