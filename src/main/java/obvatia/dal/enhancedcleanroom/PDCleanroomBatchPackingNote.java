/*
 * Maps rows of CLEANROOMBATCHPACKINGNOTE, which link a cleanroom batch to a packing note with an
 * optional external sterilization lot, to CleanroomBatchPackingNote objects. The constructor sets
 * the inherited statement fields. getCollection and loadInfo read the same six columns in the same
 * order, create and store share createOrStore, and loadDetails then fills the referenced batch and
 * packing note. Four further queries serve container and batch checks. Each query runs on
 * Transaction.getConnection() and closes its result set and statement in finally.
 */
package obvatia.dal.enhancedcleanroom;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.enhancedcleanroom.CleanroomBatchPackingNote;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatchPackingNote extends PersistenceDelegate<CleanroomBatchPackingNote> implements IPDCleanroomBatchPackingNote
{

	public PDCleanroomBatchPackingNote() 
	{

		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		// Returns SYSTEMUSER_ID and TIMESTAMP for one link row while locking it with "for update".
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();

	}

	/**
	 * Get all CleanroomBatchPackingNote records which match a criteria
	 * @param  sc Selection criteria.
	 * @return An arraylist with all the CleanroomBatchPackingNote that match the criteria
	 * @throws ServerArchipelException  
	 */
	public ArrayList<CleanroomBatchPackingNote> getCollection(SelectionCriteria sc)  throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Created before the query, so an empty list comes back when no row matches. If
		// ExceptionHandlerServer.handle returns rather than throws, the rows added so far are
		// returned.
		ArrayList<CleanroomBatchPackingNote> al = new ArrayList<CleanroomBatchPackingNote>();

		try {

			String sqlStatement = getSQLSelectAll();

			String sqlWhere = getSQLWhere(sc);

			// getSQLSelectAll ends in "where 0=0", so any criteria clause can be appended with "
			// AND "; variables are bound only when a clause exists.
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);

			stmt = con.prepareStatement(sqlStatement);

			if (sqlWhere != null)
				doBindVariables(stmt, sc);

			rs = stmt.executeQuery();

			while (rs.next()) {

				int index = 1;

				CleanroomBatchPackingNote cleanroomBatchPackingNote = new CleanroomBatchPackingNote(rs.getLong(index++));

				cleanroomBatchPackingNote.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));

				cleanroomBatchPackingNote.setPackingNote(new PackingNote(rs.getLong(index++)));

				cleanroomBatchPackingNote.setSystemUserID(rs.getLong(index++));

				cleanroomBatchPackingNote.setTimestamp(rs.getTimestamp(index++));

				// getLong returns 0 for a NULL lot id, so a link with no lot reads back as 0.
				// createOrStore turns any value of 0 or less back into NULL.
				cleanroomBatchPackingNote.setExternalSterilizationLotID(rs.getLong(index));

				al.add(cleanroomBatchPackingNote);
			}
		}
		catch (Exception e) 
		{
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Load the properties of the CleanroomBatchPackingNote
	 * @param stmt Prepared statement
	 * @param cleanroomBatchPackingNote Object passed by reference to fill properties
	 * @throws Exception 
	 */
	public void loadInfo(PreparedStatement stmt, CleanroomBatchPackingNote cleanroomBatchPackingNote) throws Exception 
	{

		int index = 1;

		ResultSet rs = null;

		try
		{
			// Binding the id moves index from 1 to 2, so reading starts at column 2,
			// CLEANROOMBATCH_ID, and skips the id column.
			stmt.setLong(index++, cleanroomBatchPackingNote.getID()); 

			rs = stmt.executeQuery();

			// No row for this id is reported as an SQLException whose vendor code is
			// NO_DATA_FOUND.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			cleanroomBatchPackingNote.setCleanroomBatch(new CleanroomBatch(rs.getLong(index++)));

			cleanroomBatchPackingNote.setPackingNote(new PackingNote(rs.getLong(index++)));

			cleanroomBatchPackingNote.setSystemUserID(rs.getLong(index++));

			cleanroomBatchPackingNote.setTimestamp(rs.getTimestamp(index++));

			cleanroomBatchPackingNote.setExternalSterilizationLotID(rs.getLong(index));

		}
		finally
		{
			DbUtils.close(rs);
		}


	}

	/**
	 * Load other related called object properties in this method
	 * @param cleanroomBatchPackingNote
	 */
	@Override
	public void loadDetails(CleanroomBatchPackingNote cleanroomBatchPackingNote) throws ServerArchipelException {

		// loadInfo sets only the ids of the batch and the packing note. genericLoadInfo fills in
		// their other properties, and null references are skipped.
		if (cleanroomBatchPackingNote.getCleanroomBatch() != null)
			genericLoadInfo(cleanroomBatchPackingNote.getCleanroomBatch());

		if (cleanroomBatchPackingNote.getPackingNote() != null)
			genericLoadInfo(cleanroomBatchPackingNote.getPackingNote());
	}

	/**
	 * Generic method to create or store the cleanroomBatchPackingNote
	 * @param stmt The Prepared statement
	 * @param cleanroomBatchPackingNote The cleanroomBatchPackingNote object to create or store
	 * @param createOperation Indicates whether or not it is a creation operation 
	 * @throws Exception 
	 */
	public long createOrStore(PreparedStatement stmt, CleanroomBatchPackingNote cleanroomBatchPackingNote, long sysUserID, 
			boolean createOperation)
	throws Exception{

		long id = 0;
		int rows;

		int index = 1;

		//Create a new cleanroomBatchPackingNote ID
		if (createOperation)
		{
			try
			{
				// The next id is taken from the current transaction's connection; a failure is
				// reported with the msgFail_to_get_nextID message.
				id = getTableNextID(Transaction.getConnection(), "CLEANROOMBATCHPACKINGNOTE");
			}
			catch (Exception ex)
			{
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			cleanroomBatchPackingNote.setID(id);

			stmt.setLong(index++, cleanroomBatchPackingNote.getID());
		}

		// Both the cleanroom batch and the packing note must be set, because their ids are read
		// here without a null check.
		stmt.setLong(index++, cleanroomBatchPackingNote.getCleanroomBatch().getID());

		stmt.setLong(index++, cleanroomBatchPackingNote.getPackingNote().getID());

		stmt.setLong(index++, sysUserID);

		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

		// A lot id of 0 or less is written as NULL. For example, a link loaded with no lot holds 0
		// and is stored back as NULL.
		if (cleanroomBatchPackingNote.getExternalSterilizationLotID() <= 0) {
			stmt.setNull(index++, Types.NUMERIC);
		}
		else {
			stmt.setLong(index++, cleanroomBatchPackingNote.getExternalSterilizationLotID());
		}
		
		// The update's six placeholders are five set values followed by the id, so the id goes at
		// index 6. The insert already bound the id at index 1.
		if (!createOperation)
			stmt.setLong(index, cleanroomBatchPackingNote.getID());

		rows = stmt.executeUpdate();

		if (!createOperation && (rows == 0))
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		// Returns the new id on insert and 0 on update.
		return id;
	}

	/**
	 * Public method to create the cleanroomBatchPackingNote
	 * @param stmt The Prepared statement
	 * @param cleanroomBatchPackingNote The cleanroomBatchPackingNote object to create
	 * @throws Exception 
	 */
	public long create(PreparedStatement stmt, CleanroomBatchPackingNote cleanroomBatchPackingNote, long sysUserID) throws Exception {
		return createOrStore(stmt, cleanroomBatchPackingNote, sysUserID, true);
	}

	/**
	 * Public method to update cleanroomBatchPackingNote
	 * @param stmt The Prepared statement
	 * @param cleanroomBatchPackingNote The cleanroomBatchPackingNote object to update
	 * @throws Exception 
	 */
	public void store(PreparedStatement stmt, CleanroomBatchPackingNote cleanroomBatchPackingNote, long sysUserID) throws Exception {

		createOrStore(stmt, cleanroomBatchPackingNote, sysUserID, false);

	}

	/**
	 * To get the SQL Statement to retrieve all cleanroomBatchPackingNote
	 * @return SQL Statement
	 */
	private static String getSQLSelectAll() {

		return " select CLEANROOMBATCHPACKINGNOTE_ID, CLEANROOMBATCH_ID, PACKINGNOTE_ID, SYSTEMUSER_ID, TIMESTAMP, " +
		"EXTERNALSTERILIZATIONLOT_ID " +
		" from CLEANROOMBATCHPACKINGNOTE " +
		" where 0=0";

	}

	/**
	 * To get the SQL Statement to retrieve one CleanroomBatchPackingNote
	 * @return SQL Statement
	 */
	private static String getSQLSelectOneRecord() {

		return " select CLEANROOMBATCHPACKINGNOTE_ID, CLEANROOMBATCH_ID, PACKINGNOTE_ID, SYSTEMUSER_ID, TIMESTAMP, " + 
		"EXTERNALSTERILIZATIONLOT_ID " + 
		" from CLEANROOMBATCHPACKINGNOTE " +
		" where CLEANROOMBATCHPACKINGNOTE_ID = ? ";

	}

	/**
	 * To get the SQL Statement to insert into cleanroomBatchPackingNote
	 * @return SQL Statement
	 */
	private static String getSQLInsert() {

		return " insert into CLEANROOMBATCHPACKINGNOTE  (CLEANROOMBATCHPACKINGNOTE_ID, CLEANROOMBATCH_ID, PACKINGNOTE_ID, SYSTEMUSER_ID, TIMESTAMP, EXTERNALSTERILIZATIONLOT_ID )"
			+ "  values ( " + getParams(6) + " )";

	}

	/**
	 * To get the SQL Statement to update cleanroomBatchPackingNote
	 * @return SQL Statement
	 */
	private static String getSQLUpdate() {

		return " update CLEANROOMBATCHPACKINGNOTE  set  CLEANROOMBATCH_ID = ?, PACKINGNOTE_ID = ?, " +
		"SYSTEMUSER_ID = ?, TIMESTAMP = ?, EXTERNALSTERILIZATIONLOT_ID = ?" +
		" where CLEANROOMBATCHPACKINGNOTE_ID = ? ";

	}

	/**
	 * To get the SQL Statement to remove cleanroomBatchPackingNote
	 * @return SQL Statement
	 */
	private static String getSQLDelete() {

		return "delete from CLEANROOMBATCHPACKINGNOTE where CLEANROOMBATCHPACKINGNOTE_ID = ?";
	}

	/**
	 * To get the SQL Statement to retrieve the systemuser_id and timestamp of one cleanroomBatchPackingNote for update
	 * @return SQL Statement
	 */
	private static String getLockAndGetUpdateInfo() {

		return "select SYSTEMUSER_ID, TIMESTAMP from CLEANROOMBATCHPACKINGNOTE where CLEANROOMBATCHPACKINGNOTE_ID = ? for update";
	}


	@Override
	public long getDefaultExternalSterilizationLot(long cleanroombatch_id) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		
		try
		{
			// Takes the link row or rows whose timestamp equals the batch's latest timestamp,
			// keeps only those whose lot has status 2, and returns the first lot id. If the latest
			// row has no lot, the join drops it and the method returns -1; it does not fall back
			// to earlier rows.
			sqlStatement	= 	
				"select cbpn1.externalsterilizationlot_id " +
				" from cleanroombatchpackingnote cbpn1, externalsterilizationlot esl where cbpn1.timestamp = " +
				"      (select max(cbpn.timestamp) " +
				"         from cleanroombatchpackingnote cbpn " +
				"        where cbpn1.cleanroombatch_id = cbpn.cleanroombatch_id)" +
				"   and esl.externalsterilizationlot_id = cbpn1.externalsterilizationlot_id" +
				"   and cbpn1.cleanroombatch_id = ?" +
				"   and esl.status = 2";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroombatch_id);

			rs = stmt.executeQuery();

			if (rs.next()) {
				return rs.getLong(1);
			}
		}
		catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		// -1 is returned when no row matches, or when a handled SQLException does not propagate.
		return -1;
	}

	@Override
	public List<DTOEnhancedCleanroomBatch> getOtherBatchesLinkedToContainer(long container_id)  throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		List<DTOEnhancedCleanroomBatch> otherBatches = new ArrayList<DTOEnhancedCleanroomBatch>();
		
		try
		{
			// Selects batches whose batchstatus is not 2 and that have a packing note placed on
			// the given container. There is one row per cleanroombatchcustomer row, so a batch
			// with two customers appears twice. When no customer matches, the customer columns are
			// NULL.
			sqlStatement	= 	 "select cb.cleanroombatchnumber, " +
				"       cb.cleanroombatch_id, " +
				"       c.customernumber, " +
				"       c.name, " +
				"       c.customer_id " +
				"  from cleanroombatch cb, cleanroombatchcustomer cbc " +
				"  left outer join customer c " +
				"    on c.customer_id = cbc.customer_link_id " +
				" where cb.cleanroombatch_id = cbc.cleanroombatch_id " +
				"   and cb.batchstatus <> 2" +
				"   and exists (select 1 from cleanroombatchpackingnote cbpn, packingnotecontainer pnc " +
				"         where cbpn.packingnote_id = pnc.packingnote_id " +
				"           and cb.cleanroombatch_id = cbpn.cleanroombatch_id" +
				"            and pnc.container_id = ?)";

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, container_id);

			rs = stmt.executeQuery();

			while (rs.next()) {
				int index = 1;
				DTOEnhancedCleanroomBatch otherBatch = new DTOEnhancedCleanroomBatch();
				otherBatch.setBatchNumber(rs.getLong(index++));
				otherBatch.setID(rs.getLong(index++));
				// A NULL customer number or customer id is read as 0, and a NULL name stays null.
				otherBatch.setCustomerNumber(rs.getLong(index++));
				otherBatch.setCustomerName(rs.getString(index++));
				otherBatch.setCustomerID(rs.getLong(index));
				
				otherBatches.add(otherBatch);
			}
		}
		catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return otherBatches;
	}

	@Override
	public long getPackingNoteInProgressForSameBatchAndContainer(long container_id, long cleanroombatch_id) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		// The status id comes from the cache for the session locale. It is concatenated into the
		// SQL as a number, while the container and batch ids are bound as parameters 1 and 2.
		long statusCancelled = appServerCache.getStatusID("PN", "40", getSession().getLocale());
		try
		{
			sqlStatement	= 	 "select pnc.packingnote_id " +
				" from packingnotecontainer      pnc, " +
				"      cleanroombatchpackingnote cbpn, " +
				"      cleanroombatch            cb, " +
				"      packingnote               pn " +
				"where pnc.container_id = ? " +
				"  and cbpn.packingnote_id = pnc.packingnote_id " +
				"  and cb.cleanroombatch_id = cbpn.cleanroombatch_id " +
				"  and pnc.packingnote_id = pn.packingnote_id " +
				"  and cb.cleanroombatch_id = ? " +
				"  and cb.batchstatus <> 2 " +
				"  and pn.status_id <> " + statusCancelled;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, container_id);
			stmt.setLong(2, cleanroombatch_id);

			rs = stmt.executeQuery();

			// Only the first matching packing note id is returned, or -1 when there is none.
			if (rs.next()) {
				return rs.getLong(1);
			}
		}
		catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	@Override
	public DTOEnhancedCleanroomBatch getStatusAndHasPackingNotes(DTOEnhancedCleanroomBatch cbdto) throws ServerArchipelException
	{
		Connection con = Transaction.getConnection();

		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Returns one row for the batch: its BATCHSTATUS and the count of its link rows. Both
		// placeholders take the same batch id.
		String sqlStatement = "select CB.BATCHSTATUS,\r\n" + 
							  "       (select count(1) as PNCOUNT\r\n" + 
							  "          from CLEANROOMBATCHPACKINGNOTE CBPN\r\n" + 
							  "         where CBPN.CLEANROOMBATCH_ID = ?)\r\n" + 
							  "  from CLEANROOMBATCH CB\r\n" + 
							  " where CB.CLEANROOMBATCH_ID = ?";

		try
		{
			int idx = 1;
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(idx++, cbdto.getID());
			stmt.setLong(idx++, cbdto.getID());
			
			rs = stmt.executeQuery();
			idx = 1;

			// If no batch row exists, the DTO is returned unchanged. A count of 3 sets
			// hasPackingNotes to true, and 0 sets it to false.
			if (rs.next()) {
				cbdto.setBatchStatus(rs.getInt(idx++));
				cbdto.setHasPackingNotes(rs.getInt(idx) > 0);
			}
		}
		catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
		finally
		{
			DbUtils.close(rs, stmt);
		}
		// Returns the same object that was passed in, filled in place.
		return cbdto;
	}
}
