/*
 * Holds one wearer of a customer: identity numbers and names, active and inactive dates, a flag
 * with its start date, a gender kept both as a char and as a string, and the wearer's employments.
 * Three further booleans mark a pool placeholder, a change of the inactive date, and removal of a
 * reservation value from the UI. The class sets none of them itself. Every field is set only
 * through its setter after either constructor, with no checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import java.sql.Date;
import java.util.List;

/**
 * A Wearer as the persistence delegates read and store it.
 */
public class Wearer extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * False by default, so a wearer built by either constructor is an ordinary wearer until this
	 * is set.
	 */
	private boolean dummyForPool;
	/**
	 * A String, so leading zeros or letters in the customer's own numbering survive, while
	 * wearerNumber beside it is a long.
	 */
	private String customerEmployeeNumber;
	private long wearerNumber;
	private String fullName;
	private Customer customer;
	private String remark;
	/**
	 * Two independent dates, either of which may be null; nothing here checks that dateInactive
	 * falls after dateActive.
	 */
	private Date dateInactive;
	private Date dateActive;
	/**
	 * sex is a char and myGender a String, and setting one does not update the other.
	 */
	private char sex;
	private String emblemName;
	/**
	 * Stored apart from fullName and firstName and not derived from them here.
	 */
	private String searchName;
	private Flag flag;
	private Date flagStartDate;
	private String firstName;
	private String myGender;
	/**
	 * Null until setWearerEmployments is called. The setter keeps the caller's list itself, so
	 * later changes to that list show through this object. Nothing here keeps each employment's
	 * wearer reference in step with this list.
	 */
	private List<WearerEmployment> wearerEmployments;
	/**
	 * Both marker booleans default to false.
	 */
	private boolean changeDateInactive;
	private boolean removeResValueFromUI;
	/**
	 * Null until set; no other date here is updated from it.
	 */
	private Date garmentsBudgetChangeDate;

	public Wearer() {
		super();
	}

	/**
	 * Sets only the id through PersistentObject, so every other field keeps its Java default.
	 */
	public Wearer(long id) {
		super(id);
	}

	public boolean isDummyForPool() {
		return dummyForPool;
	}

	public void setDummyForPool(boolean dummyForPool) {
		this.dummyForPool = dummyForPool;
	}

	public String getCustomerEmployeeNumber() {
		return customerEmployeeNumber;
	}

	public void setCustomerEmployeeNumber(String customerEmployeeNumber) {
		this.customerEmployeeNumber = customerEmployeeNumber;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public char getSex() {
		return sex;
	}

	public void setSex(char sex) {
		this.sex = sex;
	}

	public String getEmblemName() {
		return emblemName;
	}

	public void setEmblemName(String emblemName) {
		this.emblemName = emblemName;
	}

	public String getSearchName() {
		return searchName;
	}

	public void setSearchName(String searchName) {
		this.searchName = searchName;
	}

	public Flag getFlag() {
		return flag;
	}

	public void setFlag(Flag flag) {
		this.flag = flag;
	}

	public Date getFlagStartDate() {
		return flagStartDate;
	}

	public void setFlagStartDate(Date flagStartDate) {
		this.flagStartDate = flagStartDate;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMyGender() {
		return myGender;
	}

	public void setMyGender(String myGender) {
		this.myGender = myGender;
	}

	public List<WearerEmployment> getWearerEmployments() {
		return wearerEmployments;
	}

	public void setWearerEmployments(List<WearerEmployment> wearerEmployments) {
		this.wearerEmployments = wearerEmployments;
	}

	/**
	 * Boolean getters here use the get prefix, which JavaBeans accepts as well as is.
	 */
	public boolean getChangeDateInactive() {
		return changeDateInactive;
	}

	public void setChangeDateInactive(boolean changeDateInactive) {
		this.changeDateInactive = changeDateInactive;
	}

	public boolean getRemoveResValueFromUI() {
		return removeResValueFromUI;
	}

	public void setRemoveResValueFromUI(boolean removeResValueFromUI) {
		this.removeResValueFromUI = removeResValueFromUI;
	}

	public Date getGarmentsBudgetChangeDate() {
		return garmentsBudgetChangeDate;
	}

	public void setGarmentsBudgetChangeDate(Date garmentsBudgetChangeDate) {
		this.garmentsBudgetChangeDate = garmentsBudgetChangeDate;
	}
}
