/*
 * Maps AggSupplierPriceTerms objects to and from the AGGSUPPLIERPRICETERMS table through JDBC on
 * the connection held by Transaction. loadAll, load and getCollection decode the same
 * thirteen-column row layout by position. Each of them resolves the optional delivery-day
 * reference through pdSupplierDelDays. loadAll and load also attach each term's full delivery-day
 * list. Writes go through createOrStore, whose bind order must follow the insert and update texts
 * handed to the parent constructor. A term belongs to one parent chosen by its level (1 supplier
 * model, 2 aggregated supplier product, 3 aggregated supplier product size), and the level-based
 * queries pick that parent column from the level; failures go to ExceptionHandlerServer.
 */
package obvatia.dal.product;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.SupplierDelDays;
import obvatia.bl.product.AggSupplierPriceTerms;
import obvatia.bl.product.AggSupplierProduct;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.SupplierModel;
import obvatia.bl.wof.DTOAggPriceTerm;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDSupplierDelDays;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.OrderByCriteria;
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

/**
 * Spring repository bean built on PDPOChild's insert/update/delete handling; getParentID answers
 * -1 for every object, so no parent ID is taken from the price term itself.
 */
@Repository
public final class PDAggSupplierPriceTerms extends PDPOChild<AggSupplierPriceTerms> implements IPDAggSupplierPriceTerms {

	/**
	 * Delivery-day data access used while decoding rows, both to fill the single referenced
	 * delivery day and, in loadAll and load, the term's whole delivery-day list.
	 */
	private IPDSupplierDelDays pdSupplierDelDays;
	
