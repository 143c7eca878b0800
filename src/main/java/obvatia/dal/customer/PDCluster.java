/*
 * Maps Cluster objects to CUSTOMERCLUSTER rows and back, with each cluster's invoice frequency
 * attached. The constructor fills the inherited CREATE, LOAD, STORE and REMOVE statements, and
 * create, loadInfo and store bind and read values in exactly the column order of those strings.
 * getCollection and getClustersForPlant build their own joins with the invoice frequency table. In
 * both, a sub-select fetches the frequency description in the session's language, and its
 * placeholder is bound first. Flags are written as "Y"/"N", and any stored value other than "Y"
 * reads back as false.
 */
package obvatia.dal.customer;

import obvatia.bl.billing.InvoiceFrequency;
import obvatia.bl.customer.Cluster;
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

@Repository
public final class PDCluster extends PersistenceDelegate<Cluster> implements IPDCluster {

    /**
     * Reads the per-language description rows for invoice frequencies; it is pointed at its table
     * only in initialize, so it cannot be used from the constructor.
     */
    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDCluster(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;

        // Nine placeholders, which create binds in this column order: the id first, then the eight
        // data columns.
        CREATE = "insert into CUSTOMERCLUSTER (cluster_id, code, description, invoicefrequency_id, active, financialcluster, financialyearstart, systemuser_id, timestamp) values ("
                + getParams(9) + ") ";

        // loadInfo reads this row by position: financialcluster is column 6, financialyearstart 7,
        // systemuser_id 8 and timestamp 9.
        LOAD = "select cluster_id, code, description, invoicefrequency_id, active, financialcluster, financialyearstart, systemuser_id, timestamp from CUSTOMERCLUSTER where cluster_id = ? ";

        // The key is the last placeholder here, so store binds cluster_id ninth, while create
        // binds it first.
        STORE = "update CUSTOMERCLUSTER set code = ?, description = ?, invoicefrequency_id = ?, active = ?, financialcluster = ?, financialyearstart = ?, systemuser_id = ?, timestamp = ? where cluster_id = ?";

        REMOVE = "delete from CUSTOMERCLUSTER where cluster_id = ?";
    }

    @PostConstruct
    public void initialize() {
        // Runs after constructor injection, so the helper is already present; it gets the invoice
        // frequency description table because the only descriptions this class loads belong to
        // invoice frequencies.
        this.pdDescriptionObject.initialize("INVOICEFREQUENCY_DESC");
    }

    @Override
    public void store(PreparedStatement stmt, Cluster obj, long sysUserID) throws Exception {
        Cluster cluster = obj;
        int index = 1;
        stmt.setString(index++, cluster.getCode());
        stmt.setString(index++, cluster.getDescription());
        // The cluster must have an invoice frequency; without one this line fails with a
        // NullPointerException before any update is sent.
        stmt.setLong(index++, cluster.getInvoiceFrequency().getID());
        stmt.setString(index++, (cluster.isActive() ? "Y" : "N"));
        stmt.setString(index++, (cluster.isFinancialCluster() ? "Y" : "N"));
        stmt.setInt(index++, cluster.getFinancialYearStart());
        stmt.setLong(index++, sysUserID);
        // The timestamp written is the server clock at save time, not the value held on the
        // object, and the object's own timestamp is not updated here.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.setLong(index++, obj.getID());
        int rows = stmt.executeUpdate();
        // Zero updated rows means no cluster has that id; it is reported as NO_DATA_FOUND, the
        // same error loadInfo raises for a missing row.
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
    }

    @Override
    public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con;
        con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            // Result columns: 1 id, 2 code, 3 description, 4 frequency id, 5 active, 6 user, 7
            // timestamp, 8 localized frequency description from the sub-select, 9 frequency
            // number, 10 factory description, 11 financial flag, 12 year start.
            String sqlStatement
                    = " select CUSTOMERCLUSTER.CLUSTER_ID, CUSTOMERCLUSTER.CODE, CUSTOMERCLUSTER.DESCRIPTION, CUSTOMERCLUSTER.INVOICEFREQUENCY_ID, "
                    + "CUSTOMERCLUSTER.ACTIVE, CUSTOMERCLUSTER.SYSTEMUSER_ID, CUSTOMERCLUSTER.TIMESTAMP, "
                    + PersistenceDelegate.getCFsDescriptionSubSelect("CUSTOMERCLUSTER.INVOICEFREQUENCY_ID", "invoicefrequency")
                    + ",  invoicefrequency.invoicefrequencynumber, invoicefrequency.FACTORYDESCRIPTION, "
                    + " CUSTOMERCLUSTER.financialcluster, CUSTOMERCLUSTER.financialyearstart "
                    + "from CUSTOMERCLUSTER , invoicefrequency "
                    + "WHERE CUSTOMERCLUSTER.INVOICEFREQUENCY_ID= invoicefrequency.INVOICEFREQUENCY_ID ";

