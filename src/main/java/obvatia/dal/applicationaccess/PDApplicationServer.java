package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.PlantInfo;
import obvatia.bl.ServerMgr;
import obvatia.bl.Version;
import obvatia.bl.VersionDto;
import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.AppServerClusterContent;
import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.DTODBDatabaseConsistencyCheck;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.DatabaseSettings;
import obvatia.bl.session.DatabaseSettingsLoggingInfo;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.license.LicInfo;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;

import java.math.BigInteger;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Spring repository bean that specializes PersistenceDelegate for ApplicationServer. The
 * constructor fills the inherited CREATE, STORE, LOAD and REMOVE templates. Most of the other
 * public methods serve IPDApplicationServer and reach well beyond the APPLICATIONSERVER table.
 */
@Repository
public final class PDApplicationServer extends PersistenceDelegate<ApplicationServer>
        implements IPDApplicationServer {

    /**
     * Receives the warning text in checkDatabaseSettingsNlsTerritory when the session territory
     * and the stored territory differ. It must be non-null by the time that warning path runs.
     */
    private ServerMgr serverMgr;

    /**
     * Fills the four inherited statement templates. The bind order in CREATE is ID, name, port,
     * key, active, timestamp. In STORE it is name, port, key, active, timestamp, then ID. These
     * are exactly the orders in which createOrStore sets values, so reordering a column in one
     * place means reordering it in the other.
     */
    public PDApplicationServer() {
        // getParams(6) supplies the values list for the six listed columns. The five-column insert
        // in getPrepareStatement uses getParams(5) for the variant without ACTIVE.
        CREATE =
            "insert into APPLICATIONSERVER\n" +
            "  (APPLICATIONSERVER_ID,\n" +
            "   SERVERNAME,\n" +
            "   SERVERPORT,\n" +
            "   SERVERKEY,\n" +
            "   ACTIVE,\n" +
            "   TIMESTAMP)\n" +
            "values\n" +
            "  ("+getParams(6)+")";
        // The ID comes last because it is the WHERE key. createOrStore binds it after the
        // timestamp, and only on updates.
        STORE =
            "update APPLICATIONSERVER\n" +
            "   set SERVERNAME = ?,\n" +
            "       SERVERPORT = ?,\n" +
            "       SERVERKEY  = ?,\n" +
            "       ACTIVE     = ?,\n" +
            "       TIMESTAMP  = ?\n" +
            " where APPLICATIONSERVER_ID = ?";
        // The ID is the first selected column, which is why loadInfo starts reading values at
        // column 2 after binding the ID as the only parameter.
        LOAD =
            "select APPLICATIONSERVER_ID,\n" +
            "       SERVERNAME,\n" +
            "       SERVERPORT,\n" +
            "       SERVERKEY,\n" +
            "       ACTIVE,\n" +
            "       TIMESTAMP\n" +
            "  from APPLICATIONSERVER\n" +
            " where APPLICATIONSERVER_ID = ?";
        // Takes the ID as its only bind value; this class does not reference REMOVE again.
        REMOVE =
            "delete from APPLICATIONSERVER where APPLICATIONSERVER_ID = ?";
    }

    /**
     * Retrieve an ArrayList of ApplicationServer objects.
     * @return ArrayList
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        // Starts from "where 0=0" so that any condition from getSQLWhere can be appended with a
        // plain "and". With no criteria the clause stays always-true, and every server is
        // returned, sorted by SERVERKEY.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        try{
            String sqlStatement =
                "select SERVERNAME, SERVERKEY,SERVERPORT, ACTIVE, APPLICATIONSERVER_ID " +
                " from APPLICATIONSERVER where 0=0 ";
            // A null result means the criteria add no condition. The binding step below is then
            // skipped as well, which keeps the number of placeholders and bound values in step.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null){
                sqlStatement = sqlStatement.concat(" and " + sqlWhere);
            }
            sqlStatement += " order by SERVERKEY";

            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null){
                doBindVariables(stmt,sc);
            }

            int index;
            rs = stmt.executeQuery();

            // getFetchSize is only a driver hint, used here as the initial capacity. The list
            // still grows to hold any number of rows.
            al = new ArrayList(rs.getFetchSize());
            while(rs.next()) {
                // Columns are read by position in the order of this SELECT: name, key, port,
                // active flag, ID. TIMESTAMP is not selected, so the timestamp on these objects
                // stays unset.
                index = 1;
                ApplicationServer applicationserver =
                        new ApplicationServer();
                applicationserver.setServerName(rs.getString(index++));
                applicationserver.setServerKey(rs.getString(index++));
                applicationserver.setServerPort(rs.getInt(index++));
                // Only the exact string 'Y' gives true. SQL NULL (getString returns null) and any
                // other value give false.
                applicationserver.setActive("Y".equals(rs.getString(index++)));
                applicationserver.setID(rs.getLong(index++));
                al.add(applicationserver);
            }
        }
        catch(Exception e) {
            // If the handler returns instead of throwing, the caller gets the list as filled so
            // far, or null if the failure came before the list was created.
            ExceptionHandlerServer.handle(e);
            return al;
        }
        finally {
            // Only the result set and the statement are closed. The connection from
            // Transaction.getConnection stays open for later calls.
            DbUtils.close(rs, stmt);
        }

        return al;

    }

    /**
     * Retrieve the application servers that are not yet part of a cluster of the given type.
     * @return ArrayList
     */
         @Override
         public ArrayList<ApplicationServer> getAllAvailableApplicationServersForCluster(int type) throws ServerArchipelException {
             // Returns servers that have no membership in any cluster of the given type, sorted by
             // name. Membership in a cluster of another type does not exclude a server. For
             // example, a server that sits only in a type-1 cluster is still listed when type is
             // 0.
             Connection con = Transaction.getConnection();
             PreparedStatement stmt = null;
             ResultSet rs = null;
             ArrayList<ApplicationServer> al = null;
             try{

                 String sqlStatement =
                        "SELECT a.applicationserver_id, a.servername, a.serverport, a.serverkey, a.active, a.timestamp \n"+
                        "FROM applicationserver a \n"+
                        "WHERE NOT EXISTS (SELECT 1 FROM appserverclustercontent ascc, appservercluster apsc "+
                        "WHERE ascc.applicationserver_id = a.applicationserver_id "+
                        "       and apsc.clustertype = ? \n"+
                        "          and ascc.appservercluster_id = apsc.appservercluster_id) \n"+
                        "order by a.servername \n";

                stmt = con.prepareStatement(sqlStatement);
                // The only placeholder is the cluster type inside the NOT EXISTS subquery.
                stmt.setInt(1, type);

                int index;
                rs = stmt.executeQuery();

                al = new ArrayList<ApplicationServer>(rs.getFetchSize());
                ApplicationServer applicationServer = null;
                while(rs.next()) {
                    index = 1;
                    // Columns are read in the order ID, name, port, key, active, timestamp, the
                    // same order LOAD uses.
                    applicationServer =  new ApplicationServer(rs.getLong(index++));
                    applicationServer.setServerName(rs.getString(index++));
                    applicationServer.setServerPort(rs.getInt(index++));
                    applicationServer.setServerKey(rs.getString(index++));
                    applicationServer.setActive("Y".equals(rs.getString(index++)));
                    applicationServer.setTimestamp(rs.getTimestamp(index++));
                    al.add(applicationServer);
                }
            }
            catch(Exception e) {
                ExceptionHandlerServer.handle(e);
                return al;
            }
            finally {
                DbUtils.close(rs, stmt);
            }

            return al;

        }


    /**
     * Retrieve a single ApplicationServer
     * @param stmt PreparedStatement
     * @param po PersistentObject
     * @throws Exception
     */
    @Override
    public void loadInfo(PreparedStatement stmt, ApplicationServer po) throws Exception {
        //Statement local variables
        int index = 1;
        // Binds the object's ID into the caller's LOAD statement and fills that same object in
        // place. When no row matches, an SQLException carrying
        // ExceptionHandlerServer.NO_DATA_FOUND as its vendor code is thrown to the caller; it is
        // not handled here.
        ApplicationServer applicationserver = po;
        ResultSet rs = null;

        //set ApplicationServer ID
        stmt.setLong(index++, applicationserver.getID());

        try {
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            // Column 1 is the ID that was just bound, so reading starts at column 2.
            index = 2;
            applicationserver.setServerName(rs.getString(index++));
            applicationserver.setServerPort(rs.getInt(index++));
            applicationserver.setServerKey(rs.getString(index++));
            applicationserver.setActive("Y".equals(rs.getString(index++)));
            applicationserver.setTimestamp(rs.getTimestamp(index++));
        }
        finally {
            // Only the result set is closed here, because the statement was passed in by the
            // caller.
            DbUtils.close(rs);
        }
    }

    /**
     * Empty: loading details for an ApplicationServer runs no queries.
     */
    @Override
    public void loadDetails(ApplicationServer po) throws ServerArchipelException {
    }

    /**
     * Create or Store a ApplicationServer
     * @param stmt PreparedStatement
     * @param po PersistentObject
     * @param createOperation boolean
     * @throws Exception
     * @return created id or 0 if only stored.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, boolean createOperation) throws Exception {
        // Binds values in the order of whichever statement getPrepareStatement chose. With ACTIVE
        // present, a create binds 1=ID, 2=name, 3=port, 4=key, 5='Y'/'N', 6=timestamp, and a store
        // binds 1=name, 2=port, 3=key, 4='Y'/'N', 5=timestamp, 6=ID. Without ACTIVE every later
        // index shifts down by one, which matches the five-placeholder variants.
        long id = 0;
        int index = 1;
        ApplicationServer applicationserver = (ApplicationServer)po;
        // Probes the schema again. The result must match what getPrepareStatement saw; otherwise
        // the number of bound values and the number of placeholders differ.
        boolean existsActiveAttribute = existsActiveAttribute();

        if (createOperation) {
            //get next id
            id = getTableNextID(Transaction.getConnection(), "APPLICATIONSERVER");
            stmt.setLong(index++, id);
            po.setID(id);
        }
        stmt.setString(index++, applicationserver.getServerName());
        stmt.setInt(index++, applicationserver.getServerPort());
        stmt.setString(index++, applicationserver.getServerKey());
        // The active flag is stored as 'Y' or 'N' and is only bound when the column exists.
        if (existsActiveAttribute)
            stmt.setString(index++, applicationserver.isActive() ? "Y" : "N");

        // The timestamp is always the application server's current time. Any timestamp already set
        // on the object is ignored.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(index++, po.getID());
        }

        //now excecute sql
        int rows = stmt.executeUpdate();

        // On a store, zero updated rows means no row has this ID, and that is reported as an
        // SQLException with NO_DATA_FOUND. A create does not check the row count.
        if (!createOperation && rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    /**
     * Create a ApplicationServer
     * @param stmt PreparedStatement
     * @param po ApplicationServer
     * @param sysUserID long
     * @throws Exception
     * @return id
     */
    @Override
    public long create(PreparedStatement stmt, ApplicationServer po, long sysUserID) throws Exception {
        // sysUserID is not used; none of the statements in this class has a user column.
        return createOrStore(stmt, po, true);
    }

    /**
     * Store ApplicationServer
     * @param stmt PreparedStatement
     * @param po ApplicationServer
     * @param sysUserID long
     * @throws Exception
     */
    @Override
    public void store(PreparedStatement stmt, ApplicationServer po, long sysUserID) throws Exception {
        // sysUserID is ignored here as well, and the return value of createOrStore (0 on store) is
        // discarded.
        createOrStore(stmt, po, false);
    }

    /**
     * Looks up the server by name and port and copies its ID, its key and, when the ACTIVE column
     * exists, its active flag into the given object. If no row matches, the object is left
     * unchanged; if several match, only the first is used.
     */
    @Override
    public void getRegisteredServer(PersistentObject po) throws ServerArchipelException {

        //PO
        ApplicationServer as =  (ApplicationServer)po;

        //Database local variables
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        // Decides whether ACTIVE is selected and read. Naming a column that does not exist would
        // make the whole query fail.
        boolean existsActiveAttribute = existsActiveAttribute();
        // Do query to get ApplicationServer ID and Server Key
            try {
                String sqlStatement =
                        "select APPLICATIONSERVER_ID, SERVERKEY" + (existsActiveAttribute ? ", ACTIVE " : "")+ "\n" +
                        "     from APPLICATIONSERVER\n" +
                        "    where SERVERNAME = ?\n" +
                        "      and SERVERPORT = ?";

                stmt = con.prepareStatement(sqlStatement);
                // The name is upper-cased before matching, so only rows whose SERVERNAME is stored
                // in upper case are found; the port must match exactly.
                stmt.setString(1, as.getServerName().toUpperCase());
                stmt.setInt(2, as.getServerPort());
                rs = stmt.executeQuery();

                if(rs.next()) {
                    int index = 1;
                    as.setID(rs.getLong(index++));
                    as.setServerKey(rs.getString(index++));
                    if (existsActiveAttribute)
                        as.setActive("Y".equals(rs.getString(index++)));
                }
            }
            catch(Exception e){
                ExceptionHandlerServer.handle(e);
                // After a handled error the object keeps whatever was copied before the failure.
                return;
            }
            finally {
                DbUtils.close(rs, stmt);
            }
    }

    /**
     * Returns null when no row matches name and port. Each row read replaces the previous result,
     * so when several rows match, the last one wins unless a cluster row ends the loop early.
     */
    @Override
    public ApplicationServer getRegisteredServer(String serverName, int port) throws ServerArchipelException {
        ApplicationServer as = null;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        boolean existsActiveAttribute = existsActiveAttribute();

        // Do query to get ApplicationServer ID and Server Key
            try {
                // The same servername and serverport can be part of a Cluster. That's why need to check the AppserverCluster.
                String sqlStatement =
                        "select ASCC.APPSERVERCLUSTER_ID,\n" +
                        "       A.APPLICATIONSERVER_ID,\n" +
                        "       A.SERVERKEY\n" +
                        (existsActiveAttribute ? ",        A.ACTIVE\n" :"") +
                        "  from APPLICATIONSERVER A\n " +
                        " left outer join(APPSERVERCLUSTERCONTENT ASCC\n" +
                        "  join APPSERVERCLUSTER ASCL\n" +
                        "    on ASCL.APPSERVERCLUSTER_ID = ASCC.APPSERVERCLUSTER_ID\n" +
                        "   and ASCL.CLUSTERTYPE = ?) on A.APPLICATIONSERVER_ID = ASCC.APPLICATIONSERVER_ID\n" +
                        " where A.SERVERNAME = ?\n" +
                        "   and A.SERVERPORT = ?";

                // The join of cluster content and cluster sits inside the left outer join. Only
                // memberships in a cluster with the bound CLUSTERTYPE therefore show up, and a
                // server without such a membership still yields one row, with a null
                // APPSERVERCLUSTER_ID.
                stmt = con.prepareStatement(sqlStatement);
                // Binds the cluster type 0 that the comments below call the application server
                // type, so memberships in other cluster types are left out of the join.
                stmt.setInt(1, 0);
                // The name is upper-cased the same way as in the other getRegisteredServer, so the
                // stored name must be in upper case to match.
                stmt.setString(2, serverName.toUpperCase());
                stmt.setInt(3, port);
                rs = stmt.executeQuery();

                while(rs.next()) {
                    int index = 1;
                    // Column 1 is the cluster ID. getLong returns 0 for SQL NULL, so wasNull is
                    // what tells "no cluster" apart from a real ID.
                    long id = rs.getLong(index++);
                    // If this is a part of an appservercluster of the application server type (0),
                    // return an AppServerClusterContent as ApplicationServer
                    if(!rs.wasNull()) {
                        as = new AppServerClusterContent();
                        // The cluster is built from that ID, and genericLoadInfo fills it,
                        // including the type tested below. This runs one more query for each
                        // cluster row.
                        AppServerCluster appServerCluster = new AppServerCluster(id);
                        genericLoadInfo(appServerCluster);
                        ((AppServerClusterContent)as).setAppServerCluster(appServerCluster);
                        as.setID(rs.getLong(index++));
                        as.setServerKey(rs.getString(index++));
                        if (existsActiveAttribute)
                            as.setActive("Y".equals(rs.getString(index++)));
                        // The first membership whose cluster has type 0 is returned at once.
                        // Otherwise the loop goes on, and later rows may replace this result.
                        if(appServerCluster.getType() == 0)
                            return as;
                    }
                    else {
                        as = new ApplicationServer();
                        as.setID(rs.getLong(index++));
                        as.setServerKey(rs.getString(index++));
                        if (existsActiveAttribute)
                            as.setActive("Y".equals(rs.getString(index++)));
                    }
                }
            }
            catch(Exception e){
            // After a handled error, the caller gets the object built from the rows read so far,
            // or null.
            ExceptionHandlerServer.handle(e);
            return as;
            }
            finally {
                DbUtils.close(rs, stmt);
            }
        return as;
    }

    /**
     * Runs the caller's SQL text as given and returns column 1 of the first row as a long. If the
     * query returns no row, reading column 1 throws; once that is handled, the method returns 0. A
     * NULL in column 1 also reads as 0.
     */
    @Override
    public long getResult(String sqlCountStatement) throws ServerArchipelException
    {
        Connection con = Transaction.getConnection();
        Statement stmt = null;
        ResultSet rs = null;

        try {
            stmt = con.createStatement();
            rs = stmt.executeQuery(sqlCountStatement);
            rs.next();
            return rs.getLong(1);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return 0;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    // Sets the timestamp of the application server to the current time
    @Override
    public void updateServerTimestamp(long server_id) throws ServerArchipelException{

        // Sets the timestamp from the application server's clock, not the database's. An unknown
        // ID updates no rows, and that is not reported.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;

        String sqlStatement = " update  applicationserver set timestamp = ? WHERE ApplicationServer_ID = ?";

        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis()));
            stmt.setLong(2, server_id);
            stmt.executeUpdate();
        }
        catch (Exception e) {
            //Send an error to the exception log
            ExceptionHandlerServer.handle(e);
            return;
        }
        finally  {
            DbUtils.close(stmt);
        }
    }

    /**
     * Lists only checks with ACTIVE = 'Y', ordered by ID. ABSFIXABLE is compared
     * case-insensitively, so 'y' and 'Y' both mean fixable. After a handled error, the checks read
     * so far are returned.
     */
    @Override
    public ArrayList<DTODBDatabaseConsistencyCheck> getDBConsistencyCheck() throws ServerArchipelException {

        //Database local variables
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTODBDatabaseConsistencyCheck> dbConsistencyList = new ArrayList<>();

        // Do query to get data
        try {
            Connection conn = Transaction.getConnection();
            stmt = conn.prepareStatement(
                    "select DBCC.DBCONSISTENCYCHECK_ID, \n" +
                            "       DBCC.DESCRIPTION, \n" +
                            "       DBCC.ABSFIXABLE, \n" +
                            "       DBCC.STATUS, \n" +
                            "       DBCC.LASTRUN \n" +
                            "  from DBCONSISTENCYCHECK DBCC \n" +
                            " where DBCC.ACTIVE = 'Y' \n" +
                            " order by DBCC.DBCONSISTENCYCHECK_ID ");

            rs = stmt.executeQuery();
            while (rs.next()) {
                int idx = 1;
                DTODBDatabaseConsistencyCheck dbConsistency =
                        new DTODBDatabaseConsistencyCheck(rs.getLong(idx++), rs.getString(idx++));
                dbConsistency.setABSFixable("Y".equalsIgnoreCase(rs.getString(idx++)));
                dbConsistency.setStatus(rs.getInt(idx++));
                // idx is 5 here and is not advanced, because LASTRUN is the last selected column.
                dbConsistency.setLastRun(rs.getTimestamp(idx));
                dbConsistencyList.add(dbConsistency);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return dbConsistencyList;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return dbConsistencyList;
    }

    /**
     * Reads no row values. The version comes from the column names of ABSSOLUTEDBVERSION, as
     * reported by the result set metadata. Names 1 to 3 are always passed; a fourth is passed only
     * when the table has exactly four columns, otherwise null. SQLExceptions are not caught and go
     * to the caller.
     */
    @Override
    public VersionDto fillDatabaseVersion() throws SQLException, ServerArchipelException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        ResultSetMetaData rsmd = null;
        VersionDto dbVersion = new VersionDto();

        try {
            conn = Transaction.getConnection();
            stmt = conn.createStatement();
            rset = stmt.executeQuery("select * from ABSSOLUTEDBVERSION");
            rsmd = rset.getMetaData();
            Version.getInstance().setDBVersion(dbVersion,
                    rsmd.getColumnName(1), rsmd.getColumnName(2), rsmd.getColumnName(3),
                    (rsmd.getColumnCount() == 4 ? rsmd.getColumnName(4) : null));
        } finally {
            // The result set is closed directly and the statement through DbUtils; the finally
            // block has no catch, so a close failure also reaches the caller.
            if (rset != null) rset.close();
            DbUtils.close(stmt);
        }
        return dbVersion;
    }

    /**
     * Queries Oracle's product_component_version view. The version of the first row whose
     * lower-cased product starts with 'oracle database ' is handed to Version. With no match, the
     * returned VersionDto is left as constructed. SQLExceptions are not caught.
     */
    @Override
    public VersionDto fillOracleVersion() throws ServerArchipelException, SQLException {
        VersionDto oracleVersion = new VersionDto();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            conn = Transaction.getConnection();
            stmt = conn.createStatement();

            rset = stmt.executeQuery("select pc.version from product_component_version pc where lower(pc.product) like 'oracle database %'");
            if (rset.next()) {
                Version.getInstance().setOracleVersion(oracleVersion, rset.getString(1));
            }
        } finally {
            DbUtils.close(rset, stmt);
        }
        return oracleVersion;
    }

    /**
     * Scans languages in ID order and returns the first one whose code starts with lanCode. For
     * example, lanCode 'en' returns a language coded 'en_GB' if that is the lowest-ID code with
     * that prefix. Running out of rows throws, and the catch below turns that into a fallback to
     * the lowest language ID.
     */
    @Override
    public Language getLanguageFromHiddenTable(String lanCode) throws ServerArchipelException {
        //Database variables
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement("select l.language_id, l.code from  languages l order by l.language_id");
            rs = stmt.executeQuery();

            // The loop ends only by returning a match or by throwing when the rows run out.
            while (true) { // Find the first language that starts with the code of the locale
                if (!rs.next()) {
                    throw new ServerArchipelException("No languages defined!", "");
                }
                // startsWith(null) throws NullPointerException, so a null lanCode, or a null code
                // in the table, also ends up in the fallback.
                if (rs.getString(2).startsWith(lanCode)) {
                    Language lan = new Language(rs.getLong(1));
                    lan.setCode(rs.getString(2));
                    return lan;
                }
            }

        } catch (Exception e) {
            // Every exception from the scan lands here, including the deliberate one for "no
            // match". The first statement and result set are closed before the variables are
            // reused, so the finally block only has the fallback's resources left to close.
            try {
                DbUtils.close(rs, stmt);
                // No matching language found: fall back to the language with the lowest id
                stmt = conn.prepareStatement("select language_id, code from languages where language_id = (select min(language_id) from languages)");
                rs = stmt.executeQuery();

                if (rs.next()) { // If there is at least one corresponding language
                    Language lan = new Language(rs.getLong(1));
                    lan.setCode(rs.getString(2));
                    return lan; //The lowest valued should be returned
                } else {
                    // An empty languages table gives no row here.
                    throw new ExhaustedResultSetException("No data found !");
                }
            } catch (Exception ex) { // No languages in the table, Exception e is overruled
                // Any failure in the fallback is replaced by the same "No languages defined!"
                // exception, and the original cause is dropped.
                throw new ServerArchipelException("No languages defined!", "");
            }
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public Language getLanguage(String code) throws ServerArchipelException {
        // Only the ID is taken from the database; the code and every other field keep their
        // default values.
        Language lang = new Language();
        lang.fillDefaultValues();

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = Transaction.getConnection();
            String sqlStatement = null;
            // With a null code the lowest ID is used. On an empty table min() still returns one
            // row holding NULL, which getLong reads as 0, so the ID becomes 0.
            if (code == null) {
                // return the language with the lowest language id
                sqlStatement = "select min(language_id) from languages";
            } else {
                // return the language with the given code
                sqlStatement = "select language_id from languages where code=?";
            }
            stmt = conn.prepareStatement(sqlStatement);
            if (code != null) {
                stmt.setString(1, code);
            }
            rs = stmt.executeQuery();
            if (rs.next()) {
                lang.setID(rs.getLong(1));
                return lang;
            } else {
                // An unknown code returns no row. If the handler returns, the language keeps its
                // default ID.
                throw new ExhaustedResultSetException("No language found !");
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, " ");
            return lang;
        } finally {
            // Close failures are handled in the same way, so they do not replace the returned
            // language.
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e, " ");
            }
        }
    }

    @Override
    public Plant getPlant(String code) throws ServerArchipelException {
        // Returns a default-filled Plant that carries the requested code, plus its ID when a plant
        // with that code exists.
        Plant plant = new Plant();
        plant.fillDefaultValues();
        plant.setCode(code);

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = Transaction.getConnection();
            String sqlStatement = null;
            sqlStatement = "select PLANT_ID from PLANT where CODE=?";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setString(1, code);

            rs = stmt.executeQuery();
            if (rs.next()) {
                plant.setID(rs.getLong(1));
                return plant;
            } else {
                throw new ExhaustedResultSetException("No plant " + code + " found !");
            }
        } catch (Exception e) {
            // When the handler rethrows an ExhaustedResultSetException, the inner catch swallows
            // it and still returns the plant. A missing plant therefore never escapes as that
            // exception type.
            try {
                ExceptionHandlerServer.handle(e, " ");
                return plant;
            } catch (ExhaustedResultSetException e1) {
                return plant;
            }
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e, " ");
            }
        }
    }

    // Returns the address with the lowest id
    @Override
    public Address getFirstAddress() throws ServerArchipelException {
        // The address starts with ID 0 and default values; only the ID is replaced from the
        // database.
        Address firstAddress = new Address(0);
        firstAddress.fillDefaultValues();

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement("select min(address_id) from address");
            rs = stmt.executeQuery();

            // min() always yields one row. On an empty table that row holds NULL, which getLong
            // reads as 0, so the ID stays 0.
            if (rs.next()) {
                firstAddress.setID(rs.getLong(1));
                return firstAddress;
            } else {
                throw new ExhaustedResultSetException("No address found !");
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, " ");
            return firstAddress;
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e, " ");
            }
        }
    }

    /*
     * Returns the country with the lowest id
     */
    @Override
    public Country getFirstCountry() throws ServerArchipelException {
        // Works like getFirstAddress: an empty country table leaves the ID at 0, because min()
        // returns NULL and getLong reads it as 0.
        Country firstCountry = new Country(0);
        firstCountry.fillDefaultValues();

        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement("select min(country_id) from country");
            rs = stmt.executeQuery();

            if (rs.next()) {
                firstCountry.setID(rs.getLong(1));
                return firstCountry;
            } else {
                throw new ExhaustedResultSetException("No country found !");
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, " ");
            return firstCountry;
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e, " ");
            }
        }
    }

    /**
     * Sets every plant whose code is not among the licensed plants to inactive, stamping it with
     * the current system user and time. Plants that are already inactive get their user and
     * timestamp overwritten too.
     */
    @Override
    public void setInactivePlants(LicInfo licInfo) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;

        List<PlantInfo> plants = licInfo.getPlants();
        // An empty plant list returns early; without this the IN list would be empty and the SQL
        // would not parse.
        if (plants.isEmpty())
            return;
        StringBuilder strCodes = new StringBuilder();

        // Builds one "?" and then ",?" for each further plant. Three plants give "?,?,?".
        ABSStringUtils.concatenateStringsToStringBuilder(strCodes, "?");
        for (int i = 1; i < plants.size(); i++) {
            ABSStringUtils.concatenateStringsToStringBuilder(strCodes, ",?");
        }

        try {
            conn = Transaction.getConnection();
            String sqlStatement =
                "update PLANT\n" +
                "   set ACTIVE = 'N', SYSTEMUSER_ID = ?, TIMESTAMP = ?\n" +
                " where CODE not in (" + strCodes.toString() + ")";

            stmt = conn.prepareStatement(sqlStatement);

            // Placeholders 1 and 2 are the user and the timestamp, so plant codes bind from index
            // 3. With three plants they take indexes 3, 4 and 5.
            stmt.setObject(1, getSysUserID());
            stmt.setObject(2, (new Timestamp(System.currentTimeMillis())));
            int index = 3;
            for (PlantInfo plant : plants) {
                stmt.setString(index++, plant.getCode());
            }
            stmt.executeUpdate();
        } catch (Exception e) {
            //Exception setInactivePlants
            ExceptionHandlerServer.handle(e, " ");
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception e) {
                //Exception setInactivePlants
                ExceptionHandlerServer.handle(e, " ");
            }
        }

    }

    /**
     * Leaves out the user ABSADM, then takes the smallest user ID and the smallest user group ID
     * as two separate aggregates, so the group is not necessarily the first user's group. The
     * profile starts with ID -1. When no other user exists, both minimums are NULL and are read as
     * 0.
     */
    @Override
    public SysUserProfile getFirstSysUserID() throws ServerArchipelException {
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        SysUserProfile sysUserProfile = new SysUserProfile(-1);

        try {
            conn = Transaction.getConnection();
            stmt = conn.createStatement();

            rs = stmt.executeQuery("select min(systemuser_id), min(usergroup_id) from systemuser where username != 'ABSADM' ");
            if (rs.next()) {
                sysUserProfile.setID(rs.getLong(1));
                sysUserProfile.setUserGroup(new UserGroup(rs.getLong(2)));
                return sysUserProfile;
            } else {
                throw new ExhaustedResultSetException("No sysuser found !");
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, " ");
            return sysUserProfile;
        } finally {
            try {
                DbUtils.close(rs, stmt);
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e, " ");
            }
        }
    }

    /**
     * Compares the session's NLS_TERRITORY with the value stored in DATABASESETTINGS. When none is
     * stored yet, the session value is written to every DATABASESETTINGS row and treated as the
     * stored value, so the first run never warns. Every failure goes to handleWithLogOnly, and the
     * method declares no exceptions.
     */
    @Override
    public void checkDatabaseSettingsNlsTerritory() {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String nlsTerritory = null;
        String nlsTerritoryDS = null;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(
                    "select (select VALUE from NLS_SESSION_PARAMETERS where PARAMETER = 'NLS_TERRITORY'), " +
                            " (select NLS_TERRITORY from DATABASESETTINGS), sys_context('USERENV', 'SID') from dual");

            rs = stmt.executeQuery();

            // Only the first row is used. Column 3, the session ID, is selected but not read.
            if (rs.next()) {
                nlsTerritory = rs.getString(1);
                nlsTerritoryDS =  rs.getString(2);
            }
            // A null or empty stored value counts as "not stored yet".
            if (nlsTerritoryDS == null || "".equals(nlsTerritoryDS)) { // No NLS_TERRITORY stored yet
                // The select's resources are closed before stmt is reused for the update, so the
                // finally block closes only the update statement.
                DbUtils.close(rs,stmt);
                // The UPDATE has no WHERE clause, so every DATABASESETTINGS row receives the
                // session territory.
                stmt = conn.prepareStatement(" UPDATE DATABASESETTINGS SET NLS_TERRITORY = ? ");
                stmt.setString(1,nlsTerritory);
                stmt.executeUpdate();
                nlsTerritoryDS = nlsTerritory;
            }

            // A warning is raised when the values differ; for example, session AMERICA against
            // stored GERMANY goes both to serverMgr and to the log.
            if (!nlsTerritory.equals(nlsTerritoryDS)) {
                String str = "WARNING! Incompatible Databasesetting.NLS_TERRITORY value = " + nlsTerritoryDS + ". Session is using NLS_TERRITORY = " + nlsTerritory;
                serverMgr.addMessage(str);
                ExceptionHandlerServer.addToLogOnly(str, 1);
            }

        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,"Error checking DatabaseSettings!");
            return;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }      

    /*
     * Returns the session NLS_TERRITORY and the one stored in DATABASESETTINGS
     */
    @Override
    public ArrayList<String> getNLSTerritory() {
        // Returns the session territory and then the stored territory, either of which may be
        // null. The list is empty when there is no row or when an error is handled.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        ArrayList<String> nlsTerritories = new ArrayList<>();
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(
                    "select (select VALUE from NLS_SESSION_PARAMETERS where PARAMETER = 'NLS_TERRITORY'), " +
                            " (select NLS_TERRITORY from DATABASESETTINGS) from dual");

            rs = stmt.executeQuery();

            if (rs.next()) {
                nlsTerritories.add(rs.getString(1));
                nlsTerritories.add(rs.getString(2));
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex," ");
            return nlsTerritories;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return nlsTerritories;
    }

    @Override
    public String getMessageAtLogin() throws ServerArchipelException, SQLException {
        // Returns MESSAGEATLOGIN of the first DATABASESETTINGS row. It is null when there is no
        // row or when the column is NULL. SQL errors are not caught and go to the caller.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String s = null;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(" SELECT messageatlogin FROM DATABASESETTINGS ");
            rs = stmt.executeQuery();
            if (rs.next()) {
                s = rs.getString(1);
            }
            return s;
        } finally {
            // The statement is closed before its result set; both closes run in the finally block.
            DbUtils.close(stmt);
            DbUtils.close(rs);
        }
    }

    @Override
    public Workstation getExistingWorkstation(String description) throws ServerArchipelException {
        // Returns the workstation with the given description that was used most recently, with
        // only its ID set. Rows are ordered by DATELASTUSED descending and the first is taken.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Workstation workstation = null;
        try {
            conn = Transaction.getConnection();
            String sqlStatement =
                " SELECT w.workstation_id FROM workstation w WHERE w.description = ? ORDER BY w.datelastused DESC ";

            stmt = conn.prepareStatement(sqlStatement);
            stmt.setString(1, description);
            rs = stmt.executeQuery();
            if (rs.next())
                workstation = new Workstation(rs.getLong(1));
        }
        catch (Exception ex) {
            // After an error the result is reset to null, even if a row had already been read.
            workstation = null;
            ExceptionHandlerServer.handle(ex,"");
        }
        finally {
            try {
                DbUtils.close(stmt);
                DbUtils.close(rs);
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, "");
            }
        }
        return workstation;
    }

    @Override
    public ArrayList<DTOBusinessUnit> getAllBusinessUnitsForLogin(List<Long> plantIDsInLicense) throws ServerArchipelException {
        // Returns the business units of any of the given plant IDs, ordered by description. After
        // a handled error it returns null, not an empty list.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOBusinessUnit> data = null;

        try{
            conn = Transaction.getConnection();
            String sql = "";

            sql = "select BU.BUSINESSUNIT_ID,\n" + "       BU.CODE,\n" +
                  "       BU.DESCRIPTION,\n" + "       BU.PLANT_ID,\n" +
                  "       BU.STATUSBARCOLOR\n" + "  from BUSINESSUNIT BU\n" +
                  " where BU.PLANT_ID in ";

            // Starts with "(", so length 1 means nothing has been added yet, and no comma goes
            // before the first "?". Three IDs give "(?, ?, ?)". At least one ID is needed, because
            // an empty list leaves the IN list as "()".
            StringBuilder bindVariables = new StringBuilder("(");
            for (int bindVariable = 0; bindVariable < plantIDsInLicense.size(); bindVariable++) {
                if (bindVariables.length() > 1) bindVariables.append(", ");
                bindVariables.append("?");
            }
            bindVariables.append(")\n");
            sql += bindVariables.toString();
            sql += " order by BU.DESCRIPTION";

            stmt = conn.prepareStatement(sql);
            int index = 1;

            // Each Long is unboxed for setLong, so a null element throws NullPointerException,
            // which the catch handles.
            for (Long plantIDInLicense: plantIDsInLicense) {
                stmt.setLong(index++, plantIDInLicense);
            }

            rs = stmt.executeQuery();

            DTOBusinessUnit bu = null;
            data = new ArrayList<>();
            while (rs.next()) {
                int idx = 1;
                // Constructor arguments are read in SELECT order: ID, code, description, plant ID,
                // status bar colour.
                bu = new DTOBusinessUnit(rs.getLong(idx++), rs.getString(idx++), rs.getString(idx++), rs.getLong(idx++),
                        rs.getString(idx++));
                data.add(bu);
            }

        } catch (Exception ex) {
             data = null;
             ExceptionHandlerServer.handle(ex,"");
        } finally {
            try{
                DbUtils.close(stmt);
                DbUtils.close(rs);
            }catch (Exception ex) {
                ExceptionHandlerServer.handle(ex,"");
            }

        }
        return data;
    }

    @Override
    public ArrayList<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException {
        // Returns every workstation as ID, code and description, ordered by code. After a handled
        // error the list still comes back, holding the rows read so far.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOCode> data = new ArrayList<>();
        try{
            conn = Transaction.getConnection();
            String sqlStatement =
                "SELECT ws.workstation_id, ws.code, ws.description FROM workstation ws ORDER BY ws.code";

            stmt = conn.prepareStatement(sqlStatement);
            rs = stmt.executeQuery();

            DTOCode ws = null;
            data = new ArrayList<>();
            while (rs.next()) {
                int idx = 1;
                ws = new DTOCode(rs.getLong(idx++), rs.getString(idx++), rs.getString(idx++));
                data.add(ws);
            }
        } catch (Exception ex) {
             ExceptionHandlerServer.handle(ex,"");
        } finally {
            try{
                DbUtils.close(rs, stmt);
            }catch (Exception ex) {
                ExceptionHandlerServer.handle(ex,"");
            }
        }
        return data;
    }

    @Override
    public void updateDatabaseEnvironmentSetting(String environment) {
        // There is no WHERE clause, so every DATABASESETTINGS row gets the environment name.
        // Errors only go to handleWithLogOnly, and the caller gets no signal that the update
        // failed.
        Connection conn = null;
        PreparedStatement stmt = null;
        try{
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(" UPDATE DATABASESETTINGS  SET ENVIRONMENTNAME = ? ");
            int idx = 1;
            stmt.setString(idx++,environment);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,"Error updating DatabaseSettings!");
            return;
        } finally {
            try{
                DbUtils.close(stmt);
            }catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex," ");
            }
        }
    }

    @Override
    public void testDatabaseConnection() throws SQLException {
        // Runs a cheap read of DATABASESETTINGS only to show that the connection works. The value
        // is thrown away, and any SQLException reaches the caller as the failure signal.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try{
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(" SELECT CODE FROM DATABASESETTINGS ");
            rs = stmt.executeQuery();
            if (rs.next()) {
                rs.getString(1); // do nothing
            }
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public void updateDatabaseLoggingSettings(DatabaseSettingsLoggingInfo dsli) {
        // Writes the four logging flags as 'Y' or 'N' to every DATABASESETTINGS row.
        // retrieveDatabaseLoggingSettings reads them back, case-insensitively.
        Connection conn = null;
        PreparedStatement stmt = null;
        try{
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(" UPDATE DATABASESETTINGS "+
                                            " SET LOGDBSESSIONAPPSERV = ?, LOGDBSESSIONREPSERV = ?, "+
                                            "     LOGSTACKTRACEAPPSERV = ?, LOGSTACKTRACEREPSERV = ? ");
            int idx = 1;
            stmt.setString(idx++,dsli.isLogDBSessionAppServer() ? "Y" : "N");
            stmt.setString(idx++,dsli.isLogDBSessionRepServer() ? "Y" : "N");
            stmt.setString(idx++,dsli.isLogStackTraceAppServer() ? "Y" : "N");
            stmt.setString(idx++,dsli.isLogStackTraceRepServer() ? "Y" : "N");
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex,"Error updating Database(Logging)Settings!");
            return;
        } finally {
            try{
                DbUtils.close(stmt);
            }catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex," ");
            }
        }

    }

    @Override
    public void fillTimezoneInPlantTable(String timezone) throws ServerArchipelException {

        //Database local variables
        Connection conn = null;
        // Fills in the timezone only for plants that have none. nvl turns NULL into a single
        // space, so the condition matches both NULL and ' ' and leaves existing timezones
        // untouched.
        PreparedStatement stmt = null;

        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement("update plant set timezone = ? where nvl(timezone, ' ') = ' '");
            stmt.setString(1, timezone);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return;
        } finally {
            DbUtils.close(stmt);
        }
    }

    // marks dialogs not in license as Inactive
    @Override
    public void updateWithInactiveDialogsThatDoNotHaveLicense(boolean isDeliveryNote,
                                                              StringBuilder strCodes) throws ServerArchipelException, SQLException {
        // Sets every dialog whose code is not in strCodes to inactive. strCodes is inserted into
        // the SQL text as given and no values are bound for it, so the caller must supply a
        // complete, comma-separated list of SQL literals. Only the user and the timestamp are
        // bound.
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = Transaction.getConnection();
            String sqlStatement =
                "update Dialogs set Active='N', systemuser_id=?, timestamp=? " + 
                "where CODE not in (" + strCodes.toString() + ")";

            // When isDeliveryNote is false, the statement is written through handleWithLogOnly,
            // wrapped in an exception, before it runs, so the delivery-note deactivation leaves a
            // trace in the log.
            if (!isDeliveryNote) {
                ExceptionHandlerServer.handleWithLogOnly(new Exception("AppServer.setInactiveDialogs()" + " DeliveryNote is turned to INACTIVE " + 
                                                          "sqlStatement=" + sqlStatement), "sqlStatement=" + sqlStatement);
            }

            stmt = conn.prepareStatement(sqlStatement);

            // The user ID is boxed and bound with setObject, like the timestamp after it.
            stmt.setObject(1, Long.valueOf(getSysUserID()));
            stmt.setObject(2, (new Timestamp(System.currentTimeMillis())));
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, " ");
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void deleteFromFlagOptions() throws SQLException {
        // Deletes the flag options of every dialog that is marked inactive when the call runs. It
        // reflects the result of updateWithInactiveDialogsThatDoNotHaveLicense only if that method
        // ran first. SQLExceptions go to the caller.
        Connection conn = null;
        PreparedStatement stmt = null;

        try {
            conn = Transaction.getConnection();
            stmt =
             conn.prepareStatement("delete from flagoptions where dialog_id in (select Dialog_id from Dialogs where Active='N')");
            stmt.executeUpdate();
        } finally {
            if (stmt != null)
                stmt.close();
        }
    }
    
    @Override
    public DatabaseSettings getDatabaseSettings() throws ServerArchipelException{
        // Reads the DATABASESETTINGS row with every current column. If that select fails with
        // error code 904, which the comments here treat as a missing column during an upgrade, the
        // code retries with the older column set. It then fetches each newer column with its own
        // query, leaving the field null when the column is absent.
        DatabaseSettings databaseSettings = new DatabaseSettings();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String str = null;
        try {
            conn = Transaction.getConnection();
            int i;
            try {
                stmt = conn.prepareStatement("select code, lancode, menubaselanguage, referenceyear, referenceweek, " + 
                                             "       abshomepage, overalluniquegarmentid, locale, timezone, PRINTLABELSDIRECTLY, " +
                                             "      environmentname, tablespacename, datatblspacename, nls_territory, environmentstage " +
                                             "\tfrom databasesettings ");
                rs = stmt.executeQuery();
                // Only the first row is read.
                if (rs.next()) {
                    i = 1;
                    databaseSettings.setDatabaseSettingsCode(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsServerLanCode(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsMenuLanCode(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsReferenceYear(rs.getInt(i++));
                    databaseSettings.setDatabaseSettingsReferenceWeek(rs.getInt(i++));
                    databaseSettings.setDatabaseSettingsABSHomePage(rs.getString(i++));
                    str = rs.getString(i++);
                    // NULL gives false, and any value other than 'Y' also gives false.
                    if (rs.wasNull()) { // Table in upgrade (nullable)
                        databaseSettings.setDatabaseSettingsOverAllUniqueGarmentID(false);
                    } else {
                        databaseSettings.setDatabaseSettingsOverAllUniqueGarmentID("Y".equals(str));
                    }
                    databaseSettings.setDatabaseSettingsLocale(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsTimeZone(rs.getString(i++));
                    str = rs.getString(i++);
                    if (rs.wasNull()) { // Table in upgrade (nullable)
                        databaseSettings.setDatabaseSettingsPrintLabelsDirectly(false);
                    } else {
                        databaseSettings.setDatabaseSettingsPrintLabelsDirectly("Y".equals(str));
                    }
                    databaseSettings.setDatabaseSettingsEnvironmentName(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsTablespaceName(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsDataTblspaceName(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsNlsTerritory(rs.getString(i++));
                    databaseSettings.setDatabaseSettingsEnvironmentStage(rs.getString(i++));
                } else {
                    // No row at all is reported as an ExhaustedResultSetException.
                    throw new ExhaustedResultSetException("No databasesettings found!");
                }

            } catch (SQLException sqle) {
                // Need of backwards compatibility: remaining fields not set yet
                if (sqle.getErrorCode() == 904) {
                    // Only code 904 leads to the retry. Other error codes fall through with no
                    // action, and the settings object is returned as filled so far.
                    DbUtils.close(stmt);DbUtils.close(rs);
                    // Selects only the ten columns that older schemas have; the five newer ones
                    // are read one at a time below.
                    stmt = conn.prepareStatement("select code, lancode, menubaselanguage, referenceyear, referenceweek, "+ 
                                                 "       abshomepage, overalluniquegarmentid, locale, timezone, PRINTLABELSDIRECTLY"+
                                                 " from databasesettings ");
                    rs = stmt.executeQuery();
                    if (rs.next()) {
                        i = 1;
                        databaseSettings.setDatabaseSettingsCode(rs.getString(i++));
                        databaseSettings.setDatabaseSettingsServerLanCode(rs.getString(i++));
                        databaseSettings.setDatabaseSettingsMenuLanCode(rs.getString(i++));
                        databaseSettings.setDatabaseSettingsReferenceYear(rs.getInt(i++));
                        databaseSettings.setDatabaseSettingsReferenceWeek(rs.getInt(i++));
                        databaseSettings.setDatabaseSettingsABSHomePage(rs.getString(i++));
                        str = rs.getString(i++);
                        if (rs.wasNull()) { // Table in upgrade (nullable)
                            databaseSettings.setDatabaseSettingsOverAllUniqueGarmentID(false);
                        } else {
                            databaseSettings.setDatabaseSettingsOverAllUniqueGarmentID("Y".equals(str));
                        }
                        databaseSettings.setDatabaseSettingsLocale(rs.getString(i++));
                        databaseSettings.setDatabaseSettingsTimeZone(rs.getString(i++));
                        str = rs.getString(i++);
                        if (rs.wasNull()) { // Table in upgrade (nullable)
                            databaseSettings.setDatabaseSettingsPrintLabelsDirectly(false);
                        } else {
                            databaseSettings.setDatabaseSettingsPrintLabelsDirectly("Y".equals(str));
                        }

                        // Sets the environment name, if present
                        try { // Needed for database upgrade
                            // Each newer column is read separately, so one missing column does not
                            // hide the others. If its query fails, the field is set to null.
                            DbUtils.close(stmt);
                            stmt = conn.prepareStatement("select environmentname from databasesettings ");
                            rs = stmt.executeQuery();
                            // The return value of next() is not checked. With no row, getString
                            // throws, and the catch sets the field to null.
                            rs.next();
                            databaseSettings.setDatabaseSettingsEnvironmentName(rs.getString(1));
                        } catch (SQLException sqlex) {
                            if (sqle.getErrorCode() == 904) {
                                databaseSettings.setDatabaseSettingsEnvironmentName(null);
                            }
                        }
                        
                        // Sets the tablespace from DatabaseSettings table, if present
                        try { // Needed for database upgrade
                            DbUtils.close(stmt);
                            stmt = conn.prepareStatement("select tablespacename from databasesettings ");
                            rs = stmt.executeQuery();
                            rs.next();
                            databaseSettings.setDatabaseSettingsTablespaceName(rs.getString(1));
                        } catch (SQLException sqlex) {
                            if (sqle.getErrorCode() == 904) {
                                databaseSettings.setDatabaseSettingsTablespaceName(null);
                            }
                        }
                        
                        // Sets the datatblspace from databasesettings table, if present
                        try { // Needed for database upgrade
                            DbUtils.close(stmt);
                            stmt = conn.prepareStatement("select datatblspacename from databasesettings ");
                            rs = stmt.executeQuery();
                            rs.next();
                            databaseSettings.setDatabaseSettingsDataTblspaceName(rs.getString(1));
                        } catch (SQLException sqlex) {
                            if (sqle.getErrorCode() == 904) {
                                databaseSettings.setDatabaseSettingsDataTblspaceName(null);
                            }
                        }
                        
                        // Sets the nls_territory from databasesettings table, if present
                        try { // Needed for database upgrade
                            DbUtils.close(stmt);
                            stmt = conn.prepareStatement("select nls_territory from databasesettings ");
                            rs = stmt.executeQuery();
                            rs.next();
                            databaseSettings.setDatabaseSettingsNlsTerritory(rs.getString(1));
                        } catch (SQLException sqlex) {
                            if (sqle.getErrorCode() == 904) { // Missing column during upgrade, add it below
                                databaseSettings.setDatabaseSettingsNlsTerritory(null);
                            }
                            // When the nls_territory read fails, the column is added with ALTER
                            // TABLE so later reads find it. A failed ALTER, for example when the
                            // column already exists, is only logged.
                            try { 
                                stmt.close();
                                // In Oracle, a DDL statement such as ALTER TABLE also commits the
                                // open transaction on this connection.
                                stmt = conn.prepareStatement("ALTER TABLE DATABASESETTINGS ADD (NLS_TERRITORY VARCHAR2(160) NULL)");
                                stmt.execute();
                            } catch (Exception ex) {
                                ExceptionHandlerServer.handleWithLogOnly(ex, "Error creating DatabaseSettings.nls_territory!");
                            }
                        }
                    } else {
                        throw new ExhaustedResultSetException("No databasesettings found!");
                    }
                } 
            }

        } catch (SQLException | ServerArchipelException ex) {
            // After a handled error the settings are returned as filled so far.
            ExceptionHandlerServer.handle(ex, " ");
            return databaseSettings;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return databaseSettings;
    }

    @Override
    public DatabaseSettingsLoggingInfo retrieveDatabaseLoggingSettings() throws SQLException {
        // Reads the four logging flags case-insensitively; NULL or any value other than 'y'/'Y'
        // gives false.
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        DatabaseSettingsLoggingInfo dsli = new DatabaseSettingsLoggingInfo();
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(" SELECT LOGDBSESSIONAPPSERV, LOGDBSESSIONREPSERV, LOGSTACKTRACEAPPSERV, LOGSTACKTRACEREPSERV "+
                                         " FROM DATABASESETTINGS ");
            rs = stmt.executeQuery();
            if (rs.next()) {
                int idx = 1;
                dsli.setLogDBSessionAppServer("Y".equalsIgnoreCase(rs.getString(idx++)));
                dsli.setLogDBSessionRepServer("Y".equalsIgnoreCase(rs.getString(idx++)));
                dsli.setLogStackTraceAppServer("Y".equalsIgnoreCase(rs.getString(idx++)));
                dsli.setLogStackTraceRepServer("Y".equalsIgnoreCase(rs.getString(idx++)));
            }
        } catch (Exception ex) { // Missing columns are added automatically
            // On code 904 the four columns are added with NOT NULL, 'Y'/'N' check constraints and
            // defaults of Y, Y, N and N, so later reads succeed. This call still returns the
            // object unchanged.
            if (ex instanceof SQLException && ((SQLException)ex).getErrorCode() == 904) {
                try {
                    stmt.close();
                    stmt = conn.prepareStatement("ALTER TABLE DATABASESETTINGS ADD (LOGDBSESSIONAPPSERV  VARCHAR2(1) DEFAULT 'Y' NOT NULL\n" +
                                                "                                   CONSTRAINT YN_ValidationNew188 CHECK (LOGDBSESSIONAPPSERV IN ('Y', 'N')),\n" +
                                                "LOGDBSESSIONREPSERV  VARCHAR2(1) DEFAULT 'Y' NOT NULL\n" +
                                                "                                   CONSTRAINT YN_ValidationNew189 CHECK (LOGDBSESSIONREPSERV IN ('Y', 'N')),\n" +
                                                "LOGSTACKTRACEAPPSERV VARCHAR2(1) DEFAULT 'N' NOT NULL\n" +
                                                "                                   CONSTRAINT YN_ValidationNew190 CHECK (LOGSTACKTRACEAPPSERV IN ('Y', 'N')),\n" +
                                                "LOGSTACKTRACEREPSERV VARCHAR2(1) DEFAULT 'N' NOT NULL\n" +
                                                "                                   CONSTRAINT YN_ValidationNew191 CHECK (LOGSTACKTRACEREPSERV IN ('Y', 'N')))");
                    stmt.execute();
                } catch (Exception ex1) {
                    ExceptionHandlerServer.handleWithLogOnly(ex1,"Error reading Database(Logging)Settings!");
                }
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex,"Error reading Database(Logging)Settings!");
            }
            // After any error the object comes back as constructed, with no flags read from the
            // table.
            return dsli; // OK, will not influence logging.
        } finally {
            DbUtils.close(rs, stmt);
        }
        return dsli;
    }

    /**
     * Returns the number of rows present in table tableName that satisfy
     * the restriction defined by equality of fieldName with value.
     * @param tableName
     * @param fieldName
     * @param value
     * @return
     * @throws ServerArchipelException
     */
    @Override
    public long getNumberOfLines(String tableName, String fieldName, Object value) throws ServerArchipelException {
        // tableName and fieldName are inserted into the SQL as text, and only value is bound. With
        // a null value, fieldName is ignored and every row is counted. For example, ("PLANT",
        // "ACTIVE", "Y") gives "select count(1) from PLANT where ACTIVE = ?".
        long id = 0;
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            con = Transaction.getConnection();
            String sqlStatement = "select count(1) from " + tableName;
            if (value != null){
                sqlStatement = sqlStatement + " where " + fieldName + " = ?";
            }

            stmt = con.prepareStatement(sqlStatement);
            if (value != null) {
                // Accepts String, Long, Integer, Timestamp and Date. Any other type throws
                // IllegalArgumentException, which the catch below handles, so the method then
                // returns 0.
                if (value instanceof String){
                    stmt.setString(1, (String) value);
                } else if (value instanceof Long) {
                    stmt.setLong(1, ((Long) value).longValue());
                } else if (value instanceof Integer) {
                    stmt.setInt(1, (Integer) value);
                } else if (value instanceof java.sql.Timestamp){
                    stmt.setTimestamp(1, (java.sql.Timestamp) value);
                } else if (value instanceof java.sql.Date){
                    stmt.setDate(1, (java.sql.Date) value);
                } else{
                    throw new IllegalArgumentException("Wrong argument type: value ");
                }
            }
            rs = stmt.executeQuery();
            // count() always yields one row, so the else branch is reached only if the driver
            // returns none.
            if (rs.next()) {
                id = rs.getLong(1);
            } else {
                throw new ExhaustedResultSetException("No data found !");
            }
        } catch (Exception sqle) {
            ExceptionHandlerServer.handle(sqle);
            return id;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return id;
    }

    @Override
    public long getIDByCode(String tableName, String idFieldName, int pairs, String[] fieldNames,
                            Object[] values, Object[] operators) throws ServerArchipelException {
        // Builds one condition per pair from fieldNames, numeric operator codes and values, joins
        // them with "and", and returns column 1 of the first row. For example, fields {CODE,
        // DESCRIPTION} with operators {1, 12} give "select X from T where CODE = ? and
        // UPPER(DESCRIPTION) LIKE ?".
        long id = 0;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String strSQL = "select " + idFieldName + " from " + tableName + " where ";
            String operator;
            for (int i = 0; i < pairs; i++) {
                if (fieldNames[i] == null)
                    throw new IllegalArgumentException("Wrong argument type: fieldNames[" +
                                                       i +
                                                       "] contains an illegal null while calling getIDByCode().");

                operator = "";
                // Each operators[i] must be an Integer; anything else throws ClassCastException,
                // which is not caught here.
                int op = ((Integer)operators[i]).intValue();
                // Codes 7, 8, 11, 12 and 16 all map to LIKE. Codes not listed, such as 9, 10 and
                // 15, reach the default and throw IllegalArgumentException.
                switch (op) {
                case 1:
                    operator = "=";
                    break;
                case 2:
                    operator = "<>";
                    break;
                case 3:
                    operator = ">";
                    break;
                case 4:
                    operator = ">=";
                    break;
                case 5:
                    operator = "<=";
                    break;
                case 6:
                    operator = "<";
                    break;
                case 7:
                    operator = "LIKE";
                    break;
                case 8:
                    operator = "LIKE";
                    break;
                case 11:
                    operator = "LIKE";
                    break;
                case 12:
                    operator = "LIKE";
                    break;
                case 13:
                    operator = "IS NULL";
                    break;
                case 14:
                    operator = "IS NOT NULL";
                    break;
                case 16:
                    operator = "LIKE";
                    break;
                default:
                    throw new IllegalArgumentException("Wrong relational operator " +
                                                       ((Integer)operators[i]).intValue());
                }
                // Codes 11 and 12 upper-case only the column. The value is bound unchanged, so the
                // caller supplies it in the case it wants compared.
                if (op == 12 || op == 11) {
                    strSQL += "UPPER(" + fieldNames[i] + ") " + operator + " ?";
                } else if (op == 14 || op == 13){
                    strSQL += fieldNames[i] + " " + operator;
                } else {
                    strSQL += fieldNames[i] + " " + operator + " ?";
                }
                // "and" goes between conditions, never after the last one.
                if (i != pairs - 1) {
                    strSQL += " and ";
                }
            }
            stmt = con.prepareStatement(strSQL);
            setStmtParametersForGetObjectByCode(pairs, values, stmt);
            rs = stmt.executeQuery();
            if (rs.next()) {
                id = rs.getLong(1);
            } else {
                throw new ExhaustedResultSetException("No data found !");
            }
        } catch (SQLException sqle) {
            // Only SQLException is handled, and it leaves the ID at 0. IllegalArgumentException
            // from bad arguments goes to the caller.
            ExceptionHandlerServer.handle(sqle);
            return id;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return id;
    }

    @Override
    public long getFirstID(String tableName, String idFieldName, String fieldName, Object value) throws ServerArchipelException {
        // Works like getNumberOfLines but returns the ID column of the first row. With a null
        // value, fieldName is ignored. There is no ORDER BY, so when several rows match, the
        // database decides which comes first.
        long id = 0;

        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement = "select " + idFieldName + " from " + tableName;
            if (value != null){
                sqlStatement = sqlStatement + " where " + fieldName + " = ?";
            }
            stmt = con.prepareStatement(sqlStatement);
            if (value != null) {
                if (value instanceof String){
                    stmt.setString(1, (String) value);
                } else if (value instanceof Long) {
                    stmt.setLong(1, ((Long) value).longValue());
                } else if (value instanceof Integer) {
                    stmt.setInt(1, (Integer) value);
                } else if (value instanceof java.sql.Timestamp){
                    stmt.setTimestamp(1, (java.sql.Timestamp) value);
                } else if (value instanceof java.sql.Date){
                    stmt.setDate(1, (java.sql.Date) value);
                } else{
                    throw new IllegalArgumentException("Wrong argument type: value ");
                }
            }
            rs = stmt.executeQuery();
            if (rs.next()){
                id = rs.getLong(1);
            } else {
                throw new ExhaustedResultSetException("No data found !");
            }
        } catch (Exception sqle) {
            // Any exception, including an unsupported value type or no matching row, is handled
            // here, and 0 is returned if the handler returns.
            ExceptionHandlerServer.handle(sqle);
            return id;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return id;
    }

    @Override
    public int updateColumns(String tableName, String idFieldName, long id, HashMap<String,Object> updatableFieldsHM) throws ServerArchipelException {
        // An empty map returns 0 without touching the row, so no user or timestamp is written
        // either.
        if (updatableFieldsHM.isEmpty()) return 0;
        // Separates the SET items and is also what the trimming step below searches for.
        String COMMA = " , ";
        int rows = 0;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            StringBuilder strSQL = new StringBuilder();
            ABSStringUtils.concatenateStringsToStringBuilder(strSQL, " update ", tableName, " set ");

            // The keys are converted to upper case so they match the column names in the DB.
            HashMap<String,Object> upperCaseUpdatableFieldsHM = new HashMap<>();
            // Keys are upper-cased. Two keys that differ only in case collapse into one, and which
            // value survives depends on the iteration order of the caller's map.
            for (Map.Entry<String,Object> entry: updatableFieldsHM.entrySet() ) {
                upperCaseUpdatableFieldsHM.put(entry.getKey().toUpperCase(),entry.getValue());
            }

            // SYSTEMUSER_ID and TIMESTAMP are added unless given by the caller
            upperCaseUpdatableFieldsHM.putIfAbsent("SYSTEMUSER_ID", getSession().getSysUserProfile().getID());
            // putIfAbsent keeps values the caller supplied for SYSTEMUSER_ID and TIMESTAMP. A key
            // that maps to null counts as absent for putIfAbsent, so a caller's null TIMESTAMP is
            // replaced by the current time rather than cleared.
            upperCaseUpdatableFieldsHM.putIfAbsent("TIMESTAMP", Timestamp.valueOf(LocalDateTime.now()));
            
            // The key set is iterated twice. The map does not change between the two passes, so
            // both see the same order, and the n-th placeholder receives the n-th non-null value.
            Collection c = upperCaseUpdatableFieldsHM.keySet();
            Iterator<String> itr = c.iterator();
            while(itr.hasNext())
            {
                String colName = itr.next();
                Object colValue = upperCaseUpdatableFieldsHM.get(colName);
                // A null becomes the literal "= NULL", with no placeholder.
                if (colValue == null ) {
                    // Set column to null
                    ABSStringUtils.concatenateStringsToStringBuilder(strSQL, colName, " = NULL ");
                } else {
                    // Set column to new value
                    ABSStringUtils.concatenateStringsToStringBuilder(strSQL, colName, " = ?");
                }
                ABSStringUtils.concatenateStringsToStringBuilder(strSQL, COMMA);
            }        
            // Remove the latest " , " of the query
            String stringSQL = "";
            // Cuts off the trailing " , ". SYSTEMUSER_ID and TIMESTAMP guarantee at least two
            // items, so the separator is always found. For example {code: "X", descr: null} gives
            // "update T set CODE = ? , DESCR = NULL , SYSTEMUSER_ID = ? , TIMESTAMP = ?", in map
            // order, followed by the WHERE clause.
            if (strSQL.lastIndexOf(COMMA)>0){
                stringSQL = strSQL.substring(0, strSQL.lastIndexOf(COMMA));
            }
            stringSQL += " where " + idFieldName + " = ? ";
            
            stmt = con.prepareStatement(stringSQL);
            int j = 1;
            itr = c.iterator();
            while(itr.hasNext())
            {
                String colName = itr.next();
                Object colValue = upperCaseUpdatableFieldsHM.get(colName);
                
                // Nulls were written as literals in the first pass, so they take no index here and
                // j does not advance.
                if (colValue == null ) // NULL columns have no bind variable
                    continue;
                
                if (colValue instanceof String) {
                    stmt.setString(j, (String)colValue);
                } else if (colValue instanceof Long) {
                    stmt.setLong(j, ((Long)colValue).longValue());
                } else if (colValue instanceof Integer) {
                    stmt.setInt(j, ((Integer)colValue).intValue());
                } else if (colValue instanceof Timestamp) {
                    stmt.setTimestamp(j, (java.sql.Timestamp)colValue);
                } else if (colValue instanceof java.sql.Date){
                    stmt.setDate(j, (java.sql.Date)colValue);
                } else if (colValue instanceof Double) {
                    stmt.setDouble(j, ((Double)colValue).doubleValue());
                } else if (colValue instanceof BigInteger) {
                    // A BigInteger is bound as an int through intValue, so only its low 32 bits
                    // are sent.
                    stmt.setInt(j, ((BigInteger)colValue).intValue());
                } else if (colValue instanceof Boolean) {
                    // Booleans are stored as 'Y' or 'N', the same convention the flag columns
                    // elsewhere in this class use.
                    stmt.setString(j, ((Boolean)colValue).booleanValue()?"Y":"N");
                } else {
                    throw new IllegalArgumentException("Wrong argument type: names[" +
                                                       colName + "], values[" +
                                                       colValue + "] while calling getIDbyCode()");
                }
                j++;
            }
            // After the SET values, j is the index of the WHERE placeholder, so the row ID is
            // always bound last.
            stmt.setLong(j, id);
            rows = stmt.executeUpdate();

        } catch (Exception sqle) {
            // Any exception is handled here. If the handler returns, the method reports 0 rows.
            ExceptionHandlerServer.handle(sqle);
        } finally {
            try {
                DbUtils.close(stmt);
            } catch (Exception sqle) {
                ExceptionHandlerServer.handleWithLogOnly(sqle,"Error on HelperMgr.updateColumns(), closing stmt: "+sqle.getMessage());
            }
        }
        return rows;
    }

    @Override
    public long getIDByCode(String tableName, String idFieldName, int pairs, String[] fieldNames,
                            Object[] values, boolean servweb) throws ServerArchipelException {

        // With servweb false, a null value becomes "field IS NULL". With servweb true it becomes
        // the always-true " 1=1 ", which drops that field from the filter. Neither adds a
        // placeholder, which matches the null-skipping in setStmtParametersForGetObjectByCode. For
        // example, fields {CODE, PLANT_ID}, values {"A", null} and servweb true give "where CODE =
        // ? and  1=1 ".
        long id = 0;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            StringBuilder strSQL = new StringBuilder();
            ABSStringUtils.concatenateStringsToStringBuilder(strSQL,"select " , idFieldName , " from " , tableName , " where ");
            for (int i = 0; i < pairs; i++) {
                if (fieldNames[i] == null)
                    throw new IllegalArgumentException("Wrong argument type: fieldNames[" +
                                                       i +
                                                       "] contains an illegal null while calling getIDByCode().");

                if (values[i] == null) {
                    if (!servweb)
                        ABSStringUtils.concatenateStringsToStringBuilder(strSQL, fieldNames[i] , " IS NULL ");
                    else
                        ABSStringUtils.concatenateStringsToStringBuilder(strSQL, " 1=1 ");
                } else
                    ABSStringUtils.concatenateStringsToStringBuilder(strSQL, fieldNames[i] , " = ?");

                if (i != pairs - 1) {
                    ABSStringUtils.concatenateStringsToStringBuilder(strSQL, " and ");
                } // end if
            } // end for

            stmt = con.prepareStatement(strSQL.toString());

            setStmtParametersForGetObjectByCode(pairs, values, stmt);

            rs = stmt.executeQuery();

            if (rs.next())
                id = rs.getLong(1);
            else
                throw new ExhaustedResultSetException("No data found !");

        } catch (SQLException sqle) {
            // Only SQLException is handled, and the ID stays 0; other exceptions go to the caller.
            ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return id;


    }

    @Override
    public long getIdByCode(String tableName, String idFieldName, int pairs, String[] fieldNames,
                               Object[] values) throws ServerArchipelException {

        // Same lookup as the servweb variant with servweb false, built by the shared SQL builder.
        // A handled SQLException leaves the ID at 0.
        long id = 0;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            StringBuilder strSQL = createSQLStatementGetObjectByCode(tableName, idFieldName, pairs,
                                                                       fieldNames, values);

            stmt = con.prepareStatement(strSQL.toString());

            setStmtParametersForGetObjectByCode(pairs, values, stmt);

            rs = stmt.executeQuery();

            if (rs.next()){

                id = rs.getLong(1);
            }
            else{
                throw new ExhaustedResultSetException("No data found !");
            }

        } catch (SQLException sqle) {
                 ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return id;
    }

    /**
     * Returns the value of the first column of the row matching the given field values.
     * Throws ExhaustedResultSetException when no row is found.
     */
    @Override
    public Object getObjectByCode(String tableName, String idFieldName, int pairs, String[] fieldNames,
                               Object[] values) throws ServerArchipelException {
        // A null class type makes the value come back as the driver's default Java type for the
        // column.
        return getObjectByCode(tableName, idFieldName, pairs, fieldNames, values, null);
    }

    /**
     * Returns the value of the first column of the row matching the given field values,
     * converted to classType when given. Results are cached when caching is active.
     * Throws ExhaustedResultSetException when no row is found.
     */
    @Override
    public <T> T getObjectByCode(String tableName, String idFieldName, int pairs, String[] fieldNames,
                               Object[] values, Class<T> classType) throws ServerArchipelException {
        //Object corresponding to the query result
        T obj = null;
        // The SQL is built before the cache check because its hash code is part of the cache key.
        StringBuilder strSQL = createSQLStatementGetObjectByCode(tableName, idFieldName, pairs, fieldNames, values);
        // The cache key combines the table, the ID field, the hash of the SQL text and the bound values.
        obj = getCachedInfo(tableName+"#"+idFieldName+"#"+strSQL.hashCode()+"#"+Arrays.toString(values));
        // A cache hit returns without touching the database. getCachedInfo also returns null on a
        // miss or an error, so only non-null values can be served from the cache.
        if (obj != null)
            return obj;

        // Database local variables
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            stmt = con.prepareStatement(strSQL.toString());

            setStmtParametersForGetObjectByCode(pairs, values, stmt);

            // Execute the query and read the first column
            rs = stmt.executeQuery();
            if (rs.next()){
                // Without a class type, getObject gives the driver's default type and the cast to
                // T is unchecked, so a mismatch only surfaces where the caller uses the value.
                // With a class type, the JDBC driver converts to it.
                if (classType == null){
                    obj = (T)rs.getObject(1);
                } else {
                    obj = rs.getObject(1,classType);
                }
            }
            else{
                throw new ExhaustedResultSetException("No data found !");
            }

        }
        catch(SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        }
        finally {
            DbUtils.close(rs, stmt);
        }
        // Only non-null results are passed to the cache. After a handled SQLException obj is still
        // null, and nothing is cached.
        addSearchedInfoToCache(obj);
        return obj;
    }

    /**
     * Adds the value to cache 2 of the current transaction's cache manager, and only while
     * Transaction.isCaching() is true. Any failure is logged and ignored, so caching cannot break
     * the lookup.
     */
    private <T> void addSearchedInfoToCache(T obj) {
        try {
            if (Transaction.isCaching() && obj != null){
              ServerSessionMgr.getCurrentTransaction().getCacheManager().getCache(2).addToCache(obj);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.writeExceptionToLog(ex, "");
        }
    }

    /**
     * Returns null when caching is off, when the key is not cached, or when an error occurs; the
     * cast to T is unchecked. A lookup for a key that is cached returns the stored value directly.
     */
    private <T> T getCachedInfo(String cacheKey) {
        T object = null;
        try {
            if (Transaction.isCaching() && ServerSessionMgr.getCurrentTransaction().getCacheManager().getCache(2).isCached(cacheKey)){
                object = (T) ServerSessionMgr.getCurrentTransaction().getCacheManager().getCache(2).get(cacheKey);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.writeExceptionToLog(ex, "");
        }
        return object;
    }

    /**
     * Walks values[0] to values[pairs - 1] and binds each non-null value to the next placeholder.
     * j is advanced and then undone for nulls, because the SQL builders write IS NULL or 1=1 for
     * them without a placeholder. For example, {"A", null, 5L} gives setString(1, "A") and
     * setLong(2, 5).
     */
    private void setStmtParametersForGetObjectByCode(int pairs, Object[] values, PreparedStatement stmt) throws SQLException {
        Object code = null;
        int j = 0;
        for (int i = 1; i <= pairs; i++) {
                code = values[i - 1];
                j++;
                if (code == null) {
                    j--;
                } else if (code instanceof String) {
                    stmt.setString(j, (String)code);
                } else if (code instanceof Long) {
                    stmt.setLong(j, ((Long)code).longValue());
                } else if (code instanceof Byte) {
                    stmt.setByte(j, ((Byte)code).byteValue());
                } else if (code instanceof Integer) {
                    stmt.setInt(j, ((Integer)code).intValue());
                } else if (code instanceof Timestamp) {
                    stmt.setTimestamp(j, (Timestamp)code);
                } else if (code instanceof java.sql.Date) {
                    stmt.setDate(j, (java.sql.Date)code);
                } else if (code instanceof Double) {
                    stmt.setDouble(j, ((Double)code).doubleValue());
                } else if (code instanceof BigInteger) {
                    // A BigInteger is bound through intValue, so only its low 32 bits are sent.
                    stmt.setInt(j, ((BigInteger)code).intValue());
                } else {
                    // Types not listed, such as Boolean, are rejected. The message gives the
                    // 1-based position i.
                    throw new IllegalArgumentException("Wrong argument type: values[" + i + "] while calling getIDbyCode()");
                }
            }
    }

    /**
     * Produces the SELECT with one condition per pair, where a null value becomes IS NULL without
     * a placeholder. For example, PLANT_ID, PLANT, fields {CODE, ACTIVE} and values {"A1", null}
     * give "select PLANT_ID from PLANT where CODE = ? and ACTIVE IS NULL". Table and column names
     * are inserted as text; only values are bound.
     */
    private StringBuilder createSQLStatementGetObjectByCode(String tableName, String idFieldName, int pairs, String[] fieldNames,
                                                            Object[] values){
        // Build the select of idFieldName filtered on the given fields
        StringBuilder strSQL = new StringBuilder();
        ABSStringUtils.concatenateStringsToStringBuilder(strSQL,"select " , idFieldName , " from " , tableName , " where ");

        // pairs must not exceed the length of either array, or an ArrayIndexOutOfBoundsException
        // is thrown.
        for (int i = 0; i < pairs; i++) {
            if (fieldNames[i] == null) {
                throw new IllegalArgumentException("Wrong argument type: fieldNames[" + i + "] contains an illegal null while calling getIDByCode().");
            }

            if (values[i] == null){
                ABSStringUtils.concatenateStringsToStringBuilder(strSQL,fieldNames[i] , " IS NULL");
            }
            else {
                ABSStringUtils.concatenateStringsToStringBuilder(strSQL,fieldNames[i] , " = ?");
            }

            if (i != pairs - 1){
                ABSStringUtils.concatenateStringsToStringBuilder(strSQL, " and ");
            }
        }
        return strSQL;
}

    @Override
    public Object getGlobalSettingsValue(String globalSettingsName) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Object globalSettingsValue = null;
        try {
            conn = Transaction.getConnection();
            // index stays 1 and serves both as the bind position and as the column position, since
            // each query has one placeholder and one column.
            int index = 1;
            stmt = conn.prepareStatement("select GS.TYPEOFVALUE from GLOBALSETTING GS where GS.NAME = ?");
            stmt.setString(index, globalSettingsName);
            
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            String typeOfValue = rs.getString(index);
            String sqlStatement = "";
            if ("S".equals(typeOfValue)) {
                sqlStatement = "select GS.STRINGVALUE from GLOBALSETTING GS where GS.NAME = ?";
            } else if ("I".equals(typeOfValue) ||
                "F".equals(typeOfValue)) {
                sqlStatement = "select GS.NUMBERVALUE from GLOBALSETTING GS where GS.NAME = ?";
            } else if ("B".equals(typeOfValue)) {
                sqlStatement = "select GS.BOOLEANVALUE from GLOBALSETTING GS where GS.NAME = ?";
            }

            // The first query's resources are closed before stmt and rs are reused, including on
            // the early return for an unknown type.
            DbUtils.close(rs, stmt);
            if (sqlStatement.isEmpty()) {
                return null;
            }

            stmt = conn.prepareStatement(sqlStatement);
            stmt.setString(index, globalSettingsName);
            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            if ("S".equals(typeOfValue)) {
                globalSettingsValue = rs.getString(index);
            } else if ("I".equals(typeOfValue)){
                // getInt and getDouble return 0 for SQL NULL, so a NULL number comes back as 0 or
                // 0.0 rather than null. A NULL string stays null.
                globalSettingsValue = rs.getInt(index);
            } else if ("F".equals(typeOfValue)) {
                globalSettingsValue = rs.getDouble(index);
            } else if ("B".equals(typeOfValue)) {
                globalSettingsValue = "Y".equals(rs.getString(index));
            }
        } catch (SQLException ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
            return globalSettingsValue;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return globalSettingsValue;
    }

    /*
     * Retrieves the server keys of the active Application Servers
     */
    @Override
    public List<String> getActiveApplicationServers() throws ServerArchipelException {
        // Returns the distinct server keys of rows with ACTIVE = 'Y', so servers that share a key
        // appear once. The order is not defined.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<String> activeAppServers = new ArrayList<>();

        try {
            String sqlStatement = " select distinct (A.SERVERKEY) from APPLICATIONSERVER A"+
                                  " where A.ACTIVE = 'Y'";

            stmt = con.prepareStatement(sqlStatement);

            rs = stmt.executeQuery();

            while(rs.next()) {
                activeAppServers.add(rs.getString(1));
            }
          } catch (SQLException sqe) {
            ExceptionHandlerServer.handle(sqe);
            return activeAppServers;
        } finally {
            DbUtils.close(rs, stmt);
        }
        return activeAppServers;
    }

    /**
     * Probes the schema by selecting ACTIVE. Any SQLException, not only a missing column, is read
     * as "column absent". The probe runs on every call, so each create, store and
     * registered-server lookup costs an extra query.
     */
    private boolean existsActiveAttribute() {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "select ASRV.ACTIVE from APPLICATIONSERVER ASRV";
            stmt = con.prepareStatement(sqlStatement);
            // The result is never read. Closing the statement in the finally block also closes its
            // result set, as JDBC requires.
            stmt.executeQuery();
            // If there is no Exception, the Active column exists
            return true;
        }
        catch (SQLException sqe) {
            // SQLException means Active not found.
            return false;
        }
        finally {
            DbUtils.close(stmt);
        }
    }
    
    /**
     * Returns the insert or update statement, without the ACTIVE column
     * when that column does not exist in the database.
     */
    @Override
    protected PreparedStatement getPrepareStatement(Connection conn, PersistentObject obj, boolean createOperation)
    throws ServerArchipelException {
        // Chooses one of four statements: CREATE or STORE when ACTIVE exists, or the local
        // five-column variants without it. The placeholder order of the variants matches
        // createOrStore skipping the active bind. If preparing fails and the handler returns, null
        // is returned.
        boolean existsActiveAttribute = existsActiveAttribute();
        try {
            if (createOperation) {
                if (!existsActiveAttribute) {
                    String createWithoutActive =
                        "insert into APPLICATIONSERVER\n" +
                        "  (APPLICATIONSERVER_ID,\n" +
                        "   SERVERNAME,\n" +
                        "   SERVERPORT,\n" +
                        "   SERVERKEY,\n" +
                        "   TIMESTAMP)\n" +
                        "values\n" +
                        "  ("+getParams(5)+")";
                    return conn.prepareStatement(createWithoutActive);
                } else {
                    return conn.prepareStatement(CREATE);
                }
            } else {
                if (!existsActiveAttribute) {
                    String storeWithoutActive =
                        "update APPLICATIONSERVER\n" +
                        "   set SERVERNAME = ?,\n" +
                        "       SERVERPORT = ?,\n" +
                        "       SERVERKEY  = ?,\n" +
                        "       TIMESTAMP  = ?\n" +
                        " where APPLICATIONSERVER_ID = ?";
                    return conn.prepareStatement(storeWithoutActive);
                } else {
                    return conn.prepareStatement(STORE);
                }
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        }
        return null;
    }
    
    @Override
    public void deleteAllApplicationServersWithDummyKey() throws ServerArchipelException {
        // Deletes every server row whose key equals the fixed literal bound below. The key is
        // bound as a parameter, not inserted into the SQL text.
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement("delete from APPLICATIONSERVER APP where APP.SERVERKEY = ? ");
            stmt.setString(1, "22222120DC0B");
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e, " ");
        } finally {
            DbUtils.close(stmt);
        }
    }
    
    @Override
    public void updateApplicationServerHardwareKey(long applicationServerID, String hardwareKey) throws ServerArchipelException {
        // update APPLICATIONSERVER set SERVERKEY = ?  where APPLICATIONSERVER_ID = ?
        Connection conn = null;
        // Replaces only SERVERKEY and leaves TIMESTAMP unchanged, unlike createOrStore. An unknown
        // ID updates nothing, and that is not reported.
        PreparedStatement stmt = null;
        try{
            conn = Transaction.getConnection();
            String sqlStatement =
                 "update APPLICATIONSERVER ASRV\n" +
                 "   set ASRV.SERVERKEY = ?\n" +
                 " where ASRV.APPLICATIONSERVER_ID = ?";
            stmt = conn.prepareStatement(sqlStatement);
            int index = 1;

            stmt.setString(index++, hardwareKey);
            stmt.setLong(index++, applicationServerID);

            stmt.executeUpdate();
        } catch (SQLException sqle) {
            ExceptionHandlerServer.handle(sqle);
        } finally {
            DbUtils.close(stmt);
        }
    }

  /**
   * Maps each accepted property name to a column name. Any other name throws
   * IllegalArgumentException, and a null property throws NullPointerException at the first equals
   * call.
   */
  @Override
  public String getDBColumnByProperty(String property){
    if(property.equals("APPLICATIONSERVER_ID"))
      return "APPLICATIONSERVER_ID";
    if(property.equals("SERVERNAME"))
      return "SERVERNAME";
    if(property.equals("SERVERORT"))
      return "SERVERPORT";
    if(property.equals("SERVERKEY"))
      return "SERVERKEY";
    if(property.equals("TIMESTAMP"))
      return "TIMESTAMP";
    if(property.equals("ACTIVE"))
      return "ACTIVE";
    throw new IllegalArgumentException("Wrong column property " + property);
  }
}
