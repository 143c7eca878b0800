package obvatia.bl.plant;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;

/**
 * A BusinessUnitActivities as the persistence delegates read and store it.
 */
public class BusinessUnitActivities extends PersistentObjectDesc implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private BusinessUnit invoicedbyBussinesUnit;
	private ArrayList<InternalBUActivities> internalBUActivities;
	private String code;
	private boolean active;
	private String legacyActivityCode;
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getLegacyActivityCode() {
		return legacyActivityCode;
	}

	public void setLegacyActivityCode(String legacyActivityCode) {
		this.legacyActivityCode = legacyActivityCode;
	}

	public Employee getServiceEmployee() {
		return serviceEmployee;
	}

	public void setServiceEmployee(Employee serviceEmployee) {
		this.serviceEmployee = serviceEmployee;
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
