/*
 * Keeps one CONTRACTPRODUCTBM6 row per contract product, keyed by the contract product's own ID
 * rather than a generated one, along with its delivery days rows. createOrStoreContractProductBM6
 * counts the row to choose between the inherited store and create. The create and store overrides
 * write the main row and then call storeDelDays, which acts on each day's flag. loadInfo reads the
 * main row and then the days, ordered by deliveries per week. getCollection returns the main rows
 * only, with no days attached.
 */
package obvatia.dal.billing.bm6;

import obvatia.bl.billing.bm6.ContractProductBM6;
import obvatia.bl.billing.bm6.ContractProductBM6DelDays;
import obvatia.bl.contract.ContractProduct;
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
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the billing method 6 settings of the contract products
 * (CONTRACTPRODUCTBM6, keyed by CONTRACTPRODUCT_ID) with their delivery days rows
 * (CONTRACTPRODUCTBM6DELDAYS), which are written by their database flag when the settings are
 * stored.
 */
@Repository
public final class PDContractProductBM6 extends PersistenceDelegate<ContractProductBM6> implements IPDContractProductBM6 {

	/**
	 * The key comes first; CREATE binds these five columns in order and read takes them by
	 * position.
	 */
	private static final String COLUMNS = "CONTRACTPRODUCT_ID, ONEOFFPRICEMULTIPLIER, INVENTORYMAINTPERC, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Counting rather than selecting gives exactly one number, zero when there is no row.
	 */
	private static final String EXISTS = "select count(*) from CONTRACTPRODUCTBM6 where CONTRACTPRODUCT_ID = ?";

	/**
	 * Ordered by deliveries per week, so loaded days come back in that order; loadDelDays reads
	 * these five columns by position.
	 */
	private static final String DAYS = "select CONTRACTPRODUCTBM6DELDAYS_ID, CONTRACTPRODUCT_ID, DELIVERIESPERWEEK, CIRCINVENTORYMULTIPLIER,"
			+ " LOADPERCENTPERDAY from CONTRACTPRODUCTBM6DELDAYS where CONTRACTPRODUCT_ID = ? order by DELIVERIESPERWEEK";

	/**
	 * Binds seven slots, and slot 2 links the row to its contract product.
	 */
	private static final String INSERT_DAY = "insert into CONTRACTPRODUCTBM6DELDAYS (CONTRACTPRODUCTBM6DELDAYS_ID, CONTRACTPRODUCT_ID,"
			+ " DELIVERIESPERWEEK, CIRCINVENTORYMULTIPLIER, LOADPERCENTPERDAY, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";

	/**
	 * The update never moves a day to another contract product; only its values and audit columns
	 * change.
	 */
	private static final String UPDATE_DAY = "update CONTRACTPRODUCTBM6DELDAYS set DELIVERIESPERWEEK = ?, CIRCINVENTORYMULTIPLIER = ?,"
			+ " LOADPERCENTPERDAY = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where CONTRACTPRODUCTBM6DELDAYS_ID = ?";

	private static final String DELETE_DAY = "delete from CONTRACTPRODUCTBM6DELDAYS where CONTRACTPRODUCTBM6DELDAYS_ID = ?";

	public PDContractProductBM6() {
		CREATE = "insert into CONTRACTPRODUCTBM6 (" + COLUMNS + ") values (" + getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from CONTRACTPRODUCTBM6 where CONTRACTPRODUCT_ID = ?";
		STORE = "update CONTRACTPRODUCTBM6 set ONEOFFPRICEMULTIPLIER = ?, INVENTORYMAINTPERC = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where CONTRACTPRODUCT_ID = ?";
		REMOVE = "delete from CONTRACTPRODUCTBM6 where CONTRACTPRODUCT_ID = ?";
	}

