/*
 * Stores and reads general wash prices in the GENERALWASHPRICE table over JDBC. Each price belongs
 * to a general price list and is keyed by product, size definition and finishing method, with a
 * start date, a price type and ratification data. The constructor hands the insert, update and
 * delete SQL to PDPOChild and sets the single-row LOAD query; create and store bind values onto a
 * statement they receive, in the column order of those strings. The readers take the connection
 * from Transaction, close their result set and statement but not the connection, and pass failures
 * to ExceptionHandlerServer. List queries join product, size and finishing method for codes and
 * session-language descriptions, and getDBColumnByProperty maps client property names to the
 * columns those queries expose.
 */
package obvatia.dal.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;
import obvatia.bl.customer.GeneralWashPrice;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTOCodeDesc;
import obvatia.dto.customer.DTOGenericPriceList;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Repository;

/**
 * Spring registers the class as a repository bean; its no-argument constructor fixes all the SQL
 * it writes with, so the binding order in create and store depends on those strings.
 */
@Repository
public final class PDGeneralWashPrice extends PDPOChild<GeneralWashPrice> implements IPDGeneralWashPrice {

	
	public PDGeneralWashPrice() {
		// The insert lists 13 columns matching the 13 placeholders from getParams(13). The update
		// sets 12 columns and takes the ID as its 13th parameter. Neither statement writes
		// creationuser_id or creationtimestamp.
		super("insert into GENERALWASHPRICE (generalwashprice_id, generalpricelist_id, product_id, sizedefinition_id, finishingmethod_id, price "+
				",startdate, PRICETYPE, systemuser_id, timestamp, ratificationstartdate, ratificationuser_id, ratificationtimestamp) values ("+
				getParams(13)+")",
				//update statement
				"update GENERALWASHPRICE set generalpricelist_id = ?, product_id = ?, sizedefinition_id = ?, finishingmethod_id = ?, "+
				"	price = ?, startdate = ?, PRICETYPE = ?, systemuser_id = ?, timestamp = ?, ratificationstartdate = ?, ratificationuser_id = ?, ratificationtimestamp = ?   where generalwashprice_id = ? ",
				//delete statement
				"delete from GENERALWASHPRICE where generalwashprice_id = ?");
   		// LOAD returns 15 columns, the two creation columns included, and takes the wash price ID
   		// as its single parameter.
   		LOAD = "select generalwashprice_id, generalpricelist_id, product_id, sizedefinition_id, finishingmethod_id, price "+
				"	, startdate, PRICETYPE, systemuser_id, timestamp, ratificationstartdate, ratificationuser_id, ratificationtimestamp, creationuser_id, creationtimestamp from GENERALWASHPRICE where generalwashprice_id = ? ";
   
	}
	/**
	 *  Store in order to establish the relation between its complete
	 * container and the details
	 */
	@Override
	public void store(PreparedStatement stmt, GeneralWashPrice obj,
			long sysUserID)
			throws Exception {
		// The parent ID comes from the object's own price list, so getGeneralPriceList must not
		// return null here.
		store(stmt, ((obj).getGeneralPriceList()).getID(), obj, sysUserID);
	}
	
