/*
 * Holds one row of customer interface data as a PersistentObject. The row has bill-to and
 * deliver-to numbers, a name, address parts, chain and national account codes with descriptions, a
 * plant number, a record number and insert and update status codes. Next to the raw codes it can
 * hold resolved Chain and NationalAccount objects and a name from the customer table, but no
 * method fills or compares one from the other. Each value is set on its own through a plain
 * setter.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A customer interface (CUSTOMERINTERFACE table).
 */
public class CustomerInterface extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The bill-to number is a long, while the deliver-to number below is a String, so the two
	 * cannot be compared without a conversion.
	 */
	private long absBillToCustNr;
	private String absDelToCustNr;
	private String address;
	private String chainCode;
	private String chainDesc;
	private String city;
	private String countrycode;
	/**
	 * customerName and customerNameFromCustomerTable are separate fields, so the name from the row
	 * and the one from the customer table can differ side by side.
	 */
	private String customerName;
	private String customerNameFromCustomerTable;
	/**
	 * insertStatus and updateStatus are int codes that start at 0; their setters take any value.
	 */
	private int insertStatus;
	private String nationalAccountCode;
	private String nationalAccountDesc;
	private String phonenumber;
	private String plantNumber;
	private long recNum;
	private int updateStatus;
	/**
	 * zipCodeNotNull and zipcode are set separately; setZipCodeNotNull stores whatever it is
	 * given, null included.
	 */
	private String zipCodeNotNull;
	private String zipcode;
	/**
	 * Setting chain does not touch chainCode or chainDesc, and setting nationalAccount does not
	 * change its code and description fields.
	 */
	private Chain chain;
	private NationalAccount nationalAccount;

	public CustomerInterface() {
		super();
	}

	public CustomerInterface(long id) {
		super(id);
	}

	public long getAbsBillToCustNr() {
		return absBillToCustNr;
	}

	public void setAbsBillToCustNr(long absBillToCustNr) {
		this.absBillToCustNr = absBillToCustNr;
	}

	public String getAbsDelToCustNr() {
		return absDelToCustNr;
	}

	public void setAbsDelToCustNr(String absDelToCustNr) {
		this.absDelToCustNr = absDelToCustNr;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getChainCode() {
		return chainCode;
	}

	public void setChainCode(String chainCode) {
		this.chainCode = chainCode;
	}

	public String getChainDesc() {
		return chainDesc;
	}

	public void setChainDesc(String chainDesc) {
		this.chainDesc = chainDesc;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCountrycode() {
		return countrycode;
	}

	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerNameFromCustomerTable() {
		return customerNameFromCustomerTable;
	}

	public void setCustomerNameFromCustomerTable(String customerNameFromCustomerTable) {
		this.customerNameFromCustomerTable = customerNameFromCustomerTable;
	}

	public int getInsertStatus() {
		return insertStatus;
	}

	public void setInsertStatus(int insertStatus) {
		this.insertStatus = insertStatus;
	}

	public String getNationalAccountCode() {
		return nationalAccountCode;
	}

	public void setNationalAccountCode(String nationalAccountCode) {
		this.nationalAccountCode = nationalAccountCode;
	}

	public String getNationalAccountDesc() {
		return nationalAccountDesc;
	}

	public void setNationalAccountDesc(String nationalAccountDesc) {
		this.nationalAccountDesc = nationalAccountDesc;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPlantNumber() {
		return plantNumber;
	}

	public void setPlantNumber(String plantNumber) {
		this.plantNumber = plantNumber;
	}

	public long getRecNum() {
		return recNum;
	}

	public void setRecNum(long recNum) {
		this.recNum = recNum;
	}

	public int getUpdateStatus() {
		return updateStatus;
	}

	public void setUpdateStatus(int updateStatus) {
		this.updateStatus = updateStatus;
	}

	public String getZipCodeNotNull() {
		return zipCodeNotNull;
	}

	public void setZipCodeNotNull(String zipCodeNotNull) {
		this.zipCodeNotNull = zipCodeNotNull;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public Chain getChain() {
		return chain;
	}

	public void setChain(Chain chain) {
		this.chain = chain;
	}

	public NationalAccount getNationalAccount() {
		return nationalAccount;
	}

	public void setNationalAccount(NationalAccount nationalAccount) {
		this.nationalAccount = nationalAccount;
	}
}
