/*
 * Turns label requests into print queue records in two ways. printLabels and printCleanRoomLabels
 * convert label lines into DTOLabelsExecutor rows and hand them to printPacks, which creates a new
 * unique item, pack and scan record for every unit of quantity before it queues a label.
 * reprintLabels and approveCharge instead pass existing pack IDs to printPack, which reloads and
 * queues only. initialize must run first, because the methods read the callback, IDs, workstation,
 * employee and progress minimum it stores. Prototype scope gives each Spring lookup its own
 * instance, so this per-call state is not shared between callers.
 */
package obvatia.bl.ors;

import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.Product;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueORPack;
import obvatia.callback.CallbackObject;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.ors.IPDProductORPack;
import obvatia.dal.ors.IPDSterilizationRun;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.dto.ors.DTOLabelsExecutor;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prints the labels of OR packs as print queue records on the label printer of the pack's layout and the
 * workstation. printLabels makes the packs that the workstation's label lines (ORLABELSPERWORKSTATION) order, a
 * label each, and clears those lines; printCleanRoomLabels does so for the lines given; reprintLabels prints the
 * labels of the packs given again; approveCharge gives a sterilization run its charge number and treatment type
 * and, for a cleanroom charge, prints the labels of its packs.
 */
@Service
@Scope("prototype")
public class PrintLabelsExecutor implements MethodObject {

	/**
	 * approveCharge writes this status value to the sterilization run right after it sets the
	 * charge number.
	 */
	private static final int STATUS_STERILIZED = 1;

	private IPDProductORPack pdProductORPack;
	private IPDUniqueORPack pdUniqueORPack;
	private IPDSterilizationRun pdSterilizationRun;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDWorkstation pdWorkstation;
	private OrsService orsService;

	/**
	 * This is the progress callback, and it may be null. startProgress, incrementProgress and
	 * endProgress each check for null, so the printing works without a listener.
	 */
	private CallbackObject co;
	/**
	 * These are the unique item IDs that reprintLabels reprints, one print queue record each, in
	 * list order.
	 */
	private List<Long> ids;
	private long workstationID;
	private long employeeID;
	/**
	 * This is the lower bound for the progress bar size in printPacks. For example, quantities
	 * totalling 3 with noOfORLW 5 give a bar of 5 units, of which only 3 are filled.
	 */
	private int noOfORLW;

	/**
	 * This must be called before any print method, since the fields it sets are read by
	 * printLabels, printCleanRoomLabels, reprintLabels and the progress helpers.
	 */
	public void initialize(CallbackObject co, List<Long> ids, long workstationID, long employeeID, int noOfORLW) {
		this.co = co;
		this.ids = ids;
		this.workstationID = workstationID;
		this.employeeID = employeeID;
		this.noOfORLW = noOfORLW;
	}

