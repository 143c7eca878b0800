/*
 * Reads and writes status rows in the STATUS table, with per-language descriptions handled by a
 * DescriptionObjectPDHelper set up for STATUS_DESC. The constructor fills the inherited CREATE,
 * LOAD, STORE and REMOVE SQL strings. The create, store and loadInfo methods bind parameters to an
 * already prepared statement in the same order as those strings. The query methods take the
 * current transaction's connection from Transaction.getConnection, pass failures to
 * ExceptionHandlerServer.handle and close their result set and statement in finally. Results come
 * back as Status objects, a type-to-code-to-id lookup map, plain id lists or StatusDTO rows.
 */
package obvatia.dal.delivery;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.StatusDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDStatus extends PersistenceDelegate<Status> implements IPDStatus {
    /**
     * Description helper used by create, store, loadInfo and loadByUniqueIndex; it is only told
     * its table name in initialize, so it must not be used before that runs.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDStatus(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        // Placeholder order here is what create binds: 1 id, 2 type, 3 code, 4 legacy code, 5
        // factory description, 6 user, 7 timestamp.
        CREATE = "insert into STATUS "
            + "(status_id, statustype, code, legacystatuscode, factorydescription, "
            + "systemuser_id , timestamp) "
            + "values (?, ?, ?, ?, ?, ?, ?)";
        LOAD = "select status_id, statustype, code, legacystatuscode, factorydescription, "
            + "systemuser_id , timestamp "
            + "from STATUS "
            + "where status_id = ? ";
        // status_id is the last placeholder, so store binds the key at index 7, after the six
        // column values.
        STORE = "update STATUS "
            + "set statustype = ?, code = ?, legacystatuscode = ?, factorydescription = ?, "
            + " systemuser_id = ?, timestamp = ?  "
            + " where status_id = ?";

        REMOVE = "delete from STATUS where status_id = ?";
    }

    /**
     * Runs once the constructor has received the helper, and gives it the description table name
     * before any load or store.
     */
    @PostConstruct
    public void initialize() {
        // Set descriptions names
        pdDescriptionObject.initialize("STATUS_DESC");
    }

    @Override
    public long create(PreparedStatement stmt, final Status obj, final long sysUserID) throws Exception {
        Status status = obj;
        long id = 0;
        // The new key comes from getTableNextID on the transaction's connection before the insert,
        // so the same id can be used for both the row and its descriptions.
        id = getTableNextID(Transaction.getConnection(), "STATUS");
        stmt.setLong(1, id);
        // Writing the id back to obj lets the caller see the key of the row just inserted.
        obj.setID(id);
        stmt.setString(2, status.getStatusType());
        stmt.setString(3, status.getCode());
        stmt.setString(4, status.getLegacyStatusCode());
        stmt.setString(5, status.getFactoryDescription());
        stmt.setLong(6, sysUserID);
        // The timestamp is taken from the application server clock when the parameter is bound,
        // not from the database.
        stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));

        stmt.execute();

        // Description Objects
        pdDescriptionObject.storeDescriptions(id, sysUserID, status.getAllDescriptions());
        return id;
    }

    @Override
    public void store(PreparedStatement stmt, final Status obj, final long sysUserID) throws Exception {
        Status status = obj;
        int index = 1;
        stmt.setString(index++, status.getStatusType());
        stmt.setString(index++, status.getCode());
        stmt.setString(index++, status.getLegacyStatusCode());
        stmt.setString(index++, status.getFactoryDescription());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, obj.getID());

        int rows = stmt.executeUpdate();
        // Zero updated rows means no STATUS row has this id; this becomes a SQLException with
        // empty reason and state and ExceptionHandlerServer.NO_DATA_FOUND as vendor code.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }

        // Description Objects
        pdDescriptionObject.storeDescriptions(status.getID(), sysUserID, status.getAllDescriptions());
    }

    @Override
    public void loadInfo(PreparedStatement stmt, final Status obj) throws Exception {
        ResultSet rs = null;
        try {
            Status status = obj;
            // Only the key is bound. Column 1 of LOAD (status_id) is not read back, so reading
            // starts at column 2.
            stmt.setLong(1, status.getID());
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            } else {
                status.setStatusType(rs.getString(2));
                status.setCode(rs.getString(3));
                status.setLegacyStatusCode(rs.getString(4));
                status.setFactoryDescription(rs.getString(5));
                status.setSystemUserID(rs.getLong(6));
                status.setTimestamp(rs.getTimestamp(7));

                status.setAllDescriptions(pdDescriptionObject.loadDescriptions(status.getID()));
            }
        } finally {
            // Only the result set is closed here; the statement was passed in and is closed by
            // whoever owns it.
            DbUtils.close(rs);
        }
    }

    @Override
    public ArrayList getCollection(final SelectionCriteria sc) throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Status> al = null;
        try {
            String sqlStatement = "SELECT STATUS_ID, STATUSTYPE, CODE, LEGACYSTATUSCODE, FACTORYDESCRIPTION, "
                + "SYSTEMUSER_ID, TIMESTAMP "
                + " FROM STATUS ";

            // When getSQLWhere gives null, the query reads every STATUS row and no variables are
            // bound.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            }

            stmt = conn.prepareStatement(sqlStatement);

            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();

            // getFetchSize only sets the starting capacity; the list grows as rows are added.
            al = new ArrayList<>(rs.getFetchSize());
            while (rs.next()) {
                Status status = new Status(rs.getLong(1));
                status.setStatusType(rs.getString(2));
                status.setCode(rs.getString(3));
                status.setLegacyStatusCode(rs.getString(4));
                status.setFactoryDescription(rs.getString(5));
                status.setSystemUserID(rs.getLong(6));
                status.setTimestamp(rs.getTimestamp(7));
                al.add(status);
            }
            // Descriptions for all loaded statuses are fetched in one extra query rather than one
            // query per status.
            loadDescriptions(al);
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Fills descriptions for many statuses with a single IN query. It returns early on an empty
     * list because "IN ()" would not be valid SQL.
     */
    private void loadDescriptions(final ArrayList<Status> statuses) throws ServerArchipelException {
        if (statuses.isEmpty()) {
            return;
        }

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            String sqlStatement =
                "SELECT sd.status_id, sd.language_id, l.code, sd.description " +
                    "FROM status_desc sd, languages l WHERE l.language_id = sd.language_id and status_id IN ( ";
            StringBuffer stringBuffer = new StringBuffer(sqlStatement);
            // One "?," per status. For three statuses this yields "IN ( ?,?,?," and the next two
            // lines drop the trailing comma and close it as "IN ( ?,?,?) ORDER BY sd.status_id
            // ASC".
            for (int i = 0; i < statuses.size(); i++) {
                stringBuffer.append("?,");
            }
            sqlStatement = stringBuffer.toString();
            sqlStatement = sqlStatement.substring(0, sqlStatement.length() - 1);
            sqlStatement = sqlStatement + ") ORDER BY sd.status_id ASC ";

            stmt = conn.prepareStatement(sqlStatement);
            int idx = 1;
            // Ids are bound in list order, which matches the placeholders built above.
            for (Status st : statuses) {
                stmt.setLong(idx++, st.getID());
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The column index restarts at 1 for each row. It is only advanced further when a
                // matching status is found.
                idx = 1;
                // The id is read with getInt and widened to long. It is then matched by a linear
                // scan over the list, so each row costs one pass over the statuses.
                long id = rs.getInt(idx++);
                for (Status st : statuses) {
                    if (st.getID() == id) {
                        DescriptionObject descObj = new DescriptionObject();
                        descObj.setLanguage(new Language(rs.getInt(idx++), rs.getString(idx++)));
                        descObj.setDescription(rs.getString(idx++));
                        descObj.setDbFlag('X');
                        // The list is created only when a description is found; a status with no
                        // description rows keeps whatever list it had before.
                        if (st.getAllDescriptions() == null) {
                            st.setAllDescriptions(new ArrayList());
                        }
                        st.getAllDescriptions().add(descObj);
                        // Stops at the first status with this id, so if the same id appears twice
                        // in the list, only its first entry receives descriptions.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * obvatia.dal.delivery.IPDStatus#loadByUniqueIndex(obvatia.bl.PersistentObject)
     */
    @Override
    public void loadByUniqueIndex(final PersistentObject po) throws ServerArchipelException {
        // Looks a status up by the STATUSTYPE and CODE pair the caller has already set on it. It
        // fills the id, the other columns and the descriptions; if several rows match, only the
        // first is read.
        Status status = (Status) po;
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            String sqlStatement = "select STATUS_ID, FACTORYDESCRIPTION, "
                + "legacystatuscode, systemuser_id , timestamp "
                + "from STATUS "
                + "where STATUSTYPE = ? and CODE = ? ";

            stmt = con.prepareStatement(sqlStatement);

            stmt.setString(1, status.getStatusType());
            stmt.setString(2, status.getCode());

            rs = stmt.executeQuery();

            if (rs.next()) {
                status.setID(rs.getLong(1));
                status.setFactoryDescription(rs.getString(2));
                status.setLegacyStatusCode(rs.getString(3));
                status.setSystemUserID(rs.getLong(4));
                status.setTimestamp(rs.getTimestamp(5));

                // Description Objects
                status.setAllDescriptions(pdDescriptionObject.loadDescriptions(status.getID()));
            } else {
                // The message is built from resource bundle keys around the values, for example
                // "<Status_type_> WO <_code_> A <not_found_1>". The same text is passed as both
                // constructor arguments.
                throw new NoDataFoundException(getResourceBundle().getString("Status_type_") + " " +
                    status.getStatusType() + " " + getResourceBundle().getString("_code_") + " " +
                    status.getCode() + " " + getResourceBundle().getString("not_found_1"),
                    getResourceBundle().getString("Status_type_") + " " + status.getStatusType() + " " +
                        getResourceBundle().getString("_code_") + " " + status.getCode() + " " +
                        getResourceBundle().getString("not_found_1"));

            }

        } catch (SQLException e) {
            // Only SQLException is caught here; anything else thrown in the try block reaches the
            // caller unchanged.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Maps the criteria property names "type" and "code" to their STATUS columns; any other name
     * throws IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(final String property) {
        if (property.equals("type")) {
            return "STATUSTYPE";
        }
        if (property.equals("code")) {
            return "CODE";
        }
        throw new IllegalArgumentException("Wrong property : " + property + " in PDStatus");
    }

    /**
     * Builds a map from status type to a map from code to id. For example, rows (5,US,A), (7,US,B)
     * and (9,WO,A) give {US:{A:5,B:7}, WO:{A:9}}.
     */
    @Override
    public ConcurrentMap<String, ConcurrentMap<String, Long>> getInnitialCollection() throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        ConcurrentMap<String, ConcurrentMap<String, Long>> statusMap = null;
        try {
            String sqlStatement = "SELECT STATUS_ID, STATUSTYPE, CODE FROM STATUS ORDER BY STATUSTYPE, CODE ";

            stmt = conn.prepareStatement(sqlStatement);

            rs = stmt.executeQuery();

            // Rows are ordered by type, so each type's code -> id map is closed when the type changes
            statusMap = new ConcurrentHashMap<>();
            ConcurrentMap<String, Long> innerHT = new ConcurrentHashMap<>();
            // The empty string means no group is open yet, so the first row only starts a group
            // and stores nothing.
            String statusType = "";
            while (rs.next()) {
                if (!statusType.equals(rs.getString(2))) {
                    if (!statusType.isEmpty()) {
                        statusMap.put(statusType, innerHT);
                    }
                    innerHT = new ConcurrentHashMap<>();
                    statusType = rs.getString(2);
                }
                innerHT.put(rs.getString(3), rs.getLong(1));
            }
            // Stores the last open group, which the loop never closes. With no rows, the outer map
            // stays empty.
            if (!statusType.isEmpty()) {
                statusMap.put(statusType, innerHT);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return statusMap;
    }

    /**
     * Returns the ids of statuses whose CODE is among the values of the "code" conditions in sc,
     * combined with the other conditions. It removes the code conditions from the caller's
     * SelectionCriteria as it reads them.
     */
    @Override
    public ArrayList<Long> getAllStatusesNotIncluded(final SelectionCriteria sc) throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        StringBuffer codeCondition = new StringBuffer("");
        List<Object> codeValues = new ArrayList<Object>();
        ArrayList<Long> idCodes = new ArrayList<Long>();
        try {
            String sqlStatement = "select status.status_id from status status ";
            // Each pass takes one "code" condition, adds one placeholder and removes the
            // condition, so the loop ends once none are left. For codes A and B the list becomes
            // "?, ?".
            while (sc.getConditionForField("code") != null) {
                SelectionCriteria.ConditionObject co = new SelectionCriteria.ConditionObject();
                co = sc.getConditionForField("code");

                if ("".equals(codeCondition.toString())) {
                    codeCondition.append("?");
                } else {
                    codeCondition.append(", ").append("?");
                }
                codeValues.add(co.value);
                sc.removeCondition(co);
            }
            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }
            // The code list is always added last, after any WHERE built from the remaining
            // criteria, so its placeholders are the final ones in the statement.
            sqlStatement = sqlStatement.concat((sqlWhere != null ? " AND" : " WHERE")
                + " status.CODE in (" + codeCondition.toString() + ")");

            stmt = conn.prepareStatement(sqlStatement);

            int codeIndex = 1;
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
                // Code parameters start after the criteria's own variables. For example, 5 total
                // parameters with 3 codes gives a first code index of 5 - 3 + 1 = 3.
                codeIndex = stmt.getParameterMetaData().getParameterCount() - codeValues.size() + 1;
            }
            for (Object codeValue : codeValues) {
                // Every code value is bound as a string through String.valueOf, whatever type the
                // condition held.
                stmt.setString(codeIndex++, String.valueOf(codeValue));
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                idCodes.add(rs.getLong(1));
            }

            return idCodes;

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return idCodes;
    }

    /**
     * Lists the statuses of types WO and US with id, type, code and a description. The description
     * comes from getCFsDescriptionSubSelect for the plant's language id; when the plant or its
     * language is null, an empty language argument is passed. NVL falls back to the code when the
     * sub-select gives null.
     */
    @Override
    public List<StatusDTO> retrieveStatusListForRA(Plant plant) throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        List<StatusDTO> statusList = new ArrayList<StatusDTO>();
        try {
            String sqlStatement =
                "select S.STATUS_ID,\r\n"
                    + "       S.STATUSTYPE,\r\n"
                    + "       S.CODE, "
                    + "      NVL("
                    + getCFsDescriptionSubSelect("S.STATUS_ID", "STATUS",
                    (plant != null && plant.getLanguage() != null) ? "" + plant.getLanguage().getID() : "")
                    + ", S.CODE) DESCRIPTION\r\n"
                    + "\t from STATUS S\r\n"
                    + " where S.STATUSTYPE in (?, ?)";

            stmt = conn.prepareStatement(sqlStatement);
            stmt.setString(1, "WO");
            stmt.setString(2, "US");

            rs = stmt.executeQuery();
            while (rs.next()) {
                int index = 1;
                StatusDTO s = new StatusDTO();
                // The id is read with getInt because StatusDTO.setId is fed an int here, unlike
                // the long ids used elsewhere in this class.
                s.setId(rs.getInt(index++));
                s.setStatusType(rs.getString(index++));
                s.setStatusCode(rs.getString(index++));
                s.setStatusDescription(rs.getString(index++));
                statusList.add(s);
            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return statusList;
    }
}
