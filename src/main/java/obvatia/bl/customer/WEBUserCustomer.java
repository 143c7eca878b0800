/*
 * Persistent child record linking a web user, held only by its id, to a customer. It also holds a
 * contact person, work-order approval settings and department access. Department access has two
 * parts: a raw list of departments and a flag for all departments of the customer. The list and
 * the flag are set separately, and nothing here keeps them consistent with each other.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A web user customer (WEBUSERCUSTOMER table). It is stored as a line of its owner (database flag).
 */
public class WEBUserCustomer extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for every new link until a caller changes it.
	 */
	private char dbFlag = 'X';
	/**
	 * A raw ArrayList whose element type is not declared, so readers must cast its elements; it is
	 * null until set.
	 */
	private ArrayList allDepartments;
	// whether the web user has all departments of the customer rather than a selection of them
	private boolean allDepartmentsOfCustomer;
	private Customer customer;
	/**
	 * Only the id of the web user is kept, not a WEBUser object, so loading the user is left to
	 * the caller.
	 */
	private long webUserID;
	private boolean workOrderApprovalReq;
	private int workOrderApprover;
	private ContactPerson contactPerson;

	public WEBUserCustomer() {
		super();
	}

	public WEBUserCustomer(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public ArrayList getAllDepartments() {
		return allDepartments;
	}

	public void setAllDepartments(ArrayList allDepartments) {
		this.allDepartments = allDepartments;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public long getWebUserID() {
		return webUserID;
	}

	public void setWebUserID(long webUserID) {
		this.webUserID = webUserID;
	}

	public boolean isWorkOrderApprovalReq() {
		return workOrderApprovalReq;
	}

	public void setWorkOrderApprovalReq(boolean workOrderApprovalReq) {
		this.workOrderApprovalReq = workOrderApprovalReq;
	}

	public int getWorkOrderApprover() {
		return workOrderApprover;
	}

	public void setWorkOrderApprover(int workOrderApprover) {
		this.workOrderApprover = workOrderApprover;
	}

	/**
	 * This overload sets the all-departments flag, not the list. Passing true or false here leaves
	 * the department list as it was. Calling setAllDepartments with a list goes to the other
	 * overload instead.
	 */
	public void setAllDepartments(boolean allDepartmentsOfCustomer) {
		this.allDepartmentsOfCustomer = allDepartmentsOfCustomer;
	}

	public boolean isAllDepartmentsOfCustomer() {
		return allDepartmentsOfCustomer;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}
}