	/**
	 * If the SQL read fails, the exception goes to ExceptionHandlerServer.handle. If that returns,
	 * labels stays the empty list, so printPacks makes no packs and the workstation's lines are
	 * still deleted afterwards.
	 */
	public ArrayList<PrintQueue> printLabels() throws ServerArchipelException {
		List<DTOLabelsExecutor> labels = new ArrayList<>();
		try {
			labels = pdProductORPack.getDTOLabelsExecutorsForPrintLabels(workstationID);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		ArrayList<PrintQueue> printQueues = printPacks(labels);
		// The delete runs after printing. A ServerArchipelException thrown by printPacks therefore
		// skips it and leaves the workstation's label lines in place.
		pdWorkstation.deleteOrLabelsPerWorkstation(workstationID);
		return printQueues;
	}

	/** The lines are OrLabelsPerWorkstation or DTOOrLabelsPerWorkstation of the workstation. */
	public ArrayList<PrintQueue> printCleanRoomLabels(List orLabelsPerWorkstation) throws ServerArchipelException {
		List<DTOLabelsExecutor> labels = new ArrayList<>();
		// A line that is not an OrLabelsPerWorkstation is cast to DTOOrLabelsPerWorkstation. Any
		// other type fails here with a ClassCastException.
		for (Object line : orLabelsPerWorkstation) {
			DTOLabelsExecutor label = new DTOLabelsExecutor();
			if (line instanceof OrLabelsPerWorkstation) {
				OrLabelsPerWorkstation orLabel = (OrLabelsPerWorkstation) line;
				// A missing delivery point becomes -1. printPacks tests for an ID above 0, so -1
				// means no delivery point and no distribution point.
				label.setDeliveryPointID(orLabel.getDeliveryPoint() == null ? -1 : orLabel.getDeliveryPoint().getID());
				label.setProductID(orLabel.getProduct().getID());
				label.setSizeDefinition(orLabel.getSizeDefinition().getID());
				label.setFmID(orLabel.getFinishingMethod().getID());
				label.setQuantity(orLabel.getQuantity());
			} else {
				DTOOrLabelsPerWorkstation orLabel = (DTOOrLabelsPerWorkstation) line;
				// DTO lines carry no delivery point, so their packs get none and use distribution
				// point -1.
				label.setDeliveryPointID(-1);
				label.setProductID(orLabel.getProductID());
				label.setSizeDefinition(orLabel.getSizeDefinitionID());
				label.setFmID(orLabel.getFinishingMethodID());
				// The DTO's quantity is narrowed to int by this cast.
				label.setQuantity((int) orLabel.getQuantity());
			}
			labels.add(label);
		}
		// Unlike printLabels, this does not delete the workstation's label lines after printing.
		return printPacks(labels);
	}

	public ArrayList<PrintQueue> reprintLabels() throws ServerArchipelException {
		ArrayList<PrintQueue> printQueues = new ArrayList<>();
		// The bar gets one unit per ID, and printPack fills one unit per call.
		startProgress(ids.size());
		for (long id : ids) {
			printQueues.add(printPack(id));
		}
		endProgress();
		return printQueues;
	}

	public ArrayList<PrintQueue> approveCharge(long sterilizationRunID, String chargeNumber, long treatmentTypeID, boolean cleanRoomCharge, long employeeID)
			throws ServerArchipelException {
		// The charge number and the status are written before the packs are read, so they are
		// stored even when the run has no packs.
		pdSterilizationRun.updateChargeNumber(sterilizationRunID, chargeNumber);
		pdSterilizationRun.updateStatus(sterilizationRunID, STATUS_STERILIZED);
		ArrayList<PrintQueue> printQueues = new ArrayList<>();
		// Each pack's ID is passed to printPack, which uses it as the unique item ID for both the
		// pack and its unique item.
		for (Object pack : pdUniqueORPack.getAllPacksForSterilizationRun(sterilizationRunID)) {
			long packID = ((PersistentObject) pack).getID();
			// A treatmentTypeID of 0 or below leaves every pack's treatment type as it was.
			if (treatmentTypeID > 0) {
				pdUniqueORPack.updateTreatmentType(treatmentTypeID, packID);
			}
			// For a charge that is not cleanroom, no labels are printed and the returned list is
			// empty, though the run and packs are still updated.
			if (cleanRoomCharge) {
				printQueues.add(printPack(packID));
			}
		}
		return printQueues;
	}

	// the label of the pack again
	private PrintQueue printPack(long uniqueItemID) throws ServerArchipelException {
		// The pack and its unique item are loaded by the same ID. This method fills one progress
		// unit but never starts or ends the bar, so the caller has to do that.
		UniqueORPack pack = new UniqueORPack(uniqueItemID);
		pdUniqueORPack.loadInfo(pack);
		UniqueItem ui = orsService.genericLoadInfo(uniqueItemID, UniqueItem.class);
		incrementProgress();
		return orsService.createPrintQueueForTSORS(pack, ui);
	}

	// a new pack, with its creation scan and its label, for each pack that the label lines order
	private ArrayList<PrintQueue> printPacks(List<DTOLabelsExecutor> labels) throws ServerArchipelException {
		ArrayList<PrintQueue> printQueues = new ArrayList<>();
		// The progress total is the sum of all quantities. For example, lines with quantities 2
		// and 3 give total 5.
		int total = 0;
		for (DTOLabelsExecutor label : labels) {
			total += label.getQuantity();
		}
		// The bar size is the larger of the summed quantities and noOfORLW. For example, max(5, 2)
		// is 5.
		startProgress(Math.max(total, noOfORLW));
		// An employeeID of 0 or below gives the new packs no employee.
		Employee employee = employeeID > 0 ? new Employee(employeeID) : null;
		for (DTOLabelsExecutor label : labels) {
			// The ProductORPack takes the product's ID, and the load fills it with that product's
			// data. If handle returns after an SQL failure, the loop goes on with this unfilled
			// object.
			ProductORPack productORPack = new ProductORPack(label.getProductID());
			try {
				pdProductORPack.loadProductAndProductORPackForPrintLabels(label.getProductID(), new Product(label.getProductID()), productORPack);
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
			// Only an ID above 0 gives a delivery point, so both -1 and 0 give none.
			DeliveryPoint deliveryPoint = label.getDeliveryPointID() > 0 ? new DeliveryPoint(label.getDeliveryPointID()) : null;
			long distributionPointID = -1;
			if (deliveryPoint != null) {
				ArrayList<DistributionPoint> points = pdDistributionPoint.getAllDistributionPointsForDeliveryPoint(deliveryPoint.getID());
				// The first distribution point of the delivery point is used. When the list is
				// null or empty, the value falls back to -1.
				distributionPointID = points == null || points.isEmpty() ? -1 : points.get(0).getID();
			}
			// A quantity of 0 or below makes no packs for this line.
			for (int i = 0; i < label.getQuantity(); i++) {
				// Each call needs the result of the one before it: the unique item, then the pack
				// built on it, then the scan record of both, then the print queue record.
				UniqueItem ui = orsService.generateUniqueItemForORS(distributionPointID, productORPack, label.getSizeDefinition(), label.getFmID(), null);
				UniqueORPack pack = orsService.generateUniqueORPackForORS(productORPack, ui, employee, deliveryPoint, -1);
				orsService.generateScanRecordForORS(ui, pack);
				printQueues.add(orsService.createPrintQueueForTSORS(pack, ui));
				incrementProgress();
			}
		}
		endProgress();
		return printQueues;
	}

	/**
	 * Each progress helper does nothing without a callback, so the call order start, increment and
	 * end only matters when co is set.
	 */
	private void startProgress(int units) {
		if (co != null) {
			co.startProcess();
			co.setNoOfUnitsBar(units);
		}
	}

	private void incrementProgress() {
		if (co != null) {
			co.incrementBar();
		}
	}

	private void endProgress() {
		if (co != null) {
			co.endProcess();
		}
	}
}