	/**
	 * Overloads method to store in order to establish the relation between its complete
	 * container and the details
	 */
	@Override
	public void store(PreparedStatement stmt, long parentID,
			GeneralWashPrice obj, long sysUserID) throws SQLException {
		GeneralWashPrice gwp = obj;
		int idx = 1;
		// The parent ID is bound first because the update's SET list starts with
		// generalpricelist_id; positions 1 to 12 follow that list exactly.
		stmt.setLong(idx++, parentID);
		stmt.setLong(idx++, (gwp.getProduct()).getID());
		stmt.setLong(idx++, (gwp.getSizeDefinition()).getID());
		stmt.setLong(idx++, (gwp.getFinishingMethod()).getID());
		stmt.setDouble(idx++, gwp.getPrice());
		stmt.setDate(idx++, gwp.getStartDate());
		stmt.setInt(idx++, gwp.getPriceType());
		stmt.setLong(idx++, sysUserID);
		// systemuser_id and timestamp always get the caller's user and the current time, so each
		// store stamps the last change, while the creation columns stay untouched.
		stmt.setTimestamp(idx++, new java.sql.Timestamp(System
				.currentTimeMillis()));
		stmt.setDate(idx++, gwp.getRatificationStartDate());

		// A ratification user ID of 0 means none and is written as a NUMERIC SQL NULL rather than
		// 0; load reads NULL back through getLong as 0, so the value survives a round trip.
		if (gwp.getRatificationUserID() != 0)
			stmt.setLong(idx++, gwp.getRatificationUserID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		stmt.setTimestamp(idx++, gwp.getRatificationTimestamp());

		// The wash price ID fills the 13th placeholder, the WHERE of the update.
		stmt.setLong(idx++, obj.getID());
		int rows = stmt.executeUpdate();
		// Zero updated rows means no row has this ID. This is raised as an SQLException carrying
		// NO_DATA_FOUND as its vendor code, so the error handling treats it as missing data.
		if (rows == 0)
			throw new SQLException("",
					"",
					ExceptionHandlerServer.NO_DATA_FOUND);
	}
	
	/**
	 * Loads the GeneralWashPrice
	 */
	@Override
	public void load(GeneralWashPrice obj) throws ServerArchipelException {
		java.sql.Connection conn = null;
		java.sql.PreparedStatement stmt = null;
		long sysUserID = 0;
		
		ResultSet rs = null;
		try {
			conn = obvatia.dal.Transaction.getConnection();
			stmt = conn.prepareStatement(LOAD); 
			
			GeneralWashPrice gwp = obj;
			int idx = 1;
			// idx is reused: after binding the ID at 1 it is 2, so reading starts at column 2 and
			// skips generalwashprice_id; columns 2 to 15 then map in order onto the setters below.
			stmt.setLong(idx++, obj.getID());
			rs = stmt.executeQuery();
			if (rs.next()) {
				// The price list, product, size and finishing method are first built from their
				// IDs alone.
				gwp.setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));
				gwp.setProduct(new Product(rs.getLong(idx++)));
				gwp.setSizeDefinition(new SizeDefinition(rs.getLong(idx++)));
				gwp.setFinishingMethod(new FinishingMethod(rs.getLong(idx++)));
				gwp.setPrice(rs.getDouble(idx++));
				gwp.setStartDate(rs.getDate(idx++));
				gwp.setPriceType(rs.getInt(idx++));
				gwp.setSystemUserID(rs.getLong(idx++));
				gwp.setTimestamp(rs.getTimestamp(idx++));
				gwp.setRatificationStartDate(rs.getDate(idx++));
				gwp.setRatificationUserID(rs.getLong(idx++));
				gwp.setRatificationTimestamp(rs.getTimestamp(idx++));			
				gwp.setCreationUserID(rs.getLong(idx++));
				gwp.setCreationTimestamp(rs.getTimestamp(idx++));
	            // Only product, size and finishing method go through genericLoadInfo; the price
	            // list stays an ID-only reference.
	            genericLoadInfo(gwp.getProduct());
	            genericLoadInfo(gwp.getSizeDefinition());
	            genericLoadInfo(gwp.getFinishingMethod());
			} else {
				// A missing row becomes an NO_DATA_FOUND SQLException, which the catch below hands
				// to the handler like any other failure.
				throw new SQLException("",
					"",
					ExceptionHandlerServer.NO_DATA_FOUND);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			// The connection belongs to Transaction and is left open.
			DbUtils.close(rs, stmt);
		}
	}
	
