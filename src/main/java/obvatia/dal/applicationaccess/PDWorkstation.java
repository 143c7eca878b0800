package obvatia.dal.applicationaccess;

import obvatia.bl.POCodeDescription;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.CountInfo;
import obvatia.bl.applicationaccess.LocalPrintServer;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.ors.DTOOrLabelsPerWorkstation;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.pwb.WorkstationBoxPosition;
import obvatia.bl.scan.SignalLightsPosition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dal.StatementHelper;
import obvatia.dal.plant.IPDPlantDepartment;
import obvatia.dto.WorkstationDTO;
import obvatia.dto.inwatec.DTOInwatecValidationInfo;
import obvatia.dto.msl.reponse.MSLPrintingInfoResponseDTO;
import obvatia.dto.pa.PAPrinterDTO;
import obvatia.dto.uhf.ReaderViewWorkstationGraphValueDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the workstations (WORKSTATION): the client places of a plant, known by
 * their code, with their plant department, business unit, time zone, report server cluster,
 * local print server and the options of the screens and devices (sorting system, paternoster,
 * TCP listeners, counters) that run on them. A workstation with a DATEINACTIVE is deleted; a
 * workstation that is not PHYSICAL stands for a device or resource rather than a client place.
 */
@Repository
public final class PDWorkstation extends PersistenceDelegate<Workstation> implements IPDWorkstation {

	/**
	 * read consumes these columns by position, in this order, so a column added or moved here must
	 * be added or moved in read at the same place. DATEINACTIVE is not filtered, so loading by ID
	 * also returns deleted workstations.
	 */
	private static final String SELECT = "select W.WORKSTATION_ID, W.CODE, W.DESCRIPTION, W.PLANT_ID, W.PLANTDEPARTMENT_ID, W.BUSINESSUNIT_ID, W.TIMEZONE,"
			+ " W.REPORTSERVERCLUSTER_ID, W.LOCALPRINTSERVER_ID, W.TOUCHSCREENCONNECTED, W.PRINTPARKNOTE, W.CONFIRMCLOSINGCLIENT, W.ALLOWSCANCONTAINERS, W.DELNOTERECORDWEIGHT,"
			+ " W.MULTIREADSCANNERATTACHED, W.DELNOTEHISTORYCONSULT, W.DELNOTEALLPLANTDEPARTMENTS, W.DELNOTEALLOWADDPRODUCTS, W.SYSTEMUSER_ID, W.TIMESTAMP"
			+ " from WORKSTATION W ";

	private static final String COLUMNS = "CODE, DESCRIPTION, PLANT_ID, PLANTDEPARTMENT_ID, BUSINESSUNIT_ID, TIMEZONE, REPORTSERVERCLUSTER_ID, LOCALPRINTSERVER_ID,"
			+ " TOUCHSCREENCONNECTED, PRINTPARKNOTE, CONFIRMCLOSINGCLIENT, ALLOWSCANCONTAINERS, DELNOTERECORDWEIGHT, MULTIREADSCANNERATTACHED,"
			+ " DELNOTEHISTORYCONSULT, DELNOTEALLPLANTDEPARTMENTS, DELNOTEALLOWADDPRODUCTS, SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * Ends with a space so that "order by" or "and" can follow it directly.
	 */
	private static final String ACTIVE = "W.DATEINACTIVE is null ";

	private IPDPlantDepartment pdPlantDepartment;

	public PDWorkstation() {
		// There are 20 placeholders: WORKSTATION_ID followed by the 19 columns of COLUMNS. A
		// column added to COLUMNS needs this count raised and a matching setter in bind, at the
		// same place in the order.
		CREATE = "insert into WORKSTATION (WORKSTATION_ID, " + COLUMNS + ") values (" + getParams(20) + ")";
		LOAD = SELECT + "where W.WORKSTATION_ID = ?";
		// Builds "CODE = ?, DESCRIPTION = ?, ..., TIMESTAMP = ?" from COLUMNS. Every comma gets "
		// = ?" in front of it and the last column gets it appended, so "CODE, DESCRIPTION" becomes
		// "CODE = ?, DESCRIPTION = ?". The ID is the 20th placeholder, which store binds after
		// bind has used 1 to 19.
		STORE = "update WORKSTATION set " + COLUMNS.replace(",", " = ?,") + " = ? where WORKSTATION_ID = ?";
		REMOVE = "delete from WORKSTATION where WORKSTATION_ID = ?";
		// Locks the row for the rest of the transaction and reads who changed it last and when.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from WORKSTATION where WORKSTATION_ID = ? for update";
	}

	// ---------------------------------------------------------------- CRUD

