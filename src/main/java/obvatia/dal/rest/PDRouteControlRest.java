/*
 * Serves one page of completed route controls in a driving date range, with their plant, route
 * number, statuses, truck and loading dock. The where clause adds packing status, an inclusive
 * date range and an optional plant to the keyset condition, and the parameters are bound in that
 * order.
 */
package obvatia.dal.rest;

import obvatia.bl.billing.RouteControl;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.route.RouteControlInfoDTO;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PDRouteControlRest implements IPDRouteControlRest {

	@Override
	public PaginableList<RouteControlInfoDTO> getRouteControls(PaginationRequestParamDTO paginationInfo, Date fromDrivingDate,
			Date toDrivingDate, String plantCode) throws ServerArchipelException {

		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<RouteControlInfoDTO> routeControlList = new ArrayList<>();
		long id = 0;
		String timestamp = null;
		boolean hasNextPage = false;

		// Keyset pagination on (TIMESTAMP, ROUTECONTROL_ID), as in PDStopRest.
		String sqlStatement = "" + //
				"select RC.ROUTECONTROL_ID, RC.TIMESTAMP, P.CODE, R.ROUTENUMBER, RC.DRIVINGDATE, RC.PACKINGSTATUS,\n"
				+ "RC.INVOICESGENERATED, RC.POCKETPCSTATUS, RC.TRUCKCODE, RC.LOADINGDOCK\n"
				+ "from ROUTECONTROL RC join ROUTE R on RC.ROUTE_ID = R.ROUTE_ID join PLANT P on R.PLANT_ID = P.PLANT_ID\n"
				+ "where (RC.TIMESTAMP > ? or (RC.TIMESTAMP = ? and RC.ROUTECONTROL_ID > ?))\n"
				+ "and RC.PACKINGSTATUS = ?\n"
				+ "and RC.DRIVINGDATE between ? and ?\n"
				+ (plantCode != null ? "and P.CODE = ?\n" : "")
				+ "order by RC.TIMESTAMP, RC.ROUTECONTROL_ID\n"
				+ "fetch next ? rows only";

		try {
			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setLong(index++, paginationInfo.getCursor());
			// The status is a bound integer rather than SQL text, so it always follows the
			// constant in RouteControl.
			stmt.setInt(index++, RouteControl.PACKINGSTATUS_COMPLETED);
			// SQL between includes both ends, so equal from and to dates return that one day's
			// route controls; a from date after the to date returns none.
			stmt.setDate(index++, fromDrivingDate);
			stmt.setDate(index++, toDrivingDate);
			// A null plantCode drops the plant clause, so the limit moves from index 8 to index 7.
			if (plantCode != null) {
				stmt.setString(index++, plantCode);
			}
			// one extra row is fetched to detect whether a next page exists
			stmt.setInt(index, paginationInfo.getNrRecords() + 1);

			rs = stmt.executeQuery();

			// With nrRecords 10 the query returns up to 11 rows. The size check ends the loop at
			// 10 before rs.next() would consume the eleventh, which the probe below reads instead.
			while (routeControlList.size() < paginationInfo.getNrRecords() && rs.next()) {
				index = 1;
				id = rs.getLong(index++);
				timestamp = rs.getTimestamp(index++).toLocalDateTime().toString();

				RouteControlInfoDTO routeControl = new RouteControlInfoDTO();
				routeControl.setPlantCode(rs.getString(index++));
				routeControl.setRouteNumber(rs.getInt(index++));
				// The driving date is sent as LocalDate text in ISO year-month-day form.
				routeControl.setDrivingDate(rs.getDate(index++).toLocalDate().toString());
				routeControl.setPackingStatus(rs.getInt(index++));
				routeControl.setInvoicesGenerated(rs.getInt(index++));
				routeControl.setPocketPcStatus(rs.getInt(index++));
				routeControl.setTruckCode(rs.getString(index++));
				routeControl.setLoadingDock(rs.getString(index));

				routeControlList.add(routeControl);
			}

			hasNextPage = rs.next();

		} catch (SQLException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// The cursor is the last row's ID only when a next page exists, else 0.
		return new PaginableList<>(routeControlList, hasNextPage ? id : 0, timestamp);
	}
}
