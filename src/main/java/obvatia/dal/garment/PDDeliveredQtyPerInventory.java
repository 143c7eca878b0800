/*
 * Stores the delivered garment quantity for each wearer inventory line and reads it back. The
 * constructor fills the inherited statement fields from the static SQL builders at the end of the
 * class. create and store both go through createOrStore, which binds parameters in the order of
 * the insert and update strings, while getCollection and loadInfo read the seven-column layout of
 * the select strings. getDeliveredQuantitiesPerInventoryPerCustomer merges a customer's active
 * inventory lines with the quantities delivered on one date, updateDeliveredQuantitiesPerInventory
 * writes edited lines back by their db flag, and setLinesToInvoiced links deliveries that are not
 * yet invoiced to an invoice. Every query runs on Transaction.getConnection, and none of these
 * methods commits or rolls back.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.DeliveredQtyPerInventory;
import obvatia.bl.garment.Wearer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WearerInventory;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.stereotype.Repository;

@Repository
public final class PDDeliveredQtyPerInventory extends PersistenceDelegate<DeliveredQtyPerInventory> implements IPDDeliveredQtyPerInventory {

/**
 * Each statement field is set once here. The select strings must keep the column order that
 * getCollection and loadInfo read, and the insert and update strings the order that createOrStore
 * binds.
 */
public PDDeliveredQtyPerInventory() {
	CREATE = getSQLInsert();
	STORE = getSQLUpdate();
	REMOVE = getSQLDelete();
	LOAD = getSQLSelectOneRecord();
	LOCK_AND_GET_UPD_INFO = getLockAndGetUpdateInfo();
}

