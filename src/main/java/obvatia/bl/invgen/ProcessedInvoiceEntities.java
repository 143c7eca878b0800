package obvatia.bl.invgen;

import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;
import obvatia.bl.scan.EmblemHistory;
import obvatia.bl.scan.IssueHistory;
import obvatia.bl.scan.OutOfCirculationHistory;
import obvatia.bl.scan.UniqueItemLoss;

import java.util.ArrayList;
import java.util.List;

/**
 * What the invoice line generators of a customer have charged, to be marked as invoiced with the
 * invoice: the delivery notes, the service event charges of rental quantity adjustments (each with
 * the line that charges it), the repairs, out of circulation items, issues, emblems, print labels,
 * restockings, unique item losses and credits, and wearer inventories charged as lost; and the lines
 * that are not charged, each with its cost center.
 */
public class ProcessedInvoiceEntities {

	/**
	 * The final lists are only emptied in place by clear(), never replaced, so a reference taken
	 * from a getter stays the live list across customers.
	 */
	private final List<SECRentalQtyAdjustmentForInvoiceDTO> secRentalQuantityAdjustmentList = new ArrayList<SECRentalQtyAdjustmentForInvoiceDTO>();

	private final List<DTONotChargedPeriodicalInvoiceLine> processedNotChargedPeriodicalInvoiceLines = new ArrayList<DTONotChargedPeriodicalInvoiceLine>();

	private final List<NotChargedInvoiceLine> notChargedInvoiceLineCollection = new ArrayList<NotChargedInvoiceLine>();
	private final List<IssueHistory> issueHistories = new ArrayList<IssueHistory>();
	private final List<EmblemHistory> emblemHistories = new ArrayList<EmblemHistory>();
	private final List<WearerInventory> processedLossWearerInventories = new ArrayList<WearerInventory>();
	private final List<WearerInventory> processedLossWearerInventoriesR = new ArrayList<WearerInventory>();
	/**
	 * These lists are replaced by setters and reset to null by clear(), so their getters return
	 * null when no generator set anything for the customer.
	 */
	private ArrayList<PackingNote> processedDeliveryNotes;
	private ArrayList<?> repairLines;
	private ArrayList<OutOfCirculationHistory> outOfCircLines;
	private ArrayList<?> printLabelLines;
	private ArrayList<?> restockingLines;
	private ArrayList<UniqueItemLoss> uiLossForPool;
	private ArrayList<UniqueItemLoss> uiLossCredit;

	/** Forgets what the previous customer's generators charged. */
	void clear() {
		// Must run between customers; otherwise the previous customer's entities would be marked
		// as invoiced again with the next invoice.
		secRentalQuantityAdjustmentList.clear();
		processedNotChargedPeriodicalInvoiceLines.clear();
		notChargedInvoiceLineCollection.clear();
		issueHistories.clear();
		emblemHistories.clear();
		processedLossWearerInventories.clear();
		processedLossWearerInventoriesR.clear();
		// The set lists are dropped, not emptied, so a list a caller still holds keeps its
		// contents.
		processedDeliveryNotes = null;
		repairLines = null;
		outOfCircLines = null;
		printLabelLines = null;
		restockingLines = null;
		uiLossForPool = null;
		uiLossCredit = null;
	}

	public List<DTONotChargedPeriodicalInvoiceLine> getProcessedNotChargedPeriodicalInvoiceLines() {
		return processedNotChargedPeriodicalInvoiceLines;
	}

	public List<SECRentalQtyAdjustmentForInvoiceDTO> getSECRentalQuantityAdjustmentList() {
		return secRentalQuantityAdjustmentList;
	}

	public List<NotChargedInvoiceLine> getNotChargedInvoiceLineCollection() {
		return notChargedInvoiceLineCollection;
	}

	public List<IssueHistory> getIssueHistories() {
		return issueHistories;
	}

	public List<EmblemHistory> getEmblemHistories() {
		return emblemHistories;
	}

	/** The wearer inventories charged as lost. */
	public List<WearerInventory> getProcessedLossWearerInventories() {
		return processedLossWearerInventories;
	}

	/** The wearer inventories charged as lost that a replacement stands for. */
	public List<WearerInventory> getProcessedLossWearerInventoriesR() {
		return processedLossWearerInventoriesR;
	}

	public ArrayList<PackingNote> getProcessedDeliveryNotes() {
		return processedDeliveryNotes;
	}

	public void setProcessedDeliveryNotes(ArrayList<PackingNote> processedDeliveryNotes) {
		this.processedDeliveryNotes = processedDeliveryNotes;
	}

	public ArrayList<?> getRepairLines() {
		return repairLines;
	}

	public void setRepairLines(ArrayList<?> repairLines) {
		this.repairLines = repairLines;
	}

	public ArrayList<OutOfCirculationHistory> getOutOfCircLines() {
		return outOfCircLines;
	}

	public void setOutOfCircLines(ArrayList<OutOfCirculationHistory> outOfCircLines) {
		this.outOfCircLines = outOfCircLines;
	}

	public ArrayList<?> getPrintLabelLines() {
		return printLabelLines;
	}

	public void setPrintLabelLines(ArrayList<?> printLabelLines) {
		this.printLabelLines = printLabelLines;
	}

	public ArrayList<?> getRestockingLines() {
		return restockingLines;
	}

	public void setRestockingLines(ArrayList<?> restockingLines) {
		this.restockingLines = restockingLines;
	}

	public ArrayList<UniqueItemLoss> getUiLossForPool() {
		return uiLossForPool;
	}

	public void setUiLossForPool(ArrayList<UniqueItemLoss> uiLossForPool) {
		this.uiLossForPool = uiLossForPool;
	}

	public ArrayList<UniqueItemLoss> getUiLossCredit() {
		return uiLossCredit;
	}

	public void setUiLossCredit(ArrayList<UniqueItemLoss> uiLossCredit) {
		this.uiLossCredit = uiLossCredit;
	}
}
