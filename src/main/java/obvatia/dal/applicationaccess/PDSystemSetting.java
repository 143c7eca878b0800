package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.plant.Plant;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the system settings of the plants (SYSTEMSETTING); a setting is loaded
 * and stored by its plant and name.
 */
@Repository
public final class PDSystemSetting extends PersistenceDelegate<SystemSetting> implements IPDSystemSetting {

	/**
	 * The column order must match fill, create and the insert select of insertSystemSettings.
	 */
	private static final String COLUMNS = "SYSTEMSETTING_ID, PLANT_ID, NAME, VALUE, SETTINGTYPE, SETTINGGROUP, MAXVALUE, USEDASDEFAULT, SYSTEMUSER_ID, TIMESTAMP";

	public PDSystemSetting() {
		CREATE = "insert into SYSTEMSETTING (" + COLUMNS + ") values (" + getParams(10) + ")";
		// A setting is loaded by plant and name, not by ID, so loadInfo needs the plant and name
		// set.
		LOAD = "select " + COLUMNS + " from SYSTEMSETTING where PLANT_ID = ? and NAME = ?";
		STORE = "update SYSTEMSETTING set VALUE = ?, SETTINGTYPE = ?, SETTINGGROUP = ?, MAXVALUE = ?, USEDASDEFAULT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?"
				+ " where PLANT_ID = ? and NAME = ?";
		// A setting is removed by its ID, unlike load and store.
		REMOVE = "delete from SYSTEMSETTING where SYSTEMSETTING_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, SystemSetting po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "SYSTEMSETTING");
		po.setID(id);
		int i = 1;
		stmt.setLong(i++, id);
		// The plant must be set, or this fails.
		stmt.setLong(i++, po.getPlant().getID());
		stmt.setString(i++, po.getName());
		// bindValues fills placeholders 4 to 10.
		i = bindValues(stmt, po, sysUserID, i);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SystemSetting po, long sysUserID) throws Exception {
		// Values go at 1 to 7, then the plant at 8 and the name at 9 for the where clause.
		int i = bindValues(stmt, po, sysUserID, 1);
		stmt.setLong(i++, po.getPlant().getID());
		stmt.setString(i++, po.getName());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindValues(PreparedStatement stmt, SystemSetting po, long sysUserID, int i) throws SQLException {
		stmt.setString(i++, po.getValue());
		// The type is stored as a one-character string. fill reads its first character back, and
		// null or empty becomes TYPE_STRING.
		stmt.setString(i++, String.valueOf(po.getType()));
		stmt.setString(i++, po.getGroupName());
		stmt.setLong(i++, po.getMaxValue());
		stmt.setString(i++, po.isUsedAsDefault() ? "Y" : "N");
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SystemSetting po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getPlant().getID());
			stmt.setString(2, po.getName());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			fill(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void fill(ResultSet rs, SystemSetting po) throws SQLException {
		int i = 1;
		po.setID(rs.getLong(i++));
		po.setPlant(new Plant(rs.getLong(i++)));
		po.setName(rs.getString(i++));
		po.setValue(rs.getString(i++));
		String type = rs.getString(i++);
		po.setType(type == null || type.isEmpty() ? SystemSetting.TYPE_STRING : type.charAt(0));
		po.setGroupName(rs.getString(i++));
		long maxValue = rs.getLong(i++);
		// A NULL MAXVALUE becomes Long.MAX_VALUE, which means no limit.
		po.setMaxValue(rs.wasNull() ? Long.MAX_VALUE : maxValue);
		po.setUsedAsDefault("Y".equals(rs.getString(i++)));
		po.setSystemUserID(rs.getLong(i++));
		po.setTimestamp(rs.getTimestamp(i++));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SystemSetting> al = new ArrayList<>();
		try {
			// "0=0" lets criteria be added with " and " whether or not there are any.
			String sqlStatement = "select " + COLUMNS + " from SYSTEMSETTING where 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " and " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement + " order by PLANT_ID, NAME");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SystemSetting ss = new SystemSetting();
				fill(rs, ss);
				al.add(ss);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The settings of the plant, or with shouldExcludeCurrentPlant those of the other plants;
	 * narrowed to a group and a name when they are given.
	 */
	@Override
	public ArrayList<SystemSetting> getSystemSettingCollection(long plantID, String groupName, String name, boolean shouldExcludeCurrentPlant)
			throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SystemSetting> al = new ArrayList<>();
		try {
			boolean byGroup = groupName != null && !groupName.isEmpty();
			boolean byName = name != null && !name.isEmpty();
			// The placeholders are added in the same order as the binds below: plant, then group,
			// then name.
			stmt = con.prepareStatement("select " + COLUMNS + " from SYSTEMSETTING where PLANT_ID " + (shouldExcludeCurrentPlant ? "<>" : "=") + " ?"
					+ (byGroup ? " and SETTINGGROUP = ?" : "") + (byName ? " and NAME = ?" : "") + " order by PLANT_ID, NAME");
			int i = 1;
			stmt.setLong(i++, plantID);
			if (byGroup)
				stmt.setString(i++, groupName);
			if (byName)
				stmt.setString(i++, name);
			rs = stmt.executeQuery();
			while (rs.next()) {
				SystemSetting ss = new SystemSetting();
				fill(rs, ss);
				al.add(ss);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public List<Plant> getDistinctPlantList() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Plant> plants = new ArrayList<>();
		try {
			stmt = con.prepareStatement("select distinct S.PLANT_ID, P.CODE from SYSTEMSETTING S join PLANT P on P.PLANT_ID = S.PLANT_ID order by S.PLANT_ID");
			rs = stmt.executeQuery();
			while (rs.next()) {
				Plant plant = new Plant(rs.getLong(1));
				plant.setCode(rs.getString(2));
				plants.add(plant);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return plants;
	}

	/**
	 * Name patterns of the settings that hold a folder or file path (EXPDIR..., IMPDIR...,
	 * ...EXPORTDIR..., ...PATH...): a plant's paths point at its own machines, so a copy between
	 * plants may leave them out.
	 */
	private static final String[] PATH_SETTING_NAMES = { "%EXPDIR%", "%IMPDIR%", "%EXPORTDIR%", "%PATH%" };

	/**
	 * Adds one "not like ?" per pattern. bindPathSettings must bind the same patterns in the same
	 * order, under the same flag.
	 */
	private static String pathSettingsFilter(String nameColumn, boolean excludePathSettings) {
		if (!excludePathSettings)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < PATH_SETTING_NAMES.length; i++)
			sb.append(" and ").append(nameColumn).append(" not like ?");
		return sb.toString();
	}

	private static int bindPathSettings(PreparedStatement stmt, int i, boolean excludePathSettings) throws SQLException {
		if (excludePathSettings)
			for (String pattern : PATH_SETTING_NAMES)
				stmt.setString(i++, pattern);
		return i;
	}

	/**
	 * Gives the settings of the destination plant the values of the source plant's settings of the
	 * same name; settings that only one of the plants has stay as they are.
	 */
	@Override
	public void copySystemSettings(long sourcePlantID, long destinationPlantID, boolean excludePathSettings) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Without the exists clause, settings that only the destination has would get a NULL
			// VALUE from the subquery.
			stmt = con.prepareStatement("update SYSTEMSETTING D set VALUE = (select S.VALUE from SYSTEMSETTING S where S.PLANT_ID = ? and S.NAME = D.NAME),"
					+ " SYSTEMUSER_ID = ?, TIMESTAMP = ?"
					+ " where D.PLANT_ID = ? and exists (select 1 from SYSTEMSETTING S where S.PLANT_ID = ? and S.NAME = D.NAME)"
					+ pathSettingsFilter("D.NAME", excludePathSettings));
			int i = 1;
			stmt.setLong(i++, sourcePlantID);
			stmt.setLong(i++, getSysUserID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, destinationPlantID);
			stmt.setLong(i++, sourcePlantID);
			// The patterns follow the five fixed parameters, matching the filter at the end of the
			// statement.
			bindPathSettings(stmt, i, excludePathSettings);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Adds to the destination plant the source plant's settings that it does not have yet, with the
	 * source's values; the destination's own settings stay as they are.
	 */
	@Override
	public void insertSystemSettings(long sourcePlantID, long destinationPlantID, boolean excludePathSettings) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Each copied row gets its ID from SEQ_SYSTEMSETTING. The not exists clause skips
			// names that the destination already has, so a second run adds nothing.
			stmt = con.prepareStatement("insert into SYSTEMSETTING (" + COLUMNS + ")"
					+ " select SEQ_SYSTEMSETTING.NEXTVAL, ?, S.NAME, S.VALUE, S.SETTINGTYPE, S.SETTINGGROUP, S.MAXVALUE, S.USEDASDEFAULT, ?, ?"
					+ " from SYSTEMSETTING S where S.PLANT_ID = ?"
					+ " and not exists (select 1 from SYSTEMSETTING D where D.PLANT_ID = ? and D.NAME = S.NAME)"
					+ pathSettingsFilter("S.NAME", excludePathSettings));
			int i = 1;
			stmt.setLong(i++, destinationPlantID);
			stmt.setLong(i++, getSysUserID());
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, sourcePlantID);
			stmt.setLong(i++, destinationPlantID);
			// The patterns follow the five fixed parameters, matching the filter at the end of the
			// statement.
			bindPathSettings(stmt, i, excludePathSettings);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
