/*
 * Reads one page of stops for a route control, chosen by route number, driving date and plant
 * code, using keyset pagination over the pair (stop timestamp, stop id). The caller passes the
 * last timestamp and id it saw and a page size. The query returns only rows strictly after that
 * pair, each row is mapped into a StopInfoDTO, and the list goes back with the cursor for the next
 * request.
 */
package obvatia.dal.rest;

import obvatia.bl.billing.Stop;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.RouteRequestParamDTO;
import obvatia.rest.dtos.route.StopInfoDTO;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStopRest extends PersistenceDelegate<Stop> implements IPDStopRest {

	@Override
	public ArrayList<Stop> getCollection(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		return new ArrayList<Stop>();
	}

	@Override
	public long create(PreparedStatement preparedStatement, Stop entity, long userId) throws Exception {
		return 0;
	}

	@Override
	public void loadInfo(PreparedStatement preparedStatement, Stop entity) throws Exception {
	}

	@Override
	public void store(PreparedStatement preparedStatement, Stop entity, long userId) throws Exception {
	}

	@Override
	public PaginableList<StopInfoDTO> getRouteControlStops(PaginationRequestParamDTO paginationInfo, RouteRequestParamDTO routeInfo)
			throws ServerArchipelException {

		// The connection comes from Transaction and is not closed here; the finally block closes
		// only the result set and the statement.
		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<StopInfoDTO> stopList = new ArrayList<>();
		long id = 0;
		String timestamp = null;
		boolean hasNextPage = false;
		
		// The select list order fixes the read indexes below: 18 columns, from STOP_ID at 1 to
		// MOVEDOUTDRIVINGDATE at 18, so adding or moving a column shifts every later index.
		// Ordering by TIMESTAMP then STOP_ID matches the where clause, so rows sharing a timestamp
		// are split by id and none is skipped or repeated between pages.
		String sqlStatement = "" + //
				"select S.STOP_ID, S.TIMESTAMP, (select RS.STOPNUMBER from ROUTESTOP RS where RS.ROUTESTOP_ID = S.ROUTESTOP_ID) ROUTESTOPNUMBER,\n"
				+ "S.STOPNUMBER, MOVEDS.STOPNUMBER MOVEDOUTSTOPNUMBER,\n"
				+ "(select C.CUSTOMERNUMBER from CUSTOMER_LINK C where C.CUSTOMER_ID = S.CUSTOMER_LINK_ID) CUSTOMERNUMBER,\n"
				+ "(select DP.CODE from DELIVERYPOINT DP where DP.DELIVERYPOINT_ID = S.DELIVERYPOINT_ID) DELIVERYPOINTCODE,\n"
				+ "S.STATUS, S.ARRIVALTIME, S.DEPARTURETIME, S.TRAVELMINUTES, S.VISITMINUTES, S.ROUTELISTINSTRUCTIONS, S.SERVICES, S.CHARGEDELIVERYFEE, S.STOPTYPE,\n"
				+ "(select ROUTE.ROUTENUMBER from ROUTECONTROL RCMOVED join ROUTE on RCMOVED.ROUTE_ID = ROUTE.ROUTE_ID where RCMOVED.ROUTECONTROL_ID = MOVEDS.ROUTECONTROL_ID) MOVEDOUTROTENUMBER,\n"
				+ "(select RCMOVED.DRIVINGDATE from ROUTECONTROL RCMOVED where RCMOVED.ROUTECONTROL_ID = MOVEDS.ROUTECONTROL_ID) MOVEDOUTDRIVINGDATE\n"
				+ "from STOP S join ROUTECONTROL RC on S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID\n"
				+ "join ROUTE R on RC.ROUTE_ID = R.ROUTE_ID join PLANT P on R.PLANT_ID = P.PLANT_ID\n"
				+ "left outer join STOP MOVEDS on S.MOVEDTOSTOP_ID = MOVEDS.STOP_ID\n"
				+ "where (S.TIMESTAMP > ? or (S.TIMESTAMP = ? and S.STOP_ID > ?))\n"
				+ "and R.ROUTENUMBER = ?\n"
				+ "and RC.DRIVINGDATE = ?\n"
				+ "and P.CODE = ?\n"
				+ "order by S.TIMESTAMP, S.STOP_ID\n" 
				+ "fetch next ? rows only";

		try {

			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			// The last timestamp is bound twice: once for the strictly-later test and once for the
			// equal-timestamp test that is paired with the cursor id.
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setLong(index++, paginationInfo.getCursor());
			stmt.setInt(index++, routeInfo.getRouteNumber());
			stmt.setDate(index++, routeInfo.getDrivingDate());
			stmt.setString(index++, routeInfo.getPlantCode());
			// one extra row is fetched to detect whether a next page exists
			stmt.setInt(index, paginationInfo.getNrRecords() + 1);
			
			rs = stmt.executeQuery();
			
			// The size check runs before rs.next() so the extra row is not consumed here. With a
			// page size of 20, up to 21 rows come back, the loop reads 20, and the 21st is left
			// for the check after the loop.
			while (stopList.size() < paginationInfo.getNrRecords() && rs.next()) {
				
				index = 1;
				id = rs.getLong(index++);
				// A row with a NULL timestamp fails both comparisons in the where clause and is
				// never returned, so this value is not null.
				timestamp = rs.getTimestamp(index++).toLocalDateTime().toString();
				
				StopInfoDTO stopResource = new StopInfoDTO();
				
				stopResource.setRouteStopStopNumber(rs.getInt(index++));
				stopResource.setStopNumber(rs.getInt(index++));
				// getInt and getLong return 0 for SQL NULL, so a stop with no moved-to stop gets 0
				// here and in the moved-to route number.
				stopResource.setMovedToStopNumber(rs.getInt(index++));
				stopResource.setCustomerNumber(rs.getLong(index++));
				stopResource.setDeliveryPointCode(rs.getString(index++));
				stopResource.setStatus(rs.getInt(index++));
				
				// Times are set only when not NULL, because getTime returns null and toLocalTime
				// would then throw.
				Time time = rs.getTime(index++);
				if (!rs.wasNull())
					stopResource.setArrivalTime(time.toLocalTime().toString());
				
				time = rs.getTime(index++);
				if (!rs.wasNull())
					stopResource.setDepartureTime(time.toLocalTime().toString());
				
				stopResource.setTravelMinutes(rs.getInt(index++));
				stopResource.setVisitMinutes(rs.getInt(index++));
				stopResource.setRouteListInstructions(rs.getString(index++));
				stopResource.setServices(rs.getInt(index++));
				stopResource.setChargeDeliveryFee(rs.getInt(index++));
				stopResource.setStopType(rs.getInt(index++));
				stopResource.setMovedToRouteNumber(rs.getInt(index++));
				
				Date movedDate = rs.getDate(index);
				if (!rs.wasNull())
					stopResource.setMovedToDrivingDate(movedDate.toLocalDate().toString());
				
				stopList.add(stopResource);
			}
			
			// True only when the extra row was returned.
			hasNextPage = rs.next();
			
		} catch (SQLException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// id and timestamp hold the last row read. With no next page the cursor id is 0 but the
		// timestamp is kept; on an empty page the id is 0 and the timestamp is null.
		return new PaginableList<>(stopList, hasNextPage ? id : 0, timestamp);
	}
}
