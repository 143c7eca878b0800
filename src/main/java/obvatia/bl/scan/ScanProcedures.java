package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.Flag;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.scan.IPDEmblemHistory;
import obvatia.dal.scan.IPDUniqueItemFlag;
import obvatia.dto.scan.DTOUniqueItemReturnToStock;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The procedures of scanning unique items, one instance a job (Main.getBean): a scheduled process
 * initializes it with its plant process, a dialog with none.
 */
@Service
@Scope("prototype")
public class ScanProcedures {

	private AppServerCache appServerCache;

	private ReturnToStockService returnToStockService;

	private IPDWearerInventory pdWearerInventory;

	private IPDGarmentSalesHistory pdGarmentSalesHistory;

	private IPDUniqueItemFlag pdUniqueItemFlag;

	private IPDEmblemHistory pdEmblemHistory;

	// the scheduled process that runs the procedures, null when a user runs them
	private PlantProcess plantProcess;

	/**
	 * Prepares the procedures for a run of the plant process, or, with null, for a run by the user
	 * of the current session.
	 */
	public void initialize(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	public PlantProcess getPlantProcess() {
		return plantProcess;
	}

	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	/**
	 * The flag that the server sets on its own for the automatic flag type (1 to 42), null when
	 * none is linked to it.
	 */
	public Flag getAutomaticFlag(int automaticFlagType) {
		return appServerCache.getAutoFlag(automaticFlagType);
	}

	/**
	 * The norm value (replacement price) and the residual value amount of the item at the date,
	 * from the contract line and residual value scheme that return to stock uses; both 0 when the
	 * item has no contract line.
	 */
	public ArrayList<Double> determineResidualValue(UniqueItemNonPool ui, Date date) throws ServerArchipelException {
		double normValue = 0;
		double residualValue = 0;
		ProductListPerCustomer plpc = returnToStockService.determinePLPCForResidual(ui, (ProductListPerCustomer) null);
		if (plpc != null) {
			ResidualValueScheme rvs = returnToStockService.determineResidualValueScheme(null, plpc);
			plpc.setResidualValueScheme(rvs);
			normValue = returnToStockService.determineReplacementPrice(ui, plpc, rvs, date);
			DTOUniqueItemReturnToStock dtoUi = new DTOUniqueItemReturnToStock();
			dtoUi.setUniqueItem(ui);
			dtoUi.setResidualPlpc(plpc);
			dtoUi.setReplacementPrice(normValue);
			residualValue = normValue * returnToStockService.determineResidualValuePercentage(dtoUi, date) / 100;
		}
		ArrayList<Double> values = new ArrayList<Double>(2);
		values.add(normValue);
		values.add(residualValue);
		return values;
	}

	/**
	 * The residual value of the item as it stands now, for a scheme that counts the weeks since the
	 * last issue: [amount, percentage]. The age is the weeks in use given, or, with null, the weeks
	 * that the item has actually been in use since its last issue (up to its return to stock when
	 * it is back in stock, else up to today), rounded up. With the residual value history module
	 * the value that the item had at its last issue (its stored residual value) declines by the
	 * scheme; without it, the full value does.
	 */
	public ArrayList<Double> calculateResidualValueActualWeeksInUse(ResidualValueScheme rvs, UniqueItem ui, double replacementPrice,
			Integer weeksInUse, boolean hasResidualValueHistory) {
		int age;
		if (weeksInUse != null) {
			age = weeksInUse.intValue();
		} else {
			UniqueItemFixedInfo uifi = ui.getUniqueItemFixedInfo();
			Date endOfUse = uifi != null && uifi.getLastOnStockDate() != null && uifi.getLastIssueDate() != null
					&& ABSDateUtils.compareSQLDates(uifi.getLastOnStockDate(), uifi.getLastIssueDate()) > 0
					? uifi.getLastOnStockDate() : Date.valueOf(LocalDate.now());
			age = getWeeksSinceLastIssue(ui, endOfUse);
		}

		double percentage;
		if (age <= 0) {
			percentage = 100;
		} else {
			ResValSchemeDefinition def = rvs.getProperDefinition(age);
			percentage = def == null ? 0 : def.getCalculatedValue(age);
		}
		if (hasResidualValueHistory && ui.getResidualValue() > 0) {
			percentage = ui.getResidualValue() * percentage / 100;
		}

		ArrayList<Double> values = new ArrayList<Double>(2);
		values.add(replacementPrice * percentage / 100);
		values.add(percentage);
		return values;
	}

	/**
	 * The residual value of the item at the reference date, [amount, percentage]: as
	 * calculateResidualValueActualWeeksInUse, with the weeks from the last issue to the date.
	 */
	public ArrayList<Double> calculateResidualValueForDate(ResidualValueScheme rvs, UniqueItem ui, double replacementPrice,
			boolean hasResidualValueHistory, Date referenceDate) {
		return calculateResidualValueActualWeeksInUse(rvs, ui, replacementPrice, getWeeksSinceLastIssue(ui, referenceDate),
				hasResidualValueHistory);
	}

	/**
	 * Posts a free of charge issue (issue status 1) on the wearer inventory of the item: its count of
	 * free of charge garments (FREEOFCHARGEQTY), which the work order fulfilment checks against the
	 * inventory's maximum, goes up by one. Another status posts nothing, and the status stays as the
	 * caller set it. The business unit and the last number change
	 * nothing.
	 */
	public void postIssueHistoryStatusToFreeOfCharge(IssueHistory issueHistory, BusinessUnit businessUnit, UniqueItem uniqueItem,
			WearerEmployment wearerEmployment, int quantity) throws ServerArchipelException {
		if (issueHistory.getIssueStatus() == 1 && uniqueItem.getWearerInventory() != null && uniqueItem.getWearerInventory().getID() > 0) {
			pdWearerInventory.updateByAddingToColumn("WEARERINVENTORY", "WEARERINVENTORY_ID", uniqueItem.getWearerInventory().getID(), "FREEOFCHARGEQTY", 1);
		}
	}

	/**
	 * The exchange charge status that the issue starts with. The invoice's exchange charge line
	 * charges the issues of status 0 and marks the others (3: the reason code charges none, 4: free period, 5: no price,
	 * 6: excluded); an issue made by a work order (ID other than -1) exchanges garments and starts at 0, any other issue
	 * is excluded (6). The wearer employment does not change it.
	 */
	public void setIssueHistoryExchangeChargeStatus(IssueHistory issueHistory, long workOrderID, WearerEmployment wearerEmployment) {
		issueHistory.setExchangeChargeStatus(workOrderID != -1 ? (byte) 0 : (byte) 6);
	}

	/** Records the garment as sold with its issue (GARMENTSALESHISTORY). */
	public void createGarmentSalesHistory(UniqueItem uniqueItem, Customer customer, Department department, DistributionPoint distributionPoint,
			WearerEmployment wearerEmployment, Product product, SizeDefinition sizeDefinition, QualityGrade requestedGrade, boolean customerRelated,
			int quantity, double residualValue, StockRoom stockRoom, WorkOrderLine workOrderLine, int status, ReasonCode reasonCode)
			throws ServerArchipelException {
		pdGarmentSalesHistory.createGarmentSalesHistory(uniqueItem, customer, department, distributionPoint, wearerEmployment, product, sizeDefinition,
				requestedGrade, customerRelated, quantity, residualValue, stockRoom, workOrderLine, status, reasonCode);
	}

	// weeks from the item's last issue to the date, rounded up; 0 when it was never issued
	private int getWeeksSinceLastIssue(UniqueItem ui, Date date) {
		UniqueItemFixedInfo uifi = ui.getUniqueItemFixedInfo();
		if (uifi == null || uifi.getLastIssueDate() == null) {
			return 0;
		}
		return (int) Math.ceil(ABSDateUtils.getNoDaysInBetween(uifi.getLastIssueDate(), date) / 7.0);
	}

	/**
	 * Puts the item's flags, with their details, on the item for the return to stock, whose checks go through the
	 * automatic flags of the item's flags.
	 */
	public void buildFlagListForReturnToStock(UniqueItem uniqueItem) throws ServerArchipelException {
		uniqueItem.setAllUniqueItemFlags(pdUniqueItemFlag.loadAll(uniqueItem.getID(), true));
	}

	/**
	 * The status that the emblem history of an issued emblem starts with, as the issue history's:
	 * 1 (free of charge) for an item issued free of charge, else 0 (to be charged by the emblem
	 * invoice line).
	 */
	public int computeEmblemHistoryStatus(boolean itemFreeOfCharge, Customer customer) {
		return itemFreeOfCharge ? 1 : 0;
	}

	/**
	 * Records the emblem issued on the item (EMBLEMHISTORY): the item's product and size, the emblem's
	 * template line, product and type, where it went, the quantity and the status, on the issue's date
	 * in the current business unit.
	 */
	public EmblemHistory createEmblemHistory(UniqueItem uniqueItem, Customer customer, DistributionPoint distributionPoint,
			WearerEmployment wearerEmployment, UniqueItemEmblem uie, Product product, IssueHistory issueHistory, int status, long quantity,
			StockRoom stockRoom, ReasonCode reasonCode) throws ServerArchipelException {
		EmblemHistory eh = new EmblemHistory();
		eh.setUniqueItem(uniqueItem);
		eh.setProduct(product);
		eh.setSizeDefinition(uniqueItem.getSizeDefinition());
		eh.setEmblemTemplateLine(uie.getEmblemTemplateLine());
		eh.setEmblemProduct(uie.getProduct());
		eh.setEmblemType(uie.getEmblemType());
		eh.setWearerEmployment(wearerEmployment);
		eh.setDistributionPoint(distributionPoint);
		eh.setBusinessUnit(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit());
		eh.setIssueDate(issueHistory != null && issueHistory.getAssignDate() != null ? new Date(issueHistory.getAssignDate().getTime()) : Date.valueOf(LocalDate.now()));
		eh.setQuantity((int) quantity);
		eh.setStatus(status);
		pdEmblemHistory.create(eh);
		return eh;
	}

	/**
	 * Prepares a new emblem of the item from its template line: the line, its placement, its product
	 * and size where the emblem has none, attached today.
	 */
	public void initializerEmbroideryLettering(UniqueItemEmblem uie, EmblemTemplateLine templateLine) {
		if (templateLine != null) {
			uie.setEmblemTemplateLineID(templateLine.getID());
			if (templateLine.getPlacement() != null) {
				uie.setPlacement(templateLine.getPlacement());
			}
			if (uie.getProduct() == null) {
				uie.setProduct(templateLine.getProduct());
				uie.setSizeDefinition(templateLine.getSizeDefinition());
			}
		}
		uie.setAttachDate(Date.valueOf(LocalDate.now()));
	}
}
