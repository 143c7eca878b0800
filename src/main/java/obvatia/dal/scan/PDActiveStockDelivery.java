/*
 * Reads and writes ACTIVESTOCKDELIVERY rows as ActiveStockDelivery objects, and runs the route,
 * product and product-group queries built on them for bulk outscan and full-load status control.
 * Single-row insert, update, delete, load and lock use SQL strings handed to the
 * PersistenceDelegate base in the constructor. createOrStore and loadInfo bind and read those
 * columns strictly by position, so the SQL builders and these two methods must change together.
 * The other methods each prepare their own statement on the transaction's connection, bind values
 * drawn largely from the session (language, business unit, plant, workstation), map rows into
 * ActiveStockDelivery or BulkPutUpRouteView objects, and close statement and result set through
 * DbUtils. Most of them pass failures to ExceptionHandlerServer.handle and then return null or
 * false.
 */
package obvatia.dal.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Color;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.ActiveStockDelivery;
import obvatia.bl.scan.ActiveStockDeliveryDetail;
import obvatia.bl.scan.BulkPutUpRouteView;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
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
 * Registered as a Spring repository bean. The class declares no fields of its own, so all state
 * lives in the inherited statement strings and in the transaction and session reached through the
 * base class.
 */
@Repository
public final class PDActiveStockDelivery extends PersistenceDelegate<ActiveStockDelivery> implements IPDActiveStockDelivery {

	/** default constructor */
	public PDActiveStockDelivery() {
		// The base class's CREATE, STORE, REMOVE, LOAD and LOCK_AND_GET_UPD_INFO fields receive
		// this table's SQL here, built once per instance from the static builders below.
		CREATE = getSQLInsert();
		STORE = getSQLUpdate();
		REMOVE = getSQLDelete();
		LOAD = getSQLSelectOneRecord();
		LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
	}

