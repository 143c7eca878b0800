/*
 * Keeps the links between unique items and sterilization runs, with the workstation, system user
 * and time of each link. create and store bind a link's workstation through setWorkstation and
 * stamp it with the current user and server time. loadInfo and getCollection turn rows back into
 * objects through read. storeIDCodePerSterilizationRun turns a scanned code into a new link. The
 * count and disconnect methods filter on the item's product, size and finishing method by joining
 * UNIQUEITEM.
 */
package obvatia.dal.ors;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.ors.UniqueItemsPerSterilizationRun;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the items scanned for the sterilization runs (UNIQUEITEMSPERSTERILIZATIONRUN: the run,
 * the item, the workstation that scanned it); an object's ID is its item's.
 */
@Repository
public final class PDUniqueItemsPerSterilizationRun extends PersistenceDelegate<UniqueItemsPerSterilizationRun> implements IPDUniqueItemsPerSterilizationRun {

	/**
	 * The column order here is the order read expects. LOAD and getCollection both append their
	 * where clauses to it.
	 */
	private static final String SELECT = "select UNIQUEITEM_ID, STERILIZATIONRUN_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP from UNIQUEITEMSPERSTERILIZATIONRUN ";

	public PDUniqueItemsPerSterilizationRun() {
		CREATE = "insert into UNIQUEITEMSPERSTERILIZATIONRUN (UNIQUEITEM_ID, STERILIZATIONRUN_ID, WORKSTATION_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(5) + ")";
		// Only the workstation, user and time change. The key pair of item and run is bound last,
		// as parameters 4 and 5, matching the order in store.
		STORE = "update UNIQUEITEMSPERSTERILIZATIONRUN set WORKSTATION_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where UNIQUEITEM_ID = ? and STERILIZATIONRUN_ID = ?";
		// LOAD and REMOVE key on the item alone. For an item linked to several runs, loadInfo
		// reads only the first row returned and REMOVE deletes every link of that item.
		LOAD = SELECT + "where UNIQUEITEM_ID = ?";
		REMOVE = "delete from UNIQUEITEMSPERSTERILIZATIONRUN where UNIQUEITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property) || "uniqueItem".equals(property)) return "UNIQUEITEM_ID";
		if ("sterilizationRun".equals(property)) return "STERILIZATIONRUN_ID";
		// Properties other than id, uniqueItem and sterilizationRun have no column here.
		return null;
	}

	@Override
	public long create(PreparedStatement stmt, UniqueItemsPerSterilizationRun uisr, long sysUserID) throws Exception {
		stmt.setLong(1, uisr.getID());
		stmt.setLong(2, uisr.getSterilizationRun().getID());
		setWorkstation(stmt, 3, uisr);
		stmt.setLong(4, sysUserID);
		// The time stored is the server clock at insert, not a value taken from the object.
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// No key is generated: the returned ID is the item's own.
		return uisr.getID();
	}

	@Override
	public void store(PreparedStatement stmt, UniqueItemsPerSterilizationRun uisr, long sysUserID) throws Exception {
		setWorkstation(stmt, 1, uisr);
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, uisr.getID());
		stmt.setLong(5, uisr.getSterilizationRun().getID());
		// Zero updated rows means no link exists for this item and run, which is reported as
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static void setWorkstation(PreparedStatement stmt, int index, UniqueItemsPerSterilizationRun uisr) throws SQLException {
		// A missing workstation is written as SQL NULL, and read maps that NULL back to null.
		if (uisr.getWorkstation() == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, uisr.getWorkstation().getID());
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UniqueItemsPerSterilizationRun uisr) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, uisr.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, uisr);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static UniqueItemsPerSterilizationRun read(ResultSet rs, UniqueItemsPerSterilizationRun uisr) throws SQLException {
		uisr.setID(rs.getLong(1));
		// The unique item is rebuilt from the row's ID alone.
		uisr.setUniqueItem(new UniqueItem(uisr.getID()));
		uisr.setSterilizationRun(new SterilizationRun(rs.getLong(2)));
		long workstationID = rs.getLong(3);
		// wasNull must be checked straight after getLong(3), because getLong returns 0 for a NULL
		// column.
		uisr.setWorkstation(rs.wasNull() ? null : new Workstation(workstationID));
		uisr.setSystemUserID(rs.getLong(4));
		uisr.setTimestamp(rs.getTimestamp(5));
		return uisr;
	}

	@Override
	public ArrayList<UniqueItemsPerSterilizationRun> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<UniqueItemsPerSterilizationRun> al = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String sqlWhere = getSQLWhere(sc);
			// Ordering by run, then item, keeps each run's items together.
			stmt = Transaction.getConnection().prepareStatement(SELECT + (sqlWhere == null ? "" : "where " + sqlWhere) + " order by STERILIZATIONRUN_ID, UNIQUEITEM_ID");
			// Variables are bound only when the criteria produced a where clause.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new UniqueItemsPerSterilizationRun()));
			}
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public UniqueItemsPerSterilizationRun storeIDCodePerSterilizationRun(String idCode, SterilizationRun sr, Workstation ws) throws ServerArchipelException {
		long uniqueItemID = -1;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A code matches either the primary or the secondary ID. Ordering by ID makes the
			// lowest match win: a code shared by items 17 and 42 links item 17.
			stmt = Transaction.getConnection().prepareStatement("select UNIQUEITEM_ID from UNIQUEITEM where PRIMARYID = ? or SECONDARYID = ? order by UNIQUEITEM_ID");
			stmt.setString(1, idCode);
			stmt.setString(2, idCode);
			rs = stmt.executeQuery();
			if (rs.next()) {
				uniqueItemID = rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// When no item matches, the ID stays -1, so the method returns null and inserts nothing.
		if (uniqueItemID <= 0) {
			return null;
		}
		UniqueItemsPerSterilizationRun uisr = new UniqueItemsPerSterilizationRun(uniqueItemID);
		uisr.setUniqueItem(new UniqueItem(uniqueItemID));
		uisr.setSterilizationRun(sr);
		uisr.setWorkstation(ws);
		create(uisr);
		return uisr;
	}

	@Override
	public int getQtyIDCodesPerSterilizationRun(SterilizationRun sr, long productID, long sizeID, long fmID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select count(*) from UNIQUEITEMSPERSTERILIZATIONRUN UISR join UNIQUEITEM UI "
					+ "on UI.UNIQUEITEM_ID = UISR.UNIQUEITEM_ID where UISR.STERILIZATIONRUN_ID = ? and UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ? "
					+ "and UI.FINISHINGMETHOD_ID = ?");
			stmt.setLong(1, sr.getID());
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeID);
			stmt.setLong(4, fmID);
			rs = stmt.executeQuery();
			// count(*) always yields one row; the 0 fallback only covers an empty result.
			return rs.next() ? rs.getInt(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This 0 is returned only when the handler returns instead of throwing.
			return 0;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public void disconnectUniqueItem(long sterilizationRunID, long uniqueItemID, long productID, long sizeID, long fmID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// The subquery limits the delete to an item with the given product, size and finishing
			// method. Any other item is left linked, and no error is raised.
			stmt = Transaction.getConnection().prepareStatement("delete from UNIQUEITEMSPERSTERILIZATIONRUN where STERILIZATIONRUN_ID = ? and UNIQUEITEM_ID = ? "
					+ "and UNIQUEITEM_ID in (select UI.UNIQUEITEM_ID from UNIQUEITEM UI where UI.PRODUCT_ID = ? and UI.SIZEDEFINITION_ID = ? and UI.FINISHINGMETHOD_ID = ?)");
			stmt.setLong(1, sterilizationRunID);
			stmt.setLong(2, uniqueItemID);
			stmt.setLong(3, productID);
			stmt.setLong(4, sizeID);
			stmt.setLong(5, fmID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
