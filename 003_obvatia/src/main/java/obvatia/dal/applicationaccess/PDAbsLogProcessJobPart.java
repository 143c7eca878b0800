/*
 * Reads and writes rows of ABSLOGPROCESSJOBPART over JDBC for the persistence base class, which is
 * given the insert, update, delete and single-row select texts in the constructor. create and
 * store share createOrStore, which binds values in the column order of those statement texts, and
 * loadInfo reads back one part with its per-priority line counts. getCollection builds a filtered
 * list from a wide join of each part with its job, plant, workstation, dialog, plant process and
 * mobile device, and passes the job columns to retrieveAbsLogProcessJobFromResultSet, whose fixed
 * column positions must stay in step with getSQLSelectAll. The remaining queries return the
 * distinct process names in a time window, or the parts of one job with their lines.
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
 * PDAbsLogProcessJobPart (Persistence Delegate)
 * handles the persistence of an AbsLogProcessJobPart
 */

@Repository
public final class PDAbsLogProcessJobPart extends 
                   PersistenceDelegate<AbsLogProcessJobPart> implements IPDAbsLogProcessJobPart {

    /** SQL statement when calling the method "store" */
	
    private final static String SQL_STORE = 
        "update ABSLOGPROCESSJOBPART set ABSLOGPROCESSJOB_ID = ?, PROCESSNAME = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where ABSLOGPROCESSJOBPART_ID = ? ";
	
    /** SQL statement when calling the method "remove" */
	
    private final static String SQL_DELETE = 
        "delete from ABSLOGPROCESSJOBPART where ABSLOGPROCESSJOBPART_ID = ? "; 
	
    /** Default constructor */
	
    public PDAbsLogProcessJobPart() {
    	// Fills the inherited statement fields; the placeholder order of CREATE and STORE is the
    	// order in which createOrStore binds values, so a column change must be made in both
    	// places.
    	CREATE = getSQLInsert();
	    STORE  = SQL_STORE; 
		REMOVE = SQL_DELETE; 
        LOAD   = getSQLSelectOneRecord();
    }

    /**
     * Returns the collection of AbsLogProcessJobParts
     */
    @Override
    public ArrayList<AbsLogProcessJobPart> getCollection(SelectionCriteria sc) 
                                                            throws ServerArchipelException {
        // The connection belongs to the current Transaction; only rs and stmt are closed in the
        // finally block.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // Stays null until the query has run, so if ExceptionHandlerServer.handle returns after an
        // early failure, the method returns null rather than an empty list.
        ArrayList<AbsLogProcessJobPart> al = null;
        AbsLogProcessJobPart absLogProcessJobPart = null;
        AbsLogProcessJob absLogProcessJob = null; 

        try {            
            String sqlStatement = getSQLSelectAll();
            // remove the condition
            SelectionCriteria.ConditionObject co = sc.getAndRemoveCondition("WEBSERVICELOG");

            Long webserviceProcessId = null;
            if (co != null) {//webservice process is present
                // The value must be a Long, or the cast fails and the exception goes to the
                // handler. The subquery keeps parts whose job refers to any web service log of
                // that process.
                webserviceProcessId = (Long)co.value;
                sqlStatement = sqlStatement + " where A.WEBSERVICELOG_ID in        (select W.WEBSERVICELOG_ID           from WEBSERVICELOG W          where W.WEBSERVICEPROCESS_ID = ?)";
            }
            // remove the condition
            co = sc.getAndRemoveCondition("MESSAGE");

            String message = null;
            // An empty message string is treated as no filter, though the condition was still
            // removed from sc above.
            if (co != null && !ABSStringUtils.isEmpty((String) co.value)) {
                message = (String)co.value;
                // Upper-casing both the value and the column makes the match case-insensitive, and
                // '%' || ? || '%' makes it a substring search, so 'err' matches a line 'Disk
                // ERROR'. A part is kept if any one of its lines matches.
                message = message.toUpperCase();
                // The keyword depends on whether the web service clause has already opened the
                // WHERE.
                if (webserviceProcessId != null) {
                    sqlStatement = sqlStatement + " and ";
                } else {
                    sqlStatement = sqlStatement + " where ";
                }
                sqlStatement = sqlStatement + " exists (select 1      " +
                               "\t\t\t\t    from ABSLOGPROCESSJOBLINE AL     " +
                               "\t\t\t\t     where AL.ABSLOGPROCESSJOBPART_ID = AP.ABSLOGPROCESSJOBPART_ID    " +
                               "\t\t\t\t\t     and UPPER(AL.MESSAGE) like '%' || ? || '%')";
            }

            
            // Appended after the two special conditions, so its placeholders come after theirs in
            // the statement text.
            String sqlWhere = getSQLWhere(sc);
                        
            if (sqlWhere != null) {
                // WHERE is written here only if neither special filter has written it.
                if (message == null && webserviceProcessId == null) sqlStatement = sqlStatement + " where ";
                else sqlStatement = sqlStatement + " and ";
                sqlStatement = sqlStatement.concat(sqlWhere);
            } 

            // The GROUP BY must follow all WHERE text and precede ORDER BY. It is needed because
            // the select list contains LISTAGG, and it names every other selected column, so a
            // column added to getSQLSelectAll must be added there too.
            sqlStatement = sqlStatement.concat(getSQLSelectAllGroupByClause());
            sqlStatement = sqlStatement.concat(" order by AP.ABSLOGPROCESSJOBPART_ID ASC ");

            stmt = con.prepareStatement(sqlStatement);
            // Binding follows the placeholder order of the text: web service process id, then
            // message, then the generic criteria from whatever position is left, e.g. position 3
            // when both special filters are set.
            int index = 1;

            if (webserviceProcessId != null) {
                stmt.setLong(index++, webserviceProcessId);
            }
            
            if (message != null) {
                stmt.setString(index++, message);
            }
            
            if (sqlWhere != null) {
                doBindVariables(index, stmt, sc);
            }
            rs = stmt.executeQuery();
            
            al = new ArrayList<AbsLogProcessJobPart>();
            // Each row is one part; columns 1 to 5 hold the part and its job id, and the remaining
            // columns describe the job.
            while (rs.next()) {                
                index = 1;
                long id = rs.getLong(index++);
                absLogProcessJobPart = new AbsLogProcessJobPart(id);
                absLogProcessJobPart.setProcessName(rs.getString(index++));
                absLogProcessJobPart.setTimestamp(rs.getTimestamp(index++));
                absLogProcessJobPart.setSystemUserID(rs.getLong(index++));
                long absLogProcessJobID = rs.getLong(index++);
                // load the AbsLogProcessJob
                absLogProcessJob = new AbsLogProcessJob(absLogProcessJobID);
                retrieveAbsLogProcessJobFromResultSet(rs, absLogProcessJob);
                absLogProcessJobPart.setAbsLogProcessJob(absLogProcessJob);
                al.add(absLogProcessJobPart);
            }

        } catch(Exception e) {
           ExceptionHandlerServer.handle(e);
        } finally {
           DbUtils.close(rs, stmt);
        }		
        return al;        
    }
    
    /**
     * Fills a job from columns 6 to 26 of a getSQLSelectAll row, so each position here must match
     * that select list. Each optional reference checks wasNull on its id and, when it is null,
     * skips the columns that would have held its code or description to keep index aligned; e.g. a
     * null workstation id in column 10 moves index from 11 to 13, the dialog id.
     */
    private void retrieveAbsLogProcessJobFromResultSet(ResultSet rs, AbsLogProcessJob absLogProcessJob) throws SQLException {
        
        // Column 6 is P.PLANT_ID; columns 1 to 5 were read by getCollection.
        int index = 6;
        long plantID = rs.getLong(index++);
        if (rs.wasNull()) {
            absLogProcessJob.setPlant(null);
            index++;
        }
        else {
            absLogProcessJob.setPlant(new Plant(plantID));
            absLogProcessJob.getPlant().setCode(rs.getString(index++));
        }
        
        Timestamp startTimestamp = rs.getTimestamp(index++);
        absLogProcessJob.setStartTimestamp(startTimestamp);
        
        Timestamp endTimestamp = rs.getTimestamp(index++);
        if (rs.wasNull()) {
            absLogProcessJob.setEndTimestamp(null);
        }
        else {
            absLogProcessJob.setEndTimestamp(endTimestamp);
        }
        
        long workstationID = rs.getLong(index++);
        if (rs.wasNull()) {
            absLogProcessJob.setWorkstation(null);
            index += 2;
        }
        else {
            absLogProcessJob.setWorkstation(new Workstation(workstationID));
            absLogProcessJob.getWorkstation().setCode(rs.getString(index++));
            absLogProcessJob.getWorkstation().setDescription(rs.getString(index++));
        }
        
        long dialogID = rs.getLong(index++);
        if (rs.wasNull()) {
            absLogProcessJob.setDialog(null);
            index++;
        }
        else {
            absLogProcessJob.setDialog(new Dialogs(dialogID));
            absLogProcessJob.getDialog().setCode(rs.getString(index++));
        }
        
        long plantProcessID = rs.getLong(index++);
        if (rs.wasNull()) {
            absLogProcessJob.setPlantProcess(null);
            index++;
        }
        else {
            absLogProcessJob.setPlantProcess(new PlantProcess(plantProcessID));
            // Only the process description is selected, so the Process object is given no id.
            absLogProcessJob.getPlantProcess().setProcess(new obvatia.bl.applicationaccess.Process());
            absLogProcessJob.getPlantProcess().getProcess().setDescription(rs.getString(index++));            
        }
        
        // Columns 17 and 18 are the job's own user and timestamp, not those of the part.
        absLogProcessJob.setSystemUserID(rs.getLong(index++));
        absLogProcessJob.setTimestamp(rs.getTimestamp(index++));
        
        // The counts come from the ALINE subquery; a part with no lines gets SQL NULL there, which
        // getLong returns as 0.
        absLogProcessJob.setNoOfWarnings(rs.getLong(index++));
        absLogProcessJob.setNoOfErrors(rs.getLong(index++));
        absLogProcessJob.setNoOfLines(rs.getLong(index++));
        
        // Unlike the other references, the null case calls no setter and leaves the mobile device
        // as the new job object holds it.
        long mobileDeviceID = rs.getLong(index++); 
        if (!rs.wasNull()) {
            absLogProcessJob.setMobileDevice(new MobileDevice(mobileDeviceID));
            absLogProcessJob.getMobileDevice().setCode(rs.getString(index++));
            absLogProcessJob.getMobileDevice().setDescription(rs.getString(index++));
        } else {
            index += 2;
        }
        
        // Column 25; index then points at column 26, the LISTAGG text, which is read without
        // moving index.
        absLogProcessJob.setLogSource(rs.getString(index++));
        
        // dialog descriptions come as "languageCode/description" entries separated by ';'
        if (absLogProcessJob.getDialog() != null) {
            // Read only when a dialog was found; LISTAGG joins the language code and description
            // of each dialog description row, ordered by language code.
            String dialogDescriptions = rs.getString(index);
            String[] dialogDescriptionsForLanguage = dialogDescriptions.split(";");
            
            for (String dialogDescriptionForLanguage : dialogDescriptionsForLanguage) {
                // The first '/' separates code from description, so 'EN/A/B' gives code 'EN' and
                // description 'A/B', and 'DE/Start;EN/Begin' sets two descriptions.
                int indexOfSeparator = dialogDescriptionForLanguage.indexOf('/');
                absLogProcessJob.getDialog().setDescription(dialogDescriptionForLanguage.substring(0, indexOfSeparator), 
                                                            dialogDescriptionForLanguage.substring(indexOfSeparator + 1));
            }
        }
        
    }
    
    /**
     * Loads the AbsLogProcessJobPart from the database
     */
    @Override
    public void loadInfo(PreparedStatement stmt, AbsLogProcessJobPart po) throws Exception {
        // Runs the LOAD statement for the part's id. Its columns are id, job id, process name, the
        // three line counts, user and timestamp, and index 2 skips the id that is already known.
        // The job is created with only its id, and the counts, which belong to this part's lines,
        // are stored on that job object.
        int index = 1;        
        AbsLogProcessJobPart abslogprocessjobpart = (po);
        stmt.setLong(1, abslogprocessjobpart.getID());
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();            
            if (rs.next()) {
                index = 2;
                abslogprocessjobpart.setAbsLogProcessJob(new AbsLogProcessJob(rs.getLong(index++)));
                abslogprocessjobpart.setProcessName(rs.getString(index++));
                abslogprocessjobpart.getAbsLogProcessJob().setNoOfWarnings(rs.getLong(index++));
                abslogprocessjobpart.getAbsLogProcessJob().setNoOfErrors(rs.getLong(index++));
                abslogprocessjobpart.getAbsLogProcessJob().setNoOfLines(rs.getLong(index++));
                abslogprocessjobpart.setSystemUserID(rs.getLong(index++));
                abslogprocessjobpart.setTimestamp(rs.getTimestamp(index++));
            } else {
                // No row for the id is reported as an SQLException whose vendor code is
                // NO_DATA_FOUND.
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            // Only the result set is closed; the statement is passed in by the caller.
            DbUtils.close(rs);
        }    
    }


    /**
     * Loads into an absLogProcessJobPart all the details. This will load 
     * all the absLogProcessJobLines
     */    
    @Override
    public void loadDetails(AbsLogProcessJobPart po) throws ServerArchipelException {
        
        // Replaces the part's lines with all lines that genericLoadAll finds for this part's id.
        AbsLogProcessJobPart abslogprocessjobpart = (po);        
        abslogprocessjobpart.setAllAbsLogProcessJobLines(
            genericLoadAll(abslogprocessjobpart.getID(), AbsLogProcessJobLine.class));
    }
    
    /**
     * Shared binder for the CREATE and STORE texts. For a create it draws a new id and binds it
     * first, so later values start at position 2; for a store they start at 1 and the part id goes
     * last, into the WHERE. Returns the new id on a create and 0 on a store.
     */
    public long createOrStore( PreparedStatement stmt, PersistentObject po, long sysUserID, 
                               boolean createOperation) throws Exception {
        
        long id = 0L;
        int index = 1;
       
        // cast the object
        AbsLogProcessJobPart abslogprocessjobpart = (AbsLogProcessJobPart) po;

        if (createOperation) {
            try {
                // If no id can be obtained, the cause is replaced by an SQLException carrying a
                // resource bundle message.
                id = getTableNextID(Transaction.getConnection(), "ABSLOGPROCESSJOBPART");
			} catch(Exception ex) {
		    	throw new SQLException(this.getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            // The id is set on the object before the insert runs, so it stays set even if the
            // insert fails.
            abslogprocessjobpart.setID(id);
            stmt.setLong(1, abslogprocessjobpart.getID()); index ++;
        }
        // The part must have a job; its id fills ABSLOGPROCESSJOB_ID.
        stmt.setLong(index++, abslogprocessjobpart.getAbsLogProcessJob().getID());
        String procName = abslogprocessjobpart.getProcessName();
        // Names over 90 characters are cut to their first 90, e.g. a 120-character name keeps
        // characters 0 to 89; a null name is bound as null.
        if (procName != null && procName.length() > 90) {
        	procName = procName.substring(0, 90);
        }
        stmt.setString(index++, procName);
        // A user id of -1 or lower on the object means none, and the caller's sysUserID is written
        // instead.
        if (abslogprocessjobpart.getSystemUserID() > -1L) {
            stmt.setLong(index++, abslogprocessjobpart.getSystemUserID());
        }
        else {
            stmt.setLong(index++, sysUserID);
        }
        // The row timestamp is always the time of this call; the object's own timestamp is neither
        // written nor updated.
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }
        
        int rows = stmt.executeUpdate();
        
        // An update that touches no row means the id is unknown and is raised as NO_DATA_FOUND; an
        // insert does not check the row count.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }        
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, AbsLogProcessJobPart po, long sysUserID) throws Exception {			
       // Returns the id drawn inside createOrStore.
       return createOrStore(stmt, po, sysUserID, true);
    }
    
    @Override
    public void store(PreparedStatement stmt, AbsLogProcessJobPart po, long sysUserID) throws Exception {			
        // The value returned by createOrStore is 0 for an update and is dropped.
        createOrStore(stmt, po, sysUserID, false);
    }
    

    /**
     * getCollection and retrieveAbsLogProcessJobFromResultSet read this column order by position,
     * 1 to 26. Jobs and plants are inner joins, so parts lacking either are left out, while the
     * other references are outer joins and may be null. ALINE counts, per part, the lines of
     * priority 2, of priority 3 and of any priority, and DD with LL supply the dialog descriptions
     * that LISTAGG folds, which is why the query is grouped.
     */
    private static String getSQLSelectAll() {
        return "select AP.ABSLOGPROCESSJOBPART_ID, "  +
               "       AP.PROCESSNAME, " +
               "       AP.TIMESTAMP, " +
               "       AP.SYSTEMUSER_ID, " +
               "       A.ABSLOGPROCESSJOB_ID, " +
               "       P.PLANT_ID, " +
               "       P.CODE, " +
               "       A.STARTTIMESTAMP, " +
               "       A.ENDTIMESTAMP, " +
               "       W.WORKSTATION_ID, " +
               "       W.CODE, " +
               "       W.DESCRIPTION, " +
               "       D.DIALOG_ID, " +
               "       D.CODE, " +
               "       PP.PLANTPROCESS_ID, " +
               "       PR.DESCRIPTION, " +
               "       A.SYSTEMUSER_ID, " +
               "       A.TIMESTAMP, " +
               "       ALINE.PRIO2 NOOFWARNINGLINES, " +
               "       ALINE.PRIO3 NOOFERRORLINES, " +
               "       ALINE.PRIO_ALL NOOFLINES, " +
               "       A.MOBILEDEVICE_ID, " +
               "       MD.CODE, " + 
               "       MD.DESCRIPTION, " + 
               "       A.LOGSOURCE, " +
               "       LISTAGG(LL.CODE || '/' || DD.DESCRIPTION, ';') WITHIN group(order by LL.CODE) " +
               " from ABSLOGPROCESSJOBPART AP join ABSLOGPROCESSJOB A on A.ABSLOGPROCESSJOB_ID = AP.ABSLOGPROCESSJOB_ID " + 
               " left outer join SYSTEMUSER SU on SU.SYSTEMUSER_ID = A.SYSTEMUSER_ID " +
	           " left outer join WORKSTATION W on A.WORKSTATION_ID = W.WORKSTATION_ID " +
			   " left outer join DIALOGS D on A.DIALOG_ID = D.DIALOG_ID " +
			   " left outer join DIALOGS_DESC DD on D.DIALOG_ID = DD.DIALOG_ID " +
			   " left outer join LICENSE_LANGUAGES LL on DD.LICENSE_LANGUAGE_ID = LL.LICENSE_LANGUAGE_ID " +
			   " left outer join PLANTPROCESS PP on A.PLANTPROCESS_ID = PP.PLANTPROCESS_ID " +
               " left outer join PROCESS PR on PR.PROCESS_ID = PP.PROCESS_ID " + 
               " left outer join MOBILEDEVICE MD on A.MOBILEDEVICE_ID = MD.MOBILEDEVICE_ID " +
               " join PLANT P on P.PLANT_ID = A.PLANT_ID " +
               " left outer join    (select ax.abslogprocessjobpart_id, "  +  
               "       sum(case when ax.priority = 2 then 1 else 0 end) prio2, " +  
               "       sum(case when ax.priority = 3 then 1 else 0 end) prio3, " +
               "       sum(1) prio_all " +
               "       from abslogprocessjobline ax " +  
               "  group  by ax.abslogprocessjobpart_id) aline on aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id " ;        
    }

    /**
     * Lists every non-aggregated column of getSQLSelectAll, so that one row per part remains after
     * LISTAGG folds the dialog description rows.
     */
    private static String getSQLSelectAllGroupByClause() {
       return      " group by AP.ABSLOGPROCESSJOBPART_ID, "  +
         "          AP.PROCESSNAME, " +
         "          AP.TIMESTAMP, " +
         "          AP.SYSTEMUSER_ID, " +
         "          A.ABSLOGPROCESSJOB_ID, " +
         "          P.PLANT_ID, " +
         "          P.CODE, " +
         "          A.STARTTIMESTAMP, " +
         "          A.ENDTIMESTAMP, " +
         "          W.WORKSTATION_ID, " +
         "          W.CODE, " +
         "          W.DESCRIPTION, " +
         "          D.DIALOG_ID, " +
         "          D.CODE, " +
         "          PP.PLANTPROCESS_ID, " +
         "          PR.DESCRIPTION, " +
         "          A.SYSTEMUSER_ID, " +
         "          A.TIMESTAMP, " +
         "          ALINE.PRIO2, " +
         "          ALINE.PRIO3, " +    
         "          ALINE.PRIO_ALL, " +
         "          A.MOBILEDEVICE_ID, " +
         "          MD.CODE, " + 
         "          MD.DESCRIPTION, " + 
         "          A.LOGSOURCE";
    }
    
    
    /** Returns DB Column using DB object property */

    @Override
    public String getDBColumnByProperty(String property)
    {
        // Maps a criteria property to a column expression that uses the aliases of
        // getSQLSelectAll; the match is exact and case-sensitive, and property must not be null.
        if (property.equals("PLANT")) return "A.PLANT_ID";
        if (property.equals("END_TIMESTAMP")) return "A.ENDTIMESTAMP";
        if (property.equals("START_TIMESTAMP")) return "A.STARTTIMESTAMP";
        if (property.equals("DIALOG_CODE")) return "d.code";
        if (property.equals("DIALOG")) return "A.Dialog_Id";
        if (property.equals("PROCESS_ID")) return "pp.process_id";
        if (property.equals("PROCESSNAME")) return "AP.PROCESSNAME";
        if (property.equals("WORSTATION_ID")) return "A.Workstation_Id";
        if (property.equals("WORKSTATION")) return "w.code";
        if (property.equals("WORKSTATION_DESC")) return "w.description";
        if (property.equals("MOBILEDEVICE_ID")) return "A.MOBILEDEVICE_ID";
        if (property.equals("MOBILEDEVICE")) return "MD.CODE";
        if (property.equals("MOBILEDEVICE_DESC")) return "MD.DESCRIPTION";
        // Filters on the name of the job's user through the SU join.
        if (property.equals("SYSTEMUSER")) return "SU.USERNAME";
        if (property.equals("LOGSOURCE")) return "A.LOGSOURCE";
        if (property.equals("WEBSERVICELOG")) return "A.WEBSERVICELOG_ID";
      
                
        // Any other name is rejected with an exception instead of being turned into SQL.
        throw new IllegalArgumentException("Wrong property : "+property);
    }    
        
    
    /**
     * Used as LOAD; the three counts are correlated subqueries over this part's lines, for
     * priority 2, priority 3 and any priority, and each yields 0 when there are no such lines.
     */
    private static String getSQLSelectOneRecord() {
        return "select AP.ABSLOGPROCESSJOBPART_ID, AP.ABSLOGPROCESSJOB_ID, " +
               " AP.PROCESSNAME, " + 
               // count the noOfWarningLines
               "       (select count(aline.abslogprocessjobline_id)\n" +
               "          from abslogprocessjobline aline\n" +
               "         where aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id\n" +
               "           and aline.priority = 2) noOfWarningLines,\n" +
               // count the noOfErrorLines
               "       (select count(aline.abslogprocessjobline_id)\n" +
               "          from abslogprocessjobline aline\n" +
               "         where aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id\n" +
               "           and aline.priority = 3) noOfErrorLines,\n" +
               // count the noOfLines
               "       (select count(aline.abslogprocessjobline_id)\n" +
               "          from abslogprocessjobline aline\n" +
               "         where aline.abslogprocessjobpart_id = ap.abslogprocessjobpart_id\n" +
               "        ) noOfLines," +
               " AP.SYSTEMUSER_ID, AP.TIMESTAMP " + 
     	       "     from ABSLOGPROCESSJOBPART AP" + 
               " where AP.ABSLOGPROCESSJOBPART_ID = ? ";
    }
    
    /**
     * Used as CREATE; its column order of id, job id, process name, user and timestamp is the bind
     * order in createOrStore.
     */
    private static String getSQLInsert() {
        return "insert into ABSLOGPROCESSJOBPART (ABSLOGPROCESSJOBPART_ID, ABSLOGPROCESSJOB_ID, " +
               " PROCESSNAME, SYSTEMUSER_ID, TIMESTAMP ) values ( " +
               getParams(5) + " )";
    }

  /**
   * Returns the distinct subprocess names used in the logging with a start date
   * from fromDate (inclusive) to toDate (exclusive). The entries are filtered by
   * the dialog, else by the process, else by the mobile device; if none of them
   * is given, only entries without dialog, mobile device and process are used.
   */
    @Override
    public ArrayList<AbsLogProcessJobPart> getSubProcessNameForLog(long dialogID, long processID, long mobileDeviceID,
                                                                  Timestamp fromDate, Timestamp toDate) throws ServerArchipelException {
        // Each branch prepares its own statement; the first two binds are always the window start
        // and end, and the third, when present, is the chosen id. The window is start >= fromDate
        // and start < toDate, so with back-to-back windows a job falls into exactly one.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<AbsLogProcessJobPart> al = new ArrayList<AbsLogProcessJobPart>();
        AbsLogProcessJobPart absLogPart = null;
        int idx = 1;
        try {
            // A value of -1 or lower means the filter is not given, and the first given one wins,
            // so a dialog id causes processID and mobileDeviceID to be ignored.
            if (dialogID > -1L) {
                 String sqlStatement = "select distinct processLogPart.Processname " +
                                       " from abslogprocessjobpart processLogPart, abslogprocessjob processLog " +
                                       " where processLogPart.Abslogprocessjob_Id = processLog.abslogprocessjob_id " +
                                       "  and processLog.Starttimestamp >= ? " +
                                       "  and processLog.Starttimestamp < ? " +
                                       "  and processLog.Dialog_Id = ? ";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setTimestamp(idx++, fromDate);
                stmt.setTimestamp(idx++, toDate);
                stmt.setLong(idx, dialogID);

            }
            else if (processID > -1L) {
                 // Matches through the job's plant process to the process id, so jobs without a
                 // plant process never match here.
                 String sqlStatement = "select distinct processLogPart.Processname " +
                                      " from abslogprocessjobpart processLogPart, abslogprocessjob processLog, " +
                                      "      plantprocess pp where processLogPart.Abslogprocessjob_Id = processLog.abslogprocessjob_id " +
                                      "  and processLog.Starttimestamp >= ? " +
                                      "  and processLog.Starttimestamp < ? " +
                                      "  and processLog.Plantprocess_Id = pp.plantprocess_id " +
                                      "  and pp.process_id = ?";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setTimestamp(idx++, fromDate);
                stmt.setTimestamp(idx++, toDate);
                stmt.setLong(idx, processID);

            }
            else if (mobileDeviceID > -1L) {
                 String sqlStatement =" select distinct plp.Processname "+
                                      "  from abslogprocessjobpart plp, abslogprocessjob pl "+
                                      "  where plp.Abslogprocessjob_Id = pl.abslogprocessjob_id "+
                                      "   and pl.Starttimestamp >= ? "+
                                      "   and pl.Starttimestamp < ? "+
                                      "   and pl.mobiledevice_id = ?";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setTimestamp(idx++, fromDate);
                stmt.setTimestamp(idx++, toDate);
                stmt.setLong(idx, mobileDeviceID);
            }
            else {
                // The outer join keeps jobs that have no plant process, and pp.process_id is NULL
                // then holds both for those and for plant processes that have no process.
                String sqlStatement =" select distinct plp.Processname "+
                                      "  from abslogprocessjobpart plp, abslogprocessjob pl"+
                                      "    left outer join plantprocess pp " +
                                      " on pl.Plantprocess_Id = pp.plantprocess_id" +
                                      " where plp.Abslogprocessjob_Id = pl.abslogprocessjob_id "+
                                      "   and pl.Starttimestamp >= ? "+
                                      "   and pl.Starttimestamp < ? "+
                                      "   and pl.Dialog_Id is NULL "+
                                      "   and pl.mobiledevice_id is NULL"+
                                      "  and pp.process_id is NULL";
                stmt = con.prepareStatement(sqlStatement);
                stmt.setTimestamp(idx++, fromDate);
                stmt.setTimestamp(idx, toDate);
            }


            rs = stmt.executeQuery();
            // The returned parts carry only the name and a running number 0, 1, 2 as id, not
            // database ids; DISTINCT makes each name appear once.
            int x = 0;
            while (rs.next()) {
               absLogPart = new AbsLogProcessJobPart(x++);
               absLogPart.setProcessName(rs.getString(1));
               al.add(absLogPart);
            }

        } catch(Exception e) {
           ExceptionHandlerServer.handle(e);
        } finally {
           DbUtils.close(rs, stmt);
        }        
        return al;
    } 

    /**
     * Loads the AbsLogProcessJobParts of an AbsLogProcessJob including their lines
     */

    @Override
    public ArrayList<AbsLogProcessJobPart> loadAbsLogProcessJobParts(long absLogProcessJobID) throws ServerArchipelException
    {
        // Reads the id, name, user and timestamp of each part of the job, then loads that part's
        // lines with genericLoadAll while the outer result set is still open, one extra load per
        // part. The parts are given no reference back to the job.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<AbsLogProcessJobPart> al = new ArrayList<AbsLogProcessJobPart>();
        AbsLogProcessJobPart absLogPart = null;
        try {
            String sqlStatement = "select absPart.Abslogprocessjobpart_Id, " +
                                  "      absPart.Processname, " +


                                  "      absPart.Systemuser_Id," +
                                  "      absPart.Timestamp" +
                                  " from abslogprocessjobpart absPart" +
                                  " where absPart.abslogprocessjob_id = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, absLogProcessJobID);
            rs = stmt.executeQuery();
            while (rs.next()) {
               absLogPart = new AbsLogProcessJobPart(rs.getLong(1));
               absLogPart.setProcessName(rs.getString(2));

               absLogPart.setSystemUserID(rs.getLong(3));
               absLogPart.setTimestamp(rs.getTimestamp(4));
               
               absLogPart.setAllAbsLogProcessJobLines(
                      genericLoadAll(absLogPart.getID(), AbsLogProcessJobLine.class));

                al.add(absLogPart);
            }

        } catch(Exception e) {
           // Any failure, including one while loading lines, goes to the handler; parts collected
           // before it stay in the list if the handler returns.
           ExceptionHandlerServer.handle(e);
        } finally {
           DbUtils.close(rs, stmt);
        }        
        return al;
    }

}
