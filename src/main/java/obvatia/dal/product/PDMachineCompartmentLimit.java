/*
 * Keeps the weight bands of compartments in step with MachineCompartmentLimit objects through the
 * CREATE, LOAD, STORE and REMOVE texts that the constructor sets. create and store share
 * bindValues, so the insert (after its ID) and the update write the columns in one order;
 * readLimit reads them back in the order of COLUMNS for both loadInfo and getCollection.
 * getCollection narrows its rows only by the properties that getDBColumnByProperty maps.
 * getColorForWeight chooses one band for a weight.
 */
package obvatia.dal.product;

import obvatia.bl.product.MachineCompartment;
import obvatia.bl.product.MachineCompartmentLimit;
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
 * Persistence delegate of the weight bands of the machine compartments (MACHINECOMPARTMENTLIMIT): the cleanroom batch
 * screens show a batch's weight in the color of the band of its compartment that holds it (FROMWEIGHT <= weight <
 * TOWEIGHT).
 */
@Repository
public final class PDMachineCompartmentLimit extends PersistenceDelegate<MachineCompartmentLimit> implements IPDMachineCompartmentLimit {

	/**
	 * The getParams(7) in CREATE matches these seven columns; readLimit reads them by position in
	 * this order.
	 */
	private static final String COLUMNS = "MACHINECOMPARTMENTLIMIT_ID, MACHINECOMPARTMENT_ID, FROMWEIGHT, TOWEIGHT, COLOR, SYSTEMUSER_ID, TIMESTAMP";

	public PDMachineCompartmentLimit() {
		CREATE = "insert into MACHINECOMPARTMENTLIMIT (" + COLUMNS + ") values (" + getParams(7) + ")";
		LOAD = "select " + COLUMNS + " from MACHINECOMPARTMENTLIMIT where MACHINECOMPARTMENTLIMIT_ID = ?";
		STORE = "update MACHINECOMPARTMENTLIMIT set MACHINECOMPARTMENT_ID = ?, FROMWEIGHT = ?, TOWEIGHT = ?, COLOR = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where MACHINECOMPARTMENTLIMIT_ID = ?";
		REMOVE = "delete from MACHINECOMPARTMENTLIMIT where MACHINECOMPARTMENTLIMIT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, MachineCompartmentLimit limit, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "MACHINECOMPARTMENTLIMIT");
		limit.setID(id);
		// Parameter 1 is the new ID; bindValues fills parameters 2 to 7.
		stmt.setLong(1, id);
		bindValues(stmt, 2, limit, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MachineCompartmentLimit limit, long sysUserID) throws Exception {
		// For the update, bindValues fills 1 to 6 and returns 7, the parameter that takes the
		// band's ID in the where clause.
		int index = bindValues(stmt, 1, limit, sysUserID);
		stmt.setLong(index, limit.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private static int bindValues(PreparedStatement stmt, int index, MachineCompartmentLimit limit, long sysUserID) throws SQLException {
		// A band with no compartment is written with MACHINECOMPARTMENT_ID as NULL.
		if (limit.getMachineCompartment() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, limit.getMachineCompartment().getID());
		}
		// FROMWEIGHT is compared inclusively and TOWEIGHT exclusively in getColorForWeight.
		stmt.setDouble(index++, limit.getFromWeight());
		stmt.setDouble(index++, limit.getToWeight());
		stmt.setString(index++, limit.getColor());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MachineCompartmentLimit limit) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, limit.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readLimit(rs, limit);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static MachineCompartmentLimit readLimit(ResultSet rs, MachineCompartmentLimit limit) throws SQLException {
		int index = 1;
		limit.setID(rs.getLong(index++));
		// A NULL compartment column reads back as a compartment with ID 0, since getLong gives 0
		// for NULL.
		limit.setMachineCompartment(new MachineCompartment(rs.getLong(index++)));
		limit.setFromWeight(rs.getDouble(index++));
		limit.setToWeight(rs.getDouble(index++));
		limit.setColor(rs.getString(index++));
		limit.setSystemUserID(rs.getLong(index++));
		limit.setTimestamp(rs.getTimestamp(index++));
		return limit;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two properties map to columns; any other name throws
		// IllegalArgumentException.
		if ("machineCompartment".equals(property)) return "MACHINECOMPARTMENT_ID";
		if ("color".equals(property)) return "COLOR";
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MachineCompartmentLimit> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// With no criteria the statement has no where clause. The order keeps each
			// compartment's bands together, with the lowest FROMWEIGHT first.
			stmt = con.prepareStatement("select " + COLUMNS + " from MACHINECOMPARTMENTLIMIT" + (sqlWhere != null ? " where " + sqlWhere : " ")
					+ " order by MACHINECOMPARTMENT_ID, FROMWEIGHT");
			// Binding is done only when there is a where clause, because otherwise the statement
			// has no parameters.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(readLimit(rs, new MachineCompartmentLimit()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The color of the compartment's band that holds the weight; null when none does.
	 */
	@Override
	public String getColorForWeight(long machineCompartmentID, double weight) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Overlapping bands are resolved by the highest FROMWEIGHT. With bands 0–10 red and
			// 5–20 green, weight 7 matches both and gives green; weight 10 fails TOWEIGHT > 10 for
			// red and gives green; weight 20 matches neither and gives null.
			stmt = Transaction.getConnection().prepareStatement("select COLOR from MACHINECOMPARTMENTLIMIT where MACHINECOMPARTMENT_ID = ? "
					+ "and FROMWEIGHT <= ? and TOWEIGHT > ? order by FROMWEIGHT desc");
			stmt.setLong(1, machineCompartmentID);
			// The weight fills both the FROMWEIGHT and the TOWEIGHT parameter.
			stmt.setDouble(2, weight);
			stmt.setDouble(3, weight);
			rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
