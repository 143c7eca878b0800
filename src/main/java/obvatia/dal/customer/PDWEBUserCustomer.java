/*
 * Maps the link between a web user and a customer (table WEBUSERCUSTOMER) and its department rows
 * (WEBUSERDEPARTMENT) to and from WEBUserCustomer objects. The constructor hands the insert,
 * update and delete SQL to the PDPOChild base, which calls back into create, store, getParentID
 * and the actionsAfter hooks. Loading a link, or the links of a web user, also fetches minimal
 * customer data through pdCustomer and the link's department rows. After a create or store,
 * department entries flagged 'D' or 'I' are applied as deletes or inserts. Every query takes its
 * connection from Transaction.getConnection, and only result sets and statements are closed here.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.WEBUserCustomer;
import obvatia.bl.customer.WEBUserDepartment;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dto.ga.GACustomerDTO;
import obvatia.dto.id.ItemDispenseCustomerDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDWEBUserCustomer extends PDPOChild<WEBUserCustomer> implements IPDWEBUserCustomer {

	/**
	 * Used by load and getInfoCollection to turn a CUSTOMER_ID column into a Customer carrying
	 * minimal info, rather than a bare ID.
	 */
	private IPDCustomer pdCustomer;

    /**
     * Four parameters in this order: link ID, department ID, system user and time of change; bound
     * by insertDepartment.
     */
    private static final String INSERT_DEP = "insert into WEBUSERDEPARTMENT (" +
    "WEBUSERCUSTOMER_ID, " +
    "DEPARTMENT_ID, " +
    "SYSTEMUSER_ID, " +
    "TIMESTAMP) values (?,?,?,?) ";

    /**
     * Deletes exactly one department row of a link; the first parameter is the link ID and the
     * second the department ID.
     */
    private static final String REMOVE_DEP = "delete from WEBUSERDEPARTMENT where " +
    "WEBUSERCUSTOMER_ID=? and " +
    "DEPARTMENT_ID=? ";

	/**
	 * The insert column order must match the binding order in both create methods, and the update
	 * order must match store, where WEBUSERCUSTOMER_ID is bound last as parameter 8 for the where
	 * clause.
	 */
	public PDWEBUserCustomer() {
		super("insert into WEBUSERCUSTOMER (" +
				"WEBUSERCUSTOMER_ID, " +
				"WEBUSER_ID, " +
				"CUSTOMER_ID, " +
				"SYSTEMUSER_ID, " +
				"TIMESTAMP, " +
				"WORKORDERAPPROVER, " +
				"WORKORDERAPPROVALREQ, " +
				"CONTACTPERSON_ID) " +
				"values (?, ?, ?, ?, ?, ?, ?, ?)",
			"update WEBUSERCUSTOMER " +
				"\t\tset WEBUSER_ID = ?, " +
				"CUSTOMER_ID = ?, " +
				"SYSTEMUSER_ID = ?, " +
				"TIMESTAMP = ?, " +
				"WORKORDERAPPROVER = ?, " +
				"WORKORDERAPPROVALREQ = ?, " +
				"CONTACTPERSON_ID = ? " +
				" where WEBUSERCUSTOMER_ID = ? ",
			//delete
			"delete from WEBUSERCUSTOMER where WEBUSERCUSTOMER_ID = ? ");

		// LOAD is the inherited field that load prepares; its column order is the order in which
		// load reads columns.
		LOAD = "select WEBUSERCUSTOMER_ID, " +
		"WEBUSER_ID, " +
		"CUSTOMER_ID, " +
		"SYSTEMUSER_ID, " +
		"TIMESTAMP, " +
		"WORKORDERAPPROVER, " +
		"WORKORDERAPPROVALREQ, " +
		"CONTACTPERSON_ID " +
		"\t from WEBUSERCUSTOMER where WEBUSERCUSTOMER_ID = ? ";

	}

	/**
	 * Uses the object's own web user ID as the parent, so callers without a separate parent ID get
	 * the same update as the four-argument form.
	 */
	public void store(PreparedStatement stmt, WEBUserCustomer obj, long sysUserID) throws Exception {
		store(stmt, obj.getWebUserID(), obj, sysUserID);
	}

	/**
	 * Binds the update in column order, writing approval required as "Y" or "N" and a null contact
	 * person as SQL NULL. It then binds the link ID as parameter 8. Zero updated rows means the
	 * link no longer exists and raises SQLException carrying NO_DATA_FOUND.
	 */
	public void store(PreparedStatement stmt, long parentID, WEBUserCustomer obj, long sysUserID) throws SQLException {
			WEBUserCustomer cc = obj;
			int index = 1;
			stmt.setLong(index++, parentID);//WEBUSER_ID
            stmt.setLong(index++, cc.getCustomer().getID()); //CUSTOMER_ID
            stmt.setLong(index++, sysUserID);
            // The stored timestamp is the server clock at binding time, not any timestamp held by
            // the object.
            stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
			stmt.setInt(index++, obj.getWorkOrderApprover());
			stmt.setString(index++, obj.isWorkOrderApprovalReq() ? "Y" : "N");
			if (cc.getContactPerson() == null)
				stmt.setNull(index++, Types.NUMERIC);
			else
				stmt.setLong(index++, cc.getContactPerson().getID());
            stmt.setLong(index++, obj.getID());
			int rows=stmt.executeUpdate();
			if (rows == 0)throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Fills an object that already has its ID from the single row matching LOAD, then attaches its
	 * departments. A missing row raises SQLException with NO_DATA_FOUND, which is handed, like any
	 * other failure, to ExceptionHandlerServer.handle.
	 */
	public void load(WEBUserCustomer obj) throws ServerArchipelException {

		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int index = 1;
		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement(LOAD);
			WEBUserCustomer cc = obj;
			// index is 1 for the parameter and becomes 2 here, so the reads below start at column
			// 2 (WEBUSER_ID) and skip the ID column, which the object already has.
			stmt.setLong(index++,cc.getID());
			rs = stmt.executeQuery();
			if (rs.next()){
				cc.setWebUserID(rs.getLong(index++));
				cc.setCustomer(pdCustomer.getCustomerMinimalInfo(rs.getLong(index++)));
				cc.setSystemUserID(rs.getLong(index++));
				cc.setTimestamp(rs.getTimestamp(index++));
				cc.setWorkOrderApprover(rs.getInt(index++));
				cc.setWorkOrderApprovalReq("Y".equals(rs.getString(index++)));
				// index is 8 at this point and is not incremented, which puts it on
				// CONTACTPERSON_ID. getLong returns 0 for NULL, so wasNull is what decides whether
				// a contact person is attached and loaded.
				long contactPersonID = rs.getLong(index);
				if (!rs.wasNull()) {
					cc.setContactPerson(new ContactPerson(contactPersonID));
					this.genericLoadInfo(cc.getContactPerson());
				}
			} else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }

            // One extra query per link. When at least one department row exists, the overloaded
            // boolean setter is set to false; with no rows it is left as it was.
            cc.setAllDepartments(getAllDepartments(cc.getID()));
            if (cc.getAllDepartments() != null && cc.getAllDepartments().size() > 0){
                cc.setAllDepartments(false);
            }
		}catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}finally {
			// Only the result set and statement are closed; the connection belongs to Transaction.
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Takes the next WEBUSERCUSTOMER ID and writes it into the object before the insert runs, so
	 * the object carries the ID even if the execute fails. It binds the eight insert columns in
	 * constructor order, with WEBUSER_ID taken from the object.
	 */
	public long create(PreparedStatement stmt, WEBUserCustomer webUserCustomer, long sysUserID) throws Exception {

		int index = 1;
		long id = 0;
		id = getTableNextID(Transaction.getConnection(), "WEBUSERCUSTOMER");
		stmt.setLong(index++, id);//WEBUSERCUSTOMER_ID
		webUserCustomer.setID(id);
		stmt.setLong(index++, webUserCustomer.getWebUserID());//WEBUSER_ID
        stmt.setLong(index++, webUserCustomer.getCustomer().getID()); //CUSTOMER_ID
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		stmt.setInt(index++, webUserCustomer.getWorkOrderApprover());
		stmt.setString(index++, webUserCustomer.isWorkOrderApprovalReq() ? "Y" : "N");
        if (webUserCustomer.getContactPerson() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
            stmt.setLong(index++, webUserCustomer.getContactPerson().getID());
		stmt.execute();
		return id;
	}

    /**
     * Same as the three-argument create, but WEBUSER_ID comes from parentID. A failure to get the
     * next ID is rethrown as SQLException with the localized message msgFail_to_get_nextID.
     */
    public long create(PreparedStatement stmt, long parentID, WEBUserCustomer webUserCustomer, long sysUserID) throws SQLException {

        int index = 1;
        long id = 0;
        try {
            id = getTableNextID(Transaction.getConnection(), "WEBUSERCUSTOMER");
        } catch (Exception ex) {
            throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
        }

        stmt.setLong(index++, id);//WEBUSERCUSTOMER_ID
        webUserCustomer.setID(id);
        stmt.setLong(index++, parentID);//WEBUSER_ID
        stmt.setLong(index++, webUserCustomer.getCustomer().getID()); //CUSTOMER_ID
        stmt.setLong(index++, sysUserID);
        stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
        stmt.setInt(index++, webUserCustomer.getWorkOrderApprover());
        stmt.setString(index++, webUserCustomer.isWorkOrderApprovalReq() ? "Y" : "N");

        // index is 8 here and is not incremented, because this is the last insert parameter
        // (CONTACTPERSON_ID).
        if (webUserCustomer.getContactPerson() == null)
            stmt.setNull(index, Types.NUMERIC);
        else
            stmt.setLong(index, webUserCustomer.getContactPerson().getID());

        stmt.execute();

        return id;
    }

	/**
	 * Returns every link of a web user, and an empty list when there is none. The select has no
	 * CONTACTPERSON_ID, so these objects never get a contact person, unlike load. Each row also
	 * triggers one customer lookup and one department query.
	 */
	public ArrayList<WEBUserCustomer> getInfoCollection(long webUserID) throws ServerArchipelException {

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
        ArrayList<WEBUserCustomer> al = null;

		try {
			String sqlStatement =
			"SELECT WEBUSERCUSTOMER_ID," +
			"WEBUSER_ID," +
			"CUSTOMER_ID," +
			"SYSTEMUSER_ID," +
			"TIMESTAMP, " +
            "workorderapprover, " +
            "workorderapprovalreq " +
			"FROM WEBUSERCUSTOMER " +
			"WHERE WEBUSER_ID = ? ";

			WEBUserCustomer obj;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, webUserID);
			rs = stmt.executeQuery();

			// getFetchSize is only a driver hint, so the initial capacity can be 0 or differ from
			// the row count; the list still grows as rows are added.
			al = new ArrayList<WEBUserCustomer>(rs.getFetchSize());
			while(rs.next()){
				obj = new WEBUserCustomer(rs.getLong(1));
				obj.setWebUserID(rs.getLong(2));
				obj.setCustomer(pdCustomer.getCustomerMinimalInfo(rs.getLong(3)));
				obj.setSystemUserID(rs.getLong(4));
				obj.setTimestamp(rs.getTimestamp(5));
                obj.setWorkOrderApprover(rs.getInt(6));
                obj.setWorkOrderApprovalReq("Y".equals(rs.getString(7)));

                obj.setAllDepartments(getAllDepartments(obj.getID()));
                if (obj.getAllDepartments() != null && obj.getAllDepartments().size() > 0){
                    obj.setAllDepartments(false);
                }

                al.add(obj);
			}

		}catch (Exception e) {
			ExceptionHandlerServer.handle(e);

		}finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Untyped entry point that returns the same list as getInfoCollection.
	 */
	public ArrayList loadAll(long webUserID) throws ServerArchipelException {
		return getInfoCollection(webUserID);
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		WEBUserCustomer obj = (WEBUserCustomer) po;
		return "WEBUserCustomer " + obj.getCustomer();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		WEBUserCustomer obj = (WEBUserCustomer) po;
		return obj.getWebUserID();
	}

	/**
	 * Returns the department rows of one link as WEBUserDepartment objects carrying the department
	 * ID, number and description. The inner join with DEPARTMENT drops any link row whose
	 * department has no DEPARTMENT row.
	 */
	public ArrayList getAllDepartments(long webUserCustomerID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<WEBUserDepartment> al = null;
		try {
			String sqlStatement =
		    "select A.DEPARTMENT_ID,"+
		    "A.SYSTEMUSER_ID,"+
		    "A.TIMESTAMP, "+
            "DEPARTMENT.DEPARTMENTNUMBER, " +
            "DEPARTMENT.DESCRIPTION  " +
		    "from WEBUSERDEPARTMENT A, DEPARTMENT " +
		    "where WEBUSERCUSTOMER_ID = ?  " +
			"AND A.DEPARTMENT_ID = DEPARTMENT.DEPARTMENT_ID ";

			WEBUserDepartment dep;
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, webUserCustomerID);
			rs = stmt.executeQuery();

			al = new ArrayList<WEBUserDepartment>(rs.getFetchSize());
			while(rs.next()){
                dep = new WEBUserDepartment();
                dep.setDepartment(new Department(rs.getLong(1)));
                dep.setSystemUserID(rs.getLong(2));
                dep.setTimestamp(rs.getTimestamp(3));
                dep.getDepartment().setNumber(rs.getLong(4));
                dep.getDepartment().setDescription(rs.getString(5));
                al.add(dep);
			}

		}catch (Exception e) {
			ExceptionHandlerServer.handle(e);

		}finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Deletes the single row for the pair (link, department); a pair with no row deletes nothing
	 * and raises no error.
	 */
	public void removeDepartment(long parentID, long depID) throws ServerArchipelException {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			stmt = conn.prepareStatement(REMOVE_DEP);
			stmt.setLong(1, parentID);
			stmt.setLong(2, depID);
			stmt.execute();

		}catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Inserts one department row stamped with getSysUserID and the current server time. Inserting
	 * a pair twice follows whatever constraints the table has.
	 */
	public void insertDepartment(long parentID, long depID) throws ServerArchipelException {
		Connection conn = null;
		PreparedStatement stmt = null;

		try {
			conn = Transaction.getConnection();
			long sysUserID = getSysUserID();

			stmt = conn.prepareStatement(INSERT_DEP);
			stmt.setLong(1, parentID);
			stmt.setLong(2, depID);
			stmt.setLong(3, sysUserID);
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.execute();

		}catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}finally {
			DbUtils.close(stmt);
		}
	}

    /**
     * Deletes every department row of a link in one statement; a link without rows is not an
     * error.
     */
    public void removeAllDepartments(long webUserCustomerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;

        try {

            sqlStatement = " delete from webuserdepartment where webusercustomer_id = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserCustomerID);
            stmt.executeUpdate();
        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }finally {
            DbUtils.close(stmt);
        }

    }

    /**
     * Counts the department rows on any link between this web user and customer, and returns true
     * when the count is above zero. A count with no GROUP BY yields one row even when nothing
     * matches, so no match gives 0 and false. SQL errors are handled and also yield false.
     */
    public boolean hasWEBUserDepartments(long webUserID, long customerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement =
                " select count(*) from WEBUSERDEPARTMENT WUD, WEBUSERCUSTOMER WUC " +
                "where WUD.WEBUSERCUSTOMER_ID = WUC.WEBUSERCUSTOMER_ID " +
                "and WUC.WEBUSER_ID = ? " +
                "and WUC.CUSTOMER_ID = ? ";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1) == 0 ? false : true;
            }else
                throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));

        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return false;

        }finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Creation reuses the store follow-up, so the departments marked on a new object are written
     * right after its row is inserted.
     */
    protected void actionsAfterCreate(WEBUserCustomer po) throws ServerArchipelException {
        actionsAfterStore(po);
    }

    /**
     * Walks the object's department list and applies only the flags 'D' (remove) and 'I' (insert);
     * entries with other flags are skipped. Each entry's own ID is passed as the department ID,
     * with the object's ID as the link.
     */
    protected void actionsAfterStore(WEBUserCustomer po) throws ServerArchipelException {
            WEBUserCustomer obj = po;
    		if (obj.getAllDepartments() != null && obj.getAllDepartments().size() > 0){
    			Iterator it = obj.getAllDepartments().iterator();
    			while(it.hasNext()){
    				WEBUserDepartment dep = (WEBUserDepartment) it.next();
    				if (dep.getDbFlag() == 'D')
    					removeDepartment(obj.getID(), dep.getID());
    				if (dep.getDbFlag() == 'I')
    					insertDepartment(obj.getID(), dep.getID());
    			}
    		}
    }

    /**
     * Returns true when the plant ID matches the plant of the customer's default business unit, or
     * of the process or invoice business unit of any of its activities rows. A customer without
     * activities rows joins nothing, so the count is 0 and the result is false.
     */
    public boolean isWebUserCustDefaultInvoicedProcessedbyBU(long customerID, long plantID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement =
                " select count(c.customer_id)  " +
                "from customer c, customeractivities ca, businessunit b1, businessunit b2, businessunit b3  " +
                "where c.customer_id = ca.customer_id " +
                " and c.customer_id = ? " +
                " and c.defaultbusinessunit_id = b1.businessunit_id " +
                " and ca.processbusinessunit_id = b2.businessunit_id " +
                " and ca.invoicebusinessunit_id = b3.businessunit_id " +
                " and ? in (b1.plant_id, b2.plant_id, b3.plant_id)";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setLong(2, plantID);
            rs = stmt.executeQuery();

            if (rs.next()) {
                return rs.getInt(1) == 0 ? false : true;
            } else
                throw new ExhaustedResultSetException(getResourceBundle().getString("No_data_found"));

        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return false;

        }finally {
            DbUtils.close(rs, stmt);
        }

    }

    /**
     * Plain list of customer IDs linked to the web user; empty when there are none, and empty or
     * partly filled when a handled SQL error occurs.
     */
    public List<Long> getWebUserCustomerIDs(long webUserID) throws ServerArchipelException {
        List<Long> customers = new ArrayList<Long>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement =
                "select WC.CUSTOMER_ID from WEBUSERCUSTOMER WC where WC.WEBUSER_ID = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            rs = stmt.executeQuery();
            while (rs.next()) {
                customers.add(rs.getLong(1));
            }

        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    /**
     * Same rows as getWebUserCustomerIDs, each wrapped in a GACustomerDTO that only has its
     * customer ID set.
     */
    public ArrayList<GACustomerDTO> getWebUserCustomersForGA(long webUserID) throws ServerArchipelException {

    	ArrayList<GACustomerDTO> customers = new ArrayList<GACustomerDTO>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            String sqlStatement =
                "select wc.customer_id\n" +
                "  from webusercustomer wc\n" +
                " where wc.webuser_id = ?";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            rs = stmt.executeQuery();

            GACustomerDTO cust = null;
            while (rs.next()) {
            	cust = new GACustomerDTO();
            	cust.setCustomerID(rs.getLong(1));
                customers.add(cust);
            }

        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }

    /**
     * Finds customers with a CUSTOMERINTERNETOPTIONS row that are not yet linked to the web user,
     * and fully loads each one with genericLoad. With masterAccount they are the customers under
     * the master account customerID. Without it they are customers whose debtor is customerID,
     * excluding the debtor itself.
     */
    public ArrayList<Customer> getAllCustomersRelated(long customerID, long webUserID, boolean masterAccount) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Customer> al = new ArrayList<Customer>();

        try {
            String sqlStatement =
            "SELECT C.CUSTOMER_ID " +
            "  FROM CUSTOMER C, CUSTOMERINTERNETOPTIONS CI WHERE CI.CUSTOMER_ID = C.CUSTOMER_ID" +
            (masterAccount ? " AND C.MASTERACCOUNT = ? AND C.MASTERACCOUNT_ID = ?" : " AND C.DEBTOR_ID = ? AND C.CUSTOMER_ID != C.DEBTOR_ID") +
            "   AND NOT EXISTS (SELECT 1 " +
            "         FROM WEBUSERCUSTOMER WUC " +
            "         WHERE WUC.CUSTOMER_ID = C.CUSTOMER_ID " +
            "           AND WUC.WEBUSER_ID = ?)";

            stmt = con.prepareStatement(sqlStatement);
 			// Parameter positions move with the flag. For masterAccount true: 1 is the fixed value
 			// 3 for MASTERACCOUNT, 2 is customerID and 3 is webUserID. For false: 1 is customerID
 			// (DEBTOR_ID) and 2 is webUserID.
 			int idx = 1;
 			if (masterAccount) {
	            stmt.setLong(idx++, 3L);
 			}
            stmt.setLong(idx++, customerID);
            stmt.setLong(idx++, webUserID);
            rs = stmt.executeQuery();

            while(rs.next()){
            	Customer customer = new Customer(rs.getLong(1));
            	this.genericLoad(customer);
                al.add(customer);
            }
        }catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Returns the ID and name of each customer linked to the web user. The scalar subquery gives a
     * null name when no CUSTOMER row matches, and the link is still listed.
     */
    public List<ItemDispenseCustomerDTO> getWebUserCustomersForItemDispense(long webUserId) throws ServerArchipelException {
        List<ItemDispenseCustomerDTO> customers = new ArrayList<ItemDispenseCustomerDTO>();
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

        	String sqlStatement =
            "select WC.CUSTOMER_ID, \r\n" +
            "       (select C.NAME from CUSTOMER C where C.CUSTOMER_ID = WC.CUSTOMER_ID) \r\n" +
            "  from WEBUSERCUSTOMER WC \r\n" +
            " where WC.WEBUSER_ID = ? \r\n";

            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserId);
            rs = stmt.executeQuery();
            ItemDispenseCustomerDTO cust = null;
            while (rs.next()) {
            	cust = new ItemDispenseCustomerDTO();
            	cust.setId(rs.getLong(1));
            	cust.setName(rs.getString(2));
                customers.add(cust);
            }

        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        }finally {
            DbUtils.close(rs, stmt);
        }
        return customers;
    }
    
    /**
     * Reads the approval flag of the link for this web user and customer. Only "Y" yields true; no
     * link, any other value, or a handled SQL error yields false. If several links match, the
     * first row returned decides.
     */
    public boolean isWorkorderApprovalRequired(long customerID, long webUserID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sqlStatement =
                "select WUC.WORKORDERAPPROVALREQ " +
                "  from WEBUSERCUSTOMER WUC " +
                " where WUC.WEBUSER_ID = ? " +
                "   and WUC.CUSTOMER_ID = ?";
            
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, webUserID);
            stmt.setLong(2, customerID);
            rs = stmt.executeQuery();

            if (!rs.next()) {
                return false;
            } else {
            	return "Y".equals(rs.getString(1));
            }

        }catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
            return false;
        }finally {
            DbUtils.close(rs, stmt);
        }
    }

    /**
     * Returns the department IDs from every link between the web user and the customer, in
     * database order, and an empty list when there are none.
     */
    public List<Long> getIDsOfDepartmentsForWebUserAndCustomer(long webUserID, long customerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<Long> al = new ArrayList<Long>();
        try {

            String sqlStatement =
            "select WED.DEPARTMENT_ID\r\n" +
            "  from WEBUSERDEPARTMENT WED, WEBUSERCUSTOMER WUC\r\n" +
            " where WED.WEBUSERCUSTOMER_ID = WUC.WEBUSERCUSTOMER_ID\r\n" +
            "   and WUC.WEBUSER_ID = ?\r\n" +
            "   and WUC.CUSTOMER_ID = ?\r\n";

            stmt = con.prepareStatement(sqlStatement);
 			int index = 1;
 			// index is 2 after this call, so customerID goes to the second parameter.
 			stmt.setLong(index++, webUserID);
            stmt.setLong(index, customerID);
            rs = stmt.executeQuery();
            while(rs.next()) {
            	al.add(rs.getLong(1));
            }
        }catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        }finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Removes every link for the customer, whatever the web user. This statement does not delete
     * the links' WEBUSERDEPARTMENT rows.
     */
    public void deleteWebUserCustomerForCustomerID(
            long customerID) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        String sqlStatement = null;
        try {
           	sqlStatement = " delete from WEBUSERCUSTOMER WUC where WUC.CUSTOMER_ID = ? ";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.executeUpdate();
        } catch (SQLException e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(stmt);
        }

    }    
}
