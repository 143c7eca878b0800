/*
 * Builds, for one customer, the list of active delivery schemes with the days each one visits. The
 * days can be narrowed to those with a given type of merchandise and to those a department
 * delivers on. The SQL is assembled from optional clauses and the parameters are bound in the same
 * order. The rows, sorted by scheme, are then folded into one object per scheme.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.CustomerDeliverySchemePerWeek;
import obvatia.bl.customer.Day;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Reads the visit days of a customer: CUSTOMERDELIVERYSCHEME (a row per customer, delivery scheme and day, ACTIVE 'Y')
 * with the scheme's FREQUENCY and OFFSETWEEK from DELIVERYSCHEME, the type of merchandise of the day from
 * CUSTOMERDELIVERYDAY (TYPEOFMERCHADISE, as PDCustomerRest joins them) and the days of a department from DELIVERYDAY
 * (as PDStandardDelivery reads them).
 */
@Repository
public final class PDCustomerVisitDays implements IPDCustomerVisitDays {

	@Override
	public ArrayList<CustomerDeliverySchemePerWeek> getVisitDaysPerScheme(long customerID, long departmentID, int typeOfMerchandise)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerDeliverySchemePerWeek> schemes = new ArrayList<CustomerDeliverySchemePerWeek>();
		String sql = "select DS.DELIVERYSCHEME_ID, DS.FREQUENCY, DS.OFFSETWEEK, DAY.DAY_ID, DAY.DAYNUMBER "
				+ "from CUSTOMERDELIVERYSCHEME CDS join DELIVERYSCHEME DS on CDS.DELIVERYSCHEME_ID = DS.DELIVERYSCHEME_ID "
				+ "join DAY on DAY.DAY_ID = CDS.DAY_ID "
				+ "where CDS.CUSTOMER_ID = ? and CDS.ACTIVE = 'Y' ";
		// A type of 0 or less adds no filter. Otherwise only the days on which the customer has
		// that type of merchandise are kept.
		if (typeOfMerchandise > 0) {
			sql += "and exists (select CDD.DAY_ID from CUSTOMERDELIVERYDAY CDD where CDD.CUSTOMER_ID = CDS.CUSTOMER_ID "
					+ "and CDD.DAY_ID = CDS.DAY_ID and CDD.TYPEOFMERCHADISE = ?) ";
		}
		// A department ID of 0 or less adds no filter. Otherwise only days on the department's
		// DELIVERYDAY rows are kept.
		if (departmentID > 0) {
			sql += "and exists (select DD.DAY_ID from DELIVERYDAY DD where DD.DEPARTMENT_ID = ? and DD.DAY_ID = CDS.DAY_ID) ";
		}
		sql += "order by DS.DELIVERYSCHEME_ID, DAY.DAYNUMBER";
		try {
			stmt = con.prepareStatement(sql);
			// Parameters follow clause order: customer, then type, then department, each only when
			// its clause was added.
			int index = 1;
			stmt.setLong(index++, customerID);
			if (typeOfMerchandise > 0) {
				stmt.setInt(index++, typeOfMerchandise);
			}
			if (departmentID > 0) {
				stmt.setLong(index++, departmentID);
			}
			rs = stmt.executeQuery();
			CustomerDeliverySchemePerWeek scheme = null;
			while (rs.next()) {
				long schemeID = rs.getLong(1);
				// Rows come sorted by scheme ID, so a new object starts whenever the ID changes.
				// Example: rows (scheme 3, Monday), (3, Thursday) and (7, Tuesday) give two
				// schemes, the first with two days. No rows give an empty list.
				if (scheme == null || scheme.getID() != schemeID) {
					scheme = new CustomerDeliverySchemePerWeek(schemeID);
					scheme.setFrequency(rs.getInt(2));
					scheme.setOffsetWeek(rs.getInt(3));
					scheme.setAllDays(new ArrayList<Day>());
					schemes.add(scheme);
				}
				Day day = new Day(rs.getLong(4));
				day.setDayNumber(rs.getByte(5));
				scheme.getAllDays().add(day);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return schemes;
	}
}
