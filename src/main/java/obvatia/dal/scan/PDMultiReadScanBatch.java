package obvatia.dal.scan;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.MultiReadScanBatch;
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
 * Persistence delegate for MULTIREADSCANBATCH rows: a batch of ID codes read at once (RFID) by a workstation of a business unit
 * (its contents: MULTIREADSCANBATCHCONTENTS), and its processing: as a count, as sent to the laundry or as received from it.
 */
@Repository
public final class PDMultiReadScanBatch extends PersistenceDelegate<MultiReadScanBatch> implements IPDMultiReadScanBatch {

	/**
	 * read takes these columns by position, so a new column goes here and into read at the same
	 * place.
	 */
	private static final String COLUMNS = "MRSB.MULTIREADSCANBATCH_ID, MRSB.BUSINESSUNIT_ID, MRSB.WORKSTATION_ID, MRSB.TRANSACTIONTYPE, MRSB.PROCESSEDTIMESTAMP, MRSB.SYSTEMUSER_ID, MRSB.TIMESTAMP";
	private static final String FROM = " from MULTIREADSCANBATCH MRSB";

	public PDMultiReadScanBatch() {

		// CREATE lists the columns in the order bind fills them after the ID, and STORE's set list
		// keeps that order ahead of the ID. The three must change together.
		CREATE = "insert into MULTIREADSCANBATCH (MULTIREADSCANBATCH_ID, BUSINESSUNIT_ID, WORKSTATION_ID, TRANSACTIONTYPE, PROCESSEDTIMESTAMP, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		STORE = "update MULTIREADSCANBATCH set BUSINESSUNIT_ID = ?, WORKSTATION_ID = ?, TRANSACTIONTYPE = ?, PROCESSEDTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ?";
		LOAD = "select " + COLUMNS + FROM + " where MRSB.MULTIREADSCANBATCH_ID = ?";
		REMOVE = "delete from MULTIREADSCANBATCH where MULTIREADSCANBATCH_ID = ?";
	}

	/** The batch's contents go with it. */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException {
		// This runs before the batch row's own delete, so no contents are left naming a removed
		// batch. A batch without contents deletes nothing here and is still removed.
		executeSql("delete from MULTIREADSCANBATCHCONTENTS where MULTIREADSCANBATCH_ID = ?", id);
	}