	/**
	 * Reads the next sequence value and sets an id in case of a create
	 */
	@Override
	public long create(PreparedStatement stmt, GeneralWashPrice obj, long sysUserID)
			throws Exception {
		GeneralWashPrice gwp = obj;
		long id = 0;
		
		
		//get new id from sequence
		id = getTableNextID(obvatia.dal.Transaction.getConnection(),
	    "GENERALWASHPRICE");
		int idx = 1;
		stmt.setLong(idx++, id);
		// The object takes the new ID before the insert runs, so it carries that ID even when
		// execute throws.
		obj.setID(id);
		// The parent is taken from the object, so its price list must be set; the overload below
		// takes the parent ID as an argument instead.
		stmt.setLong(idx++, (gwp.getGeneralPriceList()).getID());
		stmt.setLong(idx++, (gwp.getProduct()).getID());
		stmt.setLong(idx++, (gwp.getSizeDefinition()).getID());
		stmt.setLong(idx++, (gwp.getFinishingMethod()).getID());
		stmt.setDouble(idx++, gwp.getPrice());
		stmt.setDate(idx++, gwp.getStartDate());
		stmt.setInt(idx++, gwp.getPriceType());
		stmt.setLong(idx++, sysUserID);
		// As in store, the caller's user and the current time fill systemuser_id and timestamp.
		stmt.setTimestamp(idx++, new java.sql.Timestamp(System
				.currentTimeMillis()));
		stmt.setDate(idx++, gwp.getRatificationStartDate());

		if (gwp.getRatificationUserID() != 0)
			stmt.setLong(idx++, gwp.getRatificationUserID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		stmt.setTimestamp(idx++, gwp.getRatificationTimestamp());

		stmt.execute();
		return id;
	}
	
	/**
	 * Overloads method in order to establish the relation between the
	 * GeneralWashPrice and its owner, the parentID
	 */
	@Override
	public long create(PreparedStatement stmt, long parentID,
			GeneralWashPrice obj, long sysUserID) throws SQLException {
		GeneralWashPrice gwp = obj;
		
		long id = 0;
		 try {
		
			// Any failure to get the next ID is rethrown as an SQLException with the localized
			// msgFail_to_get_nextID text, to fit this overload's throws clause.
			id = getTableNextID(obvatia.dal.Transaction.getConnection(),
			        "GENERALWASHPRICE");
		} catch (Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
        }
		int idx = 1;
		stmt.setLong(idx++, id);
		obj.setID(id);
		// parentID replaces the object's price list, so here the object need not have one set.
		stmt.setLong(idx++, parentID);
		stmt.setLong(idx++, (gwp.getProduct()).getID());
		stmt.setLong(idx++, (gwp.getSizeDefinition()).getID());
		stmt.setLong(idx++, (gwp.getFinishingMethod()).getID());
		stmt.setDouble(idx++, gwp.getPrice());
		stmt.setDate(idx++, gwp.getStartDate());
		stmt.setInt(idx++, gwp.getPriceType());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new java.sql.Timestamp(System
				.currentTimeMillis()));
		stmt.setDate(idx++, gwp.getRatificationStartDate());

		if (gwp.getRatificationUserID() != 0)
			stmt.setLong(idx++, gwp.getRatificationUserID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		stmt.setTimestamp(idx++, gwp.getRatificationTimestamp());

		stmt.execute();
		return id;
	}
	/**
	 * returns null
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria obj)
			throws ServerArchipelException {
		return null;
	}
	/**
	 * returns an ArrayList with GeneralWashPrice objects
	 */
	public ArrayList getInfoCollection(long generalPriceListID)
			throws ServerArchipelException {
		// Null criteria add no WHERE conditions and cannot trigger the memoryCheck branch.
		return getInfoCollection(generalPriceListID, null);
	}
	
	/**
	 * Column order of the result, which both readers consume with a running index: 1 wash price
	 * ID, 2 price list, 3 to 5 product ID, code and description, 6 to 8 the same for size, 9 to 11
	 * for finishing method, 12 start date, 13 price, 14 price type, 15 user, 16 timestamp, 17 to
	 * 19 ratification, 20 and 21 creation, 22 the CASE flag. Callers bind the session language at
	 * 1 to 3 and the price list at 4, so each description subselect must add one placeholder ahead
	 * of the final one.
	 */
	private String getSQLInfoCollection() {
		// The CASE gives 1 when a row's start date equals the latest start date not after SYSDATE
		// among rows with the same product, size, finishing method, price list and price type.
		// With rows starting 30 days ago, 10 days ago and next week, only the 10-days-ago row gets
		// 1. Rows sharing that start date all get 1. The trailing space after the last placeholder
		// keeps ORDER BY apart when no extra WHERE is appended.
		return "SELECT A.GENERALWASHPRICE_ID, A.GENERALPRICELIST_ID, "+
				" A.PRODUCT_ID,PRODUCT.CODE, "+PDPOChild.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID", "PRODUCT")+", "+
				" A.SIZEDEFINITION_ID,SIZEDEFINITION.CODE, "+PDPOChild.getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION")+
				", A.FINISHINGMETHOD_ID,FINISHINGMETHOD.CODE, "+
				PDPOChild.getCFsDescriptionSubSelect("FINISHINGMETHOD.FINISHINGMETHOD_ID", "FINISHINGMETHOD")+", A.STARTDATE, A.PRICE, A.PRICETYPE, A.SYSTEMUSER_ID, A.TIMESTAMP, "+
				" A.RATIFICATIONSTARTDATE, A.RATIFICATIONUSER_ID, \n" +
				"A.RATIFICATIONTIMESTAMP, A.CREATIONUSER_ID, A.CREATIONTIMESTAMP," +
				" CASE A.STARTDATE \n" + 
				"                          WHEN  (SELECT MAX(GPS.STARTDATE)\n" + 
				"                                FROM GENERALWASHPRICE GPS\n" + 
				"                                WHERE GPS.STARTDATE <= SYSDATE\n" + 
				"                                AND GPS.PRODUCT_ID = PRODUCT.PRODUCT_ID\n" + 
				"                                AND GPS.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID\n" + 
				"                                AND GPS.FINISHINGMETHOD_ID = A.FINISHINGMETHOD_ID \n" + 
				"                                AND GPS.GENERALPRICELIST_ID =A.GENERALPRICELIST_ID\n"+
				"                                AND GPS.PRICETYPE = A.PRICETYPE \n" +
				"                                ) \n" + 
				"                           THEN 1\n" + 
				"                           ELSE 0\n" + 
				"                           END"+
				" FROM GENERALWASHPRICE A ,PRODUCT, SIZEDEFINITION, FINISHINGMETHOD WHERE A.PRODUCT_ID = PRODUCT.PRODUCT_ID"+
				" AND A.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID AND A.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID"+
				" AND A.GENERALPRICELIST_ID = ? ";
	}
	
	/**
	 * returns an ArrayList with GeneralWashPrice objects for the Customer<p>
	 * It is based on the SelectionCriteria passed as parameter
	 */
	public ArrayList getInfoCollection(long generalPriceListID, SelectionCriteria sc)
			throws ServerArchipelException {
		
		if (sc != null) {
			// Only the presence of a memoryCheck condition matters, not its value. It is removed
			// from the caller's criteria, which stay modified, before the rest of the criteria go
			// to the DTO-based reader.
			SelectionCriteria.ConditionObject co = sc.getConditionForField("memoryCheck");
			if (co != null){
				sc.removeCondition(co);
				return getInfoCollectionMemoryImprove(generalPriceListID, sc);
			}
		}
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		long currentLangID = getSession().getCurrentLanguage().getID();
		try {
			// Precompile the statement
			String sqlStatement = getSQLInfoCollection();
			
			// A null result means no extra conditions. Otherwise its bind variables start at
			// position 5, after the three language IDs and the price list.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
			
			// Codes sort ascending and the start date descending, so within each product, size and
			// finishing combination the newest price comes first.
			sqlStatement += "ORDER BY PRODUCT.CODE,SIZEDEFINITION.CODE,FINISHINGMETHOD.CODE ASC,A.STARTDATE DESC";
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			stmt.setLong(3, getSession().getCurrentLanguage().getID());
			stmt.setLong(4, generalPriceListID);
			if (sqlWhere != null)
				doBindVariables(5,stmt,sc);
			
			rs = stmt.executeQuery();

			// Load the data.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				// idx restarts at 1 for every row and must follow the column order of
				// getSQLInfoCollection exactly.
				int idx = 1;
				GeneralWashPrice gwp = new GeneralWashPrice(rs.getLong(idx++));
				gwp.setGeneralPriceList(new GeneralPriceList(rs.getLong(idx++)));
				Product product = new Product(rs.getLong(idx++));
				product.setCode(rs.getString(idx++));
				// Each description list holds one 'U' entry in the session language only; other
				// languages are not loaded.
				DescriptionObject dob = new DescriptionObject('U',
						getSession()
								.getCurrentLanguage(),
						rs.getString(idx++));
				ArrayList descr = new ArrayList();
				descr.add(dob);
				product.setAllDescriptions(descr);
				gwp.setProduct(product);
				
				SizeDefinition size = new SizeDefinition(rs.getLong(idx++));
				size.setCode(rs.getString(idx++));
				dob = new DescriptionObject('U',
					getSession()
							.getCurrentLanguage(),
					rs.getString(idx++));
				descr = new ArrayList();
				descr.add(dob);
				size.setAllDescriptions(descr);
				gwp.setSizeDefinition(size);
				
				FinishingMethod fin = new FinishingMethod(rs.getLong(idx++));
				fin.setCode(rs.getString(idx++));
				dob = new DescriptionObject('U',
				getSession()
						.getCurrentLanguage(),
				rs.getString(idx++));
				
				descr = new ArrayList();
				descr.add(dob);
				fin.setAllDescriptions(descr);
				gwp.setFinishingMethod(fin);
				
				gwp.setStartDate(rs.getDate(idx++));
				gwp.setPrice(rs.getDouble(idx++));
				gwp.setPriceType(rs.getInt(idx++));
				gwp.setSystemUserID(rs.getLong(idx++));
				gwp.setTimestamp(rs.getTimestamp(idx++));
				gwp.setRatificationStartDate(rs.getDate(idx++));
				gwp.setRatificationUserID(rs.getLong(idx++));
				gwp.setRatificationTimestamp(rs.getTimestamp(idx++));
				gwp.setCreationUserID(rs.getLong(idx++));
				gwp.setCreationTimestamp(rs.getTimestamp(idx++));
				// Column 22, the CASE flag, marks the price currently in force for its
				// combination.
				gwp.setLastActiveDefinedPrice(rs.getInt(idx++)==1);  //set the last added price in the history for this fin/dim/prod
				al.add(gwp);
			}
		} catch (SQLException e) {
			// Only SQLException is caught here; other exceptions leave the method unhandled.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
/**
 * Runs the same query with the same binds as getInfoCollection, but fills the wash price, built
 * with the false flag, with DTOGenericPriceList and DTOCodeDesc values instead of full business
 * objects.
 */
protected  ArrayList getInfoCollectionMemoryImprove( long generalPriceListID, SelectionCriteria sc) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		try {
			// Precompile the statement
			String sqlStatement = getSQLInfoCollection();
			
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND "+sqlWhere);
			
			sqlStatement += "ORDER BY PRODUCT.CODE,SIZEDEFINITION.CODE,FINISHINGMETHOD.CODE ASC,A.STARTDATE DESC";
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			stmt.setLong(3, getSession().getCurrentLanguage().getID());
			stmt.setLong(4, generalPriceListID);
			if (sqlWhere != null)
				doBindVariables(5,stmt,sc);
			
			rs = stmt.executeQuery();

			// Load the data.
			al = new ArrayList();
			while (rs.next()) {
				int idx = 1;
				GeneralWashPrice gwp = new GeneralWashPrice(rs.getLong(idx++),false);
				gwp.setDTOGeneralPriceList(new DTOGenericPriceList(rs.getLong(idx++)));
				// Java evaluates arguments left to right, so the three idx++ reads take ID, code
				// and description in column order; for the product that is columns 3, 4 and 5.
				gwp.setProduct(new DTOCodeDesc(rs.getLong(idx++),rs.getString(idx++),new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(idx++))));
				gwp.setSizeDefinition(new DTOCodeDesc(rs.getLong(idx++),rs.getString(idx++),new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(idx++))));
				gwp.setFinishingMethod(new DTOCodeDesc(rs.getLong(idx++),rs.getString(idx++),new DescriptionObject('U',getSession().getCurrentLanguage(),rs.getString(idx++))));
				gwp.setStartDate(rs.getDate(idx++));
				gwp.setPrice(rs.getDouble(idx++));
				gwp.setPriceType(rs.getInt(idx++));
				gwp.setSystemUserID(rs.getLong(idx++));
				gwp.setTimestamp(rs.getTimestamp(idx++));
				gwp.setRatificationStartDate(rs.getDate(idx++));
				gwp.setRatificationUserID(rs.getLong(idx++));
				gwp.setRatificationTimestamp(rs.getTimestamp(idx++));
				gwp.setCreationUserID(rs.getLong(idx++));
				gwp.setCreationTimestamp(rs.getTimestamp(idx++));
				gwp.setLastActiveDefinedPrice(rs.getInt(idx++)==1);  //set the last added price in the history for this fin/dim/prod
				if(!al.add(gwp)) break; 
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
	@Override
	public ArrayList loadAll(long customerID) throws ServerArchipelException {
		// Forwards with no criteria; the two-argument overload uses the value as the general price
		// list ID.
		return loadAll(customerID, null);
	}
	
	@Override
	public ArrayList loadAll(long generalPriceListID, SelectionCriteria sc)
	throws ServerArchipelException {
		// Every loadAll goes through getInfoCollection, so a memoryCheck condition in the criteria
		// applies here too.
		return getInfoCollection(generalPriceListID, sc);
	}
   
	@Override
	protected String getErrorMessage(PersistentObject po) {
		GeneralWashPrice gwp = (GeneralWashPrice) po;
		// Joins the localized prefix with product, size and finishing codes, the start date in
		// java.sql.Date's string form, and the price, separated by slashes. For codes P10, M and
		// STD and price 2.5, the tail reads P10/M/STD/<start date>/2.5. All three references must
		// be set.
		return getResourceBundle().getString("msgGeneralWashPrice")+gwp.getProduct().getCode()+"/"+gwp.getSizeDefinition().getCode()
			+"/"+gwp.getFinishingMethod().getCode()+"/"+gwp.getStartDate()+"/"+gwp.getPrice();
	}
   
	@Override
	protected long getParentID(PersistentObject po) {
		GeneralWashPrice gwp =  (GeneralWashPrice) po;
		// The parent of a wash price is its general price list.
		return gwp.getGeneralPriceList().getID();
	}
	
	/**
	 * Should map any property that is used in Client side,used during
	 * the construction of search criteria
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		// Matching is exact and case-sensitive, and the first match wins; both the underscore and
		// the spaced spellings of size, finishing, price and start date map to the same columns. A
		// null property fails the first check and then raises NullPointerException at the
		// property.equals test that follows. Unknown names end in the IllegalArgumentException
		// below.
		if ("Code".equals(property))
			return "PRODUCT.CODE";
		else if (property.equals("productgroup_id"))
			return "PRODUCT.PRODUCTGROUP_ID";
		else if ("Size_Code".equals(property))
			return "SIZEDEFINITION.CODE";
		else if ("Finish_Method_Code".equals(property))
			return "FINISHINGMETHOD.CODE";
		else if ("Price".equals(property))
			return "A.PRICE";
		else if ("Start_Date".equals(property))
			return "A.STARTDATE";
		else if (property.equals("ratificationstartdate"))
			return "A.RATIFICATIONSTARTDATE";
		else if (property.equals("ratificationuser_id"))
			return "A.RATIFICATIONUSER_ID";
		else if (property.equals("ratificationtimestamp"))
			return "A.RATIFICATIONTIMESTAMP";
		else if (property.equals("creationuser_id"))
			return "A.CREATIONUSER_ID";
		else if (property.equals("creationtimestamp"))
			return "A.CREATIONTIMESTAMP";
		else if (property.equals("Code")) 
            return "PRODUCT.CODE";
		else if (property.equals("Description")) 
			return PersistenceDelegate.getCFsDescriptionSubSelect(
					"PRODUCT.PRODUCT_ID", "PRODUCT",
					String.valueOf(getSession()
							.getCurrentLanguage().getID()));
		else if (property.equals("Size Code"))
	         return "SIZEDEFINITION.CODE";
		else if (property.equals("Finishing Method Code")) 
	         return "FINISHINGMETHOD.CODE";
	    else if (property.equals("Price"))
	         return "A.PRICE";
	    else if (property.equals("Start Date")) 
	         return "A.STARTDATE";
		
	    throw new IllegalArgumentException("Wrong property : " +
	    			property);
	}
	
	/**
	 * Returns the products  that  need  to be print on DW
	 */
	@Override
	public ArrayList getProductInfoForDWFromGWP(Date deliveryDate)
			throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;

		long currentLangID = getSession().getCurrentLanguage().getID();
		try {
			// Precompile the statement
			String sqlStatement = "SELECT A.GENERALWASHPRICE_ID, A.GENERALPRICELIST_ID, "+
			" A.PRODUCT_ID,PRODUCT.CODE,PRODUCT.PACKINGAMOUNT,PRODUCT.PUTUPTYPE, "+
				PDPOChild.getCFsDescriptionSubSelect("PRODUCT.PRODUCT_ID", "PRODUCT")+", "+
				" A.SIZEDEFINITION_ID,SIZEDEFINITION.CODE, "+
				PDPOChild.getCFsDescriptionSubSelect("SIZEDEFINITION.SIZEDEFINITION_ID", "SIZEDEFINITION")+
				", A.FINISHINGMETHOD_ID,FINISHINGMETHOD.CODE, "+
				PDPOChild.getCFsDescriptionSubSelect("FINISHINGMETHOD.FINISHINGMETHOD_ID", "FINISHINGMETHOD")+", A.STARTDATE, A.PRICE, A.PRICETYPE, A.SYSTEMUSER_ID,A.TIMESTAMP"+
				" FROM GENERALWASHPRICE A ,PRODUCT, SIZEDEFINITION, FINISHINGMETHOD WHERE A.PRODUCT_ID = PRODUCT.PRODUCT_ID"+
				" AND A.SIZEDEFINITION_ID = SIZEDEFINITION.SIZEDEFINITION_ID AND A.FINISHINGMETHOD_ID = FINISHINGMETHOD.FINISHINGMETHOD_ID"+
			    " AND A.GENERALPRICELIST_ID in (select gpl.generalpricelist_id from generalpricelist gpl "+
			                             "                             where  gpl.pricetype = ? and (gpl.code in ('2', '3', '4', '5' ) or gpl.code like '20__' ))"+
			    " AND  A.startdate <= ? ";
			sqlStatement += "ORDER BY PRODUCT.CODE,SIZEDEFINITION.CODE,FINISHINGMETHOD.CODE ASC,A.STARTDATE DESC";
			stmt = con.prepareStatement(sqlStatement);
			
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			stmt.setLong(3, getSession().getCurrentLanguage().getID());
			// Positions 1 to 3 take the language for the description subselects, 4 the price
			// list's price type and 5 the inclusive upper bound on the start date.
			stmt.setInt(4, 1);
			stmt.setDate(5, deliveryDate);
			
			rs = stmt.executeQuery();

			// Load the data.
			al = new ArrayList(rs.getFetchSize());
			while (rs.next()) {
				// Columns are read by fixed position because packing amount (5) and put-up type
				// (6) shift everything after the product code: descriptions sit at 7, 10 and 13,
				// and the start date at 14.
				GeneralWashPrice gwp = new GeneralWashPrice(rs.getLong(1));
				gwp.setGeneralPriceList(new GeneralPriceList(rs.getLong(2)));
				Product product = new Product(rs.getLong(3));
				product.setCode(rs.getString(4));
				product.setPackingAmount(rs.getShort(5));
				product.setPutUpType(rs.getInt(6));
				DescriptionObject dob = new DescriptionObject('U',
						getSession()
								.getCurrentLanguage(),
						rs.getString(7));
				ArrayList descr = new ArrayList();
				descr.add(dob);
				product.setAllDescriptions(descr);
				gwp.setProduct(product);
				
				
				SizeDefinition size = new SizeDefinition(rs.getLong(8));
				size.setCode(rs.getString(9));
				dob = new DescriptionObject('U',
					getSession()
							.getCurrentLanguage(),
					rs.getString(10));
				descr = new ArrayList();
				descr.add(dob);
				size.setAllDescriptions(descr);
				gwp.setSizeDefinition(size);
				
				FinishingMethod fin = new FinishingMethod(rs.getLong(11));
				fin.setCode(rs.getString(12));
				dob = new DescriptionObject('U',
				getSession()
						.getCurrentLanguage(),
				rs.getString(13));
				
				descr = new ArrayList();
				descr.add(dob);
				fin.setAllDescriptions(descr);
				gwp.setFinishingMethod(fin);
				
				
				gwp.setStartDate(rs.getDate(14));
				gwp.setPrice(rs.getDouble(15));
				gwp.setPriceType(rs.getInt(16));
				gwp.setSystemUserID(rs.getLong(17));
				gwp.setTimestamp(rs.getTimestamp(18));
				// No current-price flag or ratification data is read; the caller sees the full
				// history, newest first within each combination.
				al.add(gwp);
	
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
	@Override
	public List<GeneralWashPrice> getGeneralWashPriceList(PersistentObject priceList, ProductListPerCustomer plpc, int washPriceType) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<GeneralWashPrice> gwpList = new ArrayList<GeneralWashPrice>();
		try {
			// A row matches the exact size or the size whose code is '*', and likewise for
			// finishing method, so wildcard prices come back next to exact ones. With no ORDER BY,
			// the order of rows and start dates is up to the database.
			String sqlStatement =  "select GWP.GENERALWASHPRICE_ID," + 
					"       GWP.PRICE," + 
					"       GWP.STARTDATE" + 
					"  from GENERALWASHPRICE GWP" + 
					" where GWP.GENERALPRICELIST_ID = ?" + 
					"   and GWP.PRICETYPE = ?" + 
					"   and GWP.PRODUCT_ID = ?" + 
					"   and (GWP.SIZEDEFINITION_ID = ? or" + 
					"       GWP.SIZEDEFINITION_ID =" + 
					"       (select SD.SIZEDEFINITION_ID " + 
					"          from SIZEDEFINITION SD " + 
					"         where SD.CODE = '*'))" + 
					"   and (GWP.FINISHINGMETHOD_ID = ? or" + 
					"       GWP.FINISHINGMETHOD_ID =" + 
					"       (select FM.FINISHINGMETHOD_ID " + 
					"          from FINISHINGMETHOD FM " + 
					"         where FM.CODE = '*'))";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, priceList.getID());
			stmt.setInt(2, washPriceType);
			stmt.setLong(3, plpc.getProduct().getID());
			stmt.setLong(4, plpc.getSizeDefinition().getID());
			stmt.setLong(5, plpc.getFinishingMethod().getID());
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				GeneralWashPrice gwp = new GeneralWashPrice(rs.getLong(1));
				// Product, size and finishing come from the plpc argument, not from the rows,
				// since the query returns only ID, price and start date.
				gwp.setProduct(plpc.getProduct());  
				gwp.setSizeDefinition(plpc.getSizeDefinition());
				gwp.setFinishingMethod(plpc.getFinishingMethod());
				gwp.setPrice(rs.getDouble(2));
				gwp.setStartDate(rs.getDate(3));
				// priceList must be a GeneralPriceList, or the cast throws ClassCastException.
				gwp.setGeneralPriceList((GeneralPriceList)priceList);
				gwpList.add(gwp);
			}		
		}catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		// The list is empty, not null, when no row matches.
		return gwpList;
	}

	@Override
	public void removeAllGeneralWashPriceList(ProductListPerCustomer plpc, List<GeneralPriceList> generalPriceList) throws ServerArchipelException 		{
		
		// When ABSCollectionsUtils.isEmpty reports the list empty, nothing is deleted and no
		// connection is taken.
		if(ABSCollectionsUtils.isEmpty(generalPriceList))
			return;
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// Only the price list IDs feed the IN condition that prepareConditionsForSqlInSplitted
			// builds; the three placeholders above it are the only bind variables.
			List<Long> ids = generalPriceList.stream().map(g -> g.getID()).collect(Collectors.toList());
			
			// Size and finishing method must match exactly here; rows stored under the '*'
			// wildcard for a different combination are not deleted.
			String statement = "delete from GENERALWASHPRICE GWP\r\n" + 
					" where GWP.PRODUCT_ID = ?\r\n" + 
					"   and GWP.SIZEDEFINITION_ID = ?\r\n" + 
					"   and GWP.FINISHINGMETHOD_ID = ?\r\n" + 
					"   and " 
					+ prepareConditionsForSqlInSplitted("GENERALPRICELIST_ID", ids, ids.size());
			
	        stmt = con.prepareStatement(statement);

	        int index = 1;
	        stmt.setLong(index++, plpc.getProduct().getID());
	        stmt.setLong(index++, plpc.getSizeDefinition().getID());
	        // The last bind uses index without incrementing, as nothing follows it.
	        stmt.setLong(index, plpc.getFinishingMethod().getID());
	        stmt.executeUpdate();

		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Only the statement is closed; the connection stays with Transaction.
			DbUtils.close(stmt);
		}		
		
	}
}
