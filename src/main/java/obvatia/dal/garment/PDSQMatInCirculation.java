/*
 * Reads mats in circulation from the status quo. getCurrentOrPreviousRecord sums the rows of one
 * distribution point, product, size and finishing method for a single week, using a statement
 * supplied by SQProcessHelper. getLinesToInvoiceForCustomer lists a customer's rows within a date
 * range. Both map rows through read, so the helper's statement must also return the twelve columns
 * in read's order.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.SQMatInCirculation;
import obvatia.bl.garment.StatusQuoHeader;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Reads the mats in circulation of the status quo (SQMATINCIRCULATION: STATUSQUOHEADER_ID,
 * DISTRIBUTIONPOINT_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QTYRENTED, QTYRENTSTOP,
 * QTYSAMPLE, INVOICELINESUBTYPE; the week is its status quo header's).
 */
@Repository
public final class PDSQMatInCirculation implements IPDSQMatInCirculation {

	/**
	 * The helper picks the statement by reference and by whether the previous record is wanted
	 * (!current). A null statement yields a null result. This method closes only the result set,
	 * not the helper's statement.
	 */
	@Override
	public SQMatInCirculation getCurrentOrPreviousRecord(SQProcessHelper helper, int year, int week, long distributionPointID, long productID,
			long sizeDefinitionID, long finishingMethodID, boolean current, long invoiceBusinessUnitID, List<?> sizesInvoicedPerCPFM,
			boolean firstWeekMonthlyInvoice, boolean reference, Date startDate, Date endDate) throws ServerArchipelException {
		PreparedStatement stmt = helper.getStatement(reference, !current);
		if (stmt == null) {
			return null;
		}
		// For the previous record in the first week of a monthly invoice, the year and week come
		// from startDate and replace the arguments.
		if (!current && firstWeekMonthlyInvoice && startDate != null) {
			year = ABSDateUtils.getYearNumberOfWeek(startDate);
			week = ABSDateUtils.getWeekNumber(startDate);
		}
		ResultSet rs = null;
		SQMatInCirculation sum = null;
		try {
			int i = 1;
			// There are eleven parameters in this order: point, product, size twice, finishing
			// method, business unit twice, year twice, week. The helper's SQL must match that
			// order. The business unit bound is the helper's, not the invoiceBusinessUnitID
			// argument.
			stmt.setLong(i++, distributionPointID);
			stmt.setLong(i++, productID);
			stmt.setLong(i++, sizeDefinitionID);
			stmt.setLong(i++, sizeDefinitionID);
			stmt.setLong(i++, finishingMethodID);
			long buID = helper.getInvoiceBusinessUnitID(reference, !current);
			stmt.setLong(i++, buID);
			stmt.setLong(i++, buID);
			stmt.setInt(i++, year);
			stmt.setInt(i++, year);
			stmt.setInt(i, week);
			rs = stmt.executeQuery();
			// Only one week is summed. The loop ends at the first row whose header year or week
			// differs from the first kept row, so the statement's row order decides which week
			// counts. A skipped row of another week also ends the loop, because this check runs
			// first.
			while (rs.next()) {
				SQMatInCirculation row = read(rs);
				if (sum != null && (sum.getStatusQuoHeader().getYear() != row.getStatusQuoHeader().getYear()
						|| sum.getStatusQuoHeader().getWeek() != row.getStatusQuoHeader().getWeek())) {
					break;
				}
				// With sizeDefinitionID -1 (every size), rows whose size is in
				// sizesInvoicedPerCPFM are left out. For example, with sizes 3 and 5 listed, rows
				// of sizes 3, 4 and 5 count only size 4. The list is searched for Long values.
				if (sizeDefinitionID == -1 && sizesInvoicedPerCPFM != null && sizesInvoicedPerCPFM.contains(Long.valueOf(row.getSizeDefinition().getID()))) {
					continue;
				}
				// The first kept row becomes the sum object itself, so its ID, header, point and
				// size stay the first row's. Only rented, rent-stop and sample quantities
				// accumulate: 4 and 6 rented give 10.
				if (sum == null) {
					sum = row;
				} else {
					sum.setQtyRented(sum.getQtyRented() + row.getQtyRented());
					sum.setQtyRentStop(sum.getQtyRentStop() + row.getQtyRentStop());
					sum.setQtySample(sum.getQtySample() + row.getQtySample());
				}
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs);
		}
		return sum;
	}

	@Override
	public ArrayList<SQMatInCirculation> getLinesToInvoiceForCustomer(long customerID, long invoiceBusinessUnitID, Date startDate, Date endDate)
			throws ServerArchipelException {
		// The customer is reached through distribution point and department. A business unit of -1
		// drops that filter. Dates are inclusive. The method returns an empty list when nothing
		// matches.
		ArrayList<SQMatInCirculation> lines = new ArrayList<SQMatInCirculation>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select SQM.SQMATINCIRCULATION_ID, SQM.STATUSQUOHEADER_ID, SQH.YEAR, SQH.WEEK, "
					+ "SQH.STATUSQUODATE, SQM.DISTRIBUTIONPOINT_ID, SQM.PRODUCT_ID, SQM.SIZEDEFINITION_ID, SQM.FINISHINGMETHOD_ID, SQM.QTYRENTED, "
					+ "SQM.QTYRENTSTOP, SQM.QTYSAMPLE from SQMATINCIRCULATION SQM join STATUSQUOHEADER SQH on SQH.STATUSQUOHEADER_ID = SQM.STATUSQUOHEADER_ID "
					+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = SQM.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
					+ "where D.CUSTOMER_ID = ? and (? = -1 or SQH.INVOICEBUSINESSUNIT_ID = ?) and SQH.STATUSQUODATE >= ? and SQH.STATUSQUODATE <= ? "
					+ "order by SQH.YEAR, SQH.WEEK, SQM.DISTRIBUTIONPOINT_ID");
			stmt.setLong(1, customerID);
			stmt.setLong(2, invoiceBusinessUnitID);
			stmt.setLong(3, invoiceBusinessUnitID);
			stmt.setDate(4, startDate);
			stmt.setDate(5, endDate);
			rs = stmt.executeQuery();
			while (rs.next()) {
				lines.add(read(rs));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	/**
	 * The column positions are fixed: 1 ID, 2-5 header ID, year, week and date, 6-9 point,
	 * product, size and finishing method, 10-12 rented, rent stop and sample. Every related object
	 * carries only its ID.
	 */
	private static SQMatInCirculation read(ResultSet rs) throws SQLException {
		SQMatInCirculation sqm = new SQMatInCirculation();
		sqm.setID(rs.getLong(1));
		StatusQuoHeader header = new StatusQuoHeader(rs.getLong(2));
		header.setYear(rs.getInt(3));
		header.setWeek(rs.getInt(4));
		header.setStatusQuoDate(rs.getDate(5));
		sqm.setStatusQuoHeader(header);
		DistributionPoint point = new DistributionPoint(rs.getLong(6));
		sqm.setDistributionPoint(point);
		sqm.setProduct(new Product(rs.getLong(7)));
		sqm.setSizeDefinition(new SizeDefinition(rs.getLong(8)));
		sqm.setFinishingMethod(new FinishingMethod(rs.getLong(9)));
		sqm.setQtyRented(rs.getLong(10));
		sqm.setQtyRentStop(rs.getLong(11));
		sqm.setQtySample(rs.getLong(12));
		return sqm;
	}
}
