/*
 * Maps BatchColor objects, a code with a sequence number, to the BATCHCOLOR table and back. The
 * constructor's SQL, bind and read follow one column order: ID, code, sequence number, system
 * user, timestamp. Besides the load and collection queries, getNextBatchColor reads every color in
 * sequence order and walks them as a ring.
 */
package obvatia.dal.pwb;

import obvatia.bl.pwb.BatchColor;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for BATCHCOLOR rows: the colors that batches take in turn, in their sequence.
 */
@Repository
public final class PDBatchColor extends PersistenceDelegate<BatchColor> implements IPDBatchColor {

	private static final String COLUMNS = "BC.BATCHCOLOR_ID, BC.CODE, BC.SEQUENCENUMBER, BC.SYSTEMUSER_ID, BC.TIMESTAMP";
	private static final String FROM = " from BATCHCOLOR BC";

	public PDBatchColor() {

		CREATE = "insert into BATCHCOLOR (BATCHCOLOR_ID, CODE, SEQUENCENUMBER, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		STORE = "update BATCHCOLOR set CODE = ?, SEQUENCENUMBER = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where BATCHCOLOR_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where BC.BATCHCOLOR_ID = ?";
		REMOVE = "delete from BATCHCOLOR where BATCHCOLOR_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "BC.BATCHCOLOR_ID";
		if ("code".equals(property))
			return "BC.CODE";
		if ("sequenceNumber".equals(property))
			return "BC.SEQUENCENUMBER";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Writes the four non-key values from index on and returns the next index. create starts at 2
	 * after the ID; store starts at 1 and binds BATCHCOLOR_ID at the returned 5.
	 */
	private static int bind(PreparedStatement stmt, int index, BatchColor po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setInt(index++, po.getSequenceNumber());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, BatchColor po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "BATCHCOLOR");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, BatchColor po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row means the ID does not exist, reported as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static BatchColor read(ResultSet rs, BatchColor po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setSequenceNumber(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static BatchColor read(ResultSet rs) throws SQLException {
		return read(rs, new BatchColor());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, BatchColor po) throws Exception {
		loadRow(stmt, po, PDBatchColor::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return queryCriteria("select " + COLUMNS + FROM, sc, "BC.SEQUENCENUMBER, BC.BATCHCOLOR_ID", PDBatchColor::read);
	}

	/** The color after the current one in the sequence: the first after the last, and without a current one; null when there is none. */
	@Override
	public BatchColor getNextBatchColor(BatchColor currentColor) throws ServerArchipelException {
		// Every color is read on each call. BATCHCOLOR_ID breaks ties between equal sequence
		// numbers, so the ring order stays the same from call to call.
		ArrayList<BatchColor> colors = queryList("select " + COLUMNS + FROM + " order by BC.SEQUENCENUMBER, BC.BATCHCOLOR_ID", PDBatchColor::read);
		if (colors.isEmpty())
			return null;
		// Matching is by ID, so a BatchColor loaded elsewhere still matches. Example: IDs 7, 3, 9
		// in order; current 3 sits at i = 1 and gives (1 + 1) % 3 = 2, color 9; current 9 gives 3
		// % 3 = 0, wrapping to color 7.
		for (int i = 0; currentColor != null && i < colors.size(); i++)
			if (colors.get(i).getID() == currentColor.getID())
				return colors.get((i + 1) % colors.size());
		// Reached with a null current color, or one whose ID is not among the rows read.
		return colors.get(0);
	}

}
