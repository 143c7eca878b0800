package obvatia.bl.scan;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrderLine;
import obvatia.dal.garment.IPDGarmentSalesHistory;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Procedures beside ScanProcedures that the issue of emblems and the pool scans of the packing
 * assistant use, one instance a job (Main.getBean): a scheduled process initializes it with its
 * plant process, a dialog or a device with none.
 */
@Service
@Scope("prototype")
public class ScanProceduresHelper {

	private IPDGarmentSalesHistory pdGarmentSalesHistory;

	// the scheduled process that runs the procedures, null when a user runs them
	private PlantProcess plantProcess;

	public void initialize(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	public PlantProcess getPlantProcess() {
		return plantProcess;
	}

	/**
	 * Records the emblems issued on the garment as sold (GARMENTSALESHISTORY), one record per
	 * emblem history record: the emblem product and size, the quantity of the history record, the
	 * customer, the wearer employment and distribution point (with its department) that it went
	 * to, the stock room of the location that it was taken from, the work order line that issued
	 * it and the reason code. Status 1 marks a customer-owned garment.
	 */
	public void createGarmentSalesHistoryForIssuedEmblem(UniqueItem uniqueItem, IssueHistory issueHistory, Customer customer, ReasonCode reasonCode,
			UniqueItemEmblem uie, EmblemHistory embHistory, long workOrderLineID) throws ServerArchipelException {
		DistributionPoint distributionPoint = embHistory.getDistributionPoint();
		// Only an emblem taken from stock with a known location gets a stock room. An emblem from
		// elsewhere, or from stock without a location, is recorded with none.
		StockRoom stockRoom = uie.isFromStock() && uie.getStockRoomLocation() != null ? uie.getStockRoomLocation().getStockRoom() : null;
		// A work order line ID of zero or below records no work order line. The department is null
		// whenever the emblem history has no distribution point. Customer ownership is passed
		// twice, once as the flag and once as the status 1 or 0.
		pdGarmentSalesHistory.createGarmentSalesHistory(uniqueItem, customer, distributionPoint == null ? null : distributionPoint.getDepartment(),
				distributionPoint, embHistory.getWearerEmployment(), uie.getProduct(), uie.getSizeDefinition(), null, uniqueItem.isCustomerOwned(),
				embHistory.getQuantity(), 0, stockRoom, workOrderLineID > 0 ? new WorkOrderLine(workOrderLineID) : null,
				uniqueItem.isCustomerOwned() ? 1 : 0, reasonCode);
	}
}
