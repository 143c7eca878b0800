package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * An OR business unit delivering to a business unit (ORDELIVERBUSINESSUNIT), with the plant
 * department that it produces in for it and the deposit locations of the delivered OR packs.
 */
public class ORDeliverBusinessUnit extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The OR business unit and the plant department are kept as bare IDs, while the business unit
	 * delivered to is an object. Both IDs read 0 until their setter is called.
	 */
	private long orBusinessUnitID;
	private BusinessUnit deliverToBusinessUnit;
	private long orPlantDepartmentID;
	/**
	 * Separate deposit locations for sterile and for non-sterile OR packs; either may stay null.
	 */
	private String depositLocationSterile;
	private String depositLocationNonSterile;

	public ORDeliverBusinessUnit() {
		super();
	}

	public void setOrBusinessUnitID(long orBusinessUnitID) {
		this.orBusinessUnitID = orBusinessUnitID;
	}

	public void setDeliverToBusinessUnit(BusinessUnit deliverToBusinessUnit) {
		this.deliverToBusinessUnit = deliverToBusinessUnit;
	}

	public void setOrPlantDepartmentID(long orPlantDepartmentID) {
		this.orPlantDepartmentID = orPlantDepartmentID;
	}

	public void setDepositLocationSterile(String depositLocationSterile) {
		this.depositLocationSterile = depositLocationSterile;
	}

	public void setDepositLocationNonSterile(String depositLocationNonSterile) {
		this.depositLocationNonSterile = depositLocationNonSterile;
	}
}
