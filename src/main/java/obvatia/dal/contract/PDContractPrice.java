/*
 * Maps rows of the CONTRACTPRICE table to ContractPrice objects and back. The constructor fills
 * the inherited SQL fields from the private static builders. The read methods take columns by
 * position in the order of those select lists, and createOrStore binds parameters in the order of
 * the insert or update text. On top of single-row work, the class saves a list of prices by their
 * flag, deletes every price of a contract and category, finds the price in force on a date, and
 * updates a start date on a named table. Each of these takes its connection from
 * Transaction.getConnection() and passes any failure it catches to ExceptionHandlerServer.handle.
 */
package obvatia.dal.contract;

import obvatia.bl.contract.Contract;
import obvatia.bl.contract.ContractPrice;
import obvatia.bl.garment.IPOPrice;
import obvatia.bl.garment.ReasonCode;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDReasonCode;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDContractPrice extends PersistenceDelegate<ContractPrice> implements IPDContractPrice {

	/**
	 * Used by getCollection to turn each non-null reason code id into a ReasonCode with its
	 * description.
	 */
	IPDReasonCode pdReasonCode;
	
	public PDContractPrice() {
		
		// The five inherited statement strings are set here once, so each instance carries the
		// same SQL.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
		
	}
	
	@Override
	public ArrayList<ContractPrice> getCollection(SelectionCriteria sc) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractPrice> al = null;
		
		try {

			// The base query ends in "where 0=0", so appending " AND " plus the criteria always
			// gives valid SQL; a null where clause leaves every row selected.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);

			if (sqlWhere != null) { 
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere); 
			}

			stmt = con.prepareStatement(sqlStatement); 

			// Variables are bound only when a where clause was added, because otherwise the
			// statement has no placeholders.
			if (sqlWhere != null) { 
				doBindVariables(stmt, sc); 
			}
			
			rs = stmt.executeQuery();
			// The fetch size only sets the starting capacity; the list grows as rows are added.
			al = new ArrayList<ContractPrice>(rs.getFetchSize());

			while (rs.next()) {
				
				// Columns are read by position in the order of getSQLSelectAll, starting with
				// CONTRACTPRICE_ID at 1; changing that select list means changing these reads.
				int index = 1;
				ContractPrice contractprice = new ContractPrice(rs.getLong(index++));
				
				contractprice.setContract(new Contract(rs.getLong(index++)));
				contractprice.setCategory(rs.getInt(index++));
				contractprice.setPriceType(rs.getInt(index++));
				long id = rs.getLong(index++);
				// getLong returns 0 for SQL NULL, so wasNull separates a missing reason code from
				// an id of 0.
				if (rs.wasNull()) { 
					contractprice.setReasonCode(null); 
				} else {
					contractprice.setReasonCode( pdReasonCode.getReasonCodeAndDesc(id) );
				}
				
				contractprice.setStartDate(rs.getDate(index++));
				contractprice.setPrice(rs.getDouble(index++));
				contractprice.setRatificationStartDate(rs.getDate(index++));
				contractprice.setRatificationUserID(rs.getLong(index++));
				contractprice.setRatificationTimestamp(rs.getTimestamp(index++));
				contractprice.setCreationUserID(rs.getLong(index++));
				contractprice.setCreationTimestamp(rs.getTimestamp(index++));
				contractprice.setSystemUserID(rs.getLong(index++));
				contractprice.setTimestamp(rs.getTimestamp(index++));
								
				al.add(contractprice);
			
			} // while loop

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try { DbUtils.close(rs, stmt); } 
			catch (Exception e) { ExceptionHandlerServer.handle(e); } 
			finally { rs = null; stmt = null; } 
		}
		
		return al;
	}	
	
	@Override
	public void loadInfo(PreparedStatement stmt, ContractPrice contractPrice) throws Exception {
		
		int index = 1;
		ResultSet rs = null;
		
		try {
			
			// After binding the id, index is 2, so the reads below start at CONTRACT_ID and skip
			// the id column the object already holds.
			stmt.setLong(index++, contractPrice.getID());

			rs = stmt.executeQuery();
			
			// No matching row is reported as an SQLException carrying the NO_DATA_FOUND code.
			if (!rs.next()) { 
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND); 
			}
			
			contractPrice.setContract(new Contract(rs.getLong(index++)));
			contractPrice.setCategory(rs.getInt(index++));
			contractPrice.setPriceType(rs.getInt(index++));
			long reasonCodeId = rs.getLong(index++);
			if (rs.wasNull()) { 
				contractPrice.setReasonCode(null); 
			} else {
				// Unlike getCollection, only an id-only ReasonCode is built here, with no
				// description lookup.
				contractPrice.setReasonCode(new ReasonCode(reasonCodeId) );
			}
			contractPrice.setStartDate(rs.getDate(index++));
			contractPrice.setPrice(rs.getDouble(index++));
			contractPrice.setRatificationStartDate(rs.getDate(index++));
			contractPrice.setRatificationUserID(rs.getLong(index++));
			contractPrice.setRatificationTimestamp(rs.getTimestamp(index++));
			contractPrice.setCreationUserID(rs.getLong(index++));
			contractPrice.setCreationTimestamp(rs.getTimestamp(index++));
			contractPrice.setSystemUserID(rs.getLong(index++));
			contractPrice.setTimestamp(rs.getTimestamp(index++));
			
		} finally { DbUtils.close(rs); rs = null; }
	}
	
	/** @see IPDContractPrice#loadDetails(ContractPrice) */
	public void loadDetails(ContractPrice contractprice) throws ServerArchipelException {
	}
	
	/**
	* createOrStore - method to do a create or store operations with only one update statement.
	*/
	public long createOrStore(PreparedStatement stmt, ContractPrice contractPrice, long sysUserID, boolean createOperation) throws Exception {
		
		// Insert binds 14 parameters (id, nine data columns, creation user and time, system user
		// and time); update binds 12 (nine data columns, system user and time, then the id for the
		// where clause).
		long id = 0;
		int index = 1;
		
		if (createOperation) {
			
			// Any failure to get the next id is rethrown as an SQLException with the
			// msgFail_to_get_nextID message from the resource bundle.
			try { id = getTableNextID(Transaction.getConnection(), "CONTRACTPRICE"); } 
			catch(Exception ex) { throw new SQLException( getResourceBundle().getString("msgFail_to_get_nextID") ); }
			// The new id is put on the object before the insert runs, so the caller sees it even
			// though the row is written afterwards.
			contractPrice.setID( id );
			
			stmt.setLong(index++, contractPrice.getID());
		
		}
		stmt.setLong(index++, contractPrice.getContract().getID());
		stmt.setInt(index++, contractPrice.getCategory());
		stmt.setInt(index++, contractPrice.getPriceType());
		
		// A missing reason code or one with id -1 is stored as NULL; index is advanced once after
		// either branch.
		if (contractPrice.getReasonCode() != null && contractPrice.getReasonCode().getID() != -1) {
			stmt.setLong(index, contractPrice.getReasonCode().getID());
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
		index++;
		
		stmt.setDate(index++, contractPrice.getStartDate());
		stmt.setDouble(index++, contractPrice.getPrice());
		stmt.setDate(index++, contractPrice.getRatificationStartDate());
		stmt.setLong(index++, contractPrice.getRatificationUserID());
		stmt.setTimestamp(index++, contractPrice.getRatificationTimestamp());
		
		// Creation user and time are bound only on insert, since the update text has no creation
		// columns and leaves them unchanged.
		if (createOperation) {
			
			stmt.setLong(index++, sysUserID);
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			
		}
		
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		
		// On update the id goes last, filling the where clause placeholder.
		if (!createOperation) {
			stmt.setLong(index++, contractPrice.getID());
		}
		
		int rows = stmt.executeUpdate();
		// An update that touches no row raises NO_DATA_FOUND; the insert result is not checked.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND) ; 
		}
		
		// Returns the new id on insert and 0 on update.
		return id;		
	}
	/** @see IPDContractPrice#create(PreparedStatement, ContractPrice, long) */
	public long create(PreparedStatement stmt, ContractPrice contractPrice, long sysUserID) throws Exception { 
		
		return createOrStore(stmt, contractPrice, sysUserID, true);
		
	}
	/** @see IPDContractPrice#store(PreparedStatement, ContractPrice, long) */
	public void store(PreparedStatement stmt, ContractPrice contractPrice, long sysUserID) throws Exception {
		
		createOrStore(stmt, contractPrice, sysUserID, false);
	
	}
	
	private static String getSQLSelectAll() {
		
		return " select CONTRACTPRICE_ID, CONTRACT_ID, CATEGORY, PRICETYPE, REASONCODE_ID, " +
			   " STARTDATE, PRICE, RATIFICATIONSTARTDATE, RATIFICATIONUSER_ID, " +
			   " RATIFICATIONTIMESTAMP, CREATIONUSER_ID, CREATIONTIMESTAMP, SYSTEMUSER_ID, " +
			   " TIMESTAMP " +
			   " from CONTRACTPRICE " +
			   " where 0=0";
	
	}	
	
	private static String getSQLSelectOneRecord() {
		
		return " select CONTRACTPRICE_ID, CONTRACT_ID, CATEGORY, PRICETYPE, REASONCODE_ID, " +
			   " STARTDATE, PRICE, RATIFICATIONSTARTDATE, RATIFICATIONUSER_ID, " +
			   " RATIFICATIONTIMESTAMP, CREATIONUSER_ID, CREATIONTIMESTAMP, SYSTEMUSER_ID, " +
			   " TIMESTAMP " +
			   " from CONTRACTPRICE " +
			   " where CONTRACTPRICE_ID = ? ";
	
	}	
	
	private static String getSQLInsert() {
		
		return " insert into CONTRACTPRICE " +
			   " (CONTRACTPRICE_ID, CONTRACT_ID, CATEGORY, PRICETYPE, REASONCODE_ID, " +
			   " STARTDATE, PRICE, RATIFICATIONSTARTDATE, RATIFICATIONUSER_ID, " +
			   " RATIFICATIONTIMESTAMP, CREATIONUSER_ID, CREATIONTIMESTAMP, SYSTEMUSER_ID, " +
			   " TIMESTAMP ) " +
			   " values ( " + getParams(14) +	" )";
	
	}
	
	private static String getSQLUpdate() {
		
		return " update CONTRACTPRICE " +
			   " set " +
			   " CONTRACT_ID = ?, CATEGORY = ?, PRICETYPE = ?, " +
			   " REASONCODE_ID = ?, STARTDATE = ?, PRICE = ?, " +
			   " RATIFICATIONSTARTDATE = ?, RATIFICATIONUSER_ID = ?, RATIFICATIONTIMESTAMP = ?, " +
			   " SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
			   " where CONTRACTPRICE_ID = ? ";
	
	}

	private static String getSQLDelete() {
		
		return " delete from CONTRACTPRICE where CONTRACTPRICE_ID = ? ";	
	
	}
	
	private static String getLockAndGetUpdateInfo() {
		
		// FOR UPDATE locks the selected row until the transaction ends.
		return " select SYSTEMUSER_ID, TIMESTAMP from CONTRACTPRICE where CONTRACTPRICE_ID = ? for update ";
		
	}
	
	/**
	* Overwritten to return the column name in database associated with the <CODE>property - aux column name</CODE> 
	*/
	public String getDBColumnByProperty(String property) {
		
		// Maps a few lower-case property names to columns and passes every other name to the
		// superclass; a null property throws NullPointerException at the first equals call.
		if (property.equals("startdate")) 			return "STARTDATE";	
		else if (property.equals("contract_id")) 	return "CONTRACT_ID";	
		else if (property.equals("category")) 		return "CATEGORY";	
		else if (property.equals("pricetype")) 		return "PRICETYPE";	
		else 										return super.getDBColumnByProperty(property);
	
	}

	/** @see IPDContractPrice#storeAllContractPrices(long, List) */
	public void storeAllContractPrices(long parentID, List<ContractPrice> allPrices) throws ServerArchipelException {

		// Sorts the caller's list in place by flag character, so 'D' (68) comes before 'I' (73),
		// which comes before a flag such as 'U' (85). Deletes therefore run first and inserts
		// next, and every other flag, including ones below 'D', is saved through store.
		allPrices.sort((contractPrice1, contractPrice2)-> contractPrice1.getDbFlag() - contractPrice2.getDbFlag());
		for (ContractPrice price : allPrices) {
			if (price.getDbFlag() == 'I') {
				create(price);
			} else if (price.getDbFlag() == 'D') {
				remove(price.getID());
			} else {
				store(price);
			}
		}
		return;
		
	}

	/** @see IPDContractPrice#removeAllPrices(long, int) */
	public void removeAllPrices(long parentID, int category) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		String sqlStatement = null;
		
		try {
			
			// Deletes every price of the contract in the given category; matching no rows is not
			// an error.
			sqlStatement =	" delete from CONTRACTPRICE cp " +
					        "   where cp.CONTRACT_ID = ? " +  
					        "     and cp.CATEGORY = ? ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, parentID);
			stmt.setLong(index++, category);
			
			stmt.executeUpdate();
			// The return inside try still runs the finally block, which closes the statement.
			return;
		}
		catch(SQLException e) { ExceptionHandlerServer.handle(e); }
		finally { try { DbUtils.close(stmt); } catch(Exception e) { ExceptionHandlerServer.handle(e); } 
		           finally { stmt = null; } }
		return;		
	}

	/** @see IPDContractPrice#getActualPrice(long, Date, int, int) */
	public IPOPrice getActualPrice(long parentID, Date date, int priceType, int category) throws ServerArchipelException {

		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sqlStatement;
		ContractPrice contractPrice = null;
		
		try {
			
			con = Transaction.getConnection();
			stmt = null;
			rs = null;
			
			// Descending order by start date means the first row is the latest price starting on
			// or before the date. For example, with rows starting on day 1 and day 20, a query for
			// day 15 returns the day 1 row.
			sqlStatement = 
				"select CONTRACTPRICE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP " +
				"FROM  CONTRACTPRICE " +
				" where CONTRACT_ID = ? " +
				" and PRICETYPE = ? and CATEGORY = ? " +
				" and STARTDATE <= ? ORDER BY STARTDATE DESC "
			;
			
			stmt = con.prepareStatement(sqlStatement);
			
			int idx = 1;
			stmt.setLong(idx++, parentID);
			stmt.setLong(idx++, priceType);
			stmt.setLong(idx++, category);
			stmt.setDate(idx, date);
			
			rs = stmt.executeQuery();
			
			// With no row, contractPrice stays null and null is returned; after a caught exception
			// null is returned too.
			if (rs.next()) {
					
				idx = 1;
				contractPrice = new ContractPrice(rs.getLong(idx++));
				contractPrice.setStartDate(rs.getDate(idx++));
				contractPrice.setPrice(rs.getDouble(idx++));
				contractPrice.setSystemUserID(rs.getLong(idx++));
				contractPrice.setTimestamp(rs.getTimestamp(idx));
					
				// Contract, category and price type are not selected, so they are copied from the
				// arguments; ratification and creation fields keep their defaults.
				contractPrice.setContract(new Contract(parentID));
				contractPrice.setCategory(category);
				contractPrice.setPriceType(priceType);
			}
			
		}
		catch(Exception e) { ExceptionHandlerServer.handle(e); return null; }
		finally { 
			DbUtils.close(rs, stmt);
		}
		return contractPrice;
	}

	/** @see IPDContractPrice#updateStartDate(String, long, Date) */
	public int updateStartDate(String tableName, long recordId, Date startDate) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		try {
			
			// The table name is placed into the SQL text, so the table must have startDate and
			// timestamp columns and an id column named tableName followed by "_ID".
			String sqlStatement = 
					" update " + tableName +
				    "    set startDate = ?, " +
				    "        timestamp = ? " +
				    "  where " + tableName + "_ID = ? ";
					
			stmt = con.prepareStatement(sqlStatement);
			
			int index = 1;
			stmt.setDate(index++, startDate);
			// Only the timestamp is refreshed here; the system user column is left unchanged.
			stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()) );
			stmt.setLong(index++, recordId);
			
			return stmt.executeUpdate();
		}
		catch(SQLException e) { ExceptionHandlerServer.handle(e); }
		finally { DbUtils.close(stmt); }
		// Reached only after an SQLException was handled, giving 0; otherwise the update row count
		// is returned from inside try.
		return 0;
	}
	
}
