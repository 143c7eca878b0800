/*
 * Finds the price of a label layout in effect on a date: the LABELLAYOUTPRICE row with the latest
 * start date not after that date, returned as a GenericPrice.
 */
package obvatia.dal.garment;

import obvatia.bl.customer.GenericPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.stereotype.Repository;

/**
 * The prices of the label layouts: LABELLAYOUTPRICE rows (LABELLAYOUT_ID, STARTDATE, PRICE).
 */
@Repository
public final class PDLabelLayoutPrice implements IPDLabelLayoutPrice {

	@Override
	public IPOPrice getActualPrice(long labelLayoutID, Date date) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Descending start date puts the price in effect first; on equal start dates the
			// higher LABELLAYOUTPRICE_ID wins, so only the first row is read.
			stmt = Transaction.getConnection().prepareStatement("select LABELLAYOUTPRICE_ID, STARTDATE, PRICE from LABELLAYOUTPRICE where LABELLAYOUT_ID = ? "
					+ "and STARTDATE <= ? order by STARTDATE desc, LABELLAYOUTPRICE_ID desc");
			stmt.setLong(1, labelLayoutID);
			stmt.setDate(2, date);
			rs = stmt.executeQuery();
			if (rs.next()) {
				GenericPrice price = new GenericPrice(rs.getLong(1));
				price.setStartDate(rs.getDate(2));
				price.setPrice(rs.getDouble(3));
				return price;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when no price starts on or before the date.
		return null;
	}
}
