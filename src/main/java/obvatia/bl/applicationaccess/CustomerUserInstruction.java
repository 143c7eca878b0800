package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.customer.Customer;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * An instruction for the users who work for a customer (CUSTOMERUSERINSTRUCTION), with its text per
 * language: its type, the period it is active in, until when it is shown as an automatic message,
 * and the screens that show it.
 */
public class CustomerUserInstruction extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private Customer customer;
	private UserInstructionType userInstructionType;
	/**
	 * The dates are java.sql.Date values, so they map straight to SQL DATE columns.
	 */
	private Date dateActive;
	private Date dateInactive;
	private Date endDateAutoMsg;
	/**
	 * Starts empty, not null, so a new instruction can be read without a null check; setAllScreens
	 * can still put null.
	 */
	private List<UserInstructionPerScreen> allScreens = new ArrayList<UserInstructionPerScreen>();

	public CustomerUserInstruction() {
		this(-1L);
	}

	public CustomerUserInstruction(long customerUserInstructionID) {
		super(customerUserInstructionID);
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public UserInstructionType getUserInstructionType() {
		return userInstructionType;
	}

	public void setUserInstructionType(UserInstructionType userInstructionType) {
		this.userInstructionType = userInstructionType;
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

	public Date getEndDateAutoMsg() {
		return endDateAutoMsg;
	}

	public void setEndDateAutoMsg(Date endDateAutoMsg) {
		this.endDateAutoMsg = endDateAutoMsg;
	}

	public List<UserInstructionPerScreen> getAllScreens() {
		return allScreens;
	}

	public void setAllScreens(List<UserInstructionPerScreen> allScreens) {
		// Keeps the caller's list itself, not a copy, so changes made through either reference are
		// seen by both.
		this.allScreens = allScreens;
	}
}
