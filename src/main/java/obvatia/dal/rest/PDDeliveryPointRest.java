/*
 * Serves one page of delivery points with their customer number and delivery address, optionally
 * narrowed to one customer and to the stops of one route control. The SQL text and the bound
 * parameters both depend on customerNumber and routeInfo, so the two must change together. The
 * connection from Transaction stays open; only the result set and statement are closed.
 */
package obvatia.dal.rest;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.dtos.PaginableList;
import obvatia.rest.dtos.PaginationRequestParamDTO;
import obvatia.rest.dtos.RouteRequestParamDTO;
import obvatia.rest.dtos.customer.DeliveryPointInfoDTO;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class PDDeliveryPointRest implements IPDDeliveryPointRest {

	@Override
	public PaginableList<DeliveryPointInfoDTO> getDeliveryPoints(PaginationRequestParamDTO paginationInfo, long customerNumber,
			RouteRequestParamDTO routeInfo) throws ServerArchipelException {

		final Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		List<DeliveryPointInfoDTO> deliveryPointList = new ArrayList<>();
		long id = 0;
		String timestamp = null;
		boolean hasNextPage = false;

		// Keyset pagination on (TIMESTAMP, DELIVERYPOINT_ID), as in PDStopRest.
		String sqlStatement = "" + //
				"select DP.DELIVERYPOINT_ID, DP.TIMESTAMP, C.CUSTOMERNUMBER, DP.CODE, DP.DESCRIPTION, DP.ACTIVE,\n"
				+ "A.STREET, A.HOUSENR, A.HOUSENREXT, A.ZIPCODE, A.CITY\n"
				+ "from DELIVERYPOINT DP join CUSTOMER C on C.CUSTOMER_ID = DP.CUSTOMER_ID\n"
				+ "left outer join ADDRESS A on A.ADDRESS_ID = DP.DELIVERYADDRESS_ID\n"
				+ "where (DP.TIMESTAMP > ? or (DP.TIMESTAMP = ? and DP.DELIVERYPOINT_ID > ?))\n"
				+ (customerNumber > 0 ? "and C.CUSTOMERNUMBER = ?\n" : "")
				+ (routeInfo != null ? "and DP.DELIVERYPOINT_ID in (select S.DELIVERYPOINT_ID from STOP S\n"
						+ "join ROUTECONTROL RC on S.ROUTECONTROL_ID = RC.ROUTECONTROL_ID\n"
						+ "join ROUTE R on RC.ROUTE_ID = R.ROUTE_ID join PLANT P on R.PLANT_ID = P.PLANT_ID\n"
						+ "where R.ROUTENUMBER = ? and RC.DRIVINGDATE = ? and P.CODE = ?)\n" : "")
				+ "order by DP.TIMESTAMP, DP.DELIVERYPOINT_ID\n"
				+ "fetch next ? rows only";

		try {
			int index = 1;
			stmt = con.prepareStatement(sqlStatement);
			// Parameters are bound in the order their clauses appear in the SQL. With
			// customerNumber 0 and a routeInfo given, the indexes run: timestamp 1, timestamp 2,
			// cursor 3, route number 4, driving date 5, plant code 6 and limit 7. With both
			// filters the limit is 8.
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setTimestamp(index++, paginationInfo.getLastTimestamp());
			stmt.setLong(index++, paginationInfo.getCursor());
			// A customerNumber of 0 or below adds no customer clause, so nothing is bound for it.
			if (customerNumber > 0) {
				stmt.setLong(index++, customerNumber);
			}
			if (routeInfo != null) {
				stmt.setInt(index++, routeInfo.getRouteNumber());
				stmt.setDate(index++, routeInfo.getDrivingDate());
				stmt.setString(index++, routeInfo.getPlantCode());
			}
			// one extra row is fetched to detect whether a next page exists
			stmt.setInt(index, paginationInfo.getNrRecords() + 1);

			rs = stmt.executeQuery();

			while (deliveryPointList.size() < paginationInfo.getNrRecords() && rs.next()) {
				index = 1;
				id = rs.getLong(index++);
				timestamp = rs.getTimestamp(index++).toLocalDateTime().toString();

				DeliveryPointInfoDTO deliveryPoint = new DeliveryPointInfoDTO();
				deliveryPoint.setCustomerNumber(rs.getLong(index++));
				deliveryPoint.setCode(rs.getString(index++));
				deliveryPoint.setDescription(rs.getString(index++));
				// "Y".equals gives false for null as well as for any other text.
				deliveryPoint.setActive("Y".equals(rs.getString(index++)));
				deliveryPoint.setStreet(rs.getString(index++));
				// The address comes from an outer join, so a delivery point without one gets null
				// text fields, and getInt turns a null HOUSENR into 0.
				deliveryPoint.setHouseNumber(rs.getInt(index++));
				deliveryPoint.setHouseNumberExtension(rs.getString(index++));
				deliveryPoint.setZipCode(rs.getString(index++));
				deliveryPoint.setCity(rs.getString(index));

				deliveryPointList.add(deliveryPoint);
			}

			hasNextPage = rs.next();

		} catch (SQLException ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// The cursor is the last row's ID only when the extra row showed a next page; otherwise it
		// is 0.
		return new PaginableList<>(deliveryPointList, hasNextPage ? id : 0, timestamp);
	}
}
