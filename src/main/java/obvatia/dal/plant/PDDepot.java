/*
 * Maps DEPOT rows to Depot objects as children of a plant. PDPOChild receives the insert, update
 * and delete SQL, and create and store get the plant ID separately from the depot. bind fills the
 * fields shared by both statements, and read turns any SELECT row back into a depot for loadAll,
 * getCollection and loadInfo. getDepotCodeForRouteID reaches a depot through the route that points
 * at it.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Depot;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the depots of a plant (DEPOT: DEPOT_ID, CODE, DESCRIPTION,
 * ROUTE.DEPOT_ID pointing at them, PLANT_ID the plant that PDPlant loads and stores them
 * with; SYSTEMUSER_ID and TIMESTAMP as on the other tables).
 */
@Repository
public final class PDDepot extends PDPOChild<Depot> implements IPDDepot {

	/**
	 * read depends on this column order, with PLANT_ID last at position 6.
	 */
	private static final String SELECT = "select DEPOT_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, PLANT_ID from DEPOT ";

	public PDDepot() {
		super("insert into DEPOT (DEPOT_ID, CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP, PLANT_ID) values (" + getParams(6) + ")",
				"update DEPOT set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, PLANT_ID = ? where DEPOT_ID = ?",
				"delete from DEPOT where DEPOT_ID = ?");
		LOAD = SELECT + "where DEPOT_ID = ?";
		// Deletes every depot of the plant bound to it.
		REMOVE_ALL = "delete from DEPOT where PLANT_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long plantID, Depot po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DEPOT");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		// PLANT_ID is the sixth placeholder of the insert, right after the ones bind fills from 2
		// to 5.
		stmt.setLong(6, plantID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long plantID, Depot po, long sysUserID) throws Exception {
		// bind fills placeholders 1 to 4, then the plant ID goes to 5 and the depot ID to 6, in
		// the update's order. An update that touches no row throws NO_DATA_FOUND.
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index++, plantID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds code, description, user and the current time starting at index, and returns the next
	 * index.
	 */
	private static int bind(PreparedStatement stmt, Depot po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Plant plant = ((Depot) po).getPlant();
		// A depot without a plant gives 0 as its parent ID.
		return plant == null ? 0 : plant.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "Depot: " + ((Depot) po).getCode();
	}

	/** The depots of the plant, by code. */
	@Override
	public List<Depot> loadAll(long plantID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Depot> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement(SELECT + "where PLANT_ID = ? order by CODE");
			stmt.setLong(1, plantID);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Depot()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * A missing row throws NO_DATA_FOUND; only the result set is closed here.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, Depot po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads a row of SELECT into the depot
	private static Depot read(ResultSet rs, Depot po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		long plantID = rs.getLong(6);
		// getLong reads a NULL PLANT_ID as 0, so wasNull is what yields a depot without a plant.
		po.setPlant(rs.wasNull() ? null : new Plant(plantID));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Depot> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by CODE");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new Depot()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDepotCodeForRouteID(long routeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select D.CODE from DEPOT D join ROUTE R on R.DEPOT_ID = D.DEPOT_ID where R.ROUTE_ID = ?");
			stmt.setLong(1, routeID);
			rs = stmt.executeQuery();
			// Only the first row is read; an unknown route, or a route without a depot, gives
			// null.
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