/*
	getDeliveredQuantitiesPerInventoryPerCustomer() function will return the 
	predefined (On production control screen) and delivered garment quantities of a customer combined together.
	
	for predefined lines without a deliveredqtyperinventory entry on the delivery date, 
		- deliveredqtyperinventory.deliveredqtyperinventory_id = -1
		- only the wearer inventory fields are set
	for lines with a deliveredqtyperinventory entry on the delivery date,
		- deliveredqtyperinventory.deliveredqtyperinventory_id != -1
		- the delivered quantity and invoice fields are set as well
		
	@param customerID [Long] customer where to get the predefined and deliveredqtyperinventory entries.
	@param deliveryDate [Date] date of the delivery
*/
@Override
public ArrayList<DeliveredQtyPerInventory> getDeliveredQuantitiesPerInventoryPerCustomer(long customerID, Date deliveryDate) throws ServerArchipelException {
	// The connection belongs to the current transaction and is not closed here; only the result
	// set and statement are released in finally.
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList<DeliveredQtyPerInventory> al = null;
	try {
		// The first union branch returns active inventory lines with no delivery row on the date,
		// with nulls in the id and in the seven delivery and invoice columns 5 to 11. The second
		// branch returns that date's delivery rows, with invoice data through the outer join when
		// one is linked. Both branches give 33 columns in the same order and sort by wearer
		// number, product code, size code and finishing method code (columns 12, 15, 18, 21). NOT
		// EXISTS keeps a line that already has a delivery on the date from also appearing as a
		// blank line.
		String sqlStatement =
 "select null, wi.wearerinventory_id, we.weareremployment_id, w.wearer_id, \n" +
 "       null, null, null, null, \n" +
 "\t\t\t  null, null, null, \n" +					
 "       w.wearernumber, w.fullname,  \n" +
 "\t\t\t\tp.product_id, p.code, " + PersistenceDelegate.getCFsDescriptionSubSelect("p.product_id", "product") + ",  \n" +
 "\t\t\t\ts.sizedefinition_id, s.code, " + PersistenceDelegate.getCFsDescriptionSubSelect("s.sizedefinition_id", "sizedefinition") + ",  \n" +
 "\t\t\t\tf.finishingmethod_id, f.code, " + PersistenceDelegate.getCFsDescriptionSubSelect("f.finishingmethod_id", "finishingmethod") + ",  \n" +
 "\t\t\t\twi.circinventory, wi.changesperweek, wi.maxinventory, wi.freeofchargeqty, wi.maxfreeofcharge, wi.dateactive, wi.dateinactive,  \n" +
 "\t\t\t\tdip.distributionpoint_id, dep.department_id, dep.departmentnumber, dep.description \n" +
 "\tfrom wearerinventory wi, weareremployment we, wearer w, \n" +
 "\t\t\t\tproduct p, sizedefinition s, finishingmethod f, \n" +
 "\t\t\t\tdistributionpoint dip, department dep \n" +
 "\twhere wi.weareremployment_id = we.weareremployment_id and \n" +
 "\t\t\t\twe.wearer_id = w.wearer_id and \n" +
 "\t\t\t\twi.product_id = p.product_id and \n" +
 "\t\t\t\twi.sizedefinition_id = s.sizedefinition_id and \n" +
 "\t\t\t\twi.finishingmethod_id = f.finishingmethod_id and \n" +
 "\t\t\t\twe.distributionpoint_id = dip.distributionpoint_id and \n" +
 "\t\t\t\tdip.department_id = dep.department_id and\n" +
 "\t\t\t\t? between wi.dateactive and wi.dateinactive and\n" +
 "\t\t\t\t? between w.dateactive and w.dateinactive and\n" +
 "\t\t\t\tw.customer_id = ? and\n" +
 "\t\t\t\tnot exists (select dqi.deliveredqtyperinventory_id from deliveredqtyperinventory dqi \n" +
 "\t\t\t\t\t\t\t\t\t\twhere dqi.wearerinventory_id = wi.wearerinventory_id and dqi.deliverydate = ?)\n" +
 "union all\n" +
 "select dqi.deliveredqtyperinventory_id, wi.wearerinventory_id, we.weareremployment_id, w.wearer_id, \n" +
 "       dqi.deliverydate, dqi.quantity, dqi.systemuser_id, dqi.timestamp, \n" +
 "\t\t\t ih.invoiceheader_id, ih.invoicenumber, ih.invoicedate, \n" +
 "       w.wearernumber, w.fullname,  \n" +
 "\t\t\t\tp.product_id, p.code, " + PersistenceDelegate.getCFsDescriptionSubSelect("p.product_id", "product") + ",  \n" +
 "\t\t\t\ts.sizedefinition_id, s.code, " + PersistenceDelegate.getCFsDescriptionSubSelect("s.sizedefinition_id", "sizedefinition") + ",  \n" +
 "\t\t\t\tf.finishingmethod_id, f.code, " + PersistenceDelegate.getCFsDescriptionSubSelect("f.finishingmethod_id", "finishingmethod") + ",  \n" +
 "\t\t\t\twi.circinventory, wi.changesperweek, wi.maxinventory, wi.freeofchargeqty, wi.maxfreeofcharge, wi.dateactive, wi.dateinactive,  \n" +
 "\t\t\t\tdip.distributionpoint_id, dep.department_id, dep.departmentnumber, dep.description \n" +
 "\tfrom deliveredqtyperinventory dqi left outer join invoiceheader ih on dqi.invoiceheader_id = ih.invoiceheader_id,  \n" +
 "\t\t\t\twearerinventory wi, weareremployment we, wearer w, \n" +
 "\t\t\t\tproduct p, sizedefinition s, finishingmethod f, \n" +
 "\t\t\t\tdistributionpoint dip, department dep \n" +
 "\twhere dqi.wearerinventory_id = wi.wearerinventory_id and\n" +					
 "\t\t\t\twi.weareremployment_id = we.weareremployment_id and \n" +
 "\t\t\t\twe.wearer_id = w.wearer_id and \n" +
 "\t\t\t\twi.product_id = p.product_id and \n" +
 "\t\t\t\twi.sizedefinition_id = s.sizedefinition_id and \n" +
 "\t\t\t\twi.finishingmethod_id = f.finishingmethod_id and \n" +
 "\t\t\t\twe.distributionpoint_id = dip.distributionpoint_id and \n" +
 "\t\t\t\tdip.department_id = dep.department_id and\n" +
 "\t\t\t\t? between wi.dateactive and wi.dateinactive and\n" +
 "\t\t\t\t? between w.dateactive and w.dateinactive and\n" +
 "\t\t\t\tw.customer_id = ? and\n" +
 "\t\t\t\tdqi.deliverydate = ?\n" +
 "order by 12, 15, 18, 21";

		stmt = con.prepareStatement(sqlStatement);
		
		// Placeholders are bound strictly by position: 1 to 7 belong to the first branch and 8 to
		// 14 to the second. This order assumes each of the three description sub-selects carries
		// one placeholder for the language, ahead of the two activity dates, the customer and,
		// last, the delivery date.
		stmt.setLong(1, getSession().getCurrentLanguage().getID());
		stmt.setLong(2, getSession().getCurrentLanguage().getID());
		stmt.setLong(3, getSession().getCurrentLanguage().getID());
		stmt.setDate(4, deliveryDate);
		stmt.setDate(5, deliveryDate);
		stmt.setLong(6, customerID);
		
		stmt.setDate(7, deliveryDate);		
		stmt.setLong(8, getSession().getCurrentLanguage().getID());
		stmt.setLong(9, getSession().getCurrentLanguage().getID());
		stmt.setLong(10, getSession().getCurrentLanguage().getID());
		stmt.setDate(11, deliveryDate);
		stmt.setDate(12, deliveryDate);
		stmt.setLong(13, customerID);
		stmt.setDate(14, deliveryDate);
				
		rs = stmt.executeQuery();
		// getFetchSize is only a capacity hint and may be zero; the list grows as rows are added.
		al = new ArrayList<DeliveredQtyPerInventory>(rs.getFetchSize());
		while (rs.next()) {
			int index = 1;
			long id = rs.getLong(index++);
			// Only rows from the first branch have a null id. They get -1 so callers can tell a
			// blank inventory line from a stored delivery.
			if (rs.wasNull()) {
				id = -1L;
			}
			DeliveredQtyPerInventory deliveredqtyperinventory = new DeliveredQtyPerInventory(id);

			deliveredqtyperinventory.setWearerInventory(new WearerInventory(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().setWearerEmployment(new WearerEmployment(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().setWearer(new Wearer(rs.getLong(index++)));

			// index is 5 here. For a stored row, columns 5 to 9 are read, and the invoice number
			// and date (10 and 11) are skipped when no invoice is linked. For a blank row all
			// seven are skipped. In both cases 5 + 7 = 12 lands on the wearer number.
			if (deliveredqtyperinventory.getID() != -1) {

				//get delivered quantities
				deliveredqtyperinventory.setDeliveryDate(rs.getDate(index++));
				deliveredqtyperinventory.setQuantity(rs.getInt(index++));
				deliveredqtyperinventory.setSystemUserID(rs.getLong(index++));
				deliveredqtyperinventory.setTimestamp(rs.getTimestamp(index++));

				// wasNull must be checked right after getLong, because getLong turns SQL null into
				// 0.
				long invoiceHeaderID = rs.getLong(index++);
				if (rs.wasNull())
					deliveredqtyperinventory.setInvoiceHeader(null);
				else
					deliveredqtyperinventory.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));
				if (deliveredqtyperinventory.getInvoiceHeader() != null) {

					deliveredqtyperinventory.getInvoiceHeader().setInvoiceNumber(rs.getLong(index++));
					deliveredqtyperinventory.getInvoiceHeader().setInvoiceDate(rs.getDate(index++));
				}
				else
					index += 2;
			}
			else
				index += 7;

			//get wearernumber and fullname
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().getWearer().setWearerNumber(rs.getLong(index++));
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().getWearer().setFullName(rs.getString(index++));

			deliveredqtyperinventory.getWearerInventory().setProduct(new Product(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().getProduct().setCode(rs.getString(index++));
			// The description comes from the sub-select bound to the current language, so it is
			// stored under that same language.
			deliveredqtyperinventory.getWearerInventory().getProduct().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));

			deliveredqtyperinventory.getWearerInventory().setSizeDefinition(new SizeDefinition(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().getSizeDefinition().setCode(rs.getString(index++));
			deliveredqtyperinventory.getWearerInventory().getSizeDefinition().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));

			deliveredqtyperinventory.getWearerInventory().setFinishingMethod(new FinishingMethod(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().getFinishingMethod().setCode(rs.getString(index++));
			deliveredqtyperinventory.getWearerInventory().getFinishingMethod().addDescription(new DescriptionObject('X', getSession().getCurrentLanguage(), rs.getString(index++)));

			deliveredqtyperinventory.getWearerInventory().setCircInventory(rs.getInt(index++));
			deliveredqtyperinventory.getWearerInventory().setChangesPerWeek(rs.getInt(index++));
			deliveredqtyperinventory.getWearerInventory().setMaxInventory(rs.getInt(index++));
			deliveredqtyperinventory.getWearerInventory().setFreeOfChargeQty(rs.getInt(index++));
			deliveredqtyperinventory.getWearerInventory().setMaxFreeOfCharge(rs.getInt(index++));
			deliveredqtyperinventory.getWearerInventory().setDateActive(rs.getDate(index++));
			deliveredqtyperinventory.getWearerInventory().setDateInActive(rs.getDate(index++));
			
			// Columns 30 to 33 hold the distribution point, department id, department number and
			// description; the last read leaves index at 34.
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().setDistributionPoint(new DistributionPoint(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().getDistributionPoint().setDepartment(new Department(rs.getLong(index++)));
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().getDistributionPoint().getDepartment().setNumber(rs.getLong(index++));
			deliveredqtyperinventory.getWearerInventory().getWearerEmployment().getDistributionPoint().getDepartment().setDescription(rs.getString(index++));			

			al.add(deliveredqtyperinventory);
		}
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
	}
	finally {
		DbUtils.close(rs, stmt);
	}
	return al;
}	

/*
	updateDeliveredQuantitiesPerInventory() function will delete, update or insert each DeliveredQtyPerInv object depending on its db flag.
	This should occur in a Transaction therefore this function has no commit / rollback functionality.
*/
@Override
public void updateDeliveredQuantitiesPerInventory(ArrayList<DeliveredQtyPerInventory> lines, Date deliveryDate) throws ServerArchipelException {

	Iterator<DeliveredQtyPerInventory> it = lines.iterator();
	while(it.hasNext()){
		
		DeliveredQtyPerInventory dqi = it.next();
		
		if (dqi.getDbFlag() == 'D')
			remove(dqi.getID());
			
		if (dqi.getDbFlag() == 'U')
			store(dqi);
		
		if (dqi.getDbFlag() == 'I') {
			dqi.setDeliveryDate(deliveryDate);
			create(dqi);
		}	
	}
}

/*
	setLinesToInvoiced() function will set all the deliveredqtyperinv entries to 'invoiced' at once.
*/
@Override
public void setLinesToInvoiced(long invoiceHeaderID, ArrayList wearerInventories, Date deliveryDate) throws ServerArchipelException {

	// A null or empty list returns at once, before any connection is taken.
	if (wearerInventories == null || wearerInventories.size() < 1)
		return;
	Connection con = Transaction.getConnection();

	PreparedStatement stmt = null;
	try {
		// Only rows with no invoice (null, or 0 through nvl) and a delivery date on or before the
		// given date are updated. Rows already invoiced keep their header, so a second call with
		// another header changes nothing. Earlier deliveries that are still uninvoiced are swept
		// in as well.
		stmt = 
		con.prepareStatement(
 "update DELIVEREDQTYPERINVENTORY set INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? " +
"where WEARERINVENTORY_ID = ? and" +
"\t\t\tnvl(INVOICEHEADER_ID, 0) = 0 and " +
"\t\t\tDELIVERYDATE <= ?"
		);
		// One prepared statement is reused, with all five parameters rebound for each inventory.
		// Each inventory costs one update, which may touch several rows. The raw list must hold
		// WearerInventory objects; anything else fails the cast and goes to the handler.
		Iterator it = wearerInventories.iterator();
		while(it.hasNext()){

			WearerInventory inventory = (WearerInventory)it.next();
			
			long id = inventory.getID();

			stmt.setLong(1, invoiceHeaderID);
			stmt.setLong(2, getSession().getSysUserProfile().getID());
			// A new timestamp is taken for each inventory, so rows updated in one call can differ
			// slightly in time.
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(4, id);
			stmt.setDate(5, deliveryDate);
			
			stmt.executeUpdate();
		}
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
	}
	finally {
		try {
			// Closing is wrapped on its own, so a failure while closing is also routed to the
			// handler.
			DbUtils.close(stmt);
		}
		catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
	}
}

@Override
public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
	Connection con = Transaction.getConnection();
	PreparedStatement stmt = null;
	ResultSet rs = null;
	ArrayList al = null;
	try {
		// The select-all string ends in where 0=0, so a generated condition can always be appended
		// with AND. Variables are bound only when a condition exists, because otherwise the
		// statement has no placeholders.
		String sqlStatement = getSQLSelectAll();
		String sqlWhere = getSQLWhere(sc);
		if (sqlWhere != null) sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
		stmt = con.prepareStatement(sqlStatement);
		if (sqlWhere != null) {
			doBindVariables(stmt, sc);
		}
		rs = stmt.executeQuery();
	al = new ArrayList(rs.getFetchSize());

		while (rs.next()) {
			// Columns follow getSQLSelectAll: id, wearer inventory, delivery date, quantity,
			// invoice header, system user, timestamp.
			long id = rs.getLong(1);
			// column 1 is the id, already read
			int index=2;

			DeliveredQtyPerInventory deliveredqtyperinventory = new DeliveredQtyPerInventory(id);

			// A null foreign key becomes a null reference rather than an object with ID 0.
			long wearerInventoryID=rs.getLong(index++);
			if (rs.wasNull()) deliveredqtyperinventory.setWearerInventory(null);
			else deliveredqtyperinventory.setWearerInventory(new WearerInventory(wearerInventoryID));
			deliveredqtyperinventory.setDeliveryDate(rs.getDate(index++));
			deliveredqtyperinventory.setQuantity(rs.getInt(index++));

			//param(invoice_header)
			long invoiceHeaderID=rs.getLong(index++);
			if (rs.wasNull()) deliveredqtyperinventory.setInvoiceHeader(null);
			else deliveredqtyperinventory.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));

			deliveredqtyperinventory.setSystemUserID(rs.getLong(index++));
			deliveredqtyperinventory.setTimestamp(rs.getTimestamp(index++));

			al.add(deliveredqtyperinventory);
		}
	}
	catch (Exception e) {
		ExceptionHandlerServer.handle(e);
	}
	finally {
		DbUtils.close(rs, stmt);
	}
	return al;
}

@Override
public void loadInfo(PreparedStatement stmt, DeliveredQtyPerInventory po) throws Exception {
	int index = 1;
	//Conversion de PersistentObject vers DeliveredQtyPerInventory
	DeliveredQtyPerInventory deliveredqtyperinventory = po;

	// The statement must select by a single id placeholder, as getSQLSelectOneRecord does. It is
	// owned by the caller, so only the result set is closed here.
	stmt.setLong(1, deliveredqtyperinventory.getID());
	ResultSet rs = null;
	try {
		rs = stmt.executeQuery();
		if (rs.next()) {
			index = 2;
			long wearerInventoryID=rs.getLong(index++);
			if (rs.wasNull()) deliveredqtyperinventory.setWearerInventory(null);
			else deliveredqtyperinventory.setWearerInventory(new WearerInventory(wearerInventoryID));
			deliveredqtyperinventory.setDeliveryDate(rs.getDate(index++));
			deliveredqtyperinventory.setQuantity(rs.getInt(index++));

			//param(invoice_header)
			long invoiceHeaderID=rs.getLong(index++);
			if (rs.wasNull()) deliveredqtyperinventory.setInvoiceHeader(null);
			else deliveredqtyperinventory.setInvoiceHeader(new InvoiceHeader(invoiceHeaderID));

			deliveredqtyperinventory.setSystemUserID(rs.getLong(index++));
			deliveredqtyperinventory.setTimestamp(rs.getTimestamp(index++));
		}
		else
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}
	finally {
		DbUtils.close(rs);
	}
}
/**
 * Does nothing, because loadInfo already reads every stored field.
 */
@Override
public void loadDetails(DeliveredQtyPerInventory po) throws ServerArchipelException {
}

/**
 * Binds the fields shared by insert and update in the order of getSQLInsert and getSQLUpdate,
 * which differ only in where the ID goes: first for insert, last for update. On create the ID
 * takes parameter 1, wearer inventory 2 and the timestamp 7. On store wearer inventory takes 1,
 * the timestamp 6 and the ID 7. Returns the new ID on create and 0 on store.
 */
public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation) throws Exception {

	long id = 0;
	int index = 1;

	//Conversion de PersistentObject vers DeliveredQtyPerInventory
	DeliveredQtyPerInventory deliveredqtyperinventory = (DeliveredQtyPerInventory)po;

	if (createOperation) {
		try {
			// The next ID for the table is fetched before the insert and written back to the
			// object, so the caller sees it after create. Any failure is replaced by an
			// SQLException carrying a resource-bundle message.
			id = getTableNextID(Transaction.getConnection(), "DELIVEREDQTYPERINVENTORY");
		}
		catch(Exception ex) {
			throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
		}
		deliveredqtyperinventory.setID(id);
		stmt.setLong(index, deliveredqtyperinventory.getID());
		index++;
	}

	if (deliveredqtyperinventory.getWearerInventory() == null) stmt.setNull(index, java.sql.Types.NUMERIC);
	else stmt.setLong(index, deliveredqtyperinventory.getWearerInventory().getID());
	index++;
	stmt.setDate(index++, deliveredqtyperinventory.getDeliveryDate());
	stmt.setInt(index++, deliveredqtyperinventory.getQuantity());

	//param(invoice_header)
	if (deliveredqtyperinventory.getInvoiceHeader() == null) stmt.setNull(index, java.sql.Types.NUMERIC);
	else stmt.setLong(index, deliveredqtyperinventory.getInvoiceHeader().getID());
	index++;
	// The system user comes from the argument and the timestamp from the clock, not from the
	// object, whose own values for these fields are not written.
	stmt.setLong(index++, sysUserID);
	stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));

	if (!createOperation) stmt.setLong(index++, po.getID());

	int  rows = stmt.executeUpdate();
	// An update that matches no row raises NO_DATA_FOUND; the row count of an insert is not
	// checked.
	if (!createOperation && rows == 0)
		throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

	return id;
}
@Override
public String getDBColumnByProperty(String property){
	// Maps selection-criteria property names to SQL columns. Three names map to themselves,
	// deliveryDate maps to dqi.deliverydate, and any other name throws IllegalArgumentException. A
	// null property passes the three null-safe comparisons and then throws NullPointerException at
	// property.equals.
	if ("wearer.customer_id".equals(property))
		return "wearer.customer_id";
	else if ("wearerinventory.dateactive".equals(property))
		return "wearerinventory.dateactive";
	else if ("wearerinventory.dateinactive".equals(property))
		return "wearerinventory.dateinactive";
	else if(property.equals("deliveryDate"))
		return "dqi.deliverydate";
	else 
		throw new IllegalArgumentException("Wrong property : " + property);
}
@Override
public long create(PreparedStatement stmt, DeliveredQtyPerInventory po, long sysUserID) throws Exception {
	// Inserts with a newly assigned ID and returns that ID.
	return createOrStore(stmt, po, sysUserID, true);
}

