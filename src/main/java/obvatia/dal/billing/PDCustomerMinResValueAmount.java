/*
 * Maps rows of the CUSTOMERMINRESVALUEAMOUNT table to CustomerMinResValueAmount objects and back,
 * as one persistence delegate among the PersistenceDelegate family. The constructor fills the
 * inherited CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO statements from the private SQL
 * builders at the end. getCollection reads filtered lists, loadInfo fills one object from the LOAD
 * statement, and create and store share createOrStore, whose parameter order must match the INSERT
 * and UPDATE column lists. Each row keeps a nullable link to a ProductListPerCustomer by ID.
 */
package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.CustomerMinResValueAmount;
import obvatia.bl.customer.ProductListPerCustomer;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate class for table: <b>CUSTOMERMINRESVALUEAMOUNT</b>
 * Main business object: <b>CustomerMinResValueAmount</b>
**/
@Repository
public final class PDCustomerMinResValueAmount extends PersistenceDelegate<CustomerMinResValueAmount> implements IPDCustomerMinResValueAmount {

	/**
	 * The inherited statement fields are set once per instance, so each SQL builder must list its
	 * columns in the order the bind and read code below uses.
	 */
	public PDCustomerMinResValueAmount() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

@Override
	public ArrayList<CustomerMinResValueAmount> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<CustomerMinResValueAmount> al = null;

