package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A BusinessUnitActivities as the persistence delegates read and store it.
 */
public class BusinessUnitActivities extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit invoicedbyBussinesUnit;
	private InternalBUActivities internalBUActivities;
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

	public InternalBUActivities getInternalBUActivities() {
		return internalBUActivities;
	}

	public void setInternalBUActivities(InternalBUActivities internalBUActivities) {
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
}
