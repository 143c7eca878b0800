package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dto.la.LACountTransactionDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Records what the linen assistant counts at a consumption point for its requested delivery date
 * as allocation transactions (ALLOCATIONTRANSACTION): a reallocation holds the par level, the
 * quantity on hand and what is to be stocked up to the par level, an emergency the quantity asked
 * for at once, a return the quantity sent back. The allocation status (ALLOCATIONSTATUS) of a point,
 * date and replenishment schedule records how far its allocation is.
 */
@Service
@Scope("prototype")
public class AllocationProcessor implements MethodObject {

	/**
	 * Codes written to ALLOCATIONTRANSACTION.TRANSACTIONTYPE. Each process method fills only the
	 * quantity columns of its own type and writes 0 in the others.
	 */
	private static final int TRANSACTION_REALLOCATE = 3;
	private static final int TRANSACTION_EMERGENCY = 6;
	private static final int TRANSACTION_RETURN = 7;

	public void processReallocatePDA(LACountTransactionDTO ct, long webUserID) throws Exception {
		// The cast to int cuts off any fraction rather than rounding it.
		int parLevel = (int) ct.getNormStockQty();
		int onHand = counted(ct);
		// Stocked tops the point up to par. For example, par 20 with 14 counted gives 6, and 25
		// counted gives 0, never a negative amount.
		createAllocationTransaction(ct, webUserID, TRANSACTION_REALLOCATE, parLevel, onHand, Math.max(parLevel - onHand, 0), 0, 0);
	}

	public void processEmergencyPDA(LACountTransactionDTO ct, long webUserID) throws Exception {
		// An emergency records the par level and puts the whole counted quantity in EMERGENCY. On
		// hand and stocked stay 0.
		createAllocationTransaction(ct, webUserID, TRANSACTION_EMERGENCY, (int) ct.getNormStockQty(), 0, 0, counted(ct), 0);
	}

	public void processReturnPDA(LACountTransactionDTO ct, long webUserID) throws Exception {
		// A return puts the counted quantity in RETURNED only.
		createAllocationTransaction(ct, webUserID, TRANSACTION_RETURN, (int) ct.getNormStockQty(), 0, 0, 0, counted(ct));
	}

	/**
	 * The allocation status of the point on the date for the replenishment schedule (none when not
	 * above 0) and transaction type; it is created with the given status when there is none.
	 */
	public AllocationStatus findAndCreateAllocationStatus(long webUserID, Date allocationDate, long replenishmentScheduleID, long distributionPointID,
			int status, int transactionType) throws ServerArchipelException {
		// A schedule ID of 0 or less is stored as NULL. The query then needs "is null", because "=
		// ?" never matches a NULL column.
		Long scheduleID = replenishmentScheduleID > 0 ? replenishmentScheduleID : null;
		ArrayList<Long> ids = StatementHelper.longs("select ALLOCATIONSTATUS_ID from ALLOCATIONSTATUS where ALLOCATIONDATE = ? and DISTRIBUTIONPOINT_ID = ? "
				+ "and TRANSACTIONTYPE = ? and " + (scheduleID != null ? "STOCKCOUNTSCHEDULE_ID = ?" : "STOCKCOUNTSCHEDULE_ID is null"),
				scheduleID != null ? new Object[] { allocationDate, distributionPointID, transactionType, scheduleID }
						: new Object[] { allocationDate, distributionPointID, transactionType });
		// An existing row is returned as it is. The given status and user are not written to it;
		// updateAllocationStatus does that.
		if (!ids.isEmpty()) {
			return new AllocationStatus(ids.get(0));
		}
		// A new row gets the given status, the user and the current time.
		long id = nextID("ALLOCATIONSTATUS");
		StatementHelper.execute("insert into ALLOCATIONSTATUS (ALLOCATIONSTATUS_ID, ALLOCATIONDATE, DISTRIBUTIONPOINT_ID, STOCKCOUNTSCHEDULE_ID, "
				+ "TRANSACTIONTYPE, STATUS, WEBUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?)", id, allocationDate, distributionPointID, scheduleID,
				transactionType, status, webUserID, StatementHelper.now());
		return new AllocationStatus(id);
	}

	public void updateAllocationStatus(long allocationStatusID, int status, long webUserID) throws ServerArchipelException {
		StatementHelper.execute("update ALLOCATIONSTATUS set STATUS = ?, WEBUSER_ID = ?, TIMESTAMP = ? where ALLOCATIONSTATUS_ID = ?", status, webUserID,
				StatementHelper.now(), allocationStatusID);
	}

	/**
	 * Entered and scanned quantities are added together, for example 4 entered and 10 scanned
	 * gives 14, then cast to int.
	 */
	private static int counted(LACountTransactionDTO ct) {
		return (int) (ct.getEnteredQuantity() + ct.getScannedQuantity());
	}

	/** One transaction to and from the counted point, of the product, size and finishing method of its product line. */
	private void createAllocationTransaction(LACountTransactionDTO ct, long webUserID, int transactionType, int parLevel, int onHand, int stocked,
			int emergency, int returned) throws ServerArchipelException {
		ArrayList<Object[]> lines = StatementHelper.rows("select PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID from PRODUCTLISTPERDISTRIBPOINT "
				+ "where PRODUCTLISTPERDISTRIBPOINT_ID = ?", ct.getProductListPerDistributionPointID());
		// Without a product line the problem goes to the handler and nothing is inserted. The
		// caller returns normally.
		if (lines.isEmpty()) {
			ExceptionHandlerServer.handle(new IllegalArgumentException("No product line " + ct.getProductListPerDistributionPointID()
					+ " for the count transaction of consumption point " + ct.getConsumptionPointID()));
			return;
		}
		// Only the first matching row is used.
		Object[] line = lines.get(0);
		// The allocation date comes from the requested delivery date. The consumption point is
		// both the to and the from point, and a schedule of 0 or less is written as NULL.
		StatementHelper.execute("insert into ALLOCATIONTRANSACTION (ALLOCATIONTRANSACTION_ID, ALLOCATIONDATE, STOCKCOUNTSCHEDULE_LINK_ID, "
				+ "TODISTRIBUTIONPOINT_LINK_ID, FROMDISTRIBUTIONPOINT_LINK_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, TRANSACTIONTYPE, "
				+ "PARLEVEL, ONHAND, STOCKED, EMERGENCY, RETURNED, WEBUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				nextID("ALLOCATIONTRANSACTION"), ABSDateUtils.fromLongToDate(ct.getRequestedDelDate()),
				ct.getReplenishmentSchedule() > 0 ? ct.getReplenishmentSchedule() : null, ct.getConsumptionPointID(), ct.getConsumptionPointID(),
				line[0], line[1], line[2], transactionType, parLevel, onHand, stocked, emergency, returned, webUserID, StatementHelper.now());
	}

	/**
	 * After a failed ID lookup the error goes to the handler and -1 is returned.
	 */
	private static long nextID(String table) throws ServerArchipelException {
		try {
			return PersistenceDelegate.getTableNextID(table);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return -1;
		}
	}
}
