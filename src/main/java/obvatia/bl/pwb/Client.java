/*
 * Holds one client row and the objects it links to: the Customer it belongs to, a Flag, and a
 * ClientBillingInfo that in turn names the ClientInvoiceCategory used to bill the client.
 * ClientPrivatePerson extends this class with distribution and delivery points.
 * ClientContactPerson and ClientDeliveryNote each point back to a Client, which keeps no lists of
 * them. Every member is a field with a getter and setter, and none of them computes or checks a
 * value.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.Flag;

import java.sql.Date;

/**
 * A client of a residential customer (a row of CLIENT): the person whose residential items the
 * laundry washes, with their number, names and contact, the period in which they are active, the
 * flag set on them and how they are billed. Gender 1 is male, 2 female.
 */
public class Client extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private long clientNumber;
	private Customer customer;
	private String name;
	private String firstName;
	private String searchName;
	/**
	 * A byte with no range check. The setter stores any value, including 0, which is also what a
	 * new Client holds before setGender runs.
	 */
	private byte gender;
	private String phoneNumber;
	private String email;
	private Date dateActive;
	/**
	 * Date references start null, so a client with no end date set returns null from
	 * getDateInactive. Nothing here compares it with dateActive.
	 */
	private Date dateInactive;
	private int presortNumber;
	private String remark;
	private String adminNumber;
	private Flag flag;
	private String shortCountCode;
	/**
	 * Stored by reference, so changes made through the returned ClientBillingInfo are seen by
	 * everything else holding that same object.
	 */
	private ClientBillingInfo billingInfo;

	public Client() {
		super();
	}

	/**
	 * ClientPrivatePerson's id constructor calls this one, so the id reaches the superclass
	 * through it.
	 */
	public Client(long id) {
		super(id);
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public byte getGender() {
		return gender;
	}

	public void setGender(byte gender) {
		this.gender = gender;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public int getPresortNumber() {
		return presortNumber;
	}

	public void setPresortNumber(int presortNumber) {
		this.presortNumber = presortNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public String getShortCountCode() {
		return shortCountCode;
	}

	public void setShortCountCode(String shortCountCode) {
		this.shortCountCode = shortCountCode;
	}

	public ClientBillingInfo getBillingInfo() {
		return billingInfo;
	}

	public void setBillingInfo(ClientBillingInfo billingInfo) {
		this.billingInfo = billingInfo;
	}

}
