/*
 * Reads and writes out-of-service records in the OUTOFSERVICEPRODUCT table, each tied to a stock
 * reservation per grade. The constructor fills the inherited statement fields from the static SQL
 * builders. getCollection and loadInfo map result-set columns by position into OutOfServiceProduct
 * objects. create and store both go through createOrStore, which binds parameters in the column
 * order shared by the insert and update texts. Statements prepared here take their connection from
 * Transaction.getConnection(), so they run inside the caller's transaction.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.product.OutOfServiceProduct;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDOutOfServiceProduct extends
		PersistenceDelegate<OutOfServiceProduct> implements
		IPDOutOfServiceProduct {

	/**
	 * LOAD is also reused by createOrStore to read the stored row before an update.
	 */
	public PDOutOfServiceProduct() {
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	/**
	 * This method gets all the OutOfServiceProducts It sets a selection
	 * criteria if required When the method is finished it returns a list of
	 * <CODE>OutOfServiceProduct</CODE> objects
	 * 
	 * @param sc
	 *            A <CODE>SelectionCriteria</CODE> object
	 * @return ArrayList A list of <CODE>OutOfServiceProduct</CODE> objects
	 */

	@Override
	public ArrayList<OutOfServiceProduct> getCollection(SelectionCriteria sc)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<OutOfServiceProduct> al = null;
		try {
			String sqlWhere;
			String sqlStatement = getSQLSelectAll();
			// The base query ends in "where 0=0", so any condition can be appended with AND; when
			// getSQLWhere returns null, nothing is appended and nothing is bound.
			if ((sqlWhere = getSQLWhere(sc)) != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}

			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}

			rs = stmt.executeQuery();

			// The fetch size is only a driver hint used as initial capacity and may be 0; the list
			// grows as rows arrive.
			al = new ArrayList<>(rs.getFetchSize());
			while (rs.next()) {
				// The ID comes from column 1, and index is then stepped past it, so the remaining
				// fields are read from columns 2 to 8 in the SELECT order.
				long id = rs.getLong(1);
				int index = 1;
				OutOfServiceProduct outofserviceproduct = new OutOfServiceProduct(
						id);
				index++;
				outofserviceproduct.setOutOfServiceDate(rs.getDate(index++));
				outofserviceproduct.setSequencenumber(rs.getInt(index++));
				outofserviceproduct
						.setStockReservationPerGrade(new StockReservationPerGrade(
								rs.getLong(index++)));
				outofserviceproduct.setStatus(rs.getInt(index++));
				outofserviceproduct.setRemark(rs.getString(index++));
				outofserviceproduct.setSystemUserID(rs.getLong(index++));
				outofserviceproduct.setTimestamp(rs.getTimestamp(index++));
				al.add(outofserviceproduct);
			}
		} catch (Exception e) {
			// If the handler returns instead of throwing, the method returns al as it stands: null
			// if the failure came before the list was created, otherwise the rows read so far.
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
	 * This method retrieves info for an <CODE>OutOfServiceProduct</CODE> object
	 * 
	 * @param stmt
	 *            An SQL statement that retrieves the data
	 * @param po
	 *            The <CODE>OutOfServiceProduct</CODE> object
	 * @throws Exception
	 */

	@Override
	public void loadInfo(PreparedStatement stmt, OutOfServiceProduct po)
			throws Exception {
		int index = 1;
		/* Partner objects */
		Long l;

		OutOfServiceProduct outofserviceproduct = po;
		ResultSet rs = null;
		try {

			/* retrieve data from db */
			stmt.setLong(1, outofserviceproduct.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Column 1 is the ID, already known from po, so reading starts at column 2.
				index = 2;
				/* set simple attributes */
				outofserviceproduct.setOutOfServiceDate(rs.getDate(index++));
				outofserviceproduct.setSequencenumber(rs.getInt(index++));
				/* set partner objects */
				l = rs.getLong(index++);
				outofserviceproduct
						.setStockReservationPerGrade(new StockReservationPerGrade(
								l));
				outofserviceproduct.setStatus(rs.getInt(index++));
				outofserviceproduct.setRemark(rs.getString(index++));
				outofserviceproduct.setSystemUserID(rs.getLong(index++));
				outofserviceproduct.setTimestamp(rs.getTimestamp(index++));
			} else {
				// A missing row is reported as an SQLException whose vendor code is NO_DATA_FOUND.
				throw new SQLException("", "",
						ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} finally {
			// Only the result set is closed here; the statement belongs to the caller.
			DbUtils.close(rs);

		}
	}

	/**
	 * This method creates a new record in db or stores an existing one
	 * 
	 * @param stmt
	 *            An SQL statement that inserts or updates the data
	 * @param po
	 *            The <CODE>OutOfServiceProduct</CODE> object
	 */

	public long createOrStore(PreparedStatement stmt, PersistentObject po,
			long sysUserID, boolean createOperation) throws Exception {
		long id = 0;
		int index = 1;

		OutOfServiceProduct outofserviceproduct = (OutOfServiceProduct) po;
		// Prepared from LOAD and used only on the update path to read the row as currently stored.
		PreparedStatement stmtOrig = Transaction.getConnection()
				.prepareStatement(LOAD);
		OutOfServiceProduct outofserviceproductOrig = null;

		if (createOperation) {
			try {
				// Any failure to get a new ID is replaced by an SQLException with a localized
				// message.
				id = getTableNextID(Transaction.getConnection(),
						"OUTOFSERVICEPRODUCT");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString(
						"msgFail_to_get_nextID"));
			}
			outofserviceproduct.setID(id);
			// The insert starts with the ID, so the following parameters start at 2; the update
			// binds the ID last instead.
			stmt.setLong(1, outofserviceproduct.getID());
			index++;
		} else {
			id = po.getID();
			outofserviceproductOrig = new OutOfServiceProduct(po.getID());
			loadInfo(stmtOrig, outofserviceproductOrig);
		}

		// determine sequence number
		int newSequenceNr = ABSNumberUtils.toInt(
				selectOneColumnGeneric(
						Transaction.getConnection(),
						"select nvl(max(oosp.sequencenumber), 0) + 1\n"
								+ "  from outofserviceproduct oosp\n"
								+ " where oosp.stockreservationpergrade_id = "
								+ outofserviceproduct
										.getStockReservationPerGrade().getID()),
				1);
		// On create the sequence number is one past the highest for the same stock reservation per
		// grade: with existing numbers 1 and 3 it is 4, and with none nvl gives 0 + 1 = 1. If the
		// result does not convert, toInt falls back to 1. On update the query still runs, but the
		// object's own number is written.
		stmt.setInt(index++, createOperation ? newSequenceNr
				: outofserviceproduct.getSequencenumber());

		// The insert column list and the update SET list share this order, so one binding sequence
		// serves both statements.
		stmt.setLong(index++, outofserviceproduct.getStockReservationPerGrade()
				.getID());
		// With a previous status other than -999, the status is taken from the object and the date
		// is tied to it. Status 0 keeps the object's out-of-service date, and any other status
		// writes the ABS maximum date.
		if (outofserviceproduct.getStatusPrev() != -999) {
			stmt.setDate(
					index++,
					outofserviceproduct.getStatus() == 0 ? outofserviceproduct
							.getOutOfServiceDate() : ABSDateUtils
							.getABSMaxDate());
			stmt.setInt(index++, outofserviceproduct.getStatus());

		} else {
			// On update, the date and status come from the stored row, so changes made to them on
			// the object are not written in this branch.
			stmt.setDate(
					index++,
					createOperation ? outofserviceproduct.getOutOfServiceDate()
							: outofserviceproductOrig.getOutOfServiceDate());
			stmt.setInt(index++,
					createOperation ? outofserviceproduct.getStatus()
							: outofserviceproductOrig.getStatus());
		}
		stmt.setString(index++, outofserviceproduct.getRemark());

		stmt.setLong(index++, sysUserID);
		// The timestamp is always the current time, not the object's value.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (!createOperation) {
			stmt.setLong(index++, po.getID());
		}

		int rows = stmt.executeUpdate();
		// Only an update that matches no row is treated as an error.
		if (!createOperation && rows == 0) {
			throw new SQLException("", "",
					ExceptionHandlerServer.NO_DATA_FOUND);
		}
		if (stmtOrig != null)
			stmtOrig.close();
		// Returns the new ID on create and the unchanged ID on update.
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, OutOfServiceProduct po,
			long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	/**
	 * This method stores a record in db
	 * 
	 * @param stmt
	 *            An SQL statement that updates the data
	 * @param po
	 *            The <CODE>OutOfServiceProduct</CODE> object
	 */

	@Override
	public void store(PreparedStatement stmt, OutOfServiceProduct po,
			long sysUserID) throws Exception {
		// The returned ID is not needed here.
		createOrStore(stmt, po, sysUserID, false);
	}

	// SQL statements

	private static String getSQLSelectAll() {
		// The column order must match the positional reads in getCollection and loadInfo.
		return " select OUTOFSERVICEPRODUCT_ID, OUTOFSERVICEDATE, SEQUENCENUMBER,"
				+ " STOCKRESERVATIONPERGRADE_ID, STATUS, REMARK, SYSTEMUSER_ID, TIMESTAMP"
				+ " " + " from OUTOFSERVICEPRODUCT" + " " + " where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		return " select OUTOFSERVICEPRODUCT_ID, OUTOFSERVICEDATE, SEQUENCENUMBER,"
				+ " STOCKRESERVATIONPERGRADE_ID, STATUS, REMARK, SYSTEMUSER_ID, TIMESTAMP"
				+ " "
				+ " from OUTOFSERVICEPRODUCT"
				+ " "
				+ " where OUTOFSERVICEPRODUCT_ID = ? ";
	}

	private static String getSQLInsert() {
		// Unlike the SELECT, SEQUENCENUMBER and STOCKRESERVATIONPERGRADE_ID come before
		// OUTOFSERVICEDATE here, matching createOrStore's binding order; getParams(8) supplies the
		// values for the eight columns.
		return " insert into OUTOFSERVICEPRODUCT "
				+ " (OUTOFSERVICEPRODUCT_ID, SEQUENCENUMBER, STOCKRESERVATIONPERGRADE_ID, OUTOFSERVICEDATE, STATUS,"
				+ " REMARK, SYSTEMUSER_ID, TIMESTAMP )" + " " + " values ( "
				+ getParams(8) + " )";
	}

	private static String getSQLUpdate() {
		return " update OUTOFSERVICEPRODUCT "
				+ " set  SEQUENCENUMBER = ?, STOCKRESERVATIONPERGRADE_ID = ?, OUTOFSERVICEDATE = ?, STATUS = ?,"
				+ " REMARK = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?" + " "
				+ " where OUTOFSERVICEPRODUCT_ID = ? ";
	}

	private static String getSQLDelete() {
		return " delete from OUTOFSERVICEPRODUCT where OUTOFSERVICEPRODUCT_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE locks the row until the transaction ends and returns who last changed it and
		// when.
		return " select SYSTEMUSER_ID, TIMESTAMP from OUTOFSERVICEPRODUCT where OUTOFSERVICEPRODUCT_ID = ? for update ";
	}

	@Override
	public boolean isOutOfServiceSRG(long srgID) throws ServerArchipelException {
		final boolean isOutOfService;
		boolean boolValue = false;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// A reservation counts as out of service when it has a row with status 0 whose date is
			// on or before the current date.
			String sqlStatement = "SELECT 1 FROM OUTOFSERVICEPRODUCT OOSP WHERE OOSP.OUTOFSERVICEDATE <= ? AND "
					+ "OOSP.STATUS = ? AND OOSP.STOCKRESERVATIONPERGRADE_ID = ? ";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setDate(index++, new Date(System.currentTimeMillis()));
			stmt.setInt(index++, 0);
			stmt.setLong(index++, srgID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				boolValue = true;
			}
			isOutOfService = boolValue;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// Any failure is handled and then reported as not out of service.
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return isOutOfService;
	}

	@Override
	public void deleteOutOfServiceProductForStockReservationPerGradeId(
			long stockReservationPerGradeId) {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Removes every record of the given stock reservation per grade in one statement.
			String sqlStatement = "delete from OUTOFSERVICEPRODUCT O where O.STOCKRESERVATIONPERGRADE_ID = ?\n";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, stockReservationPerGradeId);
			stmt.executeUpdate();
		} catch (Exception e) {
			// Failures are only logged, so the caller cannot tell whether anything was deleted.
			ExceptionHandlerServer.handleWithLogOnly(e, "" );
			return;
		} finally {
			DbUtils.close(stmt);
		}

	}

}