	public PDAggSupplierPriceTerms() {
		// Hands the insert, update and delete texts to the parent; createOrStore binds parameters
		// in exactly the column order of the first two.
		super(getSQLInsert(), getSQLUpdate(), getSQLDelete());
	}
	/**
	 * Builds one price term per row of getSQLSelectAll, binding parentID as the first parameter,
	 * and returns the list, or null if the handler returns after a failure that came before the
	 * list was created.
	 */
	@Override
	public ArrayList<AggSupplierPriceTerms> loadAll(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		String loadAll = getSQLSelectAll();
		ArrayList<AggSupplierPriceTerms> al = null;
		try {   
			stmtLoadAll = con.prepareStatement(loadAll);
			stmtLoadAll.setLong(1, parentID);
			rs = stmtLoadAll.executeQuery();
			al = new ArrayList<AggSupplierPriceTerms>(); 
			while ( rs.next() ) { 
				long id = rs.getLong(1);
				// Column 1 is the ID, already read above, so index is moved to 2 and the reads
				// below follow the select list from SUPPLIERMODEL_ID onward.
				int index = 1;
				index++;
				AggSupplierPriceTerms aggsupplierpriceterms = new AggSupplierPriceTerms(id);
		        long supplierModelID = rs.getLong(index++);
		         // wasNull must be checked right after getLong, because getLong returns 0 for a
		         // SQL NULL and a 0 ID would otherwise become a reference object.
		         if (rs.wasNull()) {
		             aggsupplierpriceterms.setSupplierModel(null);
		         } else {    
		             aggsupplierpriceterms.setSupplierModel(new SupplierModel(supplierModelID));
			    }
		        long aggSupplierProductID = rs.getLong(index++);
		         if (rs.wasNull()) {
		             aggsupplierpriceterms.setAggSupplierProduct(null);
		         } else {    
		             aggsupplierpriceterms.setAggSupplierProduct(new AggSupplierProduct(aggSupplierProductID));
			    }
		        long aggSupplierProductSizeID = rs.getLong(index++);
		         if (rs.wasNull()) {
		             aggsupplierpriceterms.setAggSupplierProductSize(null);
		         } else {    
		             aggsupplierpriceterms.setAggSupplierProductSize(new AggSupplierProductSize(aggSupplierProductSizeID));
			    }
		        aggsupplierpriceterms.setPriceTermsLevel(rs.getInt(index++));
		        aggsupplierpriceterms.setStartDate(rs.getDate(index++));
		        aggsupplierpriceterms.setOrderQuantity(rs.getInt(index++));
		        long deliveryDayID = rs.getLong(index++);
			    SupplierDelDays sdd = new SupplierDelDays(deliveryDayID);
			    // A present SUPPLIERDELDAY_ID is expanded through loadInfo; a NULL one yields a
			    // placeholder with ID -1 and 1 day, the same default that the NVL(..., 1)
			    // expressions in this class use for the delivery days.
			    if (!rs.wasNull()) {
			    	pdSupplierDelDays.loadInfo(sdd);			    	
			    } else {
			    	sdd.setID(-1);
			    	sdd.setDays(1);
			    }
			    aggsupplierpriceterms.setDeliveryDay(sdd);
		        aggsupplierpriceterms.setPreWash(rs.getInt(index++));
		        aggsupplierpriceterms.setCodeUniquely(rs.getInt(index++)); 
		        aggsupplierpriceterms.setPurchasePrice(rs.getDouble(index++));
		        aggsupplierpriceterms.setSystemUserID(rs.getLong(index++));
		        // The last two columns carry who wrote the row and when; createOrStore refreshes
		        // both on every write.
		        aggsupplierpriceterms.setTimestamp(rs.getTimestamp(index++));

		        /*
		         * load dependent objects
		         */
		        aggsupplierpriceterms.setAllDelDays(pdSupplierDelDays.loadAllForSupplier(aggsupplierpriceterms.getID()));

				// The row is added only after its full delivery-day list, keyed by the price-term
				// ID, has been loaded, so each row costs at least one extra query.
				al.add(aggsupplierpriceterms);
			} 
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			try {
				// The result set and the statement are closed separately here; a failure while
				// closing goes to the same handler.
				DbUtils.close(rs); if (stmtLoadAll != null) stmtLoadAll.close();
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
		return al; 
	} 
	/**
	 * Fills the given object in place from the row whose ID it already carries; the column
	 * decoding matches loadAll, including the delivery-day placeholder.
	 */
	@Override
	public void load(AggSupplierPriceTerms aggsupplierpriceterms) throws ServerArchipelException {   
		
		int index = 1;
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null; 
		ResultSet rs = null;  
		try {   
			String sqlStatement = getSQLSelectOneRecord();
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, aggsupplierpriceterms.getID());  
			index++; 
			rs = stmt.executeQuery();  
			if (rs.next()) {   
				// Reading restarts at column 2 because the ID is already on the object.
				index = 2; 
		        long supplierModelID = rs.getLong(index++);
				 if (rs.wasNull()) {
					 aggsupplierpriceterms.setSupplierModel(null);
				 } else {	 
					 aggsupplierpriceterms.setSupplierModel(new SupplierModel(supplierModelID));				    
			    }			           
		        long aggSupplierProductID = rs.getLong(index++);
				 if (rs.wasNull()) {
					 aggsupplierpriceterms.setAggSupplierProduct(null);
				 } else {	 
					 aggsupplierpriceterms.setAggSupplierProduct(new AggSupplierProduct(aggSupplierProductID));				    
			    }			           
		        long aggSupplierProductSizeID = rs.getLong(index++);
				 if (rs.wasNull()) {
					 aggsupplierpriceterms.setAggSupplierProductSize(null);
				 } else {	 
					 aggsupplierpriceterms.setAggSupplierProductSize(new AggSupplierProductSize(aggSupplierProductSizeID));				    
			    }			           
		        aggsupplierpriceterms.setPriceTermsLevel(rs.getInt(index++)); 
		        aggsupplierpriceterms.setStartDate(rs.getDate(index++)); 
		        aggsupplierpriceterms.setOrderQuantity(rs.getInt(index++));
		        long deliveryDayID = rs.getLong(index++);
			    SupplierDelDays sdd = new SupplierDelDays(deliveryDayID);
			    if (!rs.wasNull()) {
			    	pdSupplierDelDays.loadInfo(sdd);			    	
			    } else {
			    	sdd.setID(-1);
			    	sdd.setDays(1);
			    }
			    aggsupplierpriceterms.setDeliveryDay(sdd);			    
		        aggsupplierpriceterms.setPreWash(rs.getInt(index++)); 
		        aggsupplierpriceterms.setCodeUniquely(rs.getInt(index++)); 
		        aggsupplierpriceterms.setPurchasePrice(rs.getDouble(index++)); 
		        aggsupplierpriceterms.setSystemUserID(rs.getLong(index++)); 
		        aggsupplierpriceterms.setTimestamp(rs.getTimestamp(index++)); 

		        /*
		         * load dependent objects
		         */
		        aggsupplierpriceterms.setAllDelDays(pdSupplierDelDays.loadAllForSupplier(aggsupplierpriceterms.getID()));

			} else {   
				// An absent row is reported as an SQLException carrying NO_DATA_FOUND, which the
				// catch below hands to the handler like any other failure.
				throw new SQLException("",			   
									   "", 
									   ExceptionHandlerServer.NO_DATA_FOUND);
			}      
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);  
		} finally {
			try {
				DbUtils.close(rs, stmt);
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}
	} 
	/**
	 * Binds one price term onto a prepared insert or update and executes it. On create it takes a
	 * new ID from the table sequence, stores it on the object and binds it first, giving 14
	 * parameters. On update it binds the 13 SET values and then the ID for the WHERE clause, also
	 * 14. Returns the new ID on create and 0 on update.
	 */
	public long createOrStore(PreparedStatement stmt, AggSupplierPriceTerms aggsupplierpriceterms, long sysUserID, boolean createOperation) 
	throws SQLException {  
		long id=0;
		int index=1;
		if (createOperation) {
			try { 
				// Any failure to get the next ID is turned into an SQLException with a localized
				// message, so callers see only SQLException.
				id = getTableNextID(Transaction.getConnection(), "AGGSUPPLIERPRICETERMS");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}  
			aggsupplierpriceterms.setID(id);
			stmt.setLong(index++, aggsupplierpriceterms.getID()); 
		} 
		
		 // Missing parent references are written as NUMERIC NULLs, which loadAll and load read
		 // back as null references.
		 if (aggsupplierpriceterms.getSupplierModel() == null) {
			 stmt.setNull(index++, Types.NUMERIC);
		 } else {    
			 stmt.setLong(index++, aggsupplierpriceterms.getSupplierModel().getID());			    
	    }  	        
		 if (aggsupplierpriceterms.getAggSupplierProduct() == null) {
			 stmt.setNull(index++, Types.NUMERIC);
		 } else {    
			 stmt.setLong(index++, aggsupplierpriceterms.getAggSupplierProduct().getID());			    
	    } 
		 if (aggsupplierpriceterms.getAggSupplierProductSize() == null) {
			 stmt.setNull(index++, Types.NUMERIC);
		 } else {    
			 stmt.setLong(index++, aggsupplierpriceterms.getAggSupplierProductSize().getID());			    
	    } 
		 stmt.setInt(index++, aggsupplierpriceterms.getPriceTermsLevel());	        
		 stmt.setDate(index++, aggsupplierpriceterms.getStartDate());	        
		 stmt.setInt(index++, aggsupplierpriceterms.getOrderQuantity());
		 // Two parameters come from the delivery day, days first and then its ID, matching
		 // DELIVERYDAYS followed by SUPPLIERDELDAY_ID in both statement texts; without a delivery
		 // day, 1 day and a NULL reference are written.
		 SupplierDelDays sdd = aggsupplierpriceterms.getDeliveryDay();
		 if (sdd != null ){
			 stmt.setInt(index++, sdd.getDays());
			 stmt.setLong(index++, sdd.getID());
		 } else {
			 stmt.setInt(index++, 1);
			 stmt.setNull(index++, Types.NUMERIC);
		 }
		 stmt.setInt(index++, aggsupplierpriceterms.getPreWash());	        
		 stmt.setInt(index++, aggsupplierpriceterms.getCodeUniquely());	 
		 stmt.setDouble(index++, aggsupplierpriceterms.getPurchasePrice());
		 stmt.setLong(index++, sysUserID); 
		 // The audit timestamp is always the server's current time, never the value held on the
		 // object.
		 stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis())); 