		try {
			// The base query ends in "where 0=0", so any criteria clause can be added with a plain
			// " AND " without checking whether it is the first condition.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			stmt = con.prepareStatement(sqlStatement);
			// Bind variables are applied only when criteria produced a where fragment; with no
			// fragment the statement has no placeholders to fill.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();

			al = new ArrayList<>();

			while (rs.next()) {
				long id;
				// Columns are read by position in the select-all order: ID, product list ID, start
				// date, amount, user ID, timestamp.
				int index = 1;
				id = rs.getLong(index++);

				CustomerMinResValueAmount customerMinResValueAmount;

				customerMinResValueAmount = new CustomerMinResValueAmount( id );

				long plpcID = 0;
				plpcID = rs.getLong(index++);
				// wasNull is checked because getLong returns 0 for a SQL NULL, which cannot be
				// told apart from a real ID of 0.
				if (rs.wasNull()) {
					customerMinResValueAmount.setProductListPerCustomer( null );
				} else {
					ProductListPerCustomer plpc = new ProductListPerCustomer( plpcID );
					genericLoad( plpc );
					customerMinResValueAmount.setProductListPerCustomer( new ProductListPerCustomer( plpcID) );
				}
				customerMinResValueAmount.setStartDate( rs.getDate(index++) );
				customerMinResValueAmount.setPrice( rs.getDouble(index++) );
				customerMinResValueAmount.setSystemUserID( rs.getLong(index++) );
				customerMinResValueAmount.setTimestamp( rs.getTimestamp(index++) );

				al.add( customerMinResValueAmount );

			}
		} catch (Exception e) {
			// Any exception is passed to ExceptionHandlerServer.handle, and the finally block
			// closes the result set and statement in every case.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, CustomerMinResValueAmount po) throws Exception {
		ResultSet rs = null;
		try {
			int index = 1;
			CustomerMinResValueAmount customerMinResValueAmount = po;
			// The LOAD statement has a single placeholder, the record ID, so binding it at
			// position 1 is all that is needed before running it.
			stmt.setLong(index++, customerMinResValueAmount.getID());
			rs = stmt.executeQuery();

			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

			// Reading restarts at column 2 because column 1 is the ID already held by the object.
			index = 2;
			long plpcID = 0;
			plpcID = rs.getLong(index++);
			if (rs.wasNull()) {
				customerMinResValueAmount.setProductListPerCustomer( null );
			} else {
				customerMinResValueAmount.setProductListPerCustomer( new ProductListPerCustomer( plpcID) );
			}
			customerMinResValueAmount.setStartDate( rs.getDate(index++) );
			customerMinResValueAmount.setPrice( rs.getDouble(index++) );
			customerMinResValueAmount.setSystemUserID( rs.getLong(index++) );
			customerMinResValueAmount.setTimestamp( rs.getTimestamp(index++) );

		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(CustomerMinResValueAmount po) throws ServerArchipelException {
		genericLoad( po.getProductListPerCustomer() );
	}

	/**
	 * Binds the shared columns for both statements: on create the new ID goes first (positions 1
	 * to 6 match the INSERT), on store it goes last (five set values, then the ID at position 6
	 * for the WHERE clause).
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		long id = 0;
		int index = 1;
		CustomerMinResValueAmount customerMinResValueAmount = (CustomerMinResValueAmount) po;

		if (createOperation) {
			try {
				// A new ID is fetched from the table sequence and written back into the object, so
				// the caller sees the assigned ID after create.
				id = getTableNextID( Transaction.getConnection(), "CustomerMinResValueAmount" );
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			customerMinResValueAmount.setID( id );
			stmt.setLong(index++, customerMinResValueAmount.getID());
		}

		if ( customerMinResValueAmount.getProductListPerCustomer() == null ) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong( index++, customerMinResValueAmount.getProductListPerCustomer().getID());
		}
		stmt.setDate(index++, customerMinResValueAmount.getStartDate());
		stmt.setDouble(index++, customerMinResValueAmount.getPrice());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp always comes from the server clock at write time, not from the
		// value held on the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}
		int rows = stmt.executeUpdate();
		// An update that touches no row means the ID no longer exists, so it is reported as no
		// data found; create returns the new ID while store gets 0.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, CustomerMinResValueAmount po, long sysUserID)
			throws Exception {
		return createOrStore(stmt, (PersistentObject) po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, CustomerMinResValueAmount po, long sysUserID) throws Exception {
		createOrStore(stmt, (PersistentObject) po, sysUserID, false);
	}

	private static String getSQLSelectAll() {
		return new StringBuffer().append("select CUSTOMERMINRESVALUEAMOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, ")
		.append("       STARTDATE, AMOUNT, SYSTEMUSER_ID, TIMESTAMP from ")
		.append("        CUSTOMERMINRESVALUEAMOUNT where 0=0").toString();
	}

	private static String getSQLSelectOneRecord() {
		return new StringBuffer().append("select CUSTOMERMINRESVALUEAMOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, ")
		.append(" STARTDATE, AMOUNT, SYSTEMUSER_ID, TIMESTAMP from ")
		.append(" CUSTOMERMINRESVALUEAMOUNT where CUSTOMERMINRESVALUEAMOUNT_ID = ?").toString();
	}

	private static String getSQLInsert() {
		return new StringBuffer().append("insert into CUSTOMERMINRESVALUEAMOUNT ")
		.append("(CUSTOMERMINRESVALUEAMOUNT_ID, PRODUCTLISTPERCUSTOMER_ID, STARTDATE, AMOUNT, SYSTEMUSER_ID, TIMESTAMP ")
		.append(") values ( ").append(PersistenceDelegate.getParams(6)).append(" )").toString();
	}

	private static String getSQLUpdate() {
		return new StringBuffer().append("update CUSTOMERMINRESVALUEAMOUNT set PRODUCTLISTPERCUSTOMER_ID = ?, ")
		.append( " STARTDATE = ?, AMOUNT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? ")
		.append(" where CUSTOMERMINRESVALUEAMOUNT_ID = ? ").toString();
	}

	private static String getSQLDelete() {
		return new StringBuffer().append("delete from CUSTOMERMINRESVALUEAMOUNT").append(" where CUSTOMERMINRESVALUEAMOUNT_ID = ? ")
		.toString();
	}

	private static String getLockAndGetUpdateInfo() {
		// The "for update" clause locks the row while reading the user and timestamp last written
		// to it.
		return new StringBuffer().append("select SYSTEMUSER_ID, TIMESTAMP from CUSTOMERMINRESVALUEAMOUNT")
		.append(" where CUSTOMERMINRESVALUEAMOUNT_ID = ? for update ").toString();
	}

}
