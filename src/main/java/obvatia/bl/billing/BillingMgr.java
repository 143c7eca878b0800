package obvatia.bl.billing;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * The billing side of the route controls as the truck load assistant closes them: the stops that
 * the driver has not visited, whether invoices exist, and the marking of routes ready for the
 * transfer to the route assistant.
 */
@AbsTransactional
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
public class BillingMgr extends GenericManager {

	/** The pocket PC status of a route marked ready for its first transfer to the route assistant. */
	public static final int POCKETPC_READY_FOR_TRANSFER = 2;
	/** The pocket PC status of a transferred route marked ready to be transferred again. */
	public static final int POCKETPC_READY_FOR_RETRANSFER = 4;
	/** The option of updateRoutesReadyForMarkedTransfer that marks a route ready for its retransfer; any other marks it ready for its transfer. */
	public static final int OPTION_READY_FOR_RETRANSFER = 3;

	private IPDInvoiceHeader pdInvoiceHeader;

	/**
	 * The stops of the route controls that the driver has not visited (no arrival recorded and
	 * still status 0), by route control and stop number; the criteria (properties stopNumber,
	 * customer, status) narrow them further.
	 */
	public List<StopVO> getStopsForRCList(SelectionCriteria sc, List<Long> routeControlIDs) throws ServerArchipelException {
		List<StopVO> stops = new ArrayList<StopVO>();
		// With no IDs the method returns at once, because "in ()" is not valid SQL.
		if (routeControlIDs == null || routeControlIDs.isEmpty()) {
			return stops;
		}
		StringBuilder sql = new StringBuilder("select STOP_ID, STOPNUMBER, ROUTECONTROL_ID, CUSTOMER_ID, STATUS from STOP where ARRIVALTIME is null "
				+ "and coalesce(STATUS, 0) = 0 and ROUTECONTROL_ID in (");
		// One bind parameter per route control ID, so the length of the list sets the number of
		// parameters in the statement.
		for (int i = 0; i < routeControlIDs.size(); i++) {
			sql.append(i == 0 ? "?" : ", ?");
		}
		sql.append(')');
		List<Object> values = new ArrayList<Object>(routeControlIDs);
		if (sc != null && sc.getConditions() != null) {
			for (SelectionCriteria.ConditionObject condition : sc.getConditions()) {
				// Only these three properties are used, always as equality. Other fields, and each
				// condition's own operator, are ignored without error.
				String column = "stopNumber".equals(condition.field) ? "STOPNUMBER"
						: "customer".equals(condition.field) ? "CUSTOMER_ID" : "status".equals(condition.field) ? "STATUS" : null;
				if (column != null) {
					sql.append(" and ").append(column).append(" = ?");
					// Values are appended after the IDs in the same order as their placeholders;
					// setObject binds them by that position.
					values.add(condition.value);
				}
			}
		}
		sql.append(" order by ROUTECONTROL_ID, STOPNUMBER");
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql.toString());
			for (int i = 0; i < values.size(); i++) {
				stmt.setObject(i + 1, values.get(i));
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				StopVO stop = new StopVO(rs.getLong(1));
				stop.setStopNumber(rs.getLong(2));
				stop.setRouteControlID(rs.getLong(3));
				// getLong and getInt return 0 for SQL NULL, so a stop without a customer gets
				// customer ID 0.
				stop.setCustomerID(rs.getLong(4));
				stop.setStatus(rs.getInt(5));
				stops.add(stop);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return stops;
	}

	/** Whether an invoice meets the criteria (the properties of the invoice headers' delegate). */
	public boolean existsInvoice(SelectionCriteria sc) throws ServerArchipelException {
		List<?> invoices = pdInvoiceHeader.getCollection(sc);
		return invoices != null && !invoices.isEmpty();
	}

	/**
	 * Marks the routes ready for their transfer to the route assistant, or with
	 * OPTION_READY_FOR_RETRANSFER for their transfer again. When packing notes are obligated, a
	 * route whose packing is not finished (packing status below 2) and that has more than pick-up
	 * stops stays as it is.
	 */
	@AbsTransactional(doCommit = true)
	public void updateRoutesReadyForMarkedTransfer(List<RouteControl> routes, int option, boolean packingNoteObligated) throws ServerArchipelException {
		// Only option 3 gives the retransfer status; every other option, including unknown ones,
		// gives status 2.
		int pocketPCStatus = option == OPTION_READY_FOR_RETRANSFER ? POCKETPC_READY_FOR_RETRANSFER : POCKETPC_READY_FOR_TRANSFER;
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("update ROUTECONTROL set POCKETPCSTATUS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ?");
			for (RouteControl routeControl : routes) {
				// A skipped route is neither updated in the database nor changed in memory.
				if (packingNoteObligated && !routeControl.hasOnlyPickStops() && routeControl.getPackingstatus() < RouteControl.PACKINGSTATUS_PUT_UP) {
					continue;
				}
				stmt.setInt(1, pocketPCStatus);
				stmt.setLong(2, getSession().getSysUserProfile().getID());
				// Each row gets its own current time, so routes in one call can differ by
				// milliseconds.
				stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
				stmt.setLong(4, routeControl.getID());
				stmt.executeUpdate();
				// The in-memory status changes only after its row was updated, so it stays in step
				// with the database.
				routeControl.setPocketPCStatus(pocketPCStatus);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
