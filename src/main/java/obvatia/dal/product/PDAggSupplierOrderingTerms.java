/*
 * Maps rows of AGGSUPPLIERORDERINGTERMS to and from AggSupplierOrderingTerms objects, and serves
 * read-only reports that join those terms to purchase requisitions. The constructor hands the
 * INSERT, UPDATE and DELETE text to PDPOChild. The create and store methods receive a prepared
 * statement and both pass it to createOrStore, which binds values in the column order of those SQL
 * strings. The readers load, loadAll and getCollection fill the delivery day through the shared
 * pdSupplierDelDays. They turn a NULL reference into a placeholder with ID -1 and 1 day, which
 * createOrStore writes back as NULL. The three purchase-requisition queries differ by
 * ordering-terms level (1, 2 or 3), by joined tables and by column order, and each computes a
 * short quantity per row.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.SupplierDelDays;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.DTOSupplierOrderingTerm;
import obvatia.bl.product.SupplierModel;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDSupplierDelDays;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

@Repository
public final class PDAggSupplierOrderingTerms extends PDPOChild<AggSupplierOrderingTerms> implements IPDAggSupplierOrderingTerms{    
	
    /**
     * Dereferenced for every row whose SUPPLIERDELDAY_ID is not NULL, and in load and loadAll for
     * every row through loadAllForSupplier, so it must be set before any of these reads run.
     */
    private IPDSupplierDelDays pdSupplierDelDays;
	/**
	 * The SQL builders are static because Java allows no instance method call in the arguments to
	 * super(...). The parent receives the insert, update and delete texts in that order.
	 */
	public PDAggSupplierOrderingTerms() {
        super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
    }   


	/**
	 * Runs getSQLSelectAll, which has no parameter, so every row of the table is returned whatever
	 * parentID is. For each row it builds an entity with ID-only parent references and resolves
	 * the delivery day. It then calls pdSupplierDelDays.loadAllForSupplier with the row's own key.
	 * That gives two calls to pdSupplierDelDays per row when the delivery-day reference is set,
	 * and one when it is NULL.
	 */
	@Override
	public ArrayList<AggSupplierOrderingTerms> loadAll(long parentID) throws ServerArchipelException 
        {
		// The connection belongs to Transaction. Only the statement and result set are closed
		// here, and the connection is left open for the surrounding transaction.
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<AggSupplierOrderingTerms> al = null;

		try 
                {
			String loadAll = getSQLSelectAll();
			stmtLoadAll = con.prepareStatement (loadAll);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList<AggSupplierOrderingTerms>();
                        
			while (rs.next()) 
                        {
				// Column 1 is the key, read above, so the remaining columns are read from index 2
				// in SELECT order. Any change to getSQLSelectAll must keep this sequence.
				long id = rs.getLong(1);int index = 1; index++;
				AggSupplierOrderingTerms aggsupplierorderingterms = new AggSupplierOrderingTerms(id);
				// Each parent column is read as a long and then tested with wasNull, because
				// getLong returns 0 for SQL NULL. Without the check, a NULL column would become a
				// parent object with ID 0.
				long id1 = rs.getLong(index++);
				if (rs.wasNull())
			         aggsupplierorderingterms.setSupplierModel(null);
				else {
					// Only the ID is set on the new parent object; none of its other fields are
					// read by this query.
					aggsupplierorderingterms.setSupplierModel(new SupplierModel(id1));
				}
				long id2 = rs.getLong(index++);
				if (rs.wasNull())
			         aggsupplierorderingterms.setAggSupplierProduct(null);
				else {
					aggsupplierorderingterms.setAggSupplierProduct(new AggSupplierProduct(id2));
				}
				long id3 = rs.getLong(index++);
				if (rs.wasNull())
			         aggsupplierorderingterms.setAggSupplierProductSize(null);
				else {
					aggsupplierorderingterms.setAggSupplierProductSize(new AggSupplierProductSize(id3));
				}aggsupplierorderingterms.setOrderTermsLevel(rs.getInt(index++));
				// Columns 5 and 6 are read here. A NULL ORDERTERMSLEVEL arrives as 0 through
				// getInt, and a NULL STARTDATE arrives as null from getDate.
				aggsupplierorderingterms.setStartDate(rs.getDate(index++));
                                // A NULL SUPPLIERDELDAY_ID still yields a SupplierDelDays object,
                                // with ID -1 and 1 day. The entity therefore never has a null
                                // delivery day after loading. The 1-day default matches the
                                // NVL(..., 1) used by the purchase-requisition queries.
                                long id11 = rs.getLong(index++);
                                SupplierDelDays sdd = new SupplierDelDays(id11);
                                if (!rs.wasNull())
                                    pdSupplierDelDays.loadInfo(sdd);
                                else
                                {
                                    sdd.setID(-1);
                                    sdd.setDays(1);
                                }
				aggsupplierorderingterms.setDeliveryDay(sdd);
				// The two quantities and the percentage are read with getInt, so NULL columns load
				// as 0 rather than failing.
				aggsupplierorderingterms.setMinOrderQuantity(rs.getInt(index++));
				aggsupplierorderingterms.setPackageQuantity(rs.getInt(index++));
				aggsupplierorderingterms.setTransportChargePercentage(rs.getInt(index++));
				// SYSTEMUSER_ID and TIMESTAMP hold the audit values that createOrStore writes from
				// its sysUserID argument and the server clock.
				aggsupplierorderingterms.setSystemUserID(rs.getLong(index++));
				aggsupplierorderingterms.setTimestamp(rs.getTimestamp(index++));
				/// add AllDelDays for Supplier
                                aggsupplierorderingterms.setAllDelDays(pdSupplierDelDays.loadAllForSupplier(aggsupplierorderingterms.getID()));
				al.add(aggsupplierorderingterms);
			}
		} 
                catch (Exception e) 
                {
			// A failure in any step, including the delivery-day lookups, reaches the handler. If
			// the handler returns, the rows added before the failure stay in the list.
			ExceptionHandlerServer.handle(e);
		} 
                finally 
                {
			try 
                        {
				// The result set is closed before the statement that produced it.
				DbUtils.close(rs);
				if (stmtLoadAll != null)
					stmtLoadAll.close();
			} 
			catch (Exception e) 
			{
				ExceptionHandlerServer.handle(e);
			}
		}
		// Returns null if the query failed before the list was created and the handler did not
		// rethrow. Otherwise it returns a list, which may be empty.
		return al;
	}

	
	/**
	 * Fills an existing object in place from the row with the same key; the key itself is not read
	 * back. Fields are set one by one, so after a failure part-way through, the object may hold a
	 * mix of new values and earlier ones.
	 */
	@Override
	public void load(AggSupplierOrderingTerms aggsupplierorderingterms) throws ServerArchipelException 
        {
		int index = 1;
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;		
                
		try 
                {		
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement (sqlStatement);
			// Parameter 1 is the key in the WHERE clause of getSQLSelectOneRecord.
			stmt.setLong(1, aggsupplierorderingterms.getID());
			index ++;
			rs = stmt.executeQuery();
			
			// A missing row is reported as an SQLException carrying NO_DATA_FOUND. The handler
			// below receives it rather than the caller.
			if (!rs.next()) 
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);

			// Column 1 is the key, which the caller already holds, so reading starts at column 2.
			// The order must match getSQLSelectOneRecord.
			index = 2;
			long id4 = rs.getLong(index++);
			if (rs.wasNull())
			         aggsupplierorderingterms.setSupplierModel(null);
			else {
				// As in loadAll, a NULL parent column sets the reference to null explicitly. This
				// overwrites any reference the object held before load was called.
				aggsupplierorderingterms.setSupplierModel(new SupplierModel(id4));
			}
			long id5 = rs.getLong(index++);
			if (rs.wasNull())
			         aggsupplierorderingterms.setAggSupplierProduct(null);
			else {
				aggsupplierorderingterms.setAggSupplierProduct(new AggSupplierProduct(id5));
			}
			long id6 = rs.getLong(index++);
			if (rs.wasNull())
			         aggsupplierorderingterms.setAggSupplierProductSize(null);
			else {
				aggsupplierorderingterms.setAggSupplierProductSize(new AggSupplierProductSize(id6));
			}aggsupplierorderingterms.setOrderTermsLevel(rs.getInt(index++));
			aggsupplierorderingterms.setStartDate(rs.getDate(index++));
                        // The same NULL rule as in loadAll applies here: a placeholder with ID -1
                        // and 1 day, so the delivery day is never null.
                        long id11 = rs.getLong(index++);
                        SupplierDelDays sdd = new SupplierDelDays(id11);
                        if (!rs.wasNull())
                            pdSupplierDelDays.loadInfo(sdd);

                        else
                        {
                            sdd.setID(-1);
                            sdd.setDays(1);
                        }
			aggsupplierorderingterms.setDeliveryDay(sdd);			
			
			// The same getInt defaults as in loadAll apply here: NULL quantities and a NULL
			// percentage become 0.
			aggsupplierorderingterms.setMinOrderQuantity(rs.getInt(index++));
			aggsupplierorderingterms.setPackageQuantity(rs.getInt(index++));
			aggsupplierorderingterms.setTransportChargePercentage(rs.getInt(index++));
			aggsupplierorderingterms.setSystemUserID(rs.getLong(index++));
			aggsupplierorderingterms.setTimestamp(rs.getTimestamp(index++));
			/// add AllDelDays for Supplier
                        aggsupplierorderingterms.setAllDelDays(pdSupplierDelDays.loadAllForSupplier(aggsupplierorderingterms.getID()));

		} 
                catch (Exception e) 
                {
			ExceptionHandlerServer.handle(e);
		} 
                finally 
                {
			try 
                        {
				// The single DbUtils call closes both the result set and the statement.
				DbUtils.close(rs,stmt);
			} 
			catch (Exception e) 
			{
				ExceptionHandlerServer.handle(e);
			}
		}		
	}

    //-----------------------------------------------------------------
    /**
     * Fills the statement with the variables and executes it.
     */
    public long createOrStore(PreparedStatement stmt, AggSupplierOrderingTerms aggsupplierorderingterms, long sysUserID, boolean createOperation) throws SQLException {
        // id stays 0 for an update, so only a create returns a new key.
        long id = 0;
        // index holds the next parameter number. The insert starts with the key at 1, so its data
        // values begin at 2, while the update begins at 1. Example: SUPPLIERMODEL_ID is parameter
        // 2 on insert and parameter 1 on update.
        int index = 1;

        // createOperation chooses between the two SQL shapes: true for the INSERT from
        // getSQLInsert, false for the UPDATE from getSQLUpdate. The stmt passed in must have been
        // prepared from the matching text, or the parameter numbers shift.
        if (createOperation) {
            try
            {
                // The object's ID is overwritten only after a new ID has been obtained. If the
                // lookup fails, the object keeps its old ID and the cause is replaced by a
                // localized message.
                id = getTableNextID(Transaction.getConnection(),"AGGSUPPLIERORDERINGTERMS");
            }
            catch(Exception ex)
            {                
                throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
            }
            aggsupplierorderingterms.setID(id);
            // After the key is bound, index moves to 2, which is the first data column of the
            // insert.
            stmt.setLong(1, aggsupplierorderingterms.getID()); index ++;
        }

        // A missing parent reference is bound as NUMERIC NULL. The three parent references are
        // independent, and any of them may be null.
        if(aggsupplierorderingterms.getSupplierModel() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
			stmt.setLong(index++, aggsupplierorderingterms.getSupplierModel().getID());
       

        if(aggsupplierorderingterms.getAggSupplierProduct() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
			stmt.setLong(index++, aggsupplierorderingterms.getAggSupplierProduct().getID());
       

        if(aggsupplierorderingterms.getAggSupplierProductSize() == null)
            stmt.setNull(index++, Types.NUMERIC);
        else
			stmt.setLong(index++, aggsupplierorderingterms.getAggSupplierProductSize().getID());
       

	// The level is written as given. The purchase-requisition reports select rows by an exact
	// level value of 1, 2 or 3.
	stmt.setInt(index++, aggsupplierorderingterms.getOrderTermsLevel());
	stmt.setDate(index++, aggsupplierorderingterms.getStartDate());
        // Two parameters are written here, DELIVERYDAYS and then SUPPLIERDELDAY_ID, matching the
        // column order in the INSERT and UPDATE. The selects do not read DELIVERYDAYS back; it is
        // recomputed from SUPPLIERDELDAY when loaded.
        SupplierDelDays sdd = aggsupplierorderingterms.getDeliveryDay();
        // The -1 ID is the placeholder that load, loadAll and getCollection create for a NULL
        // SUPPLIERDELDAY_ID. An object that is loaded and then saved unchanged therefore writes
        // NULL back, not a reference to ID -1.
        if (sdd != null && sdd.getID() != -1)
        {
            // The days value stored in DELIVERYDAYS is taken from the delivery-day object as it
            // stands at this call.
            stmt.setInt(index++, sdd.getDays());
            stmt.setLong(index++, sdd.getID());
        }
        else
        {
            // Without a delivery day, or with the -1 placeholder, 1 day and a NULL reference are stored. This mirrors the
            // defaults applied when loading.
            stmt.setInt(index++, 1);
            stmt.setNull(index++, Types.NUMERIC);            
        }
        
	// The three int columns follow in the same order in both the INSERT and the UPDATE text.
	stmt.setInt(index++, aggsupplierorderingterms.getMinOrderQuantity());
	stmt.setInt(index++, aggsupplierorderingterms.getPackageQuantity());
	stmt.setInt(index++, aggsupplierorderingterms.getTransportChargePercentage());
	// The audit user and time come from the call, not from the object. Each write stamps the
	// current server time.
	stmt.setLong(index++, sysUserID);
	stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

        // The UPDATE's WHERE key is its last parameter, number 13 after the 12 SET values.
        if (!createOperation) {
            stmt.setLong(index++, aggsupplierorderingterms.getID());
        }

        // For an insert the row count is not checked; a failing insert surfaces as an SQLException
        // from the driver.
        int rows = stmt.executeUpdate();
        // An update that matches no row, for example after the row was deleted, is reported as
        // NO_DATA_FOUND instead of passing without notice.
        if (!createOperation && rows == 0) {
            throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
        }
        return id;

    }
	
	
	/**
	 * parentID is not used; these terms are keyed only by their own ID.
	 */
	@Override
	public long create(PreparedStatement stmt, long parentID,AggSupplierOrderingTerms aggsupplierorderingterms, long sysUserID) throws SQLException {
        	// Passing true draws a new key. The value returned to the caller is the key that is
        	// now set on the object.
        	return createOrStore(stmt, aggsupplierorderingterms,sysUserID,true);
	}
	
	
	@Override
	public void store(PreparedStatement stmt, long parentID,AggSupplierOrderingTerms aggsupplierorderingterms, long sysUserID) throws SQLException {
        	// The 0 returned by createOrStore for an update is dropped, and the object keeps its
        	// existing ID.
        	createOrStore(stmt, aggsupplierorderingterms, sysUserID,false);
	}
	
	/**
	 * Returns -1 for every object. The argument is cast but not read, so an argument of another
	 * type fails with ClassCastException.
	 */
	@Override
	public long getParentID(PersistentObject po) {
        	AggSupplierOrderingTerms aggsupplierorderingterms = (AggSupplierOrderingTerms) po;
		return -1;

    	}

    	/**
    	 * The error text is the object's toString. An argument of another type fails at the cast
    	 * first.
    	 */
    	@Override
    	public String getErrorMessage(PersistentObject po) {
        	AggSupplierOrderingTerms aggsupplierorderingterms = (AggSupplierOrderingTerms) po;
		return aggsupplierorderingterms.toString();

    	}
	



    //-------------------------------------------------------------------------------------
    private static String getSQLSelectAll() 
        {
		// Twelve columns are selected, key first. DELIVERYDAYS is absent, so the loaders read
		// SUPPLIERDELDAY_ID as column 7, right after STARTDATE. The condition 0=0 is always true,
		// so the statement returns every row and has no parameter.
		return 
			" select SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, SUPPLIERDELDAY_ID, MINORDERQUANTITY, PACKAGEQUANTITY, TRANSPORTCHARGEPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP "+
			" from AGGSUPPLIERORDERINGTERMS "+
			" where 0=0";}
				
   

    /**
     * It has the same column list and order as getSQLSelectAll, restricted to one key, and load
     * depends on that order.
     */
    private static String getSQLSelectOneRecord() {
		return 
			" select SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, SUPPLIERDELDAY_ID, MINORDERQUANTITY, PACKAGEQUANTITY, TRANSPORTCHARGEPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP "+
			" from AGGSUPPLIERORDERINGTERMS "+
			" where SUPPLIERORDERINGTERMS_ID = ? ";}
				


    /**
     * getParams(13) yields one marker per listed column. createOrStore binds them as: key, three
     * parents, level, start date, days, delivery-day reference, two quantities, percentage, user
     * and time.
     */
    private static String getSQLInsert() {
		return 
			" insert into AGGSUPPLIERORDERINGTERMS "+
			" (SUPPLIERORDERINGTERMS_ID, SUPPLIERMODEL_ID, AGGSUPPLIERPRODUCT_ID, AGGSUPPLIERPRODUCTSIZE_ID, ORDERTERMSLEVEL, STARTDATE, DELIVERYDAYS, SUPPLIERDELDAY_ID, MINORDERQUANTITY, PACKAGEQUANTITY, TRANSPORTCHARGEPERCENTAGE, SYSTEMUSER_ID, TIMESTAMP ) "+
			" values ( "+getParams(13)+" )";}
				

    /**
     * The SET order must match the insert's column order after the key, because createOrStore uses
     * one binding sequence for both statements.
     */
    private static String getSQLUpdate() {
		return 
			" update AGGSUPPLIERORDERINGTERMS "+
			" set  SUPPLIERMODEL_ID = ?, AGGSUPPLIERPRODUCT_ID = ?, AGGSUPPLIERPRODUCTSIZE_ID = ?, ORDERTERMSLEVEL = ?, STARTDATE = ?, DELIVERYDAYS = ?, SUPPLIERDELDAY_ID = ?, MINORDERQUANTITY = ?, PACKAGEQUANTITY = ?, TRANSPORTCHARGEPERCENTAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "+
			" where SUPPLIERORDERINGTERMS_ID = ? ";}
				

    /**
     * Its only parameter is the key. The text goes to the parent class through the constructor.
     */
    private static String getSQLDelete() {
		return 
			" delete from AGGSUPPLIERORDERINGTERMS where SUPPLIERORDERINGTERMS_ID = ? ";}


    /**
     * Row-locking select of the audit columns, for use inside the current transaction.
     */
    private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE keeps the selected row locked until the surrounding transaction commits or
		// rolls back.
		return " select SYSTEMUSER_ID, TIMESTAMP "+
		       " from AGGSUPPLIERORDERINGTERMS where SUPPLIERORDERINGTERMS_ID = ? for update ";}
		
    
	/**
	 * Builds the plain select and adds the criteria's WHERE text. When onlyActive is set, it wraps
	 * the result so that only the newest row with a start date up to today comes back. Unlike load
	 * and loadAll, it does not fill the list of all delivery days on the entity.
	 */
	@Override
        public ArrayList<AggSupplierOrderingTerms> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AggSupplierOrderingTerms> al = null;
                try{		
                    String sqlStatement = "SELECT ASO.SUPPLIERORDERINGTERMS_ID, ASO.SUPPLIERMODEL_ID, ASO.AGGSUPPLIERPRODUCT_ID, ASO.AGGSUPPLIERPRODUCTSIZE_ID, ASO.ORDERTERMSLEVEL, ASO.STARTDATE, ASO.SUPPLIERDELDAY_ID, ASO.MINORDERQUANTITY, ASO.PACKAGEQUANTITY, ASO.TRANSPORTCHARGEPERCENTAGE, ASO.SYSTEMUSER_ID, ASO.TIMESTAMP FROM AGGSUPPLIERORDERINGTERMS ASO WHERE 1=1 ";
                    // The outer SELECT is prepended before the WHERE text is appended. The closing
                    // parenthesis and the ROWNUM filter are added last, so this order of
                    // concatenation must be kept.
                    String outerSelect = "SELECT * FROM ( ";
                    SelectionCriteria.ConditionObject co = null;
                    boolean onlyActive = false;
                    // The entry is removed before getSQLWhere and getNoConditions are called,
                    // which lets the date's parameter number be worked out from the remaining
                    // conditions.
                    co = sc.getConditionForField("onlyActive");
                    if (co != null)
                    {
                        // The condition value must be a Boolean; any other type fails the cast and
                        // goes to the handler.
                        onlyActive = (Boolean) co.value;
                        sc.removeCondition(co);
                    }
                    // The full onlyActive shape is SELECT * FROM ( SELECT ASO... WHERE 1=1 AND
                    // <criteria> AND ASO.STARTDATE <= ? ORDER BY ASO.STARTDATE DESC ) WHERE ROWNUM
                    // = 1. Oracle applies ROWNUM before ORDER BY in the same query block, so the
                    // sort must sit inside the subquery.
                    if (onlyActive)
                        sqlStatement = outerSelect.concat(sqlStatement);
                                  
                    String sqlWhere = getSQLWhere(sc);
                    // A null WHERE text adds nothing, and the always-true 1=1 then returns every
                    // row, or the single active one.
                    if(sqlWhere != null)
                        sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
                    
                    if (onlyActive)
                    {
                        // Sorting by start date, newest first, puts first the terms that began
                        // most recently without starting in the future. Rows that share the same
                        // STARTDATE have no fixed order, so which one wins a tie is not
                        // determined.
                        sqlStatement = sqlStatement.concat(" AND ASO.STARTDATE <= ? "+
                                                            " ORDER BY ASO.STARTDATE DESC  ) WHERE ROWNUM = 1 ");
                    }
                    
                    stmt = con.prepareStatement (sqlStatement);
                    int index = 1;
                    // Binding happens only when there is WHERE text, and doBindVariables receives
                    // starting index 1.
                    if (sqlWhere != null)
                        this.doBindVariables(index, stmt, sc);
                    
                    // The criteria's bind variables take parameters 1..n. The "today" date for
                    // onlyActive is therefore bound at n + 1. Example: with 2 conditions left, the
                    // date is parameter 3.
                    index += sc.getNoConditions();
                    if (onlyActive)
                        stmt.setDate(index++, new java.sql.Date(System.currentTimeMillis()));
			    
			rs = stmt.executeQuery();
			// The list is created only after the query runs. If the failure happens before this
			// point and the handler returns, the method returns null.
			al = new ArrayList<AggSupplierOrderingTerms>();

			while (rs.next()) 
                        {
                            long id = 0;
                            // The read index restarts at 1 for each row, and column 1 is the key.
                            index = 1;
                            // Unlike loadAll, NULL parent IDs simply leave the reference unset, so
                            // the entity keeps its constructor default.
                            AggSupplierOrderingTerms supplierOrderingTerms = new AggSupplierOrderingTerms(rs.getLong(index++));
                            id = rs.getLong(index++);
                            if (!rs.wasNull())                                
                                supplierOrderingTerms.setSupplierModel(new SupplierModel(id));
                            
                            id = rs.getLong(index++);
                            if (!rs.wasNull())                                
                                supplierOrderingTerms.setAggSupplierProduct(new AggSupplierProduct(id));
                            
                            id = rs.getLong(index++);
                            if (!rs.wasNull())                                
                                supplierOrderingTerms.setAggSupplierProductSize(new AggSupplierProductSize(id));
                            
                            supplierOrderingTerms.setOrderTermsLevel(rs.getInt(index++));
                            
                            supplierOrderingTerms.setStartDate(rs.getDate(index++));
                            
                            long id1 = rs.getLong(index++);
                            // The delivery day follows the same placeholder rule as load and
                            // loadAll: a NULL reference yields ID -1 and 1 day.
                            SupplierDelDays sdd = new SupplierDelDays(id1);
                            if (!rs.wasNull())
                                pdSupplierDelDays.loadInfo(sdd);
                            else
                            {
                                sdd.setID(-1);
                                sdd.setDays(1);
                            }
                            supplierOrderingTerms.setDeliveryDay(sdd);
                            supplierOrderingTerms.setMinOrderQuantity(rs.getInt(index++));
                            
                            supplierOrderingTerms.setPackageQuantity(rs.getInt(index++));
                            
                            supplierOrderingTerms.setTransportChargePercentage(rs.getInt(index++));
                                        
                            supplierOrderingTerms.setSystemUserID(rs.getLong(index++));
                            supplierOrderingTerms.setTimestamp(rs.getTimestamp(index++));
                                        
                            al.add(supplierOrderingTerms);
			}			
		}
                catch(Exception e)
                {
                    ExceptionHandlerServer.handle(e);
		} 
                finally 
                {
                    DbUtils.close(rs,stmt);
		}
		return al;
	}

	/**
	 * Maps criteria property names to columns that carry the ASO alias used in getCollection's
	 * FROM clause. Matching is exact and case-sensitive. Any other name throws
	 * IllegalArgumentException, and a null property throws NullPointerException from equals.
	 */
	@Override
        public String getDBColumnByProperty(String property) {
       		if (property.equals("SUPPLIERMODEL")) 
			return "ASO.SUPPLIERMODEL_ID";
                
		if (property.equals("AGGSUPPLIERPRODUCT"))
			return "ASO.AGGSUPPLIERPRODUCT_ID";
                
		if (property.equals("AGGSUPPLIERPRODUCTSIZE"))
			return "ASO.AGGSUPPLIERPRODUCTSIZE_ID";
                
                if (property.equals("STARTDATE"))
			return "ASO.STARTDATE";
		
           throw new IllegalArgumentException("Wrong property : "+property);
	}
        
        /**
        Checks if the parent of the ordering terms has any ordering terms, active
        or future
        @param level - the ordering terms level of the parent
        @param parentID - the ID of the parent
        @throws ServerArchipelException
        */
        @Override
        public boolean existActiveOrderingTermsForLevelParent(int level, long parentID) throws ServerArchipelException
        {
            Connection con = Transaction.getConnection();
            PreparedStatement stmt = null;
            ResultSet rs = null;
            // result stays false when a failure is handled and the handler returns, so an error
            // reads the same as "no terms".
            boolean result = false;
			try 
            {		
                // Every row for the parent is counted, whatever its start date, so past, current
                // and future-dated terms all count.
                String sqlStatement = "SELECT COUNT(1) FROM AGGSUPPLIERORDERINGTERMS ASOT WHERE ";

                // Level picks the parent column: 1 for supplier model, 2 for product, 3 for
                // product size. Any other level falls back to the supplier-model column, so a
                // level of 0 or 4 checks SUPPLIERMODEL_ID.
                switch (level)
                {
                    case 1: sqlStatement += "ASOT.SUPPLIERMODEL_ID = ?"; break;
                    case 2: sqlStatement += "ASOT.AGGSUPPLIERPRODUCT_ID = ?"; break;
                    case 3: sqlStatement += "ASOT.AGGSUPPLIERPRODUCTSIZE_ID = ?"; break;
                    default: sqlStatement += "ASOT.SUPPLIERMODEL_ID = ?"; break;
                }

				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, parentID);
                   
				rs = stmt.executeQuery();
			    
				// COUNT always returns exactly one row, so next() is not checked.
				rs.next();
		
				// Example: two matching rows give a COUNT of 2, so the result is true; zero rows
				// give false.
				result = rs.getInt(1) > 0;

			} 
			catch (Exception e) 
			{
				ExceptionHandlerServer.handle(e);
			} 
			finally 
			{
				DbUtils.close(rs,stmt);
			}		
			return result;
        }
    
    /**Returns the ordering terms equal to the specified stockroom and supplier */  
	@Override
        public ArrayList<DTOSupplierOrderingTerm> getSupplierModelOrderingTermsForPurchaseRequisition(long stockroomID, 
                                                                                                        long supplierID) throws ServerArchipelException {
		
            // Collects level-1 (supplier-model) ordering terms that have purchase requisitions in
            // the stockroom and sums QTYTOORDER per group. PRICETERMSLEVEL and
            // SUPPLIERDELIVERYDAYS are grouping keys. So one ordering term gives several rows when
            // its requisitions differ in either value.
            Connection con = Transaction.getConnection();
            PreparedStatement stmt = null;
            ResultSet rs = null;
            ArrayList<DTOSupplierOrderingTerm> orderingTerms = null;
		
            try{		
                // CURRENCY is an inner join in this query, so a supplier without a matching
                // currency drops out. The product and size queries left-join it instead.
                String sqlStatement =
                            "SELECT S.SUPPLIER_ID, \n" +                      
                            "       S.SUPPLIERNUMBER, \n" + 
                            "       S.NAME, \n" + 
                            "       S.SUPPLIERTYPE, \n" + 
                            "       S.DATEINACTIVE, \n" +
							"				C.CURRENCY_ID,\n" +
                            "       C.CODE, \n" +
							"				C.DECIMALS, \n" + 
                            "       SM.SUPPLIERMODEL_ID, \n" + 
                            "       SM.CODE, \n" + 
                            "       SM.DESCRIPTION, \n" + 
                            "       ASOT.SUPPLIERORDERINGTERMS_ID, \n" + 
							"       ASPT.PRICETERMSLEVEL, \n" + 						
                            "       ASOT.MINORDERQUANTITY, \n" + 
                            "       ASOT.PACKAGEQUANTITY, \n" +
                            "NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID = ASOT.SUPPLIERDELDAY_ID), 1) DELIVERYDAYS,\n" +
                            "       PREQ.SUPPLIERDELIVERYDAYS, \n" +                             
                            "       SUM(PREQ.QTYTOORDER) AS QTYORDERED \n" + 
                            "  FROM AGGSUPPLIERORDERINGTERMS ASOT, \n" +
							"				AGGSUPPLIERPRICETERMS    ASPT,       SUPPLIERMODEL            SM, \n" + 
                            "       SUPPLIER                 S, \n" + 
                            "       CURRENCY                 C, \n" + 
                            "       PURCHASEREQUISITION      PREQ \n" + 
                            " WHERE ASOT.SUPPLIERMODEL_ID = SM.SUPPLIERMODEL_ID \n" + 
                            "   AND SM.SUPPLIER_ID = S.SUPPLIER_ID \n" + 
                            "   AND S.CURRENCY_ID = C.CURRENCY_ID \n" + 
                            "   AND ASOT.SUPPLIERORDERINGTERMS_ID = PREQ.SUPPLIERORDERINGTERMS_ID \n" +
							"		AND ASPT.SUPPLIERPRICETERMS_ID = PREQ.SUPPLIERPRICETERMS_ID \n" + 
                            "   AND ASOT.STARTDATE <= ? \n" + 
                            "   AND ASOT.ORDERTERMSLEVEL = ? \n" + 
                            "   AND PREQ.STOCKROOM_ID = ? \n";
                
                // A supplierID of 0 or below adds no supplier filter and covers every supplier.
                // The bind below uses the same test, so the marker and its value stay paired.
                if (supplierID > 0)
                    sqlStatement += "   AND PREQ.SUPPLIER_ID = ? \n";
                
                // Every non-aggregated selected column is listed. ASOT.SUPPLIERDELDAY_ID is added
                // because the scalar subquery for DELIVERYDAYS refers to it, and Oracle rejects
                // the statement if that column is not grouped.
                sqlStatement += " GROUP BY S.SUPPLIER_ID, \n" + 
                                "					 ASOT.SUPPLIERORDERINGTERMS_ID, \n" + 
                                "          ASOT.MINORDERQUANTITY, \n" + 
                                "          ASOT.PACKAGEQUANTITY, \n" + 
                                "          ASOT.SUPPLIERDELDAY_ID, \n" +
                                "          PREQ.SUPPLIERDELIVERYDAYS, \n" +
                                "          S.SUPPLIERNUMBER, \n" + 
                                "          S.NAME, \n" + 
                                "          S.SUPPLIERTYPE, \n" + 
                                "          S.DATEINACTIVE, \n" +
								"          C.CURRENCY_ID,\n" +
								"					 C.CODE, \n" +
								"					 C.DECIMALS, \n" +
								"          SM.SUPPLIERMODEL_ID, \n" + 
                                "          SM.CODE, \n" + 
                                "          SM.DESCRIPTION, " +
								"					 ASPT.PRICETERMSLEVEL ";
                
			stmt = con.prepareStatement (sqlStatement);
			int idx = 1;
                        // The bind order is today, level, stockroom and then the optional
                        // supplier. It follows the order of the ? markers in the SQL.
                        stmt.setDate(idx++, new Date(System.currentTimeMillis()));
                        // The level is fixed at 1 and must match setOrderLevel(1) below; the
                        // product and size queries bind 2 and 3.
                        stmt.setInt(idx++, 1);
                        stmt.setLong(idx++, stockroomID);
                        if (supplierID > 0)
                            stmt.setLong(idx++, supplierID);

			rs = stmt.executeQuery();
			// When no requisition matches, the loop adds nothing and an empty list is returned.
			orderingTerms = new ArrayList<DTOSupplierOrderingTerm>();

			while (rs.next()) 
                        {
                            // The getters follow the SELECT list order exactly. Here
                            // SUPPLIERNUMBER precedes NAME, which differs from the product and
                            // size queries.
                            int index = 1;
                            DTOSupplierOrderingTerm orderingTerm = new DTOSupplierOrderingTerm();
                            orderingTerm.setStockRoomID(stockroomID);
                            orderingTerm.setSupplierID(rs.getLong(index++));                            
                            orderingTerm.setSupplierNumber(rs.getInt(index++));
                            orderingTerm.setSupplierName(rs.getString(index++));
                            orderingTerm.setSupplierType(rs.getInt(index++));
                            orderingTerm.setSupplierDateInactive(rs.getDate(index++));
							orderingTerm.setSupplierCurrencyID(rs.getLong(index++));
                            orderingTerm.setSupplierCurrencyCode(rs.getString(index++));
							orderingTerm.setPriceDecimals(rs.getInt(index++));
                            orderingTerm.setSupplierModelID(rs.getLong(index++));
                            orderingTerm.setSupplierModelCode(rs.getString(index++));
                            orderingTerm.setSupplierModelDescription(rs.getString(index++));
                            orderingTerm.setAggSupplierOrderingTermsID(rs.getLong(index++));
                            orderingTerm.setAggSupplierPriceTermLevel(rs.getInt(index++));
                            orderingTerm.setMinOrderQuantity(rs.getInt(index++));
                            orderingTerm.setPackageQuantity(rs.getInt(index++));
                            // DeliveryDays comes from the referenced SUPPLIERDELDAY row, or is 1
                            // when there is none. DeliveryTerm is the requisition's
                            // SUPPLIERDELIVERYDAYS, which is 0 when that column is NULL.
                            orderingTerm.setDeliveryDays(rs.getInt(index++));
                            orderingTerm.setDeliveryTerm(rs.getInt(index++));                            
                            // QTYORDERED is a SUM read with getInt. A group whose QTYTOORDER
                            // values are all NULL sums to NULL and reads as 0.
                            orderingTerm.setQtyOrdered(rs.getInt(index++));
                            
                            // QtyShort is what must be added to reach the minimum order, or else
                            // to fill the last package. Example: min 10, ordered 4, gives 6.
                            // Example: min 10, package 10, ordered 23 gives -13, then 23 % 10 = 3,
                            // so (2 + 1) * 10 - 23 = 7. When ordered is 20, nothing is short, nor
                            // above the minimum when the package quantity is 0.
                            int makeUpQty = orderingTerm.getMinOrderQuantity() - orderingTerm.getQtyOrdered();
                            // The package branch runs only once the minimum is exceeded. Below the
                            // minimum, the result stays min minus ordered even if that does not
                            // fill a package. Example: min 10, package 6, ordered 4 gives 6. The
                            // zero-package test comes before % and /, and && short-circuits, so a
                            // package of 0 never reaches a division.
                            if (makeUpQty < 0 && orderingTerm.getPackageQuantity() != 0 && orderingTerm.getQtyOrdered()%orderingTerm.getPackageQuantity() != 0)
                                makeUpQty = ((orderingTerm.getQtyOrdered()/orderingTerm.getPackageQuantity()+1)*orderingTerm.getPackageQuantity()) - orderingTerm.getQtyOrdered();
                            
                            orderingTerm.setQtyShort(makeUpQty > 0 ? makeUpQty : 0);
                            orderingTerm.setOrderLevel(1);
                                        
                            orderingTerms.add(orderingTerm);
			}			
		}
                catch(Exception e)
                {
                    ExceptionHandlerServer.handle(e);
		} 
                finally 
                {
                    DbUtils.close(rs,stmt);
		}
		return orderingTerms;
	}
        
        /**Returns the ordering terms equal to the specified stockroom and supplier */  
	@Override
    public ArrayList<DTOSupplierOrderingTerm> getSupplierProductOrderingTermsForPurchaseRequisition(
                                                                                long stockroomID, 
                                                                                long supplierID) throws ServerArchipelException
    {
		
        // Level-2 variant of the requisition report: terms attached to a supplier product, with
        // the product's code, description, CODEUNIQUELY and PREWASH added to each row. The
        // supplier model is reached through ASP.SUPPLIERMODEL_ID rather than through the ordering
        // terms.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOSupplierOrderingTerm> orderingTerms = null;
                
        try{
            // CURRENCY is left-joined, so a supplier without a currency still appears. In that
            // case its currency ID and decimals read as 0 and its code reads as null.
            String sqlStatement =
                            "SELECT S.SUPPLIER_ID,\n" +
                            "       S.NAME,\n" +
                            "       S.SUPPLIERNUMBER,\n" +
                            "       S.SUPPLIERTYPE, \n" +
                            "       S.DATEINACTIVE,\n" +
                            "       CURR.CURRENCY_ID,\n" +
							"				CURR.CODE,\n" +
							"				CURR.DECIMALS, \n" +
                            "		    SM.SUPPLIERMODEL_ID,\n" +
                            "       SM.CODE,\n" + 
                            "       SM.DESCRIPTION,\n" +
                            "       ASP.AGGSUPPLIERPRODUCT_ID,\n" +
                            "       ASP.CODE,\n" +
                            "       ASP.DESCRIPTION,\n" +
                            "       ASP.CODEUNIQUELY,\n" +
                            "       ASP.PREWASH,\n" +
                            "       ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
                            "       ASPT.PRICETERMSLEVEL, \n" +
                            "       ASOT.MINORDERQUANTITY,\n" +
                            "       ASOT.PACKAGEQUANTITY,\n" +
                            "NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID = ASOT.SUPPLIERDELDAY_ID), 1) DELIVERYDAYS,\n" +
                            "       PREQ.SUPPLIERDELIVERYDAYS, \n" +                             
                            "       SUM(PREQ.QTYTOORDER) AS QTYORDERED\n" + 
                            "  FROM AGGSUPPLIERORDERINGTERMS ASOT," +
							" AGGSUPPLIERPRICETERMS    ASPT," +
							" AGGSUPPLIERPRODUCT ASP," +
                            " SUPPLIER S\n" + 
                            "  LEFT JOIN (SELECT C.CURRENCY_ID, C.CODE, C.DECIMALS FROM CURRENCY C) CURR\n" + 
                            "    ON CURR.CURRENCY_ID = S.CURRENCY_ID, SUPPLIERMODEL SM,\n" +
                            " PURCHASEREQUISITION PREQ\n" +
                            " WHERE ASOT.AGGSUPPLIERPRODUCT_ID = ASP.AGGSUPPLIERPRODUCT_ID\n" +
                            "   AND ASOT.SUPPLIERORDERINGTERMS_ID = PREQ.SUPPLIERORDERINGTERMS_ID\n" +
							"		and ASPT.SUPPLIERPRICETERMS_ID = PREQ.SUPPLIERPRICETERMS_ID\n" + 
                            "   AND ASP.SUPPLIER_ID = S.SUPPLIER_ID\n" +
                            "   AND ASP.SUPPLIERMODEL_ID = SM.SUPPLIERMODEL_ID\n" +
                            "   AND ASOT.STARTDATE <= ?\n" +
                            "   AND ASOT.ORDERTERMSLEVEL = ?\n" +
                            "   AND PREQ.STOCKROOM_ID = ?";
                
                // The filter is appended right after the stockroom marker, which ends without a
                // newline; the leading spaces keep the SQL tokens apart.
                if (supplierID > 0)
                    sqlStatement += "   AND PREQ.SUPPLIER_ID = ? \n";
                
                sqlStatement += " GROUP BY S.SUPPLIER_ID,\n" +
                                "          ASP.AGGSUPPLIERPRODUCT_ID,\n" +
                                "          ASP.CODE,\n" +
                                "          ASP.DESCRIPTION,\n" +
                                "          ASP.CODEUNIQUELY,\n" +
                                "          ASP.PREWASH,\n" +
                                "          ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
                                "          ASOT.MINORDERQUANTITY,\n" +
                                "          ASOT.PACKAGEQUANTITY,\n" +
                                "         ASOT.SUPPLIERDELDAY_ID,\n" +
                                "          PREQ.SUPPLIERDELIVERYDAYS, \n" +
                                "					 ASPT.PRICETERMSLEVEL, \n" +
                                "          S.NAME,\n" +
                                "          S.SUPPLIERNUMBER,\n" +
                                "          S.SUPPLIERTYPE, \n" +
                                "          S.DATEINACTIVE, \n" +
                                "		       SM.SUPPLIERMODEL_ID,\n" +
                                "          SM.CODE,\n" +
                                "          SM.DESCRIPTION,\n" +
                                "          CURR.CURRENCY_ID,\n" +
								"					 CURR.CODE,\n" +
								"				   CURR.DECIMALS ";
                
			stmt = con.prepareStatement(sqlStatement);
            int idx = 1;
            stmt.setDate(idx++, new Date(System.currentTimeMillis()));
            // Level 2 is bound here, matching setOrderLevel(2) below.
            stmt.setInt(idx++, 2);
            stmt.setLong(idx++, stockroomID);
            if (supplierID > 0)
                stmt.setLong(idx++, supplierID);

            rs = stmt.executeQuery();
            orderingTerms = new ArrayList<DTOSupplierOrderingTerm>();

            while (rs.next()) 
            {
                int index = 1;
                DTOSupplierOrderingTerm orderingTerm = new DTOSupplierOrderingTerm();
                orderingTerm.setStockRoomID(stockroomID);
                // Here NAME comes before SUPPLIERNUMBER, matching this query's SELECT list.
                orderingTerm.setSupplierID(rs.getLong(index++));
                orderingTerm.setSupplierName(rs.getString(index++));
                orderingTerm.setSupplierNumber(rs.getInt(index++));
                orderingTerm.setSupplierType(rs.getInt(index++));
                orderingTerm.setSupplierDateInactive(rs.getDate(index++));
                orderingTerm.setSupplierCurrencyID(rs.getLong(index++));
                orderingTerm.setSupplierCurrencyCode(rs.getString(index++));
				orderingTerm.setPriceDecimals(rs.getInt(index++));
                orderingTerm.setSupplierModelID(rs.getLong(index++));
                orderingTerm.setSupplierModelCode(rs.getString(index++));
                orderingTerm.setSupplierModelDescription(rs.getString(index++));
                orderingTerm.setSupplierProductID(rs.getLong(index++));
                orderingTerm.setSupplierProductCode(rs.getString(index++));
                orderingTerm.setSupplierProductDescription(rs.getString(index++));  
                orderingTerm.setCodeUniquely(rs.getInt(index++));
                orderingTerm.setPreWash(rs.getInt(index++));
                orderingTerm.setAggSupplierOrderingTermsID(rs.getLong(index++));
                orderingTerm.setAggSupplierPriceTermLevel(rs.getInt(index++));
                orderingTerm.setMinOrderQuantity(rs.getInt(index++));
                orderingTerm.setPackageQuantity(rs.getInt(index++));
                orderingTerm.setDeliveryDays(rs.getInt(index++));
                orderingTerm.setDeliveryTerm(rs.getInt(index++));                
                orderingTerm.setQtyOrdered(rs.getInt(index++));
                
                // Uses the same short-quantity rule as the model-level query: reach the minimum
                // first, then fill the last package when the minimum is already exceeded.
                int makeUpQty = orderingTerm.getMinOrderQuantity() - orderingTerm.getQtyOrdered();
                if (makeUpQty < 0 && orderingTerm.getPackageQuantity() != 0 && orderingTerm.getQtyOrdered()%orderingTerm.getPackageQuantity() != 0)
                    makeUpQty = ((orderingTerm.getQtyOrdered()/orderingTerm.getPackageQuantity()+1)*orderingTerm.getPackageQuantity()) - orderingTerm.getQtyOrdered();
                    
                orderingTerm.setQtyShort(makeUpQty > 0 ? makeUpQty : 0);
                orderingTerm.setOrderLevel(2);
                        
                orderingTerms.add(orderingTerm);
            }			
	}
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
	} 
        finally 
        {
            DbUtils.close(rs,stmt);
        }
        return orderingTerms;
	}
    
    /**Returns the ordering terms equal to the specified stockroom and supplier */  
	@Override
    public ArrayList<DTOSupplierOrderingTerm> getSupplierProductSizeOrderingTermsForPurchaseRequisition(
                                                                                long stockroomID, 
                                                                                long supplierID) throws ServerArchipelException
    {
		
        // Level-3 variant of the requisition report: terms on a product size. It adds the size ID,
        // the size definition's code and its description in the session's current language to the
        // product data.
        Connection con = Transaction.getConnection();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ArrayList<DTOSupplierOrderingTerm> orderingTerms = null;
		
        try{		
            // The description is left-joined through a subquery filtered by language, so a size
            // with no description in that language still appears, with a null description. A size
            // with no SIZEDEFINITION row drops out, because SD is an inner join.
            String sqlStatement = "SELECT S.SUPPLIER_ID,\n" +
                    "       S.NAME,\n" +
                    "       S.SUPPLIERNUMBER,\n" +
                    "       S.SUPPLIERTYPE, \n" +
                    "       S.DATEINACTIVE,\n" +
                    "       CURR.CURRENCY_ID,\n" +
					"				CURR.CODE,\n" +
					"				CURR.DECIMALS, \n" +
                    "		    SM.SUPPLIERMODEL_ID,\n" +
                    "       SM.CODE,\n" + 
                    "       SM.DESCRIPTION,\n" +
                    "       ASPS.AGGSUPPLIERPRODUCTSIZE_ID,\n" +
                    "       ASP.AGGSUPPLIERPRODUCT_ID,\n" +
                    "       ASP.CODE,\n" +
                    "       ASP.DESCRIPTION,\n" +
                    "       ASP.CODEUNIQUELY,\n" +
                    "       SD.CODE,\n" +
                    "       SDDESC.DESCRIPTION,\n" +
                    "       ASP.PREWASH,\n" +
                    "       ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
					"       ASPT.PRICETERMSLEVEL, \n" + 
                    "       ASOT.MINORDERQUANTITY,\n" +
                    "       ASOT.PACKAGEQUANTITY,\n" +
                    "NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID = ASOT.SUPPLIERDELDAY_ID), 1) DELIVERYDAYS,\n" +
                    "       PREQ.SUPPLIERDELIVERYDAYS, \n" +                    
                    "       SUM(PREQ.QTYTOORDER) AS QTYORDERED\n" + 
                    "  FROM AGGSUPPLIERORDERINGTERMS ASOT,\n" +
					"				AGGSUPPLIERPRICETERMS    ASPT," +
                    "       AGGSUPPLIERPRODUCTSIZE   ASPS,\n" +
                    "       AGGSUPPLIERPRODUCT       ASP,\n" +
                    "       SUPPLIERMODEL            SM,\n" + 
                    "       SIZEDEFINITION           SD\n" +
                    "  LEFT JOIN (SELECT SDD.SIZEDEFINITION_ID, SDD.DESCRIPTION\n" +
                    "               FROM SIZEDEFINITION_DESC SDD\n" +
                    "              WHERE SDD.LANGUAGE_ID = ?) SDDESC\n" +
                    "    ON SD.SIZEDEFINITION_ID = SDDESC.SIZEDEFINITION_ID," +
                    " SUPPLIER S\n" +
                    "  LEFT JOIN (SELECT C.CURRENCY_ID, C.CODE, C.DECIMALS FROM CURRENCY C) CURR\n" +
                    "    ON CURR.CURRENCY_ID = S.CURRENCY_ID," +
                    " PURCHASEREQUISITION PREQ\n" +
                    " WHERE ASOT.AGGSUPPLIERPRODUCTSIZE_ID = ASPS.AGGSUPPLIERPRODUCTSIZE_ID\n" +
                    "   AND ASPS.AGGSUPPLIERPRODUCT_ID = ASP.AGGSUPPLIERPRODUCT_ID\n" +
                    "   AND ASP.SUPPLIER_ID = S.SUPPLIER_ID\n" +
                    "   AND ASP.SUPPLIERMODEL_ID = SM.SUPPLIERMODEL_ID\n" +
                    "   AND ASPS.SIZEDEFINITION_ID = SD.SIZEDEFINITION_ID\n" +
                    "   AND ASOT.SUPPLIERORDERINGTERMS_ID = PREQ.SUPPLIERORDERINGTERMS_ID\n" +
					"		and ASPT.SUPPLIERPRICETERMS_ID = PREQ.SUPPLIERPRICETERMS_ID" +
                    "   AND ASOT.STARTDATE <= ?\n" +
                    "   AND ASOT.ORDERTERMSLEVEL = ?\n" +
                    "   AND PREQ.STOCKROOM_ID = ?";
                
                if (supplierID > 0)
                    sqlStatement += "   AND PREQ.SUPPLIER_ID = ? \n";
                
                sqlStatement += " GROUP BY S.SUPPLIER_ID,\n" +
                                "          ASPS.AGGSUPPLIERPRODUCTSIZE_ID,\n" +
                                "          ASP.AGGSUPPLIERPRODUCT_ID,\n" +
                                "          ASP.CODE,\n" +
                                "          ASP.DESCRIPTION,\n" +
                                "          ASP.CODEUNIQUELY,\n" +
                                "          SD.CODE,\n" +
                                "          SDDESC.DESCRIPTION,\n" +
                                "          ASP.PREWASH,\n" +
                                "          ASOT.SUPPLIERORDERINGTERMS_ID,\n" +
                                "          ASOT.MINORDERQUANTITY,\n" +
                                "          ASOT.PACKAGEQUANTITY,\n" +
                                "          ASOT.SUPPLIERDELDAY_ID, \n" +
                                "          PREQ.SUPPLIERDELIVERYDAYS, \n" +
                                "					 ASPT.PRICETERMSLEVEL, \n" +
                                "          S.NAME,\n" +
                                "          S.SUPPLIERNUMBER,\n" +
                                "          S.SUPPLIERTYPE, \n" +
                                "          S.DATEINACTIVE, \n" +
                                "		       SM.SUPPLIERMODEL_ID,\n" +
                                "          SM.CODE,\n" +
                                "          SM.DESCRIPTION,\n" +
                                "          CURR.CURRENCY_ID,\n" +
								"					 CURR.CODE, \n" +
								"				   CURR.DECIMALS ";
                
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// The language parameter is bound first because its ? sits in the LEFT JOIN subquery,
			// before the WHERE clause. The remaining binds follow as in the other levels.
			stmt.setLong(idx++, getSession().getCurrentLanguage().getID());
            stmt.setDate(idx++, new Date(System.currentTimeMillis()));
            // Level 3 is bound here, matching setOrderLevel(3) below.
            stmt.setInt(idx++, 3);
            stmt.setLong(idx++, stockroomID);
            if (supplierID > 0)
                stmt.setLong(idx++, supplierID);

            rs = stmt.executeQuery();
            orderingTerms = new ArrayList<DTOSupplierOrderingTerm>();

            while (rs.next()) 
            {
                int index = 1;
                DTOSupplierOrderingTerm orderingTerm = new DTOSupplierOrderingTerm();
                orderingTerm.setStockRoomID(stockroomID);
                orderingTerm.setSupplierID(rs.getLong(index++));
                orderingTerm.setSupplierName(rs.getString(index++));
                orderingTerm.setSupplierNumber(rs.getInt(index++));
                orderingTerm.setSupplierType(rs.getInt(index++));
                orderingTerm.setSupplierDateInactive(rs.getDate(index++));
                orderingTerm.setSupplierCurrencyID(rs.getLong(index++));
                orderingTerm.setSupplierCurrencyCode(rs.getString(index++));
				orderingTerm.setPriceDecimals(rs.getInt(index++));
                orderingTerm.setSupplierModelID(rs.getLong(index++));
                orderingTerm.setSupplierModelCode(rs.getString(index++));
                orderingTerm.setSupplierModelDescription(rs.getString(index++));
                // Here the product-size ID is read before the product ID, following this query's
                // SELECT list.
                orderingTerm.setSupplierProductSizeID(rs.getLong(index++));
                orderingTerm.setSupplierProductID(rs.getLong(index++));
                orderingTerm.setSupplierProductCode(rs.getString(index++));
                orderingTerm.setSupplierProductDescription(rs.getString(index++));       
                orderingTerm.setCodeUniquely(rs.getInt(index++));
                orderingTerm.setSupplierProductSizeCode(rs.getString(index++));
                orderingTerm.setSupplierProductSizeDescription(rs.getString(index++));
                orderingTerm.setPreWash(rs.getInt(index++));
                orderingTerm.setAggSupplierOrderingTermsID(rs.getLong(index++));
                orderingTerm.setAggSupplierPriceTermLevel(rs.getInt(index++));
                orderingTerm.setMinOrderQuantity(rs.getInt(index++));
                orderingTerm.setPackageQuantity(rs.getInt(index++));
                orderingTerm.setDeliveryDays(rs.getInt(index++));
                orderingTerm.setDeliveryTerm(rs.getInt(index++));                
                orderingTerm.setQtyOrdered(rs.getInt(index++));
                
                // Uses the same short-quantity rule as the model-level and product-level queries.
                int makeUpQty = orderingTerm.getMinOrderQuantity() - orderingTerm.getQtyOrdered();
                if (makeUpQty < 0 && orderingTerm.getPackageQuantity() != 0 && orderingTerm.getQtyOrdered()%orderingTerm.getPackageQuantity() != 0)
                    makeUpQty = ((orderingTerm.getQtyOrdered()/orderingTerm.getPackageQuantity()+1)*orderingTerm.getPackageQuantity()) - orderingTerm.getQtyOrdered();
                    
                orderingTerm.setQtyShort(makeUpQty > 0 ? makeUpQty : 0);
                orderingTerm.setOrderLevel(3);
                        
                orderingTerms.add(orderingTerm);
            }			
	    }
        catch(Exception e)
        {
            ExceptionHandlerServer.handle(e);
	    } 
        finally 
        {
            DbUtils.close(rs,stmt);
        }
        return orderingTerms;
	}

    /**
     * Returns 0 in three cases: when no row matches the key, when the column is NULL (through
     * getInt), and when a failure is handled without rethrowing. Callers cannot tell these cases
     * apart from a stored 0.
     */
    @Override
    public int getTransportChargePercentage(long aggSupplierOrderingTermsID) throws ServerArchipelException {
    Connection con = Transaction.getConnection();
		    PreparedStatement stmt = null;
		    ResultSet rs = null;
		
  
		
            try{		
                    String sqlStatement =
                                    "select transportchargepercentage \n" +
                                    "  from aggsupplierorderingterms \n" +
                                    " where supplierorderingterms_id = ?\n";

                    stmt = con.prepareStatement (sqlStatement);
                    int idx = 1;
                    stmt.setLong(idx++, aggSupplierOrderingTermsID);
                    rs = stmt.executeQuery();

                    if(!rs.next())
                        return 0;

                    // Returning from inside the try still runs the finally block, so the result
                    // set and statement are closed on every path.
                    return rs.getInt(1);
                }
		    catch(Exception e)
		    {
			    ExceptionHandlerServer.handle(e);
		    } 
		    finally 
		    {
			    DbUtils.close(rs,stmt);
		    }
		    return 0;
    }
    
		
	/** Stores the delivery days of the created ordering terms. */
    @Override
    protected void actionsAfterCreatePO(AggSupplierOrderingTerms obj) throws ServerArchipelException {
        // Runs after the row exists and createOrStore has set the new key on obj. The key and the
        // object's delivery-day list go to genericStoreAll, and only then do the parent's own
        // post-create steps run.
        genericStoreAll(obj.getID(), obj.getAllDelDays()); 
        super.actionsAfterCreatePO(obj); 
    }
    
        
    
    /** Stores the delivery days of the created ordering terms. */
    @Override
    protected void actionsAfterCreatePO(AggSupplierOrderingTerms obj, boolean withExtraInfoSet) throws ServerArchipelException {
        // Follows the same order for the overload with withExtraInfoSet: the delivery days first,
        // then the parent's steps with the flag passed through.
        genericStoreAll(obj.getID(), obj.getAllDelDays()); 
        super.actionsAfterCreatePO(obj,withExtraInfoSet); 
    }

    /**
     * Selects a constant for each row that refers to the delivery day and looks only at the first
     * fetched row, so no count is needed. It returns false both when no row matches and when a
     * failure is handled without rethrowing.
     */
    @Override
    public boolean existsSupplierOrderingTermsForDelDay(long id) throws ServerArchipelException 
    {        
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            Connection conn = Transaction.getConnection();
            stmt = conn.prepareStatement("select 1 from AGGSUPPLIERORDERINGTERMS ASOT where ASOT.SUPPLIERDELDAY_ID = ? ");
            stmt.setLong(1, id);
            rs = stmt.executeQuery();
            // The finally block closes the statement and result set even though the method returns
            // here.
            return rs.next();
        }
        catch (Exception ex)
        {
            ExceptionHandlerServer.handle(ex,"");
        }
        finally
        {
            DbUtils.close(rs, stmt);
        }
        return false;
    }
    
}
