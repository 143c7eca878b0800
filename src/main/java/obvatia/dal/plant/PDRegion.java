/*
 * Persists Region rows and their per-language descriptions. The constructor assigns the insert,
 * load, update and delete SQL to inherited fields, and create, store and loadInfo bind values to a
 * statement in the same placeholder order as those texts. Description rows go through a shared
 * helper, which initialize points at REGION_DESC after injection. getCollection builds its own
 * query and returns regions that carry only the description in the session's current language,
 * taken from a subselect.
 */
package obvatia.dal.plant;

import obvatia.bl.DescriptionObject;
import obvatia.bl.plant.Region;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
* Persistence delegate for Region.
*/
@Repository
public final class PDRegion extends PersistenceDelegate<Region> implements IPDRegion {

  /**
   * Handles the description rows for each region, keyed by region ID; it is only usable after
   * initialize has set its table name.
   */
  private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDRegion(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;

        // Placeholder order is region_id, code, systemuser_id, timestamp, and create binds
        // parameters 1 to 4 in exactly that order.
        CREATE = "insert into REGION (region_id, code, systemuser_id, timestamp) values (?, ?, ?, ?)";

        LOAD = "select region_id, code, systemuser_id, timestamp from REGION where region_id = ? ";

        // The key placeholder comes last, so store binds code, user and timestamp first and the
        // region ID as parameter 4.
        STORE =
            "update REGION set code = ?, systemuser_id = ?, timestamp = ? "
                + "  where region_id = ?";

        REMOVE = "delete from REGION where region_id = ?";
    }

    /**
     * Runs once after constructor injection, so the helper knows its table before any create,
     * store or load uses it.
     */
    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("REGION_DESC");
    }

    @Override
    public long create(PreparedStatement stmt, Region obj, long sysUserID) throws Exception {
        Region region = obj;
        int index = 1;
        long id = 0;
        // The ID is fetched before binding because it fills column 1 and also keys the description
        // rows stored below.
        id = getTableNextID(Transaction.getConnection(), "REGION");

        stmt.setLong(index++, id);
        stmt.setString(index++, region.getCode());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.execute();

        // Descriptions are written only after the insert has executed, under the newly assigned
        // ID.
        pdDescriptionObject.storeDescriptions(id, sysUserID, region.getAllDescriptions());

        return id;
    }

    @Override
    public void store(PreparedStatement stmt, Region obj, long sysUserID) throws Exception {
        Region region = obj;
        int index = 1;
        stmt.setString(index++, region.getCode());
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, region.getID());

        int rows = stmt.executeUpdate();
        // Zero updated rows means no region has this ID; the error is raised before any
        // descriptions are stored.
        if (rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

        pdDescriptionObject.storeDescriptions(region.getID(), sysUserID, region.getAllDescriptions());
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Region obj) throws Exception {
        Region pot = obj;
        int index = 1;
        stmt.setLong(index++, pot.getID());

        ResultSet rs = null;
        try {

            rs = stmt.executeQuery();

            if (rs.next()) {
                // Column 1 is region_id, which the object already holds, so reading starts at
                // column 2.
                index = 2;

                pot.setCode(rs.getString(index++));
                pot.setSystemUserID(rs.getLong(index++));
                pot.setTimestamp(rs.getTimestamp(index++));
                pot.setAllDescriptions(pdDescriptionObject.loadDescriptions(pot.getID()));
            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {

        Connection    con  = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet     rs   = null;
        ArrayList al = null;
        try {
            // The result columns are 1 ID, 2 code, 3 description in the current language, 4 user,
            // 5 timestamp; "WHERE 0=0" lets optional criteria be appended with AND.
            String sqlStatement =
                "SELECT REGION_ID, CODE, " + getCFsDescriptionSubSelect("REGION.REGION_ID",
                                                                        "REGION",
                                                                        String.valueOf(getSession().getCurrentLanguage().getID())) + " DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP FROM REGION WHERE 0=0 ";

            String sqlWhere = getSQLWhere(sc);

            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat("AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);

            // Bind variables exist only when criteria produced a where clause, so binding is
            // skipped otherwise.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }

            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());

            while (rs.next()) {
                long id = rs.getLong(1);
                String code = rs.getString(2);
                
               Region reg = new Region(id);
               reg.setCode(code);
               reg.setSystemUserID(rs.getLong(4));
               reg.setTimestamp(rs.getTimestamp(5));
               
               // Each region gets a one-element description list holding only the current
               // language's text from column 3.
               ArrayList allDescriptions = new ArrayList();
               allDescriptions.add(new DescriptionObject('U', getSession().getCurrentLanguage(), rs.getString(3)));
                reg.setAllDescriptions(allDescriptions);
               al.add(reg);
            }
        } catch (Exception e) {
            // If the handler returns without throwing, the method returns null when the failure
            // happened before the list was created.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;
    }

    /**
    * Returns database column name for provided property.
    * @param property instance variable name
    * @return column name
    */
    @Override
    public String getDBColumnByProperty(String property) {
        // Only "code" is mapped; any other property name raises IllegalArgumentException.
        if (property.equals("code")) {
            return "code";
        }

        throw new IllegalArgumentException("Wrong instance variable name : " + property);
    }
}
