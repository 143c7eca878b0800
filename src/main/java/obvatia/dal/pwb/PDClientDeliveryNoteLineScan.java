/*
 * Maps ClientDeliveryNoteLineScan objects to CLIENTDELIVERYNOTELINESCAN rows, each tying one
 * residential item to one delivery note line with a scan type and time. bind and read share one
 * column order for insert, update and every select, and getDBColumnByProperty lets selection
 * criteria name the scan's properties.
 */
package obvatia.dal.pwb;

import obvatia.bl.pwb.ClientDeliveryNoteLine;
import obvatia.bl.pwb.ClientDeliveryNoteLineScan;
import obvatia.bl.pwb.UniqueResidentialItem;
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
 * Persistence delegate for CLIENTDELIVERYNOTELINESCAN rows: a residential item scanned on a line of a client's delivery note,
 * with the type of the scan and its time.
 */
@Repository
public final class PDClientDeliveryNoteLineScan extends PersistenceDelegate<ClientDeliveryNoteLineScan> implements IPDClientDeliveryNoteLineScan {

	/**
	 * read takes these by position, 1 as the ID through 7 as the timestamp.
	 */
	private static final String COLUMNS = "CDNLS.CLIENTDELIVERYNOTELINESCAN_ID, CDNLS.CLIENTDELIVERYNOTELINE_ID, CDNLS.UNIQUERESIDENTIALITEM_ID, CDNLS.SCANTYPE, CDNLS.SCANTIMESTAMP, CDNLS.SYSTEMUSER_ID, CDNLS.TIMESTAMP";
	private static final String FROM = " from CLIENTDELIVERYNOTELINESCAN CDNLS";

	public PDClientDeliveryNoteLineScan() {

		// Seven placeholders: the ID, then bind's six columns in this order.
		CREATE = "insert into CLIENTDELIVERYNOTELINESCAN (CLIENTDELIVERYNOTELINESCAN_ID, CLIENTDELIVERYNOTELINE_ID, UNIQUERESIDENTIALITEM_ID, SCANTYPE, SCANTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		// bind fills parameters 1 to 6 and returns 7, which is the ID in the where clause.
		STORE = "update CLIENTDELIVERYNOTELINESCAN set CLIENTDELIVERYNOTELINE_ID = ?, UNIQUERESIDENTIALITEM_ID = ?, SCANTYPE = ?, SCANTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CLIENTDELIVERYNOTELINESCAN_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where CDNLS.CLIENTDELIVERYNOTELINESCAN_ID = ?";
		REMOVE = "delete from CLIENTDELIVERYNOTELINESCAN where CLIENTDELIVERYNOTELINESCAN_ID = ?";
	}

	/**
	 * Maps criteria names to columns under the CDNLS alias; system user, timestamp and unknown
	 * names throw IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "CDNLS.CLIENTDELIVERYNOTELINESCAN_ID";
		if ("clientDeliveryNoteLine".equals(property))
			return "CDNLS.CLIENTDELIVERYNOTELINE_ID";
		if ("uniqueResidentialItem".equals(property))
			return "CDNLS.UNIQUERESIDENTIALITEM_ID";
		if ("scanType".equals(property))
			return "CDNLS.SCANTYPE";
		if ("scanTimestamp".equals(property))
			return "CDNLS.SCANTIMESTAMP";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * The scan time comes from the object while the row timestamp is always the current time, so
	 * the two can differ.
	 */
	private static int bind(PreparedStatement stmt, int index, ClientDeliveryNoteLineScan po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getClientDeliveryNoteLine()));
		stmt.setObject(index++, nullableID(po.getUniqueResidentialItem()));
		stmt.setInt(index++, po.getScanType());
		stmt.setTimestamp(index++, po.getScanTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, ClientDeliveryNoteLineScan po, long sysUserID) throws Exception {
		// The ID is set on the object only after the insert.
		long id = getTableNextID(Transaction.getConnection(), "CLIENTDELIVERYNOTELINESCAN");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, ClientDeliveryNoteLineScan po, long sysUserID) throws Exception {
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		// No updated row raises a SQLException with the NO_DATA_FOUND code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static ClientDeliveryNoteLineScan read(ResultSet rs, ClientDeliveryNoteLineScan po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		// Line and item are references built from the stored IDs, not loaded objects.
		po.setClientDeliveryNoteLine(ref(rs.getLong(index++), ClientDeliveryNoteLine::new));
		po.setUniqueResidentialItem(ref(rs.getLong(index++), UniqueResidentialItem::new));
		po.setScanType(rs.getInt(index++));
		po.setScanTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static ClientDeliveryNoteLineScan read(ResultSet rs) throws SQLException {
		return read(rs, new ClientDeliveryNoteLineScan());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ClientDeliveryNoteLineScan po) throws Exception {
		loadRow(stmt, po, PDClientDeliveryNoteLineScan::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Scans come grouped by line and, within a line, in scan time order.
		return queryCriteria("select " + COLUMNS + FROM, sc, "CDNLS.CLIENTDELIVERYNOTELINE_ID, CDNLS.SCANTIMESTAMP", PDClientDeliveryNoteLineScan::read);
	}

	/** The item's last scan on a delivery note line; null when it has none. */
	@Override
	public ClientDeliveryNoteLineScan getClientDeliveryNoteLineScan(long uniqueResidentialItemID) throws ServerArchipelException {
		// Last here means highest scan ID, not latest scan time; the two differ when scans were
		// written out of time order.
		return queryOne("select " + COLUMNS + FROM + " where CDNLS.UNIQUERESIDENTIALITEM_ID = ? order by CDNLS.CLIENTDELIVERYNOTELINESCAN_ID desc",
				PDClientDeliveryNoteLineScan::read, uniqueResidentialItemID);
	}

}
