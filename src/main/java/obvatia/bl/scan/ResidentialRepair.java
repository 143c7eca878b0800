package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.ResidentialRepairPriceDTO;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.pwb.UniqueResidentialItemProduct;

import java.sql.Timestamp;

/**
 * A repair made on a residential item (a row of RESIDENTIALREPAIR): the repair type, how many and
 * how long, when, in which business unit and by whom, whether it is processed, its status, the
 * client delivery note that it went out with, its specific unit price and amount (null when
 * none), the prices found for it, and the invoice that charged it.
 */
public class ResidentialRepair extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueResidentialItemProduct uniqueResidentialItemProduct;
	private RepairType repairType;
	private BusinessUnit businessUnit;
	private Timestamp startTimestamp;
	private int duration;
	private int quantity;
	private boolean processed;
	private SysUserProfile creationUser;
	private int status;
	private ClientDeliveryNote clientDeliveryNote;
	/**
	 * Double rather than double, so that null can mean "none"; a value of 0.0 would be a real
	 * price or amount of zero.
	 */
	private Double specificUnitPrice;
	private Double amount;
	private InvoiceHeader invoiceHeader;
	/**
	 * The prices found for the repair, which the billing code reads through this object.
	 */
	private ResidentialRepairPriceDTO residentialRepairPriceDTO;

	public ResidentialRepair() {
		super();
	}

	public ResidentialRepair(long id) {
		super(id);
	}

	public UniqueResidentialItemProduct getUniqueResidentialItemProduct() {
		return uniqueResidentialItemProduct;
	}

	public void setUniqueResidentialItemProduct(UniqueResidentialItemProduct uniqueResidentialItemProduct) {
		this.uniqueResidentialItemProduct = uniqueResidentialItemProduct;
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Timestamp getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(Timestamp startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public SysUserProfile getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(SysUserProfile creationUser) {
		this.creationUser = creationUser;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public ClientDeliveryNote getClientDeliveryNote() {
		return clientDeliveryNote;
	}

	public void setClientDeliveryNote(ClientDeliveryNote clientDeliveryNote) {
		this.clientDeliveryNote = clientDeliveryNote;
	}

	public Double getSpecificUnitPrice() {
		return specificUnitPrice;
	}

	public void setSpecificUnitPrice(Double specificUnitPrice) {
		this.specificUnitPrice = specificUnitPrice;
	}

	public Double getAmount() {
		return amount;
	}

	public void setAmount(Double amount) {
		this.amount = amount;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public ResidentialRepairPriceDTO getResidentialRepairPriceDTO() {
		return residentialRepairPriceDTO;
	}

	public void setResidentialRepairPriceDTO(ResidentialRepairPriceDTO residentialRepairPriceDTO) {
		this.residentialRepairPriceDTO = residentialRepairPriceDTO;
	}

	/**
	 * The ID of the cost center of the repair's client delivery note (which the delegate reads
	 * with the repairs to invoice), -1 when it has none.
	 */
	public long getCostCenterID() {
		// A missing delivery note or a missing cost center gives -1, so this never throws a
		// NullPointerException.
		return clientDeliveryNote == null || clientDeliveryNote.getCostCenter() == null ? -1 : clientDeliveryNote.getCostCenter().getID();
	}

	/**
	 * The ID of the cost center group of the cost center of the repair's client delivery note, -1 when it has none.
	 */
	public long getCostCenterGroupID() {
		// Each link of the chain is checked in order (note, cost center, group), and the first one
		// missing gives -1.
		return clientDeliveryNote == null || clientDeliveryNote.getCostCenter() == null || clientDeliveryNote.getCostCenter().getCostCenterGroup() == null ? -1
				: clientDeliveryNote.getCostCenter().getCostCenterGroup().getID();
	}
}