		// Only the update has the trailing WHERE parameter, so the ID is bound last here.
		if (!createOperation) stmt.setLong(index++, aggsupplierpriceterms.getID());  
		int rows = stmt.executeUpdate();
		// An update that touches no row means the ID no longer exists and is reported as
		// NO_DATA_FOUND; an insert is not checked this way.
		if (!createOperation && rows == 0) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return id; 
	}   
	/**
	 * parentID is not used; the parent is whichever reference the price term itself holds.
	 */
	@Override
	public long create(PreparedStatement stmt, long parentID, AggSupplierPriceTerms aggsupplierpriceterms, long sysUserID) throws SQLException { 
		return createOrStore(stmt, aggsupplierpriceterms, sysUserID, true);
	} 
	/**
	 * parentID is not used here either; the row is found by the term's own ID.
	 */
	@Override
	public void store(PreparedStatement stmt, long parentID, AggSupplierPriceTerms aggsupplierpriceterms, long sysUserID) throws SQLException {
		createOrStore(stmt, aggsupplierpriceterms, sysUserID, false);
	} 
	/**
	 * The cast has no effect on the result; -1 is returned for every object.
	 */
	@Override
	public long getParentID(PersistentObject po) { 
		AggSupplierPriceTerms aggsupplierpriceterms = (AggSupplierPriceTerms)po;
		return -1;
	} 
	@Override
	public String getErrorMessage(PersistentObject po) { 
		AggSupplierPriceTerms aggsupplierpriceterms = (AggSupplierPriceTerms)po;
		return aggsupplierpriceterms.toString();
	} 

	/**
	 * The column order here defines the positions that loadAll reads.
	 */
	private static String getSQLSelectAll() { 
		return 
		  " select " + 
		  "SUPPLIERPRICETERMS_ID, " + 
		  "SUPPLIERMODEL_ID, " + 
		  "AGGSUPPLIERPRODUCT_ID, " + 
		  "AGGSUPPLIERPRODUCTSIZE_ID, " + 
		  "PRICETERMSLEVEL, " + 
		  "STARTDATE, " + 
		  "ORDERQUANTITY, " + 
		  "SUPPLIERDELDAY_ID, " + 
		  "PREWASH, " + 
		  "CODEUNIQUELY, " + 
		  "PURCHASEPRICE, " + 
		  "SYSTEMUSER_ID, " + 
		  "TIMESTAMP " + 
		  " from AGGSUPPLIERPRICETERMS " + 
		  " where 0=0"; 
	}
	
	/**
	 * Same column list as getSQLSelectAll, narrowed to one ID; load relies on that order.
	 */
	private static String getSQLSelectOneRecord() { 
		return 
		  " select " + 
		  "SUPPLIERPRICETERMS_ID, " + 
		  "SUPPLIERMODEL_ID, " + 
		  "AGGSUPPLIERPRODUCT_ID, " + 
		  "AGGSUPPLIERPRODUCTSIZE_ID, " + 
		  "PRICETERMSLEVEL, " + 
		  "STARTDATE, " + 
		  "ORDERQUANTITY, " + 
		  "SUPPLIERDELDAY_ID, " + 
		  "PREWASH, " + 
		  "CODEUNIQUELY, " + 
		  "PURCHASEPRICE, " + 
		  "SYSTEMUSER_ID, " + 
		  "TIMESTAMP " + 
		  " from AGGSUPPLIERPRICETERMS " + 
		  " where SUPPLIERPRICETERMS_ID = ? "; 
	}
	/**
	 * Fourteen columns and fourteen placeholders; the column order is the bind order used by
	 * createOrStore on create.
	 */
	private static String getSQLInsert() { 
		return 
		  " insert into AGGSUPPLIERPRICETERMS " + 
		  " (SUPPLIERPRICETERMS_ID,"+ 
		  " SUPPLIERMODEL_ID,"+ 
		  " AGGSUPPLIERPRODUCT_ID,"+ 
		  " AGGSUPPLIERPRODUCTSIZE_ID,"+ 
		  " PRICETERMSLEVEL,"+ 
		  " STARTDATE,"+ 
		  " ORDERQUANTITY,"+ 
		  " DELIVERYDAYS,"+ 
		  " SUPPLIERDELDAY_ID,"+ 
		  " PREWASH,"+ 
		  " CODEUNIQUELY,"+ 
		  " PURCHASEPRICE,"+ 
		  " SYSTEMUSER_ID,"+ 
		  " TIMESTAMP" + 
		  " ) " + 
		  " values ( "+getParams(14)+" )"; 
	}
	
	/**
	 * Thirteen SET columns plus the WHERE ID; createOrStore binds them in this order on update.
	 */
	private static String getSQLUpdate() {
		return 
		  " update AGGSUPPLIERPRICETERMS " + 
		  " set "+ 
		  " SUPPLIERMODEL_ID = ?,"+ 
		  " AGGSUPPLIERPRODUCT_ID = ?,"+ 
		  " AGGSUPPLIERPRODUCTSIZE_ID = ?,"+ 
		  " PRICETERMSLEVEL = ?,"+ 
		  " STARTDATE = ?,"+ 
		  " ORDERQUANTITY = ?,"+ 
		  " DELIVERYDAYS = ?,"+ 
		  " SUPPLIERDELDAY_ID = ? ,"+ 
		  " PREWASH = ?,"+ 
		  " CODEUNIQUELY = ?,"+ 
		  " PURCHASEPRICE = ?,"+ 
		  " SYSTEMUSER_ID = ?,"+ 
		  " TIMESTAMP = ? " + 
		  " where SUPPLIERPRICETERMS_ID = ? "; 
	}
	/**
	 * Removes one row by ID; the parent class receives this text through the constructor.
	 */
	private static String getSQLDelete() {
		return 
		  " delete from AGGSUPPLIERPRICETERMS" +
		  " where SUPPLIERPRICETERMS_ID = ? "; 
	}
	
	/**
	 * Reads the audit columns of one row and, through FOR UPDATE, holds a row lock until the
	 * transaction ends.
	 */
	private static String getLockAndGetUpdateInfo() {
		return 
		  " select SYSTEMUSER_ID, TIMESTAMP from AGGSUPPLIERPRICETERMS" +
		  " where SUPPLIERPRICETERMS_ID = ? for update "; 
	}
	
	/**
	 * Same search without ordering criteria.
	 */
	@Override
	public ArrayList<AggSupplierPriceTerms> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		return getCollection(sc, null);
	}
	
	/**
	 * Runs a filtered search and, when asked, keeps only the currently active terms. Three
	 * pseudo-conditions are taken out of sc before the WHERE text is built: onlyActive,
	 * ORDERQUANTITYFORPURCHASING and, for purchasing, ORDERQUANTITY, whose value becomes the
	 * purchase volume. Ordering is added only in the purchasing or onlyActive modes. oc may
	 * contribute DELIVERYDAYS and PURCHASEPRICE directions, and the matched entries are removed
	 * from oc.
	 */
	@Override
	public ArrayList<AggSupplierPriceTerms> getCollection(SelectionCriteria sc, OrderByCriteria oc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AggSupplierPriceTerms> al = new ArrayList<AggSupplierPriceTerms>();
		ArrayList<AggSupplierPriceTerms> onlyActivePriceTerms = new ArrayList<AggSupplierPriceTerms>();
		// The no-arg instance stands for the first row: the marking step treats its negative ID as
		// no active term having been kept yet.
		AggSupplierPriceTerms previousPriceTerm = new AggSupplierPriceTerms();//used to keep last active entity
		Date currentDate = null;
		try {
			String sqlStatement = "select ASP.SUPPLIERPRICETERMS_ID, ASP.SUPPLIERMODEL_ID, ASP.AGGSUPPLIERPRODUCT_ID, ASP.AGGSUPPLIERPRODUCTSIZE_ID, ASP.PRICETERMSLEVEL, ASP.STARTDATE, ASP.ORDERQUANTITY, ASP.SUPPLIERDELDAY_ID, ASP.PREWASH, ASP.CODEUNIQUELY, ASP.PURCHASEPRICE, ASP.SYSTEMUSER_ID, ASP.TIMESTAMP from AGGSUPPLIERPRICETERMS ASP where 1=1 ";
			
			boolean onlyActive = false;
			SelectionCriteria.ConditionObject co = null;
			// onlyActive is removed so that getSQLWhere and getNoConditions see only real column
			// conditions.
			co = sc.getConditionForField("onlyActive");
			if (co != null) {
			    onlyActive = (Boolean)co.value;
				sc.removeCondition(co);
			}
			SelectionCriteria.ConditionObject coOrderQty = sc.getConditionForField("ORDERQUANTITY");
			// orderByQty asks for descending quantity ordering without purchasing; it needs an
			// ORDERQUANTITY condition with value 1 and relOperator 3, and that condition stays in
			// the WHERE clause.
			boolean orderByQty = (coOrderQty != null && ((Integer)coOrderQty.value) == 1 && coOrderQty.relOperator == 3);
			
			boolean forPurchasing = false;
			co = sc.getConditionForField("ORDERQUANTITYFORPURCHASING");
			int volume = 0;
			// In purchasing mode the ORDERQUANTITY condition is taken out and its value becomes
			// the volume bound to ORDERQUANTITY <= ?, so for a volume of 40 only tiers up to 40
			// are returned.
			if (co != null) {
				forPurchasing = true;
				sc.removeCondition(co);
				if (coOrderQty != null) {
					volume = ((Integer)coOrderQty.value);					
					sc.removeCondition(coOrderQty);					
				}
			}
			
			String sqlWhere = getSQLWhere(sc);
			boolean checkDelDays = false;
			if(sqlWhere != null) { 
				sqlStatement = sqlStatement.concat(" and " + sqlWhere);
			}
			
			if (forPurchasing) {
				// These two placeholders come after the WHERE conditions, which is the order bound
				// further down.
				sqlStatement = sqlStatement.concat(" and ASP.ORDERQUANTITY <= ? ");
			}
			
			if (onlyActive) {
				sqlStatement = sqlStatement.concat(" and ASP.STARTDATE <= ? ");
			}
			
			// Without purchasing or onlyActive no ORDER BY is added, and oc is not consulted at
			// all.
			if (forPurchasing || onlyActive) {
				sqlStatement = sqlStatement.concat(" order by ");
				if (onlyActive) {
					// onlyActive groups rows by every attribute that identifies a term, so rows of
					// the same term arrive next to each other for the marking step.
					sqlStatement = sqlStatement.concat(" ASP.SUPPLIERMODEL_ID, " +  //first, by parent id
							" ASP.AGGSUPPLIERPRODUCT_ID, " + 
							" ASP.AGGSUPPLIERPRODUCTSIZE_ID, " +
							" ASP.PRICETERMSLEVEL, " +//and level, to avoid mixing levels for the same parent id
							" ASP.PREWASH, " +
							" ASP.CODEUNIQUELY ");
				}				
				// The comma is needed only when the grouping list was written first.
				if (forPurchasing || orderByQty) {
					if (onlyActive) {
						sqlStatement = sqlStatement.concat(", ");
					}
					sqlStatement = sqlStatement.concat(" ASP.ORDERQUANTITY DESC ");
				}
								
				OrderByCriteria.OrderByObject cond = null;
				if (oc != null) {					
					// Sorting by delivery days also turns on checkDelDays, so that delivery days
					// become part of the identity used when marking active rows.
					cond = oc.getConditionForField("ASP.DELIVERYDAYS");
					if (cond != null){
						sqlStatement = sqlStatement.concat(", ASP.DELIVERYDAYS "+orderDirection(cond.value)+" ");
						oc.removeCondition(cond);
						checkDelDays = true;
					}					
				}
				// Within a group the newest start date comes first, so the first row kept per
				// group is the latest term that has already started.
				sqlStatement = sqlStatement.concat(", ASP.STARTDATE DESC ");
				//last criteria is price
				if (oc != null) {	
					cond = oc.getConditionForField("ASP.PURCHASEPRICE");
					if (cond != null){
						sqlStatement = sqlStatement.concat(", ASP.PURCHASEPRICE "+orderDirection(cond.value));
						oc.removeCondition(cond);						
					}
				}
			}
			

			stmt = con.prepareStatement(sqlStatement); 
			int index = 1;
			if(sqlWhere != null) {
				// Binding starts at 1 and assumes each remaining condition took exactly one
				// placeholder, which is why the volume and the date are bound at index plus
				// getNoConditions.
				doBindVariables(index, stmt, sc); 
			}
			index = index+sc.getNoConditions();
			if (forPurchasing) {
				stmt.setInt(index++, volume);
			}
			
			if (onlyActive) {
				// Today's date bounds STARTDATE, so terms that start in the future are left out
				// before any marking.
				stmt.setDate(index++, new java.sql.Date(System.currentTimeMillis()));
			}
			rs = stmt.executeQuery();  
			while ( rs.next() ) { 
				long id=0;
				// Same column order as the single-row select, but parent references are set only
				// when present and otherwise keep the object's defaults.
				index = 1; 
				AggSupplierPriceTerms supplierPriceTerms = new AggSupplierPriceTerms(rs.getLong(index++)); 

				id = rs.getLong(index++); 
				if ( !rs.wasNull() ) supplierPriceTerms.setSupplierModel(new SupplierModel(id)); 

				id = rs.getLong(index++); 
				if ( !rs.wasNull() ) supplierPriceTerms.setAggSupplierProduct(new AggSupplierProduct(id)); 

				id = rs.getLong(index++); 
				if ( !rs.wasNull() ) supplierPriceTerms.setAggSupplierProductSize(new AggSupplierProductSize(id)); 
				 
				supplierPriceTerms.setPriceTermsLevel(rs.getInt(index++)); 
				supplierPriceTerms.setStartDate(rs.getDate(index++)); 
				supplierPriceTerms.setOrderQuantity(rs.getInt(index++)); 
				long id11 = rs.getLong(index++);
				// The delivery day is resolved as in loadAll: loadInfo for a present ID, otherwise
				// the placeholder with ID -1 and 1 day.
				SupplierDelDays sdd = new SupplierDelDays(id11);
			    if (!rs.wasNull()) {
			    	pdSupplierDelDays.loadInfo(sdd);			    	
			    } else {
			    	sdd.setID(-1);
			    	sdd.setDays(1);
			    }				
			    supplierPriceTerms.setDeliveryDay(sdd); 
				supplierPriceTerms.setPreWash(rs.getInt(index++)); 
				supplierPriceTerms.setCodeUniquely(rs.getInt(index++)); 
				supplierPriceTerms.setPurchasePrice(rs.getDouble(index++));
				supplierPriceTerms.setSystemUserID(rs.getLong(index++)); 
				supplierPriceTerms.setTimestamp(rs.getTimestamp(index++)); 
				
				// A row is marked 'A' when it is the first row or differs from the last marked row
				// in any identifying attribute. For example, with rows A (qty 10, newer start), B
				// (qty 10, older start) and C (qty 5) in that order, A is marked, B matches A and
				// is skipped, and C differs in quantity and is marked.
				if (onlyActive) {
					boolean sameSupplierModel = (previousPriceTerm.getSupplierModel() == null && supplierPriceTerms.getSupplierModel() == null) ||
												(previousPriceTerm.getSupplierModel() != null && supplierPriceTerms.getSupplierModel() != null
												&& previousPriceTerm.getSupplierModel().getID() == supplierPriceTerms.getSupplierModel().getID());
					boolean sameSupplierProduct = (previousPriceTerm.getAggSupplierProduct() == null && supplierPriceTerms.getAggSupplierProduct() == null) ||
												  (previousPriceTerm.getAggSupplierProduct() != null && supplierPriceTerms.getAggSupplierProduct() != null
												  && previousPriceTerm.getAggSupplierProduct().getID() == supplierPriceTerms.getAggSupplierProduct().getID());
					boolean sameSupplierProductSize = (previousPriceTerm.getAggSupplierProductSize() == null && supplierPriceTerms.getAggSupplierProductSize() == null) ||
													  (previousPriceTerm.getAggSupplierProductSize() != null && supplierPriceTerms.getAggSupplierProductSize() != null
													  && previousPriceTerm.getAggSupplierProductSize().getID() == supplierPriceTerms.getAggSupplierProductSize().getID());
					boolean samePriceTermLevel = previousPriceTerm.getPriceTermsLevel() == supplierPriceTerms.getPriceTermsLevel();
					boolean sameOrderQuantity = previousPriceTerm.getOrderQuantity() == supplierPriceTerms.getOrderQuantity();
					// Delivery days count as part of the identity only when the caller sorted by
					// them.
					boolean sameDeliveryDays = !checkDelDays || previousPriceTerm.getDeliveryDay().equals(supplierPriceTerms.getDeliveryDay());
					boolean samePrewash = previousPriceTerm.getPreWash() == supplierPriceTerms.getPreWash();
					boolean sameCodeUniquely = previousPriceTerm.getCodeUniquely() == supplierPriceTerms.getCodeUniquely();
					

					if (previousPriceTerm.getID() < 0 ) { //first
						supplierPriceTerms.setDbFlag('A');
						previousPriceTerm = supplierPriceTerms;
					} else if (!(sameSupplierModel && sameSupplierProduct && sameSupplierProductSize && samePriceTermLevel && 
							     sameOrderQuantity && sameDeliveryDays && samePrewash && sameCodeUniquely)) { //new active one
							supplierPriceTerms.setDbFlag('A');
							previousPriceTerm = supplierPriceTerms;
					}
					
				}
				
			     al.add(supplierPriceTerms);
			} 
			// Without onlyActive every row is returned and the 'A' flags are never set.
			if (!onlyActive) {
				return al;
			}
			// Only the marked rows, in query order, make up the active result.
			for (AggSupplierPriceTerms priceTerm : al) {
				if (priceTerm.getDbFlag() == 'A'){
					onlyActivePriceTerms.add(priceTerm);
				}				
			}
			return onlyActivePriceTerms;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			// If the handler returns, the rows decoded before the failure are returned.
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
	} 
	
	/**
	 * Only DESC, compared without case or surrounding blanks, gives a descending sort; null and
	 * any other value give ASC, so only these two keywords ever reach the SQL text.
	 */
	private static String orderDirection(Object value) {
		return value != null && "DESC".equalsIgnoreCase(value.toString().trim()) ? "DESC" : "ASC";
	}
	
	/**
	 * Maps search property names to column expressions under the ASP alias used by getCollection;
	 * an unknown name throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if(property.equals("SUPPLIERMODEL")) {
			return "ASP.SUPPLIERMODEL_ID";
		} else if(property.equals("AGGSUPPLIERPRODUCT")) {
			return "ASP.AGGSUPPLIERPRODUCT_ID";
		} else if(property.equals("AGGSUPPLIERPRODUCTSIZE")) {
			return "ASP.AGGSUPPLIERPRODUCTSIZE_ID";
		} else if(property.equals("STARTDATE")) {
			return "ASP.STARTDATE";
		} else if(property.equals("ORDERQUANTITY")) {
			return "ASP.ORDERQUANTITY";
		}  else if(property.equals("DELIVERYDAYS")) {
			// Delivery days are not read from the price-term row here but from the referenced
			// delivery day, with 1 when there is no reference, matching the placeholder built for
			// a NULL reference.
			return   "NVL((select SDD.DELIVERYDAYS"+
                     " from SUPPLIERDELDAY SDD"+
                     " WHERE SDD.SUPPLIERDELDAY_ID = "+
					"ASP.SUPPLIERDELDAY_ID), 1)\n";
		} else if(property.equals("PREWASH")) {
			return "ASP.PREWASH";
		} else if(property.equals("CODEUNIQUELY")) {
			return "ASP.CODEUNIQUELY";
		} 
		else throw new IllegalArgumentException("Wrong property : "+property);
	}
	/**
	 * True when at least one price term hangs off the given parent; the parent column depends on
	 * level, and no start-date filter is applied.
	 */
	@Override
	public boolean existActivePriceTermsForLevelParent(int level, long parentID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {			
			String sqlStatement = "SELECT COUNT(1) FROM AGGSUPPLIERPRICETERMS ASP WHERE ";
			switch(level){
				case 1:
					sqlStatement += "ASP.SUPPLIERMODEL_ID = ?";
					break;
				case 2:
					sqlStatement += "ASP.AGGSUPPLIERPRODUCT_ID = ?";
					break;
				case 3:
					sqlStatement += "ASP.AGGSUPPLIERPRODUCTSIZE_ID = ?";
					break;
				// Any level other than 2 or 3 counts against the supplier model column, the same
				// as level 1.
				default:
					sqlStatement += "ASP.SUPPLIERMODEL_ID = ?";
					break;
			}
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			// COUNT always returns one row, so next() is not checked.
			rs.next();
			result = rs.getInt(1) > 0;
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
	/**
	 * Uses preWash 0 and codeUniquely 0.
	 */
	@Override
	public AggSupplierPriceTerms getDefaultPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered) throws ServerArchipelException{
		return getPriceTermForPurchaseRequisition(level, parentID, deliveryDays, qtyOrdered, 0, 0);
	} 
	/**
	 * Finds the price tier that applies to an ordered quantity: tiers at or below qtyOrdered,
	 * highest first. With tiers 1, 50 and 100 and qtyOrdered 75, tiers 1 and 50 qualify and tier
	 * 50 is returned. Only the ID and the purchase price are set on the result, and null means no
	 * tier matched.
	 */
	@Override
	public AggSupplierPriceTerms getPriceTermForPurchaseRequisition(int level, long parentID, int deliveryDays, int qtyOrdered, int preWash, int codeUniquely)throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		AggSupplierPriceTerms defaultPriceTerm = null;
		try {			
			// deliveryDays of -1 or less drops the delivery-day condition and its placeholder;
			// otherwise the referenced delivery days, defaulting to 1, must equal it.
			String sqlStatement = 
 " SELECT ASP.SUPPLIERPRICETERMS_ID, ASP.PURCHASEPRICE \n"+
 "  FROM AGGSUPPLIERPRICETERMS ASP \n"+
 " WHERE ASP.CODEUNIQUELY = ? \n"+
 "   AND ASP.PREWASH = ? \n"+
 "   AND ASP.PRICETERMSLEVEL = ? \n"+
(deliveryDays > -1 ? "   AND NVL((select SDD.DELIVERYDAYS from SUPPLIERDELDAY SDD WHERE SDD.SUPPLIERDELDAY_ID =  ASP.SUPPLIERDELDAY_ID), 1) = ?\n" : "")+
 "   AND ASP.ORDERQUANTITY <= ? \n";					
			switch(level){
				case 1:
					sqlStatement += "AND ASP.SUPPLIERMODEL_ID = ? \n";
					break;
				case 2:
					sqlStatement += "AND ASP.AGGSUPPLIERPRODUCT_ID = ? \n";
					break;
				case 3:
					sqlStatement += "AND ASP.AGGSUPPLIERPRODUCTSIZE_ID = ? \n";
					break;
			}
			
			// Descending quantity puts the largest qualifying tier first, and only that first row
			// is read.
			sqlStatement += " ORDER BY ASP.ORDERQUANTITY DESC ";
			
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setInt(idx++, codeUniquely);
			stmt.setInt(idx++, preWash);
			stmt.setInt(idx++, level);
			// The bind order mirrors the optional delivery-day clause, so the quantity and
			// parentID positions shift by one when that clause is absent.
			if(deliveryDays > -1){
				stmt.setInt(idx++, deliveryDays);
			}
			stmt.setInt(idx++, qtyOrdered);
			stmt.setLong(idx++, parentID);
			rs = stmt.executeQuery();
			if(rs.next()){
				defaultPriceTerm = new AggSupplierPriceTerms(rs.getLong(1)); 
				defaultPriceTerm.setPurchasePrice(rs.getDouble(2));
			}
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return defaultPriceTerm;
	}
	
	/**
	 * True when the parent has any tier above quantity 1 with preWash 0 and codeUniquely 0, that
	 * is, a volume price beyond the base tier.
	 */
	@Override
	public boolean isVolumePriceDefinedForPurchaseRequisition(int level, long parentID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			String sqlStatement = "select 1 " +
								  "  from AGGSUPPLIERPRICETERMS ASPT " +
								  " where ASPT.PRICETERMSLEVEL = ? " +
								  "   and ASPT.PREWASH = ? " +
								  "   and ASPT.CODEUNIQUELY = ? " +
								  "   and ASPT.ORDERQUANTITY > ? ";
			switch(level){
				case 1:
					sqlStatement += "AND ASPT.SUPPLIERMODEL_ID = ? ";
					break;
				case 2:
					sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCT_ID = ? ";
					break;
				case 3:
					sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCTSIZE_ID = ? ";
					break;
			}
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			// The literals 0, 0 and 1 fill the preWash, codeUniquely and quantity-floor
			// placeholders in query order.
			stmt.setInt(idx++, level);
			stmt.setInt(idx++, 0);
			stmt.setInt(idx++, 0);
			stmt.setInt(idx++, 1);
			stmt.setLong(idx++, parentID);
			rs = stmt.executeQuery();
			result = rs.next();
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
	
	/**
	 * Like the purchase-requisition check but limited to tiers started on or before referenceDate,
	 * and without preWash or codeUniquely filters.
	 */
	@Override
	public boolean isVolumePriceDefinedForSupplierProductSize(int level, long parentID, Date referenceDate) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {			
			String sqlStatement = "select 1 \n" +
								  "  from AGGSUPPLIERPRICETERMS ASPT \n" +
								  " where ASPT.STARTDATE <= ? \n" +
								  "   and ASPT.ORDERQUANTITY > ? \n" +
								  "   and ASPT.PRICETERMSLEVEL = ? \n";
			switch(level){
				case 1:
					sqlStatement += "AND ASPT.SUPPLIERMODEL_ID = ? \n";
					break;
				case 2:
					sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCT_ID = ? \n";
					break;
				case 3:
					sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCTSIZE_ID = ? \n";
					break;
			}
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setDate(idx++, referenceDate);
			// Quantity floor of 1: only tiers strictly above 1 count as volume prices.
			stmt.setInt(idx++, 1);
			stmt.setInt(idx++, level);
			stmt.setLong(idx++, parentID);
			rs = stmt.executeQuery();
			result = rs.next();
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}
	
	/**
	 * After the base create, the term's delivery-day list is stored under the new ID before the
	 * parent's own follow-up runs.
	 */
	@Override
	protected void actionsAfterCreatePO(AggSupplierPriceTerms obj) throws ServerArchipelException {
		genericStoreAll(obj.getID(), obj.getAllDelDays());
		super.actionsAfterCreatePO(obj);
	}
	
	/**
	 * Same delivery-day storing for the variant that carries withExtraInfoSet.
	 */
	@Override
	protected void actionsAfterCreatePO(AggSupplierPriceTerms obj, boolean withExtraInfoSet) throws ServerArchipelException {
		genericStoreAll(obj.getID(), obj.getAllDelDays());
		super.actionsAfterCreatePO(obj, withExtraInfoSet);
	}

	/**
	 * True when any price term references the given delivery day; false when none does or when the
	 * handler returns after a failure.
	 */
	@Override
	public boolean existsSupplierPriceTermsForDelDay(long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = Transaction.getConnection();
	        stmt = conn.prepareStatement("select 1 from AGGSUPPLIERPRICETERMS ASPT where ASPT.SUPPLIERDELDAY_ID = ?");
	        stmt.setLong(1, id);
	        rs = stmt.executeQuery();
	        return rs.next();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return false;
	}

	/**
	 * Returns the stored level of one price term, or -1 when the ID has no row or when the handler
	 * returns after a failure.
	 */
	@Override
	public int getPriceLevel(long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection conn = Transaction.getConnection();
	        stmt = conn.prepareStatement("select ASPT.PRICETERMSLEVEL from AGGSUPPLIERPRICETERMS ASPT where ASPT.SUPPLIERPRICETERMS_ID = ?");
	        stmt.setLong(1, id);
	        rs = stmt.executeQuery();
	        if(!rs.next()){
	        	return -1;
	        }else {
	        	return rs.getInt(1);
	        }
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex, "");
		} finally {
			DbUtils.close(rs, stmt);
		}
		return -1;
	}

	/**
	 * True when a volume tier above quantity 1 exists that the given quantity reaches; with tiers
	 * 1, 25 and 50, a quantity of 30 matches tier 25 and returns true, while a quantity of 20
	 * returns false.
	 */
	@Override
	public boolean isVolumePriceDefinedForPurchaseRequisitionQty(int level, long parentID, int quantity) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		boolean result = false;
		try {
			String sqlStatement =
"select 1 " +
"  from AGGSUPPLIERPRICETERMS ASPT " +
" where ASPT.PRICETERMSLEVEL = ? " +
"   and ASPT.PREWASH = ? " +
"   and ASPT.CODEUNIQUELY = ? " +
"   and ASPT.ORDERQUANTITY > ? " +
"\t\tand ASPT.ORDERQUANTITY <= ? ";
			switch(level){
				case 1:
					sqlStatement += "AND ASPT.SUPPLIERMODEL_ID = ? ";
					break;
				case 2:
					sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCT_ID = ? ";
					break;
				case 3:
					sqlStatement += "AND ASPT.AGGSUPPLIERPRODUCTSIZE_ID = ? ";
					break;
			}
			stmt = con.prepareStatement(sqlStatement);
			int idx = 1;
			stmt.setInt(idx++, level);
			stmt.setInt(idx++, 0);
			stmt.setInt(idx++, 0);
			stmt.setInt(idx++, 1);
			stmt.setInt(idx++, quantity);
			stmt.setLong(idx++, parentID);
			rs = stmt.executeQuery();
			result = rs.next();
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return result;
	}	

	/**
	 * Finds which parent holds the price terms for a supplier's laundry product and size, by way
	 * of the product-size mapping; returns null when no mapping matches.
	 */
	@Override
	public DTOAggPriceTerm getAggSuppProdPriceTermPerSuppAndLaundryProd(long supplierID, long laundryProductID, long laundrySizeID) 
		throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DTOAggPriceTerm dtoAggPriceTerm = null;
		try {
			// The level comes from the size row. The parent is the size when that level is 3, the
			// product when both the size and the product are at level 2, and the supplier model
			// otherwise.
			String sqlStatement =
"select AGGSPS.PRICETERMSLEVEL,\n"+
"       case\n"+
"         when AGGSPS.PRICETERMSLEVEL = 3 then\n"+
"          AGGSPS.AGGSUPPLIERPRODUCTSIZE_ID\n"+
"         when AGGSPS.PRICETERMSLEVEL = 2 and AGGSP.PRICETERMSLEVEL = 2 then\n"+
"          AGGSP.AGGSUPPLIERPRODUCT_ID\n"+
"         else\n"+
"          AGGSP.SUPPLIERMODEL_ID\n"+
"       end case\n"+
"  from AGGSUPPLIERPRODUCTSIZE AGGSPS\n"+
"  join AGGSUPPLIERPRODUCT AGGSP\n"+
"    on AGGSPS.AGGSUPPLIERPRODUCT_ID = AGGSP.AGGSUPPLIERPRODUCT_ID\n"+
"  join PRODSIZEAGGSUPPLPRODSIZE PAGG\n"+
"    on AGGSPS.AGGSUPPLIERPRODUCTSIZE_ID = PAGG.AGGSUPPLIERPRODUCTSIZE_ID\n"+
" where AGGSP.SUPPLIER_ID = ?\n"+
"   and PAGG.PRODUCT_ID = ?\n"+
"   and PAGG.SIZEDEFINITION_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, supplierID);
			stmt.setLong(index++, laundryProductID);
			stmt.setLong(index, laundrySizeID);
			rs = stmt.executeQuery();
			// Only the first matching row is used when several mappings match.
			if(rs.next()){
				index = 1;
				dtoAggPriceTerm = new DTOAggPriceTerm();
				dtoAggPriceTerm.setPriceTermsLevel(rs.getInt(index++));
				dtoAggPriceTerm.setPriceTermsParentID(rs.getLong(index));
			}
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dtoAggPriceTerm;
	}
}
