/*
 * Maps OOSRESTRICTION rows to OOSRestriction objects over JDBC, keeping per-language descriptions
 * through a DescriptionObjectPDHelper bound to OOSRESTRICTION_DESC. The constructor sets the
 * inherited LOAD and STORE SQL, which loadInfo and store bind by position, and both methods also
 * read or write the full description set. getCollection runs a select filtered by
 * SelectionCriteria and loads descriptions row by row. create returns -1 without writing.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.OOSRestriction;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDOOSRestriction extends PersistenceDelegate<OOSRestriction> implements IPDOOSRestriction {

    /**
     * Description helper keyed by restriction ID; it targets OOSRESTRICTION_DESC only once
     * initialize has run.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDOOSRestriction(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;
        // loadInfo reads columns 2 to 4 of this select by position, so the column order must
        // match.
        LOAD = "select oosrestriction_id, factorydescription, systemuser_id, timestamp from OOSRESTRICTION where oosrestriction_id = ? ";
        // store binds these placeholders in order: factory description, user ID, timestamp, then
        // the restriction ID.
        STORE = "update OOSRESTRICTION set factorydescription = ?, systemuser_id = ?,  timestamp = ?  where oosrestriction_id = ?";
    }

    /**
     * Runs after injection, so the helper has its table name before any description call.
     */
    @PostConstruct
    public void initialize () {
        pdDescriptionObject.initialize ("OOSRESTRICTION_DESC");
    }

    @Deprecated
    public long create(PreparedStatement stmt, OOSRestriction po, long sysUserID) throws Exception {
        return -1L;
    }

    public void store(PreparedStatement stmt, OOSRestriction obj, long sysUserID) throws Exception {
        OOSRestriction oosRestriction = obj;
        int index = 1;
        stmt.setString  (index++, oosRestriction.getFactoryDescription ());
        stmt.setLong    (index++, sysUserID);
        // The timestamp comes from the server clock at update time, not from the object.
        stmt.setTimestamp   (index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setLong    (index++, obj.getID ());

        int rows = stmt.executeUpdate();
        // An ID with no matching row updates nothing, raises NO_DATA_FOUND as the vendor code, and
        // skips the description write.
        if (rows == 0)
            throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        // Descriptions are stored only after the main row update has found its row.
        pdDescriptionObject.storeDescriptions (oosRestriction.getID (), sysUserID, oosRestriction.getAllDescriptions ());

    }

    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection  conn = Transaction.getConnection();
        PreparedStatement   stmt = null;
        ResultSet   rs = null;
        ArrayList   al = null;
        try {
            String sqlStatement =
                    "SELECT a.OOSRESTRICTION_ID,  " +
                            "a.FACTORYDESCRIPTION,  " +
                            "a.SYSTEMUSER_ID,  " +
                            "a.TIMESTAMP  " +
                            "FROM OOSRESTRICTION a ";
            // ensure it works when no where conditions
            String sqlWhere = getSQLWhere(sc);
            // A null WHERE fragment means no conditions, so the bare select over all restrictions
            // is run.
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            stmt = conn.prepareStatement(sqlStatement);
            int idx=1;
            // Criteria values are bound from parameter 1 only when a WHERE clause was appended.
            if (sqlWhere!=null)
                doBindVariables(idx, stmt, sc);
            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                idx = 1;
                OOSRestriction   oosRestriction = new OOSRestriction (rs.getLong(idx++));
                oosRestriction.setFactoryDescription (rs.getString (idx++));
                oosRestriction.setSystemUserID          (rs.getLong (idx++));
                oosRestriction.setTimestamp             (rs.getTimestamp (idx++));
                // Each row runs its own description load, adding one helper call per restriction
                // returned.
                oosRestriction.setAllDescriptions    (pdDescriptionObject.loadDescriptions (oosRestriction.getID()));
                al.add(oosRestriction);
            }
        } catch (Exception e) { ExceptionHandlerServer.handle (e); } finally { DbUtils.close(rs, stmt); }
        return al;
    }

    public void loadInfo (PreparedStatement stmt, OOSRestriction obj) throws Exception {
        OOSRestriction oosRestriction = obj;
        stmt.setLong(1, oosRestriction.getID ());
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Column 1 holds the ID already set on the object, so mapping starts at column 2.
            oosRestriction.setFactoryDescription (rs.getString      (2));
            oosRestriction.setSystemUserID              (rs.getLong     (3));
            oosRestriction.setTimestamp                 (rs.getTimestamp(4));
            oosRestriction.setAllDescriptions    (pdDescriptionObject.loadDescriptions (oosRestriction.getID ()));
        } finally { DbUtils.close (rs); }
    }
}
