package obvatia.dal.ors;
import obvatia.bl.delivery.Route;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
final public class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements  IPDCleanroomBatch 
{
	private static String getSQLSelectAllForDTOCleanroomBatchEnhanced(boolean loadForMonitor){
		String sqlStatement = "";
		if (loadForMonitor){
			// This WITH block defines v_sterilizationlot, which the lot and consignment note
			// columns and the lot range filter read from.
			sqlStatement = sqlStatement + "with v_sterilizationlot as \r\n" + 
					"  (select ESL.LOTNUMBER, a.CLEANROOMBATCH_ID, CN.CONSIGNMENTNOTENUMBER from CLEANROOMBATCHPACKINGNOTE a\n" + 
					" \tleft outer join EXTERNALSTERILIZATIONLOT ESL \r\n" + 
					"\t  on a.EXTERNALSTERILIZATIONLOT_ID = ESL.EXTERNALSTERILIZATIONLOT_ID \n" + 
					"\tleft outer join PACKINGNOTE PN on a.PACKINGNOTE_ID = PN.PACKINGNOTE_ID \n left outer join CONSIGNMENTNOTE CN on CN.CONSIGNMENTNOTE_ID = PN.CONSIGNMENTNOTE_ID) \r\n";
		}
		sqlStatement = sqlStatement +
				" select CB.CLEANROOMBATCH_ID, CB.CLEANROOMBATCHNUMBER, CB.CREATIONDATE, \n" + 
						" SUCREATIONUSER.USERNAME, \n" +
						" CB.BATCHSTATUS, SUCLOSINGUSER.USERNAME, \n" + 
						" CB.CLOSINGDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.WASHEDUSER_ID), \n" + 
						" CB.WASHEDDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.DRIEDUSER_ID), \n" + 
						" CB.DRIEDDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.FOLDEDUSER_ID), \n" + 
						" CB.FOLDEDDATE, " + 
						"\t(select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.PACKEDUSER_ID), \n" + 
						"  CB.PACKEDDATE,  SUCOMPLETIONUSER.USERNAME, \n" + 
						"  CB.COMPLETIONDATE,  (select SU.USERNAME from SYSTEMUSER SU where SU.SYSTEMUSER_ID = CB.CANCELLEDUSER_ID), \n" + 
						"  CB.CANCELLEDDATE,  CB.SYSTEMUSER_ID,  CB.TIMESTAMP, \n" + 
						" CBC.DELIVERYROUTE_ID, R.ROUTENUMBER, R.DESCRIPTION, CBC.DELIVERYDATE, DISTRIBUTIONPOINT_LINK_ID, \n" + 
						"  CBC.CUSTOMER_LINK_ID, C.CUSTOMERNUMBER, C.NAME, \n" + 
						"  case when exists (select 1 from CLEANROOMBATCHPACKINGNOTE CBPN where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID)  \n" + 
						"\t\t\tthen 'Y' else 'N' end HASPN, \n" + 
						" CBC.CREATIONREASONCODE_ID,  REASONDESC.DESCRIPTION, \n" + 
						" (select CBS.DESCRIPTION from CLEANROOMBATCHSTEP CBS where CBS.PLANT_ID = ? AND CBS.STEP = CB.BATCHSTATUS and rownum = 1), \n" + 
						"  case when exists (select 1 from CLEANROOMBATCHWASHING CRBW where CRBW.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID)  \n" + 
						"\t then 'Y' else 'N' end  HASWASHINGMACHINES, \r\n" + 
						" NA.CODE, NA.NAME, \r\n" +
						" CCT.CODE, CCT.DESCRIPTION, CEI.STERILIZATIONEXPIRATIONPERIOD, \r\n" +
						((loadForMonitor)?" decode( (select count(distinct v_sterilizationlot.LOTNUMBER) from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and v_sterilizationlot.LOTNUMBER is not null), " +
								" \t\t\t0, null, \r\n" + 
								"  \t\t\t1, (select v_sterilizationlot.LOTNUMBER from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and v_sterilizationlot.LOTNUMBER is not null and rownum = 1), \n" + 
								"\t\t\t  '<multiple>'), \r\n" + 
								"  decode( (select count(distinct v_sterilizationlot.CONSIGNMENTNOTENUMBER) from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and v_sterilizationlot.CONSIGNMENTNOTENUMBER is not null), " +
								" \t\t\t0, null, \r\n" + 
								"  \t\t\t1, (select v_sterilizationlot.CONSIGNMENTNOTENUMBER from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and rownum = 1),\n" + 
								"\t\t\t  '<multiple>' || '_' || (select v_sterilizationlot.CONSIGNMENTNOTENUMBER from v_sterilizationlot where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID and rownum = 1)) "
								: "null, null ") +
								" from CLEANROOMBATCH CB " +
								" left outer join SYSTEMUSER SUCREATIONUSER on SUCREATIONUSER.SYSTEMUSER_ID = CB.CREATIONUSER_ID \n" + 
								" left outer join SYSTEMUSER SUCLOSINGUSER on SUCLOSINGUSER.SYSTEMUSER_ID = CB.CLOSINGUSER_ID \n" + 
								" left outer join SYSTEMUSER SUCOMPLETIONUSER on SUCOMPLETIONUSER.SYSTEMUSER_ID = CB.COMPLETIONUSER_ID , \n" + 
								" (CLEANROOMBATCHCUSTOMER CBC" +
								" left outer join REASONCODE_DESC REASONDESC ON REASONDESC.REASONCODE_ID = CBC.CREATIONREASONCODE_ID \r\n" + 
								" left outer join CUSTOMER C on C.CUSTOMER_ID = CBC.CUSTOMER_LINK_ID " +
								" left outer join NATIONALACCOUNT NA on C.NATIONALACCOUNT_ID = NA.NATIONALACCOUNT_ID " +
								" left outer join CUSTOMEREXTRAINFO CEI on C.CUSTOMER_ID = CEI.CUSTOMER_ID \r\n" +
								" left outer join CLEANROOMCUSTOMERTYPE CCT on CEI.CLEANROOMCUSTOMERTYPE_ID = CCT.CLEANROOMCUSTOMERTYPE_ID) \n" + 
						"  left outer join ROUTE R on R.ROUTE_ID = CBC.DELIVERYROUTE_ID \n" + 
						" where CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID " +
						" and REASONDESC.LANGUAGE_ID = ? ";
	
		return sqlStatement;
	}


