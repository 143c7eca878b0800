/*
 * Stores and reads rows of the SERVICEEVENTCHARGE table through the shared persistence-delegate
 * machinery, and adds bulk updates and deletes tied to rental quantity adjustments, invoicing and
 * invoice clean-up. The constructor hands the base class its insert, update, delete and single-row
 * select texts. Create and store both go through createOrStore, whose bind order must match those
 * texts. Both read paths map the same six-column layout and treat a null invoice line as unset.
 * Methods that prepare their own statements take the connection from Transaction and pass failures
 * to ExceptionHandlerServer.
 */
package obvatia.dal.customer.serviceevent;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.serviceevent.ServiceEventCharge;
import obvatia.bl.invgen.line.serviceevent.SECRentalQtyAdjustmentForInvoiceDTO;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDServiceEventCharge extends PersistenceDelegate<ServiceEventCharge> implements IPDServiceEventCharge {
	/**
	 * The delete text binds a single parameter, the charge ID.
	 */
	private static final String SQL_DELETE = " delete from SERVICEEVENTCHARGE" +
											 " where SERVICEEVENTCHARGE_ID = ? ";

	/**
	 * Fills the inherited CREATE, STORE, REMOVE and LOAD fields with this table's statement texts.
	 */
	public PDServiceEventCharge() {
		CREATE = getSQLInsert();
		STORE  = getSQLUpdate();
		REMOVE = SQL_DELETE;
		LOAD   = getSQLSelectOneRecord();
	}

	@Override
	public ArrayList<ServiceEventCharge> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection    con  		= Transaction.getConnection();
		PreparedStatement stmt 	= null;
		ResultSet         rs  	= null;
		ArrayList<ServiceEventCharge> al  	= new ArrayList<ServiceEventCharge>();
		
		try {
			String sqlStatement = getSQLSelectAll();
			String sqlWhere     = getSQLWhere(sc);
			if(sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			if(sqlWhere != null) {
				doBindVariables(stmt,  sc);
			}

			rs = stmt.executeQuery();
			
			while(rs.next()) {
				// Reads columns in the order of getSQLSelectAll: column 1, the ID, goes to the
				// constructor, and the rest follow.
				int index = 1;
				ServiceEventCharge serviceEventCharge = new ServiceEventCharge(rs.getLong(index++));
				
				// getLong returns 0 for SQL NULL, so wasNull decides it; a null invoice line
				// leaves the charge's invoice line unset.
				long invoiceLineID = rs.getLong(index++);
				if(!rs.wasNull()){
					serviceEventCharge.setInvoiceLineID(invoiceLineID);
				}
        serviceEventCharge.setStatus(rs.getInt(index++));
        serviceEventCharge.setType(rs.getInt(index++));
        serviceEventCharge.setSystemUserID(rs.getLong(index++));
        // Not incremented, because TIMESTAMP is the sixth and last column.
        serviceEventCharge.setTimestamp(rs.getTimestamp(index));
        
        al.add(serviceEventCharge);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al; 
	}

	@Override
	public void loadInfo(PreparedStatement stmt, 
			             ServiceEventCharge serviceEventCharge) throws Exception {
		// One counter serves both binding and reading. After the ID is bound at parameter 1 it is
		// 2, so reading starts at column 2, INVOICELINE_ID, and skips the ID the object already
		// holds.
		int index  = 1;
		ResultSet rs = null;
		try {
			stmt.setLong(index++, serviceEventCharge.getID());

			rs = stmt.executeQuery();
			// A missing row becomes an SQLException carrying the NO_DATA_FOUND code.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			long invoiceLineID = rs.getLong(index++);
			if(!rs.wasNull()){
				serviceEventCharge.setInvoiceLineID(invoiceLineID);
			}

			serviceEventCharge.setStatus(rs.getInt(index++));
			serviceEventCharge.setType(rs.getInt(index++));
			serviceEventCharge.setSystemUserID(rs.getLong(index++));
			serviceEventCharge.setTimestamp(rs.getTimestamp(index));
		} finally {
			DbUtils.close(rs);
		}
	}

	
	/**
	 * The insert binds the ID first, so the fields take parameters 2 to 6. The update has no
	 * leading ID, so the fields take 1 to 5 and the ID is bound at 6. For example, on store the
	 * timestamp is bound at 5, and ++index then binds the ID at 6.
	 */
	public long createOrStore(PreparedStatement stmt, ServiceEventCharge serviceEventCharge, long sysUserID, boolean createOperation) throws Exception {
    long id = serviceEventCharge.getID();
    int index = 1;
		if (createOperation) {
			try {
				// Takes a new ID from the table sequence helper. Any failure is replaced by an
				// SQLException with the resource-bundle message.
				id = getTableNextID("SERVICEEVENTCHARGE");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			serviceEventCharge.setID(id);
			stmt.setLong(index++, serviceEventCharge.getID());
		}
		
		long invoiceLineID = serviceEventCharge.getInvoiceLineID();
		// An invoice line ID of zero or less is written as NULL. This mirrors the read paths,
		// which leave a NULL invoice line unset.
		if(invoiceLineID > 0){
			stmt.setLong(index++, invoiceLineID);
		} else {
			stmt.setNull(index++, Types.NULL);
		}
		
		stmt.setInt(index++, serviceEventCharge.getStatus());
		stmt.setInt(index++, serviceEventCharge.getType());
		// Writes the caller-supplied user ID, not the one held on the charge. The timestamp is the
		// current time at bind.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index, Timestamp.valueOf(LocalDateTime.now()));

		// the update statement binds the ID last, in its where clause
		if (!createOperation) {
			stmt.setLong(++index, serviceEventCharge.getID());
		}
		
		int rows = stmt.executeUpdate();
		
		// Only an update that matches zero rows is treated as not found; the insert's row count is
		// not checked.
		if((!createOperation && rows == 0)){
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		
		// Returns the new ID on create and the existing ID on store.
		return id;
	}
	
	@Override
	public long create(PreparedStatement stmt, ServiceEventCharge serviceEventCharge, long sysUserID) throws Exception {
		return createOrStore(stmt, serviceEventCharge, sysUserID, true);
	}


	@Override
	public void store(PreparedStatement stmt, ServiceEventCharge serviceEventCharge, long sysUserID) throws Exception {
		createOrStore(stmt, serviceEventCharge, sysUserID, false);
	}

  /**
   * "where 0 = 0" lets getCollection always append criteria with a leading AND.
   */
  private static String getSQLSelectAll() {
    return "select SERVICEEVENTCHARGE_ID,\r\n" + 
    		"       INVOICELINE_ID,\r\n" + 
    		"       STATUS,\r\n" + 
    		"       SERVICEEVENTCHARGE_TYPE,\r\n" + 
    		"       SYSTEMUSER_ID,\r\n" + 
    		"       TIMESTAMP\r\n" + 
    		"  from SERVICEEVENTCHARGE\r\n" + 
    		" where 0 = 0\r\n";
  }
  
  /**
   * Same column order as getSQLSelectAll; loadInfo reads by position and relies on it.
   */
  private static String getSQLSelectOneRecord() {
    return "select SERVICEEVENTCHARGE_ID,\r\n" +
    		"\t\t\t\tINVOICELINE_ID,\r\n" + 
    		"       STATUS,\r\n" + 
    		"       SERVICEEVENTCHARGE_TYPE,\r\n" + 
    		"       SYSTEMUSER_ID,\r\n" + 
    		"       TIMESTAMP\r\n" + 
    		"  from SERVICEEVENTCHARGE\r\n" + 
    		" where SERVICEEVENTCHARGE_ID = ?\r\n";
  }
  
  /**
   * The placeholder count passed to getParams must equal the six listed columns and the six binds
   * createOrStore makes on create.
   */
  private static String getSQLInsert() {
    return " insert into SERVICEEVENTCHARGE\r\n" + 
    		"  (SERVICEEVENTCHARGE_ID,\r\n" + 
    		"\t\tINVOICELINE_ID,\r\n" + 
    		"   STATUS,\r\n" + 
    		"   SERVICEEVENTCHARGE_TYPE,\r\n" + 
    		"   SYSTEMUSER_ID,\r\n" + 
    		"   TIMESTAMP) values (" + getParams(6) + ")";
  }
  
  /**
   * The ID comes last in the where clause, matching createOrStore's update binds at parameters 1
   * to 6.
   */
  private static String getSQLUpdate() {
    return "update SERVICEEVENTCHARGE\r\n" + 
    		"   set INVOICELINE_ID \t\t\t\t\t= ?,\r\n" + 
    		"       STATUS  \t\t\t\t\t\t\t\t= ?,\r\n" + 
    		"       SERVICEEVENTCHARGE_TYPE = ?,\r\n" + 
    		"       SYSTEMUSER_ID         \t= ?,\r\n" + 
    		"       TIMESTAMP             \t= ?\r\n" + 
    		" where SERVICEEVENTCHARGE_ID \t= ?\r\n";
  }
  
  /**
   * Finds the charge through its link row in SECRENTALQTYADJUSTMENT and deletes it only while
   * STATUS is 0, so invoiced charges with status 1 survive. The "=" subquery expects at most one
   * link row per adjustment. If there is no link row, nothing is deleted.
   */
  @Override
  public void deleteServiceEventChargeForRQA(long rentalQtyAdjustmetID) throws ServerArchipelException {
		Connection         con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			String sqlStatement = " delete from SERVICEEVENTCHARGE SEC\n" +
								  "  where SEC.SERVICEEVENTCHARGE_ID =\n" +
								  "        (select SECRQA.SERVICEEVENTCHARGE_ID\n" +
								  "           from SECRENTALQTYADJUSTMENT SECRQA\n" +
								  "          where SECRQA.RENTALQTYADJUSTMENT_ID = ?)\n" +
								  "    and SEC.STATUS = 0";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, rentalQtyAdjustmetID);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
  
  @Override
	public boolean existsServiceEventChargeWithStatusChargedForRQA(long rentalQtyAdjustmetID) throws ServerArchipelException {
		Connection         con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet          rs = null;
		try {
			String sqlStatement = "select 1\n" +
								  "  from SERVICEEVENTCHARGE SEC\n" +
								  " where SEC.SERVICEEVENTCHARGE_ID =\n" +
								  "       (select SECRQA.SERVICEEVENTCHARGE_ID\n" +
								  "          from SECRENTALQTYADJUSTMENT SECRQA\n" +
								  "         where SECRQA.RENTALQTYADJUSTMENT_ID = ?)\n" +
								  "   and SEC.STATUS = 1";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, rentalQtyAdjustmetID);
			rs = stmt.executeQuery();
			// Returning inside try still runs the finally block, which closes the result set and
			// statement.
			return rs.next();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		
		// Reached only when the handler returns instead of throwing.
		return false;
	}
  
	@Override
	public void setServiceEventChargeToInvoiced(List<SECRentalQtyAdjustmentForInvoiceDTO> secRQAForInvoiceList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		String sqlStatement = " update SERVICEEVENTCHARGE " + 
							  " set INVOICELINE_ID = ?, STATUS = 1, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
							  " where SERVICEEVENTCHARGE_ID = ? ";
		try {
			stmt = con.prepareStatement(sqlStatement);
			for(SECRentalQtyAdjustmentForInvoiceDTO secRQA: secRQAForInvoiceList){
				int index = 1;
				stmt.setLong(index++, secRQA.getInvoiceLine().getID());
				stmt.setLong(index++, getSysUserID());
				stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
				stmt.setLong(index, secRQA.getServiceEventChargeID());
				stmt.addBatch();
			}
			
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public void resetServiceEventCharges(List<InvoiceHeader> invoiceHeaderList) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		String sqlStatement = "update SERVICEEVENTCHARGE SEC\n" + 
							  "   set SEC.INVOICELINE_ID = ?,\n" + 
							  "       SEC.STATUS         = 0,\n" + 
							  "       SEC.SYSTEMUSER_ID  = ?,\n" + 
							  "       SEC.TIMESTAMP      = ?\n" + 
							  " where SEC.INVOICELINE_ID in\n" + 
							  "       (select IL.INVOICELINE_ID\n" + 
							  "          from INVOICELINE IL\n" + 
							  "         where IL.INVOICEHEADER_ID = ?)\n";
		try {
			stmt = con.prepareStatement(sqlStatement);
			for(InvoiceHeader invoiceHeader: invoiceHeaderList){
				int index = 1;
				stmt.setNull(index++, Types.NUMERIC);
				stmt.setLong(index++, getSysUserID());
				stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
				stmt.setLong(index, invoiceHeader.getID());
				stmt.addBatch();
			}
			
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public void deleteServiceEventChargeWhenRestoreDeliveryVariations(long deliveryVariationsID) throws ServerArchipelException {
		Connection         con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		String sqlStatement = "delete from SERVICEEVENTCHARGE SEC\n" +
							  " where exists\n" + 
							  " (select 1\n" + 
							  "          from SECRENTALQTYADJUSTMENT SECRQA\n" + 
							  "          join RENTALQTYADJUSTMENT RQA\n" + 
							  "            on SECRQA.RENTALQTYADJUSTMENT_ID = RQA.RENTALQTYADJUSTMENT_ID\n" + 
							  "         where SEC.SERVICEEVENTCHARGE_ID = SECRQA.SERVICEEVENTCHARGE_ID\n" + 
							  "           and RQA.DELIVERYVARIATIONS_ID = ?)\n";
		try {
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, deliveryVariationsID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public void updateServiceEventChargesAfterCleanUpTestInvoices() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		String sqlStatementForServiceEventCharge = "update SERVICEEVENTCHARGE SEC\n" + 
							                         "   set SEC.INVOICELINE_ID = ?,\n" + 
							                         "       SEC.STATUS         = 0,\n" + 
							                         "       SEC.SYSTEMUSER_ID  = ?,\n" + 
							                         "       SEC.TIMESTAMP      = ?\n" + 
							                         " where SEC.INVOICELINE_ID in\n" + 
							                         "       (select INVOICELINE_ID\n" + 
							                         "          from INVOICELINE\n" +
							                         "         where exists (select invoice_id from INVOICESTOBEDELETED where invoice_id = INVOICEHEADER_ID))";
		try {
			stmt = con.prepareStatement(sqlStatementForServiceEventCharge);
			int index = 1;
			// The reset sets the invoice line to NULL, bound with Types.NUMERIC.
			stmt.setNull(index++, Types.NUMERIC);
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, Timestamp.valueOf(LocalDateTime.now()));
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public void deleteServiceEventChargeAfterCleanUpOldFinalInvoices() throws ServerArchipelException {
		Connection         con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		try {
			String sqlStatement = " delete from SERVICEEVENTCHARGE SEC\n" +
								  " where SEC.INVOICELINE_ID in (select INVOICELINE_ID\n" +
								  " from INVOICELINE where exists " +
								  " (select invoice_id from INVOICESTOBEDELETED where invoice_id = INVOICEHEADER_ID))";
			stmt = con.prepareStatement(sqlStatement);
			stmt.executeUpdate();
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
