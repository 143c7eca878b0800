/*
 * Maps invoice categories between the CLIENTINVOICECATEGORY table and ClientInvoiceCategory
 * objects for the persistence framework, with business-unit code and description joined in on
 * read. Reads all go through readDataIntoObject, which depends on the exact column order of the
 * two select statements, and writes go through createOrStore, which binds parameters in the order
 * of the insert and update statements. Hooks run around create, store and remove: they keep at
 * most one default category per customer and save or delete the category's product and
 * special-charge lists. Further queries list the clients billed under a category, give a trimmed
 * category list for the web, and check whether a customer has an active default.
 */
package obvatia.dal.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.PaymentTerms;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.pwb.ClientInvoiceCategory;
import obvatia.bl.pwb.ClientInvoiceCategoryCharge;
import obvatia.bl.pwb.ClientInvoiceCategoryProduct;
import obvatia.bl.pwb.ClientResident;
import obvatia.bl.pwb.DepartmentRoom;
import obvatia.dal.DbUtils;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDClientInvoiceCategory extends PersistenceDelegate<ClientInvoiceCategory> implements IPDClientInvoiceCategory {
	/**
	 * Used only before removal, to delete the product rows that belong to the category.
	 */
	private IPDClientInvoiceCategoryProduct pdClientInvoiceCategoryProduct;
	/**
	 * Used only before removal, to delete the special-charge rows that belong to the category.
	 */
	private IPDClientInvoiceCategoryCharge pdClientInvoiceCategoryCharge;

    /**
     * Puts the SQL text built below into the inherited statement fields; the insert and update
     * text must keep the parameter order that createOrStore binds in.
     */
    public PDClientInvoiceCategory() {
        // initialize queries
        // pattern : <instance variable> = get<instance variable>() eg: SELECT = getSQLSelect();
        CREATE = getSQLInsert();
        STORE = getSQLUpdate();
        REMOVE = getSQLDelete();
        LOAD = getSQLSelectOneRecord();
        LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
    }

    /**
     * Reads one row into the object, starting at column index, and returns the index just past the
     * last column read. Starting at 1, it reads 21 columns and returns 22. Flag columns count as
     * true only for "Y", so "N" and null both read as false.
     */
    @Override
    public int readDataIntoObject(ResultSet rs, ClientInvoiceCategory clientInvoiceCategory, int index) throws SQLException{
		clientInvoiceCategory.setID(rs.getLong(index++));
		clientInvoiceCategory.setCustomer(new Customer(rs.getLong(index++)));
		clientInvoiceCategory.setCode(rs.getString(index++));
		clientInvoiceCategory.setDescription(rs.getString(index++));
		clientInvoiceCategory.setActive("Y".equals(rs.getString(index++)));
		clientInvoiceCategory.setDefaultCategory("Y".equals(rs.getString(index++)));
		clientInvoiceCategory.setInvoiceTo(rs.getInt(index++));
		clientInvoiceCategory.setMinInvoiceAmount(rs.getDouble(index++));
		clientInvoiceCategory.setInvoiceWeight(rs.getDouble(index++));
		clientInvoiceCategory.setMinimumInvoiceWeight(rs.getDouble(index++));
		clientInvoiceCategory.setInvoiceLabels(rs.getInt(index++));
		clientInvoiceCategory.setSystemUserID(rs.getLong(index++));
		clientInvoiceCategory.setTimestamp(rs.getTimestamp(index++));
		// getLong returns 0 for a SQL NULL, so wasNull is the only way to tell a missing payment
		// term from ID 0.
		long id = rs.getLong(index++);
		if (!rs.wasNull()) {
			clientInvoiceCategory.setPaymentTerms(new PaymentTerms(id));
		}
                else
                    clientInvoiceCategory.setPaymentTerms(null);
		clientInvoiceCategory.setCreditSqueezePerc(rs.getDouble(index++));
		clientInvoiceCategory.setClientInvoiceType(rs.getInt(index++));
		id = rs.getLong(index++);
		if (!rs.wasNull()) {
			clientInvoiceCategory.setBusinessUnit(new BusinessUnit(id));
			// The business-unit code and description come from the left outer join and are copied
			// only when present.
			String code = rs.getString(index++);
			if (code != null)
				clientInvoiceCategory.getBusinessUnit().setCode(code);
			String description = rs.getString(index++);
			if (description != null)
				clientInvoiceCategory.getBusinessUnit().setDescription(description);
		}
		else{
			clientInvoiceCategory.setBusinessUnit(null);
			// With no business unit the joined code and description columns are skipped, so that
			// the last two columns still line up.
			index++; index++;
		}
		clientInvoiceCategory.setMarkClientPaidProducts("Y".equals(rs.getString(index++)));
		clientInvoiceCategory.setInvoiceRepairs(rs.getInt(index++));
		return index;
    }

    /**
     * Runs the select-all query, optionally narrowed by the selection criteria, and returns one
     * fully read category per row, with its payment terms loaded.
     */
    @Override
    public ArrayList<ClientInvoiceCategory> getCollection(SelectionCriteria sc) throws ServerArchipelException {
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ClientInvoiceCategory> al = null;

        try {
            String sqlStatement = getSQLSelectAll();
            String sqlWhere = getSQLWhere(sc);
            if (sqlWhere != null) {
                // The select-all text ends in "where 0=0", so the generated condition can always
                // be joined with AND.
                sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
            }
            stmt = con.prepareStatement(sqlStatement);
            // Variables are bound only when a where clause was generated, because otherwise the
            // statement has no placeholders.
            if (sqlWhere != null) {
                doBindVariables(stmt, sc);
            }
            rs = stmt.executeQuery();
            // The fetch size is only a capacity hint; the list grows as rows are added.
            al = new ArrayList<ClientInvoiceCategory>(rs.getFetchSize());
            while (rs.next()) {
                int index = 1;
                ClientInvoiceCategory clientInvoiceCategory = new ClientInvoiceCategory();
                index = readDataIntoObject(rs, clientInvoiceCategory, 1);
                if(clientInvoiceCategory.getPaymentTerms() != null)
                    genericLoadInfo(clientInvoiceCategory.getPaymentTerms());
                al.add(clientInvoiceCategory);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

    /**
     * Binds the category's ID to the single placeholder of the load query and reads the matching
     * row into the given object. When no row is found, an SQLException carrying the NO_DATA_FOUND
     * code is raised instead of leaving the object half filled.
     */
    @Override
    public void loadInfo(PreparedStatement stmt, ClientInvoiceCategory clientInvoiceCategory) throws Exception {
        int index = 1;
        ResultSet rs = null;

        try {
            stmt.setLong(1, clientInvoiceCategory.getID());
            rs = stmt.executeQuery();
            if (rs.next()) {
                index = 2;
				readDataIntoObject(rs, clientInvoiceCategory, 1);
            } else {
                throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
            }
        } finally {
            DbUtils.close(rs);
        }
    }

    /**
     * Completes a category that is already loaded: it fills in the payment terms and replaces the
     * product and special-charge lists with the rows stored under the category's ID.
     */
    @Override
    public void loadDetails(ClientInvoiceCategory po) throws ServerArchipelException{
		ClientInvoiceCategory clientInvoiceCategory = po;
                if(clientInvoiceCategory.getPaymentTerms() != null)
                    genericLoadInfo(clientInvoiceCategory.getPaymentTerms());
                clientInvoiceCategory.setAllClientInvoiceCategoryProducts(genericLoadAll(clientInvoiceCategory.getID(), ClientInvoiceCategoryProduct.class));		
                clientInvoiceCategory.setAllClientInvoiceCategorySpecialCharges(genericLoadAll(clientInvoiceCategory.getID(), ClientInvoiceCategoryCharge.class));		
    }

    /**
     * Binds the category's fields and runs the insert or the update. On create, a new ID is taken
     * from the table sequence, set on the object and bound as parameter 1, so the fields start at
     * 2 and fill all 19 insert placeholders. On store, the 18 fields take parameters 1 to 18 and
     * the ID goes last, at 19, for the WHERE clause. Returns the new ID on create and 0 on store.
     */
    public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {
	long id = 0L;
	int index = 1;
	ClientInvoiceCategory clientInvoiceCategory = (ClientInvoiceCategory)po;

        if (createOperation){
          try {
            id = getTableNextID(Transaction.getConnection(), "CLIENTINVOICECATEGORY");
          } catch (Exception ex) {
              // Any failure to get the next ID is replaced by an SQLException with the
              // resource-bundle message, so no insert is tried without a key.
              throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
          }
          clientInvoiceCategory.setID(id);
          stmt.setLong(1, clientInvoiceCategory.getID());
          index++;
        }
	
        // The customer is required here; a category without a customer fails before the statement
        // runs.
        stmt.setLong(index++, clientInvoiceCategory.getCustomer().getID());	
        stmt.setString(index++, clientInvoiceCategory.getCode());	
        stmt.setString(index++, clientInvoiceCategory.getDescription());	
        stmt.setString(index++, clientInvoiceCategory.isActive() ? "Y" : "N");	
        stmt.setString(index++, clientInvoiceCategory.isDefaultCategory() ? "Y" : "N");	
        stmt.setInt(index++, clientInvoiceCategory.getInvoiceTo());	
        stmt.setDouble(index++, clientInvoiceCategory.getMinInvoiceAmount());
        stmt.setDouble(index++, clientInvoiceCategory.getInvoiceWeight());
        stmt.setDouble(index++, clientInvoiceCategory.getMinimumInvoiceWeight());	
        stmt.setInt(index++, clientInvoiceCategory.getInvoiceLabels());	
        stmt.setLong(index++, sysUserID);	
        // The audit timestamp is always the current time, not the value held on the object.
        stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
        if (clientInvoiceCategory.getPaymentTerms() != null) {
            stmt.setLong(index++, clientInvoiceCategory.getPaymentTerms().getID());
        }
        else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setDouble(index++, clientInvoiceCategory.getCreditSqueezePerc());	
        stmt.setInt(index++, clientInvoiceCategory.getClientInvoiceType());		
        if (clientInvoiceCategory.getBusinessUnit() != null) {
            stmt.setLong(index++, clientInvoiceCategory.getBusinessUnit().getID());
        }
        else {
            stmt.setNull(index++, Types.NUMERIC);
        }
        stmt.setString(index++, clientInvoiceCategory.isMarkClientPaidProducts() ? "Y" : "N");	
        stmt.setInt(index++, clientInvoiceCategory.getInvoiceRepairs());	
	if(!createOperation)
           stmt.setLong(index++, po.getID());
	
	int rows = stmt.executeUpdate();
	// An update that matches no row means the category no longer exists, so it is reported as
	// NO_DATA_FOUND rather than passing silently.
	if(!createOperation && rows == 0)
            throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	
	return id;
    }

    @Override
    public long create(PreparedStatement stmt, ClientInvoiceCategory po, long sysUserID) throws Exception { return createOrStore(stmt, po, sysUserID, true); }

    @Override
    public void store(PreparedStatement stmt, ClientInvoiceCategory po, long sysUserID) throws Exception { createOrStore(stmt, po, sysUserID, false); }

    /**
     * The column order here must match readDataIntoObject exactly. The left outer join keeps
     * categories with no business unit, whose BU columns then come back null.
     */
    private static String getSQLSelectAll() {
        return
			" select CIC.CLIENTINVOICECATEGORY_ID, CIC.CUSTOMER_ID, CIC.CODE, CIC.DESCRIPTION,   \t\t\t" +
                        "CIC.ACTIVE, CIC.DEFAULTCATEGORY, CIC.INVOICETO, CIC.MINIMUMINVOICEAMOUNT, CIC.INVOICEWEIGHT,   \t\t\t" +
                        "CIC.MINIMUMINVOICEWEIGHT, CIC.INVOICELABELS, CIC.SYSTEMUSER_ID, CIC.TIMESTAMP,   \t\t\t" +
                        "CIC.PAYMENTTERMS_ID, CIC.CREDITSQUEEZEPERC, CIC.CLIENTINVOICETYPE, CIC.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, \t\t\t\t" + 
                        "CIC.MARKCLIENTPAIDPRODUCTS, CIC.INVOICEREPAIRS  \tfrom CLIENTINVOICECATEGORY CIC  " +
			"left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CIC.BUSINESSUNIT_ID  where 0=0 ";
    }
    
    /**
     * Same columns and join as the select-all query, limited to one category ID, so
     * readDataIntoObject can read both.
     */
    private static String getSQLSelectOneRecord() {
        return
		"select CIC.CLIENTINVOICECATEGORY_ID, CIC.CUSTOMER_ID, CIC.CODE, CIC.DESCRIPTION, \t\t\t" +
		" CIC.ACTIVE, CIC.DEFAULTCATEGORY, CIC.INVOICETO, CIC.MINIMUMINVOICEAMOUNT, CIC.INVOICEWEIGHT, \t\t\t" +
		" CIC.MINIMUMINVOICEWEIGHT, CIC.INVOICELABELS, CIC.SYSTEMUSER_ID, CIC.TIMESTAMP, \t\t\t" +
		" CIC.PAYMENTTERMS_ID, CIC.CREDITSQUEEZEPERC, CIC.CLIENTINVOICETYPE, CIC.BUSINESSUNIT_ID, BU.CODE, BU.DESCRIPTION, \t\t\t" +
                " CIC.MARKCLIENTPAIDPRODUCTS, CIC.INVOICEREPAIRS  from CLIENTINVOICECATEGORY cic  " +
		"left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = CIC.BUSINESSUNIT_ID  where CLIENTINVOICECATEGORY_ID = ?";
    }

    /**
     * Lists 19 columns, and getParams(19) has to give one placeholder for each in the order
     * createOrStore binds them.
     */
    private static String getSQLInsert() {
        return
		" insert into CLIENTINVOICECATEGORY (CLIENTINVOICECATEGORY_ID, CUSTOMER_ID, CODE, DESCRIPTION, ACTIVE, DEFAULTCATEGORY, INVOICETO, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t " +
		"MINIMUMINVOICEAMOUNT, INVOICEWEIGHT, MINIMUMINVOICEWEIGHT, INVOICELABELS, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
		"SYSTEMUSER_ID, TIMESTAMP, PAYMENTTERMS_ID, CREDITSQUEEZEPERC, CLIENTINVOICETYPE, \t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t" +
		"BUSINESSUNIT_ID, MARKCLIENTPAIDPRODUCTS, INVOICEREPAIRS)  values ( " + getParams(19) + " )";
    }
    
    /**
     * Sets 18 columns and takes the category ID as the 19th parameter, matching createOrStore's
     * store path.
     */
    private static String getSQLUpdate() {
        return
		"update CLIENTINVOICECATEGORY " +
		"\t set CUSTOMER_ID = ?, CODE = ?, DESCRIPTION = ?, ACTIVE = ?, DEFAULTCATEGORY = ?, INVOICETO = ?, " +
		"\t\t\t MINIMUMINVOICEAMOUNT = ?, INVOICEWEIGHT = ?, MINIMUMINVOICEWEIGHT = ?, \t\t\t " +
		"INVOICELABELS = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?,  \t\t\t PAYMENTTERMS_ID = ?, CREDITSQUEEZEPERC = ?, " +
		"CLIENTINVOICETYPE = ?, BUSINESSUNIT_ID = ?, MARKCLIENTPAIDPRODUCTS = ?, INVOICEREPAIRS = ?  " +
		"where CLIENTINVOICECATEGORY_ID = ? ";
    }
	
    private static String getSQLDelete() {
        return "delete from CLIENTINVOICECATEGORY where CLIENTINVOICECATEGORY_ID = ? ";
    }
    
    /**
     * The FOR UPDATE clause locks the category row for the current transaction while its last user
     * and timestamp are read.
     */
    private static String getLockAndGetUpdateInfo() {
        return "select SYSTEMUSER_ID, TIMESTAMP from CLIENTINVOICECATEGORY where CLIENTINVOICECATEGORY_ID = ? for update ";
    }
	
	/**
	 * Deletes the category's products and special charges first, so that no child rows are left
	 * pointing at a category that is gone.
	 */
	@Override
	protected void actionsBeforeRemovePO(long id) throws ServerArchipelException{
		pdClientInvoiceCategoryProduct.removeAll(id, false);
		pdClientInvoiceCategoryCharge.removeAll(id, false);
	}
		
    /**
     * Saves the product and special-charge lists under the category's ID once the parent row has
     * been updated.
     */
    @Override
    protected void actionsAfterStorePO(ClientInvoiceCategory obj) throws ServerArchipelException{
		ClientInvoiceCategory cic = obj;
		genericStoreAll(cic.getID(), cic.getAllClientInvoiceCategoryProducts());
		genericStoreAll(cic.getID(), cic.getAllClientInvoiceCategorySpecialCharges());
    }
    /**
     * Runs after the insert, when createOrStore has already set the new ID, so the child rows are
     * saved under the ID that was just made.
     */
    @Override
    protected void actionsAfterCreatePO(ClientInvoiceCategory obj) throws ServerArchipelException {
		ClientInvoiceCategory cic = obj;
		genericStoreAll(cic.getID(), cic.getAllClientInvoiceCategoryProducts());
		genericStoreAll(cic.getID(),cic.getAllClientInvoiceCategorySpecialCharges());
    }

    /**
     * Maps the property names allowed in selection criteria to columns with the CIC alias of the
     * select-all query. Only these seven properties can be filtered on; any other name throws
     * IllegalArgumentException.
     */
    @Override
    public String getDBColumnByProperty(String property) {
        if(property.equals("customer")) return "CIC.CUSTOMER_ID";
        if(property.equals("code")) return "CIC.CODE";
        if(property.equals("description")) return "CIC.DESCRIPTION";
        if(property.equals("defaultCategory")) return "CIC.DEFAULTCATEGORY";
        if(property.equals("active")) return "CIC.ACTIVE";
        if(property.equals("invoiceTo")) return "CIC.INVOICETO";
        if(property.equals("invoiceLabels")) return "CIC.INVOICELABELS";
        throw new IllegalArgumentException("Wrong property : " + property);
    }

    /**
     * When a new category is marked default, the customer's existing categories lose their default
     * flag before the insert, so the new one becomes the only default.
     */
    @Override
    protected void actionsBeforeCreatePO(ClientInvoiceCategory obj) throws ServerArchipelException{
        ClientInvoiceCategory cic = obj;
        if(cic.isDefaultCategory())
            //set all other customer categories to default = false
            updateDefaultAllClientInvocieCategories(cic.getCustomer().getID());
    }
	
    /**
     * Clears the flag on every category of the customer, including the one being saved, and the
     * update that follows sets this one back to 'Y'. For example, with A as default and B saved as
     * default, both become 'N' and then B becomes 'Y'. This only works because the hook runs
     * before the update.
     */
    @Override
    protected void actionsBeforeStorePO(ClientInvoiceCategory obj) throws ServerArchipelException{
        ClientInvoiceCategory cic = obj;
        if(cic.isDefaultCategory())
            //set all other customer categories to default = false
            updateDefaultAllClientInvocieCategories(cic.getCustomer().getID());
    }

    /**
     * Sets defaultcategory to 'N' on every category of the customer and stamps each row with the
     * current user and time. Errors go to the server exception handler.
     */
    protected void updateDefaultAllClientInvocieCategories(long customerID) throws ServerArchipelException{
        PreparedStatement stmt = null;
        Connection conn = null;
        long sysUserID = 0L;
        long id = -1L;
        try {
            sysUserID = getSysUserID();
            conn = Transaction.getConnection();
            String sqlStatement = "update clientinvoicecategory set defaultcategory = 'N', systemuser_id=?, timestamp=? where customer_id = ? ";
            stmt = conn.prepareStatement(sqlStatement);
            stmt.setObject(1, getSysUserID());
            stmt.setObject(2, (new java.sql.Timestamp(System.currentTimeMillis())));
            stmt.setObject(3, customerID);
            stmt.executeUpdate();
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex);
        } finally {
            DbUtils.close(stmt);
        }
    }

    /**
     * Lists the clients of a customer whose billing info points to the given category, each as a
     * ClientResident with its room number where one is known.
     */
    @Override
    public ArrayList getAllClientsPerClientInvoiceCategory(long customerID, long clientInvoiceCategoryID) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList al = null;

        try {
            String sqlStatement = "select c.client_id, c.clientnumber, c.name, " +
					"        c.searchname, c.firstname, c.gender, c.email, c.phonenumber, " +
					"       c.mobilephonenumber, c.dateactive, c.dateinactive, " +
					"       c.remark, " +
					"       cr.departmentroom_id, dr.roomnumber from client c left outer join (clientresident cr join departmentroom dr on cr.departmentroom_id = dr.departmentroom_id) " +
					"            on c.client_id = cr.client_id " +
					"     , clientbillinginfo cb where c.customer_id = ? " +
					"      and c.client_id = cb.client_id " +
					"      and cb.clientinvoicecategory_id = ? ";
			
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            stmt.setLong(2, clientInvoiceCategoryID);
            rs = stmt.executeQuery();
            al = new ArrayList<ClientResident>(rs.getFetchSize());
            while (rs.next()) {
                ClientResident c = new ClientResident(rs.getLong(1));
                c.setClientNumber(rs.getLong(2));
                c.setName(rs.getString(3));
                c.setSearchName(rs.getString(4));
                c.setFirstName(rs.getString(5));
                c.setGender(rs.getByte(6));
                c.setEmail(rs.getString(7));
                c.setPhoneNumber(rs.getString(8));
                c.setMobilePhoneNumber(rs.getString(9));
                c.setDateActive(rs.getDate(10));
                c.setDateInactive(rs.getDate(11));
                c.setRemark(rs.getString(12));
                // department data
                long id = rs.getLong(13);
                // The room ID is tested with wasNull because getLong returns 0 for a NULL.
                if (!rs.wasNull()) {
                    c.setDepartmentRoom(new DepartmentRoom(id));
                    c.getDepartmentRoom().setRoomNumber(rs.getString(14));
                } else {
                    // Clients without a room still get an empty DepartmentRoom with a null room
                    // number, so callers can read the room without a null check.
                    c.setDepartmentRoom(new DepartmentRoom());
                    c.getDepartmentRoom().setRoomNumber(null);
                }
                al.add(c);
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
    }

   	/**
   	 * Returns the active categories of a customer, or only the active default ones when
   	 * onlyDefault is set. Each object is filled only with ID, description, invoice-to and default
   	 * flag.
   	 */
   	@Override
   	public ArrayList<ClientInvoiceCategory> getAllClientInvoiceCategoryForWeb(long customerID,boolean onlyDefault) throws ServerArchipelException {
    	Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<ClientInvoiceCategory> al = null;
      
        try {
            String sqlStatement ="select cat.clientinvoicecategory_id,cat.description,cat.invoiceto,cat.defaultcategory  "+
        						"from clientinvoicecategory cat \n"+
        						"where cat.customer_id=?\n"+
        						"and cat.active='Y'\n";
            // The preceding text ends in a newline, so the appended condition stays a separate
            // clause.
            if(onlyDefault)
            	sqlStatement+="and cat.defaultcategory='Y'";
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            al = new ArrayList<ClientInvoiceCategory>(rs.getFetchSize());
            while (rs.next()) {                
               ClientInvoiceCategory category = new ClientInvoiceCategory(rs.getLong(1));
               category.setDescription(rs.getString(2));
               category.setInvoiceTo(rs.getInt(3));
               category.setDefaultCategory("Y".equals(rs.getString(4)));
               al.add(category);                
            }
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
        } finally {
            DbUtils.close(rs, stmt);
        }
        return al;
	}	
   	
    /**
     * Returns true when the customer has at least one category that is both active and default; a
     * default that is inactive does not count.
     */
    @Override
    public boolean hasDefaultCategory(long customerID) throws ServerArchipelException{
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;

        String sqlStatement  =
            "select *\r\n" +
            "  from CLIENTINVOICECATEGORY\r\n" +
            " where CUSTOMER_ID = ?\r\n" +
            "   and DEFAULTCATEGORY = 'Y'\r\n" +
            "   and ACTIVE = 'Y'\r\n";
        try {
            stmt = con.prepareStatement(sqlStatement);
            stmt.setLong(1, customerID);
            rs = stmt.executeQuery();
            // Only the existence of a first row matters, so no columns are read.
            return rs.next();
        } catch (Exception e) {
            ExceptionHandlerServer.handle(e);
            // When the query fails, the handler is called and the method then returns false.
            return false;
        } finally {
            DbUtils.close(rs, stmt);
        }
    }
    
}
