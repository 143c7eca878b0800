/*
 * Holds a legal entity as a plain data object with paired accessors and no validation. It keeps a
 * code and names, a main address and country, contact details, VAT and chamber of commerce numbers
 * and an active flag. It also holds a separate block for where invoices are sent, two bank
 * institution references, three images and a list of dialog flex fields. Only the flex field list
 * is tied to an interface, IFlexFieldsAwarePO, whose two overridden accessors read and replace it.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.garment.Image;

import java.util.ArrayList;

/**
 * A legal entity that invoices: its names, address, country, contact details, VAT and chamber of
 * commerce numbers, where invoices are sent, and the images that its documents carry.
 */
public class LegalEntity extends PersistentObject implements IFlexFieldsAwarePO {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from the ID set by the constructors; nothing here checks that it is set or
	 * unique.
	 */
	private String code;
	private String name;
	/**
	 * Kept apart from name; neither accessor falls back to the other, so each must be set on its
	 * own.
	 */
	private String legalName;
	private Address address;
	private Country country;
	private String phone;
	private String fax;
	private String email;
	private String webSite;
	private String vatNumber;
	private String cocNumber;
	private boolean active;
	/**
	 * Two further name lines beside name and legalName, mirrored by the two extra names of the
	 * invoice recipient below.
	 */
	private String extraName1;
	private String extraName2;
	/**
	 * Start of the invoice recipient block: a name, address, country and two extra names that
	 * mirror the entity's own fields. Nothing here copies the entity's own values into them when
	 * they are left null.
	 */
	private String sendInvoiceToName;
	private Address sendInvoiceToAddress;
	private Country sendInvoiceToCountry;
	private String sendInvoiceToExtraName1;
	private String sendInvoiceToExtraName2;
	/**
	 * Two bank references held as separate fields rather than a list; either may be null.
	 */
	private BankInstitution bankInstitution;
	private BankInstitution bankInstitution2;
	/**
	 * Three images, one for each kind of document the field names give: invoice, direct invoice
	 * and delivery note.
	 */
	private Image csInvoiceImage;
	private Image csDirectInvoiceImage;
	private Image csDeliveryNoteImage;
	/**
	 * Starts as null, not as an empty list, so callers of getAllDialogFlexFields must allow for
	 * null until the setter has run.
	 */
	private ArrayList<DialogFlexFields> allDialogFlexFields;

	/**
	 * Passes -1 as the ID to the other constructor; every field declared here keeps its Java
	 * default of null or false.
	 */
	public LegalEntity() {
		this(-1L);
	}

	public LegalEntity(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLegalName() {
		return legalName;
	}

	public void setLegalName(String legalName) {
		this.legalName = legalName;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWebSite() {
		return webSite;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public String getVatNumber() {
		return vatNumber;
	}

	public void setVatNumber(String vatNumber) {
		this.vatNumber = vatNumber;
	}

	public String getCocNumber() {
		return cocNumber;
	}

	public void setCocNumber(String cocNumber) {
		this.cocNumber = cocNumber;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getExtraName1() {
		return extraName1;
	}

	public void setExtraName1(String extraName1) {
		this.extraName1 = extraName1;
	}

	public String getExtraName2() {
		return extraName2;
	}

	public void setExtraName2(String extraName2) {
		this.extraName2 = extraName2;
	}

	public String getSendInvoiceToName() {
		return sendInvoiceToName;
	}

	public void setSendInvoiceToName(String sendInvoiceToName) {
		this.sendInvoiceToName = sendInvoiceToName;
	}

	public Address getSendInvoiceToAddress() {
		return sendInvoiceToAddress;
	}

	public void setSendInvoiceToAddress(Address sendInvoiceToAddress) {
		this.sendInvoiceToAddress = sendInvoiceToAddress;
	}

	public Country getSendInvoiceToCountry() {
		return sendInvoiceToCountry;
	}

	public void setSendInvoiceToCountry(Country sendInvoiceToCountry) {
		this.sendInvoiceToCountry = sendInvoiceToCountry;
	}

	public String getSendInvoiceToExtraName1() {
		return sendInvoiceToExtraName1;
	}

	public void setSendInvoiceToExtraName1(String sendInvoiceToExtraName1) {
		this.sendInvoiceToExtraName1 = sendInvoiceToExtraName1;
	}

	public String getSendInvoiceToExtraName2() {
		return sendInvoiceToExtraName2;
	}

	public void setSendInvoiceToExtraName2(String sendInvoiceToExtraName2) {
		this.sendInvoiceToExtraName2 = sendInvoiceToExtraName2;
	}

	public BankInstitution getBankInstitution() {
		return bankInstitution;
	}

	public void setBankInstitution(BankInstitution bankInstitution) {
		this.bankInstitution = bankInstitution;
	}

	public BankInstitution getBankInstitution2() {
		return bankInstitution2;
	}

	public void setBankInstitution2(BankInstitution bankInstitution2) {
		this.bankInstitution2 = bankInstitution2;
	}

	public Image getCsInvoiceImage() {
		return csInvoiceImage;
	}

	public void setCsInvoiceImage(Image csInvoiceImage) {
		this.csInvoiceImage = csInvoiceImage;
	}

	public Image getCsDirectInvoiceImage() {
		return csDirectInvoiceImage;
	}

	public void setCsDirectInvoiceImage(Image csDirectInvoiceImage) {
		this.csDirectInvoiceImage = csDirectInvoiceImage;
	}

	public Image getCsDeliveryNoteImage() {
		return csDeliveryNoteImage;
	}

	public void setCsDeliveryNoteImage(Image csDeliveryNoteImage) {
		this.csDeliveryNoteImage = csDeliveryNoteImage;
	}

	@Override
	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	/**
	 * Stores the given list itself rather than a copy, so later changes the caller makes to that
	 * list show through getAllDialogFlexFields.
	 */
	@Override
	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}
}
