package obvatia.dal.enhancedcleanroom;

import obvatia.bl.HelperService;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.enhancedcleanroom.EnhancedCleanroomBatch;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.product.IPDSizeDefinition;
import obvatia.dto.enhancedcleanroom.DTOCreateCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatchContent;
import obvatia.dto.ors.DTOPackingNoteForCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class EnhancedCleanroomHelper implements IPersistenceDelegateBasic {
	private IPDDistributionPoint pdDistributionPoint;
	private IPDDepartment pdDepartment;
	private IPDSizeDefinition pdSizeDefinition;
	private AppServerCache appServerCache;
	private HelperService helperService;
	
	/**
	 * Returns the Enhanced clean room batch which has the following batch number, otherwise null.
	 * 
	 * @param batchNumber the batch number of the batch I want to retrieve
	 * @return the batch that has the corresponding batch number or null if not found
	 */
	public DTOEnhancedCleanroomBatch getEnhancedCleanroomPerBatch(final String batchNumber) throws ServerArchipelException {
    	Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
    	try {
    		String sqlStatement = " select BATCHSTATUS, BUSINESSUNIT_ID, CLEANROOMBATCH_ID, \n" + 
    			" (select CBS.DESCRIPTION from CLEANROOMBATCHSTEP CBS where CBS.PLANT_ID = ? AND CBS.STEP = BATCHSTATUS and rownum = 1) \n" + 
				" from CLEANROOMBATCH \n" + 
				" where CLEANROOMBATCHNUMBER = ? ";
    			
    		stmt = con.prepareStatement(sqlStatement);
    		int idx = 1;
    		// The plant id binds the step description sub-select; rownum = 1 keeps that sub-select
    		// to a single value when a plant has several rows for the same step.
    		stmt.setLong(idx++, getSession().getCurrentPlantID());
    		stmt.setString(idx, batchNumber);
    		rs = stmt.executeQuery();

    		if (rs.next()) {
    			idx = 1;
    			DTOEnhancedCleanroomBatch dtoCleanroomBatchEnhanced = new DTOEnhancedCleanroomBatch();
    			dtoCleanroomBatchEnhanced.setBatchStatus(rs.getInt(idx++));
    			dtoCleanroomBatchEnhanced.setBusinessUnitId(rs.getInt(idx++));
    			dtoCleanroomBatchEnhanced.setID(rs.getLong(idx++));
    			dtoCleanroomBatchEnhanced.setBatchStatusDescription(rs.getString(idx));
    			return dtoCleanroomBatchEnhanced;
			}
    		else {
    			return null;
    		}
    	}
    	catch (SQLException se) {
    		ExceptionHandlerServer.handle(se);
    		return null;
    	}
    	finally {
    		DbUtils.close(rs, stmt);
    	}
	}
	
	/**
	 * 
	 * @param sc	selection criteria holding the cleanroom batch id and, optionally, the customer id
	 * @return		the contents of the current cleanroom batch
	 * @throws ServerArchipelException	if there is a problem while getting the contents of current cleanroom batch
	 */
	public List<DTOEnhancedCleanroomBatchContent> getEnhancedCleanroomBatchContent(final SelectionCriteria sc)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOEnhancedCleanroomBatchContent> al = null;
		long cleanroomBatchID = -1;
		long customerID = -1;
		
		// The batch id condition is required; without it the method returns an empty list and runs
		// no query. Recognised conditions are removed from sc, so the caller's criteria are
		// changed.
		SelectionCriteria.ConditionObject co = sc.getConditionForField("CLEANROOMBATCH_ID");
		if( co != null ){
			cleanroomBatchID = Long.valueOf( co.value.toString() );
			sc.removeCondition(co);	
		}
		else{ return Collections.emptyList(); }
		
		co = sc.getConditionForField("CUSTOMER");
		if( co != null ){
			customerID = Long.valueOf( co.value.toString() );
			sc.removeCondition(co);	
		}
		
		// the "PLPC" prefix for "productListPerCustomer"
		// There may be cases that product list per customer ceases to be valid
		long statusCancelled = appServerCache.getStatusID("PN", "40", getSession().getLocale());
		long sizeStarID = pdSizeDefinition.getSizeStarID();
		try {
			String sqlStatement = getSqlQueryForEnhancedCleanroomBatchContent(statusCancelled, sizeStarID);
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Bind order must follow the placeholders in
			// getSqlQueryForEnhancedCleanroomBatchContent: customer for each branch of v_PLPC,
			// then the batch id, then the customer for the non-star check, then the outer customer
			// filter, then three language ids. If no CUSTOMER condition was given, all four
			// customer binds are -1.
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, cleanroomBatchID);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index, getSession().getCurrentLanguage().getID());
			rs = stmt.executeQuery();

			al = new ArrayList<>();
			Date now = Date.valueOf(LocalDate.now());
			while( rs.next() ){
				index = 1;
				DTOEnhancedCleanroomBatchContent dto = new DTOEnhancedCleanroomBatchContent();
				dto.setProductID(rs.getLong(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setProductDescription(rs.getString(index++));
				dto.setSizeID(rs.getLong(index++));
				dto.setSizeCode(rs.getString(index++));
				dto.setSizeDescription(rs.getString(index++));
				dto.setFinishingMethodID(rs.getLong(index++));
				dto.setFinishingMethodCode(rs.getString(index++));
				dto.setFinishingMethodDescription(rs.getString(index++));
				
				// PLPC dates are kept so the row can be marked active or inactive; an inactive row
				// only appears through the second branch of v_PLPC.
				Date dateActive = rs.getDate(index++);
				Date dateInactive = rs.getDate(index++);
				// Active means the date range covers today, inclusive at both ends. For example,
				// active 2 and inactive 9 of a month with today the 9th gives true, and today the
				// 10th gives false.
				dto.setPlpcActive( ABSDateUtils.compareSQLDates(dateActive, now) <= 0 && ABSDateUtils.compareSQLDates(dateInactive, now) >= 0);
				
				dto.setQuantity(rs.getInt(index));

				al.add(dto);
			}
			
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally{
			DbUtils.close(rs, stmt);
		}
		
		return al;
	}
	
	private String getSqlQueryForEnhancedCleanroomBatchContent(final long statusCancelled, final long sizeStarID) {
		// v_PLPC takes every product list row of the customer that is active today, plus inactive
		// rows only where no active row exists for the same customer, product, size and finishing method.
		// This keeps expired list entries visible without duplicating a combination that is still
		// active.
		return  "with v_PLPC as\r\n" + 
				" (select DATEACTIVE, DATEINACTIVE, PRODUCT_ID, CUSTOMER_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMCODE, CUSTOMDESCRIPTION\r\n" + 
				"    from PRODUCTLISTPERCUSTOMER PLPCA\n" + 
				"   where PLPCA.CUSTOMER_ID = ? and sysdate between PLPCA.DATEACTIVE and PLPCA.DATEINACTIVE\n" +
				"  union all\n" + 
				"  select DATEACTIVE, DATEINACTIVE, PRODUCT_ID, CUSTOMER_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, CUSTOMCODE, CUSTOMDESCRIPTION\n" + 
				"    from PRODUCTLISTPERCUSTOMER PLPCA\n" +  
				"   where PLPCA.CUSTOMER_ID = ? and sysdate not between PLPCA.DATEACTIVE and PLPCA.DATEINACTIVE\n" + 
				"     and not exists\n" + 
				"   (select PLPCB.PRODUCTLISTPERCUSTOMER_ID \n" + 
				"            from PRODUCTLISTPERCUSTOMER PLPCB\n" + 
				"           where sysdate between  PLPCB.DATEACTIVE and PLPCB.DATEINACTIVE\n" + 
				"             and PLPCA.CUSTOMER_ID = PLPCB.CUSTOMER_ID\n" + 
				"             and PLPCA.PRODUCT_ID = PLPCB.PRODUCT_ID\n" + 
				"             and PLPCA.SIZEDEFINITION_ID = PLPCB.SIZEDEFINITION_ID\n" + 
				"             and PLPCA.FINISHINGMETHOD_ID = PLPCB.FINISHINGMETHOD_ID)) " +
				"select P.PRODUCT_ID, coalesce(PLPC.CUSTOMCODE, P.CODE) pCode, coalesce(PLPC.CUSTOMDESCRIPTION, P_DESC.DESCRIPTION) pDescr, \n" + 
				" SD.SIZEDEFINITION_ID, SD.CODE, SD_DESC.DESCRIPTION, FM.FINISHINGMETHOD_ID, FM.CODE, FM_DESC.DESCRIPTION, \n" +
				"PLPC.DATEACTIVE, PLPC.DATEINACTIVE, \n" +
				"(select coalesce(sum(PNL.DELIVEREDAMOUNT), 0)  \n" + 
				"\tfrom CLEANROOMBATCHPACKINGNOTE CRBPN, PACKINGNOTELINE PNL, PACKINGNOTE PN \n" + 
				"\twhere CRBPN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID \r\n" + 
				"\t\tand PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID and PN.STATUS_ID != " + statusCancelled + "\r\n" +  
				"\t\tand CRBPN.CLEANROOMBATCH_ID = ? and PNL.PRODUCT_ID = PLPC.PRODUCT_ID\r\n" + 
				"\t\tand PNL.FINISHINGMETHOD_ID = PLPC.FINISHINGMETHOD_ID and (PNL.SIZEDEFINITION_ID = PLPC.SIZEDEFINITION_ID or "
				+ "\t(PLPC.SIZEDEFINITION_ID = " + sizeStarID + " and " +
				"\tnot exists (select PLPC_NONSTAR.PRODUCTLISTPERCUSTOMER_ID from PRODUCTLISTPERCUSTOMER PLPC_NONSTAR \n" + 
                "\twhere PLPC_NONSTAR.CUSTOMER_ID \t= ?" +
				"\tand PLPC_NONSTAR.PRODUCT_ID = PNL.PRODUCT_ID\r\n" +
				"\t\tand PLPC_NONSTAR.SIZEDEFINITION_ID \t= PNL.SIZEDEFINITION_ID" +
				"\tand PLPC_NONSTAR.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID)) )) \r\n" +  
				" from v_PLPC PLPC, PRODUCT  P, SIZEDEFINITION  SD, FINISHINGMETHOD  FM, \r\n" + 
				" PRODUCT_DESC P_DESC, SIZEDEFINITION_DESC SD_DESC, FINISHINGMETHOD_DESC FM_DESC \n" + 
				" "
				+ " where PLPC.CUSTOMER_ID = ? and PLPC.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
				"   and PLPC.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID and PLPC.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID " + 
				"\r\n   and P_DESC.PRODUCT_ID = P.PRODUCT_ID \r\n" + 
				"\t and SD_DESC.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID and FM_DESC.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID \r\n" +
				"   and P_DESC.LANGUAGE_ID = ?  and SD_DESC.LANGUAGE_ID = ? \r\n" + 
				"   and FM_DESC.LANGUAGE_ID = ? \n" +
				"\torder by pCode, pDescr";
	}
	
	/**
	 * Returns details of a given cleanroom batch's content (which packing notes are included in the batch and on which container etc.).
	 * 
	 * @param sc	selection criteria holding the cleanroom batch id and, optionally, the "loadForMonitor" flag
	 * @return	the details of the contents of a given cleanroom batch
	 * @throws ServerArchipelException	if there is a problem while getting the details of the contents of a cleanroom batch
	 */
	public List<DTOEnhancedCleanroomBatchContent> getEnhancedCleanroomBatchContentDetail(final SelectionCriteria sc)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<DTOEnhancedCleanroomBatchContent> al = null;
		long cleanroomBatchID = -1;
		boolean loadForMonitor = false;
		
		SelectionCriteria.ConditionObject co = sc.getConditionForField("CLEANROOMBATCH_ID");
		if( co != null ){
			cleanroomBatchID = Long.valueOf( co.value.toString() );
			sc.removeCondition(co);	
		}
		else{ return Collections.emptyList(); }
		
		// Only the presence of the loadForMonitor condition matters; its value is never read.
		co = sc.getConditionForField("loadForMonitor");
		if( co != null ){// this flag is to record if we want to load the monitor lot number
			loadForMonitor = true;
			sc.removeCondition(co);	
		}
		
		try {
			String sqlStatement = getSqlQueryForEnhancedCleanroomBatchContentDetail(loadForMonitor);
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// Three language ids for the three description sub-selects come first, then the batch
			// id, matching their order in the SQL text.
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, getSession().getCurrentLanguage().getID());
			stmt.setLong(index++, cleanroomBatchID);
			rs = stmt.executeQuery();

			al = new ArrayList<>();
			while( rs.next() ){
				index = 1;
				DTOEnhancedCleanroomBatchContent dto = new DTOEnhancedCleanroomBatchContent();
				dto.setProductID(rs.getLong(index++));
				dto.setProductCode(rs.getString(index++));
				dto.setProductDescription(rs.getString(index++));
				dto.setSizeID(rs.getLong(index++));
				dto.setSizeCode(rs.getString(index++));
				dto.setSizeDescription(rs.getString(index++));
				dto.setFinishingMethodID(rs.getLong(index++));
				dto.setFinishingMethodCode(rs.getString(index++));
				dto.setFinishingMethodDescription(rs.getString(index++));
				dto.setPackingNoteNumber(rs.getLong(index++));
				dto.setCustomerContainer(rs.getString(index++));
				dto.setQuantity(rs.getInt(index++));	
				// The lot number column exists only when loadForMonitor is set, so reading it
				// otherwise would go past the last column.
				if( loadForMonitor ){
					dto.setSterilizationLotNumber(rs.getString(index));
				}
				
				al.add(dto);
			}
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally{
			DbUtils.close(rs, stmt);
		}
		
		return al;
	}
	
	/**
	 * With loadForMonitor, the left outer join keeps packing notes that have no external
	 * sterilization lot, which then give a null lot number. Without it, a bare comma continues the
	 * comma-separated from list, so both branches must end in a comma.
	 */
	private String getSqlQueryForEnhancedCleanroomBatchContentDetail(final boolean loadForMonitor) {
		return " select P.PRODUCT_ID, P.CODE, \n " + PersistenceDelegate.getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", "?")
				+ ", \n" + " SD.SIZEDEFINITION_ID, SD.CODE, \n" + 
				PersistenceDelegate.getCFsDescriptionSubSelect("SD.SIZEDEFINITION_ID", "SIZEDEFINITION", "?") + ", \n" + 
				" FM.FINISHINGMETHOD_ID, FM.CODE, \n" + 
				PersistenceDelegate.getCFsDescriptionSubSelect("FM.FINISHINGMETHOD_ID", "FINISHINGMETHOD", "?") + ", \n" + 
				"         PN.NOTENUMBER,\r\n" + 
				"        C.PRIMARYID,\r\n" + 
				"        PNL.DELIVEREDAMOUNT\r\n" +
				//fetch also monitor sterilization lot reference if this is asked
				(loadForMonitor? ",ESL.LOTNUMBER \r\n " : "") + 
				"   from CLEANROOMBATCHPACKINGNOTE CRBPN \r\n" +
				(loadForMonitor? "\tleft outer join EXTERNALSTERILIZATIONLOT ESL \r\n\t  on CRBPN.EXTERNALSTERILIZATIONLOT_ID = ESL.EXTERNALSTERILIZATIONLOT_ID, \n" :",") +
				"        PACKINGNOTELINE           PNL,\r\n" + 
				"        PRODUCT                   P,\r\n" + 
				"        SIZEDEFINITION            SD,\r\n" + 
				"        FINISHINGMETHOD           FM,\r\n" + 
				"        PACKINGNOTECONTAINER      PNC,\r\n" + 
				"        PACKINGNOTE               PN,\r\n" + 
				"        CONTAINER                 C\r\n" + 
				"  where CRBPN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID\r\n" + 
				"    and PNC.PACKINGNOTE_ID = CRBPN.PACKINGNOTE_ID\r\n" + 
				"    and C.CONTAINER_ID = PNC.CONTAINER_ID\r\n" + 
				"    and PN.PACKINGNOTE_ID = CRBPN.PACKINGNOTE_ID\r\n" + 
				"    and PNL.PRODUCT_ID = P.PRODUCT_ID\r\n" + 
				"    and PNL.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\r\n" + 
				"    and PNL.FINISHINGMETHOD_ID = FM.FINISHINGMETHOD_ID\r\n" + 
				"    and CRBPN.CLEANROOMBATCH_ID = ?\r\n";
	}
	
	private Session getSession() {
		return ServerSessionMgr.getCurrentSession();
	}
	
	/**
	 * Checks if there exists a transfer(open) enhanced cleanroom batch for a specific customer.
	 * @param customerId	the id of the customer for which we check
	 * @return	true if there exists a transfer enhanced cleanroom batch that corresponds to the given customer<br>false if there isn't one
	 */
	public boolean existsEnhancedCleanroomsPerCustomer(final long customerId)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
    	try {
    		// batch statuses 2 and 10 are excluded
    		String sqlStatement = " select CBC.CLEANROOMBATCH_ID \n" +
							"  from CLEANROOMBATCHCUSTOMER CBC \n" +
							"  join CLEANROOMBATCH CB \n" +
							"    on CB.CLEANROOMBATCH_ID = CBC.CLEANROOMBATCH_ID \n" +
							" where CBC.CUSTOMER_ID = ? \n" +
							"   and CB.BATCHSTATUS not in (2, 10) ";
    		stmt = con.prepareStatement( sqlStatement );
    		
    		int idx = 1;
    		stmt.setLong(idx++, customerId);
    		rs = stmt.executeQuery();
    			
    		return rs.next() ? true : false;
    	}
    	catch (SQLException se) {
    		ExceptionHandlerServer.handle(se);
    		return false;
    	}
    	finally {
    		DbUtils.close(rs, stmt);
    	}
	}
	
	/**
	 * Updates the cleanroom batch customer info for the cleanroom batch represented by the given id.
	 *  
	 * @param cleanroomBatchId	the id of the cleanroom batch for which the cleanroom batch customer info will be updated
	 * @param routeId	the route id that is being updated for the above cleanroom batch customer
	 * @param deliveryDate	the delivery date that is being updated for the above cleanroom batch customer
	 * @throws ServerArchipelException	if there is a problem while updating the cleanroom batch customer info for the cleanroom batch
	 * 								represented by the given id
	 */
	public void updateCleanroomBatchCustInfoForPN (final long cleanroomBatchId, final long routeId, final long deliveryDate) throws ServerArchipelException{
		// Every CLEANROOMBATCHCUSTOMER row of the batch is updated, since the key column passed is
		// the batch id.
		Date deliveryDt = ABSDateUtils.fromLongToDate(deliveryDate);
		HashMap<String, Object> updateColumns = new HashMap<>();
		updateColumns.put( "DELIVERYDATE", deliveryDt );
		updateColumns.put( "DELIVERYROUTE_ID", routeId );
		updateColumns.put( "SYSTEMUSER_ID", getSysUserID());
		updateColumns.put( "TIMESTAMP", Timestamp.valueOf(LocalDateTime.now()));
		helperService.updateColumns("CLEANROOMBATCHCUSTOMER", "CLEANROOMBATCH_ID", cleanroomBatchId, updateColumns);
	}
	
	private static final String getSqlForCleanroomBatchCustomerInfoForCleanroomBatch() {
		return 
				" select CBCUST.DISTRIBUTIONPOINT_LINK_ID,\r\n" + 
				"       CBCUST.DELIVERYDATE,\r\n" + 
				"       CBCUST.DELIVERYROUTE_ID,\r\n" + 
				"       CBCUST.CLEANROOMBATCHCUSTOMER_ID,\r\n" + 
				"       CBCUST.CREATIONREASONCODE_ID,\r\n" + 
				PersistenceDelegate.getCFsDescriptionSubSelect("CBCUST.CREATIONREASONCODE_ID", "REASONCODE", "?")  + ", \n" + 
				"        C.CUSTOMERNUMBER,\r\n" + 
				"       C.NAME, \r\n" + 
				"       C.CUSTOMER_ID, \r\n" + 
				"       C.DEFAULTBUSINESSUNIT_ID, \r\n" + 
				"       BU.PLANT_ID,"
				+ " "
				+ "      DP.DISTRIBUTIONPOINT_ID,"
				+ "        DP.DELIVERYPOINT_ID, "
				+ " (select min(DLVPT.CODE)\r\n" + 
				"          from DELIVERYPOINT DLVPT \r\n" + 
				"          where DP.DELIVERYPOINT_ID = DLVPT.DELIVERYPOINT_ID) CODE, \r\n" + 
				"  (select min(DEPARTMENT_ID)\r\n" + 
				"          from DEPARTMENT D\r\n" + 
				"         where D.CUSTOMER_ID = C.CUSTOMER_ID) DEPARTMENT_ID" + 
				"   from CLEANROOMBATCHCUSTOMER CBCUST, CUSTOMER_LINK CL, CUSTOMER C, " +
				"  CLEANROOMBATCH CB, DISTRIBUTIONPOINT_LINK DL,\r\n" + 
				"  DISTRIBUTIONPOINT DP, \r\n" + 
				"  BUSINESSUNIT BU" +
				" where CL.CUSTOMER_LINK_ID = CBCUST.CUSTOMER_LINK_ID\r\n" + 
				"   and CL.CUSTOMER_ID = C.CUSTOMER_ID " +
				"   and CBCUST.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID " +
				"   and CBCUST.DISTRIBUTIONPOINT_LINK_ID = DL.DISTRIBUTIONPOINT_LINK_ID " +
				"\r\n   and DL.DISTRIBUTIONPOINT_ID = DP.DISTRIBUTIONPOINT_ID " +
				"   and BU.BUSINESSUNIT_ID = C.DEFAULTBUSINESSUNIT_ID " +
				"   and CBCUST.CLEANROOMBATCH_ID = ? "; 
	}
	
	/**
	 * 
	 * @param cleanroomBatchId				the id of the cleanroom batch for which we load the cleanroom batch customer info
	 * @return								the cleanroom batch customer info for the cleanroom batch with the given id
	 * @throws ServerArchipelException		if there is a problem while loading the cleanroom batch customer info for the cleanroom batch with the given id
	 */
	public List<DTOPackingNoteForCleanroomBatch> getCleanroomBatchCustomerInfoForCleanroomBatch( final long cleanroomBatchId) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		List<DTOPackingNoteForCleanroomBatch> cleanroomBatchDataForPNList = new ArrayList<>();
		
		try {
			String sqlStatement = getSqlForCleanroomBatchCustomerInfoForCleanroomBatch();
			stmt = con.prepareStatement(sqlStatement);
			// The language id binds the reason code description sub-select, which comes before the
			// batch id placeholder in the SQL text.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, cleanroomBatchId);
			rs = stmt.executeQuery();
			
			int row = 1;
		    while (rs.next()) {
		    	row = 1;
		    	DTOPackingNoteForCleanroomBatch cleanroomBatchData = new DTOPackingNoteForCleanroomBatch();
		    	cleanroomBatchData.setDistributionPointLink(new DistributionPointLink(rs.getLong(row++)));
		    	cleanroomBatchData.setDeliveryDate(rs.getDate(row++));
		    	long routeID = rs.getLong(row++);
		    	// wasNull must be checked right after getLong, because getLong returns 0 for a
		    	// null column; a null route gives a null route rather than a Route with id 0.
		    	if(rs.wasNull()){
		    		cleanroomBatchData.setRouteForDeliveryDate(null);
		    	}else{
		    		cleanroomBatchData.setRouteForDeliveryDate(new Route(routeID));
		    	}
		    	cleanroomBatchData.setCleanroomBatchCustomer(new CleanroomBatchCustomer(rs.getLong(row++)));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setCreationReasonCode(new ReasonCode(rs.getLong(row++)));
		    	// A null reason code clears the object; row is still advanced past the description
		    	// column so that the later columns keep their positions.
		    	if(rs.wasNull()){
		    		cleanroomBatchData.getCleanroomBatchCustomer().setCreationReasonCode(null);
		    		row++;
		    	} else{
		    		cleanroomBatchData.getCleanroomBatchCustomer().getCreationReasonCode().setDescription(rs.getString(row++));
		    	}
		    	cleanroomBatchData.getCleanroomBatchCustomer().setCustomerNumber(rs.getLong(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setCustomerName(rs.getString(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setCustomerID(rs.getLong(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setCustomerDefaBu(rs.getLong(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setPlantID(rs.getLong(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setDistributionPointID(rs.getLong(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setDeliveryPointID(rs.getLong(row++));
		    	cleanroomBatchData.getCleanroomBatchCustomer().setDeliveryPointCode(rs.getString(row++));
		    	// The department is the lowest department id of the customer, so this is only one
		    	// department when a customer has several.
		    	cleanroomBatchData.getCleanroomBatchCustomer().setDepartmentID(rs.getLong(row));
		    	
		    	cleanroomBatchDataForPNList.add(cleanroomBatchData);
		    }
			
		}
		catch (SQLException se) {
			ExceptionHandlerServer.handle(se);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		
		return cleanroomBatchDataForPNList;
	}
	
	private long getSysUserID(){
		return ServerSessionMgr.getCurrentSysUserID();
	}

	/**
	 * Sets the status of the cleanroom batch; for status 2 (completed) the completion date, user and workstation are recorded as well.
	 * @param cleanroomBatchID	the id of the cleanroom batch whose status is to be set
	 * @param batchStatus	the status to set on the batch
	 * @throws ServerArchipelException	if there is a problem while setting the status of the cleanroom batch
	 */
	public void setCleanroomBatchStatusToComplete(final long cleanroomBatchID, final int batchStatus)throws ServerArchipelException{
		// Ids of zero or less are ignored, so no update is issued.
		if( cleanroomBatchID <= 0 ){	return;	}
		HashMap<String, Object> updateColumns = new HashMap<>();
		updateColumns.put("BATCHSTATUS", batchStatus);
		// Only status 2 records completion date, user and workstation; any other status sets just
		// the status and the audit columns.
		if(batchStatus == 2) {
			updateColumns.put("COMPLETIONDATE", Timestamp.valueOf(LocalDateTime.now()));
			updateColumns.put("COMPLETIONUSER_ID", getSysUserID());
			updateColumns.put("COMPLETIONWORKSTATION_ID", getSession().getWorkstation().getID());
		}
		updateColumns.put("SYSTEMUSER_ID", getSysUserID());
		updateColumns.put("TIMESTAMP", Timestamp.valueOf(LocalDateTime.now()));
		helperService.updateColumns("CLEANROOMBATCH", "CLEANROOMBATCH_ID", cleanroomBatchID, updateColumns);
	}
	
	/**
	 * Loads all packing notes for the cleanroom batch which id corresponds to the given cleanroom batch id.
	 * @param cleanroomBatchId	the id of the cleanroom batch for which we load the packing notes
	 * @return	the packing notes corresponding to the cleanroom batch with the given id
	 * @throws ServerArchipelException	if there is a problem while loading all the packing notes for the cleanroom batch which id
	 * 								corresponds to the given cleanroom batch id
	 */
	public List<PackingNote> getPackingNotesForCleanroomBatchId (final long cleanroomBatchId) throws ServerArchipelException{
		List<PackingNote> packingNotes = new ArrayList<>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement = null;
		PackingNote pn = null;
		
		try{
			sqlStatement = "select PN.PACKINGNOTE_ID,\r\n" + 
					"       PN.NOTENUMBER,\r\n" + 
					"       PN.PLANTDEPARTMENT_ID, \r\n" +
					"       PN.DISTRIBUTIONPOINT_ID, \r\n" +
					"       PN.DELIVERYPOINT_ID, \r\n" +
					"       PN.REFERENCENUMBER, \r\n" +
					"       PN.TIMESTAMP, \r\n" +
					"       S.STATUS_ID,\r\n" + 
					"       S.CODE \r\n" + 
					"  from CLEANROOMBATCHPACKINGNOTE CBPN, PACKINGNOTE PN, STATUS S\r\n" + 
					" where CBPN.PACKINGNOTE_ID = PN.PACKINGNOTE_ID\r\n" + 
					"   and PN.STATUS_ID = S.STATUS_ID " + 
					"   and CBPN.CLEANROOMBATCH_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);
			rs = stmt.executeQuery();
			
			int index = 1;
			while (rs.next()) {
				index = 1;
				pn = new PackingNote(rs.getLong(index++));
				pn.setNoteNumber(rs.getLong(index++));
				//not loading any route related info
				Department dep = new Department(rs.getLong(index++));
				pdDepartment.loadInfo(dep);
				
				DistributionPoint dp = new DistributionPoint(rs.getLong(index++));
				pdDistributionPoint.loadInfo(dp);//distr pt info needed
				dp.setDepartment(dep);
				pn.setDistributionPoint(dp);
				pn.setDeliveryPoint(new DeliveryPoint(rs.getLong(index++)));
				pn.setReferenceNumber(rs.getString(index++));
				pn.setTimestamp(rs.getTimestamp(index++));
				pn.setStatus(new Status(rs.getLong(index++)));
				pn.getStatus().setCode(rs.getString(index++));
				
				packingNotes.add(pn);
			}
			
		}
		catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return packingNotes;
	}
	
	/**
	 * Updates all non-cancelled packing notes from a cleanroom batch.<br>
	 * 
	 * @param cleanroomBatchId	the id of the cleanroom batch from which we load the packing notes that will be updated
	 * @param routeControlId	the route control id that we use to update the packing notes
	 * @param routeId	the route id with which we will update the packing notes which correspond to the cleanroom batch with the given id
	 * @param deliveryDate			the delivery date (and the day number derived from it) with which we will update the packing notes
	 * @throws ServerArchipelException	if there is a problem while updating packing notes from cleanroom batch
	 */
	public void updateAllPackingNotesFromCleanroomBatch (final long cleanroomBatchId, final long routeControlId, final long routeId, final long deliveryDate) throws ServerArchipelException{
		Date delDate = ABSDateUtils.fromLongToDate(deliveryDate);
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		// Cancelled packing notes keep their old route and delivery data, because the update
		// excludes the cancelled status id.
		long statusCancelled = appServerCache.getStatusID("PN", "40", getSession().getLocale());
		
		try {
			stmt = con.prepareStatement("\t\tupdate PACKINGNOTE PN\r\n" + 
					"   set PN.ROUTE_ID        = ?, \r\n" + 
					"       PN.DELIVERYDATE    = ?, \r\n" + 
					"       PN.ROUTECONTROL_ID = ?, \r\n" + 
					"       PN.DAYNUMBER       = ?, \r\n" + 
					"       PN.SYSTEMUSER_ID = ?, \r\n" + 
					"       PN.TIMESTAMP = ?  \r\n " + 
					"\twhere PN.PACKINGNOTE_ID in \r\n" + 
					"       (select CBPN.PACKINGNOTE_ID  \r\n" + 
					"          from CLEANROOMBATCHPACKINGNOTE CBPN, CLEANROOMBATCH CB \r\n" + 
					"         where CBPN.CLEANROOMBATCH_ID = CB.CLEANROOMBATCH_ID \r\n" + 
					"          and CB.CLEANROOMBATCH_ID = ?) \r\n" + 
					"          and PN.STATUS_ID <> " + statusCancelled);
			int index = 1;

			stmt.setLong(index++, routeId);
			stmt.setDate(index++, delDate);
			stmt.setLong(index++, routeControlId);
			// The day number comes from the delivery date, so it always stays consistent with the
			// DELIVERYDATE written in the same statement.
			stmt.setInt(index++, ABSDateUtils.getABSDayOfWeek(delDate));
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
			stmt.setLong(index++, cleanroomBatchId);
			stmt.executeUpdate();
			
		}
		catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(stmt);
		}
	}
	/**
	 * Checks if there already exists a non-cancelled batch for the same customer and reason code, and the same creation date.
	 * @param creationDate	the creation date to check; today if null
	 * @return	the cleanroom batch id if it exists, -1 otherwise
	 * @throws ServerArchipelException	if error occurs during the checking process
	 */
	public long getAlreadyCreatedBatch(
			final long customerID, 
			final long reasonCodeID, 
			Date creationDate
			)
					throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    int index = 1;
	  
	    try {
		    // A null creation date means today; the stored creation date is truncated to the day
		    // so that any time on that day matches.
		    if (creationDate == null) {
		    	creationDate = Date.valueOf(LocalDate.now());
		    }   
	
		    String sqlStatement = "select CRB.CLEANROOMBATCH_ID\r\n" + 
		    		"  from CLEANROOMBATCH CRB, CLEANROOMBATCHCUSTOMER CRBC\r\n" + 
		    		" where CRB.CLEANROOMBATCH_ID = CRBC.CLEANROOMBATCH_ID\r\n" +
					"\t\tand CRB.BATCHSTATUS != ?\n" + 
		    		"   and CRBC.CUSTOMER_LINK_ID = ?\r\n" + 
		    		"   and CRBC.CREATIONREASONCODE_ID = ?\r\n" + 
		    		"   and TRUNC(CRB.CREATIONDATE) = ?\r\n";  
						
		    stmt = con.prepareStatement(sqlStatement);
			// cancelled batches (status 10) are ignored
			stmt.setInt(index++, 10);
			// customerID is compared with CUSTOMER_LINK_ID, so callers must pass the customer link
			// id here.
			stmt.setLong(index++, customerID);
			stmt.setLong(index++, reasonCodeID);
			stmt.setDate(index, creationDate);
	
			rs = stmt.executeQuery();
			if( rs.next() ){
				// Only the first matching batch is returned when several exist for the same day.
				return rs.getLong(1);
			}      
			else {
				return -1;
			}	
	
	    } 
	    catch (Exception e) {
		    ExceptionHandlerServer.handle(e);
		    return -1;
	    }
	    finally {
	    	DbUtils.close(rs, stmt);
	    }
	}
	
	/**
	 * Loads all enhanced cleanroom batches that are open (status 0) and that also belong to the current business unit.
	 * @return	a list of all open enhanced cleanroom batches
	 * @throws ServerArchipelException	if there is a problem while loading the open enhanced cleanroom batches
	 */
	public List<DTOCreateCleanroomBatch> getEnhancedCleanroomOpenBatches()throws ServerArchipelException{
		Connection conn = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    
	    List<DTOCreateCleanroomBatch> createBatchList = new ArrayList<>();
	    
	    try {
	    	String sqlStatement = "select CRB.CLEANROOMBATCH_ID,\r\n" + 
	    			"       CRB.CLEANROOMBATCHNUMBER, " +
	    			"      CRB.CREATIONDATE,\r\n" + 
	    			"\t\t\t\tCRBC.CLEANROOMBATCHCUSTOMER_ID,\r\n" +
	    			"       C.NAME,\r\n" + 
	    			"       C.CUSTOMERNUMBER,\r\n" + 
	    			"       RCD.DESCRIPTION,\r\n" + 
	    			"       SU.USERNAME,\r\n" + 
	    			"       CRB.TIMESTAMP,\r\n" + 
	    			"       WO.DESCRIPTION,\r\n" + 
	    			"       SU2.FULLNAME\r\n" + 
	    			"  from CLEANROOMBATCH         CRB,\r\n" + 
	    			"       CLEANROOMBATCHCUSTOMER CRBC,\r\n" + 
	    			"       SYSTEMUSER             SU,\r\n" + 
	    			"       SYSTEMUSER             SU2,\r\n" + 
	    			"       CUSTOMER               C,\r\n" + 
	    			"       REASONCODE_DESC        RCD,\r\n" + 
	    			"       WORKSTATION            WO\r\n" + 
	    			" where CRB.CLEANROOMBATCH_ID = CRBC.CLEANROOMBATCH_ID\r\n" + 
	    			"   and C.CUSTOMER_ID = CRBC.CUSTOMER_LINK_ID\r\n" + 
	    			"   and SU.SYSTEMUSER_ID = CRB.SYSTEMUSER_ID\r\n" + 
	    			"   and SU2.SYSTEMUSER_ID = CRB.CREATIONUSER_ID\r\n" + 
	    			"   and CRB.CREATIONWORKSTATION_ID = WO.WORKSTATION_ID\r\n" + 
	    			"   and RCD.REASONCODE_ID = CRBC.CREATIONREASONCODE_ID\r\n" + 
	    			"   and CRB.BATCHSTATUS = ?\r\n" + 
	    			"   and CRB.BUSINESSUNIT_ID = ?\r\n" + 
					"\t\tand RCD.LANGUAGE_ID = ?";
	    	
	    	stmt = conn.prepareStatement(sqlStatement);
	    	int index = 1;
	    	// Status 0 selects open batches; the business unit and language come from the current
	    	// session.
	    	stmt.setInt(index++, 0);
	    	stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
	    	stmt.setLong(index, getSession().getCurrentLanguage().getID());
			
			rs = stmt.executeQuery();
	
			while( rs.next() ){
				index = 1;
				DTOCreateCleanroomBatch dtoCreateCleanroomBatch = new DTOCreateCleanroomBatch();
				dtoCreateCleanroomBatch.setCleanroomBatchID(rs.getLong(index++));
				dtoCreateCleanroomBatch.setCleanroomBatchNumber(rs.getLong(index++));
				dtoCreateCleanroomBatch.setCreationDate(rs.getTimestamp(index++));
				dtoCreateCleanroomBatch.setCleanroomBatchCustomerID(rs.getLong(index++));
				dtoCreateCleanroomBatch.setCustomerName(rs.getString(index++));
				dtoCreateCleanroomBatch.setCustomerNumber(rs.getLong(index++));
				dtoCreateCleanroomBatch.setReasonCodeDescription(rs.getString(index++));
				dtoCreateCleanroomBatch.setSystemUserName(rs.getString(index++));
				dtoCreateCleanroomBatch.setCleanroomBatchTimestamp(rs.getTimestamp(index++));
				dtoCreateCleanroomBatch.setWorkstationDescription(rs.getString(index++));
				dtoCreateCleanroomBatch.setCreationUserFullname(rs.getString(index));
				
				//the object ID mirrors the cleanroom batch id
				dtoCreateCleanroomBatch.setID(dtoCreateCleanroomBatch.getCleanroomBatchID());
								
				createBatchList.add(dtoCreateCleanroomBatch);
			}
	    	
	    }
	    catch (SQLException se) {
			ExceptionHandlerServer.handle(se);
		}
	    finally {
			DbUtils.close(rs, stmt);
		}
	    
	    return createBatchList;
	}

	/**
	 * Loads the cleanroom batch with the given id.
	 */
	public DTOCreateCleanroomBatch getCreatedCleanroomBatch(final long batchID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		// The DTO is created before the query, so an unknown id, or an error the handler swallows,
		// returns an empty DTO, not null.
		DTOCreateCleanroomBatch dtoCreateCleanroomBatch = new DTOCreateCleanroomBatch();

		try {
			String sqlStatement = "select CRB.CLEANROOMBATCHNUMBER,\r\n" + 
					"        CRBC.CLEANROOMBATCHCUSTOMER_ID,\r\n" + 
					"        CRBC.CUSTOMER_LINK_ID,\r\n" + 
					"        CRBC.CREATIONREASONCODE_ID,\r\n" + 
					"        CRB.CREATIONDATE,\r\n" + 
					"        C.NAME,\r\n" + 
					"        C.CUSTOMERNUMBER,\r\n" + 
					"        RCD.DESCRIPTION,\r\n" + 
					"        SU.USERNAME,\r\n" + 
					"        CRB.TIMESTAMP,\r\n" + 
					"        WO.DESCRIPTION,\r\n" + 
					"        SU2.FULLNAME,\r\n" + 
					"        CRB.BATCHSTATUS\r\n" + 
					"   from CLEANROOMBATCH         CRB,\r\n" + 
					"        CLEANROOMBATCHCUSTOMER CRBC,\r\n" + 
					"        CUSTOMER               C,\r\n" + 
					"        REASONCODE_DESC        RCD,\r\n" + 
					"        SYSTEMUSER             SU,\r\n" + 
					"        SYSTEMUSER             SU2,\r\n" + 
					"        WORKSTATION            WO\r\n" + 
					"  where CRB.CLEANROOMBATCH_ID = CRBC.CLEANROOMBATCH_ID\r\n" + 
					"    and CRBC.CUSTOMER_LINK_ID = C.CUSTOMER_ID\r\n" + 
					"    and SU.SYSTEMUSER_ID = CRB.SYSTEMUSER_ID\r\n" + 
					"    and SU2.SYSTEMUSER_ID = CRB.CREATIONUSER_ID\r\n" + 
					"    and CRB.CREATIONWORKSTATION_ID = WO.WORKSTATION_ID\r\n" + 
					"    and RCD.REASONCODE_ID = CRBC.CREATIONREASONCODE_ID\r\n" + 
					"  \t and CRB.CLEANROOMBATCH_ID = ?\r\n";
			
	
			stmt = con.prepareStatement(sqlStatement);
			// index is 1 for the only parameter and is then reused unchanged as the first column
			// index when reading the row.
			int index = 1;
			stmt.setLong(index, batchID);
			
			rs = stmt.executeQuery();
	
			if (rs.next()) {
				dtoCreateCleanroomBatch.setID(batchID);
				dtoCreateCleanroomBatch.setCleanroomBatchID(batchID);
				dtoCreateCleanroomBatch.setCleanroomBatchNumber(rs.getLong(index++));
				dtoCreateCleanroomBatch.setCleanroomBatchCustomerID(rs.getLong(index++));
				dtoCreateCleanroomBatch.setCustomerLinkID(rs.getLong(index++));
				dtoCreateCleanroomBatch.setReasonCodeID(rs.getLong(index++));
				dtoCreateCleanroomBatch.setCreationDate(rs.getTimestamp(index++));
				dtoCreateCleanroomBatch.setCustomerName(rs.getString(index++));
				dtoCreateCleanroomBatch.setCustomerNumber(rs.getLong(index++));
				dtoCreateCleanroomBatch.setReasonCodeDescription(rs.getString(index++));
				dtoCreateCleanroomBatch.setSystemUserName(rs.getString(index++));
				dtoCreateCleanroomBatch.setCleanroomBatchTimestamp(rs.getTimestamp(index++));
				dtoCreateCleanroomBatch.setWorkstationDescription(rs.getString(index++));
				dtoCreateCleanroomBatch.setCreationUserFullname(rs.getString(index++));
				dtoCreateCleanroomBatch.setBatchStatus(rs.getInt(index));
			}
	
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		return dtoCreateCleanroomBatch;
	}

	/**
	 * Loads all the instructions that correspond to the selected step and to the customer with the given id.
	 * @param step	the step for which we load the instructions
	 * @param customerId	the customer id for which we load the instructions
	 * @return	a string array - first cell contains the step description and second one all the instructions
	 * @throws ServerArchipelException	if there is a problem while loading the instructions for the 
	 * 								selected step and for the customer with the given id
	 */
	public String[] loadStepInstructions (final int step, final long customerId) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
		// Instructions of the step are joined in start date order, separated by <br/>, and line
		// breaks inside each instruction become <br/> as well.
		StringBuilder allInstructions = new StringBuilder("");
		String instructionsDescr = "";
		
		try{
			String sqlStatement = " select CBS.DESCRIPTION, CUI_DESC.INSTRUCTION\r\n" + 
					" from CUSTOMERUSERINSTRUCTION_DESC CUI_DESC,\r\n" + 
					"        CUSTOMERUSERINSTRUCTION      CUI,\r\n" + 
					"        CLEANROOMBATCHSTEP           CBS \n" + 
					" where CBS.PLANT_ID = ?\r\n" + 
					"    AND CBS.STEP = ?\r\n" + 
					"    and CBS.USERINSTRUCTIONTYPE_ID = CUI.USERINSTRUCTIONTYPE_ID\r\n" + 
					"    and CUI.CUSTOMER_ID = ?\r\n" + 
					"    and ? between CUI.DATEACTIVE and CUI.DATEINACTIVE\r\n" + 
					"    and CUI_DESC.CUSTOMERUSERINSTRUCTION_ID = CUI.CUSTOMERUSERINSTRUCTION_ID\r\n" + 
					"    and CUI_DESC.LANGUAGE_ID = ? \n" +  
					"\torder by CUI.DATEACTIVE ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getPlant().getID());
			stmt.setInt(index++, step);
			stmt.setLong(index++, customerId);
			stmt.setDate(index++, Date.valueOf(LocalDate.now()));
			stmt.setLong(index, getSession().getCurrentLanguage().getID());
	
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				// The step description is the same on every row, so the last row read sets it;
				// with no active instruction it stays empty.
				instructionsDescr = rs.getString(1);
				String currentInstruction = rs.getString(2);
				if( currentInstruction != null ){
					currentInstruction = currentInstruction.replaceAll("\n", "<br/>");
				}
				// A separator is added only once text exists, so a null or empty first instruction
				// adds no leading <br/>. An empty instruction after the first still adds a
				// separator, leaving a trailing <br/>.
				if( !allInstructions.toString().isEmpty()){
					allInstructions.append("<br/>");
				}
				if (currentInstruction != null && !currentInstruction.isEmpty()) {
					allInstructions.append(currentInstruction);
				} 
			}
	
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		
		String[] descriptionAndInstructions = new String[2];
		descriptionAndInstructions[0] = instructionsDescr;
		descriptionAndInstructions[1] = allInstructions.toString();

		return descriptionAndInstructions;
	}
	
	/**
	 * Loads all the instructions that correspond to the selected customer.
	 * @param customerId	the customer id for which we load the instructions
	 * @return	a map which has 
	 * <br>the userInstructionType i.e. each step and 
	 * <br>its respective instruction as value 
	 * @throws ServerArchipelException	if there is a problem while loading the instructions for the 
	 * 								customer with the given id
	 */
	public LinkedHashMap<String, String> getAllStepInstructions(final long customerId)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
    	PreparedStatement stmt = null;
    	ResultSet rs = null;
    	
		StringBuilder allInstructions = new StringBuilder("");
		LinkedHashMap<String, String> instructionsPerStep = new LinkedHashMap<>();
		
		try{
			String sqlStatement = " select UIT.DESCRIPTION, CUI_DESC.INSTRUCTION \r\n" + 
					" from CUSTOMERUSERINSTRUCTION_DESC CUI_DESC,\r\n" + 
					"        CUSTOMERUSERINSTRUCTION      CUI, \r\n" + 
					"        USERINSTRUCTIONTYPE          UIT \r\n" + 
					" where CUI.CUSTOMER_ID = ? \r\n" + 
					"    and ? between CUI.DATEACTIVE and CUI.DATEINACTIVE\r\n" + 
					"    and CUI_DESC.CUSTOMERUSERINSTRUCTION_ID = CUI.CUSTOMERUSERINSTRUCTION_ID\r\n" + 
					"    and CUI_DESC.LANGUAGE_ID = ? \n" +  
					"\t\t and UIT.USERINSTRUCTIONTYPE_ID = CUI.USERINSTRUCTIONTYPE_ID \r\n" + 
					"\torder by UIT.DESCRIPTION, CUI.DATEACTIVE ";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, customerId);
			stmt.setDate(index++, Date.valueOf(LocalDate.now()));
			stmt.setLong(index, getSession().getCurrentLanguage().getID());
	
			rs = stmt.executeQuery();
			String currentStep = "";
			String previousStep = "";
			
			// Rows are sorted by step description, so each step's instructions are consecutive;
			// when the description changes, the finished step is stored and a new builder starts.
			while (rs.next()) {
				currentStep = rs.getString(1);
				String currentInstruction = rs.getString(2);
				if( currentInstruction != null ){
					currentInstruction = currentInstruction.replaceAll("\n", "<br/>");
				}
				if(!previousStep.isEmpty()) {
					if(!currentStep.equals(previousStep)) {
						instructionsPerStep.put(previousStep, allInstructions.toString());
						allInstructions = new StringBuilder("");
					}
				}
				previousStep = currentStep;
				if( !allInstructions.toString().isEmpty()){
					allInstructions.append("<br/>");
				}
				if (currentInstruction != null && !currentInstruction.isEmpty()) {
					allInstructions.append(currentInstruction);
				} 
			}
			// Add last instructions
			instructionsPerStep.put(previousStep, allInstructions.toString());
	
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		finally {
			DbUtils.close(rs, stmt);
		}
		return instructionsPerStep;
	}
	
	/**
	 * 
	 * @return							an integer hash map - where the key is the step and the value is the step description
	 * @throws ServerArchipelException	if there is a problem loading the step descriptions
	 */
	public HashMap<Integer, String> getStepDescriptions() throws ServerArchipelException{
		Connection con = Transaction.getConnection();
	    PreparedStatement stmt = null;
	    ResultSet rs = null;
	    
	    HashMap<Integer, String> descriptionsPerStep = new HashMap<>();
	    try {
	    	String sqlStatement = " select STEP, DESCRIPTION from CLEANROOMBATCHSTEP where PLANT_ID = ? ";
	    	stmt = con.prepareStatement(sqlStatement);
	    	int idx = 1;
	    	stmt.setLong(idx++, getSession().getCurrentPlantID());
			rs = stmt.executeQuery();
			
			while( rs.next() ){
				idx = 1;
				// The step is read before the description by argument order; a repeated step would
				// keep the last description read.
				descriptionsPerStep.put(rs.getInt(idx++), rs.getString(idx));
			}
	
		} catch (SQLException se) {
			ExceptionHandlerServer.handle(se);
		} finally {
			DbUtils.close(rs, stmt);
		}
	    
	    return descriptionsPerStep;
	}
	
	/**
	 * Moves the given cleanroom batch to the next status and records who finished the current step and when.
	 * @param cleanroomBatchID	the id of the cleanroom batch which is to be moved to the next step
	 * @param currentStatus	the current status of the cleanroom batch (will be converted to the next status inside)
	 */
	public void updateCleanroomBatchEnhancedToNextStatus( final long cleanroomBatchID, final int currentStatus ) throws ServerArchipelException{
		HashMap<String, Object> updateColumns = new HashMap<>();
		// The next status comes from EnhancedCleanroomBatch, but the completion columns depend on
		// the status being left. Leaving 0 stamps washed, 4 dried, 5 folded and 6 packed; any
		// other status sets only the status and audit columns.
		int nextStatus = EnhancedCleanroomBatch.getBatchStatusForNextStep(currentStatus);
		Timestamp currentTimestamp = Timestamp.valueOf(LocalDateTime.now());
		
		updateColumns.put("BATCHSTATUS", nextStatus );
		updateColumns.put("SYSTEMUSER_ID", getSysUserID());
		updateColumns.put("TIMESTAMP", currentTimestamp);
		
		switch (currentStatus) {
		case 0: 	
			updateColumns.put("WASHEDDATE", currentTimestamp);
			updateColumns.put("WASHEDUSER_ID", getSysUserID());
			break;
		case 4: 
			updateColumns.put("DRIEDDATE", currentTimestamp);
			updateColumns.put("DRIEDUSER_ID", getSysUserID());
			break;
		case 5:
			updateColumns.put("FOLDEDDATE", currentTimestamp);
			updateColumns.put("FOLDEDUSER_ID", getSysUserID());
			break;
		case 6: 	
			updateColumns.put("PACKEDDATE", currentTimestamp);
			updateColumns.put("PACKEDUSER_ID", getSysUserID());
			break;
		default: break;
		}
		
		helperService.updateColumns("CLEANROOMBATCH", "CLEANROOMBATCH_ID", cleanroomBatchID, updateColumns);
	}
	
	/**
	 * Moves the current step of the given cleanroom batch to the previous one.
	 * @param cleanroomBatchID	the id of the cleanroom batch which is to be moved to the previous step
	 * @param currentStatus	the current status of the cleanroom batch (will be converted to the previous status inside)
	 * @throws ServerArchipelException	if there is a problem updating the status of the given cleanroom batch
	 */
	public void updateCleanroomBatchEnhancedToPreviousStatus( final long cleanroomBatchID , final int currentStatus ) throws ServerArchipelException{
		// Moving back clears none of the date and user columns recorded when the step was
		// finished.
		int prevStatus = EnhancedCleanroomBatch.getBatchStatusForPreviousStep( currentStatus );
		
		HashMap<String, Object> updateColumns = new HashMap<>();
		
		updateColumns.put("BATCHSTATUS", prevStatus);
		updateColumns.put("SYSTEMUSER_ID", getSysUserID());
		updateColumns.put("TIMESTAMP", Timestamp.valueOf(LocalDateTime.now()));
		helperService.updateColumns("CLEANROOMBATCH", "CLEANROOMBATCH_ID", cleanroomBatchID, updateColumns);
	}
	
	/**
	 * Changes the status of a given enhanced cleanroom batch. 
	 * @param cleanroomBatchID	the id of the cleanroom batch for which we will change the status
	 * @param currentStatus	the status which we want to set to the cleanroom batch - this is not the one the batch currently has in DB
	 * @throws ServerArchipelException	if there is a problem changing the status of the cleanroom batch
	 */
	public void changeCleanroomBatchStatus( final long cleanroomBatchID, final int currentStatus ) throws ServerArchipelException{
		HashMap<String, Object> updateColumns = new HashMap<>();
		updateColumns.put( "BATCHSTATUS", currentStatus );
		updateColumns.put( "SYSTEMUSER_ID", getSysUserID());
		updateColumns.put( "TIMESTAMP", Timestamp.valueOf(LocalDateTime.now()));
		
		// update the cancelled date, only for cancelled step (status 10)
		if( currentStatus == 10 ){
			updateColumns.put("CANCELLEDDATE", Timestamp.valueOf(LocalDateTime.now()));
			updateColumns.put("CANCELLEDUSER_ID", getSysUserID());
		}
		
		helperService.updateColumns("CLEANROOMBATCH", "CLEANROOMBATCH_ID", cleanroomBatchID, updateColumns);
	}
}