	/**
	 * A count above zero leads to store and a count of zero to create; both then write the
	 * delivery days.
	 */
	@Override
	public void createOrStoreContractProductBM6(ContractProductBM6 contractProductBM6) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean exists = false;
		try {
			stmt = Transaction.getConnection().prepareStatement(EXISTS);
			stmt.setLong(1, contractProductBM6.getID());
			rs = stmt.executeQuery();
			// rs.next() guards against an empty result before the count is read.
			exists = rs.next() && rs.getLong(1) > 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// The count statement is closed before store or create prepares its own statement.
			DbUtils.close(rs, stmt);
		}
		if (exists) {
			store(contractProductBM6);
		} else {
			create(contractProductBM6);
		}
	}

	@Override
	public long create(PreparedStatement stmt, ContractProductBM6 contractProductBM6, long sysUserID) throws Exception {
		// The ID is the caller's contract product ID; nothing is generated for the main row.
		stmt.setLong(1, contractProductBM6.getID());
		stmt.setDouble(2, contractProductBM6.getOneOffPriceMultiplier());
		stmt.setDouble(3, contractProductBM6.getInventoryMaintPerc());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// The days are written only after the main row exists.
		storeDelDays(contractProductBM6, sysUserID);
		return contractProductBM6.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ContractProductBM6 contractProductBM6, long sysUserID) throws Exception {
		stmt.setDouble(1, contractProductBM6.getOneOffPriceMultiplier());
		stmt.setDouble(2, contractProductBM6.getInventoryMaintPerc());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(5, contractProductBM6.getID());
		// If the update reaches no row, the exception stops the days from being written.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		storeDelDays(contractProductBM6, sysUserID);
	}

	// inserts, updates or deletes each delivery days row as its database flag says
	private void storeDelDays(ContractProductBM6 contractProductBM6, long sysUserID) throws SQLException {
		// A null list means no day changes, and an empty list also writes nothing.
		if (contractProductBM6.getDelDaysPerWeek() == null) {
			return;
		}
		Connection con = Transaction.getConnection();
		// Every row written in one call shares this timestamp.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		for (ContractProductBM6DelDays day : contractProductBM6.getDelDaysPerWeek()) {
			PreparedStatement stmt = null;
			try {
				if (day.getDbFlag() == 'I') {
					// The new ID is set on the day before the insert, so the caller's object holds
					// the key of its row.
					day.setID(getTableNextID(con, "CONTRACTPRODUCTBM6DELDAYS"));
					stmt = con.prepareStatement(INSERT_DAY);
					stmt.setLong(1, day.getID());
					stmt.setLong(2, contractProductBM6.getID());
					stmt.setInt(3, day.getDeliveriesPerWeek());
					stmt.setDouble(4, day.getCircInventoryMultiplier());
					stmt.setDouble(5, day.getLoadPercentPerDay());
					stmt.setLong(6, sysUserID);
					stmt.setTimestamp(7, now);
				} else if (day.getDbFlag() == 'U') {
					stmt = con.prepareStatement(UPDATE_DAY);
					stmt.setInt(1, day.getDeliveriesPerWeek());
					stmt.setDouble(2, day.getCircInventoryMultiplier());
					stmt.setDouble(3, day.getLoadPercentPerDay());
					stmt.setLong(4, sysUserID);
					stmt.setTimestamp(5, now);
					stmt.setLong(6, day.getID());
				} else if (day.getDbFlag() == 'D') {
					stmt = con.prepareStatement(DELETE_DAY);
					stmt.setLong(1, day.getID());
				} else {
					// Any other flag, including X, is skipped because that row needs no write.
					continue;
				}
				stmt.executeUpdate();
				// After its write each day is marked X, so storing the same settings again does
				// not repeat the insert, update or delete.
				day.setDbFlag('X');
			} finally {
				// Each day's statement is closed inside the loop.
				DbUtils.close(stmt);
			}
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ContractProductBM6 contractProductBM6) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, contractProductBM6.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, contractProductBM6);
		} finally {
			DbUtils.close(rs);
		}
		// The days load after the main result set is closed and are then set on the object.
		contractProductBM6.setDelDaysPerWeek(loadDelDays(contractProductBM6.getID()));
	}

	private static ArrayList<ContractProductBM6DelDays> loadDelDays(long contractProductID) throws SQLException {
		ArrayList<ContractProductBM6DelDays> days = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(DAYS);
			stmt.setLong(1, contractProductID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Each day gets a contract product object that carries only the ID from column 2.
				ContractProductBM6DelDays day = new ContractProductBM6DelDays(rs.getLong(1));
				day.setContractProduct(new ContractProduct(rs.getLong(2)));
				day.setDeliveriesPerWeek(rs.getInt(3));
				day.setCircInventoryMultiplier(rs.getDouble(4));
				day.setLoadPercentPerDay(rs.getDouble(5));
				days.add(day);
			}
		} finally {
			DbUtils.close(rs, stmt);
		}
		return days;
	}

	// reads the columns of COLUMNS, in their order
	private static ContractProductBM6 read(ResultSet rs, ContractProductBM6 contractProductBM6) throws SQLException {
		contractProductBM6.setID(rs.getLong(1));
		contractProductBM6.setOneOffPriceMultiplier(rs.getDouble(2));
		contractProductBM6.setInventoryMaintPerc(rs.getDouble(3));
		contractProductBM6.setSystemUserID(rs.getLong(4));
		contractProductBM6.setTimestamp(rs.getTimestamp(5));
		return contractProductBM6;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ContractProductBM6> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Rows come sorted by contract product ID, and without criteria every row is returned.
			stmt = con.prepareStatement("select " + COLUMNS + " from CONTRACTPRODUCTBM6" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by CONTRACTPRODUCT_ID");
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Only the main columns are read here, so the delivery days stay unset.
				al.add(read(rs, new ContractProductBM6()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
