package obvatia.dal.ors;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.Cart;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.MachineCompartment;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.product.WashingProcess;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.plant.IPDFlexibleStorageLocation;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch>
	implements IPDCleanroomBatch
{
    private IPDSizeDefinition pdSizeDefinition;

    private IPDFlexibleStorageLocation pdFlexibleStorageLocation;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * The base query has two placeholders for excluded statuses. Exactly one condition from
     * sqlForBatchWhere is appended to it, adding a third placeholder.
     */
    private static final String sqlWearerInvInBatch = "select 1\n" + "from CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI, UNIQUEITEMNONPOOL UINP\n" + "where CB.CLEANROOMBATCH_ID=CBC.CLEANROOMBATCH_ID\n" + "and CB.BATCHSTATUS not in (?,?)\n" + "and CBC.UNIQUEITEM_ID=UI.UNIQUEITEM_ID \n" + "and UI.UNIQUEITEM_ID=UINP.UNIQUEITEM_ID\n";

    private static String[] sqlForBatchWhere = { " and UINP.WEARERINVENTORY_ID=?", " and UINP.WEAREREMPLOYMENT_ID=?", " and UI.UNIQUEITEM_ID=?" };

    @Override
    public boolean isWearerInventoryInBatch( String strSearchField,
		long[] searchIds )
	    throws ServerArchipelException
    {
	// Maps the field name, ignoring case, to an index into sqlForBatchWhere. The order of the
	// ternary must match the array order: inventory, employment, item id.
	int condition = strSearchField.equalsIgnoreCase( "wearerInventory" ) ? 0 : strSearchField.equalsIgnoreCase( "wearerEmployment" ) ? 1 : strSearchField.equalsIgnoreCase( "UNIQUEITEM_ID" ) ? 2 : -1;

	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;

	boolean result = false;
	try
	{
	    // One statement serves every id; the status values and the id are re-bound on each pass.
	    // An unrecognised search field gives an index of -1 here.
	    stmt = con.prepareStatement( sqlWearerInvInBatch + sqlForBatchWhere[condition] );
	    for ( long idField: searchIds )
	    {
		int i = 1;
		// Parameters 1 and 2 fill the "BATCHSTATUS not in (?,?)" clause, so batches with status 2
		// or 3 never count. Parameter 3 is the id placeholder appended from sqlForBatchWhere.
		stmt.setInt( i++, 2 );
		stmt.setInt( i++, 3 );
		stmt.setLong( i++, idField );
		rs = stmt.executeQuery();
		// One row is enough, because the query selects the constant 1 and only existence matters.
		result = rs.next();
		// Returning here leaves rs open inside the loop. The finally block still closes it,
		// together with the statement.
		if ( result )
		    return result;
		// Each result set is closed before the next executeQuery reuses the same statement.
		DbUtils.close( rs );
	    }
	}
	catch ( SQLException e )
	{
	    ExceptionHandlerServer.handle( e );
	}
	finally
	{
	    DbUtils.close( rs, stmt );
	}
	return result;
    }

    @Override
    public ArrayList<CleanroomBatch> getCollection( SelectionCriteria sc )
	    throws ServerArchipelException
    {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<CleanroomBatch> batches = null;

	try
	{
	    String sqlStatement = getSQLSelectAll();
	    SelectionCriteria.ConditionObject co = null;

	    String idCode = null;
	    // The idcode condition is taken out of sc before getSQLWhere runs. Otherwise it would also
	    // appear in the generic where clause, without its matching bind.
	    co = sc.getConditionForField( "idcode" );
	    if ( co != null )
	    {
		idCode = co.value.toString();
		sc.removeCondition( co );
	    }

	    // Status filters apply only when no idcode is given. A lookup by number or primary id
	    // ignores them, and they stay in sc.
	    if ( idCode == null )
	    {
		sqlStatement += " AND (";
		StringBuilder sb = new StringBuilder( sqlStatement );
		// Each status condition is consumed from sc as it is appended. This ends the loop and
		// keeps the statuses out of getSQLWhere.
		while ( ( co = sc.getConditionForField( "status" ) ) != null )
		{
		    // The value goes through Long.parseLong, so a non-numeric status throws instead of
		    // reaching the SQL text. That lets it be concatenated rather than bound.
		    ABSStringUtils.concatenateStringsToStringBuilder( sb, new String[] { "BATCHSTATUS", " = ", String.valueOf( Long.parseLong( co.value.toString().trim() ) ), " OR " } );
		    sc.removeCondition( co );
		}
		// Drops the last 4 characters, which is the trailing " OR " after the final status. For
		// example, "BATCHSTATUS = 1 OR BATCHSTATUS = 2 OR " becomes "BATCHSTATUS = 1 OR
		// BATCHSTATUS = 2".
		sqlStatement = sb.toString().substring( 0, sb.toString().length() - 4 );
		sqlStatement += " ) ";
	    }

	    if ( idCode != null )
	    {
		// One idcode matches either the batch number or the primary id of an item in the batch.
		// That is why the same value is bound twice below.
		sqlStatement += " AND (CLEANROOMBATCHNUMBER = ? OR CLEANROOMBATCH_ID IN\n" + "       (SELECT CB.CLEANROOMBATCH_ID\n" + "          FROM CLEANROOMBATCH CB, CLEANROOMBATCHCONTENT CBC, UNIQUEITEM UI\n" + "         WHERE UI.Uniqueitem_Id = CBC.UNIQUEITEM_ID\n" + "         AND CBC.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID\n" + "         AND UI.PRIMARYID = ?\n" + "         ))";
	    }

	    String sqlWhere = getSQLWhere( sc );
	    if ( sqlWhere != null )
		sqlStatement = sqlStatement.concat( " AND " + sqlWhere );

	    stmt = con.prepareStatement( sqlStatement );
	    // Bind order follows clause order: both idcode placeholders first, then the parameters of
	    // the generic where clause.
	    int i = 1;
	    if ( idCode != null )
	    {
		stmt.setString( i++, idCode );
		stmt.setString( i++, idCode );
	    }
	    if ( sqlWhere != null )
		doBindVariables( stmt, sc );
	    rs = stmt.executeQuery();
	    // Only an initial capacity hint. The list grows as rows are read.
	    batches = new ArrayList<>( rs.getFetchSize() );
	    while ( rs.next() )
	    {
		long id = rs.getLong( 1 );
		// Column 1 is the id, read above, so the field columns start at 2. The reads below must
		// follow the select list's column order exactly.
		int index = 1;
		index++;
		CleanroomBatch cleanroombatch = new CleanroomBatch( id );

		cleanroombatch.setBusinessUnit( new BusinessUnit( rs.getLong( index++ ) ) );
		cleanroombatch.setPlantDepartment( new PlantDepartment( rs.getLong( index++ ) ) );

		cleanroombatch.setCleanRoomBatchNumber( rs.getLong( index++ ) );
		cleanroombatch.setBatchStatus( rs.getInt( index++ ) );
		cleanroombatch.setCreationDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setClosingDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setRemark( rs.getString( index++ ) );

		long treatmentTypeId = rs.getLong( index++ );
		// wasNull reports on the most recent get call only, so it has to come straight after the
		// matching getLong. A NULL foreign key then becomes a null reference instead of an object
		// with id 0.
		if ( rs.wasNull() )
		    cleanroombatch.setTreatmentType( null );
		else
		    cleanroombatch.setTreatmentType( new TreatmentType( treatmentTypeId ) );

		cleanroombatch.setWorkstation( new Workstation( rs.getLong( index++ ) ) );

		long rejectionReasonCodeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setRejectionReasonCode( null );
		else
		    cleanroombatch.setRejectionReasonCode( new ReasonCode( rejectionReasonCodeId ) );

		cleanroombatch.setCharacteristicsFile( rs.getString( index++ ) );
		cleanroombatch.setCreationUser( rs.getLong( index++ ) );
		cleanroombatch.setClosingUser( rs.getLong( index++ ) );

		long closingWorkstationId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setClosingWorkstation( null );
		else
		    cleanroombatch.setClosingWorkstation( new Workstation( closingWorkstationId ) );

		cleanroombatch.setCompletionUser( rs.getLong( index++ ) );
		cleanroombatch.setCompletionDate( rs.getTimestamp( index++ ) );

		long completionWorkstationId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setCompletionWorkstation( null );
		else
		    cleanroombatch.setCompletionWorkstation( new Workstation( completionWorkstationId ) );
		cleanroombatch.setWashCycleNumber( rs.getString( index++ ) );

		long internalCartId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setInternalCart( null );
		else
		    cleanroombatch.setInternalCart( new Cart( internalCartId ) );

		long machineCompartmentId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setMachineCompartment( null );
		else
		    cleanroombatch.setMachineCompartment( new MachineCompartment( machineCompartmentId ) );

		long washingProcessId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setWashingProcess( null );
		else
		    cleanroombatch.setWashingProcess( new WashingProcess( washingProcessId ) );
		// Only the exact string "Y" marks a repair batch. NULL or any other value gives false.
		cleanroombatch.setRepairBatch( "Y".equals( rs.getString( index++ ) ) );

		long rejectedEmployeeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setRejectedEmployee( null );
		else
		    cleanroombatch.setRejectedEmployee( new Employee( rejectedEmployeeId ) );

		cleanroombatch.setRejectedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setWashedUser( rs.getLong( index++ ) );
		cleanroombatch.setWashedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setDriedUser( rs.getLong( index++ ) );
		cleanroombatch.setDriedDate( rs.getTimestamp( index++ ) );

		long batchCardPrintedEmployeeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setBatchCardPrintedEmployee( null );
		else
		    cleanroombatch.setBatchCardPrintedEmployee( new Employee( batchCardPrintedEmployeeId ) );

		cleanroombatch.setBatchCardPrintedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setFoldedUser( rs.getLong( index++ ) );
		cleanroombatch.setFoldedDate( rs.getTimestamp( index++ ) );

		cleanroombatch.setOutOfCleanroomUser( rs.getLong( index++ ) );
		cleanroombatch.setOutOfCleanroomDate( rs.getTimestamp( index++ ) );

		long clonedFromBatchId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setClonedFromBatch( null );
		else
		    cleanroombatch.setClonedFromBatch( new CleanroomBatch( clonedFromBatchId ) );
		long cancelledEmployeeId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setCancelledEmployee( null );
		else
		    cleanroombatch.setCancelledEmployee( new Employee( cancelledEmployeeId ) );
		cleanroombatch.setCancelledDate( rs.getTimestamp( index++ ) );

		// These columns are read into a reused variable. When a column is NULL, the setter is
		// skipped, and the field keeps whatever the new object had.
		cancelledEmployeeId = rs.getLong( index++ );
		if ( !rs.wasNull() )
		    cleanroombatch.setLastUpdatedWorkstation( new Workstation( cancelledEmployeeId ) );
		cancelledEmployeeId = rs.getLong( index++ );
		if ( !rs.wasNull() )
		    cleanroombatch.setCreationEmployee( new Employee( cancelledEmployeeId ) );
		cancelledEmployeeId = rs.getLong( index++ );
		if ( !rs.wasNull() )
		    cleanroombatch.setClosingEmployee( new Employee( cancelledEmployeeId ) );
		cleanroombatch.setSystemUserID( rs.getLong( index++ ) );
		cleanroombatch.setTimestamp( rs.getTimestamp( index++ ) );
		batches.add( cleanroombatch );
	    }
	}
	catch ( Exception e )
	{
	    ExceptionHandlerServer.handle( e );
	}
	finally
	{
	    try
	    {
		DbUtils.close( rs, stmt );
	    }
	    catch ( Exception e )
	    {
		ExceptionHandlerServer.handle( e );
	    }
	}
	return batches;
    }

    /**
     * The statement strings are built once, here, and reused for every create, store, remove, load
     * and lock.
     */
    public PDCleanroomBatch()
    {
	this.CREATE = getSQLInsert();

	this.STORE = getSQLUpdate();

	this.REMOVE = getSQLDelete();

	this.LOAD = getSQLSelectOneRecord();
	this.LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Expects a prepared LOAD statement whose only parameter is the batch id. No row raises
     * NO_DATA_FOUND.
     */
    @Override
    public void loadInfo( PreparedStatement stmt, CleanroomBatch cleanroombatch )
	    throws Exception
    {

	int index = 1;
	ResultSet rs = null;
	try
	{
	    stmt.setLong( index++, cleanroombatch.getID() );
	    rs = stmt.executeQuery();

	    if ( rs.next() )
	    {
		// Column 1 is the id that was passed in, so reading starts at column 2.
		index = 2;
		cleanroombatch.setBusinessUnit( new BusinessUnit( rs.getLong( index++ ) ) );
		cleanroombatch.setPlantDepartment( new PlantDepartment( rs.getLong( index++ ) ) );
		cleanroombatch.setCleanRoomBatchNumber( rs.getLong( index++ ) );
		cleanroombatch.setBatchStatus( rs.getInt( index++ ) );
		cleanroombatch.setCreationDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setClosingDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setRemark( rs.getString( index++ ) );

		long treatmentTypeId = rs.getLong( index++ );
		// Each optional reference is cleared first and set only when the column is non-null. This
		// way, reloading an existing object cannot leave a stale link behind.
		cleanroombatch.setTreatmentType( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setTreatmentType( new TreatmentType( treatmentTypeId ) );

		cleanroombatch.setWorkstation( new Workstation( rs.getLong( index++ ) ) );

		long rejectionReasonCodeId = rs.getLong( index++ );
		cleanroombatch.setRejectionReasonCode( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setRejectionReasonCode( new ReasonCode( rejectionReasonCodeId ) );

		cleanroombatch.setCharacteristicsFile( rs.getString( index++ ) );
		cleanroombatch.setCreationUser( rs.getLong( index++ ) );
		cleanroombatch.setClosingUser( rs.getLong( index++ ) );

		long closingWorkstationId = rs.getLong( index++ );
		cleanroombatch.setClosingWorkstation( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setClosingWorkstation( new Workstation( closingWorkstationId ) );

		cleanroombatch.setCompletionUser( rs.getLong( index++ ) );
		cleanroombatch.setCompletionDate( rs.getTimestamp( index++ ) );

		long completionWorkstationId = rs.getLong( index++ );
		cleanroombatch.setCompletionWorkstation( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setCompletionWorkstation( new Workstation( completionWorkstationId ) );
		cleanroombatch.setWashCycleNumber( rs.getString( index++ ) );

		long internalCartId = rs.getLong( index++ );
		cleanroombatch.setInternalCart( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setInternalCart( new Cart( internalCartId ) );

		long machineCompartmentId = rs.getLong( index++ );
		cleanroombatch.setMachineCompartment( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setMachineCompartment( new MachineCompartment( machineCompartmentId ) );

		long washingProcessId = rs.getLong( index++ );
		if ( rs.wasNull() )
		    cleanroombatch.setWashingProcess( null );
		else
		    cleanroombatch.setWashingProcess( new WashingProcess( washingProcessId ) );
		cleanroombatch.setRepairBatch( "Y".equals( rs.getString( index++ ) ) );

		long rejectedEmployeeId = rs.getLong( index++ );
		cleanroombatch.setRejectedEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setRejectedEmployee( new Employee( rejectedEmployeeId ) );

		cleanroombatch.setRejectedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setWashedUser( rs.getLong( index++ ) );
		cleanroombatch.setWashedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setDriedUser( rs.getLong( index++ ) );
		cleanroombatch.setDriedDate( rs.getTimestamp( index++ ) );

		long batchCardPrintedEmployeeId = rs.getLong( index++ );
		cleanroombatch.setBatchCardPrintedEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setBatchCardPrintedEmployee( new Employee( batchCardPrintedEmployeeId ) );

		cleanroombatch.setBatchCardPrintedDate( rs.getTimestamp( index++ ) );

		cleanroombatch.setFoldedUser( rs.getLong( index++ ) );
		cleanroombatch.setFoldedDate( rs.getTimestamp( index++ ) );

		cleanroombatch.setOutOfCleanroomUser( rs.getLong( index++ ) );
		cleanroombatch.setOutOfCleanroomDate( rs.getTimestamp( index++ ) );

		long clonedFromBatchId = rs.getLong( index++ );
		cleanroombatch.setClonedFromBatch( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setClonedFromBatch( new CleanroomBatch( clonedFromBatchId ) );

		long refId = rs.getLong( index++ );
		cleanroombatch.setCancelledEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setCancelledEmployee( new Employee( refId ) );
		cleanroombatch.setCancelledDate( rs.getTimestamp( index++ ) );
		refId = rs.getLong( index++ );
		cleanroombatch.setLastUpdatedWorkstation( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setLastUpdatedWorkstation( new Workstation( refId ) );
		refId = rs.getLong( index++ );
		cleanroombatch.setCreationEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setCreationEmployee( new Employee( refId ) );
		refId = rs.getLong( index++ );
		cleanroombatch.setClosingEmployee( null );
		if ( !rs.wasNull() )
		    cleanroombatch.setClosingEmployee( new Employee( refId ) );
		// This select has columns that the getCollection reads do not, such as packed, shipped and
		// cancelled users and dates. Their positions come before the system user id and the
		// timestamp.
		cleanroombatch.setPackedDate( rs.getTimestamp( index++ ) );
		// The profile is built first and then replaced by null if the column was NULL. This works
		// because wasNull refers to the getLong inside the constructor argument.
		cleanroombatch.setPackedUser( new SysUserProfile( rs.getLong( index++ ) ) );
		if ( rs.wasNull() )
		    cleanroombatch.setPackedUser( null );
		cleanroombatch.setShippedDate( rs.getTimestamp( index++ ) );
		cleanroombatch.setShippedUser( new SysUserProfile( rs.getLong( index++ ) ) );
		if ( rs.wasNull() )
		    cleanroombatch.setShippedUser( null );
		cleanroombatch.setCancelledUser( new SysUserProfile( rs.getLong( index++ ) ) );
		if ( rs.wasNull() )
		    cleanroombatch.setCancelledUser( null );
		cleanroombatch.setSystemUserID( rs.getLong( index++ ) );
		cleanroombatch.setTimestamp( rs.getTimestamp( index++ ) );
	    }
	    else
		throw new SQLException( "", "", ExceptionHandlerServer.NO_DATA_FOUND );
	}
	finally
	{
	    // Only the result set is closed here. The statement belongs to the caller.
	    DbUtils.close( rs );
	}
    }

    /**
     * Fills in only the references that loadInfo or getCollection set to non-null. Other links,
     * such as the workstations, stay as id-only objects.
     */
    @Override
    public void loadDetails( CleanroomBatch cleanroombatch )
	    throws ServerArchipelException
    {
	if ( cleanroombatch.getWashingProcess() != null )
	    genericLoadInfo( cleanroombatch.getWashingProcess() );
	if ( cleanroombatch.getMachineCompartment() != null )
	    genericLoadInfo( cleanroombatch.getMachineCompartment() );
	if ( cleanroombatch.getBatchCardPrintedEmployee() != null )
	    genericLoadInfo( cleanroombatch.getBatchCardPrintedEmployee() );
	if ( cleanroombatch.getCancelledEmployee() != null )
	    genericLoadInfo( cleanroombatch.getCancelledEmployee() );
	if ( cleanroombatch.getRejectedEmployee() != null )
	    genericLoadInfo( cleanroombatch.getRejectedEmployee() );
	if ( cleanroombatch.getCreationEmployee() != null )
	    genericLoadInfo( cleanroombatch.getCreationEmployee() );
	if ( cleanroombatch.getInternalCart() != null )
	    genericLoadInfo( cleanroombatch.getInternalCart() );
    }

}
