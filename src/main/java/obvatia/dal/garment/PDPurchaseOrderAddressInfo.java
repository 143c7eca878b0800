/*
 * Maps PURCHASEORDERADDRESSINFO rows, one per purchase order header, to PurchaseOrderAddressInfo
 * objects and back. The row's key is PURCHASEORDERHEADER_ID, and no ID is generated: create stores
 * the row under the ID the object already holds. Besides the four usual statements, the
 * constructor sets LOCK_AND_GET_UPD_INFO, which reads the row's user and timestamp while locking
 * it with "for update". getCollection selects only IDs and then fills each object through
 * loadInfo.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PurchaseOrderAddressInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PURCHASEORDERADDRESSINFO rows: the address of a purchase order, keyed by
 * the ID of its header (which PDPurchaseOrderHeader gives the address info before creating it).
 */
@Repository
public final class PDPurchaseOrderAddressInfo extends PersistenceDelegate<PurchaseOrderAddressInfo> implements IPDPurchaseOrderAddressInfo {

	public PDPurchaseOrderAddressInfo() {
		// Seven placeholders, with the header ID first.
		CREATE = "insert into PURCHASEORDERADDRESSINFO (PURCHASEORDERHEADER_ID, NAME, STREET, ZIPCODE, CITY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = "select NAME, STREET, ZIPCODE, CITY, SYSTEMUSER_ID, TIMESTAMP from PURCHASEORDERADDRESSINFO where PURCHASEORDERHEADER_ID = ?";
		// The header ID is the seventh placeholder, bound after the six values.
		STORE = "update PURCHASEORDERADDRESSINFO set NAME = ?, STREET = ?, ZIPCODE = ?, CITY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PURCHASEORDERHEADER_ID = ?";
		REMOVE = "delete from PURCHASEORDERADDRESSINFO where PURCHASEORDERHEADER_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from PURCHASEORDERADDRESSINFO where PURCHASEORDERHEADER_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, PurchaseOrderAddressInfo po, long sysUserID) throws Exception {
		// The object's ID must already be the header's ID; it is stored as it is and returned.
		StatementHelper.bind(stmt, 1, po.getID(), po.getName(), po.getStreet(), po.getZipCode(), po.getCity(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PurchaseOrderAddressInfo po, long sysUserID) throws Exception {
		StatementHelper.bind(stmt, 1, po.getName(), po.getStreet(), po.getZipCode(), po.getCity(), sysUserID, StatementHelper.now(), po.getID());
		// Zero rows updated means that header has no address info, and that is reported as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PurchaseOrderAddressInfo po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// No row for the header gives NO_DATA_FOUND; otherwise LOAD's six columns are copied
			// in their order.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			po.setName(rs.getString(1));
			po.setStreet(rs.getString(2));
			po.setZipCode(rs.getString(3));
			po.setCity(rs.getString(4));
			po.setSystemUserID(rs.getLong(5));
			po.setTimestamp(rs.getTimestamp(6));
		} finally {
			DbUtils.close(rs);
		}
	}

	/** The address infos of the purchase orders matching the criteria, each loaded by its ID. */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<PurchaseOrderAddressInfo> list = new ArrayList<PurchaseOrderAddressInfo>();
		String sqlWhere = getSQLWhere(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only the IDs are selected here; the other columns are filled by the loadInfo calls
			// below.
			stmt = obvatia.dal.Transaction.getConnection().prepareStatement("select PURCHASEORDERHEADER_ID from PURCHASEORDERADDRESSINFO"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by PURCHASEORDERHEADER_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(new PurchaseOrderAddressInfo(rs.getLong(1)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Each ID then gets its own loadInfo call, made after the ID query's result set and
		// statement are closed; n matching rows mean n more calls.
		for (PurchaseOrderAddressInfo info : list)
			loadInfo(info);
		return list;
	}
}
