/*
 * Stores a plant's service teams as SERVICETEAM rows, with the plant's ID passed in as the parent
 * on create and store. Each write binds the columns one by one in COLUMNS order, with store moving
 * the ID to the end. Every read goes through getCollection with criteria, ordered by CODE. loadAll
 * and getFirstTeamForPlant rely on that order, so changing the order by clause changes which team
 * counts as first.
 */
package obvatia.dal.plant;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.ServiceTeam;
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
 * Persistence delegate for the service teams of a plant (SERVICETEAM): a code, unique in the plant,
 * and a description; lines of the plant, that PDPlant loads and stores with it.
 */
@Repository
public final class PDServiceTeam extends PDPOChild<ServiceTeam> implements IPDServiceTeam {

	/**
	 * The order of the insert, the selects and read's indexes 1 to 6.
	 */
	private static final String COLUMNS = "SERVICETEAM_ID, CODE, PLANT_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP";

	public PDServiceTeam() {
		CREATE = "insert into SERVICETEAM (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from SERVICETEAM where SERVICETEAM_ID = ?";
		STORE = "update SERVICETEAM set CODE = ?, PLANT_ID = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where SERVICETEAM_ID = ?";
		REMOVE = "delete from SERVICETEAM where SERVICETEAM_ID = ?";
		REMOVE_ALL = "delete from SERVICETEAM where PLANT_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long plantID, ServiceTeam po, long sysUserID) throws Exception {
		// A new ID is drawn from the table's sequence for every insert.
		long id = getTableNextID(Transaction.getConnection(), "SERVICETEAM");
		stmt.setLong(1, id);
		stmt.setString(2, po.getCode());
		// The plant comes from the parameter, not from the team's own plant reference.
		stmt.setLong(3, plantID);
		stmt.setString(4, po.getDescription());
		stmt.setLong(5, sysUserID);
		stmt.setTimestamp(6, new Timestamp(System.currentTimeMillis()));
		stmt.executeUpdate();
		// The ID is set only after the insert succeeds, so a failed insert leaves the object's old
		// ID.
		po.setID(id);
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long plantID, ServiceTeam po, long sysUserID) throws Exception {
		stmt.setString(1, po.getCode());
		stmt.setLong(2, plantID);
		stmt.setString(3, po.getDescription());
		stmt.setLong(4, sysUserID);
		stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
		// The ID is last, for the where clause; if no row matches, NO_DATA_FOUND is raised.
		stmt.setLong(6, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		Plant plant = ((ServiceTeam) po).getPlant();
		// A team with no plant reports parent 0.
		return plant == null ? 0 : plant.getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// Names the team by its code, for example "Service team: A1".
		return "Service team: " + ((ServiceTeam) po).getCode();
	}

	/** The service teams of the plant, by code. */
	@Override
	public List<ServiceTeam> loadAll(long plantID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// One equality condition on PLANT_ID, so getCollection returns only this plant's teams,
		// ordered by code.
		sc.addEqualCondition("PLANT_ID", Long.valueOf(plantID));
		return getCollection(sc);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ServiceTeam po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			// The statement is the caller's, so only the result set is closed.
			DbUtils.close(rs);
		}
	}

	private static ServiceTeam read(ResultSet rs, ServiceTeam po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		// The plant is rebuilt from its ID alone.
		po.setPlant(new Plant(rs.getLong(3)));
		po.setDescription(rs.getString(4));
		po.setSystemUserID(rs.getLong(5));
		po.setTimestamp(rs.getTimestamp(6));
		return po;
	}

	/**
	 * The plant's team with the lowest code; null when the plant has none.
	 */
	@Override
	public ServiceTeam getFirstTeamForPlant(long plantID) throws ServerArchipelException {
		List<ServiceTeam> teams = loadAll(plantID);
		// Relies on getCollection's order by CODE, so the first element has the lowest code.
		return teams.isEmpty() ? null : teams.get(0);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ServiceTeam> al = new ArrayList<ServiceTeam>();
		String sqlWhere = getSQLWhere(sc);
		try {
			stmt = con.prepareStatement("select " + COLUMNS + " from SERVICETEAM" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by CODE");
			// Bind only when there is a where clause, since without one the statement has no
			// parameters.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ServiceTeam()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
