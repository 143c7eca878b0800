package obvatia.bl.scan;

import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.GDTransaction;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.session.UserSession;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A unique item issued to a wearer (pool item 2): the wearer employment and wearer inventory line
 * that it fills, and the work order line that replaces it.
 */
public class UniqueItemNonPool extends UniqueItem {
	private static final long serialVersionUID = 1L;

	private WorkOrderLine replacementWorkOrderLine;
	private ArrayList<RepairType> allRepairTypes;
	private String remarkForRepairPointer;
	/**
	 * A raw list whose rows are not typed here. Readers have to cast each element.
	 */
	private ArrayList allRepairPointers;

	public UniqueItemNonPool() {
		super();
	}

	public UniqueItemNonPool(long id) {
		super(id);
	}

	/**
	 * Builds a non-pool item from any unique item, so an item loaded in another form can be
	 * handled as one issued to a wearer.
	 */
	public UniqueItemNonPool(UniqueItem other) {
		super(other);
	}

	public WorkOrderLine getReplacementWorkOrderLine() {
		return replacementWorkOrderLine;
	}

	public void setReplacementWorkOrderLine(WorkOrderLine replacementWorkOrderLine) {
		this.replacementWorkOrderLine = replacementWorkOrderLine;
	}

	public ArrayList<RepairType> getAllRepairTypes() {
		return allRepairTypes;
	}

	public void setAllRepairTypes(ArrayList<RepairType> allRepairTypes) {
		this.allRepairTypes = allRepairTypes;
	}

	public String getRemarkForRepairPointer() {
		return remarkForRepairPointer;
	}

	public void setRemarkForRepairPointer(String remarkForRepairPointer) {
		this.remarkForRepairPointer = remarkForRepairPointer;
	}

	/** The item's repair pointers for its product: rows of repair type ID, remark and date. */
	public ArrayList getAllRepairPointers() {
		return allRepairPointers;
	}

	public void setAllRepairPointers(ArrayList allRepairPointers) {
		this.allRepairPointers = allRepairPointers;
	}

	/**
	 * The issue of the item to its wearer, for the customer, as the user of the session makes it
	 * now: one item of its product and size in the quality grade, put in circulation on the date
	 * (none while null), issued free of charge (issue status 1) or not (0).
	 */
	public IssueHistory makeIssueHistory(UserSession userSession, Date inCircDate, Customer customer, long qualityGradeID, boolean freeOfCharge) {
		IssueHistory issueHistory = new IssueHistory();
		// One instant feeds the assign timestamp, year, week and day, so all four agree even when
		// the call runs across midnight.
		java.util.Date today = new java.util.Date();
		issueHistory.setUniqueItem(this);
		issueHistory.setPrimaryID(getPrimaryID());
		issueHistory.setProduct(getProduct());
		issueHistory.setSizeDefinition(getSizeDefinition());
		// Always one, since each issue covers a single unique item.
		issueHistory.setQuantity(1);
		issueHistory.setCustomer(customer);
		issueHistory.setCustomerOwned(isCustomerOwned());
		// True exactly when the item has a related customer. The customer given above does not
		// affect it.
		issueHistory.setCustomerRelated(getRelatedCustomer() != null);
		issueHistory.setWearerEmployment(getWearerEmployment());
		issueHistory.setForBusinessUnit(getBusinessUnit());
		// The processing business unit comes from the session, while forBusinessUnit above is the
		// item's own.
		issueHistory.setProcessBusinessUnit(userSession.getBusinessUnit());
		issueHistory.setWorkstationCode(userSession.getWorkstationCode());
		issueHistory.setRequestedGrade(new QualityGrade(qualityGradeID));
		// The issue grade is the very object of the requested grade. Changing one later changes
		// both.
		issueHistory.setIssueGrade(issueHistory.getRequestedGrade());
		issueHistory.setAssignDate(new Timestamp(today.getTime()));
		issueHistory.setAssignYear(ABSDateUtils.getYearNumberOfWeek(today));
		issueHistory.setAssignWeek(ABSDateUtils.getWeekNumber(today));
		issueHistory.setAssignDay(ABSDateUtils.getABSDayOfWeek(today));
		issueHistory.setInCircDate(inCircDate);
		// Without an in-circulation date, its year, week and day stay unset.
		if (inCircDate != null) {
			issueHistory.setInCircYear(ABSDateUtils.getYearNumberOfWeek(inCircDate));
			issueHistory.setInCircWeek(ABSDateUtils.getWeekNumber(inCircDate));
			issueHistory.setInCircDay(ABSDateUtils.getABSDayOfWeek(inCircDate));
		}
		issueHistory.setIssueStatus(freeOfCharge ? 1 : 0);
		// Without fixed info, the reason code, work order and stock room location stay unset.
		if (getUniqueItemFixedInfo() != null) {
			issueHistory.setReasonCode(getUniqueItemFixedInfo().getReasonCode());
			issueHistory.setWorkOrder(getUniqueItemFixedInfo().getIssuedByWorkOrder());
			issueHistory.setStockRoomLocation(getUniqueItemFixedInfo().getStockRoomLocation());
		}
		return issueHistory;
	}