	/**
	 * Only these properties may appear in selection criteria. Any other one, the user and
	 * timestamp columns among them, throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property))
			return "MRSB.MULTIREADSCANBATCH_ID";
		if ("businessUnit".equals(property))
			return "MRSB.BUSINESSUNIT_ID";
		if ("workstation".equals(property))
			return "MRSB.WORKSTATION_ID";
		if ("transactionType".equals(property))
			return "MRSB.TRANSACTIONTYPE";
		if ("processedTimestamp".equals(property))
			return "MRSB.PROCESSEDTIMESTAMP";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Binds the six columns after the ID, starting at index, and returns the next free index: from
	 * 1 it fills 1 to 6 and returns 7. The timestamp is always the time of the call, never the
	 * object's own.
	 */
	private static int bind(PreparedStatement stmt, int index, MultiReadScanBatch po, long sysUserID) throws SQLException {
		stmt.setObject(index++, nullableID(po.getBusinessUnit()));
		stmt.setObject(index++, nullableID(po.getWorkstation()));
		stmt.setInt(index++, po.getTransactionType());
		stmt.setTimestamp(index++, po.getProcessedTimestamp());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public long create(PreparedStatement stmt, MultiReadScanBatch po, long sysUserID) throws Exception {
		// The ID is taken before the insert and set on the object only after executeUpdate
		// returns, so a failed insert leaves the object's ID as it was.
		long id = getTableNextID(Transaction.getConnection(), "MULTIREADSCANBATCH");
		stmt.setLong(1, id);
		bind(stmt, 2, po, sysUserID);
		stmt.executeUpdate();
		po.setID(id);
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MultiReadScanBatch po, long sysUserID) throws Exception {
		// The ID fills the placeholder after the six set columns, index 7 as bind returns it. When
		// no row matches, the batch is reported as NO_DATA_FOUND.
		stmt.setLong(bind(stmt, 1, po, sysUserID), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static MultiReadScanBatch read(ResultSet rs, MultiReadScanBatch po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setBusinessUnit(ref(rs.getLong(index++), BusinessUnit::new));
		po.setWorkstation(ref(rs.getLong(index++), Workstation::new));
		po.setTransactionType(rs.getInt(index++));
		po.setProcessedTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index));
		return po;
	}

	private static MultiReadScanBatch read(ResultSet rs) throws SQLException {
		return read(rs, new MultiReadScanBatch());
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MultiReadScanBatch po) throws Exception {
		loadRow(stmt, po, PDMultiReadScanBatch::read);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Ordered by batch ID.
		return queryCriteria("select " + COLUMNS + FROM, sc, "MRSB.MULTIREADSCANBATCH_ID", PDMultiReadScanBatch::read);
	}

	/** The result code of a processing that went through. */
	private static final int RESULT_OK = 0;
	/** The result code of a processing of a batch that does not exist. */
	private static final int RESULT_NO_BATCH = 1;

	// the batch is processed as the transaction type; the items of its contents get the scan dates that the type sets
	private int process(long multiReadScanBatchID, int transactionType, String itemDates) throws ServerArchipelException {
		// One instant serves as the processed time, the row timestamp and the date the items get.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The batch is updated first. When no row matches, nothing else changes and
		// RESULT_NO_BATCH is returned. The contents then take the customer and distribution point
		// of the UNIQUEITEM with the same PRIMARYID, only where they name none. Those subqueries
		// may return one row at most, so two UNIQUEITEM rows with one PRIMARYID make the statement
		// fail. A code with no UNIQUEITEM keeps its nulls.
		if (executeSql("update MULTIREADSCANBATCH set TRANSACTIONTYPE = ?, PROCESSEDTIMESTAMP = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MULTIREADSCANBATCH_ID = ?",
				transactionType, now, getSysUserID(), now, multiReadScanBatchID) == 0)
			return RESULT_NO_BATCH;
		// the contents get the customer and distribution point of the items read, where they name none
		executeSql("update MULTIREADSCANBATCHCONTENTS MC set CUSTOMER_ID = coalesce(CUSTOMER_ID, (select UI.RELATEDCUSTOMER_ID from UNIQUEITEM UI "
				+ "where UI.PRIMARYID = MC.IDCODE)), DISTRIBUTIONPOINT_ID = coalesce(DISTRIBUTIONPOINT_ID, (select UI.DISTRIBUTIONPOINT_ID from UNIQUEITEM UI "
				+ "where UI.PRIMARYID = MC.IDCODE)) where MULTIREADSCANBATCH_ID = ?", multiReadScanBatchID);
		// itemDates is spliced into the SQL and must hold exactly one placeholder, which takes
		// now. The parameters then run now, user, now, batch ID. An item read twice in the batch
		// is still updated once, because of the in.
		executeSql("update UNIQUEITEM set " + itemDates + ", SYSTEMUSER_ID = ?, TIMESTAMP = ? where PRIMARYID in (select MC.IDCODE from MULTIREADSCANBATCHCONTENTS MC "
				+ "where MC.MULTIREADSCANBATCH_ID = ?)", now, getSysUserID(), now, multiReadScanBatchID);
		return RESULT_OK;
	}

	/** The batch is processed as a count of the transaction type: the items read get their last scan date. */
	@Override
	public int callMultiReadScanProcessingForCounts(long multiReadScanBatchID, int transactionType) throws ServerArchipelException {
		return process(multiReadScanBatchID, transactionType, "LASTSCANDATE = ?");
	}

	/** The batch is processed as sent to the laundry (transaction type 1): the items read are scanned in. */
	@Override
	public int callMultiReadScanProcessingForSendToLaundry(long multiReadScanBatchID) throws ServerArchipelException {
		return process(multiReadScanBatchID, 1, "LASTINSCANDATE = ?");
	}

	/** The batch is processed as received from the laundry (transaction type 2): the items read are scanned out. */
	@Override
	public int callMultiReadScanProcessingForReceiveFromLaundry(long multiReadScanBatchID) throws ServerArchipelException {
		return process(multiReadScanBatchID, 2, "LASTOUTSCANDATE = ?");
	}

}