@Override
public void store(PreparedStatement stmt, DeliveredQtyPerInventory po, long sysUserID) throws Exception {
	// Updates by the object's ID; the 0 returned by createOrStore is dropped.
	createOrStore(stmt, po, sysUserID, false);
}


//--   SQL   -----

private static String getSQLSelectAll() {
	// The always-true where 0=0 is there for getCollection to extend. The column order must match
	// the index reads there.
	return "select DELIVEREDQTYPERINVENTORY_ID, WEARERINVENTORY_ID, DELIVERYDATE, QUANTITY, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP from DELIVEREDQTYPERINVENTORY where 0=0";
}

private static String getSQLSelectOneRecord() {
	// Same columns as the select-all string, narrowed to one ID and read by loadInfo.
	return "select DELIVEREDQTYPERINVENTORY_ID, WEARERINVENTORY_ID, DELIVERYDATE, QUANTITY, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP from DELIVEREDQTYPERINVENTORY where DELIVEREDQTYPERINVENTORY_ID = ?";
}

private static String getSQLInsert() {
	// getParams(7) builds the values list for the seven columns, with the ID first, as
	// createOrStore binds it on create.
	return "insert into DELIVEREDQTYPERINVENTORY (DELIVEREDQTYPERINVENTORY_ID, WEARERINVENTORY_ID, DELIVERYDATE, QUANTITY, INVOICEHEADER_ID, SYSTEMUSER_ID, TIMESTAMP ) values ( " + getParams(7)+" )";
}

private static String getSQLUpdate() {
	// The ID placeholder comes last, after the six set columns, which matches the store branch of
	// createOrStore.
	return "update DELIVEREDQTYPERINVENTORY set WEARERINVENTORY_ID = ?, DELIVERYDATE = ?, QUANTITY = ?, INVOICEHEADER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?  where DELIVEREDQTYPERINVENTORY_ID = ? ";
}

private static String getSQLDelete() {
	// Deletes by ID only; this statement checks neither system user nor timestamp.
	return "delete from DELIVEREDQTYPERINVENTORY where DELIVEREDQTYPERINVENTORY_ID = ? ";
}

private static String getLockAndGetUpdateInfo(){
	// FOR UPDATE locks the row for the rest of the transaction while its last system user and
	// timestamp are read.
	return "select SYSTEMUSER_ID, TIMESTAMP from DELIVEREDQTYPERINVENTORY where DELIVEREDQTYPERINVENTORY_ID = ? for update ";
}

}
