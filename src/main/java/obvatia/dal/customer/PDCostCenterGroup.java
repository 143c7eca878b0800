/*
 * Maps cost center groups to the COSTCENTERGROUP table, keyed by costcentergroup_id and grouped
 * per customer. The constructor fixes the insert, update, delete and single-row load SQL. create
 * and store first save the attached invoice address through actionsBeforeCreate, then bind columns
 * in the order those statements list them. load and getInfoCollection rebuild groups from rows and
 * turn nullable address and contact columns into null references. All work runs on the connection
 * returned by Transaction.getConnection, and SQL errors are passed to
 * ExceptionHandlerServer.handle.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Address;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.CostCenterGroup;
import obvatia.bl.customer.Customer;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDCostCenterGroup extends PDPOChild<CostCenterGroup> implements IPDCostCenterGroup {
	/**
	 * The column lists here fix the bind order used by create and store: the insert starts with
	 * the ID, while the update puts the ID last for its WHERE clause.
	 */
	public PDCostCenterGroup() {
		super( "insert into COSTCENTERGROUP (costcentergroup_id, customer_id, code, description, invoiceaddress_id, contactperson_id, systemuser_id, timestamp) values (" + getParams(8) + ")", 
				"update COSTCENTERGROUP set customer_id = ?, code = ?, description = ?, invoiceaddress_id = ?, contactperson_id = ?, systemuser_id = ?, timestamp = ? where costcentergroup_id = ? ", 
				"delete from COSTCENTERGROUP where costcentergroup_id = ?" );
		// LOAD returns columns in the same order that load reads them back.
		LOAD = "select costcentergroup_id, customer_id, code, description, invoiceaddress_id, contactperson_id, systemuser_id, timestamp from COSTCENTERGROUP where costcentergroup_id = ? ";
	}
	@Override
    protected void actionsBeforeCreate( CostCenterGroup po ) throws ServerArchipelException {
        CostCenterGroup cc = po;
        if (cc.getInvoiceAddress() != null) {
            if (cc.getInvoiceAddress().getID() > 0) {
                genericStore(cc.getInvoiceAddress());
            } else {
                genericCreate(cc.getInvoiceAddress());
            }
        }
    }

    @Override
    protected void actionsBeforeStore( CostCenterGroup po ) throws ServerArchipelException {
        // Updating a group saves its invoice address in the same way as creating one.
        actionsBeforeCreate(po);
    }

    @Override
    public void store( CostCenterGroup obj ) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;
        int idx = 1;
        try {
            conn = Transaction.getConnection();
            actionsBeforeStore(obj);
            stmt = conn.prepareStatement(STORE);
            CostCenterGroup cc = obj;
            stmt.setLong(idx++, cc.getCustomer().getID());
            stmt.setString(idx++, cc.getCode());
            stmt.setString(idx++, cc.getDescription());
            // A missing invoice address or contact person is stored as a NUMERIC NULL instead of
            // an ID.
            if (cc.getInvoiceAddress() == null) {
                stmt.setNull(idx++, Types.NUMERIC);
            } else {
                stmt.setLong(idx++, cc.getInvoiceAddress().getID());
            }
            if (cc.getContactPerson() == null) {
                stmt.setNull(idx++, Types.NUMERIC);
            } else {
                stmt.setLong(idx++, cc.getContactPerson().getID());
            }
            stmt.setLong(idx++, getSysUserID());
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.setLong(idx++, cc.getID());
            stmt.execute();
        } catch (SQLException | ServerArchipelException ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    @Override
    public void load(CostCenterGroup obj) throws ServerArchipelException {
    	Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int idx = 1;
        try {
            conn = Transaction.getConnection();
            stmt = conn.prepareStatement(LOAD);
            CostCenterGroup cc = obj;
            // idx is 2 after this bind, so the reads below start at column 2 (customer_id) and
            // skip the ID column, which the caller already knows.
            stmt.setLong(idx++, cc.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                cc.setCustomer(new Customer(rs.getLong(idx++)));
                cc.setCode(rs.getString(idx++));
                cc.setDescription(rs.getString(idx++));
                long invoiceAddressId = rs.getLong(idx++);
                // getLong returns 0 for SQL NULL, so wasNull is what tells a missing address apart
                // from one with ID 0.
                if (rs.wasNull()) {
                    cc.setInvoiceAddress(null);
                } else {
                    cc.setInvoiceAddress(new Address(invoiceAddressId));
                    // A non-null address is filled through genericLoadInfo, not left holding only
                    // its ID.
                    genericLoadInfo(cc.getInvoiceAddress());
                }
                long contactPersonId = rs.getLong(idx++);
                if (rs.wasNull()) {
                    cc.setContactPerson(null);
                } else {
                    cc.setContactPerson(new ContactPerson(contactPersonId));
                    genericLoadInfo(cc.getContactPerson());
                }
                cc.setSystemUserID(rs.getLong(idx++));
                cc.setTimestamp(rs.getTimestamp(idx++));
            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(rs, stmt);
        }
    }

    @Override
    public long create( CostCenterGroup obj ) throws ServerArchipelException {
        Connection conn = null;
        PreparedStatement stmt = null;
        long id = -1;
        int idx = 1;
        try {
            conn = Transaction.getConnection();
            actionsBeforeCreate(obj);
            stmt = conn.prepareStatement(CREATE);
            CostCenterGroup cc = obj;
            try {
                id = getTableNextID(Transaction.getConnection(), "COSTCENTERGROUP");
            } catch (Exception ex) {
                // Any failure to get an ID becomes a SQLException with the localized message, so
                // it reaches the same handler as insert errors.
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            stmt.setLong(idx++, id);
            obj.setID(id);
            stmt.setLong(idx++, cc.getCustomer().getID());
            stmt.setString(idx++, cc.getCode());
            stmt.setString(idx++, cc.getDescription());
            if (cc.getInvoiceAddress() == null) {
                stmt.setNull(idx++, Types.NUMERIC);
            } else {
                stmt.setLong(idx++, cc.getInvoiceAddress().getID());
            }
            if (cc.getContactPerson() == null) {
                stmt.setNull(idx++, Types.NUMERIC);
            } else {
                stmt.setLong(idx++, cc.getContactPerson().getID());
            }
            stmt.setLong(idx++, getSysUserID());
            stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
            stmt.execute();
        } catch (SQLException | ServerArchipelException ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
        return id;
    }

    @Override
    @Deprecated
    public long create(PreparedStatement stmt, CostCenterGroup po, long sysUserID) throws Exception {
        return -1;
    }

    @Override
    @Deprecated
    public long create(PreparedStatement stmt, long parentId, CostCenterGroup po, long sysUserID) throws Exception {
        return -1;
    }

    @Override
    public ArrayList<CostCenterGroup> getCollection( SelectionCriteria obj ) throws ServerArchipelException {
        return null;
    }

    @Override
    public ArrayList<CostCenterGroup> getInfoCollection( long customerID ) throws ServerArchipelException {
        return getInfoCollection(customerID, true);
    }

    /**
     * Returns all groups of one customer, sorted by CODE, using one query. When loadAddInfo is
     * false, addresses and contact persons hold only their IDs, which avoids one genericLoadInfo
     * call per reference per row.
     */
    public ArrayList<CostCenterGroup> getInfoCollection( long customerID, boolean loadAddInfo ) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<CostCenterGroup> al = null;
        try {
            String sqlStatement = "SELECT COSTCENTERGROUP_ID, CODE, DESCRIPTION, INVOICEADDRESS_ID, CONTACTPERSON_ID, SYSTEMUSER_ID, TIMESTAMP FROM COSTCENTERGROUP WHERE CUSTOMER_ID = ? ORDER BY CODE";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            al = new ArrayList<CostCenterGroup>();
            while (rs.next()) {
                CostCenterGroup cc = new CostCenterGroup(rs.getLong(1));
                // customer_id is not selected; the customer is rebuilt from the argument, since
                // the WHERE clause makes every row match it.
                cc.setCustomer(new Customer(customerID));
                cc.setCode(rs.getString(2));
                cc.setDescription(rs.getString(3));
                long invoiceAddressId = rs.getLong(4);
                if (rs.wasNull()) {
                    cc.setInvoiceAddress(null);
                } else {
                    cc.setInvoiceAddress(new Address(invoiceAddressId));
                    if (loadAddInfo) {
                        genericLoadInfo(cc.getInvoiceAddress());
                    }
                }
                long contactPersonId = rs.getLong(5);
                if (rs.wasNull()) {
                    cc.setContactPerson(null);
                } else {
                    cc.setContactPerson(new ContactPerson(contactPersonId));
                    if (loadAddInfo) {
                        genericLoadInfo(cc.getContactPerson());
                    }
                }
                cc.setSystemUserID(rs.getLong(6));
                cc.setTimestamp(rs.getTimestamp(7));
                al.add(cc);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    @Override
    public ArrayList<CostCenterGroup> loadAll( long customerID ) throws ServerArchipelException {
        // Loading all groups of a customer is the same as the info collection with full reference
        // loading.
        return getInfoCollection(customerID);
    }

    @Override
    @Deprecated
    protected void store(PreparedStatement stmt, long parentID, CostCenterGroup po, long sysUserID) throws Exception {
        // Ignores the statement, parent and user arguments and runs the self-contained store,
        // which prepares its own statement.
        store(po);
    }

   
	@Override
	protected long getParentID(PersistentObject po) {
		return 0;
	}
	  @Override
	    protected String getErrorMessage(PersistentObject po) {
	        return null;
	    }
	@Override
	public void removeInvoiceAddressForCustomer(long invoiceAddressID, long customerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        try {
            String sqlStatement = "update COSTCENTERGROUP CG\r\n" + 
            					  "   set CG.INVOICEADDRESS_ID = ?, CG.SYSTEMUSER_ID = ?, CG.TIMESTAMP = ?\r\n" + 
            					  " where CG.CUSTOMER_ID = ?\r\n" + 
            					  "\t\tand CG.INVOICEADDRESS_ID = ?";
            stmt = con.prepareStatement(sqlStatement);
            int index = 1;
            // The first parameter is the new INVOICEADDRESS_ID value, set to NUMERIC NULL.
            stmt.setNull (index++, Types.NUMERIC);
            stmt.setLong (index++, getSession().getSysUserProfile().getID());
            stmt.setTimestamp (index++, new Timestamp( System.currentTimeMillis() ));
            stmt.setLong (index++, customerID);
            stmt.setLong (index  , invoiceAddressID);
            stmt.executeUpdate();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }
		
	}
}