            // The criteria's where clause is appended to the join condition with AND, so it can
            // only narrow the joined rows.
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }

            stmt = con.prepareStatement(sqlStatement);
            // The description sub-select holds the first placeholder, which is why the language
            // goes to index 1 and the criteria values are bound from index 2.
            stmt.setLong(1, this.getSession().getCurrentLanguage().getID());
            if (sqlWhere != null) {
                // do the binding stufff
                doBindVariables(2, stmt, sc);
            }

            rs = stmt.executeQuery();
            // The fetch size only sets the list's starting capacity; the list still grows as rows
            // are added.
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {

                Cluster cluster = new Cluster(rs.getLong(1));
                cluster.setCode(rs.getString(2));
                cluster.setDescription(rs.getString(3));
                long invoiceFrequency_ID = rs.getLong(4);
                cluster.setInvoiceFrequency(new InvoiceFrequency(invoiceFrequency_ID));
                cluster.setActive("Y".equals(rs.getString(5)));
                cluster.setSystemUserID(rs.getLong(6));
                cluster.setTimestamp(rs.getTimestamp(7));

                cluster.getInvoiceFrequency().setInvoiceFrequencyNumber(rs.getInt(9));
                cluster.getInvoiceFrequency().setFactoryDescription(rs.getString(10));
                // Column 8 serves only as a presence test: when the frequency has a description in
                // the session language, all its descriptions are loaded through the helper, one
                // helper call for each such row.
                if (rs.getString(8) != null) {
                    cluster.getInvoiceFrequency().setAllDescriptions(pdDescriptionObject.loadDescriptions(invoiceFrequency_ID));
                }

                cluster.setFinancialCluster("Y".equals(rs.getString(11)));
                cluster.setFinancialYearStart(rs.getInt(12));

                al.add(cluster);
            }
        } catch (Exception e) {
            // If the handler returns instead of throwing, the list built so far is returned, or
            // null when the failure came before the list was created.
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public void loadInfo(PreparedStatement stmt, Cluster obj) throws Exception {
        ResultSet rs = null;
        try {
            Cluster cluster = obj;
            stmt.setLong(1, cluster.getID());
            rs = stmt.executeQuery();
            // Exactly one row is expected for the key; a missing row becomes NO_DATA_FOUND.
            if (rs.next()) {
                cluster.setCode(rs.getString(2));
                cluster.setDescription(rs.getString(3));
                InvoiceFrequency invoiceFreq = new InvoiceFrequency(rs.getLong(4));
                // The frequency is created holding only its id and passed to genericLoad before
                // being attached, while getCollection fills the frequency fields from its own join
                // instead.
                genericLoad(invoiceFreq);
                cluster.setInvoiceFrequency(invoiceFreq);
                cluster.setActive("Y".equals(rs.getString(5)));
                cluster.setFinancialCluster("Y".equals(rs.getString(6)));
                cluster.setFinancialYearStart(rs.getInt(7));
                cluster.setSystemUserID(rs.getLong(8));
                cluster.setTimestamp(rs.getTimestamp(9));

            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    @Override
    public void loadDetails(Cluster obj) throws ServerArchipelException {
        Cluster c = obj;
    }

    @Override
    public long create(PreparedStatement stmt, Cluster obj, long sysUserID) throws Exception {
        Cluster cluster = obj;
        long id = 0;

        Connection con = Transaction.getConnection();
        // The new key comes from getTableNextID on the transaction's connection before any value
        // is bound.
        id = getTableNextID(con, "CUSTOMERCLUSTER");

        stmt.setLong(1, id);
        // The id is set on the object before the insert runs, so callers see the key through obj
        // as well as through the return value.
        obj.setID(id);
        stmt.setString(2, cluster.getCode());
        stmt.setString(3, cluster.getDescription());
        stmt.setLong(4, cluster.getInvoiceFrequency().getID());
        stmt.setString(5, (cluster.isActive() ? "Y" : "N"));
        stmt.setString(6, (cluster.isFinancialCluster() ? "Y" : "N"));
        stmt.setInt(7, cluster.getFinancialYearStart());
        stmt.setLong(8, sysUserID);
        stmt.setTimestamp(9, new java.sql.Timestamp(System.currentTimeMillis()));
        stmt.execute();
        return id;
    }

    @Override
    public String getDBColumnByProperty(String propertyName) {
        // Only these two property names map to columns; any other name throws, and a null name
        // fails with a NullPointerException from equals.
        if (propertyName.equals("invoiceFrequency")) {
            return "CUSTOMERCLUSTER.INVOICEFREQUENCY_ID";
        } else if (propertyName.equals("active")) {
            return "CUSTOMERCLUSTER.ACTIVE";
        } else {
            throw new IllegalArgumentException("Wrong property : " + propertyName);
        }
    }

    @Override
    public ArrayList getClustersForPlant(long plantID)
            throws ServerArchipelException {
        Connection con;
        con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            // Result columns: 8 localized description, 9 frequency number, 10 financial flag, 11
            // year start, 12 price frequency number; distinct drops duplicate rows produced by the
            // join with plantinvoicefrequency, and only active clusters are returned.
            String sqlStatement
                    = " select distinct C.CLUSTER_ID, C.CODE, C.DESCRIPTION, C.INVOICEFREQUENCY_ID, "
                    + "C.ACTIVE, C.SYSTEMUSER_ID, C.TIMESTAMP, "
                    + PersistenceDelegate.getCFsDescriptionSubSelect("C.INVOICEFREQUENCY_ID", "invoicefrequency")
                    + ", i.invoicefrequencynumber, c.financialcluster, c.financialyearstart  , i.pricefrequencynumber "
                    + "from CUSTOMERCLUSTER C, invoicefrequency i, plantinvoicefrequency p WHERE C.INVOICEFREQUENCY_ID= i.INVOICEFREQUENCY_ID and c.invoicefrequency_id = p.invoicefrequency_id and p.documenttype = 1 and p.plant_id = ? and c.active = 'Y'";

            stmt = con.prepareStatement(sqlStatement);
            // Placeholder 1 belongs to the description sub-select and placeholder 2 to the plant
            // filter.
            stmt.setLong(1, this.getSession().getCurrentLanguage().getID());
            stmt.setLong(2, plantID);
            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());
            while (rs.next()) {

                Cluster cluster = new Cluster(rs.getLong(1));
                cluster.setCode(rs.getString(2));
                cluster.setDescription(rs.getString(3));
                cluster.setInvoiceFrequency(new InvoiceFrequency(rs.getLong(4)));
                cluster.setActive("Y".equals(rs.getString(5)));
                cluster.setSystemUserID(rs.getLong(6));
                cluster.setTimestamp(rs.getTimestamp(7));

                cluster.getInvoiceFrequency().setInvoiceFrequencyNumber(rs.getInt(9));
                if (rs.getString(8) != null) {
                    // Unlike getCollection, only the description for the session language is set,
                    // taken straight from column 8 with no helper call.
                    cluster.getInvoiceFrequency().setAllDescriptions(getSession().getCurrentLanguage(), rs.getString(8));
                }

                cluster.setFinancialCluster("Y".equals(rs.getString(10)));
                cluster.setFinancialYearStart(rs.getInt(11));
                cluster.getInvoiceFrequency().setPriceFrequencyNumber(rs.getInt(12));
                al.add(cluster);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }

        return al;

    }

    @Override
    public int getClusterFinancialYearStart(long custID, long freqID)
            throws ServerArchipelException {
        Connection con;
        con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            // A customer linked to several clusters with this frequency yields several rows; only
            // the first returned is used, and no order is defined.
            String sqlStatement
                    = "select cc.financialyearstart \n"
                    + "from customercluster cc, customerspercluster cuc \n"
                    + "where cc.invoicefrequency_id = ? \n"
                    + "and cuc.customer_id = ? \n"
                    + "and cuc.cluster_id = cc.cluster_id ";
            stmt = con.prepareStatement(sqlStatement);

            stmt.setLong(1, freqID);
            stmt.setLong(2, custID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1);
            } else {
                // With no matching cluster, the year start defaults to 1.
                return 1;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        // Reached only when the handler returns instead of throwing, so a handled failure also
        // yields 1.
        return 1;

    }

}
