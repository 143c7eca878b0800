/*
 * Maps stock transfer lines to and from the STOCKTRANSFERLINE table, and runs the queries and
 * quantity updates used by receiving and push-order flows. The constructor builds the SQL texts
 * once. The inherited load, create, store and remove paths then bind them through loadInfo,
 * createOrStore and fromRSToStockTransferLine, which all depend on one fixed column order. Related
 * objects are first created holding only their IDs, and loadDetails fills them in afterwards.
 * Several query methods hand failures to ExceptionHandlerServer and then return null, false or
 * whatever list they had built so far.
 */
package obvatia.dal.garment;

import obvatia.bl.DescriptionObject;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.PurchaseOrderHeader;
import obvatia.bl.garment.PurchaseOrderLine;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.StockTransferHeader;
import obvatia.bl.garment.StockTransferLine;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber2;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate class for the StockTransferLine domain
 */
@Repository
public final class PDStockTransferLine extends PersistenceDelegate<StockTransferLine> implements
			IPDStockTransferLine {

	/**
	 * Base select over the 19 mapped columns; TIMESTAMP is written but never read here. The "where
	 * 0=0" lets every caller append " and ..." conditions without checking whether a WHERE already
	 * exists.
	 */
	private final String LOAD_ALL;
	
	/**
	 * Fills LOAD_ALL and the inherited LOAD, CREATE, STORE and REMOVE texts. Their column order is
	 * the order fromRSToStockTransferLine reads and createOrStore binds, so a column added here
	 * must be added at the same position in both methods.
	 */
	public PDStockTransferLine() {
		LOAD_ALL = 
			" select STOCKTRANSFERLINE_ID, STOCKTRANSFERHEADER_ID, SOURCESTOCKROOMLOCATION_ID, " +
			"PRODUCT_LINK_ID,  SIZEDEFINITION_LINK_ID, " +
			"QUALITYGRADE_ID, UNIQUELYCODED, CUSTOMER_LINK_ID, " +
			" CUSTOMEROWNED, PIECEVALUE_CURRENCY_ID, QTYSHIPPED, " +
			"PIECEVALUE, " +
			" QTYACCEPTED, SHIPPINGUSER_ID, ACCEPTINGUSER_ID, REJECTINGUSER_ID, " +
			" QTYREJECTED, SYSTEMUSER_ID, PURCHASEORDERLINE_ID " +
			" from STOCKTRANSFERLINE " +
			" where 0=0 ";
		
		// LOAD takes a single parameter, the line ID, which loadInfo binds.
		LOAD = LOAD_ALL + " and STOCKTRANSFERLINE_ID = ? ";
		
		// Twenty placeholders: the new ID first, then 19 values in createOrStore's bind order,
		// with TIMESTAMP placed just before PURCHASEORDERLINE_ID.
		CREATE = " insert into STOCKTRANSFERLINE ( " +
			"STOCKTRANSFERLINE_ID, STOCKTRANSFERHEADER_ID, SOURCESTOCKROOMLOCATION_ID, " +
			"PRODUCT_LINK_ID,  SIZEDEFINITION_LINK_ID, " +
			"QUALITYGRADE_ID, UNIQUELYCODED, CUSTOMER_LINK_ID, " +
			" CUSTOMEROWNED, PIECEVALUE_CURRENCY_ID, QTYSHIPPED, " +
			"PIECEVALUE, " +
			" QTYACCEPTED, SHIPPINGUSER_ID, ACCEPTINGUSER_ID, REJECTINGUSER_ID, " +
			" QTYREJECTED, SYSTEMUSER_ID, TIMESTAMP, PURCHASEORDERLINE_ID " +
		") values ( " + getParams(20) + " ) ";
		
		// The 19 SET placeholders follow the CREATE order without the ID, and the ID comes last in
		// the WHERE as the 20th parameter. That is why createOrStore binds the ID last when
		// updating.
		STORE = 
			" update STOCKTRANSFERLINE " +
			" set  STOCKTRANSFERHEADER_ID = ?, " +
			" SOURCESTOCKROOMLOCATION_ID = ?, " +
			" PRODUCT_LINK_ID = ?,  " +
			" SIZEDEFINITION_LINK_ID = ?, " +
			" QUALITYGRADE_ID = ?, " +
			" UNIQUELYCODED = ?, " +
			" CUSTOMER_LINK_ID = ?,  " +
			" CUSTOMEROWNED = ?, " +
			" PIECEVALUE_CURRENCY_ID = ?, " +
			" QTYSHIPPED = ?, " +
			" PIECEVALUE = ?,  " +
			" QTYACCEPTED = ?, " +
			" SHIPPINGUSER_ID = ?, " +
			" ACCEPTINGUSER_ID = ?, " +
			" REJECTINGUSER_ID = ?,  " +
			" QTYREJECTED = ?, " +
			" SYSTEMUSER_ID  = ?, " +
			"TIMESTAMP = ?, " +
			"PURCHASEORDERLINE_ID = ? " +
			" where STOCKTRANSFERLINE_ID = ? ";

		REMOVE = "delete from STOCKTRANSFERLINE where STOCKTRANSFERLINE_ID = ?";
		
	}
	
	/**
	 * Binds the ID into the LOAD statement and maps the single row it returns. A missing row
	 * raises an SQLException with empty reason and state and NO_DATA_FOUND as its vendor code. The
	 * result set is closed here, but the statement belongs to the caller.
	 */
	@Override
	public void loadInfo(PreparedStatement stmt, StockTransferLine po) throws Exception {
		stmt.setLong(1, po.getID());
		
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			
			fromRSToStockTransferLine(rs, po);
			
		} finally {
			DbUtils.close(rs);
		}

	}

	/**
	 * Loads the referenced objects that fromRSToStockTransferLine left holding only IDs. That
	 * mapper always sets header, product, size, grade and currency, so these are loaded
	 * unconditionally. Source location, customer and shipping user may be null and are checked
	 * first. Accepting, rejecting and system users and the purchase order line stay as bare IDs.
	 */
	@Override
	public void loadDetails(StockTransferLine po) throws ServerArchipelException {
		
		StockTransferLine stl = po;
		
		/* autoloaded properties */
		genericLoadInfo(stl.getStockTransferHeader());
		if(stl.getSourceStockroomLocation()!=null)
			genericLoadInfo(stl.getSourceStockroomLocation());
		genericLoadInfo(stl.getProductLink());
		genericLoadInfo(stl.getSizeDefinitionLink());
		genericLoadInfo(stl.getQualityGrade());
		if(stl.getCustomerLink()!=null)
			genericLoadInfo(stl.getCustomerLink());
		genericLoadInfo(stl.getPieceValueCurrency());
		if(stl.getShippingUser()!=null)
			genericLoadInfo(stl.getShippingUser());
	}
	
	/**
	 * Builds a filtered LOAD_ALL query from the recognised field names in the criteria, binding
	 * values in the order the conditions appear. Unrecognised field names are skipped, and a null
	 * criteria loads every line. Each row becomes a new StockTransferLine mapped by
	 * fromRSToStockTransferLine.
	 */
	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null;
		String sql = LOAD_ALL;
		ArrayList<Object> params = new ArrayList<Object>();
				
		if (sc != null) {
			int noOfCond = sc.getNoConditions();
			for (int i = 0; i < noOfCond; i++) {
				if (sc.getField(i).equals("STOCKTRANSFERHEADER_ID")) {
					sql += " AND STOCKTRANSFERHEADER_ID = ?";
					params.add(sc.getValue(i));
				}
				 
				// This field does not filter on the line's own header. The value is a header ID,
				// and the subquery keeps lines whose header shares that header's internal purchase
				// order header. Example: headers 7 and 8 both point to purchase order header 50,
				// so passing 7 returns the lines of both 7 and 8.
				if (sc.getField(i).equals("sth.INTERNALPURCHASEORDERHEADER_ID")) {
					sql += " AND STOCKTRANSFERHEADER_ID in (" + 
					"    Select sth.stocktransferheader_id\n" + 
					"    from stocktransferheader sthint, stocktransferheader sth\n" + 
					"   where sth.stocktransferheader_id = STOCKTRANSFERLINE.Stocktransferheader_Id \n" + 
					"   and sthint.INTERNALPURCHASEORDERHEADER_ID = sth.INTERNALPURCHASEORDERHEADER_ID\n" + 
					"    and sthint.stocktransferheader_id =  ? " + 
					" ) ";
					params.add(sc.getValue(i));
				}
				
								
				if (sc.getField(i).equals("PRODUCT_LINK_ID")) {
					sql += " AND PRODUCT_LINK_ID = ?";
					params.add(sc.getValue(i));
				}
				if (sc.getField(i).equals("SIZEDEFINITION_LINK_ID")) {
					sql += " AND SIZEDEFINITION_LINK_ID = ?";
					params.add(sc.getValue(i));
				}
				if (sc.getField(i).equals("QUALITYGRADE_ID")) {
					sql += " AND QUALITYGRADE_ID = ?";
					params.add(sc.getValue(i));
				}
				if (sc.getField(i).equals("CUSTOMER_LINK_ID")) {
					
					// operator 13 stands for "is null"
					if (sc.getRelOperator(i) == 13) {
						sql += " AND CUSTOMER_LINK_ID is null";
					} else {
						sql += " AND CUSTOMER_LINK_ID = ?";
						params.add(sc.getValue(i));
					}
				}
				// CUSTOMEROWNED holds text flags, written as "Y" or "N" by createOrStore, so the
				// value is bound in its string form.
				if (sc.getField(i).equals("CUSTOMEROWNED")) {
					sql += " AND CUSTOMEROWNED = ?";
					params.add(String.valueOf(sc.getValue(i)));
				}
				if (sc.getField(i).equals("UNIQUELYCODED")) {
					sql += " AND UNIQUELYCODED = ? ";
					params.add(sc.getValue(i));
				}
				// This entry appends ORDER BY rather than a condition, so it must be the last one
				// in the criteria; any condition after it would place an AND after the ORDER BY.
				// Rows are ordered by open quantity, smallest first.
				if (sc.getField(i).equals("order by QTYSHIPPED - (QTYACCEPTED + QTYREJECTED)"))
					sql += " order by QTYSHIPPED - (QTYACCEPTED + QTYREJECTED)";
			}
		}
		
		try {
			stmt = con.prepareStatement(sql);
			for (int p = 0; p < params.size(); p++)
				stmt.setObject(p + 1, params.get(p));

			rs = stmt.executeQuery();
			// The fetch size only sets the list's starting capacity; the list still grows to hold
			// every row.
			al = new ArrayList(rs.getFetchSize());

			while (rs.next()) {
				StockTransferLine stl = new StockTransferLine(-1);
				fromRSToStockTransferLine(rs, stl);
				al.add(stl);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}
	
	/**
	 * Returns the ID drawn for the new row, which createOrStore has also set on the object.
	 */
	@Override
	public long create(PreparedStatement stmt, StockTransferLine po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, StockTransferLine po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}
	
	/**
	 * Binds one parameter per column in the shared CREATE/STORE order, so both operations use this
	 * body. On create, the freshly drawn table ID goes first and is also set on the object. On
	 * store, the existing ID goes last for the WHERE. Nullable references are bound as NUMERIC
	 * nulls. The timestamp is always the current time, and the system user is the caller's
	 * sysUserID rather than a value taken from the line.
	 */
	public long createOrStore(PreparedStatement stmt, PersistentObject po, 
			long sysUserID, boolean createOperation) throws Exception {
		
		StockTransferLine stl = (StockTransferLine)po;

		long id = stl.getID();
		int idx = 1;
		
		if (createOperation) {
			id = getTableNextID(Transaction.getConnection(), "STOCKTRANSFERLINE");
			stmt.setLong(idx++, id);
			po.setID(id);		
		}
		
		// Header, product, size, grade and currency are dereferenced without null checks, so they
		// must be set before create or store.
		stmt.setLong(idx++, stl.getStockTransferHeader().getID());
		
		if(stl.getSourceStockroomLocation()!=null)
			stmt.setLong(idx++, stl.getSourceStockroomLocation().getID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		
		stmt.setLong(idx++, stl.getProductLink().getID());
		stmt.setLong(idx++, stl.getSizeDefinitionLink().getID());
		stmt.setLong(idx++, stl.getQualityGrade().getID());
		stmt.setLong(idx++, stl.getUniquelyCoded());
		
		if(stl.getCustomerLink()!=null)
			stmt.setLong(idx++, stl.getCustomerLink().getID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		
		// fromRSToStockTransferLine reads "Y" back as true and any other value, including null, as
		// false.
		stmt.setString(idx++, stl.isCustomerOwned() ? "Y" : "N");
		stmt.setLong(idx++, stl.getPieceValueCurrency().getID());
		stmt.setDouble(idx++, stl.getQtyShipped());
		stmt.setDouble(idx++, stl.getPieceValue());
		stmt.setDouble(idx++, stl.getQtyAccepted());
		
		if(stl.getShippingUser()!=null)
			stmt.setLong(idx++, stl.getShippingUser().getID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		
		if(stl.getAcceptingUser()!=null)
			stmt.setLong(idx++, stl.getAcceptingUser().getID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		
		if(stl.getRejectingUser()!=null)
			stmt.setLong(idx++, stl.getRejectingUser().getID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);		

		stmt.setDouble(idx++, stl.getQtyRejected());
		stmt.setLong(idx++, sysUserID);
		stmt.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
		
		if(stl.getPurchaseOrderLine()!=null)
			stmt.setLong(idx++, stl.getPurchaseOrderLine().getID());
		else
			stmt.setNull(idx++, java.sql.Types.NUMERIC);
		
		
		if (!createOperation)
			stmt.setLong(idx++, po.getID());

		int rows = stmt.executeUpdate();
		// An update that touches no rows raises the same NO_DATA_FOUND error loadInfo uses. The
		// create path does not check the row count.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		
		return id;
	}

	/**
	 * Reads the 19 LOAD_ALL columns by position, so it works for any select that starts with those
	 * columns in that order. Related objects are created with their ID only. The line ID is
	 * written both as stockTransferLineID and as the generic ID.
	 */
	public StockTransferLine fromRSToStockTransferLine(ResultSet rs, PersistentObject po) throws SQLException {
		
		StockTransferLine stl = (StockTransferLine) po;
		
		int index = 1;
		
		long id = rs.getLong(index++);
		stl.setStockTransferLineID(id);
		stl.setID(id);
		stl.setStockTransferHeader(new StockTransferHeader(rs.getLong(index++)));
		
		id = rs.getLong(index++);
		
		// getLong returns 0 for SQL NULL, so wasNull, which refers to the column read last, must
		// be checked right after each nullable read; otherwise 0 would be taken for a real ID.
		if(rs.wasNull()) {
			stl.setSourceStockroomLocation(null);
		}
		else {
			stl.setSourceStockroomLocation(new StockRoomLocation(id));
		}
		
		stl.setProductLink(new Product(rs.getLong(index++)));
		stl.setSizeDefinitionLink(new SizeDefinition(rs.getLong(index++)));
		stl.setQualityGrade(new QualityGrade(rs.getLong(index++)));
		stl.setUniquelyCoded(rs.getInt(index++));
		
		id = rs.getLong(index++);
		if (rs.wasNull()) 
			stl.setCustomerLink(null);
		else 
			stl.setCustomerLink(new Customer(id));
		
		stl.setCustomerOwned("Y".equals(rs.getString(index++)));
		stl.setPieceValueCurrency(new Currency(rs.getLong(index++)));
		stl.setQtyShipped(rs.getDouble(index++));
		stl.setPieceValue(rs.getDouble(index++));
		stl.setQtyAccepted(rs.getDouble(index++));
		
		id = rs.getLong(index++);
		if (rs.wasNull()) 
			stl.setShippingUser(null);
		else 
			stl.setShippingUser(new SysUserProfile(id));
		
		id = rs.getLong(index++);
		if (rs.wasNull()) 
			stl.setAcceptingUser(null);
		else 
			stl.setAcceptingUser(new SysUserProfile(id));
		
		id = rs.getLong(index++);
		if (rs.wasNull()) 
			stl.setRejectingUser(null);
		else 
			stl.setRejectingUser(new SysUserProfile(id));
		
		stl.setQtyRejected(rs.getDouble(index++));
		
		id = rs.getLong(index++);
		if (rs.wasNull()) {
			stl.setSystemUser(null);
		} else {
			stl.setSystemUser(new SysUserProfile(id));
		}
		
		
		id = rs.getLong(index++);
		if (!rs.wasNull()) {
			stl.setPurchaseOrderLine(new PurchaseOrderLine(id));
		} else {
			stl.setPurchaseOrderLine(null);
		}
		
		
		return stl;
	}

	/**
	 * Returns the UPDATE text built in the constructor, with its 20 placeholders in
	 * createOrStore's bind order.
	 */
	public String getStoreDeclaration() {
		return STORE;
	}

	/**
	 * Returns the INSERT text built in the constructor, whose first placeholder is the new ID.
	 */
	public String getCreateDeclaration() {
		return CREATE;
	}

	/**
	 * Finds a stock transfer line matched to the purchase order line by getSQLQTyShipped, loads it
	 * in full, adds qty to its rejected quantity and writes it back with storeInfo. Only the first
	 * matching row is changed; with no match nothing happens. Example: rejected 3 and qty 2 give
	 * 5. A negative qty lowers the value.
	 */
	@Override
	public void updateQuantityCancelledForPOL(long purchaseOrderLineID, int qty) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		
		try {
			String sqlStatement = getSQLQTyShipped();
				
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, purchaseOrderLineID);
										
			rs = stmt.executeQuery();
			if(rs.next()){
				long stlID = rs.getLong(1);
				StockTransferLine stockTransferLine = new StockTransferLine(stlID);
				load(stockTransferLine);
				stockTransferLine.setQtyRejected(stockTransferLine.getQtyRejected() + qty);
				storeInfo(stockTransferLine);
			}
			
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Adds qty to the accepted quantity in one UPDATE whose guard keeps accepted plus rejected
	 * from exceeding shipped. Example: shipped 10, accepted 6, rejected 1. A qty of 3 passes (7 <=
	 * 7) and accepted becomes 9. A qty of 4 fails (7 <= 6 is false), so no row changes, and since
	 * the update count is not checked, no error follows.
	 */
	@Override
	public void updateQuantityReceivedForSDOPush(long stockTransferLineID, int qty) throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		
		try {
			String sqlStatement = "update STOCKTRANSFERLINE STL " + 
				" set STL.QTYACCEPTED = STL.QTYACCEPTED + ? " + 
				" where STL.STOCKTRANSFERLINE_ID = ? " + 
				" and ( STL.QTYACCEPTED + STL.QTYREJECTED) <= (STL.QTYSHIPPED - ? )  ";
				
			stmt = con.prepareStatement(sqlStatement);
			stmt.setInt(1, qty);
			stmt.setLong(2, stockTransferLineID);
			stmt.setInt(3, qty);
										
			stmt.executeUpdate(); 
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}

	}

	/**
	 * Looks on the header for a line with the given product, size and grade that has no customer,
	 * is not customer owned and has UNIQUELYCODED 2. If one is found, nrIssuedItems is added to
	 * its shipped quantity, for example 4 + 3 = 7. Otherwise a new line is created with that flag
	 * set, piece value 0 and shipped equal to nrIssuedItems. The returned object is the one stored
	 * or created.
	 */
	@Override
	public StockTransferLine createOrUpdateStockTransferlineForPushOrder(long stockTransferHeaderID, int nrIssuedItems, long productID, long sizeID, long gradeID) throws ServerArchipelException {
		
		long stlID = -1;
		String sqlString = " SELECT STL.STOCKTRANSFERLINE_ID FROM STOCKTRANSFERLINE STL " + 
			" WHERE STL.CUSTOMER_LINK_ID is NULL " + 
			" AND STL.CUSTOMEROWNED = 'N' " + 
			" AND STL.UNIQUELYCODED =  " + 2;
		
    	SelectionCriteria sc = new SelectionCriteria();
    	sc.addCondition("STL.STOCKTRANSFERHEADER_ID", 1, Long.valueOf(stockTransferHeaderID), 9);
    	sc.addCondition("STL.PRODUCT_LINK_ID", 1, Long.valueOf(productID), 9);
    	sc.addCondition("STL.SIZEDEFINITION_LINK_ID", 1, Long.valueOf(sizeID), 9);
    	sc.addCondition("STL.QUALITYGRADE_ID", 1, Long.valueOf(gradeID), 9);
    	
    	// The criteria carry the header, product, size and grade values to selectOneColumnGeneric
    	// under the STL alias. A missing or unconvertible result becomes -1, which leads to the
    	// create branch.
    	stlID = ABSNumberUtils.toLong(selectOneColumnGeneric(Transaction.getConnection(), sqlString, sc), -1);
    	
    	StockTransferLine stl = new StockTransferLine(stlID);
		
    	// Only positive IDs count as found, so an ID of 0 would also lead to creating a new line.
    	if(stlID > 0){
    		loadInfo(stl);
			stl.setQtyShipped(stl.getQtyShipped() + nrIssuedItems);
			store(stl);
		}else{
			
			long idx = System.currentTimeMillis();
			stl.setStockTransferHeader(new StockTransferHeader(stockTransferHeaderID));
			stl.setProductLink(new Product(productID));
			stl.setSizeDefinitionLink(new SizeDefinition(sizeID));
			stl.setQualityGrade(new QualityGrade(gradeID));
			stl.setCustomerLink(null);
			stl.setCustomerOwned(false);
			stl.setUniquelyCoded(2);
			stl.setQtyShipped(nrIssuedItems);
			stl.setPieceValue(0.0);
			
			long currencyCountryID = -1;
			
			// piece value currency is the default currency of the current plant's country
			try {
				// Passes the COUNTRY table, COUNTRY_ID and DEFAULTCURRENCY_ID together with the
				// country ID of the session's current plant. Any failure, including a null
				// anywhere along that session chain, is rethrown as a ServerArchipelException that
				// keeps only the message.
				currencyCountryID = HelperService.getIDByCode(
						"COUNTRY", "COUNTRY_ID", "DEFAULTCURRENCY_ID", Long.valueOf(getSession().getCurrentBusinessUnit().getPlant().getCountry().getID()));
					
				Currency cc = new Currency(currencyCountryID);
				stl.setPieceValueCurrency(cc);
			}catch(Exception e){
				throw new ServerArchipelException(e.getMessage());
			}
			
			create(stl);
		}
		
		return stl;
	}
	
	/**
	 * Maps a column caption read from the resource bundle to the SQL expression behind it, using
	 * the aliases stu, p, sd, q, stl, sth and wo of getLinesForPushREC's query. colQuantity yields
	 * the open quantity: shipped 10, accepted 6 and rejected 1 give 3. Comparison is case
	 * sensitive, and an unknown caption throws IllegalArgumentException.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (property.equals(getResourceBundle().getString("colIDCode"))) {
			return "stu.primary_id"; 
		} else if (property.equals(getResourceBundle().getString("colProduct"))) {
			return "p.code"; 
		} else if (property.equals(getResourceBundle().getString("colSizeCode"))) {
			return "sd.code "; 
		} else if (property.equals(getResourceBundle().getString("colGradeCode"))) {
			return "q.code "; 
		} else if (property.equals(getResourceBundle().getString("colQuantity"))) {
			return "stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected"; 
		} else if (property.equals(getResourceBundle().getString("colPushOrderNo"))) {
			return "(select po.purchaseordernumber " + 
					"\t\t\tfrom purchaseorderheader po " + 
					"\t\t\twhere po.purchaseorderheader_id = " + 
					"\t\t\tsth.internalpurchaseorderheader_id ) " ; 
		} else if (property.equals(getResourceBundle().getString("colFromBU"))) {
			return "(select bu_source.code from businessunit bu_source where bu_source.businessunit_id=sth.sourcebusinessunit_id )"; 
		} else if (property.equals(getResourceBundle().getString("colFromStock"))){
			return "(select sr_source.code from stockroom sr_source where sr_source.stockroom_id=sth.sourcestockroom_id )"; 
		} else if (property.equals(getResourceBundle().getString("colDeliveryDate"))) {
			return "wo.neededdate"; 
		}
		throw new IllegalArgumentException("Wrong property : " + property);
	}
	
	/**
	 *  Returns the stock transfer lines still to be received (PUSH receiving) into the
	 *  selected stockroom of the current business unit.
	 *  
	 *  Filters taken out of the selection criteria:
	 *  filterForStockRoomID, filterForStockTransferHeaderID,
	 *  filterForProductCodeOperation / filterForProductCode,
	 *  filterForRequestedDeliveryDateFrom, filterForRequestedDeliveryDateTo.
	 *  The remaining conditions are added to the WHERE clause.
	 *  
	 *  @param workOrderID 
	 *  @param sc
	 */
	@Override
	public ArrayList<StockTransferLine> getLinesForPushREC(long workOrderID, SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtLoadAll = null;
		ResultSet rs = null;
		ArrayList<StockTransferLine> al = new ArrayList<StockTransferLine>();
		
		// A value of -1 or null means the filter was not given. stockRoomID is bound even when
		// absent, so a missing stockroom filter matches stockroom -1.
		long stockRoomID = -1;
		long stockTransferHeaderID = -1;
		int productCodeOperation = -1;
		String productCode = null;
		String productCodeParam = null;
		Date requestedDeliveryDateFrom = null;
		Date requestedDeliveryDateTo = null;
		
		SelectionCriteria.ConditionObject co = null;
		
		// Each special filter is read and then removed from sc, so getSQLWhere later sees only
		// ordinary conditions; the caller's criteria object is changed by this call. The casts
		// require the values to be Long, Integer, String and java.sql.Date respectively.
		if(sc!=null)
			co = sc.getConditionForField("filterForStockRoomID");
		if (co != null) {
			stockRoomID = (Long)co.value;
			sc.removeCondition(co);
		}
		
		co = null;
		if(sc!=null)
			co = sc.getConditionForField("filterForStockTransferHeaderID");
		if (co != null) {
			stockTransferHeaderID = (Long)co.value;
			sc.removeCondition(co);
		}
		
		co = null;
		if(sc!=null)
			co = sc.getConditionForField("filterForProductCodeOperation");
		if (co != null) {
			productCodeOperation = (Integer)co.value;
			sc.removeCondition(co);
			
			co = sc.getConditionForField("filterForProductCode");
			
			// Example: operation 1 with value "AB" binds "AB%", and operation 2 binds "%AB%". An
			// operation outside 0 to 2 leaves productCode null, so the code condition is removed
			// without filtering anything. An operation given without a code adds nothing.
			if(co!=null) {
				// 0 = equals, 1 = starts with, 2 = contains
				if(productCodeOperation == 0) {
					productCode = " AND P.CODE = ?";
					productCodeParam = (String)co.value;
				} else if(productCodeOperation == 1) {
					productCode = " AND P.CODE like ?";
					productCodeParam = (String)co.value + "%";
				} else if(productCodeOperation == 2) {
					productCode = " AND P.CODE like ?";
					productCodeParam = "%" + (String)co.value + "%";
				}
								
				sc.removeCondition(co);
			}
		}
		
		co = null;
		if(sc!=null)
			co = sc.getConditionForField("filterForRequestedDeliveryDateFrom");
		if (co != null) {
			requestedDeliveryDateFrom = (Date)co.value;
			sc.removeCondition(co);
		}
		
		co = null;
		if(sc!=null)
			co = sc.getConditionForField("filterForRequestedDeliveryDateTo");
		if (co != null) {
			requestedDeliveryDateTo = (Date)co.value;
			sc.removeCondition(co);
		}
		
		try {

	        // The left outer join on stocktransferuniqueitem gives one row per unaccepted unique
	        // item, and a line without such items still gives one row with null item columns. The
	        // header must not be accepted, the line must have open quantity, and the work order
	        // origin, work order status, target business unit and target stockroom must match the
	        // bound values. The loop below reads the columns in exactly this order.
	        String sqlStatement = "select stl.stocktransferline_id, stu.primary_id idcode, " + 
	        		"       p.code         productcode, " + 
	        		" UPPER ( " + getCFsDescriptionSubSelect("P.PRODUCT_ID", "PRODUCT", String.valueOf(getSession().getCurrentLanguage().getID())) + ") PRODUCT_DESC, " +
	        		"       sd.code sizecode, " + 
	        		"       q.code  grade, " + 
	        		"               stl.uniquelycoded, " + 
	        		"               wo.workordernumber workorderno,  " + 
	        		"\t\t\t(select bu_source.code from businessunit bu_source where bu_source.businessunit_id=sth.sourcebusinessunit_id ), " + 
	        		"      (select sr_source.code from stockroom sr_source where sr_source.stockroom_id=sth.sourcestockroom_id ), " + 
	        		"       wo.neededdate deliverydate, " + 
	        		"       (select po.purchaseordernumber " + 
	        		"          from purchaseorderheader po " + 
	        		"         where po.purchaseorderheader_id = " + 
	        		"               sth.internalpurchaseorderheader_id) purchaseorderno, " +
	        		"               stl.qtyshipped qtyshipped, " + 
	        		"       stl.qtyaccepted qtyaccepted, " + 
	        		"       stl.qtyrejected qtyrejected, " +
					"               stl.timestamp, stu.timestamp, " +
					"       stl.systemuser_id, stu.systemuser_id " +
	        		"   from stocktransferline      " +
					" stl left outer join stocktransferuniqueitem stu on " + 

					" stu.stocktransferline_id = stl.stocktransferline_id and "	+
					"stu.accepted = 'N', " +
					"       stocktransferheader     sth, " +
	        		"       businessunit bu, " +
					"       stockroom    sr, " +
					"       workorder wo, " +
					"       product        p, " +
					"       sizedefinition sd, " +
					"       qualitygrade   q " + 
					"  where stl.stocktransferheader_id = sth.stocktransferheader_id " +
					"   and bu.businessunit_id = sth.targetbusinessunit_id " + 
					"   and sr.stockroom_id = sth.targetstockroom_id " +
					"   and wo.workorder_id = sth.stockdeliveryworkorder_id " +
					"   and p.product_id = stl.product_link_id " + 
					"   and sd.sizedefinition_id = stl.sizedefinition_link_id " +
					"   and q.qualitygrade_id = stl.qualitygrade_id "  + 
					"   and sth.accepted = 'N' "  + 
					"   and (stl.qtyshipped - stl.qtyaccepted - stl.qtyrejected) > 0 " +
					"   and wo.origin in ( ?, ? ) " + 
					"\t\tand wo.status_id  = ?  " +
					"\tand bu.businessunit_id = ?  " +
					"\tand sr.stockroom_id = ? " ;
	        		
			// Optional clauses are appended in the same order their values are bound further down;
			// changing one order without the other misbinds the parameters.
			if (stockTransferHeaderID != -1)
				sqlStatement = sqlStatement + " and STH.StockTransferHeader_ID = ? ";
			if (productCode != null)
				sqlStatement = sqlStatement + productCode;
			if (requestedDeliveryDateFrom != null)
				sqlStatement = sqlStatement + "and wo.neededdate >= ?";
			if (requestedDeliveryDateTo != null)
				sqlStatement = sqlStatement + "and wo.neededdate <= ?";
			// getSQLWhere renders whatever is left in sc, and doBindVariables binds those values
			// starting at the next free index after the fixed and optional ones.
			String sqlWhere = getSQLWhere(sc);
			if(sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			
			stmtLoadAll = con.prepareStatement(sqlStatement);
			int index = 1;
			// work order origins: 9 and 8
			stmtLoadAll.setLong(index++, 9L);
			stmtLoadAll.setLong(index++, 8L);
			// The work order status ID comes from the cache for type "WO" and code "30" in the
			// session locale.
			long statusCompleted = appServerCache.getStatusID("WO", "30", getSession().getLocale());
			stmtLoadAll.setLong(index++, statusCompleted);
			// The target business unit is always the session's current one, so the caller cannot
			// choose it.
			stmtLoadAll.setLong(index++, getSession().getCurrentBusinessUnit().getID());
			stmtLoadAll.setLong(index++, stockRoomID);
			
			if (stockTransferHeaderID != -1)
				stmtLoadAll.setLong(index++, stockTransferHeaderID);
			if (productCode != null)
				stmtLoadAll.setString(index++, productCodeParam);
			if (requestedDeliveryDateFrom != null)
				stmtLoadAll.setDate(index++, requestedDeliveryDateFrom);
			if (requestedDeliveryDateTo != null)
				stmtLoadAll.setDate(index++, requestedDeliveryDateTo);
			if(sqlWhere != null)
				doBindVariables(index, stmtLoadAll, sc);
			rs = stmtLoadAll.executeQuery();
			
			// Each row becomes a display-only line. Header, product, size, grade, work order,
			// source unit, source stockroom and purchase order header are placeholders with ID -1
			// that carry only codes, numbers or dates. The product description is wrapped as one
			// DescriptionObject in the session language.
			while (rs.next()) {
				int idx=1;
				long id = rs.getLong(idx++);
				StockTransferLine stl = new StockTransferLine(id);
				stl.setStockTransferHeader(new StockTransferHeader(-1));
				stl.setIdCode(rs.getString(idx++));
				stl.setProductLink(new Product(-1));
				stl.getProductLink().setCode(rs.getString(idx++));
				ArrayList descr = new ArrayList(1);
				DescriptionObject dob = new DescriptionObject();
				dob.setLanguage(getSession().getCurrentLanguage());
				dob.setDescription(rs.getString(idx++));
				descr.add(dob);
				stl.getProductLink().setAllDescriptions(descr);
				stl.setSizeDefinitionLink(new SizeDefinition(-1));
				stl.getSizeDefinitionLink().setCode(rs.getString(idx++));
				stl.setQualityGrade(new QualityGrade(-1));
				stl.getQualityGrade().setCode(rs.getString(idx++));
				stl.setUniquelyCoded(rs.getInt(idx++));
				// The work order number is read as a long, and the work order placeholder is
				// created only when the column is not null.
				id = rs.getLong(idx++);
				if(!rs.wasNull()){
					stl.getStockTransferHeader().setStockDeliveryWorkOrder(new WorkOrder(-1));
					stl.getStockTransferHeader().getStockDeliveryWorkOrder().setWorkOrderNumber(id);
				}
					
				String code = rs.getString(idx++);
				if(!rs.wasNull()){
					stl.getStockTransferHeader().setSourceBusinessUnit(new BusinessUnit(-1));
					stl.getStockTransferHeader().getSourceBusinessUnit().setCode(code);
				}
					
				code = rs.getString(idx++);
				if(!rs.wasNull()){
					stl.getStockTransferHeader().setSourceStockroom(new StockRoom(-1));
					stl.getStockTransferHeader().getSourceStockroom().setCode(code);
				}
					
				stl.getStockTransferHeader().getStockDeliveryWorkOrder().setNeededDate(rs.getDate(idx++));
				id = rs.getLong(idx++);
				
				if(!rs.wasNull()){
					stl.getStockTransferHeader().setInternalPurchaseOrderHeader(new PurchaseOrderHeader(-1));
					stl.getStockTransferHeader().getInternalPurchaseOrderHeader().setPurchaseOrderNumber(id);
				}
				// A uniquely coded row shows a shipped quantity of at most 1: a stored 5 gives 1,
				// and 0 stays 0.
				int qtyShipped = rs.getInt(idx++);
				stl.setQtyShipped(
						(stl.getUniquelyCoded()==0)?qtyShipped:Math.min(1, qtyShipped));
				
				int qtyAccepted = rs.getInt(idx++);
				stl.setQtyAccepted(
						(stl.getUniquelyCoded()==0)?qtyAccepted:Math.min(0, qtyAccepted));
				
				int qtyRejected = rs.getInt(idx++);
				stl.setQtyRejected(
						(stl.getUniquelyCoded()==0)?qtyRejected:Math.min(0, qtyRejected));
				
				// timestamp and system user come from the line, or from the unique item when uniquely coded
				if(stl.getUniquelyCoded()==0){
					stl.setTimestamp(rs.getTimestamp(idx++));
					idx++;
				}else{
					idx++;
					stl.setTimestamp(rs.getTimestamp(idx++));
				}
				
				// The system user is chosen the same way as the timestamp: the line's column when
				// not uniquely coded, otherwise the unique item's. The extra idx++ keeps both
				// branches at the same position.
				if(stl.getUniquelyCoded()==0){
					stl.setSystemUserID(rs.getLong(idx++));
					idx++;
				}else{
					idx++;
					stl.setSystemUserID(rs.getLong(idx++));
				}
				al.add(stl);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			// Close failures also go to the handler. The list is returned holding the rows read
			// before any error.
			try {
				DbUtils.close(rs);
				if (stmtLoadAll != null)
					stmtLoadAll.close();
				
			} catch (Exception e) {
				ExceptionHandlerServer.handle(e);
			}
		}

		return al;
	}	

	/**
	 * Uses the same line match as updateQuantityCancelledForPOL and builds a DTONumber2 from the
	 * first matching row's ordered quantity, its shipped quantity and the proposed cancelled
	 * quantity. The cancelled quantity already stored on the purchase order line (column 4) is not
	 * passed on. With no matching line, or after a handled error, the result is null.
	 */
	@Override
	public DTONumber2 checkShippedQty(long purchaseOrderLineID, int qtyCancelledNew) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		DTONumber2 dto = null;
		
		try {
			String sqlStatement = getSQLQTyShipped();
				
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, purchaseOrderLineID);
										
			rs = stmt.executeQuery();
			if(rs.next()){
				long qtyShipped = rs.getLong(2);
				long qtyOrdered = rs.getLong(3);
				
				dto = new DTONumber2(rs.getLong(3),rs.getLong(2), qtyCancelledNew, null);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
    	} finally {
			DbUtils.close(rs, stmt);
			return dto;
    	}
	}
	
	/**
	 * Returns line ID, shipped, ordered and cancelled quantity for lines matching one purchase
	 * order line. The line's header must name the order's header as its internal purchase order,
	 * product and size must match, and grade priority must be at least the requested grade's.
	 * DECODE maps UNIQUEITEM 'Y' to UNIQUELYCODED 2 and 'N' to 0; any other value yields null and
	 * matches nothing. Customers must match, with NVL making two nulls equal, and the line must
	 * not be customer owned.
	 */
	private String getSQLQTyShipped(){
		String sqlStatement = " SELECT STL.STOCKTRANSFERLINE_ID, " + 
		" STL.QTYSHIPPED, POL.QUANTITYORDERED, POL.QUANTITYCANCELLED " + 
		"  FROM STOCKTRANSFERLINE   STL, " + 
		"       STOCKTRANSFERHEADER STH, " + 
		"       PURCHASEORDERHEADER POH, " + 
		"       PURCHASEORDERLINE   POL " + 
		" WHERE POH.PURCHASEORDERHEADER_ID = STH.INTERNALPURCHASEORDERHEADER_ID " + 
		"   AND STL.STOCKTRANSFERHEADER_ID = STH.STOCKTRANSFERHEADER_ID " + 
		"   AND POL.PURCHASEORDERHEADER_ID = POH.PURCHASEORDERHEADER_ID " + 
		"   AND STL.PRODUCT_LINK_ID = POL.PRODUCT_LINK_ID " + 
		"   AND STL.SIZEDEFINITION_LINK_ID = POL.SIZEDEFINITION_LINK_ID " + 
		"   AND STL.QUALITYGRADE_ID IN " + 
		"       (SELECT QG_ALL.QUALITYGRADE_ID " + 
		"          FROM QUALITYGRADE QG_ALL " + 
		"         WHERE QG_ALL.PRIORITY >= " + 
		"               (SELECT QG.PRIORITY " + 
		"                  FROM QUALITYGRADE QG " + 
		"                 WHERE QG.QUALITYGRADE_ID = POL.REQUESTEDGRADE_ID)) " + 
		"   AND UNIQUELYCODED = DECODE(POL.UNIQUEITEM, 'Y', 2, 'N', 0) " + 
		"   AND NVL(STL.CUSTOMER_LINK_ID, -1) = NVL(POH.CUSTOMER_LINK_ID, -1) " + 
		"   AND STL.CUSTOMEROWNED = 'N' " + 
		"   AND POL.PURCHASEORDERLINE_ID = ?  " ;
		return sqlStatement;
	}
	
	/**
	 * Checks whether a uniquely coded, non customer-owned line without customer
	 * still has a quantity to receive for the given header, product, size and grade.
	 */
	@Override
	public boolean existRecordForUniqueItems(long stockTransferHeaderID,
			long productID, long sizeDefinitionID, long qualityGradeID)
			throws ServerArchipelException {
		
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		int index = 1;
		
		try {
			// A line counts only while shipped minus accepted plus rejected is above zero.
			// Example: shipped 5, accepted 4 and rejected 1 give 0, so the line is excluded.
			String sqlStatement = "select 1 " + 
				"  from STOCKTRANSFERLINE " + 
				" where STOCKTRANSFERHEADER_ID = ? " + 
				"   and PRODUCT_LINK_ID = ? " + 
				"   and SIZEDEFINITION_LINK_ID = ? " + 
				"   and QUALITYGRADE_ID = ? " + 
				"   and UNIQUELYCODED = ? " + 
				"   and CUSTOMER_LINK_ID is null " + 
				"   and CUSTOMEROWNED = ? " + 
				"   and QTYSHIPPED - (QTYACCEPTED + QTYREJECTED) > 0 ";
			
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(index++, stockTransferHeaderID);
			stmt.setLong(index++, productID);
			stmt.setLong(index++, sizeDefinitionID);
			stmt.setLong(index++, qualityGradeID);
			// UNIQUELYCODED 2, CUSTOMEROWNED "N" and a null customer are the same values
			// createOrUpdateStockTransferlineForPushOrder writes on the lines it creates.
			stmt.setLong(index++, 2L);
			stmt.setString(index++, "N");
			
	        rs = stmt.executeQuery();
	        
	        if(!rs.next()){
				return false;
			}
			return true;
			
		} catch (Exception e) {
			// A query failure goes to the handler and, if the handler returns, is reported as no
			// record found.
			ExceptionHandlerServer.handle(e);
	    	return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

}
