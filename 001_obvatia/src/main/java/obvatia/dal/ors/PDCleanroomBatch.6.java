package obvatia.dal.ors;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.scan.UniqueItemScanInfo;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ors.DTOCleanroomBatch;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ExceptionHandler;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCleanroomBatch extends PersistenceDelegate<CleanroomBatch> implements IPDCleanroomBatch {
                                    
	public String getCustomerContainerForOutscan(UniqueItemScanInfo uisi, long cbId, long customerNumber) throws ServerArchipelException{
		// Matches counted content by product, finishing method and size rather than by unique
		// item, so any matching counted line in the batch for this customer yields its container.
		String sqlStatement = 	
			"SELECT CRBCC.CUSTOMERCONTAINER\n" +
			"  FROM CLEANROOMBATCHCOUNTCONTENT CRBCC\n" + 
			"  JOIN CLEANROOMBATCHCUSTOMER CRBCUST\n" + 
			"    ON CRBCUST.CLEANROOMBATCHCUSTOMER_ID = CRBCC.CLEANROOMBATCHCUSTOMER_ID\n" + 
			"  JOIN CLEANROOMBATCH CB\n" + 
			"    ON CB.CLEANROOMBATCH_ID = CRBCUST.CLEANROOMBATCH_ID\n" + 
			"  JOIN DISTRIBUTIONPOINT_LINK DP\n" + 
			"    ON CRBCUST.DISTRIBUTIONPOINT_LINK_ID = DP.DISTRIBUTIONPOINT_LINK_ID\n" + 
			"  JOIN DEPARTMENT_LINK D\n" + 
			"    ON DP.DEPARTMENT_LINK_ID = D.DEPARTMENT_LINK_ID\n" + 
                        "    JOIN CUSTOMER_LINK CUST\n" + 
                        "    ON CUST.CUSTOMER_LINK_ID = D.CUSTOMER_LINK_ID\n" + 
			" WHERE CB.CLEANROOMBATCH_ID = ?\n" + 
                        " AND CUST.CUSTOMERNUMBER = ?\n" +
			" AND CRBCC.PRODUCT_LINK_ID = ?\n" +
			" AND CRBCC.FINISHINGMETHOD_ID = ?\n" +
			" AND CRBCC.SIZEDEFINITION_LINK_ID = ?";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();
		
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cbId);
			stmt.setLong(2, customerNumber);
			stmt.setLong(3, uisi.getProductID());
			stmt.setLong(4, uisi.getFinishingMethodID());
			stmt.setLong(5, uisi.getSizeID());
			rs = stmt.executeQuery();
			// No match, a null container and a handled SQL error all come back as an empty string,
			// never null.
			if (!rs.next()){
				return "";
			}
			return rs.getString(1) == null ? "" : rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);	
			return "";
		} finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Same lookup as the counted variant but against scanned content, keyed on the unique item's
	 * ID instead of its product, finishing method and size.
	 */
	public String getCustomerContainerForOutscanFromContent(UniqueItemScanInfo uisi, long cbId, long customerNumber) throws ServerArchipelException{
		String sqlStatement = 	"select CRBC.CUSTOMERCONTAINER from CLEANROOMBATCHCONTENT CRBC \n" + 
					"join CLEANROOMBATCHCUSTOMER CRBCUST on CRBC.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" + 
					" join DISTRIBUTIONPOINT_LINK DPL\n" + 
					"    on DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID\n" + 
					"  join DEPARTMENT_LINK DEPL\n" + 
					"    on DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID\n" + 
					"  join CUSTOMER_LINK CUSTL\n" + 
					"    on CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID\n" + 
					"where CRBC.CLEANROOMBATCH_ID = ?  and CUSTL.CUSTOMERNUMBER = ? \n" + 
					"and  CRBC.UNIQUEITEM_ID = ?";		
									
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();
		try{
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cbId);
			stmt.setLong(2, customerNumber);
			stmt.setLong(3, uisi.getId());
			rs = stmt.executeQuery();
			if (!rs.next()){
				return "";
			}
			return rs.getString(1) == null ? "" : rs.getString(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);	
			return "";
		} finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	public String getCustomerContainerForCleanroombatch(long cleanroomBatchId, long customerNo) throws ServerArchipelException {
		// Sorted newest first so the single row read below is the container of the most recently
		// added content for this customer.
		String sqlStatement =
				"SELECT CRBC.CUSTOMERCONTAINER FROM CLEANROOMBATCHCONTENT CRBC \n" +
				"JOIN CLEANROOMBATCHCUSTOMER CRBCUST ON CRBC.CLEANROOMBATCHCUSTOMER_ID = CRBCUST.CLEANROOMBATCHCUSTOMER_ID\n" +
				" JOIN DISTRIBUTIONPOINT_LINK DPL\n" +
				"    ON DPL.DISTRIBUTIONPOINT_LINK_ID = CRBCUST.DISTRIBUTIONPOINT_LINK_ID\n" +
				"  JOIN DEPARTMENT_LINK DEPL\n" +
				"    ON DEPL.DEPARTMENT_LINK_ID = DPL.DEPARTMENT_LINK_ID\n" +
				"  JOIN CUSTOMER_LINK CUSTL\n" +
				"    ON CUSTL.CUSTOMER_LINK_ID = DEPL.CUSTOMER_LINK_ID\n" +
				"WHERE CRBC.CLEANROOMBATCH_ID = ?  AND CUSTL.CUSTOMERNUMBER = ? \n" +
				"ORDER BY CRBC.TIMESTAMP DESC"; //order by to retrieve the last container 
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();

		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);
			stmt.setLong(2, customerNo);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return "";
			}
			return rs.getString(1) == null ? "" : rs.getString(1);
		} catch (SQLException se) {
			ExceptionHandlerServer.handle(se);
			return "";
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	public long getCleanroomBatchID(long cleanroomBatchNo, long businessunitID) throws ServerArchipelException{                
		// The business unit filter is appended only when businessunitID is above -1, so passing -1
		// searches all business units; the second parameter is bound under the same test.
		String sqlStatement = 
				"\tSELECT CRB.CLEANROOMBATCH_ID " +
		                "FROM CLEANROOMBATCH CRB " +
		                "WHERE CRB.CLEANROOMBATCHNUMBER = ? " +
		                ((businessunitID > -1) ? " AND CRB.BUSINESSUNIT_ID= ? " : "");
        
		PreparedStatement stmt = null;   
        ResultSet rs = null;
        Connection con = Transaction.getConnection();
                
        try{
                
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchNo);
			if(businessunitID > -1){
				stmt.setLong(2, businessunitID);
			}
			rs = stmt.executeQuery();
                        
			// Returns -1 when no batch has this number, and also after a handled SQL error, so
			// callers cannot tell the two apart.
			if (!rs.next()) {
				return -1;
			}
                
			long id = rs.getLong(1);
                
			return id;
                
        }catch(SQLException e){
        	ExceptionHandlerServer.handle(e);
            return -1;
        }finally{
        	DbUtils.close(rs, stmt);            
        }
                
	}
		
	public boolean existItemsInBatchWithSterilizationDate(long cleanroomBatchId) throws ServerArchipelException {

		// Both halves of the union bind the same batch ID, once for scanned content and once for
		// counted content reached through the batch customer.
		String sqlStatement = "\tselect CBC.REQUIREDSTERILIZATIONDATE\n"
				+ "  from CLEANROOMBATCHCONTENT CBC\n"
				+ " where CBC.CLEANROOMBATCH_ID = ?\n"
				+ "   and CBC.REQUIREDSTERILIZATIONDATE is not null\n"
				+ "union\n"
				+ "select CBCC.REQUIREDSTERILIZATIONDATE\n"
				+ "  from CLEANROOMBATCHCOUNTCONTENT CBCC, CLEANROOMBATCHCUSTOMER CBCUST\n"
				+ " where CBCUST.CLEANROOMBATCH_ID = ?\n"
				+ "   and CBCC.CLEANROOMBATCHCUSTOMER_ID = CBCUST.CLEANROOMBATCHCUSTOMER_ID\n"
				+ "   and CBCC.REQUIREDSTERILIZATIONDATE is not null";
		
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();

		try {
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cleanroomBatchId);
			stmt.setLong(2, cleanroomBatchId);
			
			rs = stmt.executeQuery();
			// One row from either half is enough; the dates themselves are not read.
			if (!rs.next()) {
				return false;
			}
			return true;
			
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Returns true only when this unique item is already recorded as scanned content of the batch;
	 * SQL errors are handled and reported as false.
	 */
	public boolean validateScanInGarmentInCleanroomBatchScanned(UniqueItemScanInfo uisi, CleanroomBatch cb) throws SQLException 
	{
		String sqlStatement = 	"select 1 " + 
								"  from CLEANROOMBATCHCONTENT CBCONT " + 
								" where CBCONT.CLEANROOMBATCH_ID = ? " +
								"   and CBCONT.UNIQUEITEM_ID = ? ";		
									
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Connection con = Transaction.getConnection();
		
		try {

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, cb.getID());
			stmt.setLong(2, uisi.getId());
			
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			return true;
			
		} catch (SQLException e) {
			ExceptionHandler.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
	
	public boolean validateScanInGarmentInCleanroomBatchCounted(UniqueItemScanInfo uisi, long cleanroomBatchID, long distributionPointID, boolean fromFlagScanPool) throws SQLException
	{
		// The extra tables and the last predicate both depend on fromFlagScanPool, so the SQL and
		// the binding below must change together or the placeholder count will not match.
		String sqlStatement = 	"select 1 " + 
								"  from CLEANROOMBATCHCOUNTCONTENT CBCOUNT " +
								"\t\t\tjoin CLEANROOMBATCHCUSTOMER CRBC " +
								"\t\t\t\ton CRBC.CLEANROOMBATCHCUSTOMER_ID = CBCOUNT.CLEANROOMBATCHCUSTOMER_ID "
								+ (fromFlagScanPool ? ", DISTRIBUTIONPOINT DIP, DEPARTMENT D, CUSTOMER C " : "") + //If we come from flag scan pool (no matter customer type), we check the other customer number linked to the distributionpoint tied to the cleanroombatch.
								" \twhere CBCOUNT.PRODUCT_LINK_ID = ?    " +
								"\tand CBCOUNT.FINISHINGMETHOD_ID = ?   " + 
								"\t \tand CBCOUNT.SIZEDEFINITION_LINK_ID = ? " + 								
								"\t\t\tand CRBC.CLEANROOMBATCH_ID = ?"
								+ (fromFlagScanPool ? 
								" and CRBC.DISTRIBUTIONPOINT_LINK_ID = DIP.DISTRIBUTIONPOINT_ID  and DIP.DEPARTMENT_ID = D.DEPARTMENT_ID  and D.CUSTOMER_ID = C.CUSTOMER_ID  and C.OTHERCUSTOMER_ID =  ? " : 
								" and CRBC.DISTRIBUTIONPOINT_LINK_ID = ? "); //If we come from flag scan pool (no matter customer type), we check the other customer number linked to the distributionpoint tied to the cleanroombatch.								
								
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int index = 1;
		Connection con = Transaction.getConnection();
		
		try {

			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, uisi.getProductID());
			stmt.setLong(index++, uisi.getFinishingMethodID());
			stmt.setLong(index++, uisi.getSizeID());
			stmt.setLong(index++, cleanroomBatchID);			
			// The flag-scan-pool branch binds the related customer against C.OTHERCUSTOMER_ID;
			// otherwise the explicit distribution point wins when positive, falling back to the
			// scanned item's own distribution point. Either way exactly one value fills the fifth
			// placeholder.
			if(fromFlagScanPool)
				stmt.setLong(index++, uisi.getRelatedCustomerID());
			else
				stmt.setLong(index++, distributionPointID > 0 ? distributionPointID : uisi.getDistributionPointID());
			
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			return true;
			
		} catch (SQLException e) {
			ExceptionHandler.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Uses the caller's connection and lets SQLException propagate; only the statement and result
	 * set are closed here.
	 */
	private void loadCustomerContainerNumber(Connection con,
			DTOCleanroomBatch dto) throws SQLException {
		
		// Containers come from both scanned and counted content; UNION drops duplicates across the
		// two sources and nulls are filtered out, so the list holds distinct non-null values.
		String sqlStatement = "select distinct CBC.CUSTOMERCONTAINER\n" + 
		"  from CLEANROOMBATCHCONTENT CBC\n" + 
		" where CBC.CLEANROOMBATCH_ID = ? \n" +
		" and CBC.CUSTOMERCONTAINER IS NOT NULL \n" +
		" union select distinct CBC.CUSTOMERCONTAINER\n" + 
		"  from CLEANROOMBATCHCOUNTCONTENT CBC, CLEANROOMBATCHCUSTOMER C\n" + 
		" where CBC.CLEANROOMBATCHCUSTOMER_ID = C.CLEANROOMBATCHCUSTOMER_ID\n" + 
		"   and C.CLEANROOMBATCH_ID = ?    and CBC.CUSTOMERCONTAINER IS NOT NULL"; 
		
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		try{
			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, dto.getID());
			stmt2.setLong(2, dto.getID());
			rs2 = stmt2.executeQuery();
		
			List<String> customerContainerNumberList = new ArrayList<String>();
		
			while(rs2.next()) {
		
				customerContainerNumberList.add(rs2.getString(1));
		
			}
		
			dto.setCustomerContainerNumberList(customerContainerNumberList);
		
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}

	private void loadDeliveryDate(Connection con, DTOCleanroomBatch dto) throws SQLException {
		
		String sqlStatement = 
		"select distinct C.DELIVERYDATE\n" +
		"  from CLEANROOMBATCHCUSTOMER C\n" + 
		" where C.CLEANROOMBATCH_ID = ?\n";
		
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		try{
			
			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, dto.getID());
			rs2 = stmt2.executeQuery();
		
			// Distinct delivery dates across all customers of the batch; a null delivery date
			// becomes a null entry.
			List<Date> deliveryDateList = new ArrayList<Date>();
		
			while(rs2.next()) {
		
				deliveryDateList.add(rs2.getDate(1));
		
			}
		
			dto.setDeliveryDateList(deliveryDateList);
		
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}

	private void loadRoute(Connection con, DTOCleanroomBatch dto) throws SQLException {
		
		String sqlStatement =
		"select distinct R.ROUTENUMBER\n" + 
		"  from CLEANROOMBATCHCUSTOMER C, ROUTE R\n" + 
		" where C.CLEANROOMBATCH_ID = ?\n" +  
		"   and C.DELIVERYROUTE_ID = R.ROUTE_ID ";
		
		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		try{

			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, dto.getID());
			rs2 = stmt2.executeQuery();
		
			List<Integer> routeNumberList = new ArrayList<Integer>();
		
			while(rs2.next()) {
		
				// getInt turns a null route number into 0.
				routeNumberList.add(rs2.getInt(1));
		
			}
		
			dto.setRouteNumberList(routeNumberList);
			
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}

	private void loadMachineCompartmentInfo(Connection con, DTOCleanroomBatch dto, long machineCompartmentID) throws SQLException {

		PreparedStatement stmt2 = null;
		ResultSet rs2 = null;
		String sqlStatement = "select M.CODE, MC.CODE\n" +
		"  from MACHINE M, MACHINECOMPARTMENT MC\n" + 
		" where M.MACHINE_ID = MC.MACHINE_ID\n" +  
		"   and MC.MACHINECOMPARTMENT_ID = ? ";
		
		try{
			stmt2 = con.prepareStatement(sqlStatement);
			stmt2.setLong(1, machineCompartmentID);
			rs2 = stmt2.executeQuery();
		
			// If the compartment does not exist the DTO's machine codes are left unchanged.
			if(rs2.next()){
		
				dto.setMachineCode(rs2.getString(1));
				dto.setMachineCompartmentCode(rs2.getString(2));
			}
		} finally {
			DbUtils.close(rs2, stmt2);
		}
	}
	
	public void updateCleanroomBatch(DTOCleanroomBatch cleanroomBatchDto) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		try {
			
			// Overwrites compartment, remark and internal cart together and stamps the current
			// time and session user; the affected row count is not checked, so an unknown ID
			// updates nothing silently.
			String sqlStatement = " UPDATE CLEANROOMBATCH CB SET MACHINECOMPARTMENT_ID = ?, CB.REMARK = ?,  CB.INTERNALCART_ID = ?, CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ? "
					            + " WHERE  CB.CLEANROOMBATCH_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setLong(index++, cleanroomBatchDto.getMachineCompartmentID());
			stmt.setString(index++, cleanroomBatchDto.getRemark());
			stmt.setLong(index++, cleanroomBatchDto.getInternalBatchCardID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, cleanroomBatchDto.getID());
			
			stmt.executeUpdate();
		} catch (SQLException e) {
		
			ExceptionHandlerServer.handle(e);
		
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	public void updateCleanroomBatchWorkstation(long cleanroomBatchid, long workstationId) throws ServerArchipelException{
		
		Connection con = Transaction.getConnection();
	 
		PreparedStatement stmt = null;
		
		try {
			
			String sqlStatement = " UPDATE CLEANROOMBATCH CB\n" +
								  "   SET CB.LASTUPDATEDWORKSTATION_ID = ?\n" +
								  " WHERE CB.CLEANROOMBATCH_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setLong(index++, workstationId);
			stmt.setLong(index++, cleanroomBatchid);
			
			stmt.executeUpdate();
			
		} catch (SQLException e) {
		
			ExceptionHandlerServer.handle(e);
		
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	public void updateRejectedCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException{
		
		Connection con = Transaction.getConnection();
	 
		PreparedStatement stmt = null;
		
		try {
			
			String sqlStatement = " UPDATE CLEANROOMBATCH CB SET CB.BATCHSTATUS = ?, CB.REJECTEDEMPLOYEE_ID = ?,  CB.REJECTEDDATE = ?, " +
					"CB.REJECTIONREASONCODE_ID = ?, CB.INTERNALCART_ID = NULL ,  CB.TIMESTAMP = ?, CB.SYSTEMUSER_ID = ?  WHERE  CB.CLEANROOMBATCH_ID = ? ";

			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			// Status 3 is written as a literal; the internal cart link is cleared in the same
			// statement.
			stmt.setInt(index++, 3);
			stmt.setLong(index++, cleanroomBatch.getRejectedEmployee().getID());
			// The rejection date and the row timestamp come from two separate clock reads, so they
			// can differ by a few milliseconds.
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, cleanroomBatch.getRejectionReasonCode().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setLong(index++, cleanroomBatch.getID());
			
			stmt.execute();
			
		} catch (SQLException e) {
		
			ExceptionHandlerServer.handle(e);
		
		} finally {
			DbUtils.close(stmt);
		}
	}

	public void clearInternalCartForCleanroomBatch(CleanroomBatch cleanroomBatch) throws ServerArchipelException{	
		Connection con = Transaction.getConnection();
		 PreparedStatement stmt = null;
		
		try{		
			// Looks up the status ID for the cart code pair each call, in the session's locale,
			// before touching the cart row.
			long statusAvailableCart = appServerCache.getStatusID("CA","10", getSession().getLocale());
		
			// Frees the cart by unlinking it from the batch; the batch's own INTERNALCART_ID is
			// not changed here.
			String sqlStatement = "UPDATE CART C SET C.STATUS_ID = ?, C.CLEANROOMBATCH_ID = NULL , C.SYSTEMUSER_ID = ?, C.TIMESTAMP = ? \n" +
					"WHERE C.CART_ID = ? ";
				
			stmt = con.prepareStatement(sqlStatement);
		
			int index = 1;
			stmt.setLong(index++, statusAvailableCart);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			// Requires the batch to still hold its internal cart; the cart ID is read from it.
			stmt.setLong(index++, cleanroomBatch.getInternalCart().getID());
			
			stmt.executeUpdate();	
		
		}catch (SQLException e) {	
			ExceptionHandlerServer.handle(e);
			return;
		} finally {
			DbUtils.close(stmt);
		}
	}
}
