/*
 * Maps warehouse active stock locations between the ACTIVESTOCKLOCATION table and
 * ActiveStockLocation objects, and runs the allocation, reservation and lookup queries built on
 * that table. The constructor gives the inherited persistence machinery its insert, update,
 * delete, single-row select and lock statements. createOrStore binds parameters for the insert and
 * update, loadInfo reads the single-row select, and the actionsAfter hooks then persist the child
 * day, delivery-scheme, content and adjacency lists under the same ID. getCollection and
 * loadDetails fill those child lists back through genericLoadAll. Every other method takes its
 * connection from Transaction, passes any exception to ExceptionHandlerServer and closes its
 * statement in finally.
 */
package obvatia.dal.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.ActiveStockLocation;
import obvatia.bl.scan.ActiveStockLocationAdjacnt;
import obvatia.bl.scan.ActiveStockLocationContent;
import obvatia.bl.scan.ActiveStockLocationDay;
import obvatia.bl.scan.ActiveStockLocationDelScheme;
import obvatia.bl.scan.ActiveStockLocationReserve;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Spring repository whose generic type ties the inherited create, store, load and remove calls to
 * ActiveStockLocation.
 */
@Repository
public final class PDActiveStockLocation extends PersistenceDelegate<ActiveStockLocation> implements IPDActiveStockLocation{
	/**
	 * Fills the inherited SQL fields once per instance. The bind order in createOrStore must match
	 * CREATE and STORE, and the read order in loadInfo must match the column list of LOAD.
	 */
	public PDActiveStockLocation(){
		CREATE = PDActiveStockLocation.getSQLInsert();
		STORE = PDActiveStockLocation.getSQLUpdate();
		REMOVE = PDActiveStockLocation.getSQLDelete();
		LOAD = PDActiveStockLocation.getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = PDActiveStockLocation.getLockAndGetUpdateInfo();
	}
	/**
	 * Lists locations matching the criteria, ordered by section then location, with days, delivery
	 * schemes and contents loaded for each row. If ExceptionHandlerServer.handle returns instead
	 * of throwing, the result is null, because the list is only created after the query runs.
	 */
	public ArrayList<ActiveStockLocation> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ActiveStockLocation> al = null;
		boolean hasBulkPackingAssistant = false;
		try{
			// These three conditions are control flags, not column filters. They are removed from
			// the caller's SelectionCriteria object itself, so getSQLWhere never sees them and the
			// caller's criteria are changed afterwards. Days and schemes are loaded for every row
			// whatever loadDays or loadDeliverySchemes held.
			if(sc != null){
				SelectionCriteria.ConditionObject co = sc.getConditionForField("loadDays");
				if(co != null)
					sc.removeCondition(co);
				co = sc.getConditionForField("loadDeliverySchemes");
				if(co != null)
					sc.removeCondition(co);
				co = sc.getConditionForField("hasBulkPackingAssistant");
				if(co != null){
					// The flag is unboxed from the condition value, so a null value throws
					// NullPointerException and a non-Boolean value throws ClassCastException. Both
					// are caught below and passed to the handler.
					hasBulkPackingAssistant = (Boolean)co.value;
					sc.removeCondition(co);
				}
			}
			String sqlStatement = "select ACTIVESTOCKLOCATION.ACTIVESTOCKLOCATION_ID,\r\n" +
								  "       ACTIVESTOCKLOCATION.BUSINESSUNIT_ID,\r\n" +
								  "       ACTIVESTOCKLOCATION.SECTION,\r\n" +
								  "       ACTIVESTOCKLOCATION.LOCATION,\r\n" +
								  "       ACTIVESTOCKLOCATION.UNIQUEID,\r\n" +
								  "       ACTIVESTOCKLOCATION.PRIORITY,\r\n" +
								  "       ACTIVESTOCKLOCATION.ACTIVE,\r\n" +
								  "       ACTIVESTOCKLOCATION.MAXIMUMLENGTH,\r\n" +
								  "       ACTIVESTOCKLOCATION.MAXIMUMWIDTH,\r\n" +
								  "       ACTIVESTOCKLOCATION.MULTIPLESTORAGEALLOWED,\r\n" +
								  "       ACTIVESTOCKLOCATION.MULTIPLECUSTOMERSALLOWED,\r\n" +
								  "       ACTIVESTOCKLOCATION.MULTIPLEPRODUCTSIZEALLOWED,\r\n" +
								  "       ACTIVESTOCKLOCATION.OCCUPIEDBYROUTE_ID,\r\n" +
								  "       ACTIVESTOCKLOCATION.SYSTEMUSER_ID,\r\n" +
								  "       ACTIVESTOCKLOCATION.TIMESTAMP";
			// With the flag set, four columns are appended after TIMESTAMP, at positions 16 to 19.
			// The row loop reads them in that order.
			sqlStatement += (hasBulkPackingAssistant ? ", \r\n" +
								  "       R.ROUTE_ID,\r\n" +
								  "       R.DESCRIPTION,\r\n" +
								  "       ASLR.RESERVEDDATE,\r\n" +
								  "       P.CODE" : "");
			sqlStatement += "\r\n from ACTIVESTOCKLOCATION ACTIVESTOCKLOCATION\r\n";
			// The UNIQUEITEM join only matches when the location disallows multiple storage, so
			// P.CODE stays NULL for multiple-storage locations. Because all four joins are left
			// joins, locations with no reserve or item are still returned.
			sqlStatement += (hasBulkPackingAssistant ?
								  " left join ACTIVESTOCKLOCATIONRESERVE ASLR\r\n" +
								  "    on ASLR.ACTIVESTOCKLOCATION_ID =\r\n" +
								  "       ACTIVESTOCKLOCATION.ACTIVESTOCKLOCATION_ID\r\n" +
								  "  left join ROUTE R\r\n" +
								  "    on R.ROUTE_ID = ASLR.ROUTE_ID\r\n" +
								  "  left join UNIQUEITEM UI\r\n" +
								  "    on (UI.ACTIVESTOCKLOCATION_ID =\r\n" +
								  "       ACTIVESTOCKLOCATION.ACTIVESTOCKLOCATION_ID and\r\n" +
								  "       ACTIVESTOCKLOCATION.MULTIPLESTORAGEALLOWED = 'N')\r\n" +
								  "  left join PRODUCT P\r\n" +
								  "    on P.PRODUCT_ID = UI.PRODUCT_ID" : "");
			// The always-true condition lets the optional filter be appended with a plain " AND "
			// in every case.
			sqlStatement +=	" where 0=0";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) {
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			}
			sqlStatement = sqlStatement.concat(" ORDER BY SECTION, LOCATION ");
			stmt = con.prepareStatement(sqlStatement);
			// Parameters are bound only when getSQLWhere produced a clause. With null criteria, or
			// criteria holding only the stripped flags, the statement has no placeholders to bind.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// The driver's fetch size is only used as the initial capacity, and the list grows as
			// rows are added.
			al = new ArrayList<ActiveStockLocation>(rs.getFetchSize() );
			while(rs.next()){
				// Columns are read strictly in SELECT order through a running index, so adding or
				// moving a selected column means shifting every read after it.
				int index = 1;
				ActiveStockLocation activestocklocation = new ActiveStockLocation(rs.getLong(index++));
				activestocklocation.setBusinessUnit( new BusinessUnit( rs.getLong(index++) ) );
				activestocklocation.setSection((rs.getString(index++) ) );
				activestocklocation.setLocation((rs.getString(index++) ) );
				activestocklocation.setUniqueID((rs.getString(index++) ) );
				activestocklocation.setPriority(rs.getInt(index++));
				activestocklocation.setActive("Y".equals(rs.getString(index++)));
				activestocklocation.setMaximumLength(rs.getDouble(index++));
				activestocklocation.setMaximumWidth(rs.getDouble(index++));
				activestocklocation.setMultipleStorageAllowed("Y".equals(rs.getString(index++)));
				activestocklocation.setMultipleCustomersAllowed("Y".equals(rs.getString(index++)));
				activestocklocation.setMultipleProductSizeAllowed("Y".equals(rs.getString(index++)));
				// getLong returns 0 for SQL NULL, so wasNull is what tells an unoccupied location
				// apart. Only a non-NULL route ID creates the Route.
				long routeID = rs.getLong(index++);
				if (!rs.wasNull()) {
					activestocklocation.setOccupiedByRoute( new Route(routeID ) );
				}
				activestocklocation.setSystemUserID(rs.getLong(index++));
				activestocklocation.setTimestamp(rs.getTimestamp(index++));
				// Each returned location triggers three further child loads, so the number of
				// queries grows with the size of the result.
				activestocklocation.setAllDays(genericLoadAll(activestocklocation.getID(), ActiveStockLocationDay.class));
				activestocklocation.setAllDelSchemes(genericLoadAll(activestocklocation.getID(), ActiveStockLocationDelScheme.class));
				activestocklocation.setAllProductAndCustomers(genericLoadAll(activestocklocation.getID(), ActiveStockLocationContent.class));
				// At this point index is 16, the first of the bulk-packing columns selected above.
				// A new reserve object keyed by the location ID takes the reserved route, its
				// description and the reserved date converted to a long.
				if(hasBulkPackingAssistant){
					activestocklocation.setActiveStockLocationReserve(new ActiveStockLocationReserve(activestocklocation.getID()));
					activestocklocation.getActiveStockLocationReserve().setRoute(new Route(rs.getLong(index++)));
					activestocklocation.getActiveStockLocationReserve().getRoute().setDescription(rs.getString(index++));
					activestocklocation.getActiveStockLocationReserve().setReservedDate(ABSDateUtils.fromDateToLong(rs.getDate(index++)));
					// The product code is the last column (19), so index is not advanced.
					String productCode = rs.getString(index);
					if(!activestocklocation.isMultipleStorageAllowed())
						activestocklocation.setDescriptionProductCodeToDisplay(productCode);
					// A location counts as in use when it has any content row or a non-empty
					// product code from a stored unique item. For example, a location with no
					// content but an item whose code is non-empty is in use.
					activestocklocation.setInUse(!activestocklocation.getAllProductsAndCustomers().isEmpty() || (productCode != null && !productCode.isEmpty()));
				}
				al.add(activestocklocation);
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return al;
	}
	/**
	 * Fills an object whose ID is already set from one row of the LOAD statement. If no row
	 * matches, it throws SQLException carrying NO_DATA_FOUND, so the caller gets an error instead
	 * of a half-filled object.
	 */
	public void loadInfo(PreparedStatement stmt, ActiveStockLocation po) throws Exception {
		int index = 1;
		ResultSet rs = null;
		try{
			ActiveStockLocation activestocklocation = po;
			stmt.setLong(1, activestocklocation.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
			// Column 1 is the ACTIVESTOCKLOCATION_ID already held by the object, so reading starts
			// at column 2 with BUSINESSUNIT_ID.
			index = 2;
			activestocklocation.setBusinessUnit( new BusinessUnit( rs.getLong(index++) ) );
			activestocklocation.setSection((rs.getString(index++) ) );
			activestocklocation.setLocation((rs.getString(index++) ) );
			activestocklocation.setUniqueID((rs.getString(index++) ) );
			activestocklocation.setPriority(rs.getInt(index++));
			activestocklocation.setActive("Y".equals(rs.getString(index++)));
			activestocklocation.setMaximumLength(rs.getDouble(index++));
			activestocklocation.setMaximumWidth(rs.getDouble(index++));
			activestocklocation.setMultipleStorageAllowed("Y".equals(rs.getString(index++)));
			activestocklocation.setMultipleCustomersAllowed("Y".equals(rs.getString(index++)));
			activestocklocation.setMultipleProductSizeAllowed("Y".equals(rs.getString(index++)));
			// As in getCollection, wasNull keeps a NULL OCCUPIEDBYROUTE_ID from becoming a Route.
			long routeID = rs.getLong(index++);
			if (!rs.wasNull()) {
				activestocklocation.setOccupiedByRoute( new Route(routeID ) );
			}
			activestocklocation.setSystemUserID(rs.getLong(index++));
			// Coordinates are read here because LOAD selects XCOORDINATE and YCOORDINATE. The
			// getCollection query does not select them, so objects from that path keep their
			// default coordinates.
			activestocklocation.setXCoordinate(rs.getInt(index++));
			activestocklocation.setYCoordinate(rs.getInt(index++));
			activestocklocation.setTimestamp(rs.getTimestamp(index++));
		}finally{
			DbUtils.close(rs);
		}
	}
	/**
	 * Completes an object already filled by loadInfo. It loads all four child lists, including
	 * adjacency, works out the display product code and in-use flag, then loads the business unit,
	 * the reservation and, if set, the occupying route.
	 */
	public void loadDetails (ActiveStockLocation po) throws ServerArchipelException {
		ActiveStockLocation activestocklocation = po;
		activestocklocation.setAllDays(genericLoadAll(activestocklocation.getID(), ActiveStockLocationDay.class));
		activestocklocation.setAllDelSchemes(genericLoadAll(activestocklocation.getID(), ActiveStockLocationDelScheme.class));
		activestocklocation.setAllProductAndCustomers(genericLoadAll(activestocklocation.getID(), ActiveStockLocationContent.class));
		activestocklocation.setAllLocationAdjacent(genericLoadAll(activestocklocation.getID(), ActiveStockLocationAdjacnt.class));
		// productCode stays "" for multiple-storage locations, so their in-use flag depends only
		// on content rows.
		String productCode = "";
		if (!activestocklocation.isMultipleStorageAllowed()) {
			productCode = getProductCodeForActiveStockLocation(activestocklocation.getID());
			activestocklocation.setDescriptionProductCodeToDisplay(productCode);
		}
		activestocklocation.setInUse(!activestocklocation.getAllProductsAndCustomers().isEmpty() || !productCode.isEmpty());
		genericLoadInfo(activestocklocation.getBusinessUnit());
		// A reserve object keyed by the location ID is always attached and its details loaded,
		// even when no reservation exists.
		activestocklocation.setActiveStockLocationReserve(new ActiveStockLocationReserve(activestocklocation.getID()));
		genericLoadDetails(activestocklocation.getActiveStockLocationReserve());
		if (activestocklocation.getOccupiedByRoute() != null) {
			genericLoadDetails(activestocklocation.getOccupiedByRoute());
		}
	}
	/**
	 * Shared binder for the INSERT and UPDATE statements, which both use 16 placeholders. On
	 * create, position 1 is a freshly drawn ID, BUSINESSUNIT_ID is at 2 and TIMESTAMP at 16. On
	 * store, BUSINESSUNIT_ID is at 1, TIMESTAMP at 15 and the WHERE ID at 16. OCCUPIEDBYROUTE_ID
	 * is not written here; removeOccupiyingRoute clears it.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception{
		long id=0;
		int rows , index = 1;
		ActiveStockLocation activestocklocation = (ActiveStockLocation)po;
		if(createOperation){
			try{
				// Any failure to draw the next ID becomes an SQLException with a localized
				// message, so the original exception is not passed on.
				id = getTableNextID(Transaction.getConnection(), "ACTIVESTOCKLOCATION");
			}catch (Exception ex) {
				throw new SQLException (getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is stored on the object before the insert, which lets actionsAfterCreatePO
			// key the child rows by it.
			activestocklocation.setID(id);
			stmt.setLong(1,activestocklocation.getID());
			index ++;
		}
		// A missing business unit is bound as NUMERIC NULL instead of dereferencing a null
		// reference.
		if(activestocklocation.getBusinessUnit() == null)
			stmt.setNull(index, java.sql.Types.NUMERIC);
		else
			stmt.setLong(index, activestocklocation.getBusinessUnit().getID());
		index++;
		stmt.setString(index++,activestocklocation.getSection());
		stmt.setString(index++,activestocklocation.getLocation());
		stmt.setString(index++,activestocklocation.getUniqueID());
		stmt.setInt(index++,activestocklocation.getPriority());
		stmt.setString(index++,activestocklocation.isActive()?"Y":"N");
		stmt.setDouble(index++,activestocklocation.getMaximumLength());
		stmt.setDouble(index++,activestocklocation.getMaximumWidth());
		stmt.setString(index++,activestocklocation.isMultipleStorageAllowed()?"Y":"N");
		stmt.setString(index++,activestocklocation.isMultipleCustomersAllowed()?"Y":"N");
		stmt.setString(index++,activestocklocation.isMultipleProductSizeAllowed()?"Y":"N");
		// The user written to SYSTEMUSER_ID is the sysUserID argument, not any value held on the
		// object.
		stmt.setLong(index++,sysUserID);
		stmt.setLong(index++,activestocklocation.getXCoordinate());
		stmt.setLong(index++,activestocklocation.getYCoordinate());
		// Every insert and update stamps the current server time, which the lock statement later
		// reads back.
		stmt.setTimestamp(index++,new java.sql.Timestamp(System.currentTimeMillis()));
		// Only the update has the trailing WHERE placeholder for the existing ID.
		if(!createOperation)
			stmt.setLong(index++,po.getID());
		rows = stmt.executeUpdate();
		// An update that matches no row throws NO_DATA_FOUND. An insert reports no error on zero
		// rows here.
		if (!createOperation && (rows == 0))
			throw new SQLException("","",ExceptionHandlerServer.NO_DATA_FOUND);
		// Returns the new ID on create and 0 on store.
		return id;
	}
	public long create(PreparedStatement stmt, ActiveStockLocation po, long sysUserID) throws Exception{
		return createOrStore(stmt, po, sysUserID, true);
	}
	public void store(PreparedStatement stmt, ActiveStockLocation po, long sysUserID) throws Exception{
		createOrStore(stmt, po, sysUserID, false);
	}
	/**
	 * Runs after the main row is updated and rewrites the four child lists under the location ID,
	 * in the same order as on create.
	 */
	@Override
	protected void actionsAfterStorePO(ActiveStockLocation activestocklocation) throws ServerArchipelException {
		genericStoreAll(activestocklocation.getID(), activestocklocation.getAllDays()) ;
		genericStoreAll(activestocklocation.getID(), activestocklocation.getAllDelSchemes()) ;
		// The product/customer list is copied into a new ArrayList of PersistentObject before
		// being passed on.
		genericStoreAll(activestocklocation.getID(), new ArrayList<PersistentObject>(activestocklocation.getAllProductsAndCustomers())) ;
		genericStoreAll(activestocklocation.getID(), activestocklocation.getAllLocationAdjacent()) ;
	}
	/**
	 * Runs after the insert. It uses the ID assigned in createOrStore, so the child rows can
	 * reference the new location.
	 */
	@Override
	protected void actionsAfterCreatePO(ActiveStockLocation activestocklocation) throws ServerArchipelException {
		genericStoreAll(activestocklocation.getID(), activestocklocation.getAllDays()) ;
		genericStoreAll(activestocklocation.getID(), activestocklocation.getAllDelSchemes()) ;
		genericStoreAll(activestocklocation.getID(), new ArrayList<PersistentObject>(activestocklocation.getAllProductsAndCustomers()));
		genericStoreAll(activestocklocation.getID(), activestocklocation.getAllLocationAdjacent()) ;
	}
	
	/**
	 * Column order here fixes the read order in loadInfo: ID first, then columns 2 to 17 up to
	 * TIMESTAMP.
	 */
	private static String getSQLSelectOneRecord() {
		return "select ACTIVESTOCKLOCATION_ID, BUSINESSUNIT_ID, SECTION, LOCATION, UNIQUEID, PRIORITY, ACTIVE, MAXIMUMLENGTH, MAXIMUMWIDTH, MULTIPLESTORAGEALLOWED, MULTIPLECUSTOMERSALLOWED, MULTIPLEPRODUCTSIZEALLOWED, OCCUPIEDBYROUTE_ID, SYSTEMUSER_ID, XCOORDINATE, YCOORDINATE, TIMESTAMP from ACTIVESTOCKLOCATION where ACTIVESTOCKLOCATION_ID = ?";
	}
	
	/**
	 * Sixteen columns and sixteen placeholders, bound in this order by createOrStore with
	 * createOperation true.
	 */
	private static String getSQLInsert() {
			return "insert into ACTIVESTOCKLOCATION (ACTIVESTOCKLOCATION_ID, BUSINESSUNIT_ID, SECTION, LOCATION, UNIQUEID, PRIORITY, ACTIVE, MAXIMUMLENGTH, MAXIMUMWIDTH, MULTIPLESTORAGEALLOWED, MULTIPLECUSTOMERSALLOWED, MULTIPLEPRODUCTSIZEALLOWED, SYSTEMUSER_ID, XCOORDINATE, YCOORDINATE, TIMESTAMP ) " +
	       "values ( "+ getParams(16) +" )";
	}
	
	/**
	 * Fifteen SET placeholders followed by the ID in the WHERE clause, bound by createOrStore with
	 * createOperation false.
	 */
	private static String getSQLUpdate () {
			return
				"update ACTIVESTOCKLOCATION set BUSINESSUNIT_ID = ?, SECTION = ?, LOCATION = ?, UNIQUEID = ?, PRIORITY = ?, ACTIVE = ?, MAXIMUMLENGTH = ?, MAXIMUMWIDTH = ?, MULTIPLESTORAGEALLOWED = ?, MULTIPLECUSTOMERSALLOWED = ?, MULTIPLEPRODUCTSIZEALLOWED = ?, SYSTEMUSER_ID = ?, XCOORDINATE = ?, YCOORDINATE = ?, TIMESTAMP = ?  where ACTIVESTOCKLOCATION_ID = ? ";
			}
	
	private static String getSQLDelete() {
		return "delete from ACTIVESTOCKLOCATION where ACTIVESTOCKLOCATION_ID = ? ";
	}
	
	/**
	 * FOR UPDATE row-locks the location for the rest of the transaction while the last writer and
	 * timestamp are read.
	 */
	private static String getLockAndGetUpdateInfo () {
		return "select SYSTEMUSER_ID, TIMESTAMP from ACTIVESTOCKLOCATION where ACTIVESTOCKLOCATION_ID = ? for update ";
	}

	
	/**
	 * Maps the filterable property names to qualified columns. Names are case-sensitive. Any other
	 * name throws IllegalArgumentException, and a null property throws NullPointerException at the
	 * first comparison.
	 */
	public String getDBColumnByProperty(String property){
		if(property.equals("businessUnit")) 
			return "ACTIVESTOCKLOCATION.BUSINESSUNIT_ID";
		if(property.equals("section")) 
			return "ACTIVESTOCKLOCATION.SECTION";
		if(property.equals("active")) 
			return "ACTIVESTOCKLOCATION.ACTIVE";
		if(property.equals("uniqueID")) 
			return "ACTIVESTOCKLOCATION.UNIQUEID";
		if("id".equals(property)) 
			return "ACTIVESTOCKLOCATION.ACTIVESTOCKLOCATION_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}
	
	/**
	 * Finds the best location that can take an item for the given customer, product and size. It
	 * returns the full location, or null when none fits. schemes and days are comma-separated ID
	 * lists, optionally in parentheses, and an empty string means "no restriction given".
	 */
	public ActiveStockLocation getAvailableActiveStockLocation(long businessUnitID, long customerID, long productID, long sizeID, int width,
			int length, String schemes, String days) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// Only the exact empty string skips parsing. A null list reaches parseIDList and
			// throws there, and the exception is passed to the handler.
			List<Long> schemeIDs = "".equals(schemes) ? new ArrayList<Long>() : parseIDList(schemes);
			List<Long> dayIDs = "".equals(days) ? new ArrayList<Long>() : parseIDList(days);
			// A location qualifies when it is active in the business unit, and single-storage
			// locations must hold no unique item. It may hold items of other customers only if it
			// allows multiple customers, and other products or sizes only if it allows multiple
			// sizes. It must be strictly larger than the requested length and width. With an empty
			// list, only locations without a scheme or day row pass; otherwise rows with a listed
			// ID or none pass.
			String sqlStatement = "select a.activestocklocation_id" +
								  " from activestocklocation a" +
								  " left  outer join activestocklocationdelscheme a2 on a.activestocklocation_id = a2.activestocklocation_id" +
								  " left outer join  activestocklocationday a3 on a.activestocklocation_id = a3.activestocklocation_id" +
								  " where a.businessunit_id = ?" +
								  " and a.active = 'Y'" +
								  " and (((a.multiplestorageallowed = 'N') and " +
								  "  not exists (select * from uniqueitem b where b.activestocklocation_id = a.activestocklocation_id))" +
								  "   or (a.multiplestorageallowed = 'Y'))" +
								  " and ((a.multiplecustomersallowed = 'Y')" +
								  " or" +
								  "      ((a.multiplecustomersallowed = 'N') and not exists" +
								  "      (select * from uniqueitem c where c.activestocklocation_id = a.activestocklocation_id and c.relatedcustomer_id <> ?)))" +
								  " and ((a.multipleproductsizeallowed = 'Y')" +
								  " or" +
								  "      ((a.multipleproductsizeallowed = 'N') and not exists" +
								  "       (select * from uniqueitem d where d.activestocklocation_id = a.activestocklocation_id and (d.product_id <> ? or d.sizedefinition_id <> ?))))" +
								  " and a.maximumlength > ? and a.maximumwidth > ? " +
								  ("".equals(schemes) ? " and nvl(a2.deliveryscheme_id, 0) = 0 " : "and (a2.deliveryscheme_id in (" + getParams(schemeIDs.size()) + ") or nvl(a2.deliveryscheme_id, 0) = 0)") +
								  ("".equals(days) ? " and nvl(a3.day_id, 0) = 0 " : "and (a3.day_id in (" + getParams(dayIDs.size()) + ") or nvl(a3.day_id, 0) = 0)") +
								  "order by a.priority,a.section,a.location ";
			stmt = con.prepareStatement(sqlStatement);
			// Fixed parameters 1 to 6 follow the placeholder order in the SQL. Length goes to the
			// MAXIMUMLENGTH comparison and width to MAXIMUMWIDTH, which is the reverse of the
			// argument order.
			stmt.setLong(1, businessUnitID);
			stmt.setLong(2, customerID);
			stmt.setLong(3, productID);
			stmt.setLong(4, sizeID);
			stmt.setInt(5, length);
			stmt.setInt(6, width);
			// List IDs follow from index 7, schemes before days. For example, schemes "(3,5)" and
			// days "2" bind 3 at 7, 5 at 8 and 2 at 9.
			int paramIndex = 7;
			for (Long schemeID : schemeIDs)
				stmt.setLong(paramIndex++, schemeID);
			for (Long dayID : dayIDs)
				stmt.setLong(paramIndex++, dayID);
			rs = stmt.executeQuery();
			// Only the first row is used. Because of the ordering, that is the lowest priority
			// value, then section, then location.
			if(!rs.next())
				return null;
			ActiveStockLocation activeStockLocation = new ActiveStockLocation(rs.getLong(1));
			// The query returns only the ID, so the inherited load fills the remaining fields.
			load(activeStockLocation);
			return activeStockLocation;
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return null;
	}
	
	/**
	 * Turns a text list into IDs: trims it, drops one leading "(" and one trailing ")", splits on
	 * commas and trims each part. For example, " (4, 7,) " gives [4, 7]. A non-numeric part throws
	 * NumberFormatException.
	 */
	private static List<Long> parseIDList(String list) {
		String body = list.trim();
		if (body.startsWith("("))
			body = body.substring(1);
		if (body.endsWith(")"))
			body = body.substring(0, body.length() - 1);
		List<Long> ids = new ArrayList<Long>();
		for (String part : body.split(",")) {
			String value = part.trim();
			// Blank parts, such as the one after a trailing comma, are skipped rather than parsed.
			if (!value.isEmpty())
				ids.add(Long.valueOf(value));
		}
		return ids;
	}
	
	/**
	 * Returns the distinct sections of single-storage locations in the session's current business
	 * unit, in the order the database gives them.
	 */
	public List<String> getActiveStockSections() throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<String> activeStockLocations = new ArrayList<String>();
		try{
			final String sqlStatement = 
				"select distinct ASL.SECTION\r\n" +
				"  from ACTIVESTOCKLOCATION ASL\r\n" + 
				" where ASL.BUSINESSUNIT_ID = ?\r\n" +
				"   and ASL.MULTIPLESTORAGEALLOWED = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
			// "N" limits the result to locations that disallow multiple storage.
			stmt.setString(index++, "N");
			rs = stmt.executeQuery();
			while(rs.next())
				activeStockLocations.add(rs.getString(1));
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return activeStockLocations;
	}
	
	/**
	 * Lists lightweight single-storage locations in one section of the current business unit. Each
	 * object holds only the ID, the section passed in and the location.
	 */
	public List<ActiveStockLocation> getActiveStockLocationsBySection(String section) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<ActiveStockLocation> activeStockLocations = new ArrayList<ActiveStockLocation>();
		try{
			final String sqlStatement = 
				"select ASL.ACTIVESTOCKLOCATION_ID, ASL.LOCATION\r\n" +
				"  from ACTIVESTOCKLOCATION ASL\r\n" + 
				" where ASL.SECTION = ?\r\n" +
				"   and ASL.BUSINESSUNIT_ID = ?\r\n" +
				"   and ASL.MULTIPLESTORAGEALLOWED = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setString(index++, section);
			stmt.setLong(index++, getSession().getCurrentBusinessUnit().getID());
			stmt.setString(index++, "N");
			rs = stmt.executeQuery();
			while(rs.next()){
				// The index is reset for each row because it was used for the bind parameters
				// above.
				index = 1;
				ActiveStockLocation activeStockLocation = new ActiveStockLocation(rs.getLong(index++));
				activeStockLocation.setSection(section);
				activeStockLocation.setLocation(rs.getString(index++));
				activeStockLocations.add(activeStockLocation);
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return activeStockLocations;
	}
	
	/**
	 * Returns the first reserved location for a route, by section and location, with only ID,
	 * section and location filled. It returns null when the route has no reservation.
	 */
	public ActiveStockLocation getReservedLocationForRetourRoute(long routeId) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ActiveStockLocation activeStockLocation = null;
		try{
			// The ordering is inside the subquery and ROWNUM = 1 is outside it, so the row is
			// picked after sorting. Putting ROWNUM next to ORDER BY in one query would cut the
			// rows before they are sorted.
			final String sqlStatement = 
				"select X.ACTIVESTOCKLOCATION_ID, X.SECTION, X.LOCATION\r\n" +
				"  from (select ASR.ACTIVESTOCKLOCATION_ID, A.SECTION, A.LOCATION\r\n" + 
				"          from ACTIVESTOCKLOCATIONRESERVE ASR\r\n" +
				"          join ACTIVESTOCKLOCATION A\r\n" +
				"            on A.ACTIVESTOCKLOCATION_ID = ASR.ACTIVESTOCKLOCATION_ID\r\n" +
				"         where ASR.ROUTE_ID = ?\r\n" +
				"         order by A.SECTION, A.LOCATION) X\r\n" +
				" where ROWNUM = 1";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// The single bind also reuses index as the column counter below: columns 1, 2 and 3
			// are ID, section and location.
			stmt.setLong(index, routeId);
			rs = stmt.executeQuery();
			if(rs.next()){
				activeStockLocation = new ActiveStockLocation(rs.getLong(index++));
				activeStockLocation.setSection(rs.getString(index++));
				activeStockLocation.setLocation(rs.getString(index));
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return activeStockLocation;
	}
	
	/**
	 * Sums the quantities expected back for all stops under the given route control ID.
	 */
	public int determineTheExpectedMatsToBePutAway(long routeId) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int qtyNeededTotal = 0;
		try{
			// Status code '10' counts the expected quantity, '20' counts the returned quantity,
			// and any other status counts 0. For example, one row with status 10 expecting 5 and
			// one with status 20 returning 3 sum to 8.
			final String sqlStatement = 
				"select sum(case\r\n" +
				"             when ST.CODE = '10' then\r\n" +
				"              SR.QTYEXPECTED\r\n" +
				"             when ST.CODE = '20' then\r\n" +
				"              SR.QTYRETURNED\r\n" +
				"             else\r\n" +
				"              0\r\n" + 
				"           end) QTYNEEDEDTOTAL\r\n" +
				"  from STRAIGHTEVENRETURN SR\r\n" +
				"  join STATUS ST\r\n" +
				"    on ST.STATUS_ID = SR.STATUS_ID\r\n" +
				" where SR.STOP_ID in\r\n" +
				"       (select A.STOP_ID\r\n" + 
				"          from STOP A\r\n" +
				"         where A.ROUTECONTROL_ID = ?)";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index, routeId);
			rs = stmt.executeQuery();
			// SUM over no rows yields NULL, and getInt turns that into 0, so a route without
			// returns gives 0.
			if(rs.next())
				qtyNeededTotal = rs.getInt(index);
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return qtyNeededTotal;
	}

	/**
	 * Counts the locations currently occupied by the route. COUNT always returns one row, so the
	 * result is 0 when none are occupied.
	 */
	public int determineTheMatsAlreadyInHive(long routeId) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int qtyalreadyinhyve = 0;
		try{
			final String sqlStatement = 
				"select count(1) as QTYALREADYINHYVE\r\n" +
				"  from ACTIVESTOCKLOCATION Q\r\n" +
				" where Q.OCCUPIEDBYROUTE_ID = ?";
			
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index, routeId);
			rs = stmt.executeQuery();
			if(rs.next())
				qtyalreadyinhyve = rs.getInt(index);
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return qtyalreadyinhyve;
	}
	
	/**
	 * Delegates the reservation of qtyToReserve locations for the route to a database procedure.
	 * The procedure is called with the route, the quantity and the session user's profile ID.
	 */
	public void reserveStockLocations(long routeId, int qtyToReserve) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		CallableStatement stmt = null;
		try{
			stmt = con.prepareCall("{call reserverstocklocations(?, ?, ?, ?, ?, ?)}");
			int index = 1;
			stmt.setLong(index++, routeId);
			stmt.setInt(index++, qtyToReserve);
			stmt.setLong(index++, getSession().getSysUserProfile().getID());
			// Positions 4 and 5 are registered as NUMERIC and VARCHAR output parameters, as the
			// procedure signature requires.
			stmt.registerOutParameter(index++, java.sql.Types.NUMERIC);
			stmt.registerOutParameter(index++, java.sql.Types.VARCHAR);
			// Position 6 is passed as NUMERIC NULL.
			stmt.setNull(index, java.sql.Types.NUMERIC);
			stmt.execute();
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Returns an object with only section and location set, carrying the ID passed in, or null if
	 * no such location exists.
	 */
	public ActiveStockLocation getSectionAndLocation(long activeStockLocationID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ActiveStockLocation activeStockLocation = null;
		try{
			final String sqlStatement = 
				"select ASL.SECTION, ASL.LOCATION\r\n" +
				"  from ACTIVESTOCKLOCATION ASL\r\n" +
				" where ASL.ACTIVESTOCKLOCATION_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// index is 1 for the bind and again for the first column read, then 2 for LOCATION.
			stmt.setLong(index, activeStockLocationID);
			rs = stmt.executeQuery();
			if(rs.next()){
				activeStockLocation = new ActiveStockLocation(activeStockLocationID);
				activeStockLocation.setSection(rs.getString(index++));
				activeStockLocation.setLocation(rs.getString(index));
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return activeStockLocation;
	}
	
	/**
	 * Frees the location that holds the given unique item by clearing its occupying route and
	 * stamping the current user and time.
	 */
	public void removeOccupiyingRoute(long uniqueItemID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// The scalar subquery finds the item's location. If the item has no location or does
			// not exist, the comparison is with NULL and no row is updated, without an error.
			final String sqlStatement =
				"update ACTIVESTOCKLOCATION ACL\r\n" + 
			    "   set ACL.OCCUPIEDBYROUTE_ID = null,\r\n" + 
			    "       ACL.SYSTEMUSER_ID      = ?,\r\n" +
				"       ACL.TIMESTAMP          = ?\r\n" + 
			    " where ACL.ACTIVESTOCKLOCATION_ID =" +
			    "        (select UI.ACTIVESTOCKLOCATION_ID\r\n" + 
			    "          from UNIQUEITEM UI\r\n" + 
			    "         where UI.UNIQUEITEM_ID = ?)\r\n";
			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, getSysUserID());
			stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(index++, uniqueItemID);
			stmt.executeUpdate();
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(stmt);
		}
	}


	/**
	 * Looks up a location by its UNIQUEID across all business units. It returns an object holding
	 * only the ID, taken from the first row, or null.
	 */
	@Override
	public ActiveStockLocation getActiveStockLocationByUniqueID(String idCode) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ActiveStockLocation activeStockLocation = null;
		ResultSet rs = null;
		try{
			final String sqlStatement =
				"select ACL.ACTIVESTOCKLOCATION_ID\r\n" + 
			    "  from ACTIVESTOCKLOCATION ACL\r\n" +
				" where ACL.UNIQUEID = ?\r\n";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setString(1, idCode);
			rs = stmt.executeQuery();
			if(rs.next()){
				activeStockLocation = new ActiveStockLocation(rs.getLong(1));
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return activeStockLocation;
	}


	/**
	 * Asks a database procedure to fill location distance data for the session's current business
	 * unit, identified by its code.
	 */
	@Override
	public void fillActiveStockLocationDistance() throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		CallableStatement stmt = null;
		try{
			stmt = con.prepareCall("{call fill_activestocklocationdist(?)}");
			stmt.setString(1, getSession().getCurrentBusinessUnit().getCode());
			stmt.execute();
		} catch(Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * Returns the first location in the business unit at exactly these coordinates, with ID,
	 * section and location set, or null when the position is free.
	 */
	public ActiveStockLocation checkForIdenticalCoordinates(int xCoordinate, int yCoordinate, long businessUnitID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ActiveStockLocation asl = null;
		try{
			final String sqlStatement = 
				"select ASL.ACTIVESTOCKLOCATION_ID, ASL.SECTION, ASL.LOCATION " +
				"  from ACTIVESTOCKLOCATION ASL " +
				" where ASL.XCOORDINATE = ? " +
				"   and ASL.YCOORDINATE = ? " +
				"   and ASL.BUSINESSUNIT_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1 , xCoordinate);
			stmt.setInt(2, yCoordinate);
			stmt.setLong(3, businessUnitID);
			rs = stmt.executeQuery();
			int index = 1;
			if(rs.next()){
				asl = new ActiveStockLocation(rs.getLong(index++));
				asl.setSection(rs.getString(index++));
				asl.setLocation(rs.getString(index++));
			}
			
		} catch (Exception e){
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return asl;
	}
	
	/**
	 * Picks the active location whose content rule matches the item's product, size and customer.
	 * It returns the first by finishing method, priority, section and location, or null.
	 */
	public ActiveStockLocation getActiveStockLocationsForPoolMat(long uniqueItemID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		ActiveStockLocation asl = null;
		int index = 1;
		try {
			// A NULL customer on both sides counts as a match, because a plain equality test would
			// fail whenever either side is NULL.
			final String sqlStatement = 
				"select ASL.ACTIVESTOCKLOCATION_ID, ASL.SECTION, ASL.LOCATION\r\n" +
				"  from ACTIVESTOCKLOCATION        ASL,\r\n" +
				"       ACTIVESTOCKLOCATIONCONTENT ASLC,\r\n" +
				"       UNIQUEITEM                 UI\r\n" +
				" where ASL.ACTIVESTOCKLOCATION_ID = ASLC.ACTIVESTOCKLOCATION_ID\r\n" +
				"   and ASLC.PRODUCT_ID = UI.PRODUCT_ID\r\n" +
				"   and ASLC.SIZEDEFINITION_ID = UI.SIZEDEFINITION_ID\r\n" +
				"   and (ASLC.CUSTOMER_ID = UI.RELATEDCUSTOMER_ID or\r\n" +
				"       (UI.RELATEDCUSTOMER_ID is null and ASLC.CUSTOMER_ID is null))\r\n" +
				"   and UI.UNIQUEITEM_ID = ?\r\n" +
				"   and ASL.ACTIVE = ?\r\n" +
				" order by ASLC.FINISHINGMETHOD_ID, ASL.PRIORITY, ASL.SECTION, ASL.LOCATION";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, uniqueItemID);
			stmt.setString(index, "Y");
			rs = stmt.executeQuery();
			if (rs.next()) {
				// The index is reset after being used for the two bind parameters.
				index = 1;
				asl = new ActiveStockLocation(rs.getLong(index++));
				asl.setSection(rs.getString(index++));
				asl.setLocation(rs.getString(index));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return asl;
	}
	
	/**
	 * Returns the product code of the first unique item stored in the location, or "" when it
	 * holds none. loadDetails relies on the "" to mark the location as empty.
	 */
	private String getProductCodeForActiveStockLocation(long activeStockLocationID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		ResultSet rs = null;
		PreparedStatement stmt = null;
		try {
			final String sqlStatement = 
				"select P.CODE\r\n" +
				"  from PRODUCT P, UNIQUEITEM UI\r\n" +
				" where P.PRODUCT_ID = UI.PRODUCT_ID\r\n" +
				"   and UI.ACTIVESTOCKLOCATION_ID = ?";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, activeStockLocationID);
			rs = stmt.executeQuery();
			if(!rs.next())
				return "";
			return rs.getString(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return "";
	}
	
	/**
	 * Like getActiveStockLocationByUniqueID but limited to one business unit. It also fills
	 * section, location, unique ID, active flag, priority, occupying route and the
	 * multiple-storage flag.
	 */
	@Override
	public ActiveStockLocation getActiveStockLocationByUniqueIDForCurrentBU(String idCode, long businessUnitID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ActiveStockLocation activeStockLocation = null;
		ResultSet rs = null;
		try{
			final String sqlStatement =
					"select ACL.ACTIVESTOCKLOCATION_ID,\r\n" +
					"       ACL.SECTION,\r\n" +
					"       ACL.LOCATION,\r\n" +
					"       ACL.UNIQUEID,\r\n" +
					"       ACL.ACTIVE,\r\n" +
					"       ACL.PRIORITY,\r\n" +
					"       ACL.OCCUPIEDBYROUTE_ID,\r\n" +
					"\t\t\t\tACL.MULTIPLESTORAGEALLOWED\r\n" +
							"  from ACTIVESTOCKLOCATION ACL\r\n" +
							" where ACL.UNIQUEID = ?\r\n" +
							"   and ACL.BUSINESSUNIT_ID = ?";

			stmt = con.prepareStatement(sqlStatement);
			int index = 1;
			// index is reset to 1 after the two binds so the column reads start at the first
			// column.
			stmt.setString(index++, idCode);
			stmt.setLong(index, businessUnitID);
			rs = stmt.executeQuery();
			if(rs.next()){
				index = 1;
				activeStockLocation = new ActiveStockLocation(rs.getLong(index++));
				activeStockLocation.setSection(rs.getString(index++));
				activeStockLocation.setLocation(rs.getString(index++));
				activeStockLocation.setUniqueID(rs.getString(index++));
				activeStockLocation.setActive("Y".equals(rs.getString(index++)));
				activeStockLocation.setPriority(rs.getInt(index++));
				activeStockLocation.setOccupiedByRoute(new Route(rs.getLong(index++)));
				activeStockLocation.setMultipleStorageAllowed("Y".equals(rs.getString(index)));
			}
		}catch(Exception e){
			ExceptionHandlerServer.handle(e);
		}finally{
			DbUtils.close(rs, stmt);
		}
		return activeStockLocation;
	}


	/**
	 * Tells whether any distance row exists for the location. It returns true on the first row
	 * found; otherwise, or if the handler returns after an exception, it returns false.
	 */
	public boolean existsStockLocationsDist(long activeStockLocationID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner try handles query errors, and the outer finally closes the result set and
			// statement on every exit path, including the early return true.
			try {
				final String sqlStatement =
					"select 1\r\n" +
					"  from ACTIVESTOCKLOCATIONDIST ASLD\r\n" +
					" where ASLD.ACTIVESTOCKLOCATION_ID = ?";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, activeStockLocationID);
				rs = stmt.executeQuery();
				if (rs.next()) {
					return true;
				}
			}catch(Exception e){
				ExceptionHandlerServer.handle(e);
			}
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
