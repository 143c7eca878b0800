package obvatia.dal.scan;

import obvatia.bl.delivery.Route;
import obvatia.bl.scan.UniqueItemRoute;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDUniqueItemRoute: the routes of the unique items (UNIQUEITEMROUTE, one row per item, keyed by the
 * item's ID), and the search of the route and date on which a delivery point's items go out next.
 */
@Repository
public final class PDUniqueItemRoute extends PersistenceDelegate<UniqueItemRoute> implements IPDUniqueItemRoute {

	/**
	 * readDataIntoObject and bindValues follow this order.
	 */
	private static final String COLUMNS = "UNIQUEITEM_ID, LASTOUTROUTE_ID, PLANNEDOUTROUTE_ID, PLANNEDOUTDATE";

	{
		// The instance initializer runs for every instance, after the superclass constructor.
		CREATE = "insert into UNIQUEITEMROUTE (" + COLUMNS + ") values (?, ?, ?, ?)";
		STORE = "update UNIQUEITEMROUTE set LASTOUTROUTE_ID = ?, PLANNEDOUTROUTE_ID = ?, PLANNEDOUTDATE = ? where UNIQUEITEM_ID = ?";
		LOAD = "select " + COLUMNS + " from UNIQUEITEMROUTE where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEITEMROUTE where UNIQUEITEM_ID = ?";
	}

	/**
	 * The first day from the date on on which a route of the plant stops at the customer's delivery
	 * point with a stop of the route type (a route stop active on that day; only the route given, when
	 * one is; only active routes when onlyActiveRoutes is "Y"), with that route. Without such a route
	 * the planned route and date stay null.
	 */
	@Override
	public UniqueItemRoute determineDeliveryDateRouteSoil(long plantID, long customerID, long deliveryPointID, long plantDepartmentID, int routeType,
			Date fromDate, long routeID, long distributionPointID, String onlyActiveRoutes) throws ServerArchipelException {
		UniqueItemRoute result = new UniqueItemRoute();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A route ID of 0 or less matches every route, so the route ID is bound twice. A flag
			// other than "Y" lets inactive routes through.
			stmt = Transaction.getConnection().prepareStatement("select R.ROUTE_ID, DD.DAYNUMBER, RS.DATEACTIVE, RS.DATEINACTIVE from ROUTESTOP RS "
					+ "join ROUTE R on R.ROUTE_ID = RS.ROUTE_ID join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID where RS.CUSTOMER_ID = ? "
					+ "and RS.DELIVERYPOINT_ID = ? and RS.STOPTYPE = ? and R.PLANT_ID = ? and (? <= 0 or R.ROUTE_ID = ?) "
					+ "and (? <> 'Y' or R.ACTIVE = 'Y') order by R.ROUTENUMBER, R.ROUTE_ID");
			stmt.setLong(1, customerID);
			stmt.setLong(2, deliveryPointID);
			stmt.setInt(3, routeType);
			stmt.setLong(4, plantID);
			stmt.setLong(5, routeID);
			stmt.setLong(6, routeID);
			// A null flag counts as "N", so inactive routes are included.
			stmt.setString(7, onlyActiveRoutes == null ? "N" : onlyActiveRoutes);
			rs = stmt.executeQuery();
			// fromDate must not be null.
			LocalDate from = fromDate.toLocalDate();
			while (rs.next()) {
				int dayNumber = rs.getInt(2);
				Date dateActive = rs.getDate(3);
				Date dateInactive = rs.getDate(4);
				// the route's next driving day from the date on (day numbers 1 Monday ... 7 Sunday), while its stop is active
				for (LocalDate day = from.plusDays((dayNumber - from.getDayOfWeek().getValue() + 7) % 7); dateInactive == null
						|| day.isBefore(dateInactive.toLocalDate()); day = day.plusWeeks(1)) {
					if (dateActive == null || !day.isBefore(dateActive.toLocalDate())) {
						// The earliest date over all rows wins. On a tie, the first row in route
						// number order stays, because isBefore is strict.
						if (result.getPlannedOutDate() == null || day.isBefore(result.getPlannedOutDate().toLocalDate())) {
							result.setPlannedOutDate(Date.valueOf(day));
							result.setPlannedOutRoute(new Route(rs.getLong(1)));
						}
						// A later week of the same route cannot be earlier, so stop at the first
						// active day.
						break;
					}
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}

	@Override
	public ArrayList<UniqueItemRoute> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UniqueItemRoute> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from UNIQUEITEMROUTE"
					+ (sqlWhere == null ? "" : " where " + sqlWhere) + " order by UNIQUEITEM_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				UniqueItemRoute uir = new UniqueItemRoute();
				readDataIntoObject(rs, uir, 1);
				al.add(uir);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public int readDataIntoObject(ResultSet rs, UniqueItemRoute po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		long lastOutRouteID = rs.getLong(index++);
		// A NULL route key gives a null route, not a route with ID 0.
		po.setLastOutRoute(rs.wasNull() ? null : new Route(lastOutRouteID));
		long plannedOutRouteID = rs.getLong(index++);
		po.setPlannedOutRoute(rs.wasNull() ? null : new Route(plannedOutRouteID));
		po.setPlannedOutDate(rs.getDate(index++));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemRoute po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				// A missing row raises NoDataFoundException instead of leaving the object empty.
				throw new NoDataFoundException("No data found while searching in table UNIQUEITEMROUTE for id " + po.getID(), "");
			}
			readDataIntoObject(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The row takes the item's ID, which the object holds already. */
	@Override
	public long create(PreparedStatement stmt, UniqueItemRoute po, long sysUserID) throws Exception {
		// The table has no user or timestamp columns, so sysUserID is not written.
		stmt.setLong(1, po.getID());
		bindValues(stmt, po, 2);
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItemRoute po, long sysUserID) throws Exception {
		int index = bindValues(stmt, po, 1);
		stmt.setLong(index, po.getID());
		// When no row has the ID, nothing changes and no error is raised.
		stmt.execute();
	}

	// the columns after the ID, in the order of CREATE and STORE
	private int bindValues(PreparedStatement stmt, UniqueItemRoute po, int index) throws SQLException {
		// Last and planned route, in that order; a missing route is written as SQL NULL.
		for (Route route : new Route[] { po.getLastOutRoute(), po.getPlannedOutRoute() }) {
			if (route == null) {
				stmt.setNull(index++, Types.NUMERIC);
			} else {
				stmt.setLong(index++, route.getID());
			}
		}
		stmt.setDate(index++, po.getPlannedOutDate());
		return index;
	}
}