	@Override
	public long create(PreparedStatement stmt, Workstation po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "WORKSTATION");
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, Workstation po, long sysUserID) throws Exception {
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		// No row changed means there is no workstation with this ID.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the 19 values of COLUMNS in their order, starting at index, and returns the next free
	 * index (index + 19). create starts at 2, after the ID. store starts at 1 and puts the ID at
	 * the returned 20.
	 */
	private static int bind(PreparedStatement stmt, Workstation po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		index = bindID(stmt, index, po.getPlant());
		index = bindID(stmt, index, po.getPlantDepartment());
		index = bindID(stmt, index, po.getBusinessUnit());
		stmt.setString(index++, po.getTimezone());
		index = bindID(stmt, index, po.getReportServerCluster());
		index = bindID(stmt, index, po.getLocalPrintServer());
		stmt.setString(index++, yn(po.isTouchScreenConnected()));
		stmt.setString(index++, yn(po.isPrintParkNote()));
		stmt.setString(index++, yn(po.isConfirmClosingClient()));
		stmt.setString(index++, yn(po.isAllowScanContainers()));
		stmt.setString(index++, yn(po.isDelNoteRecordWeight()));
		stmt.setString(index++, yn(po.isMultiReadScannerAttached()));
		stmt.setInt(index++, po.getDelNoteHistoryConsult());
		stmt.setInt(index++, po.getDelNoteAllPlantDepartments());
		stmt.setInt(index++, po.getDelNoteAllowAddProducts());
		stmt.setLong(index++, sysUserID);
		// Every create or store stamps the caller as SYSTEMUSER_ID together with the current time.
		stmt.setTimestamp(index++, StatementHelper.now());
		return index;
	}

	private static int bindID(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		// A missing reference, or one whose ID is 0 or negative, is written as NULL rather than as
		// that number.
		if (po != null && po.getID() > 0)
			stmt.setLong(index, po.getID());
		else
			stmt.setNull(index, Types.NUMERIC);
		return index + 1;
	}

	private static String yn(boolean value) {
		return value ? "Y" : "N";
	}

	@Override
	public void loadInfo(PreparedStatement stmt, Workstation po) throws Exception {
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

	// reads a row of SELECT into the workstation
	private static Workstation read(ResultSet rs, Workstation po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setCode(rs.getString(index++));
		po.setDescription(rs.getString(index++));
		// getLong yields 0 for a NULL column, so wasNull, checked right after it, is what tells a
		// missing reference from ID 0. No other read may come between the two.
		long id = rs.getLong(index++);
		po.setPlant(rs.wasNull() ? null : new Plant(id));
		id = rs.getLong(index++);
		po.setPlantDepartment(rs.wasNull() ? null : new PlantDepartment(id));
		id = rs.getLong(index++);
		po.setBusinessUnit(rs.wasNull() ? null : new BusinessUnit(id));
		po.setTimezone(rs.getString(index++));
		id = rs.getLong(index++);
		po.setReportServerCluster(rs.wasNull() ? null : new ReportServerCluster(id));
		id = rs.getLong(index++);
		po.setLocalPrintServer(rs.wasNull() ? null : new LocalPrintServer(id));
		// Anything but "Y", NULL and lower-case "y" included, reads as false.
		po.setTouchScreenConnected("Y".equals(rs.getString(index++)));
		po.setPrintParkNote("Y".equals(rs.getString(index++)));
		po.setConfirmClosingClient("Y".equals(rs.getString(index++)));
		po.setAllowScanContainers("Y".equals(rs.getString(index++)));
		po.setDelNoteRecordWeight("Y".equals(rs.getString(index++)));
		po.setMultiReadScannerAttached("Y".equals(rs.getString(index++)));
		po.setDelNoteHistoryConsult(rs.getInt(index++));
		po.setDelNoteAllPlantDepartments(rs.getInt(index++));
		po.setDelNoteAllowAddProducts(rs.getInt(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	/** Loads the workstation's plant, plant department, business unit and local print server. */
	@Override
	public void loadDetails(Workstation po) throws ServerArchipelException {
		// Only references that are set are loaded; the report server cluster is left as read.
		if (po.getPlant() != null)
			genericLoadInfo(po.getPlant());
		if (po.getPlantDepartment() != null)
			pdPlantDepartment.loadPlantDepartment(po.getPlantDepartment(), false);
		if (po.getBusinessUnit() != null)
			genericLoadInfo(po.getBusinessUnit());
		if (po.getLocalPrintServer() != null)
			genericLoadInfo(po.getLocalPrintServer());
	}

	@Override
	public ArrayList<Workstation> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		return selectWorkstations(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by W.CODE", sc);
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// A property with a dot is taken as already qualified; anything else is a column of W.
		return property.indexOf('.') >= 0 ? property : "W." + property;
	}

	// ---------------------------------------------------------------- statement helpers

	private ArrayList<Workstation> selectWorkstations(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Workstation> workstations = new ArrayList<Workstation>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			// The positional values take the first placeholders. The criteria's variables are
			// bound from the index after them, which is 1 when there are no values.
			int index = bindValues(stmt, values);
			if (sc != null)
				doBindVariables(index, stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				workstations.add(read(rs, new Workstation()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return workstations;
	}

	private Workstation selectWorkstation(String sql, Object... values) throws ServerArchipelException {
		ArrayList<Workstation> workstations = selectWorkstations(sql, null, values);
		// Only the first row is used; when several match, it is whichever the database returns
		// first.
		return workstations.isEmpty() ? null : workstations.get(0);
	}

	private static int bindValues(PreparedStatement stmt, Object... values) throws SQLException {
		int index = 1;
		for (Object value : values)
			stmt.setObject(index++, value);
		return index;
	}

	/**
	 * Returns valueWhenNone whenever the query yields something that is not a Number, null
	 * included; a numeric result is narrowed to long.
	 */
	private long selectLong(String sql, long valueWhenNone, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		return value instanceof Number ? ((Number) value).longValue() : valueWhenNone;
	}

	private static String upper(String text) {
		// Locale.ROOT keeps the case mapping independent of the server's default locale; in a
		// Turkish locale "i" would otherwise become a dotted capital I. null stays null, and "=
		// null" in SQL matches no row, so a null code finds nothing.
		return text == null ? null : text.toUpperCase(Locale.ROOT);
	}

	// ---------------------------------------------------------------- workstations by code, ID, plant

	@Override
	public PersistentObject getWorkstation(String workstationCode, boolean isPhysical) throws ServerArchipelException {
		return getWorkstation(workstationCode, isPhysical, false);
	}

	/**
	 * The workstation with the code (whatever the case), loaded with its details: with isPhysical
	 * only a physical one, with includeDeleted a deleted one as well; null when there is none.
	 */
	@Override
	public PersistentObject getWorkstation(String workstationCode, boolean isPhysical, boolean includeDeleted) throws ServerArchipelException {
		// The code is compared in upper case on both sides, so "ws1" finds "WS1".
		Workstation workstation = selectWorkstation(SELECT + "where upper(W.CODE) = ?" + (isPhysical ? " and W.PHYSICAL = 'Y'" : "")
				+ (includeDeleted ? "" : " and " + ACTIVE), upper(workstationCode));
		if (workstation != null)
			loadDetails(workstation);
		return workstation;
	}

	/** The active workstation with the code, physical or not. */
	@Override
	public PersistentObject getWorkstation(String workstationCode) throws ServerArchipelException {
		return getWorkstation(workstationCode, false, false);
	}

	@Override
	public List<Workstation> loadWorkstations(List<Long> workstationIDs) throws ServerArchipelException {
		// No IDs means no query and an empty list.
		if (workstationIDs == null || workstationIDs.isEmpty())
			return new ArrayList<Workstation>();
		// The condition is built for workstationIDs.size() values, which are then bound in the
		// list's order.
		return selectWorkstations(SELECT + "where " + prepareConditionsForSqlInSplitted("W.WORKSTATION_ID", workstationIDs.size()) + "order by W.CODE", null,
				workstationIDs.toArray());
	}

	@Override
	public List<Workstation> getWorkstationsPerBusinessUnit(long businessUnitId) throws ServerArchipelException {
		return selectWorkstations(SELECT + "where W.BUSINESSUNIT_ID = ? and " + ACTIVE + "order by W.CODE", null, businessUnitId);
	}

	/** The active workstation that stands for the resource (device) with the code, or null. */
	@Override
	public Workstation getWorkstationForResource(String resourceCode) throws ServerArchipelException {
		return selectWorkstation(SELECT + "where upper(W.RESOURCECODE) = ? and " + ACTIVE, upper(resourceCode));
	}

	/** ID, code and description of the workstations that meet the criteria, by code. */
	@Override
	public ArrayList<Workstation> getAllWorkstationsForComboBox(SelectionCriteria selectionCriteria) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<Workstation> workstations = new ArrayList<Workstation>();
		try {
			String sqlWhere = getSQLWhere(selectionCriteria);
			stmt = Transaction.getConnection().prepareStatement("select W.WORKSTATION_ID, W.CODE, W.DESCRIPTION from WORKSTATION W where " + ACTIVE
					+ (sqlWhere != null ? "and " + sqlWhere : "") + "order by W.CODE");
			// Variables are bound only when the criteria gave a clause; without one the statement
			// has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, selectionCriteria);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Workstation workstation = new Workstation(rs.getLong(1));
				workstation.setCode(rs.getString(2));
				workstation.setDescription(rs.getString(3));
				workstations.add(workstation);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return workstations;
	}

	/** ID, code and description of the active workstations, by code, for the login screen. */
	@Override
	public List<WorkstationDTO> getAllWorkstationsForLogin() throws ServerArchipelException {
		List<WorkstationDTO> workstations = new ArrayList<WorkstationDTO>();
		for (Workstation workstation : getAllWorkstationsForComboBox(null))
			workstations.add(new WorkstationDTO(workstation.getID(), workstation.getCode(), workstation.getDescription()));
		return workstations;
	}

	@Override
	public POCodeDescription getWorkstationCodeAndDescription(long workstationId) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select CODE, DESCRIPTION from WORKSTATION where WORKSTATION_ID = ?");
			stmt.setLong(1, workstationId);
			rs = stmt.executeQuery();
			// The result carries the ID that was asked for. DATEINACTIVE is not checked, so a
			// deleted workstation is found too. No row gives null.
			return rs.next() ? new POCodeDescription(workstationId, rs.getString(1), rs.getString(2)) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** The lowest code of the plant's active workstations, or null. */
	@Override
	public String getFirstWorkstationCode(long plantId) throws ServerArchipelException {
		// min compares the codes as text, so of "WS10" and "WS2" it returns "WS10".
		return (String) StatementHelper.value("select min(W.CODE) from WORKSTATION W where W.PLANT_ID = ? and " + ACTIVE, plantId);
	}

	@Override
	public long getPlantDepartmentIdForWorkstation(long workstationId) throws ServerArchipelException {
		// Returns -1 both when there is no such workstation and when it has no plant department.
		// Deleted workstations are included.
		return selectLong("select PLANTDEPARTMENT_ID from WORKSTATION where WORKSTATION_ID = ?", -1L, workstationId);
	}

	/** Whether an active workstation of the plant has the code. */
	@Override
	public boolean isWorkstationCodeValid(String workstationCode, long activePlantId) throws ServerArchipelException {
		return selectLong("select count(1) from WORKSTATION W where upper(W.CODE) = ? and W.PLANT_ID = ? and " + ACTIVE, 0L, upper(workstationCode),
				activePlantId) > 0;
	}

	/** Whether an active workstation has the code. */
	@Override
	public boolean isWorkstationCodeValid(String workstationCode) throws ServerArchipelException {
		return selectLong("select count(1) from WORKSTATION W where upper(W.CODE) = ? and " + ACTIVE, 0L, upper(workstationCode)) > 0;
	}

	/**
	 * A candidate code for a new workstation: the plant's workstations are numbered "WS1", "WS2", ...
	 * in the locale's upper case; the next free number after the highest one in use.
	 */
	@Override
	public long getLastCandidateWorkstationIdentifier(Locale locale) throws Exception {
		String prefix = "WS".toUpperCase(locale);
		long highest = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// A SQLException is not passed to ExceptionHandlerServer here; it leaves the method as it
		// is.
		try {
			// Looks at every workstation of every plant, deleted ones included, since neither
			// PLANT_ID nor DATEINACTIVE is in the condition. When no code matches, the result is
			// 1.
			stmt = Transaction.getConnection().prepareStatement("select CODE from WORKSTATION where upper(CODE) like ?");
			stmt.setString(1, prefix + "%");
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The code is cut as stored, not upper-cased; prefix.length() still marks where
				// the number starts.
				String number = rs.getString(1).substring(prefix.length());
				// Only a non-empty run of digits counts. "WS1", "WS7" and "WS12" give 12 and the
				// result 13, while "WSX" and "WS" are skipped. Fewer than 19 digits keeps the
				// number below Long.MAX_VALUE, so Long.parseLong cannot overflow.
				if (!number.isEmpty() && number.chars().allMatch(Character::isDigit) && number.length() < 19)
					highest = Math.max(highest, Long.parseLong(number));
			}
		} finally {
			DbUtils.close(rs, stmt);
		}
		return highest + 1;
	}

	// ---------------------------------------------------------------- state of use

	@Override
	public void updateDateLastUsed(long workstationId) throws ServerArchipelException {
		executeSql("update WORKSTATION set DATELASTUSED = ? where WORKSTATION_ID = ?", StatementHelper.now(), workstationId);
	}

	@Override
	public CountInfo getCountInfo(long workstationId) throws ServerArchipelException {
		CountInfo countInfo = new CountInfo();
		countInfo.setWorkstationID(workstationId);
		countInfo.setDayTotal(selectLong("select DAYTOTAL from WORKSTATION where WORKSTATION_ID = ?", 0L, workstationId));
		return countInfo;
	}

	@Override
	public void updateCountInfo(CountInfo countInfo) throws ServerArchipelException {
		executeSql("update WORKSTATION set DAYTOTAL = ? where WORKSTATION_ID = ?", countInfo.getDayTotal(), countInfo.getWorkstationID());
	}

	/** Stores what the client reported about itself (clientInfo), with the option number that came with it, on the plant's workstation. */
	@Override
	public void storeClientInfoWorkstation(long workstationID, String clientInfo, long activePlantId, int opcionNo) throws ServerArchipelException {
		// The plant is part of the condition: for a workstation of another plant no row changes,
		// and nothing reports it.
		executeSql("update WORKSTATION set CLIENTINFO = ?, CLIENTINFOOPTIONNO = ? where WORKSTATION_ID = ? and PLANT_ID = ?", clientInfo, opcionNo, workstationID,
				activePlantId);
	}

	/** Releases the work orders that the workstation still held in process. */
	@Override
	public void unblockAllWOinProcessAtWorkstation(long currentWorkstationID) throws ServerArchipelException {
		executeSql("update WORKORDER set INPROCESSATWORKSTATION_ID = null where INPROCESSATWORKSTATION_ID = ?", currentWorkstationID);
	}

	/** Stores the menu options of the user on the current workstation (WORKSTATIONMENUSETTINGS), creating them the first time. */
	@Override
	public void updateWorkstationMenuSettings(long userId, boolean display, int menuLevel, boolean includeInPopUp, boolean useTheme)
			throws ServerArchipelException {
		long workstationID = getSession().getWorkstationID();
		// Updates the row for this workstation and user, and inserts one only when no row was
		// changed. The workstation comes from the session, not from a parameter.
		if (executeSql("update WORKSTATIONMENUSETTINGS set DISPLAY = ?, MENULEVEL = ?, INCLUDEINPOPUP = ?, USETHEME = ?, TIMESTAMP = ?"
				+ " where WORKSTATION_ID = ? and SYSTEMUSER_ID = ?", yn(display), menuLevel, yn(includeInPopUp), yn(useTheme), StatementHelper.now(), workstationID, userId) == 0)
			executeSql("insert into WORKSTATIONMENUSETTINGS (WORKSTATION_ID, SYSTEMUSER_ID, DISPLAY, MENULEVEL, INCLUDEINPOPUP, USETHEME, TIMESTAMP)"
					+ " values (" + getParams(7) + ")", workstationID, userId, yn(display), menuLevel, yn(includeInPopUp), yn(useTheme), StatementHelper.now());
	}

	// ---------------------------------------------------------------- attached devices

	@Override
	public boolean isSortingSystemAtached(long workstationId) throws ServerArchipelException {
		// Only the value "Y" counts; the workstation's DATEINACTIVE is not checked.
		return "Y".equals(StatementHelper.value("select SORTINGSYSTEMATTACHED from WORKSTATION where WORKSTATION_ID = ?", workstationId));
	}

	/** Whether the workstation with the code tracks containers when it packs. */
	@Override
	public boolean isContainerTracking(String containerCode) throws ServerArchipelException {
		// containerCode is matched against the workstation code, whatever the case. The result is
		// false when no active workstation has that code.
		return "Y".equals(StatementHelper.value("select W.CONTAINERTRACKING from WORKSTATION W where upper(W.CODE) = ? and " + ACTIVE, upper(containerCode)));
	}

	/** Whether a PDA (TMS terminal) is assigned to a workstation. */
	@Override
	public boolean isWorkstationAssignedToPDA(long tmsTerminalId) throws ServerArchipelException {
		return selectLong("select count(1) from WORKSTATION W where W.TMSTERMINAL_ID = ? and " + ACTIVE, 0L, tmsTerminalId) > 0;
	}

	@Override
	public int getNoOfWorkstationsWithPaterNoster(long activePlantId) throws ServerArchipelException {
		return (int) selectLong("select count(1) from WORKSTATION W where W.PATERNOSTER = 'Y' and W.PLANT_ID = ? and " + ACTIVE, 0L, activePlantId);
	}

	@Override
	public int getNoOfWorkstationsWithPaterNoster(long activePlantId, long activeBusinessUnitId) throws ServerArchipelException {
		return (int) selectLong("select count(1) from WORKSTATION W where W.PATERNOSTER = 'Y' and W.PLANT_ID = ? and W.BUSINESSUNIT_ID = ? and " + ACTIVE, 0L,
				activePlantId, activeBusinessUnitId);
	}

	/** The active workstations that listen on TCP for their devices (not sterilizers). */
	@Override
	public ArrayList<Workstation> getWorkstationsForTCPListen() throws ServerArchipelException {
		// A row whose STERILIZER is NULL matches neither 'N' nor 'Y', so it is in neither this
		// list nor the sterilizer list.
		return selectWorkstations(SELECT + "where W.TCPLISTEN = 'Y' and W.STERILIZER = 'N' and " + ACTIVE + "order by W.CODE", null);
	}

	/** The active workstations that listen on TCP for sterilizers. */
	@Override
	public ArrayList<Workstation> getWorkstationsForTCPListenForSterilizers() throws ServerArchipelException {
		return selectWorkstations(SELECT + "where W.TCPLISTEN = 'Y' and W.STERILIZER = 'Y' and " + ACTIVE + "order by W.CODE", null);
	}

	/** The workstation that the sorting system (sorter) scans its special items at, or null. */
	@Override
	public Workstation getWorkstationForSpecialScan(long sorterId) throws ServerArchipelException {
		return selectWorkstation(SELECT + "where W.SORTER_ID = ? and W.SPECIALSCAN = 'Y' and " + ACTIVE, sorterId);
	}

	/** Notes on the sorting system's special-scan workstation the material last scanned there. */
	@Override
	public void updateLastSpecialScan(long sorterId, long materialInfoId) throws ServerArchipelException {
		// Updates every special-scan workstation of the sorter, deleted ones included, since
		// DATEINACTIVE is not in the condition.
		executeSql("update WORKSTATION set LASTSPECIALSCANMATERIALINFO_ID = ?, LASTSPECIALSCANTIMESTAMP = ? where SORTER_ID = ? and SPECIALSCAN = 'Y'",
				materialInfoId, StatementHelper.now(), sorterId);
	}

	/** The active workstations of the plant whose multi-read scanner reads for the sorting system. */
	@Override
	public List<Workstation> getWorkstationsByMultiReadTransactionType(long sorterId, long plantId) throws ServerArchipelException {
		return selectWorkstations(SELECT + "where W.SORTER_ID = ? and W.PLANT_ID = ? and W.MULTIREADSCANNERATTACHED = 'Y' and " + ACTIVE + "order by W.CODE",
				null, sorterId, plantId);
	}

	/** The positions of the signal lights of the workstation (ConfigurationMgr passes the session's workstation), by position. */
	@Override
	public ArrayList<SignalLightsPosition> getSignalsComponentsPerWS(long workstationID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SignalLightsPosition> positions = new ArrayList<SignalLightsPosition>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select SIGNALLIGHTSPOSITION_ID, WORKSTATION_ID, POSITIONNUMBER, COMPONENT"
					+ " from SIGNALLIGHTSPOSITION where WORKSTATION_ID = ? order by POSITIONNUMBER");
			stmt.setLong(1, workstationID);
			rs = stmt.executeQuery();
			while (rs.next())
				positions.add(new SignalLightsPosition(rs.getLong(1), rs.getLong(2), rs.getInt(3), rs.getString(4)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return positions;
	}

	/** The box positions of the workstation for the box type, by position number. */
	@Override
	public HashMap<Integer, WorkstationBoxPosition> getWorkstationBoxPosition(long WorkstationId, int boxType) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		HashMap<Integer, WorkstationBoxPosition> positions = new HashMap<Integer, WorkstationBoxPosition>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select WORKSTATIONBOXPOSITION_ID, POSITIONNUMBER, BOXCODE from WORKSTATIONBOXPOSITION"
					+ " where WORKSTATION_ID = ? and BOXTYPE = ?");
			stmt.setLong(1, WorkstationId);
			stmt.setInt(2, boxType);
			rs = stmt.executeQuery();
			while (rs.next())
				positions.put(rs.getInt(2), new WorkstationBoxPosition(rs.getLong(1), WorkstationId, boxType, rs.getInt(2), rs.getString(3)));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return positions;
	}

	// ---------------------------------------------------------------- UHF monitor

	/**
	 * The scans of each sorting system between the two times (milliseconds), counted per minute,
	 * in time order.
	 */
	@Override
	public Map<Workstation, List<ReaderViewWorkstationGraphValueDTO>> getUnattendedWorkstationScannedGraphValues(List<Workstation> activeSortingSystems,
			long startDate, long finishDate) throws ServerArchipelException {
		// The window is half-open: a scan at exactly finishDate falls into the next window.
		return graphValues(activeSortingSystems, "S.SCANTIMESTAMP >= ? and S.SCANTIMESTAMP < ?", new Timestamp(startDate), new Timestamp(finishDate));
	}

	/** The scans of each sorting system for the production order, counted per minute, in time order. */
	@Override
	public Map<Workstation, List<ReaderViewWorkstationGraphValueDTO>> getUnattendedWorkstationScannedGraphValuesForProductionProcessScan(
			List<Workstation> activeSortingSystems, long orderRef) throws ServerArchipelException {
		return graphValues(activeSortingSystems, "S.PRODUCTIONORDER_ID = ?", orderRef);
	}

	private Map<Workstation, List<ReaderViewWorkstationGraphValueDTO>> graphValues(List<Workstation> workstations, String condition, Object... values)
			throws ServerArchipelException {
		// LinkedHashMap keeps the order of the given workstations. Each of them gets an entry, an
		// empty list when it has no scans.
		Map<Workstation, List<ReaderViewWorkstationGraphValueDTO>> result = new LinkedHashMap<Workstation, List<ReaderViewWorkstationGraphValueDTO>>();
		for (Workstation workstation : workstations) {
			List<ReaderViewWorkstationGraphValueDTO> graph = new ArrayList<ReaderViewWorkstationGraphValueDTO>();
			PreparedStatement stmt = null;
			ResultSet rs = null;
			try {
				// trunc(..., 'MI') cuts to the whole minute, so scans at 10:03:05 and 10:03:59
				// count together as 10:03. Minutes with no scan have no point. One query runs per
				// workstation.
				stmt = Transaction.getConnection().prepareStatement("select trunc(S.SCANTIMESTAMP, 'MI'), count(1) from SCAN S where S.WORKSTATION_ID = ? and "
						+ condition + " group by trunc(S.SCANTIMESTAMP, 'MI') order by 1");
				stmt.setLong(1, workstation.getID());
				// Placeholder 1 is the workstation; the condition's values follow from 2, in the
				// order given.
				int index = 2;
				for (Object value : values)
					stmt.setObject(index++, value);
				rs = stmt.executeQuery();
				while (rs.next())
					graph.add(new ReaderViewWorkstationGraphValueDTO(rs.getTimestamp(1), rs.getLong(2)));
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			} finally {
				DbUtils.close(rs, stmt);
			}
			result.put(workstation, graph);
		}
		return result;
	}

	/** For each sorting system, the seconds from its last scan for the production order to now; absent when it has none. */
	@Override
	public Map<Workstation, Integer> getTimeLastScanUhfMonitorProductionProcessScan(List<Workstation> activeSortingSystems, long productionOrderID)
			throws ServerArchipelException {
		// Measures to the application server's clock, while the standard scan measures to now2.
		return secondsSinceLastScan(activeSortingSystems, System.currentTimeMillis(), "S.PRODUCTIONORDER_ID = ?", productionOrderID);
	}

	/** For each sorting system, the seconds from its last scan in the window [now, now2) to now2; absent when it has none. */
	@Override
	public Map<Workstation, Integer> getTimeLastScanUhfMonitorStandardScan(List<Workstation> activeSortingSystems, long now, long now2)
			throws ServerArchipelException {
		return secondsSinceLastScan(activeSortingSystems, now2, "S.SCANTIMESTAMP >= ? and S.SCANTIMESTAMP < ?", new Timestamp(now), new Timestamp(now2));
	}

	private Map<Workstation, Integer> secondsSinceLastScan(List<Workstation> workstations, long until, String condition, Object... values)
			throws ServerArchipelException {
		Map<Workstation, Integer> result = new LinkedHashMap<Workstation, Integer>();
		for (Workstation workstation : workstations) {
			Object[] bound = new Object[values.length + 1];
			// Uses the same layout as graphValues: the workstation ID first, then the condition's
			// values.
			bound[0] = workstation.getID();
			System.arraycopy(values, 0, bound, 1, values.length);
			Object last = StatementHelper.value("select max(S.SCANTIMESTAMP) from SCAN S where S.WORKSTATION_ID = ? and " + condition, bound);
			// max over no rows is NULL, so a workstation with no scan gets no entry. Seconds are
			// cut, not rounded: until at 10:05:30.000 and a last scan at 10:04:00.500 give 89500
			// ms, so 89.
			if (last instanceof Timestamp)
				result.put(workstation, (int) ((until - ((Timestamp) last).getTime()) / 1000));
		}
		return result;
	}

	// ---------------------------------------------------------------- printing

	@Override
	public int getNoOfPrintingLabelsPerWorkstation(long plantId) throws ServerArchipelException {
		// nvl turns the sum over no rows into 0.
		return (int) selectLong("select nvl(sum(QUANTITY), 0) from ORLABELSPERWORKSTATION where WORKSTATION_ID = ?", 0L, plantId);
	}

	@Override
	public void deleteOrLabelsPerWorkstation(long plantId) throws ServerArchipelException {
		executeSql("delete from ORLABELSPERWORKSTATION where WORKSTATION_ID = ?", plantId);
	}

	/**
	 * Queues the OR labels: for each product, size and finishing method of a workstation, the
	 * quantity is added to the one queued already, or queued anew.
	 */
	@Override
	public void updateORLabelsPerWorkstation(List<DTOOrLabelsPerWorkstation> dtoCollection, long plantID) throws ServerArchipelException {
		for (DTOOrLabelsPerWorkstation dto : dtoCollection) {
			Object[] key = { dto.getWorkstationID(), dto.getProductID(), dto.getSizeDefinitionID(), dto.getFinishingMethodID() };
			// Adds to the queued quantity of the same workstation, product, size definition and
			// finishing method. Only when no row was changed is a new one inserted with this
			// quantity.
			if (executeSql("update ORLABELSPERWORKSTATION set QUANTITY = QUANTITY + ? where WORKSTATION_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ?"
					+ " and FINISHINGMETHOD_ID = ?", dto.getQuantity(), key[0], key[1], key[2], key[3]) == 0)
				executeSql("insert into ORLABELSPERWORKSTATION (WORKSTATION_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, QUANTITY, SYSTEMUSER_ID, TIMESTAMP)"
						+ " values (" + getParams(7) + ")", key[0], key[1], key[2], key[3], dto.getQuantity(), getSysUserID(), StatementHelper.now());
		}
	}

	/** The report server cluster of the workstation with the code; null when it has none. */
	@Override
	public ReportServerCluster getSpecificReportServerCluster(String reportServerClusterID) throws ServerArchipelException {
		long clusterID = selectLong("select W.REPORTSERVERCLUSTER_ID from WORKSTATION W where upper(W.CODE) = ? and " + ACTIVE, -1L, upper(reportServerClusterID));
		// Both no match (-1) and a stored 0 give null.
		return clusterID > 0 ? new ReportServerCluster(clusterID) : null;
	}

	/** The workstations that the local print server prints for. */
	@Override
	public List<Workstation> getServicedWorkstations(long workstationId) throws ServerArchipelException {
		return selectWorkstations(SELECT + "where W.LOCALPRINTSERVER_ID = ? and " + ACTIVE + "order by W.CODE", null, workstationId);
	}

	/** The address (host:port) of the local print server of the workstation; null when it has none. */
	@Override
	public String getLocalPrintServerDetailsForWS(long workstationId) throws ServerArchipelException {
		// The inner join gives no row, hence null, when the workstation has no local print server.
		// Oracle's || treats NULL as empty text, so a missing port gives "host:".
		return (String) StatementHelper.value("select LPS.HOSTNAME || ':' || LPS.WEBSRVPORTNUMBER from WORKSTATION W join LOCALPRINTSERVER LPS"
				+ " on LPS.LOCALPRINTSERVER_ID = W.LOCALPRINTSERVER_ID where W.WORKSTATION_ID = ?", workstationId);
	}

	/**
	 * How the workstation with the code prints the report of the dialog: its local print server and
	 * how it prints and processes delivery notes; null when the workstation has no print
	 * configuration for a report of that name in that dialog.
	 */
	@Override
	public PAPrinterDTO getPrintingAndProcessingInfo(String workstationCode, String systemUserName, String deviceName) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select W.CODE, W.LOCALPRINTSERVER_ID, W.DELNOTEPRINTANDPROCESS from WORKSTATION W"
					+ " where upper(W.CODE) = ? and " + ACTIVE + "and exists (select 1 from FORMPRINTCONFIGURATION FPC"
					+ " join PREDEFINEDREPORT R on R.PREDEFINEDREPORT_ID = FPC.PREDEFINEDREPORT_ID join DIALOGS D on D.DIALOG_ID = R.DIALOG_ID"
					+ " where FPC.WORKSTATION_ID = W.WORKSTATION_ID and D.CODE = ? and upper(R.RPTFILENAME) like ?)");
			stmt.setString(1, upper(workstationCode));
			// systemUserName is compared with the dialog code D.CODE.
			stmt.setString(2, systemUserName);
			// This is a prefix match on the report file name, whatever the case. "%" or "_" in
			// deviceName act as wildcards, and a null deviceName becomes the text "null%".
			stmt.setString(3, upper(deviceName) + "%");
			rs = stmt.executeQuery();
			if (!rs.next())
				return null;
			PAPrinterDTO printer = new PAPrinterDTO();
			printer.setWorkstationCode(rs.getString(1));
			// Reads 0 when the workstation has no local print server, as getLong reads NULL as 0.
			printer.setLocalPrintServerID(rs.getLong(2));
			printer.setDelNotePrintAndProcess(rs.getInt(3));
			return printer;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * The label printer that the mobile device (by name) of the user prints labels of the type on:
	 * that of the workstation that the device is linked to; null when there is none.
	 */
	@Override
	public MSLPrintingInfoResponseDTO getPrintingInfoForMSL(long systemUserId, String deviceName, String labelType) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select W.CODE, LP.CODE, LP.PRINTDIRECTORY from MOBILEDEVICE MD"
					+ " join WORKSTATION W on W.WORKSTATION_ID = MD.WORKSTATION_ID join LABELPRINTER LP on LP.WORKSTATION_ID = W.WORKSTATION_ID"
					+ " join LABELLAYOUT LL on LL.LABELTYPE = LP.LABELTYPE where upper(MD.CODE) = ? and LL.CODE = ? order by LP.LABELPRINTER_ID");
			stmt.setString(1, upper(deviceName));
			stmt.setString(2, labelType);
			rs = stmt.executeQuery();
			return rs.next() ? new MSLPrintingInfoResponseDTO(systemUserId, rs.getString(1), rs.getString(2), rs.getString(3)) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public boolean hasLabelPrinterInWorkstation(long workstationId) throws ServerArchipelException {
		return selectLong("select count(1) from LABELPRINTER where WORKSTATION_ID = ?", 0L, workstationId) > 0;
	}

	/** Whether the workstation has a label printer that prints curtain labels. */
	@Override
	public boolean existsLabelPrinterForCurtains(long workstationId) throws ServerArchipelException {
		return selectLong("select count(1) from LABELPRINTER where WORKSTATION_ID = ? and FORCURTAINS = 'Y'", 0L, workstationId) > 0;
	}

	// ---------------------------------------------------------------- Inwatec

	/** Fills in the workstation of the packing department (by code) that Inwatec packs at: its ID, 0 when there is none. */
	@Override
	public DTOInwatecValidationInfo getWorkstationInfoForInwatec(String workstationCode, DTOInwatecValidationInfo inwatecValidationInfo)
			throws ServerArchipelException {
		// Sets 0 when no active workstation of the DTO's plant has the code.
		inwatecValidationInfo.setWorkstationID(selectLong("select W.WORKSTATION_ID from WORKSTATION W where upper(W.CODE) = ? and W.PLANT_ID = ? and " + ACTIVE,
				0L, upper(workstationCode), inwatecValidationInfo.getPlantID()));
		return inwatecValidationInfo;
	}
}
