package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;

/**
 * A unique item that was ragged (taken out of circulation for good), as the garment dispenser
 * exports read it: its primary and secondary ID code.
 */
public class RaggedItem extends PersistentObject implements IUniqueItem {
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private String secondaryID;
	/**
	 * ragUniqueItem fills this with the item's own business unit, not with the session's.
	 */
	private BusinessUnit businessUnit;
	/**
	 * ragUniqueItem sets today's date here, as a java.sql.Date without a time of day.
	 */
	private Date ragDate;
	private RagReason ragReason;

	public RaggedItem() {
		super();
	}

	public RaggedItem(long id) {
		super(id);
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getRagDate() {
		return ragDate;
	}

	public void setRagDate(Date ragDate) {
		this.ragDate = ragDate;
	}

	public RagReason getRagReason() {
		return ragReason;
	}

	public void setRagReason(RagReason ragReason) {
		this.ragReason = ragReason;
	}
}
