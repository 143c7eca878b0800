package obvatia.dal.garment;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads the interface codes of the label layouts per print engine (LABELLAYOUTENGINE: LABELLAYOUT_ID,
 * LABELPRINTENGINE_ID, BUSINESSUNIT_ID, INTERFACECODE): the code that a label printer of the engine
 * knows the layout by, for one business unit or, with no business unit, for all of them. Also the
 * customer of an OR pack (through its distribution point's department) and the delivery label
 * layout of the customer's product list (PRODUCTLISTPERCUSTOMER.DELIVERYLABELLAYOUT_ID).
 */
@Repository
public final class PDLabelLayoutEngine implements IPDLabelLayoutEngine {

	/** The row of the business unit wins over the row without a business unit. */
	@Override
	public String getInterfaceCode(long labelLayoutID, long businessUnitID, long labelPrintEngineID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String interfaceCode = null;
		try {
			// The row of the business unit sorts before the one without, and only the first row is
			// read. With several rows without a business unit, the one returned is not fixed.
			stmt = con.prepareStatement("select INTERFACECODE from LABELLAYOUTENGINE where LABELLAYOUT_ID = ? and LABELPRINTENGINE_ID = ?"
					+ " and (BUSINESSUNIT_ID = ? or BUSINESSUNIT_ID is null) order by case when BUSINESSUNIT_ID is null then 1 else 0 end");
			stmt.setLong(1, labelLayoutID);
			stmt.setLong(2, labelPrintEngineID);
			stmt.setLong(3, businessUnitID);
			rs = stmt.executeQuery();
			if (rs.next())
				interfaceCode = rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return interfaceCode;
	}

	/** A layout without a row for the engine has no entry; the row without a business unit wins. */
	@Override
	public Map<Long, String> getInterfaceCodeForLabelLayouts(List<Long> labelLayoutIDs, long labelPrintEngineID) throws ServerArchipelException {
		Map<Long, String> interfaceCodes = new HashMap<Long, String>();
		// With no IDs there is no query and the map is empty.
		if (labelLayoutIDs == null || labelLayoutIDs.isEmpty())
			return interfaceCodes;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// No business unit condition: all rows of the engine for the layouts. Rows with a
			// business unit come first by ascending ID, the one without last.
			stmt = con.prepareStatement("select LABELLAYOUT_ID, INTERFACECODE from LABELLAYOUTENGINE where LABELPRINTENGINE_ID = ? and "
					+ PersistenceDelegate.getEquivalentINStatement("LABELLAYOUT_ID", labelLayoutIDs, true)
					+ " order by case when BUSINESSUNIT_ID is null then 1 else 0 end, BUSINESSUNIT_ID");
			// One value per ID in list order follows the engine's value.
			int index = 1;
			stmt.setLong(index++, labelPrintEngineID);
			for (Long labelLayoutID : labelLayoutIDs)
				stmt.setLong(index++, labelLayoutID);
			rs = stmt.executeQuery();
			while (rs.next())
				interfaceCodes.put(rs.getLong(1), rs.getString(2));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return interfaceCodes;
	}

	/** The customer of the department of the unique item's distribution point; -1 when it has none. */
	@Override
	public long getORSCustomer(UniqueItemPool uniqueItem) throws ServerArchipelException {
		return selectID("select D.CUSTOMER_ID from UNIQUEITEM UI join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = UI.DISTRIBUTIONPOINT_ID"
				+ " join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where UI.UNIQUEITEM_ID = ?", uniqueItem.getID());
	}

	/**
	 * The delivery label layout of the product list; -1 when there is no such list or it has none.
	 */
	@Override
	public long getORSLabelLayoutID(UniqueItemPool uniqueItem, ProductListPerCustomer plpc) throws ServerArchipelException {
		return selectID("select DELIVERYLABELLAYOUT_ID from PRODUCTLISTPERCUSTOMER where PRODUCTLISTPERCUSTOMER_ID = ?", plpc.getID());
	}

	// the ID in the first column of the statement's first row; -1 when there is no row or the ID is null
	private static long selectID(String sql, long parameter) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long id = -1;
		try {
			stmt = con.prepareStatement(sql);
			stmt.setLong(1, parameter);
			rs = stmt.executeQuery();
			if (rs.next()) {
				id = rs.getLong(1);
				// getLong gives 0 for NULL, so wasNull tells a missing ID apart and maps it to -1.
				if (rs.wasNull())
					id = -1;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return id;
	}
}
