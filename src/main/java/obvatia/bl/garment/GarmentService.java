package obvatia.bl.garment;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.dal.garment.BackOrderProcessing;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.garment.ReserveProductSizeGradeOnStock;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The service of the garment area (wearers, their employments and inventories, flags and quality
 * grades) that the managers and services hold; the generic create, load, store and remove of
 * GenericService run through it.
 */
@Service
public class GarmentService extends GenericService {

	/**
	 * The work order line is delivered from back order (a direct purchase order): it waits on its
	 * back order for what it has open. The reservation helper and the flag of the caller change
	 * nothing here: a back order reserves no stock.
	 */
	public void processBackOrdersForDirectPOPerWoLine(WorkOrder wo, ReserveProductSizeGradeOnStock reserve, WorkOrderLine wol, boolean fromPurchaseOrder)
			throws ServerArchipelException {
		Main.getBean(BackOrderProcessing.class).createOrUpdateBackOrderForWorkOrderLine(wol);
	}

	/**
	 * Stores the wearer (created when new) with, on request, its employments marked new ('I') or
	 * changed ('U') and their inventories, in the caller's transaction. A locker that a stored
	 * employment no longer holds is set free when no other employment uses it. With
	 * inventoriesFollowDates the wearer's inventories take its new active and inactive dates.
	 */
	public void updateWearerAndLockerOnTrans(Wearer wearer, boolean inventoriesFollowDates, boolean isNew, boolean withEmployments,
			boolean withInventories) throws ServerArchipelException {
		Wearer stored = isNew ? null : genericLoadInfo(wearer.getID(), Wearer.class);
		if (isNew) {
			genericCreate(wearer);
		} else {
			genericStore(wearer);
		}
		if (inventoriesFollowDates && stored != null) {
			Main.getBean(IPDWearerInventory.class).updateInventoriesForGDWearer(wearer.getID(), wearer.getDateActive(),
					wearer.getDateInactive(), stored.getDateActive(), stored.getDateInactive());
		}
		if (!withEmployments || wearer.getWearerEmployments() == null) {
			return;
		}
		List<Long> leftLockers = new ArrayList<Long>();
		for (WearerEmployment we : wearer.getWearerEmployments()) {
			we.setWearer(wearer);
			if (we.getDbFlag() == 'I') {
				genericCreate(we);
			} else if (we.getDbFlag() == 'U') {
				Locker before = genericLoadInfo(we.getID(), WearerEmployment.class).getLocker();
				if (before != null && (we.getLocker() == null || we.getLocker().getID() != before.getID())) {
					leftLockers.add(before.getID());
				}
				genericStore(we);
			}
			if (withInventories && we.getWearerInventories() != null) {
				for (WearerInventory wi : we.getWearerInventories()) {
					genericStore(wi);
				}
			}
		}
		IPDWearer pdWearer = Main.getBean(IPDWearer.class);
		for (Long lockerID : leftLockers) {
			if (!pdWearer.isAnyWearerEmployemtUsingLocker(lockerID)) {
				Locker locker = genericLoadInfo(lockerID, Locker.class);
				locker.setLockerStatus((short) 1);
				locker.setConnectedWearerEmp(null);
				genericStore(locker);
			}
		}
	}

	/** The weight of the sales order's lines. */
	public double getSalesOrderLinesWeight(long salesOrderID) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderLinesWeight(salesOrderID);
	}

	/** The transport costs of the sales order (to the delivery address of the ID; -1: its own). */
	public double getSalesOrderTransportCosts(long salesOrderID, long deliveryAddressID) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderTransportCosts(salesOrderID, deliveryAddressID);
	}

	/** The unit price of the sales order's delivery term for the weight on the date. */
	public double getSalesOrderDeliveryTermUnitPrice(long salesOrderID, double weight, java.sql.Date date) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderDeliveryTermUnitPrice(salesOrderID, weight, date);
	}

	/** The amount of the sales order's lines. */
	public double getSalesOrderLinesTotalAmount(long salesOrderID) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderLinesTotalAmount(salesOrderID);
	}

	/** The discount on the sales order's lines. */
	public double getSalesOrderLinesTotalDiscount(long salesOrderID) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderLinesTotalDiscount(salesOrderID);
	}

	/** The amount of the emblems of the sales order's lines. */
	public double getSalesOrderLinesEmblemTotalAmount(long salesOrderID) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderLinesEmblemTotalAmount(salesOrderID);
	}

	/** The discount on the emblems of the sales order's lines. */
	public double getSalesOrderLinesEmblemTotalDiscount(long salesOrderID, long remarksTypeID) throws ServerArchipelException {
		return Main.getBean(IPDWorkOrder.class).getSalesOrderLinesEmblemTotalDiscount(salesOrderID, remarksTypeID);
	}
}
