/*
 * Extends Activity with the unit that invoices it, a service employee and a list of internal
 * activities. As an IPOChild it also carries a one-character database flag. The flag and the
 * references are plain get and set pairs.
 */
package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.product.Activity;

import java.util.ArrayList;

/**
 * An activity as a business unit carries it out (BUSINESSUNITACTIVITIES): the activity with the
 * unit that invoices it, its service employee and its internal activities.
 */
public class BusinessUnitActivities extends Activity implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * This starts as 'X' on every new instance, whichever constructor is used. Only setDbFlag
	 * changes it.
	 */
	private char dbFlag = 'X';
	private BusinessUnit invoicedbyBussinesUnit;
	/**
	 * The setter keeps the caller's list itself, so later changes to that list show through the
	 * getter.
	 */
	private ArrayList<InternalBUActivities> internalBUActivities;
	private Employee serviceEmployee;

	public BusinessUnitActivities() {
		super();
	}

	public BusinessUnitActivities(long id) {
		super(id);
	}

	public BusinessUnit getInvoicedbyBussinesUnit() {
		return invoicedbyBussinesUnit;
	}

	public void setInvoicedbyBussinesUnit(BusinessUnit invoicedbyBussinesUnit) {
		this.invoicedbyBussinesUnit = invoicedbyBussinesUnit;
	}

	public ArrayList<InternalBUActivities> getInternalBUActivities() {
		return internalBUActivities;
	}

	public void setInternalBUActivities(ArrayList<InternalBUActivities> internalBUActivities) {
		this.internalBUActivities = internalBUActivities;
	}

	public Employee getServiceEmployee() {
		return serviceEmployee;
	}

	public void setServiceEmployee(Employee serviceEmployee) {
		this.serviceEmployee = serviceEmployee;
	}

	/**
	 * These two accessors meet the IPOChild contract, and they read and write only this object's
	 * flag.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
