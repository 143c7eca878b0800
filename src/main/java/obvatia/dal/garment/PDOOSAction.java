/*
 * Maps OOSACTION rows to OOSAction objects over JDBC, with per-language descriptions read and
 * written through a DescriptionObjectPDHelper bound to the OOSACTION_DESC table. The constructor
 * sets the inherited LOAD and STORE SQL, and loadInfo and store bind parameters in the placeholder
 * order of those statements. getCollection builds a select filtered by SelectionCriteria and loads
 * every description set for each row. getAllOOSActions joins the description table to fetch only
 * the text in the session's current language. create returns -1 and writes nothing.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.OOSAction;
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
public final class PDOOSAction extends PersistenceDelegate<OOSAction> implements IPDOOSAction {

    /**
     * Description helper keyed by action ID; it targets OOSACTION_DESC only once initialize has
     * run.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDOOSAction(DescriptionObjectPDHelper pdDescriptionObject ) {
        this.pdDescriptionObject = pdDescriptionObject;

        // LOAD returns four columns by ID, and loadInfo reads columns 2 to 4 by position, so the
        // column order here must stay in step with it.
        LOAD = "select oosaction_id, factorydescription, systemuser_id, timestamp from OOSACTION where oosaction_id = ? ";
        // store binds the four placeholders in order: factory description, user ID, timestamp,
        // then the ID in the WHERE clause.
        STORE = "update OOSACTION set factorydescription = ?, systemuser_id = ?,  timestamp = ?  where oosaction_id = ?";

    }

    /**
     * Spring runs this after constructor injection, so the helper is bound to its description
     * table before any load or store uses it.
     */
    @PostConstruct
    public void initialize () {
        pdDescriptionObject.initialize ("OOSACTION_DESC");
    }

    @Deprecated
    public long create(PreparedStatement stmt, OOSAction po, long sysUserID) throws Exception {
        // Deprecated stub that binds nothing, executes nothing and returns -1.
        return -1L;
    }

    public void store(PreparedStatement stmt, OOSAction obj, long sysUserID) throws Exception {
        OOSAction oosAction = obj;
        int index = 1;
        stmt.setString  (index++, oosAction.getFactoryDescription ());
        stmt.setLong    (index++, sysUserID);
        // The stored timestamp is the server clock at the moment of the update, not the value held
        // on the object.
        stmt.setTimestamp   (index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setLong    (index++, obj.getID ());

        int rows = stmt.executeUpdate();
        // Zero updated rows means no row has this ID. NO_DATA_FOUND is passed as the SQLException
        // vendor code, and the descriptions are then left unwritten.
        if (rows == 0)
            throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        // Descriptions are written only after the main row update has matched a row.
        pdDescriptionObject.storeDescriptions (oosAction.getID (), sysUserID, oosAction.getAllDescriptions ());

    }

    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection  conn = Transaction.getConnection();
        PreparedStatement   stmt = null;
        ResultSet   rs = null;
        ArrayList   al = null;
        try {
            String sqlStatement =
                    "SELECT a.OOSACTION_ID,  " +
                            "a.FACTORYDESCRIPTION,  " +
                            "a.SYSTEMUSER_ID,  " +
                            "a.TIMESTAMP  " +
                            "FROM OOSACTION a ";
            // ensure it works when no where conditions
            String sqlWhere = getSQLWhere(sc);
            // getSQLWhere gives null when the criteria have no conditions, and WHERE is appended
            // only otherwise. The trailing space after the alias keeps the concatenated SQL well
            // formed.
            if (sqlWhere != null)
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            stmt = conn.prepareStatement(sqlStatement);
            int idx=1;
            // Bind variables exist only when a WHERE clause was added, and binding starts at
            // parameter 1.
            if (sqlWhere!=null)
                doBindVariables(idx, stmt, sc);
            rs = stmt.executeQuery();
            // The fetch size serves only as the initial list capacity, and the list grows as rows
            // are added.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                idx = 1;
                OOSAction   oosAction = new OOSAction (rs.getLong(idx++));
                oosAction.setFactoryDescription (rs.getString (idx++));
                oosAction.setSystemUserID       (rs.getLong (idx++));
                oosAction.setTimestamp          (rs.getTimestamp (idx++));
                // Each row triggers its own description lookup, so N rows cost N further helper
                // calls.
                oosAction.setAllDescriptions    (pdDescriptionObject.loadDescriptions (oosAction.getID()));
                al.add(oosAction);
            }
        } catch (Exception e) { ExceptionHandlerServer.handle (e); } finally { DbUtils.close(rs, stmt); }
        return al;
    }

    public void loadInfo (PreparedStatement stmt, OOSAction obj) throws Exception {
        OOSAction oosAction = obj;
        stmt.setLong(1, oosAction.getID ());
        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (!rs.next())
                throw new SQLException ("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            // Column 1 is the ID the object already holds, so reading starts at column 2.
            oosAction.setFactoryDescription (rs.getString   (2));
            oosAction.setSystemUserID       (rs.getLong     (3));
            oosAction.setTimestamp          (rs.getTimestamp(4));
            oosAction.setAllDescriptions    (pdDescriptionObject.loadDescriptions (oosAction.getID ()));
        } finally { DbUtils.close (rs); }

    }

    /**
     * Lists actions with their description in the session's current language, leaving out the two
     * advanced-purchasing actions when the flag is false.
     */
    public ArrayList<OOSAction> getAllOOSActions(boolean hasAdvancedPurchasing) throws ServerArchipelException {
        Connection  con = Transaction.getConnection();
        PreparedStatement   stmt = null;
        ResultSet   rs = null;
        ArrayList<OOSAction> al = null;
        try {
            String sqlStatement =
                            "SELECT A.OOSACTION_ID,  " +
                            "A.FACTORYDESCRIPTION,  " +
                            "B.DESCRIPTION,  " +
                            "A.SYSTEMUSER_ID,  " +
                            "A.TIMESTAMP  " +
                            "FROM OOSACTION A  " +
                            "LEFT OUTER JOIN OOSACTION_DESC B  " +
                            "ON A.OOSACTION_ID = B.OOSACTION_ID";

            if (!hasAdvancedPurchasing)
                sqlStatement += " WHERE A.OOSACTION_ID NOT IN (?, ?) ";

            sqlStatement += " AND B.LANGUAGE_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;

            // Placeholder positions shift with the flag. When it is false, the two excluded IDs
            // take positions 1 and 2 and the language ID takes 3. When it is true, the language ID
            // takes position 1.
            if (!hasAdvancedPurchasing) {
                stmt.setLong(idx++, OOSAction.ACTION_ALLOCATE_ITEMS_FOR_BACKORDERS);
                stmt.setLong(idx++, OOSAction.ORDER_ITEMS_FOR_STOCK_REPLENISHMENT);
            }

            stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            rs = stmt.executeQuery();
            al = new ArrayList<OOSAction>(rs.getFetchSize());
            while (rs.next()) {
                idx=1;
                long id = rs.getLong(idx++);
                OOSAction oosaction = new OOSAction(id);
                
                oosaction.setFactoryDescription    (rs.getString (idx++));
                // Only the single current-language description is set here, whereas getCollection
                // and loadInfo fill all descriptions.
                oosaction.setDescription    (rs.getString (idx++));
                oosaction.setSystemUserID       (rs.getLong (idx++));
                oosaction.setTimestamp          (rs.getTimestamp (idx++));
                al.add(oosaction);
            }
        } catch (Exception e) { ExceptionHandlerServer.handle (e); } finally { DbUtils.close(rs,stmt); }
        return al;
    }
}