	@Override
	public ArrayList<ActiveStockDelivery> getCollection(SelectionCriteria sc) throws ServerArchipelException{
		// The connection belongs to the current transaction and is not closed here; only the
		// result set and the statement are closed in the finally block.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ActiveStockDelivery> al = null;
		try {
			// The base select ends in "where 0=0", so a criteria fragment X can always be appended
			// as "... where 0=0 AND X" without checking whether a WHERE clause already exists.
			String sqlStatement = getSQLSelectAll();
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			stmt = con.prepareStatement(sqlStatement);
			// Variables are bound only when getSQLWhere returned a fragment, because without one
			// the statement has no placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			// The fetch size only sets the list's starting capacity; the list still grows as rows
			// are added.
			al = new ArrayList<ActiveStockDelivery>(rs.getFetchSize());
			ActiveStockDelivery activeStockDelivery;
			while (rs.next()) {
				// Column 1 is the ID and is read directly. index starts at 1 and is bumped to 2,
				// so the sequential reads below begin at BUSINESSUNIT_ID and follow the select
				// list order exactly.
				long id = rs.getLong(1);
				int index = 1;
				index++;
				activeStockDelivery = new ActiveStockDelivery(id);
				// Each foreign key is read as a long and then checked with wasNull, because
				// getLong returns 0 for SQL NULL. A NULL column gives a null reference; otherwise
				// the object gets a shell constructed from the ID alone.
				long businessUnitID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setBusinessUnit(null);
				else activeStockDelivery.setBusinessUnit(new BusinessUnit(businessUnitID));
				long routeControlID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setRouteControl(null);
				else activeStockDelivery.setRouteControl(new RouteControl(routeControlID));
				// The stop number is read with getInt, so a NULL STOPNUMBER, which createOrStore
				// writes for negative values, comes back as 0 rather than -1.
				activeStockDelivery.setStopNumber(rs.getInt(index++));
				long packingNoteLineID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setPackingNoteLine(null);
				else activeStockDelivery.setPackingNoteLine(new PackingNoteLine(packingNoteLineID));
				long customerID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setCustomer(null);
				else activeStockDelivery.setCustomer(new Customer(customerID));
				long relatedCustomerID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setRelatedCustomer(null);
				else activeStockDelivery.setRelatedCustomer(new Customer(relatedCustomerID));
				long productID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setProduct(null);
				else activeStockDelivery.setProduct(new Product(productID));
				long sizeDefinitionID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setSizeDefinition(null);
				else activeStockDelivery.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
				long finishingMethodID = rs.getLong(index++);
				if (rs.wasNull())
					activeStockDelivery.setFinishingMethod(null);
				else activeStockDelivery.setFinishingMethod(new FinishingMethod(finishingMethodID));
				// The quantity, DELIVERFROM and user columns are not null-checked, so a NULL in
				// any of them reads as 0.
				activeStockDelivery.setDeliverFrom(rs.getInt(index++));
				activeStockDelivery.setQuantityRequested(rs.getInt(index++));
				activeStockDelivery.setQuantityDelivered(rs.getInt(index++));
				activeStockDelivery.setQuantitySubstituted(rs.getInt(index++));
				activeStockDelivery.setSystemUserID(rs.getLong(index++));
				activeStockDelivery.setTimestamp(rs.getTimestamp(index++));
				al.add(activeStockDelivery);
			}
		} catch (Exception e) {
			// Any failure, including binding or mapping errors, goes to the handler. If the
			// handler returns instead of throwing, the method returns the rows built so far, or
			// null if the query never ran.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * Fills an existing object from the LOAD statement. The caller supplies the prepared statement
	 * and keeps ownership of it, so only the result set is closed here.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, ActiveStockDelivery po) throws Exception{
		int index = 1;
		ResultSet rs = null;
		try {
			ActiveStockDelivery activeStockDelivery = po;
			stmt.setLong(index++, activeStockDelivery.getID());
			rs = stmt.executeQuery();
			if (rs.next() == false)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			// Column 1 is the ID, which is already known, so reading starts at column 2. The order
			// below must stay identical to getCollection and to the select list.
			index = 2;
			long businessUnitID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setBusinessUnit(null);
			else activeStockDelivery.setBusinessUnit(new BusinessUnit(businessUnitID));
			long routeControlID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setRouteControl(null);
			else activeStockDelivery.setRouteControl(new RouteControl(routeControlID));
			activeStockDelivery.setStopNumber(rs.getInt(index++));
			long packingNoteLineID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setPackingNoteLine(null);
			else activeStockDelivery.setPackingNoteLine(new PackingNoteLine(packingNoteLineID));
			long customerID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setCustomer(null);
			else activeStockDelivery.setCustomer(new Customer(customerID));
			long relatedCustomerID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setRelatedCustomer(null);
			else activeStockDelivery.setRelatedCustomer(new Customer(relatedCustomerID));
			long productID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setProduct(null);
			else activeStockDelivery.setProduct(new Product(productID));
			long sizeDefinitionID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setSizeDefinition(null);
			else activeStockDelivery.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
			long finishingMethodID = rs.getLong(index++);
			if (rs.wasNull())
				activeStockDelivery.setFinishingMethod(null);
			else activeStockDelivery.setFinishingMethod(new FinishingMethod(finishingMethodID));
			activeStockDelivery.setDeliverFrom(rs.getInt(index++));
			activeStockDelivery.setQuantityRequested(rs.getInt(index++));
			activeStockDelivery.setQuantityDelivered(rs.getInt(index++));
			activeStockDelivery.setQuantitySubstituted(rs.getInt(index++));
			activeStockDelivery.setSystemUserID(rs.getLong(index++));
			activeStockDelivery.setTimestamp(rs.getTimestamp(index++));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Completes the references that loadInfo leaves as ID-only shells: first the packing note
	 * line, then that line's packing note, then the route control.
	 */
	@Override
	public void loadDetails(ActiveStockDelivery po) throws ServerArchipelException {
		ActiveStockDelivery activeStockDelivery = po;
		if (activeStockDelivery.getPackingNoteLine() != null) {
			// The line is loaded first, so its packing note reference is taken from the loaded
			// line rather than from the shell that loadInfo set.
			genericLoadInfo(activeStockDelivery.getPackingNoteLine());
			genericLoadInfo(activeStockDelivery.getPackingNoteLine().getPackingNote());
		}
		genericLoadInfo(activeStockDelivery.getRouteControl());
		
	}
	
	/**
	 * Shared body of create and store: it binds every column in table order to the prepared INSERT
	 * or UPDATE and executes it. On create, a new ID from getTableNextID is written into the
	 * object and bound first; on store, the same fifteen values are bound and the object's ID goes
	 * last. It returns the new ID on create and 0 on store.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception{
		long id = 0;
		int index = 1;
		ActiveStockDelivery activeStockDelivery = (ActiveStockDelivery)po;
		if (createOperation) {
			try{
				// A failure to get the next ID is replaced by an SQLException carrying a message
				// from the resource bundle; the original exception is not chained to it.
				id = getTableNextID(Transaction.getConnection(), "ACTIVESTOCKDELIVERY");
			}catch(Exception ex){
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			// The ID is set on the object before the insert runs, so the object carries the new ID
			// even if executeUpdate then fails.
			activeStockDelivery.setID(id);
			stmt.setLong(index++, activeStockDelivery.getID());
		}
		// Each reference column is bound as a NUMERIC NULL when the reference is null, and
		// otherwise as the referenced object's ID.
		if (activeStockDelivery.getBusinessUnit() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getBusinessUnit().getID());
		if (activeStockDelivery.getRouteControl() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getRouteControl().getID());
		// A negative stop number is stored as NULL. Objects built in this class use -1 for "no
		// stop", and loading reads that NULL back as 0.
		if (activeStockDelivery.getStopNumber() < 0)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setInt(index++, activeStockDelivery.getStopNumber());
		if (activeStockDelivery.getPackingNoteLine() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getPackingNoteLine().getID());
		if (activeStockDelivery.getCustomer() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getCustomer().getID());
		if (activeStockDelivery.getRelatedCustomer() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getRelatedCustomer().getID());
		if (activeStockDelivery.getProduct() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getProduct().getID());
		if (activeStockDelivery.getSizeDefinition() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getSizeDefinition().getID());
		if (activeStockDelivery.getFinishingMethod() == null)
			stmt.setNull(index++, Types.NUMERIC);
		else stmt.setLong(index++, activeStockDelivery.getFinishingMethod().getID());
		// DELIVERFROM and the three quantities are always bound as plain ints; they have no NULL
		// form.
		stmt.setInt(index++, activeStockDelivery.getDeliverFrom());
		stmt.setInt(index++, activeStockDelivery.getQuantityRequested());
		stmt.setInt(index++, activeStockDelivery.getQuantityDelivered());
		stmt.setInt(index++, activeStockDelivery.getQuantitySubstituted());
		// The user ID comes from the caller and the timestamp is the current server time. The
		// object's own timestamp is neither written nor updated to match.
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new java.sql.Timestamp(System.currentTimeMillis()));

		// the update statement binds the id last, in its where clause
		if (!createOperation)
			stmt.setLong(index++, po.getID());
		int rows = stmt.executeUpdate();
		// An update that matches no row raises the same NO_DATA_FOUND code that loadInfo uses for
		// a missing row. An insert is not checked this way.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return id;
	}
	
	@Override
	public long create(PreparedStatement stmt, ActiveStockDelivery po, long sysUserID) throws Exception{
		// The boolean selects whether createOrStore generates an ID and whether the ID is bound
		// first (insert) or last (update).
		return createOrStore(stmt, (PersistentObject)po, sysUserID, true);
	}
	@Override
	public  void store(PreparedStatement stmt, ActiveStockDelivery po, long sysUserID) throws Exception{
		createOrStore(stmt, (PersistentObject)po, sysUserID, false);
	}

	/*--------    SQL statements ---------*/
	private static String getSQLSelectAll() {
		// The column order here defines the positional reads in getCollection and loadInfo.
		return "select ACTIVESTOCKDELIVERY_ID, BUSINESSUNIT_ID, ROUTECONTROL_ID, STOPNUMBER, PACKINGNOTELINE_ID, " +
				"CUSTOMER_LINK_ID, RELATEDCUSTOMER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, " +
				"DELIVERFROM, QUANTITYREQUESTED, QUANTITYDELIVERED, QUANTITYSUBSTITUTED, SYSTEMUSER_ID, TIMESTAMP " +  
				"from ACTIVESTOCKDELIVERY where 0=0";
	}

	private static String getSQLSelectOneRecord() {
		// Same column list as getSQLSelectAll, limited to one ID that loadInfo binds as parameter
		// 1.
		return "select ACTIVESTOCKDELIVERY_ID, BUSINESSUNIT_ID, ROUTECONTROL_ID, STOPNUMBER, PACKINGNOTELINE_ID, " +
				"CUSTOMER_LINK_ID, RELATEDCUSTOMER_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, " +
				"DELIVERFROM, QUANTITYREQUESTED, QUANTITYDELIVERED, QUANTITYSUBSTITUTED, SYSTEMUSER_ID, TIMESTAMP " +  
				"from ACTIVESTOCKDELIVERY where ACTIVESTOCKDELIVERY_ID = ?";
	}

	private static String getSQLInsert() {
		// getParams(16) supplies the values list for the sixteen columns listed, starting with the
		// ID, which is the order createOrStore binds on create.
		return "insert into ACTIVESTOCKDELIVERY (ACTIVESTOCKDELIVERY_ID, BUSINESSUNIT_ID, ROUTECONTROL_ID, " +
				"STOPNUMBER, PACKINGNOTELINE_ID, CUSTOMER_LINK_ID, RELATEDCUSTOMER_ID, PRODUCT_LINK_ID, " +
				"SIZEDEFINITION_LINK_ID, FINISHINGMETHOD_ID, DELIVERFROM, QUANTITYREQUESTED, QUANTITYDELIVERED, " +
				"QUANTITYSUBSTITUTED, SYSTEMUSER_ID, TIMESTAMP )" +
				" values ( " + getParams(16) + " )";
	}

	private static String getSQLUpdate() {
		// Fifteen SET placeholders followed by the ID in the WHERE clause give sixteen binds, the
		// same count as the insert but with the ID moved to the end.
		return "update ACTIVESTOCKDELIVERY set BUSINESSUNIT_ID = ?, ROUTECONTROL_ID = ?, STOPNUMBER = ?, " +
				"PACKINGNOTELINE_ID = ?, CUSTOMER_LINK_ID = ?, RELATEDCUSTOMER_ID = ?, PRODUCT_LINK_ID = ?, " +
				"SIZEDEFINITION_LINK_ID = ?, FINISHINGMETHOD_ID = ?, DELIVERFROM = ?, QUANTITYREQUESTED = ?, " +
				"QUANTITYDELIVERED = ?, QUANTITYSUBSTITUTED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
				" where ACTIVESTOCKDELIVERY_ID = ? ";
	}

	private static String getSQLDelete() {
		return "delete from ACTIVESTOCKDELIVERY where ACTIVESTOCKDELIVERY_ID = ? ";
	}

	private static String getLockAndGetUpdateInfo() {
		// FOR UPDATE locks the selected row until the current transaction ends. The two columns
		// returned are the user and timestamp that every write through createOrStore refreshes.
		return "select SYSTEMUSER_ID, TIMESTAMP from ACTIVESTOCKDELIVERY where ACTIVESTOCKDELIVERY_ID = ? for update ";
	}
	
	/*-------- END SQL STATEMENTS ---------*/
	
	/**
	 * update the field QUANTITYREQUESTED on ACTIVESTOCKDELIVERY for corresponding routeControlID with 0
	 */
	@Override
	public void updateQuantityRequested(long routeControlID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// Applies to every row of the route whatever its DELIVERFROM; delivered and
			// substituted quantities are left unchanged. Placeholders are the session user, the
			// current time and the route.
			String sqlStatement = "update ACTIVESTOCKDELIVERY set QUANTITYREQUESTED = 0, SYSTEMUSER_ID = ?, TIMESTAMP = ? where ROUTECONTROL_ID = ? ";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong(1, getSysUserID());
			stmt.setTimestamp(2,  new java.sql.Timestamp(System.currentTimeMillis()));
			stmt.setLong(3, routeControlID);
			stmt.executeUpdate();
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(stmt);
		}
	}
	
	/**
	 * delete all the ACTIVESTOCKDELIVERY rows for corresponding routeControlID with both fields QUANTITYREQUESTED and QUANTITYDELIVERED with 0
	 */
	@Override
	public void removeAllZeroQuantities(long routeControlID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// Only rows with both requested and delivered at zero are removed, and a row is kept
			// if any of its detail rows has DETAILINFO equal to the value bound as parameter 2.
			// Once updateQuantityRequested has run for the same route, every row with nothing
			// delivered meets the quantity test.
			String sqlStatement = "delete from ACTIVESTOCKDELIVERY where ROUTECONTROL_ID = ? and QUANTITYREQUESTED = 0 and QUANTITYDELIVERED = 0 AND NOT EXISTS (SELECT * FROM ACTIVESTOCKDELIVERYDETAIL B"+
				" WHERE B.ACTIVESTOCKDELIVERY_ID = ACTIVESTOCKDELIVERY.ACTIVESTOCKDELIVERY_ID AND B.DETAILINFO = ? )";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong(1, routeControlID);
			stmt.setInt(2, 6);
			stmt.executeUpdate();
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public void removeAllZeroQuantitiesPerRoute(long routeControlID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try{
			// Unlike removeAllZeroQuantities, this also requires a zero substituted quantity and
			// DELIVERFROM 2, and it does not look at detail rows.
			String sqlStatement = "delete from ACTIVESTOCKDELIVERY where ROUTECONTROL_ID = ? and QUANTITYREQUESTED = 0 and QUANTITYDELIVERED = 0 and QUANTITYSUBSTITUTED = 0 and DELIVERFROM = 2 ";
			stmt = con.prepareStatement( sqlStatement );
			stmt.setLong(1, routeControlID);
			stmt.executeUpdate();
		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
		}finally{
			DbUtils.close(stmt);
		}
	}
	
	@Override
	public String getDBColumnByProperty(String property){
		if(property.equals("routeControl")){
			return "ROUTECONTROL_ID";
		}else if (property.equals("deliverFrom")){
			return "DELIVERFROM";
		}else if (property.equals("DELIVERY_DATE")){
      return "prodGrup.drivingdate";
    }else if (property.equals("PRODUCT_CODE")){
      return "prodGrup.pCode";
    }else if (property.equals("PRODUCTGROUP_CODE")){
      return "prodGrup.pgCode";
    }else if (property.equals("ROUTE_NR")){
      return "r.routenumber";
    }
		// Any name not listed fails immediately rather than producing SQL.
		throw new IllegalArgumentException("Wrong property : " + property);

	}

	@Override
	public ArrayList getInfoForMatLabel(long customerID, long productID, long sizeID, long packingNoteID) throws ServerArchipelException{
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			// Builds one label row from seven tables joined on the given IDs. The two description
			// sub-selects from getCFsDescriptionSubSelect come before every other placeholder in
			// the text.
			String sqlStatement = "select a.customernumber, a.legalname,f.street,f.city,f.zipcode,b.code,b.shortdescription,"+ 
			getCFsDescriptionSubSelect( "b.product_id", "product" ) + ",c.code,h.code, "+ 
			 getCFsDescriptionSubSelect( "d.daynumber", "day" ) +
			",d.stopnumber,g.code,i.routenumber,d.deliverydate"+
			" from customer a, product b, sizedefinition c, packingnote d, "+
			"address f, deliverypoint g, color h, route i where "+
			"a.customer_id = ? and b.product_id = ? and c.sizedefinition_id = ? "+
			"and d.packingnote_id = ? and d.deliverypoint_id = g.deliverypoint_id and "+
			"a.visitaddress_id = f.address_id and b.color_id = h.color_id and d.route_id = i.route_id";

			stmt = con.prepareStatement( sqlStatement );
			// Parameters 1 and 2 are the language IDs for the product and day description
			// sub-selects; parameters 3 to 6 are the customer, product, size and packing note IDs.
			stmt.setLong(1, getSession().getCurrentLanguage().getID());
			stmt.setLong(2, getSession().getCurrentLanguage().getID());
			stmt.setLong(3, customerID);
			stmt.setLong(4, productID);
			stmt.setLong(5, sizeID);
			stmt.setLong(6, packingNoteID);
			ArrayList al = new ArrayList();
			rs = stmt.executeQuery();
			// When no row matches the combination, the method returns null, the same result it
			// gives on a failure.
			if(!rs.next())
				return null;
			// The list holds fifteen values in select-list order, all as strings. Numbers go
			// through String.valueOf, so a NULL number becomes "0", and a NULL delivery date
			// becomes the text "null".
			al.add(String.valueOf(rs.getLong(1)));  //0
			al.add(rs.getString(2));
			al.add(rs.getString(3));
			al.add(rs.getString(4));
			al.add(rs.getString(5));  //4
			al.add(rs.getString(6)); 
			al.add(rs.getString(7));
			al.add(rs.getString(8));
			al.add(rs.getString(9));
			al.add(rs.getString(10)); 
			al.add(rs.getString(11));  //10
			al.add(String.valueOf(rs.getInt(12)));
			al.add(rs.getString(13));
			al.add(String.valueOf(rs.getInt(14)));
			al.add(String.valueOf(rs.getDate(15))); //14
			return al;

		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
			return null;
		}finally{
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public ArrayList getAllForActiveOutscanAlternativeProcedure(long routeControlID) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			try{

				con = Transaction.getConnection();
				// Returns the detail rows of the route whose parent row has the DELIVERFROM value
				// bound as parameter 2 and whose DETAILINFO equals parameter 3.
				String sqlStatement = "select b.activestockdeliverydetail_id,a.activestockdelivery_id, b.uniqueid from activestockdelivery a, activestockdeliverydetail b where a.routecontrol_id = ? "+
															"and a.deliverfrom = ? and a.activestockdelivery_id = b.activestockdelivery_id and b.detailinfo = ?";
				stmt = con.prepareStatement( sqlStatement );
				stmt.setLong(1, routeControlID);
				stmt.setInt(2, 1);
				stmt.setInt(3, 4);
				rs = stmt.executeQuery();
				ArrayList al = new ArrayList(rs.getFetchSize());
				while(rs.next()){
					// Each detail gets a parent built from the parent's ID only, plus its unique
					// ID string; no other parent fields are loaded.
					ActiveStockDeliveryDetail asdd = new ActiveStockDeliveryDetail(rs.getLong(1));
					asdd.setActiveStockDelivery(new ActiveStockDelivery(rs.getLong(2)));
					asdd.setUniqueID(rs.getString(3));
					al.add(asdd);
				}
			
				return al;
			}			
			catch(Exception ex){ 
				ExceptionHandlerServer.handle(ex); 
				return null; 
			}
		}finally{
			DbUtils.close(rs, stmt);
		}
	}
	
	@Override
	public  ArrayList getAllForOutscanBulkByRoute(SelectionCriteria sc) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			try{

				con = Transaction.getConnection();
				// Both status IDs are looked up on each call from the server cache for the session
				// locale. They are written into the SQL text as literals, not bound.
				long statusPackingNote = appServerCache.getStatusID("PN", "10", getSession().getLocale());
				long statusInProgress = appServerCache.getStatusID("PN", "20", getSession().getLocale());
				// The inner query lists the plant's route controls with eligible packing notes and
				// tags each line with two flags. putuptypeProduct is 1 when any of four sources
				// has PUTUPTYPE 4, tried in order through nested nvl: the line itself, the
				// matching customer product list entry, the plant's active product settings, then
				// the product; otherwise it is 0. The outer query keeps routes with both flags at
				// 1 in the date range and adds the route's DELIVERFROM 2 sums. DISTINCT reduces
				// the result to one row per route.
				String sqlStatement = "select distinct \n  routes.routecontrol_id,\n  routes.noofconnectedusers,\n  routes.drivingdate,\n  routes.packingdeadline,\n"+
					"  routes.routeNumber,\n  routes.routeDesc,\n  routes.routeDay,\n  routes.depot,\n  routes.bulkputuproutecompleted,"+
					"  (select sum(asd.quantityrequested) from activestockdelivery asd where asd.routecontrol_id = routes.routecontrol_id "+
					"   and asd.deliverfrom = 2) requested,\n"+
					"  (select sum(asd.quantitydelivered) from activestockdelivery asd where asd.routecontrol_id = routes.routecontrol_id "+
					"  and asd.deliverfrom = 2) delivered,\n"+
					"  (select sum(asd.quantitysubstituted) from activestockdelivery asd where asd.routecontrol_id = routes.routecontrol_id "+
					"  and asd.deliverfrom = 2) substituted,\n"+
					"  (select min(1) from activestockdelivery asd where asd.routecontrol_id = routes.routecontrol_id "+
					"   and asd.deliverfrom = 2) activeStockDeliveryID\n"+
					"from (\n"+
					"select rc.routecontrol_id,\n"+
					"       rc.noofconnectedusers,\n"+
					"       rc.drivingdate,\n"+
					"       rc.packingdeadline,\n"+
					"       rc.bulkputuproutecompleted, "+
					"      (select r.routenumber from route r where r.route_id = rc.route_id) routeNumber,\n"+
					"       (select r.description from route r where r.route_id = rc.route_id) routeDesc,\n"+
					"       (select dy.description from day_desc dy where dy.day_id = (select r.drivingday_id from route r where r.route_id = rc.route_id) and dy.language_id = ?) routeDay,\n"+
					"       (select d.code from depot d where d.depot_id = (select r.depot_id from route r where r.route_id=rc.route_id)) depot,"+
					"       (select 1\n           from product p\n" +
					"           where pnl.product_id = p.product_id\n" +
					"           and p.uniquepoolitem = 'Y'\n" +
					"           and p.typeofmerchandise =1) matProduct,\n" +
          "        nvl((select distinct 1\n"+
          "                        from PACKINGNOTELINE PNL2\n"+
          "                       where PNL2.PACKINGNOTELINE_ID = PNL.PACKINGNOTELINE_ID\n"+
          "                         and PNL.PUTUPTYPE = 4),\n"+
          "            nvl((select distinct 1\n"+
          "                            from PRODUCTLISTPERCUSTOMER PLPC\n"+
          "                           where PLPC.PRODUCT_ID = PNL.PRODUCT_ID\n"+
          "                             and PLPC.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\n"+
          "                             and PLPC.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID\n"+
          "                             and PLPC.SPECIFICPUTUPTYPE = 4),\n"+
          "                nvl((select distinct 1\n"+
          "                                from PLANTPRODUCTSETTINGS PPS\n"+
          "                               where PPS.PLANT_ID = RC.PLANT_ID\n"+
          "                                 and PPS.PRODUCT_ID = PNL.PRODUCT_ID\n"+
          "                                 and PPS.PUTUPTYPE = 4\n"+
          "                                 and PPS.ACTIVE = 'Y'),\n"+
          "                    nvl((select distinct 1\n"+
          "                                    from PRODUCT P\n"+
          "                                   where P.PRODUCT_ID = PNL.PRODUCT_ID\n"+
          "                                     and P.PUTUPTYPE = 4),0)))) putuptypeProduct\n"+
					"  from routecontrol rc, stop s, packingnote pn, packingnoteline pnl\n"+
					" where rc.routecontrol_id = s.routecontrol_id\n"+
					"   and pn.routecontrol_id = rc.routecontrol_id\n"+
					"   and pnl.packingnote_id = pn.packingnote_id\n"+
					"   and pn.stop_id = s.stop_id\n"+
					"   and pn.status_id in ("+statusPackingNote+","+statusInProgress+")\n"+
					"   and rc.packingstatus in (2, 3)\n"+ 
					"   and rc.plant_id = ?\n"+
					") routes where \n"+
          " routes.matProduct = 1 and routes.putuptypeProduct = 1\n"+
					" and routes.drivingdate between ? and ? \n";
				String sqlWhere = null;
				Date fromDate = null;
				Date toDate = null;
				boolean statusCompleted = false;
				boolean statusOpened = false;
				boolean statusInProg = false;
				boolean statusNotStarted = false;
				// The date range comes from the statusCompletedFromDate and statusCompletedToDate
				// conditions whatever statuses are selected. A missing upper date is replaced by
				// the application's maximum date, which leaves the BETWEEN open-ended.
				fromDate = (Date)sc.getConditionForField("statusCompletedFromDate").value;
				toDate = (Date)sc.getConditionForField("statusCompletedToDate").value;
				if(toDate == null)
					toDate = ABSDateUtils.getABSMaxDate();
				// Each selected status adds one OR branch to a single condition in parentheses.
				// Not started and in progress share one SQL branch and are told apart in Java
				// below. Example: completed plus opened yields " and ((
				// routes.bulkputuproutecompleted='Y' ) or (routes.bulkputuproutecompleted='N' and
				// routes.noofconnectedusers>0 ))".
				if(sc.getConditionForField("statusCompleted") != null){
					statusCompleted = true;
					if(sqlWhere == null)
						sqlWhere = "";
					sqlWhere = sqlWhere + "( routes.bulkputuproutecompleted='Y' )";
				}
				if(sc.getConditionForField("statusNotStarted") != null || sc.getConditionForField("statusInProgress") != null){
					if(sc.getConditionForField("statusNotStarted") != null)
						statusNotStarted = true;
					if(sc.getConditionForField("statusInProgress") != null)
						statusInProg = true;
					if(sqlWhere != null)
						sqlWhere = sqlWhere + " or ";
					else
						sqlWhere = "";
					sqlWhere = sqlWhere + "(routes.bulkputuproutecompleted='N' and routes.noofconnectedusers=0 )";
				}
				if(sc.getConditionForField("statusOpened") != null){
					statusOpened = true;
					if(sqlWhere != null)
						sqlWhere = sqlWhere + " or ";
					else
						sqlWhere = "";
					sqlWhere = sqlWhere + "(routes.bulkputuproutecompleted='N' and routes.noofconnectedusers>0 )";
				}
				// With no status selected, no branch is added, but the Java filter below then
				// rejects every row, so the result is an empty list.
				if(sqlWhere != null)
					sqlStatement = sqlStatement + " and (" + sqlWhere + ")";
				sqlStatement = sqlStatement + " order by routes.drivingdate, routes.routeNumber ";

				stmt = con.prepareStatement( sqlStatement );
				// Placeholders: 1 is the language for the day description, 2 is the session plant,
				// and 3 and 4 are the date range. The status filters are literals and need no
				// binding.
				stmt.setLong(1, getSession().getCurrentLanguage().getID());
				stmt.setLong(2, getSession().getCurrentBusinessUnit().getPlant().getID());
				stmt.setDate(3, fromDate);
				stmt.setDate(4, toDate);
				
				int id = 0;
				boolean displayRoute = false;
				int status = 0;

				rs = stmt.executeQuery();
				ArrayList al = new ArrayList(rs.getFetchSize());
				while(rs.next()){
					BulkPutUpRouteView routeView = new BulkPutUpRouteView();
					routeView.setRouteControlID(rs.getLong(1));
					routeView.setNoOfConnectedUsers(rs.getInt(2)); 
					routeView.setDrivingDate(rs.getDate(3));
					routeView.setPackingDeadline(rs.getDate(4));
					routeView.setRouteNumber(rs.getLong(5)); 
					routeView.setRouteDescription(rs.getString(6)); 
					routeView.setRouteDayDescription(rs.getString(7)); 
					routeView.setDepotCode(rs.getString(8));
					routeView.setBulkPutUpCompleted("Y".equals(rs.getString(9)));
					routeView.setRequested(rs.getLong(10));
					routeView.setDelivered(rs.getLong(11));
					routeView.setSubstitute(rs.getLong(12));
					// Column 13 is min(1) over the route's DELIVERFROM 2 rows, so it is NULL
					// exactly when the route has none; wasNull turns that into the
					// existsActiveStock flag.
					id = rs.getInt(13);
					if(rs.wasNull())
						routeView.setExistsActiveStock(false);
					else
						routeView.setExistsActiveStock(true);
					
					// getStatus is called on the filled view, and the route is kept only when that
					// status matches one of the selected boxes.
					status = routeView.getStatus();
					
					// 4 = completed, 3 = opened, 2 = in progress, 1 = not started
					displayRoute = (status == 4 && statusCompleted) ||
											(status == 3 && statusOpened) ||
											(status == 2 && statusInProg) ||
										  (status == 1 && statusNotStarted);
					
					if(displayRoute)
		      	al.add(routeView);
				}
				
			
				return al;
			}			
			catch(Exception ex){ 
				ExceptionHandlerServer.handle(ex); 
				return null; 
			}
		}finally{
			DbUtils.close(rs, stmt);
		}
	}
	//add missing activeStockDelivery to the corresponding routecontrols with the ids in the routeList
	@Override
	public void addMissingActiveStockDeliveryForOutscanBulk(ArrayList routeList) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String routeIDs = "";
		try{
			long statusPackingNote = appServerCache.getStatusID("PN", "10", getSession().getLocale());
			long statusInProgress = appServerCache.getStatusID("PN", "20", getSession().getLocale());
			java.sql.Date today = new java.sql.Date(System.currentTimeMillis());
			con = Transaction.getConnection();
			// The route IDs are joined with commas and written into the SQL as an IN list, not
			// bound. For [12, 15, 20] the clause reads "pn.routecontrol_id in (12,15,20)".
			StringBuilder sb = new StringBuilder();
			for(int i = 0; i < routeList.size(); i++){
				ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[]{String.valueOf(routeList.get(i))});
				if(i < routeList.size()-1)
					ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[]{","});
			}
			routeIDs = routeIDs + sb.toString();

			// For each packing note line on the listed routes, customerID is the stop's customer
			// when a matching product list entry, inactive only after today, is customer related;
			// otherwise it is -1. Lines are kept when they pass the same two product flags as
			// getAllForOutscanBulkByRoute and have no DELIVERFROM 2 row yet. That check uses
			// relatedcustomer_id for customer stock and a null relatedcustomer_id for general
			// stock. Amounts to be delivered are summed per route, product, size and customer.
			String sqlStatement = "select products.routecontrol_id,\n"+
					"       products.product_id,\n"+
  				"       products.sizedefinition_id,\n"+
  				"       products.customerID,\n"+
  				"       sum(products.tobedeliveredamount) toBeDelivered\n"+
					"  from (select pn.routecontrol_id,\n"+
					"               pnl.product_id,\n"+
					"               pnl.sizedefinition_id,\n"+
					"               nvl((select(case when nvl(plpc.customerrelated,'N')='N' then -1 when nvl(plpc.customerrelated,'N')='Y' then plpc.customer_id end)\n"+
	 			 "                  from productlistpercustomer plpc, product p\n"+
		 		"                 where s.customer_link_id = plpc.customer_id\n"+
			 		"                   and pnl.product_id = plpc.product_id\n"+
				 	"                   and p.product_id = plpc.product_id\n"+
				 	"                   and pnl.sizedefinition_id = plpc.sizedefinition_id\n"+
				 	"                   and pnl.finishingmethod_id = plpc.finishingmethod_id\n"+
					"                   and plpc.dateinactive > ?\n"+
					"                   and plpc.codeuniquely = 'Y'\n"+
					"                   and p.uniquepoolitem = 'Y'\n"+
					"                   and p.typeofmerchandise = 1),-1) customerID,\n"+
					"               pnl.tobedeliveredamount,\n"+
					"               (select 1\n"+
  				"                  from product p\n"+
  				"                 where pnl.product_id = p.product_id\n"+
    			"                   and p.uniquepoolitem = 'Y'\n"+
    			"                   and p.typeofmerchandise = 1\n"+
 					"                   and rownum <=1) matProduct,\n" +
          "               (nvl((select distinct 1\n"+
          "                                from PACKINGNOTELINE PNL2\n"+
          "                               where PNL2.PACKINGNOTELINE_ID = PNL.PACKINGNOTELINE_ID\n"+
          "                                 and PNL.PUTUPTYPE = 4),\n"+
          "                    nvl((select distinct 1\n"+
          "                                    from PRODUCTLISTPERCUSTOMER PLPC\n"+
          "                                   where PLPC.PRODUCT_ID = PNL.PRODUCT_ID\n"+
          "                                     and PLPC.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID\n"+
          "                                     and PLPC.FINISHINGMETHOD_ID = PNL.FINISHINGMETHOD_ID\n"+
          "                                     and PLPC.SPECIFICPUTUPTYPE = 4),\n"+
          "                        nvl((select distinct 1\n"+
          "                                        from PLANTPRODUCTSETTINGS PPS\n"+
          "                                       where PPS.PLANT_ID = ?\n"+
          "                                         and PPS.PRODUCT_ID = PNL.PRODUCT_ID\n"+
          "                                         and PPS.PUTUPTYPE = 4\n"+
          "                                         and PPS.ACTIVE = 'Y'),\n"+
          "                            nvl((select distinct 1\n"+
          "                                            from PRODUCT P\n"+
          "                                           where P.PRODUCT_ID = PNL.PRODUCT_ID\n"+
          "                                             and P.PUTUPTYPE = 4),0))))) putuptypeProduct,\n" +
					"               (select 1 from activestockdelivery asd where asd.routecontrol_id = pn.routecontrol_id\n" +
         "                and asd.product_link_id = pnl.product_id \n" +
         "                and asd.sizedefinition_link_id = pnl.sizedefinition_id\n" +
         "                and asd.relatedcustomer_id = s.customer_link_id\n" +
					"                and asd.deliverfrom = 2 and rownum <=1 ) stockRelated,\n" +
          "                (select 1 from activestockdelivery asd where asd.routecontrol_id = pn.routecontrol_id\n" +
         "                and asd.product_link_id = pnl.product_id \n" +
         "                and asd.sizedefinition_link_id = pnl.sizedefinition_id\n" +
          "                and asd.relatedcustomer_id is null\n" +
          "                and asd.deliverfrom = 2 and rownum <=1 ) activeStock\n" +
					"          from stop s, packingnote pn, packingnoteline pnl\n"+
	  			"         where pnl.packingnote_id = pn.packingnote_id\n"+
	    		"           and pn.routecontrol_id in ("+routeIDs+")\n"+
					"           and pn.stop_id = s.stop_id\n"+
					"           and pn.status_id in ("+statusPackingNote+","+statusInProgress+")) products\n" +
          "where products.matProduct = 1 and products.putuptypeProduct = 1\n" +
          "and ((nvl(products.customerID,-1) <> -1 and nvl(stockRelated,0) = 0)" +
          " or (nvl(products.customerID,-1) = -1 and nvl(activeStock,0) = 0))\n"+
					"group by  products.routecontrol_id,\n"+
  				"          products.product_id,\n"+
  				"          products.sizedefinition_id,\n"+
  				"          products.customerID\n";

			stmt = con.prepareStatement(sqlStatement);
			// Parameter 1 is today's date, compared with the product list's inactive date;
			// parameter 2 is the session plant used by the plant product settings check.
			stmt.setDate(1, today);
			stmt.setLong(2, getSession().getCurrentBusinessUnit().getPlant().getID());
			rs = stmt.executeQuery();
			ActiveStockDelivery asd;
			long customerID = 0;
			// Each result row becomes a new DELIVERFROM 2 row with no stop, owned by the session
			// business unit and requesting the summed amount.
			while(rs.next()){
				asd = new ActiveStockDelivery();
				// The route column is read once only to test for NULL; rows without a route
				// control are skipped before anything is set on the object.
				rs.getLong(1);
				if(rs.wasNull())
					continue;
				asd.setRouteControl(new RouteControl(rs.getLong(1)));
				asd.setProduct(new Product(rs.getLong(2)));
				asd.setSizeDefinition(new SizeDefinition(rs.getLong(3)));
				customerID = rs.getLong(4);
				// A customerID of -1 means general stock, so no related customer is set and the
				// row gets a NULL RELATEDCUSTOMER_ID. That is the value the activeStock check
				// looks for, so a second call for the same route does not create the row again.
				if(customerID > 0)
					asd.setRelatedCustomer(new Customer(customerID));
				asd.setQuantityRequested(rs.getInt(5));
				asd.setBusinessUnit(getSession().getCurrentBusinessUnit());
				asd.setDeliverFrom(2);
				// With -1, createOrStore writes NULL for STOPNUMBER.
				asd.setStopNumber(-1);
				// Rows are created one at a time. If a later row fails, the handler is called and
				// the rows already created in this loop are not removed here.
				create(asd);

			}

		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
			return;
		}finally{
			DbUtils.close(rs, stmt);
		}

	}
	//loads all routes in which there are active stock from the packingnote with ids from routeList
	@Override
	public ArrayList<BulkPutUpRouteView> loadRoutesForOutscanBulkByRoute(ArrayList<Long> routeList) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String routeIDs = "";
		try{
			try{

				con = Transaction.getConnection();
				// Builds the same comma-joined IN list as
				// addMissingActiveStockDeliveryForOutscanBulk, from the ordered route list.
				StringBuilder sb = new StringBuilder();
				for(int i = 0; i < routeList.size(); i++){
					ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[]{String.valueOf(routeList.get(i))});
					if(i < routeList.size()-1)
						ABSStringUtils.concatenateStringsToStringBuilder(sb, new String[]{","});
				}
				routeIDs = routeIDs + sb.toString();

				// Sums the DELIVERFROM 2 quantities of each listed route that is not completed; a
				// route without such rows yields no row. The route table is joined as r to return
				// its color.
				String sqlStatement = "select distinct rc.routecontrol_id,\n"+
					"       rc.drivingdate,\n"+
					"       (select r.routenumber from route r where r.route_id = rc.route_id) routeNumber,\n"+
					"       (select r.description from route r where r.route_id = rc.route_id) routeDesc,\n"+
					"       (select dy.description\n"+
					"          from day_desc dy\n"+
					"         where dy.day_id = (select r.drivingday_id\n"+
					"                              from route r\n"+
					"                             where r.route_id = rc.route_id)\n"+
					"           and dy.language_id = ?) routeDay,\n"+
					"       (select d.description\n"+
					"          from depot d\n"+
					"         where d.depot_id =\n"+
					"               (select r.depot_id from route r where r.route_id = rc.route_id)) depot,\n"+
					"        sum(asd.quantityrequested) requested,\n"+
					"        sum(asd.quantitydelivered) delivered, \n"+
					"        sum(asd.quantitysubstituted) substituted,\t\t\tr.color \n"+
					"  from routecontrol rc, activestockdelivery asd, route r \n"+
					" where rc.routecontrol_id = asd.routecontrol_id\n"+
					"   and rc.routecontrol_id in ("+routeIDs+")\n"+
					"   and rc.bulkputuproutecompleted = 'N'\n"+
					"   and asd.deliverfrom =2\n"+
					" and r.route_id = rc.route_id  group by rc.routecontrol_id, rc.route_id, rc.drivingdate\n, r.color " +
					" order by rc.drivingdate, routeNumber";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, getSession().getCurrentLanguage().getID());

				rs = stmt.executeQuery();
				ArrayList<BulkPutUpRouteView> al = new ArrayList<BulkPutUpRouteView>(rs.getFetchSize());
				int index = 0;
				while(rs.next()){
					BulkPutUpRouteView routeView = new BulkPutUpRouteView();
					routeView.setRouteControlID(rs.getLong(1));
					routeView.setDrivingDate(rs.getDate(2));
					routeView.setRouteNumber(rs.getLong(3));
					routeView.setRouteDescription(rs.getString(4));
					routeView.setRouteDayDescription(rs.getString(5));
					routeView.setDepotDescription(rs.getString(6));
					routeView.setRequested(rs.getLong(7));
					routeView.setDelivered(rs.getLong(8));
					routeView.setSubstitute(rs.getLong(9));
					routeView.setRouteColor(rs.getString(10));
					routeView.setExistsActiveStock(true);
					routeView.setBulkPutUpCompleted(false);
					// Priority is the route's position in routeList, so the caller's order
					// survives as a number even though rows come back sorted by driving date and
					// route number. For routeList [305, 112], route 112 gets priority 1.
					index = routeList.indexOf(routeView.getRouteControlID());
					routeView.setPriority(index);
					al.add(routeView);
				}

				return al;
			}			
			catch(Exception ex){ 
				ExceptionHandlerServer.handle(ex); 
				return null; 
			}
		}finally{
			DbUtils.close(rs, stmt);
		}

	}

	@Override
	public ActiveStockDelivery getDeliveryByProductSizeRoute(long productID, long sizeID, long relatedCustomerID, ArrayList routeList) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long routeControlID = -1;
		ActiveStockDelivery activeStock = null;
		// A null or empty route list returns null without touching the database.
		if(routeList == null || routeList.isEmpty())
			return null;
		try{
			con = Transaction.getConnection();
			// The customer condition depends on relatedCustomerID: a positive value adds a
			// placeholder matched exactly, while zero or less matches rows whose related customer
			// is NULL or 0. Only rows with requested above delivered qualify, so fully delivered
			// rows are passed over.
			String sqlStatement = "select asd.activestockdelivery_id \n"+
					"from activestockdelivery asd, routecontrol rc\n"+
					"where asd.routecontrol_id = rc.routecontrol_id\n"+
					"and asd.product_link_id = ?\n"+
					"and asd.sizedefinition_link_id = ?\n"+
					"and asd.businessunit_id = ?\n"+
					"and rc.bulkputuproutecompleted='N'\n"+
					(relatedCustomerID > 0 ? "and asd.relatedcustomer_id = ?\n" : "and nvl(asd.relatedcustomer_id,0) = 0 \n") +
					"and (asd.quantityrequested > asd.quantitydelivered)  \n"+
					"and asd.deliverfrom =2\n"+
					"and asd.routecontrol_id  = ? ";
			// The placeholder positions shift with the customer branch: with a customer, the route
			// is parameter 5, and without one it is parameter 4. This is why ind counts up instead
			// of using fixed numbers.
			int ind = 1;
			// routes are searched in list order; the first match is returned
			for(int i=0; i < routeList.size(); i++){
				routeControlID = ((Long)routeList.get(i)).longValue();
				// The statement is prepared again on each pass and closed before the next one;
				// after an early return, the finally block closes the open pair. Example: for
				// routes [7, 9] with no open row on route 7, the statement for route 9 is prepared
				// and its first row is loaded.
				stmt = con.prepareStatement(sqlStatement);
				ind = 1;
				stmt.setLong(ind++, productID);
				stmt.setLong(ind++, sizeID);
				stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getID());
				if(relatedCustomerID > 0)
					stmt.setLong(ind++, relatedCustomerID);
				stmt.setLong(ind++, routeControlID);
				rs = stmt.executeQuery();
				if(rs.next()){
					activeStock = new ActiveStockDelivery(rs.getLong(1));
					// The query supplies only the ID; loadInfo fills the rest of the object before
					// it is returned.
					loadInfo(activeStock);
					return activeStock;
				}
				rs.close();
				stmt.close();
			}
			return null;

		}catch(Exception ex){
			ExceptionHandlerServer.handle(ex);
			return null;
		}finally{
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public ArrayList loadProductsForOutscanBulkByRoute(long routeControlID) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			try{

				con = Transaction.getConnection();
				// Builds one summary per product and size from the route's DELIVERFROM 2 rows,
				// with product code, description in the session language, size code and color
				// code. A row with no product is dropped by the inner join with product.
				String sqlStatement = "select p.code,\n"+
					"       (select pd.description\n"+
					"          from product_desc pd\n"+
					"         where pd.product_id = asd.product_link_id\n"+
					"           and pd.language_id = ?) prodDesc,\n"+
					"       (select sd.code\n"+
					"          from sizedefinition sd\n"+
					"         where sd.sizedefinition_id = asd.sizedefinition_link_id) sizeCode,\n"+
					"       (select c.code from color c where c.color_id = p.color_id) color,\n" +
					"       sum(asd.quantityrequested),\n"+
					"       sum(asd.quantitydelivered),\n"+
					"       sum(asd.quantitysubstituted)\n\n"+
					"  from activestockdelivery asd, product p\n"+
					" where asd.product_link_id = p.product_id\n"+
					"   and asd.routecontrol_id = ?\n"+
					"   and asd.deliverfrom =2\n"+
					" group by p.code,\n"+
					"          p.color_id,\n" +
					"          asd.product_link_id,\n"+
					"          asd.sizedefinition_link_id";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, getSession().getCurrentLanguage().getID());
				stmt.setLong(2, routeControlID);
				rs = stmt.executeQuery();
				ArrayList al = new ArrayList(rs.getFetchSize());
				while(rs.next()){
					// The objects built here have no ID and carry only codes, a description and
					// summed quantities.
					ActiveStockDelivery routeView = new ActiveStockDelivery();
					routeView.setProduct(new Product());
					routeView.getProduct().setCode(rs.getString(1));
					routeView.getProduct().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(2)));
					routeView.setSizeDefinition(new SizeDefinition());
					routeView.getSizeDefinition().setCode(rs.getString(3));
					routeView.getProduct().setColor(new Color());
					routeView.getProduct().getColor().setCode(rs.getString(4));
					routeView.setQuantityRequested(rs.getInt(5));
					routeView.setQuantityDelivered(rs.getInt(6));
					routeView.setQuantitySubstituted(rs.getInt(7));
					al.add(routeView);
				}

				return al;
			}			
			catch(Exception ex){ 
				ExceptionHandlerServer.handle(ex); 
				return null; 
			}
		}finally{
			DbUtils.close(rs, stmt);
		}

	}

	@Override
	public boolean isRouteCompleted(long routeControlID) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			try{

				con = Transaction.getConnection();
				String sqlStatement = "select asd.quantityrequested, asd.quantitydelivered, asd.quantitysubstituted " +
					" from activestockdelivery asd "+
					" where asd.deliverfrom =2\n"+
					" and asd.routecontrol_id = ?";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, routeControlID);
				rs = stmt.executeQuery();
				// The new object serves only to accumulate the three quantities across the route's
				// DELIVERFROM 2 rows.
				ActiveStockDelivery activeStockDelivery = new ActiveStockDelivery();
				// Worked case for the test after this loop: requested 10, delivered 7 and
				// substituted 3 compare as 10 <= 10, giving true without a multi-read scanner, but
				// 10 <= 7, giving false with one. A route with no such rows compares 0 <= 0 and
				// counts as completed.
				while(rs.next()){
					activeStockDelivery.setQuantityRequested(activeStockDelivery.getQuantityRequested() + rs.getInt(1));
					activeStockDelivery.setQuantityDelivered(activeStockDelivery.getQuantityDelivered() + rs.getInt(2));
					activeStockDelivery.setQuantitySubstituted(activeStockDelivery.getQuantitySubstituted() + rs.getInt(3));
				}
				// substitutes only count towards completion when no multi-read scanner is attached
				if(activeStockDelivery.getQuantityRequested() <= activeStockDelivery.getQuantityDelivered() + 
						(getSession().getWorkstation().isMultiReadScannerAttached() ? 0 : activeStockDelivery.getQuantitySubstituted()))
					return true; 
				else
					return false;

			}			
			catch(Exception ex){ 
				ExceptionHandlerServer.handle(ex); 
				// A failure reports the route as not completed.
				return false;
			}
		}finally{
			DbUtils.close(rs, stmt);
		}

	}

	
	@Override
	public BulkPutUpRouteView loadRouteForOutscanBulkByRoute(long routeControl) throws ServerArchipelException{
		Connection con = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try{
			try{

				con = Transaction.getConnection();
				// Single-route form of loadRoutesForOutscanBulkByRoute, without the completed
				// filter or the color. If the route has no DELIVERFROM 2 rows, the query returns
				// nothing and the method returns null.
				String sqlStatement = "select distinct rc.routecontrol_id,\n"+
					"       rc.drivingdate,\n"+
					"       (select r.routenumber from route r where r.route_id = rc.route_id) routeNumber,\n"+
					"       (select r.description from route r where r.route_id = rc.route_id)routeDesc,\n"+
					"       (select dy.description\n"+
					"          from day_desc dy\n"+
					"         where dy.day_id = (select r.drivingday_id\n"+
					"                              from route r\n"+
					"                             where r.route_id = rc.route_id)\n"+
					"           and dy.language_id = ?) routeDay,\n"+
					"       (select d.description\n"+
					"          from depot d\n"+
					"         where d.depot_id =\n"+
					"               (select r.depot_id from route r where r.route_id = rc.route_id)) depot,\n"+
					"        sum(asd.quantityrequested) requested,\n"+
					"        sum(asd.quantitydelivered) delivered, \n"+
					"        sum(asd.quantitysubstituted) substituted \n"+
					"  from routecontrol rc, activestockdelivery asd\n"+
					" where rc.routecontrol_id = asd.routecontrol_id\n"+
					"   and asd.deliverfrom =2\n"+
					"   and rc.routecontrol_id = ?\n"+
					" group by rc.routecontrol_id, rc.route_id, rc.drivingdate";
				stmt = con.prepareStatement(sqlStatement);
				stmt.setLong(1, getSession().getCurrentLanguage().getID());
				stmt.setLong(2, routeControl);

				rs = stmt.executeQuery();
				ArrayList al = new ArrayList(rs.getFetchSize());
				int index = 0;
				BulkPutUpRouteView routeView = null;
				if(rs.next()){
					routeView = new BulkPutUpRouteView();
					routeView.setRouteControlID(rs.getLong(1));
					routeView.setDrivingDate(rs.getDate(2));
					routeView.setRouteNumber(rs.getLong(3));
					routeView.setRouteDescription(rs.getString(4));
					routeView.setRouteDayDescription(rs.getString(5));
					routeView.setDepotDescription(rs.getString(6));
					routeView.setRequested(rs.getLong(7));
					routeView.setDelivered(rs.getLong(8));
					routeView.setSubstitute(rs.getLong(9));
					routeView.setExistsActiveStock(true);
					routeView.setBulkPutUpCompleted(false);
					// The priority is always 0 here.
					routeView.setPriority(index); 
					al.add(routeView);
				}

				return routeView;
			}			
			catch(Exception ex){ 
				ExceptionHandlerServer.handle(ex); 
				return null; 
			}
		}finally{
			DbUtils.close(rs, stmt);
		}
	}

	@Override
	public ActiveStockDelivery getDeliveryByProductForPackers(long productID, long sizeDefinitionID, long routeControlID) throws ServerArchipelException{
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ActiveStockDelivery activeStock = null;
    try{
      con = Transaction.getConnection();
      // Finds the row for a product and size on the route with DELIVERFROM 4 for the session
      // business unit. Unlike getDeliveryByProductSizeRoute, it checks neither open quantity,
      // route completion nor related customer, and it takes the first row returned when several
      // match.
      String sqlStatement = "select asd.activestockdelivery_id \n" +
          "from activestockdelivery asd, routecontrol rc\n" +
          "where asd.routecontrol_id = rc.routecontrol_id\n" +
          "and asd.product_link_id = ?\n" +
          "and asd.sizedefinition_link_id = ?\n" +
          "and asd.businessunit_id = ?\n" +
          "and asd.deliverfrom =4\n" +
          "and asd.routecontrol_id  = ? ";
      int ind = 1;
      stmt = con.prepareStatement(sqlStatement);
      stmt.setLong(ind++, productID);
      stmt.setLong(ind++, sizeDefinitionID);
      stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getID());
      stmt.setLong(ind++, routeControlID);
      rs = stmt.executeQuery();
      if (rs.next()) {
        activeStock = new ActiveStockDelivery(rs.getLong(1));
        loadInfo(activeStock);
        return activeStock;
      }
      else
    	return null;
    }catch(Exception ex){
      ExceptionHandlerServer.handle(ex);
      return null;
    }finally{
      DbUtils.close(rs, stmt);
    }
  }
  
  @Override
  public ArrayList loadAllRoutesForFullLoadStatusControl(Date fromDate, Date toDate, int status) throws ServerArchipelException{
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();
    try{
      try{

        con = Transaction.getConnection();
        // Returns one row per route control in the plant and date range whose packing note lines
        // qualify by put-up type and have a positive bundle quantity. qtyneeded sums the lines'
        // delivered amounts and qtyfilled sums the delivered quantities of the route's DELIVERFROM
        // 4 rows. Route controls with packing status 1 and packing notes with status ID 8 are
        // excluded.
        String sqlStatement = "select rc.routecontrol_id,\n" +
            "       rc.drivingdate,\n" +
            "       (select r.routenumber from route r where r.route_id = rc.route_id) routeNumber,\n" +
            "       (select r.description from route r where r.route_id = rc.route_id) routeDesc,\n" +
            "       sum(pnl.deliveredamount) qtyneeded,\n" +
            "       (select sum(asd.quantitydelivered)\n" +
            "          from activestockdelivery asd\n" +
            "         where asd.routecontrol_id = rc.routecontrol_id\n" +
            "           and asd.deliverfrom = 4) qtyfilled\n" +
            "  from routecontrol rc, packingnote pn, packingnoteline pnl, productgroup pg, product p\n" +
            " where pnl.packingnote_id = pn.packingnote_id\n" +
            "   and pn.routecontrol_id = rc.routecontrol_id\n" +
            "   and p.product_id = pnl.product_id\n" +
            "   and pg.productgroup_id = p.productgroup_id\n" +
            "   and (pnl.putuptype in (?,?) or (pnl.putuptype = ? and pg.fullload = ?))\n" +
            "   and pnl.bundleqty > 0\n" +
            "   and rc.drivingdate between ? and ?\n" +
            "   and rc.plant_id = ?\n" +
            "   and rc.packingstatus <> 1\n" +
						"\t\tand pn.status_id <> 8\n" +
            "   group by rc.routecontrol_id, rc.drivingdate, rc.route_id\n" +
            "   order by rc.drivingdate desc";
        stmt = con.prepareStatement(sqlStatement);
        int ind = 1;
        // Parameters 1 to 4 drive the put-up type test: a line qualifies if its type is one of the
        // first two values, or if it equals the third value and the product group's full-load flag
        // equals the fourth. Then come the date range and the session plant.
        stmt.setInt(ind++, 3);
        stmt.setInt(ind++, 5);
        stmt.setInt(ind++, 2);
        stmt.setInt(ind++, 1);
        stmt.setDate(ind++, fromDate);
        stmt.setDate(ind++, toDate);
        stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getPlant().getID());
        rs = stmt.executeQuery();
        while(rs.next()){
          BulkPutUpRouteView view = new BulkPutUpRouteView();
          view.setRouteControlID(rs.getLong(1));
          view.setDrivingDate(rs.getDate(2)); 
          view.setRouteNumber(rs.getLong(3));
          view.setRouteDescription(rs.getString(4));
          view.setRequested(rs.getLong(5));
          // A route with no DELIVERFROM 4 rows has a NULL qtyfilled, which reads as 0.
          view.setDelivered(rs.getLong(6));
          // status picks the filter. 1 keeps routes where both totals are positive and filled
          // reaches needed; 2 keeps routes where filled is below needed or both are zero; 3 keeps
          // all; any other value gives an empty list. Example: needed 40 and filled 40 appears
          // only under 1 and 3, while needed 0 and filled 5 appears only under 3.
          if(status == 1){
	          if(view.getDelivered() >= view.getRequested() && view.getDelivered() > 0 && view.getRequested() > 0)
	          		list.add(view);
	        }else if(status == 2){
	        	if(view.getDelivered() < view.getRequested() || (view.getDelivered() == 0 && view.getRequested() == 0))
	        		list.add(view);
	        }else if(status == 3)
	        		list.add(view);
        }
        return list;
      }            
      catch(Exception ex){ 
        ExceptionHandlerServer.handle(ex); 
        return null; 
      }
    }finally{
      DbUtils.close(rs, stmt);
    }
  }
  
  
  @Override
  public ArrayList loadAllProductsForFullLoadStatusControl(Date fromDate, Date toDate, SelectionCriteria sc) throws ServerArchipelException{
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();
    double filled = -1;
    SelectionCriteria.ConditionObject coFilled = null;
    SelectionCriteria.ConditionObject co = null;
    String pgCode = null;
    int operator = 0;
    try{
      try{
       	// FILLED is taken out of the criteria because it is tested in Java against each row's fill
       	// percentage, not in SQL. Removing it changes the caller's SelectionCriteria object.
       	if(sc != null){
 	  			coFilled = sc.getConditionForField("FILLED");
 		 			if(coFilled != null){
 	   				// The FILLED value must be a Double; any other type fails the cast, and the
 	   				// method ends through the handler and returns null.
 	   				filled = ((Double)coFilled.value).doubleValue();
 	   				sc.removeCondition(coFilled);
 	   			}
		 			// PRODUCTGROUP_CODE is also removed and applied inside the subquery against
		 			// pg.code with the condition's relational operator, so only the remaining
		 			// conditions reach the outer WHERE.
		 			co = sc.getConditionForField("PRODUCTGROUP_CODE");
			 		if(co != null){
			   		pgCode = (String)co.value;
			   		operator = co.boolOperator;
			   		sc.removeCondition(co);
			 		}
      	}
      	

        con = Transaction.getConnection();
        // The inner query totals needed and filled per route, product and size, with qtyfilled
        // counting rows whose DELIVERFROM equals parameter 3. The outer query adds those totals
        // across routes per driving date, product, size code and product group.
        String sqlStatement = "select prodGrup.drivingdate,\n"+
        "       prodGrup.product_id,\n"+
        "       prodGrup.pCode,\n"+
        "       prodGrup.prodDesc,\n"+
				"\t\t\t\tprodGrup.sCode,\n"+
        "       prodGrup.sizeDesc,\n"+
        "       sum(prodGrup.qtyneeded) qneeded,\n"+
        "       sum(prodGrup.qtyfilled) qfilled,\n"+
        "       prodGrup.pgCode,\n"+
        "       prodGrup.pgDesc\n"+ 
        "from\n"+
      	"(select rc.routecontrol_id,\n"+
        "       rc.drivingdate,\n"+  
        "       pnl.product_id,\n"+
        "       p.code pCode,\n"+
				"\t\t\t\ts.code sCode,\n"+
        "       (select pd.description from product_desc pd where pd.product_id=pnl.product_id and pd.language_id=?) prodDesc,\n"+
        "       (select sd.description from sizedefinition_desc sd where sd.sizedefinition_id=pnl.sizedefinition_id and sd.language_id=?) sizeDesc,\n"+
        "       sum(pnl.deliveredamount) qtyneeded,\n"+
        "       (select sum(asd.quantitydelivered)\n" +
        "          from activestockdelivery asd\n"+
        "         where asd.routecontrol_id = rc.routecontrol_id\n"+
        "           and asd.deliverfrom = ?\n"+
        "           and asd.product_link_id= pnl.product_id\n" +
        "           and asd.sizedefinition_link_id = s.sizedefinition_id) qtyfilled,\n" +
        "       pg.code pgcode,\n"+
        "     (select pgd.description from productgroup_desc pgd where pgd.productgroup_id=pg.productgroup_id and pgd.language_id=?) pgDesc\n"+
        "  from routecontrol rc, packingnote pn, packingnoteline pnl, product p, productgroup pg, sizedefinition s\n" +
        " where pnl.packingnote_id = pn.packingnote_id\n"+
        "   and pn.routecontrol_id = rc.routecontrol_id\n"+
        "   and p.product_id = pnl.product_id\n"+
				"\t\tand s.sizedefinition_id = pnl.sizedefinition_id\n"+
        "   and pg.productgroup_id = p.productgroup_id\n"+
        "   and pnl.deliveredamount > 0\n"+
        "   and (pnl.putuptype in (?,?) or (pnl.putuptype = ? and pg.fullload = ?))\n"+
        "   and pnl.bundleqty > 0\n"+
        "   and rc.drivingdate between ? and ? \n"+
        "   and rc.plant_id = ?\n";
      	// The group-code clause goes before the inner GROUP BY, so it filters packing note lines,
      	// not grouped totals.
      	if(pgCode != null)
      			sqlStatement = sqlStatement + " and " + getOneWhereClause("pgcode", "pg.code", co.relOperator, pgCode, true);
      	// The inner grouping includes the route, so qtyfilled, which is correlated on the route,
      	// is evaluated per route, product and size before the outer query adds the totals.
      	sqlStatement = sqlStatement + " group by rc.routecontrol_id,rc.drivingdate,pnl.product_id,s.sizedefinition_id,p.code,pnl.sizedefinition_id,s.code,pg.productgroup_id,pg.code\n" +
      		") prodGrup\n";
  			// The remaining criteria become a WHERE on the prodGrup alias. The prodGrup
  			// expressions returned by getDBColumnByProperty belong to this level.
  			if(sc != null){
 	  			String sqlWhere = getSQLWhere(sc);
 		 			if(sqlWhere != null)
 	   				sqlStatement = sqlStatement + " where " + sqlWhere;
 				}
        	
				 
				sqlStatement = sqlStatement + "   group by prodGrup.drivingdate,prodGrup.product_id,prodGrup.pCode,prodGrup.prodDesc,prodGrup.sCode,prodGrup.sizeDesc,prodGrup.pgCode,prodGrup.pgDesc\n"+
		        "   order by prodGrup.drivingdate desc";
	
        stmt = con.prepareStatement(sqlStatement);
        int ind = 1;
        // Fixed placeholders in text order: two language IDs for the product and size
        // descriptions, the DELIVERFROM value for qtyfilled, a third language ID for the group
        // description, four put-up type values, the date range and the plant. Criteria variables
        // start at 12.
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setInt(ind++, 4);
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setInt(ind++, 3);
        stmt.setInt(ind++, 5);
        stmt.setInt(ind++, 2);
        stmt.setInt(ind++, 1);
        stmt.setDate(ind++, fromDate);
        stmt.setDate(ind++, toDate);
        stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getPlant().getID());
				// Criteria variables are bound from the next free position after the fixed ones,
				// so they must appear in the SQL after all fixed placeholders, as the outer WHERE
				// does.
				if(sc != null)
					doBindVariables(ind, stmt, sc);

        rs = stmt.executeQuery();
      	double filledObj = 0;
      	boolean ok = false;
        while(rs.next()){
          ind = 1;
          ok = false;
          BulkPutUpRouteView view = new BulkPutUpRouteView();
          view.setDrivingDate(rs.getDate(ind++));
          // Column 2, the product ID, is skipped.
          ind++;
          view.setProductCode(rs.getString(ind++));
          view.setProductDescription(rs.getString(ind++));
          view.setSizeCode(rs.getString(ind++));
          view.setSizeDescription(rs.getString(ind++));
          view.setRequested(rs.getLong(ind++));
          view.setDelivered(rs.getLong(ind++));
          // The fill percentage is taken only after requested and delivered are set, so it
          // reflects this row's two totals.
          filledObj = view.getFillPercentage();
          view.setProductGroupCode(rs.getString(ind++));
          view.setProductGroupDescription(rs.getString(ind++));
          // 3: >, 4: >=, 1: =, 6: <, 5: <=
          if(coFilled != null){
		      	if(coFilled.relOperator == 3){
		      		if(filledObj > filled)
		      			ok = true;
		      	}else if(coFilled.relOperator == 4){
		      		if(filledObj >= filled)
		      			ok = true;
				  	}else if(coFilled.relOperator == 1){
		      		if(filledObj == filled)
		      			ok = true;
		      	}else if(coFilled.relOperator == 6){
			    		if(filledObj < filled)
			    			ok = true;
			    	}else if(coFilled.relOperator == 5){
			    		if(filledObj <= filled)
			    			ok = true;
				  	}
			}
			if(coFilled == null)
				ok = true;
			if(ok)
	      	list.add(view);
	      }
      	return list;
      }            
      catch(Exception ex){ 
        ExceptionHandlerServer.handle(ex); 
        return null; 
      }
    }finally{
      DbUtils.close(rs, stmt);
    }
  }
  
  @Override
  public ArrayList loadAllProductGroupsForFullLoadStatusControl(Date fromDate, Date toDate, SelectionCriteria sc) throws ServerArchipelException{
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ArrayList list = new ArrayList();
    SelectionCriteria.ConditionObject co = null;
    double filled = -1;
    try{
      try{
       	if(sc != null){
 	  			// As in the product query, FILLED is removed from the caller's criteria and
 	  			// applied to each row's fill percentage afterwards; the other conditions go into
 	  			// the outer WHERE.
 	  			co = sc.getConditionForField("FILLED");
 		 			if(co != null){
 	   				filled = ((Double)co.value).doubleValue();
 	   				sc.removeCondition(co);
 	   			}
			}

        con = Transaction.getConnection();
        // The inner query totals per route and product group. qtyfilled sums delivered quantities
        // of rows with the bound DELIVERFROM whose product belongs to the group, joining product
        // again as pp. The outer query adds the route totals per driving date and group.
        String sqlStatement = "select prodGrup.drivingdate,\n"+
        "       prodGrup.productgroup_id,\n"+
        "       prodGrup.pgCode,"+
        "       prodGrup.pgDesc,\n"+
        "       sum(prodGrup.qtyneeded) qneeded,\n"+
        "       sum(prodGrup.qtyfilled) qfilled\n"+
        "from\n"+
        "(select rc.routecontrol_id,\n"+
        "        rc.drivingdate,\n"+
        "        pg.productgroup_id,\n"+
        "        pg.code pgCode,\n"+
        "        (select pd.description from productgroup_desc pd where pd.productgroup_id=pg.productgroup_id and pd.language_id=?) pgDesc,\n"+
        "        sum(pnl.deliveredamount) qtyneeded,\n"+
        "        (select sum(asd.quantitydelivered)\n"+
        "           from activestockdelivery asd, product pp\n"+
        "           where asd.routecontrol_id = rc.routecontrol_id\n"+
        "           and asd.deliverfrom = ?\n"+
        "           and asd.product_link_id= pp.product_id\n"+
        "           and pp.productgroup_id = pg.productgroup_id) qtyfilled\n"+
        "  from routecontrol rc, packingnote pn, packingnoteline pnl, product p, productgroup pg\n"+
        " where pnl.packingnote_id = pn.packingnote_id\n"+
        "   and pn.routecontrol_id = rc.routecontrol_id\n"+
        "   and p.product_id = pnl.product_id\n"+
        "   and pg.productgroup_id= p.productgroup_id\n"+
        "   and (pnl.putuptype in (?,?) or (pnl.putuptype = ? and pg.fullload = ?))\n"+
        "   and pnl.bundleqty > 0\n"+
        "   and rc.drivingdate between ? and ?\n"+
        "   and rc.plant_id = ?\n"+
        "   and pnl.deliveredamount > 0\n"+
        "   group by rc.routecontrol_id, rc.drivingdate,pg.productgroup_id, pg.code\n"+
        ") prodGrup\n";   
        if(sc != null){
  			 	String sqlWhere = getSQLWhere(sc);
		 			if(sqlWhere != null)
	   				sqlStatement = sqlStatement + " where " + sqlWhere;
			}

        sqlStatement = sqlStatement + "   group by prodGrup.drivingdate,prodGrup.productgroup_id,prodGrup.pgCode, prodGrup.pgDesc\n"+
        "   order by prodGrup.drivingdate desc";
        stmt = con.prepareStatement(sqlStatement);
        int ind = 1;
        // Placeholders: language, the DELIVERFROM value, four put-up type values, the date range
        // and the plant. Criteria variables start at 10.
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setInt(ind++, 4);
        stmt.setInt(ind++, 3);
        stmt.setInt(ind++, 5);
        stmt.setInt(ind++, 2);
        stmt.setInt(ind++, 1);
        stmt.setDate(ind++, fromDate);
        stmt.setDate(ind++, toDate);
        stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getPlant().getID());
				if(sc != null)
					doBindVariables(ind, stmt, sc);
        
        rs = stmt.executeQuery();
      	double filledObj = 0;
        while(rs.next()){
          BulkPutUpRouteView view = new BulkPutUpRouteView();
          // Column 2, the product group ID, is not read.
          view.setDrivingDate(rs.getDate(1));
        	view.setProductGroupCode(rs.getString(3));
        	view.setProductGroupDescription(rs.getString(4));
        	view.setRequested(rs.getLong(5));
        	view.setDelivered(rs.getLong(6));
        	filledObj = view.getFillPercentage();
        	// 3: >, 4: >=, 1: =, 6: <, 5: <=
        	if(co != null){
		      if(co.relOperator == 3){
		      	if(filledObj > filled)
		      		list.add(view);
		      }else if(co.relOperator == 4){
		      	if(filledObj >= filled)
		      		list.add(view);
				  }else if(co.relOperator == 1){
		      	if(filledObj == filled)
		      		list.add(view);
		      }else if(co.relOperator == 6){
		    		if(filledObj < filled)
		     			list.add(view);
		    	}else if(co.relOperator == 5){
		    		if(filledObj <= filled)
		    				list.add(view);
				  }
		    }else
		    	list.add(view);
				}
      return list;
      }            
      catch(Exception ex){ 
        ExceptionHandlerServer.handle(ex); 
        return null; 
      }
    }finally{
      DbUtils.close(rs, stmt);
    }
  }
  
  
   @Override
   public ArrayList loadAllRouteProductsForFullLoadStatusControl(long routeControlID, SelectionCriteria sc) throws ServerArchipelException{
      Connection con = null;
      PreparedStatement stmt = null;
      ResultSet rs = null;
      ArrayList list = new ArrayList();
      double filled = -1;
      SelectionCriteria.ConditionObject co = null;
      try{
        try{
					if(sc != null){
 	  				co = sc.getConditionForField("FILLED");
 		 				if(co != null){
 	   					filled = ((Double)co.value).doubleValue();
 	   					sc.removeCondition(co);
 	   				}
					}
	
        con = Transaction.getConnection();
        // Returns product and size lines for one route, wrapped in "select *" so the remaining
        // criteria can filter on the prodGrup alias. The column order of the inner select is what
        // the positional reads below depend on.
        String sqlStatement = "select * from (select rc.routecontrol_id,\n"+
        "       rc.drivingdate,\n"+
        "       pg.productgroup_id,\n"+
        "       pg.code pgCode,\n"+
        "       p.code pCode,\n"+
				"       s.code sCode,\n"+
        "       (select r.routenumber from route r where r.route_id = rc.route_id) routeNumber,\n"+
        "       (select r.description from route r where r.route_id = rc.route_id) routeDesc,\n"+
        "       (select pd.description from product_desc pd where pd.product_id=p.product_id and pd.language_id=?) prodDesc,\n"+
        "       (select sd.description from sizedefinition_desc sd where sd.sizedefinition_id = s.sizedefinition_id and sd.language_id = ?) sizeDesc,\n"+
        "       (select pd.description\n"+
        "          from productgroup_desc pd\n"+
        "         where pd.productgroup_id = pg.productgroup_id\n"+
        "           and pd.language_id = ?) pgDesc,\n"+
        "       sum(pnl.deliveredamount) qtyneeded,\n"+
        "       (select sum(asd.quantitydelivered)\n"+
        "          from activestockdelivery asd\n"+
        "         where asd.routecontrol_id = rc.routecontrol_id\n"+
        "           and asd.deliverfrom = ?\n"+
        "           and asd.product_link_id = p.product_id\n"+
        "           and asd.sizedefinition_link_id = s.sizedefinition_id) qtyfilled\n"+
        "  from routecontrol    rc,\n"+
        "       packingnote     pn,\n"+
        "       packingnoteline pnl,\n"+
        "       product         p,\n"+
				"       sizedefinition  s,\n"+
        "       productgroup    pg\n"+
        " where pnl.packingnote_id = pn.packingnote_id\n"+
        "   and pn.routecontrol_id = rc.routecontrol_id\n"+
        "   and p.product_id = pnl.product_id\n"+
				" \tand pnl.sizedefinition_id = s.sizedefinition_id\n"+
        "   and pg.productgroup_id = p.productgroup_id\n"+
        "   and (pnl.putuptype in (?,?) or (pnl.putuptype = ? and pg.fullload = ?))\n"+
        "   and pnl.bundleqty > 0\n"+
        "   and pnl.deliveredamount > 0\n"+
        "   and rc.plant_id = ?\n"+
        "   and rc.routecontrol_id= ?\n"+
  			"   group by rc.routecontrol_id, rc.drivingdate, pg.productgroup_id, pg.code, p.code, s.code, rc.route_id, \n"+
				"\t\t\t\t\t\t p.product_id, s.sizedefinition_id) prodGrup \n";

  			if(sc != null){
 	  			String sqlWhere = getSQLWhere(sc);
 		 			if(sqlWhere != null)
 	   				sqlStatement = sqlStatement + " where " + sqlWhere;
 				}

        sqlStatement = sqlStatement 
          + " order by prodGrup.drivingdate desc";

        stmt = con.prepareStatement(sqlStatement);
        int ind = 1;
        // Placeholders: three language IDs for the product, size and group descriptions, the
        // DELIVERFROM value for qtyfilled, four put-up type values, the plant and the route.
        // Criteria variables start at 11.
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setLong(ind++, getSession().getCurrentLanguage().getID());
        stmt.setInt(ind++, 4);
        stmt.setInt(ind++, 3);
        stmt.setInt(ind++, 5);
        stmt.setInt(ind++, 2);
        stmt.setInt(ind++, 1);
        stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getPlant().getID());
        stmt.setLong(ind++, routeControlID);
				if(sc != null)
					doBindVariables(ind, stmt, sc);
        rs = stmt.executeQuery();
      	double filledObj = 0;
      	
        while(rs.next()){
          ind = 1;
          BulkPutUpRouteView view = new BulkPutUpRouteView();
          view.setRouteControlID(rs.getLong(ind++));
          view.setDrivingDate(rs.getDate(ind++));
          // Column 3, the product group ID, is skipped; the remaining reads follow the inner
          // select list up to qtyfilled at column 13.
          ind++;
          view.setProductGroupCode(rs.getString(ind++));
          view.setProductCode(rs.getString(ind++));
          view.setSizeCode(rs.getString(ind++));
          view.setRouteNumber(rs.getLong(ind++));
          view.setRouteDescription(rs.getString(ind++));
          view.setProductDescription(rs.getString(ind++));
          view.setSizeDescription(rs.getString(ind++));
          view.setProductGroupDescription(rs.getString(ind++));
          view.setRequested(rs.getLong(ind++));
          view.setDelivered(rs.getLong(ind++));
        	filledObj = view.getFillPercentage();
        	// 3: >, 4: >=, 1: =, 6: <, 5: <=
        	if(co != null){
		      	if(co.relOperator == 3){
		      		if(filledObj > filled)
		      			list.add(view);
		      	}else if(co.relOperator == 4){
		      		if(filledObj >= filled)
		      			list.add(view);
				  	}else if(co.relOperator == 1){
		      		if(filledObj == filled)
		      			list.add(view);
		      	}else if(co.relOperator == 6){
			    		if(filledObj < filled)
			     			list.add(view);
			    	}else if(co.relOperator == 5){
			    		if(filledObj <= filled)
			    				list.add(view);
				  	}
		    	} 
		    	else
		    	list.add(view);
        }
      return list;
      }            
      catch(Exception ex){ 
        ExceptionHandlerServer.handle(ex); 
        return null; 
      }
    }finally{
      DbUtils.close(rs, stmt);
    }
  }
  
  /**
   * Loads the active stock delivery without product and size for the given route,
   * creating it when none exists yet.
   */
  @Override
  public ActiveStockDelivery getActiveStockForSubstitute(long routeControlID) throws ServerArchipelException{
    Connection con = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    ActiveStockDelivery activeStock = null;
    try{
      try{

        con = Transaction.getConnection();
        // Looks for the route's row that has neither product nor size for the session business
        // unit, and only while the route is not completed. A completed route therefore finds
        // nothing here and gets a new row below.
        String sqlStatement = 	"select asd.activestockdelivery_id " +
          						"  from activestockdelivery asd, routecontrol rc" +
          						"  where asd.routecontrol_id = rc.routecontrol_id" +
        						"    and asd.product_link_id is null" +
        						"    and asd.sizedefinition_link_id is null" +
          						"    and asd.businessunit_id = ?" +
          						"    and rc.bulkputuproutecompleted = 'N'" +
          						"    and asd.deliverfrom =  2" +
          						"   and asd.routecontrol_id = ?";
        int ind = 1;

        stmt = con.prepareStatement(sqlStatement);
        stmt.setLong(ind++, getSession().getCurrentBusinessUnit().getID());
        stmt.setLong(ind++, routeControlID);
        rs = stmt.executeQuery();
        if (rs.next()) {
          activeStock = new ActiveStockDelivery(rs.getLong(1));
          loadInfo(activeStock);
        }
        else{
        	// When no row exists, a new DELIVERFROM 2 row with no stop, product, size, customer or
        	// packing note line is created. createOrStore writes the -1 stop and each null
        	// reference as NULL. The quantities are left at whatever a new object holds.
        	activeStock = new ActiveStockDelivery();
        	activeStock.setBusinessUnit(new BusinessUnit(getSession().getCurrentBusinessUnit().getID()));
        	activeStock.setRouteControl(new RouteControl(routeControlID));
        	activeStock.setStopNumber(-1);
        	activeStock.setPackingNoteLine(null);
        	activeStock.setCustomer(null);
        	activeStock.setRelatedCustomer(null);
        	activeStock.setProduct(null);
        	activeStock.setSizeDefinition(null);
        	activeStock.setDeliverFrom(2);
        	create(activeStock);
        }
        // Returns either the loaded row or the newly created one; on failure the method returns
        // null.
        return activeStock;
      }            
      catch(Exception ex){ 
        ExceptionHandlerServer.handle(ex); 
        return null; 
      }
    }finally{
      DbUtils.close(rs, stmt);
    }
  }
}
