/*
 * Persists the cash delay charges of customers as dated price rows in CUSTOMERCASHDELAYCHARGE,
 * each linked to a customer. The charges can be loaded for one customer or for many customers at
 * once. getActualPrice picks the charge in effect on a given date. create and store share
 * createOrStore, which binds the caller's prepared insert or update statement in the column order
 * fixed by the constructor. Database errors go to ExceptionHandlerServer.handle.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCashDelayCharge;
import obvatia.bl.garment.IPOPrice;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCustomerCashDelayCharge extends PDPOChild<CustomerCashDelayCharge> implements IPDCustomerCashDelayCharge {
    public PDCustomerCashDelayCharge() {
        super("insert into CUSTOMERCASHDELAYCHARGE (CUSTOMERCASHDELAYCHARGE_ID, CUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP) values ("
                        + getParams(6) + ") ",
                "update CUSTOMERCASHDELAYCHARGE set CUSTOMER_ID = ?, PRICE = ?, STARTDATE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE CUSTOMERCASHDELAYCHARGE_ID = ?",
                "delete from CUSTOMERCASHDELAYCHARGE where CUSTOMERCASHDELAYCHARGE_ID = ?");
        // LOAD and REMOVE_ALL filter by CUSTOMER_ID rather than by the charge's own ID, so both
        // work on every charge of one customer.
        LOAD = "select CUSTOMERCASHDELAYCHARGE_ID, CUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP FROM CUSTOMERCASHDELAYCHARGE where CUSTOMER_ID = ?";
        REMOVE_ALL = "delete from CUSTOMERCASHDELAYCHARGE where CUSTOMER_ID = ?";
    }
    
    @Override
    public ArrayList<CustomerCashDelayCharge> loadAll(long parentID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        ArrayList al = null;
        try {
            stmtLoadAll = con.prepareStatement(LOAD);
            stmtLoadAll.setLong(1, parentID);
            rs = stmtLoadAll.executeQuery();
            al = new ArrayList<>();
            while (rs.next()) {
                // idx is reset for each row so that the columns are read from 1 to 6 in SELECT
                // order.
                int idx = 1;
                long id = rs.getLong(idx++);
                CustomerCashDelayCharge customercashdelaycharge = new CustomerCashDelayCharge(id);
                customercashdelaycharge.setCustomer(new Customer(rs.getLong(idx++)));
                customercashdelaycharge.setPrice(rs.getDouble(idx++));
                customercashdelaycharge.setStartDate(rs.getDate(idx++));
                customercashdelaycharge.setSystemUserID(rs.getLong(idx++));
                customercashdelaycharge.setTimestamp(rs.getTimestamp(idx));
                al.add(customercashdelaycharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return al;
    }

    @Override
    public Map<Long, List<CustomerCashDelayCharge>> loadAllByCustomerIds(List<Long> custIds) throws ServerArchipelException {
        if (ABSCollectionsUtils.isEmpty(custIds)) {
            return new HashMap<>();
        }

        Connection con = Transaction.getConnection();
        PreparedStatement stmtLoadAll = null;
        ResultSet rs = null;
        Map<Long, List<CustomerCashDelayCharge>> al = new HashMap<>();
        try {
            // The condition must contain exactly custIds.size() placeholders, because the loop
            // below binds one ID to each of them in list order.
            final String sqlStmt = "select CUSTOMERCASHDELAYCHARGE_ID, CUSTOMER_ID, PRICE, STARTDATE, SYSTEMUSER_ID, TIMESTAMP FROM CUSTOMERCASHDELAYCHARGE where " + prepareConditionsForSqlInSplitted("CUSTOMER_ID", custIds.size());
            stmtLoadAll = con.prepareStatement(sqlStmt);
            int idx = 1;
            for (Long id : custIds) {
                stmtLoadAll.setLong(idx++, id);
            }
            rs = stmtLoadAll.executeQuery();
            while (rs.next()) {
                idx = 1;
                long id = rs.getLong(idx++);
                CustomerCashDelayCharge customercashdelaycharge = new CustomerCashDelayCharge(id);
                long custId = rs.getLong(idx++);
                customercashdelaycharge.setCustomer(new Customer(custId));
                customercashdelaycharge.setPrice(rs.getDouble(idx++));
                customercashdelaycharge.setStartDate(rs.getDate(idx++));
                customercashdelaycharge.setSystemUserID(rs.getLong(idx++));
                customercashdelaycharge.setTimestamp(rs.getTimestamp(idx));
                // The first row of each customer creates that customer's list, and later rows are
                // added to the same list.
                List<CustomerCashDelayCharge> allDelayCharges = al.get(custId);
                if (allDelayCharges == null) {
                    allDelayCharges = new ArrayList<>();
                    al.put(custId, allDelayCharges);
                }
                allDelayCharges.add(customercashdelaycharge);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmtLoadAll);
        }
        return al;
    }

    /**
     * Binds and runs a caller-prepared statement. On create it binds six parameters, starting with
     * a new ID taken from getTableNextID, which is also set on po. On store it binds the five SET
     * values and then po's ID as parameter 6 for the WHERE clause. The customer column always gets
     * parentID, not the customer held by po. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, long parentID, PersistentObject po, long sysUserID, boolean createOperation) throws SQLException {
        long id = 0;
        int idx = 1;
        CustomerCashDelayCharge customercashdelaycharge = (CustomerCashDelayCharge) po;
        if (createOperation) {
            try {
                id = getTableNextID(Transaction.getConnection(), "CUSTOMERCASHDELAYCHARGE");
            } catch (Exception ex) {
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            stmt.setLong(idx++, id);
            po.setID(id);
        }
        stmt.setLong(idx++, parentID);
        stmt.setDouble(idx++, customercashdelaycharge.getPrice());
        stmt.setDate(idx++, customercashdelaycharge.getStartDate());
        stmt.setLong(idx++, sysUserID);
        stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
        if (!createOperation) {
            stmt.setLong(idx, po.getID());
        }
        int rows = stmt.executeUpdate();
        // An update that changes no rows means the charge ID no longer exists, so it is reported
        // as NO_DATA_FOUND. A create is not checked this way.
        if (!createOperation && (rows == 0)) {
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;
    }

    @Override
    public long create(PreparedStatement stmt, long parentID, CustomerCashDelayCharge po, long sysUserID) throws SQLException {
        return createOrStore(stmt, parentID, po, sysUserID, true);
    }

    @Override
    public void store(PreparedStatement stmt, long parentID, CustomerCashDelayCharge po, long sysUserID) throws SQLException {
        createOrStore(stmt, parentID, po, sysUserID, false);
    }

    @Override
    public long getParentID(PersistentObject po) {
        CustomerCashDelayCharge customercashdelaycharge = (CustomerCashDelayCharge) po;
        // The parent of a charge is its customer, so this fails if the customer is not set.
        return customercashdelaycharge.getCustomer().getID();
    }

    @Override
    public String getErrorMessage(PersistentObject po) {
        CustomerCashDelayCharge customercashdelaycharge = (CustomerCashDelayCharge) po;
        return customercashdelaycharge.toString();
    }

    @Override
    public IPOPrice getActualPrice(long parentID, Date date) throws ServerArchipelException {
        Connection con = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String sqlStatement = "";
        try {
            con = Transaction.getConnection();
            sqlStatement = "select CUSTOMERCASHDELAYCHARGE_ID, STARTDATE, PRICE, SYSTEMUSER_ID, TIMESTAMP from  CUSTOMERCASHDELAYCHARGE where CUSTOMER_ID = ? and STARTDATE <= ? order by STARTDATE desc ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, parentID);
            stmt.setDate(2, date);
            rs = stmt.executeQuery();
            // Only the first row is used, because the descending STARTDATE order puts the newest
            // valid charge first.
            if (rs.next()) {
                long id = rs.getLong(1);
                CustomerCashDelayCharge customercashdelaycharge = new CustomerCashDelayCharge(id);
                customercashdelaycharge.setCustomer(new Customer(parentID));
                customercashdelaycharge.setPrice(rs.getDouble(3));
                customercashdelaycharge.setStartDate(rs.getDate(2));
                customercashdelaycharge.setSystemUserID(rs.getLong(4));
                customercashdelaycharge.setTimestamp(rs.getTimestamp(5));
                return customercashdelaycharge;
            } else {
                return null;
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            return null;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

	@Override
	public void removeCustomerCashDelayChargeForFuture(long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
        	// removes the charges starting from today on and the latest one that started before today
        	sqlStatement = "delete from CUSTOMERCASHDELAYCHARGE ccdc " + 
                           " where ccdc.CUSTOMER_ID = ? " + 
                           "\t\tand ((ccdc.STARTDATE >= sysdate) " + 
                           "   \t\tor ((ccdc.STARTDATE < sysdate) " + 
                           "\t\t\t\t\t\tand ccdc.STARTDATE = (select max(STARTDATE) from CUSTOMERCASHDELAYCHARGE where CUSTOMER_ID = ? and STARTDATE < sysdate)))";
        	stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            stmt.setLong(index++, customerID);
            // customerID is bound twice, once for the outer filter and once for the max(STARTDATE)
            // subquery, which has its own placeholder.
            stmt.setLong(index++, customerID);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
		
	}
}
