package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Cleanroom batch persistence: creation and storage of {@link CleanroomBatch}, status
 * changes during life-cycle (closing, completion), number generation, retrieval by
 * unique item, and treatment document file name updates.
 */
@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch {

	/**
	 * Executes the CREATE or STORE statement for the {@link CleanroomBatch} on the given
	 * {@link PreparedStatement}.
	 * <p>
	 * If {@code createOperation} is true, the CleanroomBatch gets a new
	 * {@code CLEANROOMBATCH_ID} retrieved as the next table ID of
	 * {@code CLEANROOMBATCH}, and the instance is updated with this value.
	 *
	 * @param stmt the {@link PreparedStatement}
	 * @param cleanroombatch the business object to create or store in the database
	 * @param sysUserID the user ID for this operation
	 * @param createOperation true to create, false to store
	 * @return the new underlying primary key identifier if {@code createOperation} is
	 * true; 0 otherwise.
	 * @throws Exception 
	 */
	public long createOrStore(PreparedStatement stmt, CleanroomBatch cleanroombatch, long sysUserID, boolean createOperation) throws Exception {
		// ID stays 0 for a store, so callers of store get 0; only a create returns the generated
		// key.
		long ID = 0;
		int index = 1;
		
		// On create, parameter 1 is the new primary key and every data column shifts one place
		// right; on store, the key is bound last as the WHERE parameter instead, so the column
		// order below must match both the INSERT and the UPDATE text exactly.
		if (createOperation) {
			try {
			    // Any failure while fetching the next ID is replaced by an SQLException with a
			    // localized message, so the original cause is not passed on.
			    ID =  getTableNextID(Transaction.getConnection(), "CLEANROOMBATCH");
			    } catch (Exception e) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The business object receives its new ID before the insert runs, so it keeps that ID
			// even if executeUpdate then fails.
			cleanroombatch.setID(ID);
			stmt.setLong(1, cleanroombatch.getID());
			index++;
		}
		// Business unit and plant department are read without a null check, so both must be set
		// before calling; a missing one throws NullPointerException.
		stmt.setLong(index++, cleanroombatch.getBusinessUnit().getID());
		stmt.setLong(index++, cleanroombatch.getPlantDepartment().getID());
		stmt.setLong(index++, cleanroombatch.getCleanRoomBatchNumber());
		stmt.setInt(index++, cleanroombatch.getBatchStatus());
		stmt.setTimestamp(index++, cleanroombatch.getCreationDate());
		stmt.setTimestamp(index++, cleanroombatch.getClosingDate());
		stmt.setString(index++, cleanroombatch.getRemark());
		// Optional references are bound as SQL NULL when absent; each branch still advances index
		// by one so later parameters keep their positions.
		if (cleanroombatch.getTreatmentType() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getTreatmentType().getID());
		if (cleanroombatch.getWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getWorkstation().getID());
		if (cleanroombatch.getRejectionReasonCode() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getRejectionReasonCode().getID());
		if (cleanroombatch.getCharacteristicsFile() == null)
			stmt.setNull(index++, java.sql.Types.VARCHAR);
		else
			stmt.setString(index++, cleanroombatch.getCharacteristicsFile());
		// User fields bound with setLong are primitives here and are always written, never as
		// NULL.
		stmt.setLong(index++, cleanroombatch.getCreationUser());
		stmt.setLong(index++, cleanroombatch.getClosingUser());
		if (cleanroombatch.getClosingWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getClosingWorkstation().getID());
		stmt.setLong(index++, cleanroombatch.getCompletionUser());
		stmt.setTimestamp(index++, cleanroombatch.getCompletionDate());
		if (cleanroombatch.getCompletionWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCompletionWorkstation().getID());
		stmt.setString(index++, cleanroombatch.getWashCycleNumber());
		if (cleanroombatch.getInternalCart() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getInternalCart().getID());
		if (cleanroombatch.getMachineCompartment() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getMachineCompartment().getID());
		if (cleanroombatch.getWashingProcess() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getWashingProcess().getID());
		// The repair flag is stored as the single character "Y" or "N".
		stmt.setString(index++, cleanroombatch.isRepairBatch() ? "Y" : "N");
		if (cleanroombatch.getRejectedEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getRejectedEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getRejectedDate());
		stmt.setLong(index++, cleanroombatch.getWashedUser());
		stmt.setTimestamp(index++, cleanroombatch.getWashedDate());
		stmt.setLong(index++, cleanroombatch.getDriedUser());
		stmt.setTimestamp(index++, cleanroombatch.getDriedDate());
		if (cleanroombatch.getBatchCardPrintedEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getBatchCardPrintedEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getBatchCardPrintedDate());
		stmt.setLong(index++, cleanroombatch.getFoldedUser());
		stmt.setTimestamp(index++, cleanroombatch.getFoldedDate());
		stmt.setLong(index++, cleanroombatch.getOutOfCleanroomUser());
		stmt.setTimestamp(index++, cleanroombatch.getOutOfCleanroomDate());
		if (cleanroombatch.getClonedFromBatch() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getClonedFromBatch().getID());	
		
		if (cleanroombatch.getCancelledEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCancelledEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getCancelledDate());
		if (cleanroombatch.getLastUpdatedWorkstation() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getLastUpdatedWorkstation().getID());
		if (cleanroombatch.getCreationEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCreationEmployee().getID());
		if (cleanroombatch.getClosingEmployee() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getClosingEmployee().getID());
		stmt.setTimestamp(index++, cleanroombatch.getPackedDate());
		if (cleanroombatch.getPackedUser() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getPackedUser().getID());
		stmt.setTimestamp(index++, cleanroombatch.getShippedDate());
		if (cleanroombatch.getShippedUser() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getShippedUser().getID());
	
		if (cleanroombatch.getCancelledUser() == null)
			stmt.setNull(index++, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index++, cleanroombatch.getCancelledUser().getID());
		
		// The last two data columns record which system user touched the row and when, taken from
		// the caller's sysUserID and the current server clock.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// For a store the batch ID fills the final WHERE parameter, after all data columns.
		if (!createOperation)
			stmt.setLong(index++, cleanroombatch.getID());

		int rows = stmt.executeUpdate();
		// An update that matches no row is reported as NO_DATA_FOUND; a create that inserts
		// nothing is not checked here.
		if (!createOperation &&  rows == 0){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
			
		return ID;
	}
	
	@Override
	public long create(PreparedStatement stmt, CleanroomBatch cleanroombatch, long sysUserID) throws Exception{
		return createOrStore(stmt, cleanroombatch, sysUserID, true);
	}
	
	@Override
	public void store(PreparedStatement stmt, CleanroomBatch cleanroombatch, long sysUserID) throws Exception{
		 createOrStore(stmt, cleanroombatch, sysUserID, false);
	}
	
	/*
	 * Get the next cleanroom batch number from the sequence of the
	 * current business unit
	 *
	 * @return The next batch number
	 * @throws SQLException
	 * @throws ServerArchipelException
	 */
	@Override
	public long getMaxBatchNumber() throws SQLException, ServerArchipelException {
		// Batch numbers come from one sequence per business unit, selected by the current
		// session's business unit code.
		return getCleanroomBatchNumber(getSession().getCurrentBusinessUnit().getCode());
	}
	
	private long getCleanroomBatchNumber(String buCode) throws ServerArchipelException {
		// The sequence name is built from the code, e.g. code "X1" gives SEQ_CLEANROOMBATCHNR_X1;
		// that sequence must exist for each business unit.
		return super.getSequenceNextVal("SEQ_CLEANROOMBATCHNR_"+buCode);
	} 

	@Override
	public void changeCleanroomBatchStatus(CleanroomBatch batch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Only status and audit columns change; the rest of the row is left as it is.
		String sql = "UPDATE CLEANROOMBATCH CB SET CB.BATCHSTATUS = ?, CB.SYSTEMUSER_ID = ?, CB.TIMESTAMP = ? WHERE CB.CLEANROOMBATCH_ID = ?";
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			stmt.setInt(i++, batch.getBatchStatus());
			stmt.setLong(i++, this.getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			// The affected row count is ignored, so an unknown batch ID passes without error.
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			// SQL errors are handed to ExceptionHandlerServer instead of being thrown directly.
			ExceptionHandlerServer.handle(e);
		}
	} 
	
	@Override
	public void setClosingDate(CleanroomBatch batch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		String sql = "UPDATE CLEANROOMBATCH CB SET CB.CLOSINGDATE = ?, CB.CLOSINGUSER_ID = ?"
				    +", CB.CLOSINGWORKSTATION_ID = ?" 
					+",  CB.CLOSINGEMPLOYEE_ID = ?"
					+", CB.SYSTEMUSER_ID = ?, CB.TIMESTAMP = ? WHERE CB.CLEANROOMBATCH_ID = ?";
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			// Closing date and closing user come from the server clock and the session, not from
			// the batch object; only the closing employee is taken from the batch.
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			// The closing workstation is the session's workstation, which must be set.
			stmt.setLong(i++, getSession().getWorkstation().getID());
			if (batch.getClosingEmployee() != null)
				stmt.setLong(i++, batch.getClosingEmployee().getID());
			else
				stmt.setNull(i++, Types.NUMERIC);
			// The closing user ID is also written as the audit system user.
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	@Override
	public void setCompletionDate(CleanroomBatch batch) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Completion sets the status and the completion fields together in a single statement.
		String sql = "UPDATE CLEANROOMBATCH CB SET CB.BATCHSTATUS = ?, CB.COMPLETIONDATE = ?" 
					+", CB.COMPLETIONUSER_ID = ?, CB.COMPLETIONWORKSTATION_ID = ?"
					+",CB.SYSTEMUSER_ID = ?, CB.TIMESTAMP = ? WHERE CB.CLEANROOMBATCH_ID = ?";
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			// batch status code for a completed batch
			stmt.setLong(i++, 2L);
			// The completion date and the audit timestamp are two separate Timestamp instances and
			// can differ by a few milliseconds.
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setLong(i++, getSession().getWorkstation().getID());
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	/**
	 * Retrieves the cleanroom batches with the given batch status that contain
	 * the unique item with the given primary ID
	 * 
	 * @param batchstatus    Status according to the value object batchstatus.
	 * @param primaryid The primary ID of the unique item.
	 * @return The matching cleanroom batches (ID and batch number), empty if none found
	 * @throws ServerArchipelException
	 */
	@Override
	public List<CleanroomBatch> findCleanroomBatchForUIAndStatus(int batchstatus, String primaryid) throws ServerArchipelException {
		List<CleanroomBatch> list = new ArrayList<CleanroomBatch>();
		CleanroomBatch crBatch = null;
		Connection con = Transaction.getConnection();
		// A batch appears once for each matching content row, so one unique item present twice in
		// a batch gives duplicate entries.
		String sql = "SELECT CB.CLEANROOMBATCH_ID, CB.CLEANROOMBATCHNUMBER\n" 
				   + "  FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI\n"
				   + " WHERE CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID\n"
				   + "   AND UI.UNIQUEITEM_ID = CBC.UNIQUEITEM_ID\n"
				   + "   AND CB.BATCHSTATUS = ?\n"
				   + "   AND UI.PRIMARYID = ?";
		
	    PreparedStatement stmt = null;
	    ResultSet rs    = null;
	    int i;
	    
		try {
			stmt = con.prepareStatement(sql);
			stmt.setInt(1, batchstatus);
			stmt.setString(2, primaryid);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				i = 1;
				
				// Only ID and batch number are filled in; all other fields of the returned objects
				// stay at their defaults.
				crBatch = new CleanroomBatch(rs.getLong(i++));
				crBatch.setCleanRoomBatchNumber(rs.getLong(i++));
				list.add(crBatch);
			} 
		} catch (SQLException e) {
			// After an SQL error the list collected so far is still returned once the handler has
			// run.
			ExceptionHandlerServer.handle(e);
		}
		finally {
			
			// The statement is closed before the result set; both are closed even when the query
			// failed.
			try {
				DbUtils.close(stmt);
				if (rs != null) rs.close();
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}		
		}
		return list;
	}
	
	
	/** change filename at treatment document */
	@Override
	public void changeTreatmentDocumentFileName(CleanroomBatch batch, String fileName) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		// Only the characteristics file column and the audit columns change; a null fileName
		// writes SQL NULL through setString.
		String sql = "UPDATE cleanroombatch cb "
					+"SET cb.characteristicsfile = ?, "
					+"cb.systemuser_id = ? ,"
					+"cb.timestamp = ? "
					+"WHERE cb.cleanroombatch_id = ?"; 
		
		try (PreparedStatement stmt = con.prepareStatement(sql)) {
			int i = 1;
			stmt.setString(i++, fileName);
			stmt.setLong(i++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, batch.getID());
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}
	
	@Override
	public long findTreatmentScanForCleanroomBatch(CleanroomBatch cleanroomBatch) throws SQLException {
		Connection 			con = Transaction.getConnection();
		PreparedStatement 	stmt = null;
		ResultSet 			rs = null;

		// Joins treatment scans to this batch through scan, unique item and batch content, and
		// keeps only scans that have at least one characteristic row.
		String sql6=  "SELECT ts.treatmentscan_id\n"+
		  "  FROM TREATMENTSCAN               TS,\n" + 
		  "       SCAN                        S,\n" + 
		  "       UNIQUEITEM                  UI,\n" + 
		  "       CLEANROOMBATCHCONTENT       CBC,\n" + 
		  "       CLEANROOMBATCH              CB,\n" + 
		  "       TREATMENTSCANCHARACTERISTIC TSC\n" + 
		  " WHERE S.SCAN_ID = TS.SCAN_ID\n" + 
		  "   AND UI.PRIMARYID = S.PRIMARYID\n" + 
		  "   AND CBC.UNIQUEITEM_ID = UI.UNIQUEITEM_ID\n" + 
		  "   AND CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID\n" + 
		  "   AND TS.TREATMENTSCAN_ID = TSC.TREATMENTSCAN_ID\n" + 
		  "   AND S.BATCHNUMBER = ? \n"+ 
		  "\t\tAND S.BUSINESSUNIT_ID = ?\n"+
		  "   AND CB.BATCHSTATUS >= ?\n" + 
		  "   AND CB.Cleanroombatch_Id = ?\n" + 
		  "   AND rownum < 2\n" + 
		  " group by CB.CLEANROOMBATCH_ID, ts.treatmentscan_id";
		  

		try {
			stmt = con.prepareStatement(sql6);
			int index = 1;
			// The scan table holds the batch number as text, so the numeric batch number is
			// converted to its string form for the comparison.
			stmt.setString(index++, String.valueOf(cleanroomBatch.getCleanRoomBatchNumber()));
			stmt.setLong(index++, cleanroomBatch.getBusinessUnit().getID());
			// minimum batch status
			stmt.setLong(index++, 1L);
			stmt.setLong(index++, cleanroomBatch.getID());
			rs = stmt.executeQuery();
			// -1 means that no treatment scan was found for this batch.
			if (!rs.next())
				return -1;			
			return rs.getLong(1);
		} finally {
			DbUtils.close(rs,stmt);
		}
	}
	
	
	/**
	 * Returns null for an unknown property so that getDBColumnByProperty can raise the error.
	 */
	private String getDBColumnByPropertyEnhanced(String property) {
		/* CLEANROOMBATCH */
		if (property.equals("enhfilterByStatus"))
			return "CB.BATCHSTATUS";
		else if (property.equals("enhCreationDate"))
			return "CB.CREATIONDATE";
		else if (property.equals("enhClosingDate"))
			return "CB.CLOSINGDATE";
		else if (property.equals("enhCompletionDate"))
			return "CB.COMPLETIONDATE";
		/* SYSTEMUSER */
		else if (property.equals("enhCreationUser"))
			return "SUCREATIONUSER.USERNAME";
		else if (property.equals("enhClosedUser"))
			return "SUCLOSINGUSER.USERNAME";
		else if (property.equals("enhCompletionUser"))
			return "SUCOMPLETIONUSER.USERNAME";
		/* REASONDESC */
		else if (property.equals("enhReasonCode"))
			return "REASONDESC.DESCRIPTION";
		else if (property.equals("enhCreationDateTrunc"))
			return "TRUNC(CB.CREATIONDATE)";
		else if (property.equals("enhCustomerRange"))
			return "C.CUSTOMERNUMBER";
		else if (property.equals("enhBatchNumber"))
			return "CB.CLEANROOMBATCHNUMBER";
		else if (property.equals("enhDeliveryDateTrunc"))
			return "TRUNC(CBC.DELIVERYDATE)";
		else if (property.equals("enhRouteNumber"))
			return "R.ROUTENUMBER";
		else if (property.equals("endStatusRange"))
			return "CB.BATCHSTATUS";
		else if (property.equals("enhNationalAccCode"))
			return "NA.CODE";
		else if (property.equals("enhCleanroomCustTypeCode"))
			return "CCT.CODE";
		else if (property.equals("enhSterlizationExpPeriod")) 
			return "CEI.STERILIZATIONEXPIRATIONPERIOD";
		return null;
		
	}
	
	@Override
	public String getDBColumnByProperty(String property) {
		// Matching is exact and case-sensitive; mixed prefixed and unprefixed names depend on the
		// aliases of the calling query.
		if (property.equals("businessUnit"))
			return "CB.BUSINESSUNIT_ID";
		else if (property.equals("plantDepartment"))
			return "PLANTDEPARTMENT_ID";
		else if (property.equals("cleanroombatchnumber"))
			return "CLEANROOMBATCHNUMBER";
		else if (property.equals("status"))
			return "CB.BATCHSTATUS";
		else if (property.equals("idcode"))
			return "";
		else if (property.equals("TREATMENTTYPE"))
			return "TREATMENTTYPE_ID";
		else if (property.equals("CREATIONDATE"))
			return "CREATIONDATE";
		else if (property.equals("DELIVERYDATE"))
			return "DELIVERYDATE";
		else if (property.equals("CLOSINGDATE"))
			return "CLOSINGDATE";
		else if (property.equals("WASHEDATE"))
			return "WASHEDATE";
		else if (property.equals("DRIEDDATE"))
			return "DRIEDDATE";
		else if (property.equals("OUTOFCLEANROOMDATE"))
			return "OUTOFCLEANROOMDATE";
		else if (property.equals("FOLDEDDATE"))
			return "FOLDEDDATE";
		else if (property.equals("CREATIONUSER"))
			return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = CREATIONUSER_ID) ";
		else if (property.equals("CLOSINGUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = CLOSINGUSER_ID) ";
		else if (property.equals("OUTOFCLEANROOMUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = OUTOFCLEANROOMUSER_ID) ";
		else if (property.equals("FOLDEDUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = FOLDEDUSER_ID) ";
		else if (property.equals("WASHEDUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = WASHEDUSER_ID) ";
		else if (property.equals("DRIEDUSER"))
				return "(SELECT SU.USERNAME FROM SYSTEMUSER SU WHERE SU.SYSTEMUSER_ID = DRIEDUSER_ID) ";
		else if (property.equals("REPAIRBATCH"))
			return "REPAIRBATCH";
		// Basic properties are checked first; anything else falls through to the enhanced mapping,
		// and a property found in neither throws IllegalArgumentException.
		String columnEnhanced = getDBColumnByPropertyEnhanced(property);
		if (columnEnhanced != null)
			return columnEnhanced;
		else
			throw new IllegalArgumentException("Wrong property : " + property);		
	}	
	
	
}