	/**
	 * Builds an OR list of status conditions without the enclosing parentheses, or an empty string
	 * when nothing is selected. The status list placeholders come first, so their binds have to
	 * come first too.
	 */
	private String buildFilterByStatusesCleanroomBatchEnhanced(ArrayList statusList, String statusFilterOneValue, boolean statusWashing, boolean statusOpen, boolean statusPacking, boolean statusFolded){
		String sqlStatementStatuses = "";
		if(statusList != null && !statusList.isEmpty()){
			// One placeholder per list entry; the caller binds each entry as an int in list order.
			sqlStatementStatuses = sqlStatementStatuses.concat(persistenceDelegateHelper.getOneWhereClause("", "CB.BATCHSTATUS", 17, "?", false, statusList.size()));
		}
		if (statusFilterOneValue != null){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			// the value itself is bound after the status list parameters
			sqlStatementStatuses = sqlStatementStatuses.concat("CB.BATCHSTATUS = ?");						
		}
		if (statusWashing){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			// Status 0 is split by whether washing rows exist: this flag takes the ones with
			// washing rows, statusOpen takes the ones without.
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 0 and exists (select 1 from CLEANROOMBATCHWASHING CRBW where CRBW.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");						
		}
		if (statusOpen){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 0 and not exists (select 1 from CLEANROOMBATCHWASHING CRBW where CRBW.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");						
		}
		if (statusPacking){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			// Status 6 is split by packing notes: this flag takes batches that have them,
			// statusFolded takes those without.
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 6 and exists (select 1 from CLEANROOMBATCHPACKINGNOTE CBPN where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");					
		}
		if (statusFolded){
			if (!sqlStatementStatuses.isEmpty()) sqlStatementStatuses = sqlStatementStatuses.concat(" or ");
			sqlStatementStatuses = sqlStatementStatuses.concat("(CB.BATCHSTATUS = 6 and not exists (select 1 from CLEANROOMBATCHPACKINGNOTE CBPN where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID) )");						
		}
		return sqlStatementStatuses;
	}

	/**
	 * True only if the criteria hold a condition for the field. The condition's value is ignored,
	 * and the condition is removed so getSQLWhere does not turn it into SQL a second time.
	 */
	private boolean determineConditionForFieldBoolean(SelectionCriteria sc, String conditionStr){
		if (sc == null){
			return false;
		}
		SelectionCriteria.ConditionObject co = sc.getConditionForField(conditionStr);
		if (co != null){
			sc.removeCondition(co);
			return true;						
		}
		return false;
	}

	/**
	 * Returns the condition's value as a string and removes the condition. Returns null when sc is
	 * null, when the field is absent, or when its value is null.
	 */
	private String determineConditionForFieldString(SelectionCriteria sc, String conditionStr){
		if (sc == null){
			return null;
		}
		SelectionCriteria.ConditionObject co = sc.getConditionForField(conditionStr);
		if (co != null){
			sc.removeCondition(co);
			return ((co.value != null) ? co.value.toString() : null);						
		}
		return null;
	}



	/**
	 * Takes the special fields out of sc before getSQLWhere runs, so only generic conditions
	 * remain for the generic where clause. Errors go to ExceptionHandlerServer; the method then
	 * returns null, or the rows read so far, since al is only set once the query runs.
	 */
	@Override
	public List<DTOEnhancedCleanroomBatch> getEnhancedCleanrooms(SelectionCriteria sc) throws ServerArchipelException
	{
		ABSResourceBundle res = ABSResourceBundle.getBundle("CleanRoomBatchProcessing_Res");
		String statusDescrFoldedWithPN = res.getString("batchStatusPackingInProgress");
		String statusDescrWashedWithWM = res.getString("batchStatusWashedWithMachines");
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DTOEnhancedCleanroomBatch> al = null;
		String batchNumber = null, sqlWhere = null;
		Long customerId = null;
		boolean loadForMonitor = false, filterByStatuses = false, statusWashing = false, statusPacking = false, statusOpen = false, statusFolded = false;
		ArrayList statusList = null;
		String statusFilterOneValue = null;			
		try 
		{
			SelectionCriteria.ConditionObject co = null;
			loadForMonitor = determineConditionForFieldBoolean(sc, "loadForMonitor");
			filterByStatuses = determineConditionForFieldBoolean(sc, "filterByStatuses");
			statusFilterOneValue = determineConditionForFieldString(sc, "statusFilterOneValue");
			statusWashing = determineConditionForFieldBoolean(sc, "statusWashing");
			statusPacking = determineConditionForFieldBoolean(sc, "statusPacking");
			statusOpen = determineConditionForFieldBoolean(sc, "statusOpen");
			statusFolded = determineConditionForFieldBoolean(sc, "statusFolded");
			// Unlike the helper calls, this line uses sc directly, so a null sc fails here.
			co = sc.getConditionForField("statusList");
			if (co != null){
				statusList = (ArrayList) co.value;
				sc.removeCondition(co);					
			}
			String sqlStatement = getSQLSelectAllForDTOCleanroomBatchEnhanced(loadForMonitor);
			batchNumber = determineConditionForFieldString(sc, "cleanroombatchnumber");									
			co = sc.getConditionForField("CUSTOMER");
			if (co != null)
			{
				// The customer value may be any object whose string form parses as a long;
				// anything else throws NumberFormatException, which the catch below handles.
				customerId = Long.valueOf(co.value.toString());
				sc.removeCondition(co);
			}
			if (batchNumber != null)
			{
				sqlStatement = sqlStatement + " and CB.CLEANROOMBATCHNUMBER = ? \n";
			}
			if (customerId != null)
			{
				sqlStatement = sqlStatement + " and CBC.CUSTOMER_LINK_ID = ? \n";
			}
			co = sc.getConditionForField("enhfilterAllActive");
			if (co != null)
			{
				// Excludes batch statuses 2 and 10.
				sqlStatement = sqlStatement + " and CB.BATCHSTATUS != 2 and CB.BATCHSTATUS != 10 \n";					
				sc.removeCondition(co);
			}
			String minSterilizationLot = determineConditionForFieldString(sc, "enhSterilizationLotFrom");
			String maxSterilizationLot = determineConditionForFieldString(sc, "enhSterilizationLotTo");
			if (minSterilizationLot != null || maxSterilizationLot != null)
			{
				// v_sterilizationlot is defined in the WITH clause only when loadForMonitor is
				// true, so a lot range filter on a query without it refers to an undefined name.
				sqlStatement = sqlStatement.concat(
						"and exists (select v_sterilizationlot.LOTNUMBER \n" +
								"from v_sterilizationlot \n" +
								"where v_sterilizationlot.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID \n" +
								"and v_sterilizationlot.LOTNUMBER BETWEEN ? AND ?) ");
			}
			if (filterByStatuses)
			{
				String sqlStatementStatuses = buildFilterByStatusesCleanroomBatchEnhanced(statusList, statusFilterOneValue, statusWashing, statusOpen, statusPacking, statusFolded);
				if (!sqlStatementStatuses.isEmpty())
				{
					// The OR list is wrapped in parentheses so it does not bind looser than the
					// AND conditions before it.
					sqlStatement = sqlStatement.concat("and (").concat(sqlStatementStatuses).concat(") ");
				}
			}															
			sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
			{
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);	
			}
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Parameters are bound in the order their placeholders appear in the SQL: plant for
			// the step description subquery, then language for the reason description, then each
			// optional filter in the order it was appended above. Adding a filter means adding its
			// bind in the same position.
			stmt.setLong(index++, getSession().getCurrentPlantID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			if (batchNumber != null)
			{
				stmt.setString(index++, batchNumber);
			}
			if (customerId != null)
			{
				stmt.setLong(index++, customerId);						
			}
			// Both bounds are bound whenever either is given, so one missing bound is bound as
			// null and the BETWEEN then matches no lot.
			if (minSterilizationLot != null || maxSterilizationLot != null){
				stmt.setString(index++, minSterilizationLot);
				stmt.setString(index++, maxSterilizationLot);					
			}
			// Status binds must follow the sterilization lot binds and come before
			// statusFilterOneValue, matching the order the status clause was built. They are bound
			// only when filterByStatuses is set, just as the clause is only added then.
			if (filterByStatuses && (statusList != null && !statusList.isEmpty())){
				for (int j = 0; j < statusList.size(); j++){
					stmt.setInt(index++, (Integer)statusList.get(j));
				}					
			}
			if (filterByStatuses && statusFilterOneValue != null){
				stmt.setString(index++, statusFilterOneValue);
			}
			if (sqlWhere != null) {
				// Generic criteria are bound last because their clause is appended last; index is
				// the first free placeholder position.
				doBindVariables(index, stmt, sc);
			}
			rs = stmt.executeQuery();
			// Fetch size only sizes the list up front; it is not a row count.
			al = new ArrayList<DTOEnhancedCleanroomBatch>(rs.getFetchSize());
			while (rs.next()) {
				al.add(readFromRs(rs, statusDescrFoldedWithPN, statusDescrWashedWithWM));
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}							
		}
		return al;
	}

	/**
	 * Reads columns strictly by position, so the order must match the select list exactly,
	 * including the two monitor columns that are always present.
	 */
	private DTOEnhancedCleanroomBatch readFromRs(ResultSet rs, String statusDescrFoldedWithPN, String statusDescrWashedWithWM) throws SQLException
	{
		int index = 1;
		DTOEnhancedCleanroomBatch cleanroomBatchDTO = new DTOEnhancedCleanroomBatch(rs.getLong(index++));
		cleanroomBatchDTO.setBatchNumber(rs.getLong(index++));
		cleanroomBatchDTO.setCreationDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setCreationUserName(rs.getString(index++));
		cleanroomBatchDTO.setBatchStatus(rs.getInt(index++));
		cleanroomBatchDTO.setClosedUser(rs.getString(index++));
		cleanroomBatchDTO.setClosedDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setWashingUser(rs.getString(index++));
		cleanroomBatchDTO.setWashingDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setDryingUser(rs.getString(index++));
		cleanroomBatchDTO.setDryingDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setFoldingUser(rs.getString(index++));
		cleanroomBatchDTO.setFoldingDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setPackedUser(rs.getString(index++));
		cleanroomBatchDTO.setPackedDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setCompletionUser(rs.getString(index++));
		cleanroomBatchDTO.setCompletionDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setCancelledUser(rs.getString(index++));
		cleanroomBatchDTO.setCancelledDate(rs.getTimestamp(index++));
		cleanroomBatchDTO.setSystemUserID(rs.getLong(index++));
		cleanroomBatchDTO.setTimestamp(rs.getTimestamp(index++));			
		// getLong returns 0 for SQL NULL, so wasNull is checked right after the read to tell a
		// missing route apart from ID 0.
		long tmpID = rs.getLong(index++);
		if(rs.wasNull())
		{
			// no route: skip the route number and description columns
			cleanroomBatchDTO.setDeliveryRoute(null);							
			index++;
			index++;
		}
		else
		{
			cleanroomBatchDTO.setDeliveryRoute(new Route(tmpID));
			cleanroomBatchDTO.getDeliveryRoute().setRouteNumber(rs.getInt(index++));
			cleanroomBatchDTO.getDeliveryRoute().setDescription(rs.getString(index++));								
		}
		cleanroomBatchDTO.setDeliveryDate(rs.getDate(index++));
		cleanroomBatchDTO.setDistributionPointID(rs.getLong(index++));
		tmpID = rs.getLong(index++);
		// No customer link: -1 stands for the missing ID and number, and the number and name
		// columns are skipped.
		if(rs.wasNull())
		{
			cleanroomBatchDTO.setCustomerID(-1L);
			cleanroomBatchDTO.setCustomerNumber(-1L);
			cleanroomBatchDTO.setCustomerName(null);
			index++;
			index++;
		}
		else
		{
			cleanroomBatchDTO.setCustomerID(tmpID);
			cleanroomBatchDTO.setCustomerNumber(rs.getLong(index++));
			cleanroomBatchDTO.setCustomerName(rs.getString(index++));
		}
		cleanroomBatchDTO.setHasPackingNotes("Y".equals(rs.getString(index++)));
		tmpID = rs.getLong(index++);
		cleanroomBatchDTO.setReasonCodeID(tmpID);	
		// wasNull refers to the reason code read above; the reason code ID has already been set to
		// 0 at this point.
		if (rs.wasNull()){
			cleanroomBatchDTO.setReasonCodeDescription(null);								
			index++;
		} else {
			cleanroomBatchDTO.setReasonCodeDescription(rs.getString(index++));
		}
		cleanroomBatchDTO.setBatchStatusDescription(rs.getString(index++));
		cleanroomBatchDTO.setExistWashingMachines("Y".equals(rs.getString(index++)));		
		cleanroomBatchDTO.setNationalAccCode(rs.getString(index++));
		cleanroomBatchDTO.setNationalAccName(rs.getString(index++));
		cleanroomBatchDTO.setCleanroomCustTypeCode(rs.getString(index++));
		cleanroomBatchDTO.setCleanroomCustTypeDescription(rs.getString(index++));
		cleanroomBatchDTO.setSterilizationExpirationPeriod(rs.getInt(index++));
		cleanroomBatchDTO.setExternalSterilizationLotNumber(rs.getString(index++));
		// Last column, so the index is not advanced.
		cleanroomBatchDTO.setConsignmentNoteNumber(rs.getString(index));
		// status 6 with packing notes and status 0 with washing machines get their own descriptions
		if (cleanroomBatchDTO.isHasPackingNotes() && cleanroomBatchDTO.getBatchStatus() == 6) {
			cleanroomBatchDTO.setBatchStatusDescription(statusDescrFoldedWithPN);
		}
		// This runs after the packing check, but both overrides cannot apply to one row since they
		// test different statuses.
		if (cleanroomBatchDTO.isExistWashingMachines() && cleanroomBatchDTO.getBatchStatus() == 0) {
			cleanroomBatchDTO.setBatchStatusDescription(statusDescrWashedWithWM);
		}
		return cleanroomBatchDTO;
	}
}