	/**
	 * The issue of the item (GD transaction type 20, as PDWearerEmployment books the issue of a wearer's garments) for
	 * the garment dispenser of its wearer employment, in the status given, created now: the dispenser's code, the wearer,
	 * the item's ID code, business unit, product code, size (its legacy size code, which the caller fills in), quality
	 * grade, last issue date and ownership, for the customer of the wearer (else of the item).
	 */
	public GDTransaction makeGDTransactionForIssue(long gdTransactionStatusID) {
		GDTransaction gdTransaction = new GDTransaction();
		gdTransaction.setGdTransactionType(20);
		gdTransaction.setStatus(new Status(gdTransactionStatusID));
		// The creation time is taken when the transaction is made, not when it is saved.
		gdTransaction.setCreationDate(new Timestamp(System.currentTimeMillis()));
		gdTransaction.setPrimaryID(getPrimaryID());
		gdTransaction.setBusinessUnit(getBusinessUnit());
		// The item's customer goes in first, so that the wearer's customer set further down can
		// override it. Swapping the order would let the item's customer win.
		gdTransaction.setCustomer(getCustomer());
		gdTransaction.setCustomerOwned(isCustomerOwned());
		// Each guard leaves its field unset when the part it reads from is missing, instead of
		// throwing.
		if (getProduct() != null) {
			gdTransaction.setProductCode(getProduct().getCode());
		}
		if (getSizeDefinition() != null) {
			gdTransaction.setSizeCode(getSizeDefinition().getLegacySizeCode());
		}
		if (getUniqueItemFixedInfo() != null) {
			gdTransaction.setLastIssueDate(getUniqueItemFixedInfo().getLastIssueDate());
			if (getUniqueItemFixedInfo().getQualityGrade() != null) {
				gdTransaction.setGradeCode(getUniqueItemFixedInfo().getQualityGrade().getCode());
			}
		}
		if (getWearerEmployment() != null) {
			if (getWearerEmployment().getGarmentDispenser() != null) {
				gdTransaction.setGarmentDispenserCode(getWearerEmployment().getGarmentDispenser().getCode());
			}
			if (getWearerEmployment().getWearer() != null) {
				gdTransaction.setWearerNumber(getWearerEmployment().getWearer().getWearerNumber());
				gdTransaction.setWearerFirstName(getWearerEmployment().getWearer().getFirstName());
				gdTransaction.setSex(String.valueOf(getWearerEmployment().getWearer().getSex()));
				if (getWearerEmployment().getWearer().getCustomer() != null) {
					// The wearer's customer replaces the item's only when it is not null.
					gdTransaction.setCustomer(getWearerEmployment().getWearer().getCustomer());
				}
			}
		}
		return gdTransaction;
	}
}
