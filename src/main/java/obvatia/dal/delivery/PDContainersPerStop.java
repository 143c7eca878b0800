/*
 * Stores how many container stickers a distribution point has at a stop. create takes a new key
 * from getTableNextID and writes it into the object before binding. bindValues and read follow the
 * column order of COLUMNS. Two queries check CONTAINERSPERPNSTOP with the same stop and
 * distribution point filter. One lists the rows that have no link row at all. The other sums the
 * stickers of the rows that are linked to a given packing note.
 */
package obvatia.dal.delivery;

import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.ContainersPerStop;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for CONTAINERSPERSTOP: the container stickers counted for a distribution point at a stop
 * (STOP_ID, DISTRIBUTIONPOINT_ID, NUMBERSTICKERS). A row is linked to a packing note through CONTAINERSPERPNSTOP
 * (PDContainersPerPNStop), keyed by CONTAINERSPERSTOP_ID and PACKINGNOTE_ID.
 */
@Repository
public final class PDContainersPerStop extends PersistenceDelegate<ContainersPerStop> implements IPDContainersPerStop {

	/**
	 * These positions, 1 to 6, are the indexes read() uses.
	 */
	private static final String COLUMNS = "CPS.CONTAINERSPERSTOP_ID, CPS.STOP_ID, CPS.DISTRIBUTIONPOINT_ID, CPS.NUMBERSTICKERS, CPS.SYSTEMUSER_ID, CPS.TIMESTAMP";

	// the rows of the stop and distribution point (both bound)
	private static final String OF_STOP = "where CPS.STOP_ID = ? and CPS.DISTRIBUTIONPOINT_ID = ? ";

	public PDContainersPerStop() {
		CREATE = "insert into CONTAINERSPERSTOP (CONTAINERSPERSTOP_ID, STOP_ID, DISTRIBUTIONPOINT_ID, NUMBERSTICKERS, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(6) + ")";
		// The key is the sixth parameter, after the five that bindValues fills from index 1.
		STORE = "update CONTAINERSPERSTOP set STOP_ID = ?, DISTRIBUTIONPOINT_ID = ?, NUMBERSTICKERS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where CONTAINERSPERSTOP_ID = ?";
		LOAD = "select " + COLUMNS + " from CONTAINERSPERSTOP CPS where CPS.CONTAINERSPERSTOP_ID = ?";
		REMOVE = "delete from CONTAINERSPERSTOP where CONTAINERSPERSTOP_ID = ?";
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from CONTAINERSPERSTOP where CONTAINERSPERSTOP_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, ContainersPerStop po, long sysUserID) throws Exception {
		// The key is written into the object before binding, so the caller holds the new ID after
		// the insert.
		long id = getTableNextID(Transaction.getConnection(), "CONTAINERSPERSTOP");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ContainersPerStop po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means the ID has no row, which is reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Starting at 1 it binds stop, distribution point, stickers, user and the current time as 1 to
	 * 5 and returns 6. A stop or distribution point that is absent is stored as SQL NULL.
	 */
	private static int bindValues(PreparedStatement stmt, int index, ContainersPerStop po, long sysUserID) throws SQLException {
		if (po.getStop() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getStop().getID());
		if (po.getDistributionPoint() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else
			stmt.setLong(index++, po.getDistributionPoint().getID());
		// The sticker count is bound as a plain int and is never NULL.
		stmt.setInt(index++, po.getNumberStickers());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContainersPerStop po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static ContainersPerStop read(ResultSet rs, ContainersPerStop po) throws SQLException {
		po.setID(rs.getLong(1));
		long id = rs.getLong(2);
		// wasNull refers to the last column read, so it must follow each getLong directly. This is
		// why id is read again for column 3.
		po.setStop(rs.wasNull() ? null : new Stop(id));
		id = rs.getLong(3);
		po.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(id));
		// A NULL sticker count is read as 0.
		po.setNumberStickers(rs.getInt(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	/** The selection's property names as columns: stop, distribution point, number of stickers. */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("stop".equals(property))
			return "CPS.STOP_ID";
		if ("distributionPoint".equals(property))
			return "CPS.DISTRIBUTIONPOINT_ID";
		if ("numberStickers".equals(property))
			return "CPS.NUMBERSTICKERS";
		// Properties that are not mapped give null.
		return null;
	}

	@Override
	public ArrayList<ContainersPerStop> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		ArrayList<ContainersPerStop> al = new ArrayList<ContainersPerStop>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			String where = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CONTAINERSPERSTOP CPS"
					+ (where == null ? "" : " where " + where) + " order by CPS.CONTAINERSPERSTOP_ID");
			// Variables are bound only when a where clause was built.
			if (where != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new ContainersPerStop()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The stickers of the distribution point at the stop that no packing note holds yet. */
	@Override
	public List<ContainersPerStop> getContainersPerStopNotLinkedToPN(long stopID, long distributionPointID) throws ServerArchipelException {
		List<ContainersPerStop> list = new ArrayList<ContainersPerStop>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// OF_STOP ends in a space, so the added "and" joins it, and its two placeholders are
			// parameters 1 and 2. The not exists clause drops a row that is linked to any packing
			// note. For example, if rows 10 (linked) and 11 (unlinked) share the stop and
			// distribution point, only 11 is returned.
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from CONTAINERSPERSTOP CPS " + OF_STOP
					+ "and not exists (select 1 from CONTAINERSPERPNSTOP CPN where CPN.CONTAINERSPERSTOP_ID = CPS.CONTAINERSPERSTOP_ID) "
					+ "order by CPS.CONTAINERSPERSTOP_ID");
			stmt.setLong(1, stopID);
			stmt.setLong(2, distributionPointID);
			rs = stmt.executeQuery();
			while (rs.next())
				list.add(read(rs, new ContainersPerStop()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	/** The number of stickers of the distribution point at the stop that the packing note holds. */
	@Override
	public long getNumberOfColliLinkedToPN(long stopID, long distributionPointID, long packingNoteID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// 0 is kept as the result if the handler returns after an SQLException.
		long colli = 0;
		try {
			// An aggregate without group by returns one row, and coalesce turns the NULL sum over
			// no rows into 0. For example, linked rows with 3 and 5 stickers give 8, and no linked
			// rows give 0. The packing note ID is parameter 3, after the two from OF_STOP.
			stmt = Transaction.getConnection().prepareStatement("select coalesce(sum(CPS.NUMBERSTICKERS), 0) from CONTAINERSPERSTOP CPS " + OF_STOP
					+ "and exists (select 1 from CONTAINERSPERPNSTOP CPN where CPN.CONTAINERSPERSTOP_ID = CPS.CONTAINERSPERSTOP_ID "
					+ "and CPN.PACKINGNOTE_ID = ?)");
			stmt.setLong(1, stopID);
			stmt.setLong(2, distributionPointID);
			stmt.setLong(3, packingNoteID);
			rs = stmt.executeQuery();
			if (rs.next())
				colli = rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return colli;
	}
}
