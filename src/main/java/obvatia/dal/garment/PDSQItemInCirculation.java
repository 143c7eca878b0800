/*
 * Reads a customer's status-quo quantities for one product, size and finishing method, summed per
 * year and week, and returns those weeks with their grand total. getRealQtyInCirculationPerPLPC
 * calls getAllRealQtyInCirculationPerPLPC and keeps only the total. Both run on the connection of
 * the current Transaction.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.SQItemInCirculation;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * The status quo of the items in circulation: SQITEMINCIRCULATION rows (QTYRENTEDPERPIECE,
 * BEYONDLIFETIMECIRC) of a customer, product, size, finishing method and distribution point per
 * status quo header (STATUSQUOHEADER: YEAR, WEEK, STATUSQUODATE).
 */
@Repository
public final class PDSQItemInCirculation implements IPDSQItemInCirculation {

	/**
	 * Returns only the total taken from index 0 of the pair. When no week matches the filters it
	 * returns -999, which differs from a real total of 0.
	 */
	@Override
	public int getRealQtyInCirculationPerPLPC(ProductListPerCustomer plpc, Date startDate, Date endDate, long distributionPointID)
			throws ServerArchipelException {
		ArrayList<Object> all = getAllRealQtyInCirculationPerPLPC(plpc, startDate, endDate, distributionPointID);
		return all == null ? -999 : (Integer) all.get(0);
	}

	@Override
	public ArrayList<Object> getAllRealQtyInCirculationPerPLPC(ProductListPerCustomer plpc, Date startDate, Date endDate, long distributionPointID)
			throws ServerArchipelException {
		ArrayList<SQItemInCirculation> weeks = new ArrayList<SQItemInCirculation>();
		int total = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The first column packs year and week into one int, Y*100+W, so week 7 of year Y
			// becomes Y*100+7. A distribution point of -1 turns off the point filter through "? =
			// -1 or". Both date bounds are inclusive on STATUSQUODATE.
			stmt = Transaction.getConnection().prepareStatement("select SQH.YEAR * 100 + SQH.WEEK, sum(SQI.QTYRENTEDPERPIECE), sum(SQI.BEYONDLIFETIMECIRC) "
					+ "from SQITEMINCIRCULATION SQI join STATUSQUOHEADER SQH on SQH.STATUSQUOHEADER_ID = SQI.STATUSQUOHEADER_ID where SQI.CUSTOMER_LINK_ID = ? "
					+ "and SQI.PRODUCT_LINK_ID = ? and SQI.SIZEDEFINITION_LINK_ID = ? and SQI.FINISHINGMETHOD_ID = ? and (? = -1 or SQI.DISTRIBUTIONPOINT_ID = ?) "
					+ "and SQH.STATUSQUODATE >= ? and SQH.STATUSQUODATE <= ? group by SQH.YEAR, SQH.WEEK order by SQH.YEAR, SQH.WEEK");
			int i = 1;
			stmt.setLong(i++, plpc.getCustomerID());
			stmt.setLong(i++, plpc.getProduct().getID());
			stmt.setLong(i++, plpc.getSizeDefinition().getID());
			stmt.setLong(i++, plpc.getFinishingMethod().getID());
			// The same ID fills both placeholders of the "? = -1 or DISTRIBUTIONPOINT_ID = ?"
			// test, so the bind order must stay as it is.
			stmt.setLong(i++, distributionPointID);
			stmt.setLong(i++, distributionPointID);
			stmt.setDate(i++, startDate);
			stmt.setDate(i, endDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SQItemInCirculation week = new SQItemInCirculation();
				week.setYearWeek(rs.getInt(1));
				week.setQtyRentedPerPiece(rs.getLong(2));
				week.setBeyondLifeTimeCirc(rs.getLong(3));
				// The total adds both counts of every week. For example, weeks of (10 rented, 2
				// beyond lifetime) and (5, 0) give 17. Each long sum is narrowed into the int
				// total by the compound assignment.
				total += week.getQtyRentedPerPiece() + week.getBeyondLifeTimeCirc();
				weeks.add(week);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// When no row matched, the method returns null rather than an empty pair, and
		// getRealQtyInCirculationPerPLPC turns that null into -999.
		if (weeks.isEmpty()) {
			return null;
		}
		// The list is mixed: index 0 holds the Integer total and index 1 holds the weeks in
		// year-week order. Callers read it by position and cast.
		ArrayList<Object> all = new ArrayList<Object>();
		all.add(Integer.valueOf(total));
		all.add(weeks);
		return all;
	}
}
