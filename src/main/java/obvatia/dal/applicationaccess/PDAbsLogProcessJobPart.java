/*
 * Reads and writes rows of ABSLOGPROCESSJOBPART, where each row is one named part of a log process
 * job. The constructor fills the base class's CREATE, STORE, REMOVE and LOAD statement fields.
 * create, store and loadInfo then bind values into prepared statements that are handed in.
 * getCollection builds a filtered query that joins each part to its job, plant, workstation,
 * dialog, process and mobile device, plus per-priority line counts, and reads the columns by
 * position. The select list, the group by list and the reading code must therefore keep the same
 * column order. The other lookups return distinct process names, or all parts of one job together
 * with their lines.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.AbsLogProcessJobLine;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean typed to AbsLogProcessJobPart; helpers such as getParams, getSQLWhere,
 * doBindVariables, genericLoadAll and getTableNextID come from PersistenceDelegate.
 */
@Repository
public final class PDAbsLogProcessJobPart extends PersistenceDelegate<AbsLogProcessJobPart>
	implements IPDAbsLogProcessJobPart {

    /**
     * The bind order is job id, process name, user, timestamp, then the part id; createOrStore
     * binds in exactly this order when it is not creating.
     */
    private static final String SQL_STORE =
	"update ABSLOGPROCESSJOBPART"
		+ " set ABSLOGPROCESSJOB_ID = ?,"
		+ "     PROCESSNAME = ?,"
		+ "     SYSTEMUSER_ID = ?,"
		+ "     TIMESTAMP = ? "
		+ " where ABSLOGPROCESSJOBPART_ID = ? ";

    /**
     * Deletes a single part by primary key.
     */
    private static final String SQL_DELETE =
	"delete from ABSLOGPROCESSJOBPART"
		+ " where ABSLOGPROCESSJOBPART_ID = ? ";

    public PDAbsLogProcessJobPart() {
	// update all the Sql statements used by the persistence delegate
	CREATE = getSQLInsert();
	STORE = SQL_STORE;
	REMOVE = SQL_DELETE;
	// The single-record select has one parameter, the part id, which loadInfo binds at position 1.
	LOAD = getSQLSelectOneRecord();
    }

    /**
     * Retrieves all the Abslogprocessjobparts, that satysfy the given
     * selection criteria.
     *
     * @param sc
     *          Selection criteria for Abslogprocessjobparts
     * @return List of Abslogprocessjobpart objects
     * @throws ServerArchipelException
     */
    @Override
    public ArrayList<AbsLogProcessJobPart> getCollection(SelectionCriteria sc)
	    throws ServerArchipelException {
	// Only the result set and statement are closed in the finally block; the connection belongs to
	// Transaction and is left open.
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<AbsLogProcessJobPart> al = null;
	AbsLogProcessJobPart absLogProcessJobPart = null;
	AbsLogProcessJob absLogProcessJob = null;

	try {
	    // create the sql statement
	    String sqlStatement = getSQLSelectAll();

	    // The WEBSERVICELOG condition is taken out of sc and turned into its own subquery on
	    // WEBSERVICELOG, so the generic where clause built later does not see it; its value is
	    // cast to Long.
	    SelectionCriteria.ConditionObject co =
		    sc.getAndRemoveCondition("WEBSERVICELOG");
	    Long webserviceProcessId = null;
	    if (co != null) {
		webserviceProcessId = (Long) co.value;
		sqlStatement +=
			" where A.WEBSERVICELOG_ID in (select W.WEBSERVICELOG_ID "
				+ "                               from WEBSERVICELOG W "
				+ "                               where W.WEBSERVICEPROCESS_ID = ?)";
	    }
	    // filter by message and route control of the job lines
	    SelectionCriteria.ConditionObject coMessage =
		    sc.getAndRemoveCondition("MESSAGE");
	    // The message filter is upper-cased and matched against UPPER(pjline.MESSAGE), so it
	    // ignores case; for example "err" becomes "ERR" and matches any line whose message
	    // contains ERR. Null or empty input disables the filter.
	    String message =
		    coMessage != null
			    && !ABSStringUtils.isEmpty((String) coMessage.value)
			    ? ((String) coMessage.value).toUpperCase() : null;

	    SelectionCriteria.ConditionObject coRouteControlId =
		    sc.getAndRemoveCondition("ROUTECONTROL_ID");
	    // The route control value must be a Long; a condition that is present with a null value
	    // still adds the clause below.
	    Long routeControlId =
		    coRouteControlId != null ? ((Long) coRouteControlId.value)
			    : null;

	    // The EXISTS subquery is added when either line-level filter applies, and it contains only
	    // the predicates that are set. It is joined with " and " when the web service clause
	    // already opened the where.
	    if ((coMessage != null && !ABSStringUtils.isEmpty((String) coMessage.value))
		    || coRouteControlId != null) {

		sqlStatement += (webserviceProcessId != null) ? " and " : " where ";
		sqlStatement +=
			" exists (select 1  "
				+ "					      from ABSLOGPROCESSJOBLINE pjline "
				+ "                                     where pjline.ABSLOGPROCESSJOBPART_ID = ap.ABSLOGPROCESSJOBPART_ID"
				+ (message != null
					? "         and UPPER(pjline.MESSAGE) like '%' || ? || '%'"
					: "")
				+ (routeControlId != null ? "  and pjline.ROUTECONTROL_ID = ?" : "")
				+ ")";
	    }
	    // The generic clause opens with " where " only if none of the three special filters was
	    // added. For example, with only ROUTECONTROL_ID given the result is "where exists(...) and
	    // <generic>".
	    String sqlWhere = getSQLWhere(sc);
	    if (sqlWhere != null) {
		sqlStatement +=
			(webserviceProcessId == null && message == null && routeControlId == null)
				? " where " : " and ";
		sqlStatement = sqlStatement.concat(sqlWhere);
	    }

	    // The group by is required because the select contains the LISTAGG aggregate, and it must
	    // list every non-aggregated column.
	    sqlStatement = sqlStatement.concat(getSQLSelectAllGroupByClause());

	    sqlStatement = sqlStatement.concat(" order by AP.ABSLOGPROCESSJOBPART_ID ASC ");

	    stmt = con.prepareStatement(sqlStatement);

	    // Parameters are bound in the same order the placeholders were appended: web service
	    // process, message, route control, then the generic ones.
	    int index = 1;

	    if (webserviceProcessId != null) {
		stmt.setLong(index++, webserviceProcessId);
	    }

	    if (message != null) {
		stmt.setString(index++, message);
	    }
	    if (routeControlId != null) {
		stmt.setLong(index++, routeControlId);
	    }

	    if (sqlWhere != null) {
		// doBindVariables continues from the next free position, after any of the special
		// parameters that were bound.
		doBindVariables(index, stmt, sc);
	    }

	    // execute the sql statement
	    rs = stmt.executeQuery();
	    // retrieve the list of results
	    al = new ArrayList<AbsLogProcessJobPart>();

	    while (rs.next()) {
		// retrieve the Abslogprocessjobpart from the result set
		index = 1;
		// Columns 1 to 5 belong to the part and its job id; the helper below reads everything from
		// column 6 onward.
		long id = rs.getLong(index++);
		absLogProcessJobPart = new AbsLogProcessJobPart(id);
		absLogProcessJobPart.setProcessName(rs.getString(index++));
		absLogProcessJobPart.setTimestamp(rs.getTimestamp(index++));
		// getLong returns 0 when the column is SQL NULL.
		absLogProcessJobPart.setSystemUserID(rs.getLong(index++));
		// retrieve the AbsLogProcessJob from the result set
		long absLogProcessJobID = rs.getLong(index++);
		absLogProcessJob = new AbsLogProcessJob(absLogProcessJobID);

		// The helper starts at a hard-coded column 6, so exactly five columns must be read before
		// this call.
		retrieveAbsLogProcessJobFromResultSet(rs, absLogProcessJob);
		absLogProcessJobPart.setAbsLogProcessJob(absLogProcessJob);

		// add the Abslogprocessjobpart in the list
		al.add(absLogProcessJobPart);
	    }

	} catch (Exception e) {
	    ExceptionHandlerServer.handle(e);
	} finally {
	    DbUtils.close(rs, stmt);
	}
	return al;
    }

    private void retrieveAbsLogProcessJobFromResultSet(ResultSet rs,
	    AbsLogProcessJob absLogProcessJob) throws SQLException {
	// retrieve the Abslogprocessjob from the result set
	int index = 6;

	long plantID = rs.getLong(index++);
	if (rs.wasNull()) {
	    absLogProcessJob.setPlant(null);
	    index++;
	} else {
	    absLogProcessJob.setPlant(new Plant(plantID));
	    absLogProcessJob.getPlant().setCode(rs.getString(index++));
	}
	Timestamp startTimestamp = rs.getTimestamp(index++);
	absLogProcessJob.setStartTimestamp(startTimestamp);

	Timestamp endTimestamp = rs.getTimestamp(index++);
	// An open job, with a NULL end timestamp, gets a null end timestamp.
	if (rs.wasNull()) {
	    absLogProcessJob.setEndTimestamp(null);
	} else {
	    absLogProcessJob.setEndTimestamp(endTimestamp);
	}
	long workstationID = rs.getLong(index++);
	if (rs.wasNull()) {
	    absLogProcessJob.setWorkstation(null);
	    index++;
	    index++;
	} else {
	    absLogProcessJob.setWorkstation(new Workstation(workstationID));
	    absLogProcessJob.getWorkstation().setCode(rs.getString(index++));
	    absLogProcessJob.getWorkstation().setDescription(rs.getString(index++));
	}
	long dialogID = rs.getLong(index++);
	if (rs.wasNull()) {
	    absLogProcessJob.setDialog(null);
	    index++;
	} else {
	    absLogProcessJob.setDialog(new Dialogs(dialogID));
	    absLogProcessJob.getDialog().setCode(rs.getString(index++));
	}
	long plantProcessID = rs.getLong(index++);
	if (rs.wasNull()) {
	    absLogProcessJob.setPlantProcess(null);
	    index++;
	} else {
	    // The Process object receives only PR.DESCRIPTION; its own id is not read from the row.
	    absLogProcessJob.setPlantProcess(new PlantProcess(plantProcessID));
	    absLogProcessJob.getPlantProcess().setProcess(new obvatia.bl.applicationaccess.Process());
	    absLogProcessJob.getPlantProcess().getProcess()
		    .setDescription(rs.getString(index++));
	}
	absLogProcessJob.setSystemUserID(rs.getLong(index++));
	absLogProcessJob.setTimestamp(rs.getTimestamp(index++));

	// Columns 19 to 21 come from the left-joined count table. A part with no lines gets NULL
	// there, which getLong turns into 0 for all three counts.
	absLogProcessJob.setNoOfWarnings(rs.getLong(index++));
	absLogProcessJob.setNoOfErrors(rs.getLong(index++));
	absLogProcessJob.setNoOfLines(rs.getLong(index++));
	long mobileDeviceID = rs.getLong(index++);
	// With no mobile device, its code and description columns are skipped and the job's mobile
	// device is left as constructed, not set to null.
	if (rs.wasNull()) {
	    index++;
	    index++;
	} else {
	    absLogProcessJob.setMobileDevice(new MobileDevice(mobileDeviceID));
	    absLogProcessJob.getMobileDevice().setCode(rs.getString(index++));
	    absLogProcessJob.getMobileDevice().setDescription(rs.getString(index++));
	}
	absLogProcessJob.setLogSource(rs.getString(index++));

	// Column 26, the LISTAGG result, is read only when a dialog exists. Each entry is split at its
	// first '/' into language code and text, so "EN/Start screen" calls setDescription("EN",
	// "Start screen").
	if (absLogProcessJob.getDialog() != null) {
	    // dialog descriptions per language, e.g. 'DE/text;EN/text'
	    String dialogDescriptions = rs.getString(index);
	    String[] dialogDescriptionsForLanguage = dialogDescriptions.split(";");
	    for (String dialogDescriptionForLanguage : dialogDescriptionsForLanguage) {
		int indexOfSeparator = dialogDescriptionForLanguage.indexOf('/');
		absLogProcessJob.getDialog().setDescription(
			dialogDescriptionForLanguage
				.substring(0, indexOfSeparator),
			dialogDescriptionForLanguage
				.substring(indexOfSeparator + 1));
	    }
	}
    }

    /**
     * Loads the Abslogprocessjobpart information from the database into the
     * object.
     *
     * @param stmt
     *          Prepared Statements with the SQL Query for loading the informations
     * @param po
     *          Abslogprocessjobpart
     * @throws Exception
     */
    @Override
    public void loadInfo(PreparedStatement stmt, AbsLogProcessJobPart po) throws Exception {
	// The statement is the LOAD query. Column 1 is the id that is already known, so reading starts
	// at 2; the order is job id, name, three counts, user and timestamp.
	int index = 1;
	AbsLogProcessJobPart abslogprocessjobpart = po; // cast po
	// to Abslogprocessjobpart
	stmt.setLong(1, abslogprocessjobpart.getID()); // set the primary key

	ResultSet rs = null;
	try {
	    // execute the queury
	    rs = stmt.executeQuery();
	    // A missing row is reported as an SQLException carrying
	    // ExceptionHandlerServer.NO_DATA_FOUND.
	    if (!rs.next()) {
		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	    }
	    index = 2; // retrieve the Abslogprocessjobpart fields
	    // The job is created with only its id; the line counts that follow are stored on that job
	    // object, not on the part.
	    abslogprocessjobpart.setAbsLogProcessJob(new AbsLogProcessJob(rs.getLong(index++)));
	    abslogprocessjobpart.setProcessName(rs.getString(index++));

	    abslogprocessjobpart.getAbsLogProcessJob().setNoOfWarnings(rs.getLong(index++));
	    abslogprocessjobpart.getAbsLogProcessJob().setNoOfErrors(rs.getLong(index++));
	    abslogprocessjobpart.getAbsLogProcessJob().setNoOfLines(rs.getLong(index++));

	    abslogprocessjobpart.setSystemUserID(rs.getLong(index++));
	    abslogprocessjobpart.setTimestamp(rs.getTimestamp(index++));

	} finally {
	    // Only the result set is closed here; the statement belongs to the caller.
	    DbUtils.close(rs);
	}
    }

    @Override
    public void loadDetails(AbsLogProcessJobPart po) throws ServerArchipelException {
	// Loads every job line belonging to this part id through genericLoadAll and sets that list on
	// the part.
	AbsLogProcessJobPart abslogprocessjobpart = po; // cast po
	// to
	// Abslogprocessjobpart

	abslogprocessjobpart.setAllAbsLogProcessJobLines(
		this.<AbsLogProcessJobLine>genericLoadAll(abslogprocessjobpart.getID(),
			AbsLogProcessJobLine.class));
    }

    /**
     * Performs Create or Store operations for Abslogprocessjobpart.
     *
     * @param stmt
     *          Prepared Statements with the SQL Query for create or store
     * @param po
     *          Abslogprocessjobpart
     * @param sysUserID
     *          System User Primary Key (for logging)
     * @param createOperation
     *          Flag to distinguish between Create or Store operations
     * @return unique PK, if create operation is performed, otherwise 0
     * @throws Exception
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID,
	    boolean createOperation) throws Exception {
	// id stays 0 for store operations, and that 0 is what gets returned.
	long id = 0;
	int index = 1;
	// cast po to Abslogprocesjobpart
	AbsLogProcessJobPart abslogprocessjobpart = (AbsLogProcessJobPart) po;
	if (createOperation) {
	    // for Create operations, determine the primary key for the
	    // abslogprocessjobpart
	    try {
		// The new key comes from getTableNextID. Any failure is rethrown as an SQLException whose
		// text comes from the msgFail_to_get_nextID resource.
		id =
			getTableNextID(Transaction.getConnection(),
				"ABSLOGPROCESSJOBPART");
	    } catch (Exception ex) {
		throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
	    }
	    // set the abslogprocesjobpartid for the new created object
	    abslogprocessjobpart.setID(id);
	    // set the abslogprocesjobpart primary key in the resources corresponding
	    // to the sql
	    // update/insert statement
	    stmt.setLong(1, abslogprocessjobpart.getID());
	    // Moves past the primary key slot so the shared values below start at parameter 2 of the
	    // insert.
	    index++;
	}
	// set variables into the sql statement
	stmt.setLong(index++, abslogprocessjobpart.getAbsLogProcessJob().getID());
	String procName = abslogprocessjobpart.getProcessName();

	// Process names longer than 90 characters are cut; a name of 120 characters is stored as its
	// first 90. A null name is bound unchanged.
	if (procName != null && procName.length() > 90) {
	    procName = procName.substring(0, 90);
	}

	stmt.setString(index++, procName);

	// A user id of 0 or more is taken from the part itself. A negative value counts as unset, and
	// the caller's sysUserID is written instead.
	if (abslogprocessjobpart.getSystemUserID() > -1) {
	    stmt.setLong(index++, abslogprocessjobpart.getSystemUserID());
	} else { // for not defined, set the system user variable
	    stmt.setLong(index++, sysUserID);
	}
	// The stored timestamp is always the current time; the part's own timestamp is ignored.
	stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
	// For an update, the primary key is bound last, matching the where clause of SQL_STORE.
	if (!createOperation) {
	    // for store operations, set the primary key
	    stmt.setLong(index++, po.getID());
	}

	int rows = stmt.executeUpdate(); // execute the insert/update
	// An update that touches no row is reported as NO_DATA_FOUND; the row count of an insert is
	// not checked.
	if (!createOperation && rows == 0) {
	    throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}
	return id;
    }

    /**
     * Creates a new Abslogprocessjobpart.
     *
     * @param stmt
     *          Prepared Statements with the SQL Query for create
     * @param po
     *          Abslogprocessjobpart object to be created
     * @param sysUserID
     *          System User Primary Key (for logging)
     * @return unique PK, if create operation is performed, otherwise 0
     * @throws Exception
     */
    @Override
    public long create(PreparedStatement stmt, AbsLogProcessJobPart po, long sysUserID)
	    throws Exception {
	// Delegates to createOrStore in insert mode and returns the generated key.
	return createOrStore(stmt, po, sysUserID, true);
    }

    /**
     * Stores the Abslogprocessjobpart.
     *
     * @param stmt
     *          Prepared Statements with the SQL Query for store
     * @param po
     *          Abslogprocessjobpart object to be stored
     * @param sysUserID
     *          System User Primary Key (for logging)
     * @throws Exception
     */
    @Override
    public void store(PreparedStatement stmt, AbsLogProcessJobPart po, long sysUserID)
	    throws Exception {
	// Delegates to createOrStore in update mode; the returned 0 is discarded.
	createOrStore(stmt, po, sysUserID, false);
    }

    /**
     * The column order here fixes the positions read in getCollection and its helper. The joins to
     * DIALOGS_DESC and LICENSE_LANGUAGES can produce one row per language, and the Oracle-style
     * LISTAGG together with the group by folds those rows back into one per part. SU is joined so
     * that the SYSTEMUSER property can filter on SU.USERNAME.
     */
    private static String getSQLSelectAll() {
	return "select AP.ABSLOGPROCESSJOBPART_ID, "
		+ "       AP.PROCESSNAME, "
		+ "       AP.TIMESTAMP, "
		+ "       AP.SYSTEMUSER_ID, "
		+ "       A.ABSLOGPROCESSJOB_ID, "
		+ "       P.PLANT_ID, "
		+ "       P.CODE, "
		+ "       A.STARTTIMESTAMP, "
		+ "       A.ENDTIMESTAMP, "
		+ "       W.WORKSTATION_ID, "
		+ "       W.CODE, "
		+ "       W.DESCRIPTION, "
		+ "       D.DIALOG_ID, "
		+ "       D.CODE, "
		+ "       PP.PLANTPROCESS_ID, "
		+ "       PR.DESCRIPTION, "
		+ "       A.SYSTEMUSER_ID, "
		+ "       A.TIMESTAMP, "
		+ "       ALINE.PRIO2 NOOFWARNINGLINES, "
		+ "       ALINE.PRIO3 NOOFERRORLINES, "
		+ "       ALINE.PRIO_ALL NOOFLINES, "
		+ "       A.MOBILEDEVICE_ID, "
		+ "       MD.CODE, "
		+ "       MD.DESCRIPTION, "
		+ "       A.LOGSOURCE, "
		// dialog descriptions of all languages in one column
		+ "       LISTAGG(LL.CODE || '/' || DD.DESCRIPTION, ';') WITHIN group(order by LL.CODE) "
		+ " from ABSLOGPROCESSJOBPART AP "
		+ " join ABSLOGPROCESSJOB A on A.ABSLOGPROCESSJOB_ID = AP.ABSLOGPROCESSJOB_ID "
		+ " left outer join SYSTEMUSER SU on SU.SYSTEMUSER_ID = A.SYSTEMUSER_ID "
		+ " left outer join WORKSTATION W on A.WORKSTATION_ID = W.WORKSTATION_ID "
		+ " left outer join DIALOGS D on A.DIALOG_ID = D.DIALOG_ID "
		+ " left outer join DIALOGS_DESC DD on D.DIALOG_ID = DD.DIALOG_ID "
		+ " left outer join LICENSE_LANGUAGES LL on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID "
		+ " left outer join PLANTPROCESS PP on A.PLANTPROCESS_ID = PP.PLANTPROCESS_ID "
		+ " left outer join PROCESS PR on PR.PROCESS_ID = PP.PROCESS_ID "
		+ " left outer join MOBILEDEVICE MD on A.MOBILEDEVICE_ID = MD.MOBILEDEVICE_ID "
		+ " join PLANT P on P.PLANT_ID = A.PLANT_ID "
		// line counts per priority for each job part
		+ " left outer join "
		+ "   (select ax.abslogprocessjobpart_id, "
		+ "       sum(case when ax.priority = 2 then 1 else 0 end) prio2, "
		+ "       sum(case when ax.priority = 3 then 1 else 0 end) prio3, "
		+ "       sum(1) prio_all "
		+ "       from abslogprocessjobline ax"
		+ "  group " + " by ax.abslogprocessjobpart_id) aline on aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id";

    }

    /**
     * Lists the same 25 non-aggregated columns as the select, in the same order; any column added
     * to the select must be added here as well.
     */
    private static String getSQLSelectAllGroupByClause() {
	return " group by AP.ABSLOGPROCESSJOBPART_ID, "
		+ "         AP.PROCESSNAME, "
		+ "         AP.TIMESTAMP, "
		+ "         AP.SYSTEMUSER_ID, "
		+ "         A.ABSLOGPROCESSJOB_ID, "
		+ "         P.PLANT_ID, "
		+ "         P.CODE, "
		+ "         A.STARTTIMESTAMP, "
		+ "         A.ENDTIMESTAMP, "
		+ "         W.WORKSTATION_ID, "
		+ "         W.CODE, "
		+ "         W.DESCRIPTION, "
		+ "         D.DIALOG_ID, "
		+ "         D.CODE, "
		+ "         PP.PLANTPROCESS_ID, "
		+ "         PR.DESCRIPTION, "
		+ "         A.SYSTEMUSER_ID, "
		+ "         A.TIMESTAMP, "
		+ "         ALINE.PRIO2, "
		+ "         ALINE.PRIO3, "
		+ "         ALINE.PRIO_ALL, "
		+ "         A.MOBILEDEVICE_ID, "
		+ "         MD.CODE, "
		+ "         MD.DESCRIPTION, "
		+ "         A.LOGSOURCE";
    }

    /**
     * Return an appropriate database column name for an abslogprocessjob property name.
     *
     * @param property
     *          the property name
     * @return assigned database column name
     */
    @Override
    public String getDBColumnByProperty(String property) {
	// Maps selection property names to column expressions that use the aliases of getSQLSelectAll.
	// Matching is exact and case-sensitive, and unknown names throw IllegalArgumentException.
	if (property.equals("PLANT"))
	{
	    return "A.PLANT_ID";
	}
	if (property.equals("END_TIMESTAMP")) {
	    return "A.ENDTIMESTAMP";
	} else if (property.equals("START_TIMESTAMP")) {
	    return "A.STARTTIMESTAMP";
	} else if (property.equals("DIALOG_CODE")) {
	    return "d.code";
	} else if (property.equals("DIALOG")) {
	    return "A.Dialog_Id";
	} else if (property.equals("PROCESS_ID")) {
	    return "pp.process_id";
	} else if (property.equals("WORSTATION_ID")) {
	    return "A.Workstation_Id";
	} else if (property.equals("WORKSTATION")) {
	    return "w.code";
	} else if (property.equals("WORKSTATION_DESC")) {
	    return "w.description";
	}
	else if (property.equals("SYSTEMUSER")) {

	    return "SU.USERNAME";
	}
	else if (property.equals("PROCESSNAME")) {

	    return "AP.PROCESSNAME";
	}
	else if (property.equals("MOBILEDEVICE_ID")) {
	    return "A.MOBILEDEVICE_ID";
	} else if (property.equals("MOBILEDEVICE")) {
	    return "MD.CODE";
	} else if (property.equals("MOBILEDEVICE_DESC")) {
	    return "MD.DESCRIPTION";
	}
	else if (property.equals("LOGSOURCE")) {
	    return "A.LOGSOURCE";
	}
	else if (property.equals("WEBSERVICELOG")) {
	    return "A.WEBSERVICELOG_ID";
	}

	throw new IllegalArgumentException("Wrong property : " + property);
    }

    /**
     * Returns the SQL Statement for reading a Abslogprocessjobpart.
     *
     * @return SQL Statement
     */
    private static String getSQLSelectOneRecord() {
	// The line counts come from three correlated subqueries: priority 2, priority 3 and all lines.
	// The column positions match the reads in loadInfo.
	return "select AP.ABSLOGPROCESSJOBPART_ID, AP.ABSLOGPROCESSJOB_ID, AP.PROCESSNAME, "
		+ "       (select count(aline.abslogprocessjobline_id)"
		+ "          from abslogprocessjobline aline"
		+ "         where aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id"
		+ "           and aline.priority = 2"
		+ ") noOfWarningLines,"
		+ "       (select count(aline.abslogprocessjobline_id)"
		+ "          from abslogprocessjobline aline"
		+ "         where aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id"
		+ "           and aline.priority = 3"
		+ ") noOfErrorLines,"
		+ "       (select count(aline.abslogprocessjobline_id)"
		+ "          from abslogprocessjobline aline"
		+ "         where aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id"
		+ "        ) noOfLines, "
		+ "AP.SYSTEMUSER_ID, AP.TIMESTAMP" + " from ABSLOGPROCESSJOBPART AP"
		+ " where AP.ABSLOGPROCESSJOBPART_ID = ? ";
    }

    /**
     * Returns the SQL Statement for creating a new Abslogprocessjobpart.
     *
     * @return SQL Statement
     */
    private static String getSQLInsert() {
	// Five bind markers from getParams, in the order createOrStore binds them, with the primary
	// key first.
	return "insert into ABSLOGPROCESSJOBPART (ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, PROCESSNAME, SYSTEMUSER_ID, TIMESTAMP )"
		+ " values ( " + getParams(5) + " )";
    }

    @Override
    public ArrayList<AbsLogProcessJobPart> getSubProcessNameForLog(long subProcessId,
	    AbsLogProcessJobPart.SubProcessLogName subProcessLogName, Timestamp fromDate,
	    Timestamp toDate) throws ServerArchipelException {
	// Returns the distinct process names of parts whose job matches the chosen sub-process kind,
	// optionally limited to a start time window.
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<AbsLogProcessJobPart> al = new ArrayList<AbsLogProcessJobPart>();
	AbsLogProcessJobPart absLogPart;
	int idx = 1;
	try {
	    // create the sql statement
	    String sqlStatement =
		    "select distinct pjPart.PROCESSNAME "
			    + " from ABSLOGPROCESSJOBPART pjPart "
			    + " join ABSLOGPROCESSJOB pj on pj.ABSLOGPROCESSJOB_ID"
			    + " = pjPart.ABSLOGPROCESSJOB_ID";
	    // Each handled kind appends a where clause with one placeholder, and subProcessId is bound
	    // to it.
	    if (subProcessLogName != null) {
		switch (subProcessLogName) {
		case DIALOG:
		    sqlStatement += " where pj.DIALOG_ID = ? ";
		    break;
		case PROCESS:
		    // The inner join drops jobs that have no plant process.
		    sqlStatement +=
			    "  join PLANTPROCESS pp on pp.PLANTPROCESS_ID"
				    + " = pj.PLANTPROCESS_ID"
				    + "              where pp.PROCESS_ID = ? ";
		    break;
		case MOBILEDEVICE:
		    sqlStatement +=
			    " where pj.MOBILEDEVICE_ID = ? ";
		    break;
		case ROUTECONTROL:
		    sqlStatement +=
			    " where exists (select 1 "
				    + "                            from ABSLOGPROCESSJOBLINE pjLine "
				    + "                           where pjLine.ABSLOGPROCESSJOBPART_ID = pjPart.ABSLOGPROCESSJOBPART_ID "
				    + "                             and pjline.ROUTECONTROL_ID = ?)";
		    break;
		default:
		    break;
		}
	    } else {
		// With no kind given, only jobs without dialog, process and mobile device are kept. The
		// left outer join keeps jobs that lack a plant process, so their process id tests as null.
		sqlStatement +=
			"  left outer join PLANTPROCESS pp on pp.PLANTPROCESS_ID"
				+ " = pj.PLANTPROCESS_ID"
				+ "              where pj.DIALOG_ID"
				+ " is null "
				+ "                and pp.PROCESS_ID"
				+ " is null "
				+ "                and pj.MOBILEDEVICE_ID is null ";
	    }

	    // The window applies only when both bounds are given, and it is half-open: start >= from
	    // and start < to. Midnight of one day to midnight of the next therefore covers exactly
	    // that day.
	    if (fromDate != null && toDate != null) {
		sqlStatement +=
			"      and pj.STARTTIMESTAMP"
				+ " >= ? "
				+ "                and pj.STARTTIMESTAMP < ? ";
	    }

	    stmt = con.prepareStatement(sqlStatement);

	    if (subProcessLogName != null) {
		stmt.setLong(idx++, subProcessId);
	    }
	    if (fromDate != null && toDate != null) {
		stmt.setTimestamp(idx++, fromDate);
		stmt.setTimestamp(idx++, toDate);
	    }

	    rs = stmt.executeQuery();
	    // idx is reused to give the results sequential ids 0, 1, 2 and so on; these are not
	    // database keys, and only the process name is filled in.
	    idx = 0;

	    while (rs.next()) {
		absLogPart = new AbsLogProcessJobPart(idx++);
		absLogPart.setProcessName(rs.getString(1));
		// add the process part name in the Array
		al.add(absLogPart);
	    }

	} catch (Exception e) {
	    // catch the occured exception
	    ExceptionHandlerServer.handle(e);
	} finally {
	    DbUtils.close(rs, stmt);
	}
	return al;
    }

    @Override
    public ArrayList<AbsLogProcessJobPart> loadAbsLogProcessJobParts(long absLogProcessJobID)
	    throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<AbsLogProcessJobPart> al = new ArrayList<AbsLogProcessJobPart>();
	AbsLogProcessJobPart absLogPart = null;

	try {
	    // create the sql statement
	    String sqlStatement =
		    "select absPart.Abslogprocessjobpart_Id, "
			    + "       absPart.Processname, "
			    + "       absPart.Systemuser_Id, "
			    + "       absPart.Timestamp "
			    + " from abslogprocessjobpart absPart "
			    + " where absPart.abslogprocessjob_id = ?  ";

	    // The query has no order by, so parts come back in whatever order the database returns
	    // them.
	    stmt = con.prepareStatement(sqlStatement);

	    stmt.setLong(1, absLogProcessJobID);

	    rs = stmt.executeQuery();

	    while (rs.next()) {
		absLogPart = new AbsLogProcessJobPart(rs.getLong(1));
		absLogPart.setProcessName(rs.getString(2));
		absLogPart.setSystemUserID(rs.getLong(3));
		absLogPart.setTimestamp(rs.getTimestamp(4));
		// Each part triggers a further genericLoadAll query to load its lines.
		absLogPart.setAllAbsLogProcessJobLines(
			this.<AbsLogProcessJobLine>genericLoadAll(absLogPart.getID(),
				AbsLogProcessJobLine.class));

		// add the process part in the Array
		al.add(absLogPart);
	    }

	} catch (Exception e) {
	    // catch the occured exception
	    ExceptionHandlerServer.handle(e);
	} finally {
	    DbUtils.close(rs, stmt);
	}
	return al;
    }
}
