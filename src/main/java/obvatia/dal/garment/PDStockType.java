/*
 * Persists StockType records in STOCKTYPE together with their localized descriptions. The
 * descriptions go through a DescriptionObjectPDHelper that is bound to STOCKTYPE_DESC when the
 * bean is initialized. create and store write the main row first and then the descriptions under
 * the same ID, while loadInfo and getCollection read the row and then fetch its descriptions. The
 * active flag is stored as 'Y' or 'N' in the database and as a boolean in the object.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.StockType;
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
public final class PDStockType extends PersistenceDelegate<StockType> implements IPDStockType {

    private final DescriptionObjectPDHelper pdDescriptionObject;

    @Autowired
    public PDStockType(DescriptionObjectPDHelper pdDescriptionObject) {
        this.pdDescriptionObject = pdDescriptionObject;

        // The placeholder order in each statement must match the binding order in create, store
        // and loadInfo. The ID comes first in CREATE and last in STORE.
        CREATE = "insert into STOCKTYPE (stocktype_id, code, "
            + " factorydescription , active , systemuser_id, timestamp) values ("
            + getParams(6)
            + ")";

        LOAD = "select stocktype_id, code, "
            + "    factorydescription , active , systemuser_id, timestamp " +
            " from STOCKTYPE where stocktype_id = ? ";

        STORE = "update STOCKTYPE "
            + "set code = ?, "
            + " factorydescription = ?, active = ?, "
            + " systemuser_id = ?, timestamp = ? "
            + "  where stocktype_id = ? ";

        REMOVE = "delete from STOCKTYPE where stocktype_id = ? ";
    }


    /**
     * Runs once after construction and before any description calls, so the helper knows which
     * description table to use.
     */
    @PostConstruct
    public void initialize() {
        pdDescriptionObject.initialize("STOCKTYPE_DESC");
    }

    /**
     * Binds the five editable and audit fields, then the ID for the WHERE clause. A zero row count
     * throws NO_DATA_FOUND before the descriptions are touched, so descriptions are written only
     * for an existing row.
     */
    @Override
	public void store(PreparedStatement stmt, StockType obj, long sysUserID) throws Exception {
        StockType stockType = obj;
        int col = 1;
        stmt.setString(col++, stockType.getCode());
        stmt.setString(col++, stockType.getFactoryDescription());
        stmt.setString(col++, stockType.isActive() ? "Y" : "N");
        stmt.setLong(col++, sysUserID);
        stmt.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
        stmt.setLong(col++, obj.getID());
        int rows = stmt.executeUpdate();
        if (rows == 0) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        pdDescriptionObject.storeDescriptions(stockType.getID(), sysUserID, stockType.getAllDescriptions());

    }

    /**
     * A WHERE clause is added only when the criteria produce one. Each row makes its own
     * loadDescriptions call, so the number of queries grows with the size of the result.
     */
    @Override
    public ArrayList getCollection(SelectionCriteria sc)
            throws ServerArchipelException {

        Connection conn = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            String sqlStatement = "SELECT stocktype_id, code, factorydescription, "
                + "active, systemuser_id, timestamp   FROM STOCKTYPE ";

            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                sqlStatement = sqlStatement.concat(" WHERE " + sqlWhere);
            }

            stmt = conn.prepareStatement(sqlStatement);
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            al = new ArrayList(rs.getFetchSize());

            while (rs.next()) {
                int col = 1;
                long id = rs.getLong(col++);
                StockType stockType = new StockType(id);
                stockType.setCode(rs.getString(col++));
                stockType.setFactoryDescription(rs
                        .getString(col++));
                stockType.setActive("Y".equals(rs.getString(col++)));
                stockType.setSystemUserID(rs.getLong(col++));
                stockType.setTimestamp(rs.getTimestamp(col++));

                stockType.setAllDescriptions(this.pdDescriptionObject.loadDescriptions(stockType.getID()));

                al.add(stockType);

            }

        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {

            DbUtils.close(rs, stmt);
        }
        return al;

    }

    /**
     * The column counter is shared. After binding the ID at 1 it stands at 2, which is where the
     * code column starts in the LOAD select, so the reads cover columns 2 to 6.
     */
    @Override
	public void loadInfo(PreparedStatement stmt, StockType obj) throws Exception {

        StockType stockType = obj;
        int col = 1;
        stmt.setLong(col++, stockType.getID());

        ResultSet rs = null;
        try {
            rs = stmt.executeQuery();
            if (!rs.next()) {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
            stockType.setCode(rs.getString(col++));
            stockType.setFactoryDescription(rs.getString(col++));
            stockType.setActive("Y".equals(rs.getString(col++)));
            stockType.setSystemUserID(rs.getLong(col++));
            stockType.setTimestamp(rs.getTimestamp(col++));
            stockType.setAllDescriptions(this.pdDescriptionObject.loadDescriptions(stockType.getID()));
        } finally {
            DbUtils.close(rs);
        }

    }

    /**
     * The new ID is set on the object and bound before the insert, and the descriptions are stored
     * under it afterwards. Unlike store, no row count is checked.
     */
    @Override
	public long create(PreparedStatement stmt, StockType obj, long sysUserID) throws Exception {

        StockType stockType = obj;
        long id = 0;
        id = getTableNextID(Transaction.getConnection(), "STOCKTYPE");
        int col = 1;
        stmt.setLong(col++, id);
        obj.setID(id);
        stmt.setString(col++, stockType.getCode());
        stmt.setString(col++, stockType.getFactoryDescription());
        stmt.setString(col++, stockType.isActive() ? "Y" : "N");
        stmt.setLong(col++, sysUserID);
        stmt.setTimestamp(col++, new Timestamp(System.currentTimeMillis()));
        stmt.execute();
        this.pdDescriptionObject.storeDescriptions(id, sysUserID, stockType.getAllDescriptions());
        return id;
    }

    /**
     * Only 'code' and 'factorydescription' are mapped. Any other name, including one in different
     * letter case, throws IllegalArgumentException, and a null property throws
     * NullPointerException from equals.
     */
    @Override
    public String getDBColumnByProperty(String property) {

        if (property.equals("code")) {
            return "StockType.CODE";
        } else if (property.equals("factorydescription")) {
            return "StockType.FACTORYDESCRIPTION";
        }
        throw new IllegalArgumentException("Wrong property : " + property);
    }
}
