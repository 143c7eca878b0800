/*
 * Persists communication methods in COMMUNICATIONMETHOD together with their per-language
 * descriptions, which the helper keeps in COMMUNICATIONMETHOD_DESC. create and store write the row
 * and then the full description list, and loadInfo and getCollection read both back. The
 * overridden base-class hooks actionsAfterCreatePO and actionsAfterStorePO run when the saved
 * method is flagged default. They clear the flag on the methods selected by a criterion on its id.
 * Two lookups serve ordering: the code of a customer's method, and the method flagged as default.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.CommunicationMethod;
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
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

@Repository
public final class PDCommunicationMethod extends PersistenceDelegate<CommunicationMethod> implements IPDCommunicationMethod {

    /**
     * Helper for the description rows keyed by communication method id; it is pointed at its table
     * in initialize.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDCommunicationMethod(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;

        REMOVE = "delete from COMMUNICATIONMETHOD where communicationmethod_id = ? ";

        // create binds these five placeholders in column order.
        CREATE = "insert into COMMUNICATIONMETHOD (communicationmethod_id, code, defaultcommunicationmethod, systemuser_id, timestamp) values ("
                + getParams(5) + ") ";

        LOAD = "select communicationmethod_id, code, defaultcommunicationmethod, systemuser_id, timestamp from COMMUNICATIONMETHOD where communicationmethod_id = ? ";

        // The key comes last, so store binds communicationmethod_id fifth.
        STORE = "update COMMUNICATIONMETHOD set code = ?, defaultcommunicationmethod = ?, systemuser_id = ?, timestamp = ? where communicationmethod_id = ? ";
    }

    @PostConstruct
    public void initialize() {
        this.pdDescriptionObject.initialize("COMMUNICATIONMETHOD_DESC");
    }

    @Override
    protected void actionsAfterCreatePO(CommunicationMethod obj) throws ServerArchipelException {
        // A newly created method goes through the same default-flag check as an updated one.
        actionsAfterStorePO(obj);
    }

    @Override
    protected void actionsAfterStorePO(CommunicationMethod obj) throws ServerArchipelException {
        CommunicationMethod comm = obj;
        // Saving a method that is not the default never touches other rows.
        if (!comm.isDefault()) {
            return; // nothing to do
        } else {
            // seek for  others CM
            SelectionCriteria sc = new SelectionCriteria();
            // The condition built from the saved method's id selects the rows to check;
            // getCollection also loads descriptions for each of them.
            sc.addCondition("id", 2, Long.valueOf(comm.getID()), 9);
            ArrayList restCM = this.getCollection(sc);
            if ((restCM == null) || restCM.isEmpty()) {
                return;
            }
            Iterator it = restCM.iterator();
            while (it.hasNext()) { // iterate through all cm and remove default flag
                CommunicationMethod cm = (CommunicationMethod) it.next();
                // Only rows still flagged as default are rewritten, so an extra save happens only
                // where the flag actually changes; each goes through the single-argument store of
                // the base class.
                if (cm.isDefault()) {
                    cm.setDefault(false);
                    this.store(cm);
                }
            }
        }
    }

    @Override
    public void store(PreparedStatement stmt, CommunicationMethod obj, long sysUserID) throws Exception {
        CommunicationMethod communicationMethod = obj;
        int index = 1;
        stmt.setString(index++, communicationMethod.getCode());
        stmt.setString(index++, (communicationMethod.isDefault() ? "Y" : "N"));
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, obj.getID());
        int rows = stmt.executeUpdate();
        // No updated row means the id does not exist; the exception then stops the method before
        // the descriptions are written.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        // handle the list of descriptions
        pdDescriptionObject.storeDescriptions(communicationMethod.getID(), sysUserID, communicationMethod.getAllDescriptions());
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            boolean loadOnlyCurrentDesc = false;
            if (sc != null) {
                // loadOnlyCurrentDescription is a flag for this method, not a column; it is read
                // and removed before the where clause is built, which changes the caller's
                // SelectionCriteria object, and removeCondition is called even when co is null.
                SelectionCriteria.ConditionObject co = sc.getConditionForField("loadOnlyCurrentDescription");
                if ((co != null) && (co.value instanceof Boolean) && ((Boolean) co.value).booleanValue()) {
                    loadOnlyCurrentDesc = true;
                }
                sc.removeCondition(co);
            }
            long languageID = getSession().getCurrentLanguage().getID();
            // The language id is concatenated into the sub-select as text rather than bound, so
            // there is no leading placeholder and the criteria are bound from index 1; column 6
            // exists only when the flag is set.
            String sqlStatement
                    = "SELECT COMMUNICATIONMETHOD_ID, CODE, DEFAULTCOMMUNICATIONMETHOD, SYSTEMUSER_ID, TIMESTAMP "
                    + (loadOnlyCurrentDesc ? ", " + PersistenceDelegate.getCFsDescriptionSubSelect("COMMUNICATIONMETHOD.COMMUNICATIONMETHOD_ID", "COMMUNICATIONMETHOD", "" + languageID) : "")
                    + "FROM COMMUNICATIONMETHOD ";

            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("WHERE " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                // do the binding stufff
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {
                long id = rs.getLong(1);
                String code = rs.getString(2);

                CommunicationMethod communicationMethod = new CommunicationMethod(id);
                communicationMethod.setCode(code);
                communicationMethod.setDefault("Y".equals(rs.getString(3)));
                communicationMethod.setSystemUserID(rs.getLong(4));
                communicationMethod.setTimestamp(rs.getTimestamp(5));
                // With the flag set, only the current language's text from column 6 is attached;
                // otherwise every language's description is loaded through the helper, with one
                // helper call per row.
                if (loadOnlyCurrentDesc) {
                    communicationMethod.addDescription(new DescriptionObject('X', this.getSession().getCurrentLanguage(), rs.getString(6)));
                } else {
                    communicationMethod.setAllDescriptions(pdDescriptionObject.loadDescriptions(id));
                }

                al.add(communicationMethod);
            }
        } catch (SQLException e) {
            // Only SQLException is routed to the handler; runtime exceptions propagate unchanged,
            // and a handled failure returns the partial list or null.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, CommunicationMethod obj) throws Exception {
        ResultSet rs = null;
        try {
            CommunicationMethod communicationMethod = obj;
            stmt.setLong(1, communicationMethod.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                communicationMethod.setCode(rs.getString(2));
                communicationMethod.setDefault("Y".equals(rs.getString(3)));
                communicationMethod.setSystemUserID(rs.getLong(4));
                communicationMethod.setTimestamp(rs.getTimestamp(5));
                // Descriptions are always reloaded in full here, whatever the session language.
                communicationMethod.setAllDescriptions(pdDescriptionObject.loadDescriptions(communicationMethod.getID()));
            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public long create(PreparedStatement stmt, CommunicationMethod obj, long sysUserID) throws Exception {
        CommunicationMethod communicationMethod = obj;
        long id = 0;

        Connection con = Transaction.getConnection();
        // The key comes from getTableNextID on the transaction's connection, and the description
        // rows are written under this same id.
        id = getTableNextID(con, "COMMUNICATIONMETHOD");

        stmt.setLong(1, id);
        obj.setID(id);
        stmt.setString(2, communicationMethod.getCode());
        stmt.setString(3, (communicationMethod.isDefault() ? "Y" : "N"));
        stmt.setLong(4, sysUserID);
        stmt.setTimestamp(5, new java.sql.Timestamp(System.currentTimeMillis()));
        // Descriptions are written only after the row insert succeeds, under the same key.
        stmt.execute();

        //handle the list of descriptions
        pdDescriptionObject.storeDescriptions(id, sysUserID, communicationMethod.getAllDescriptions());
        return id;
    }

    @Override
    public String getDBColumnByProperty(String property) {
        // Only "id" is mapped, which is the property actionsAfterStorePO filters on; any other
        // name throws.
        if ("id".equals(property)) {
            return "COMMUNICATIONMETHOD_ID";
        } else {
            throw new IllegalArgumentException("Wrong property : " + property);
        }
    }

    @Override
    public String getCommunicationMethodCodeForPrintingOrderForms(long customerID)
            throws ServerArchipelException {

        Connection con;
        con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The empty string, not null, is returned when the customer does not exist or has no
        // linked method.
        String communicationMethodCode = "";

        try {
            String sqlStatement
                    = " select cm.code "
                    + " from communicationmethod cm,customer cu "
                    + " where cm.communicationmethod_id=cu.communicationmethod_id "
                    + " and cu.customer_id = ? ";

            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setLong(idx++, customerID);

            rs = stmt.executeQuery();
            if (rs.next()) {
                communicationMethodCode = rs.getString(1);
            }
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return communicationMethodCode;
    }

    @Override
    public CommunicationMethod getCommunicationMethodForOneOffOrdering()
            throws ServerArchipelException {

        Connection con;
        con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // Finds a method marked "Y" as default; if several rows match, the first returned is
            // used, and no order is defined.
            String sqlStatement = "select CM.COMMUNICATIONMETHOD_ID\r\n"
                    + "  from COMMUNICATIONMETHOD CM\r\n"
                    + " where CM.DEFAULTCOMMUNICATIONMETHOD = ?\r\n";

            stmt = con.prepareStatement(sqlStatement);

            int idx = 1;
            stmt.setString(idx++, "Y");

            rs = stmt.executeQuery();
            if (!rs.next()) {
                return null;
            }
            // Only the id is set on the returned object, so callers must load it to get its code
            // and descriptions.
            return new CommunicationMethod(rs.getLong(1));
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached only when the handler returns instead of throwing.
        return null;
    }
}
