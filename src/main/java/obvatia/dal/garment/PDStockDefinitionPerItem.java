/*
 * Keeps the STOCKDEFINITIONPERITEM rows and answers lookups around them. Single rows go through
 * the framework's CREATE, LOAD and STORE statements: bindValues fixes the order of the written
 * columns and read the order of the selected ones, and IDs of 0 or below are written as NULL. A
 * definition is found by stock room, product, size and ownership, or created for a purchase
 * requisition. Two readers go from a definition to the unique items on its stock room's locations
 * and to the work order line reservations on its stock. The reservation readers share
 * readReservations, which reads the columns of PDWorkOrderLineReservation.COLUMNS, and SAME_STOCK,
 * which matches another definition X to the same customer and ownership.
 */
package obvatia.dal.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.garment.PurchaseRequisition;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockReservationPerGrade;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.WorkOrderLineReservation;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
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

/**
 * Persistence delegate of the stock definitions per item (STOCKDEFINITIONPERITEM): a product and size kept in a stock room, for
 * the general stock or a customer's (customer owned or not) stock, with its default supplier and minimum and maximum quantities.
 */
@Repository
public final class PDStockDefinitionPerItem extends PersistenceDelegate<StockDefinitionPerItem> implements IPDStockDefinitionPerItem {

	/**
	 * read takes these thirteen columns by position, so this list and read must change together.
	 */
	private static final String COLUMNS = "SDI.STOCKDEFINITIONPERITEM_ID, SDI.STOCKROOM_ID, SDI.PRODUCT_ID, SDI.SIZEDEFINITION_ID, SDI.CUSTOMER_ID, "
			+ "SDI.CUSTOMEROWNED, SDI.DEFAULTSUPPLIER_ID, SDI.MINQTYNEW, SDI.MAXQTYNEW, SDI.MINQTYUSED, SDI.MAXQTYUSED, SDI.SYSTEMUSER_ID, SDI.TIMESTAMP";

	public PDStockDefinitionPerItem() {
		// CREATE has thirteen placeholders: the new ID, then the twelve that bindValues fills from
		// index 2. STORE has those twelve first and the ID last.
		CREATE = "insert into STOCKDEFINITIONPERITEM (STOCKDEFINITIONPERITEM_ID, STOCKROOM_ID, PRODUCT_ID, SIZEDEFINITION_ID, CUSTOMER_ID, CUSTOMEROWNED, "
				+ "DEFAULTSUPPLIER_ID, MINQTYNEW, MAXQTYNEW, MINQTYUSED, MAXQTYUSED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(13) + ")";
		LOAD = "select " + COLUMNS + " from STOCKDEFINITIONPERITEM SDI where SDI.STOCKDEFINITIONPERITEM_ID = ?";
		STORE = "update STOCKDEFINITIONPERITEM set STOCKROOM_ID = ?, PRODUCT_ID = ?, SIZEDEFINITION_ID = ?, CUSTOMER_ID = ?, CUSTOMEROWNED = ?, "
				+ "DEFAULTSUPPLIER_ID = ?, MINQTYNEW = ?, MAXQTYNEW = ?, MINQTYUSED = ?, MAXQTYUSED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where STOCKDEFINITIONPERITEM_ID = ?";
		REMOVE = "delete from STOCKDEFINITIONPERITEM where STOCKDEFINITIONPERITEM_ID = ?";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "SDI.STOCKDEFINITIONPERITEM_ID";
		if ("stockRoom".equals(property)) return "SDI.STOCKROOM_ID";
		if ("product".equals(property)) return "SDI.PRODUCT_ID";
		if ("sizeDefinition".equals(property)) return "SDI.SIZEDEFINITION_ID";
		if ("customer".equals(property)) return "SDI.CUSTOMER_ID";
		if ("defaultSupplier".equals(property)) return "SDI.DEFAULTSUPPLIER_ID";
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, StockDefinitionPerItem sdi, long sysUserID) throws Exception {
		// The ID is taken from the table's next ID and set on the definition before binding, so
		// the caller sees it after the insert.
		long id = getTableNextID(Transaction.getConnection(), "STOCKDEFINITIONPERITEM");
		sdi.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, sdi, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, StockDefinitionPerItem sdi, long sysUserID) throws Exception {
		// bindValues returns the index after its last value, 13 when it starts at 1, which is the
		// placeholder of STORE's where clause.
		int index = bindValues(stmt, 1, sdi, sysUserID);
		stmt.setLong(index, sdi.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the twelve non-ID columns in the order of CREATE and STORE and returns the next free
	 * index. For example, starting at 2 it fills placeholders 2 to 13 and returns 14. The stock
	 * room, product and size must be set, since their IDs are read without a null check.
	 */
	private static int bindValues(PreparedStatement stmt, int index, StockDefinitionPerItem sdi, long sysUserID) throws SQLException {
		stmt.setLong(index++, sdi.getStockRoom().getID());
		stmt.setLong(index++, sdi.getProduct().getID());
		stmt.setLong(index++, sdi.getSizeDefinition().getID());
		// A missing customer or supplier is passed as -1, which setID writes as NULL.
		setID(stmt, index++, sdi.getCustomer() == null ? -1 : sdi.getCustomer().getID());
		stmt.setString(index++, sdi.isCustomerOwned() ? "Y" : "N");
		setID(stmt, index++, sdi.getDefaultSupplier() == null ? -1 : sdi.getDefaultSupplier().getID());
		stmt.setLong(index++, sdi.getMinQtyNew());
		stmt.setLong(index++, sdi.getMaxQtyNew());
		stmt.setLong(index++, sdi.getMinQtyUsed());
		stmt.setLong(index++, sdi.getMaxQtyUsed());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	/**
	 * Writes IDs of 0 or below as a numeric NULL. For example, -1 becomes NULL, while 15 is bound
	 * as 15.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StockDefinitionPerItem sdi) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, sdi.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, sdi);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the stock definition
	private static StockDefinitionPerItem read(ResultSet rs, StockDefinitionPerItem sdi) throws SQLException {
		sdi.setID(rs.getLong(1));
		sdi.setStockRoom(new StockRoom(rs.getLong(2)));
		sdi.setProduct(new Product(rs.getLong(3)));
		sdi.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
		long id = rs.getLong(5);
		sdi.setCustomer(rs.wasNull() ? null : new Customer(id));
		sdi.setCustomerOwned("Y".equals(rs.getString(6)));
		// id is reused for the supplier. wasNull is asked right after getLong(7), so it reflects
		// the supplier column and not the customer one.
		id = rs.getLong(7);
		sdi.setDefaultSupplier(rs.wasNull() ? null : new Supplier(id));
		sdi.setMinQtyNew(rs.getLong(8));
		sdi.setMaxQtyNew(rs.getLong(9));
		sdi.setMinQtyUsed(rs.getLong(10));
		sdi.setMaxQtyUsed(rs.getLong(11));
		sdi.setSystemUserID(rs.getLong(12));
		sdi.setTimestamp(rs.getTimestamp(13));
		return sdi;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The criteria are handed to load only when a where clause was built, so an empty
		// selection binds nothing and returns every definition sorted by ID.
		String sqlWhere = getSQLWhere(sc);
		return load("select " + COLUMNS + " from STOCKDEFINITIONPERITEM SDI" + (sqlWhere != null ? " where " + sqlWhere : "")
				+ " order by SDI.STOCKDEFINITIONPERITEM_ID", sqlWhere != null ? sc : null);
	}

	// the stock definitions of the statement, bound by the criteria if given, else by the values
	private ArrayList<StockDefinitionPerItem> load(String sql, SelectionCriteria sc, Object... params) throws ServerArchipelException {
		// Binds the criteria when they are given, then any plain values from placeholder 1. In
		// this class, callers pass either criteria or values, not both. On a SQL error the handler
		// is called.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<StockDefinitionPerItem> al = new ArrayList<StockDefinitionPerItem>();
		try {
			stmt = con.prepareStatement(sql);
			if (sc != null) {
				doBindVariables(stmt, sc);
			}
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new StockDefinitionPerItem()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The stock definition of the stock room, product and size: with a customer (ID above 0) that of the customer's stock, customer
	 * owned or not as asked; else that of the general stock (no customer, not customer owned), as PDStockReservationPerGrade selects
	 * them. Null if there is none.
	 */
	@Override
	public PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID)
			throws ServerArchipelException {
		String sql = "select " + COLUMNS + " from STOCKDEFINITIONPERITEM SDI where SDI.STOCKROOM_ID = ? and SDI.PRODUCT_ID = ? and SDI.SIZEDEFINITION_ID = ?";
		// Both branches sort by ID and take the first row, so when several definitions match, the
		// one with the lowest ID is returned. The ownership flag is compared through nvl, so a
		// stored null counts as 'N'. A customer ID of 0 or below takes the general stock branch,
		// where a null customer is also read as 0.
		ArrayList<StockDefinitionPerItem> al = customerID > 0
				? load(sql + " and SDI.CUSTOMER_ID = ? and nvl(SDI.CUSTOMEROWNED, 'N') = ? order by SDI.STOCKDEFINITIONPERITEM_ID", null, stockRoomID,
						productID, sizeID, customerID, customerOwned ? "Y" : "N")
				: load(sql + " and nvl(SDI.CUSTOMER_ID, 0) = 0 and nvl(SDI.CUSTOMEROWNED, 'N') = 'N' order by SDI.STOCKDEFINITIONPERITEM_ID", null,
						stockRoomID, productID, sizeID);
		return al.isEmpty() ? null : al.get(0);
	}

	@Override
	public StockDefinitionPerItem createSDIForPurchaseRequisition(PurchaseRequisition pr) throws ServerArchipelException {
		// Builds a general stock definition, with no customer and not customer owned, for the
		// requisition's stock room, product and size. The requisition's supplier becomes the
		// default supplier, and both new and used quantities get minimum 0 and maximum 99999. The
		// definition is then inserted, and the ID that create returns is set on the object handed
		// back.
		StockDefinitionPerItem sdi = new StockDefinitionPerItem();
		sdi.setStockRoom(pr.getStockRoom());
		sdi.setProduct(pr.getProduct());
		sdi.setSizeDefinition(pr.getSizeDefinition());
		sdi.setCustomer(null);
		sdi.setCustomerOwned(false);
		sdi.setDefaultSupplier(pr.getSupplier());
		sdi.setMinQtyNew(0L);
		sdi.setMaxQtyNew(99999L);
		sdi.setMinQtyUsed(0L);
		sdi.setMaxQtyUsed(99999L);
		sdi.setID(create(sdi));
		return sdi;
	}
	@Override
	public PersistentObject getStockDefinitionPerItem(long stockRoomID, long productID, long sizeID, boolean customerOwned, long customerID,
			boolean loadDetails) throws ServerArchipelException {
		// Finds the definition in the same way as the method above. Only when one is found and
		// details are asked for are its stock room, product, size, customer and default supplier
		// loaded in full.
		StockDefinitionPerItem sdi = (StockDefinitionPerItem) getStockDefinitionPerItem(stockRoomID, productID, sizeID, customerOwned, customerID);
		if (sdi != null && loadDetails) {
			StatementHelper.loadReference(sdi.getStockRoom());
			StatementHelper.loadReference(sdi.getProduct());
			StatementHelper.loadReference(sdi.getSizeDefinition());
			StatementHelper.loadReference(sdi.getCustomer());
			StatementHelper.loadReference(sdi.getDefaultSupplier());
		}
		return sdi;
	}

	// the stock of the stock definition SDI: the customer's (customer owned or not) or, without customer, the general stock
	private static final String SAME_STOCK = " and nvl(X.CUSTOMER_ID, 0) = nvl(SDI.CUSTOMER_ID, 0) and nvl(X.CUSTOMEROWNED, 'N') = nvl(SDI.CUSTOMEROWNED, 'N')";

	@Override
	public ArrayList getUniqueItemsPerStock(long stockDefinitionPerItemID) throws ServerArchipelException {
		ArrayList<UniqueItem> items = new ArrayList<UniqueItem>();
		// Unique items on any location of the definition's stock room that have the definition's
		// product and size and the same customer and ownership, with a null customer read as 0 and
		// a null flag as 'N'. They are sorted by primary ID. Each item is then loaded on its own,
		// so one query runs per item.
		for (Long id : StatementHelper.longs("select UI.UNIQUEITEM_ID from STOCKDEFINITIONPERITEM SDI join STOCKROOMLOCATION SRL on SRL.STOCKROOM_ID = SDI.STOCKROOM_ID"
				+ " join UNIQUEITEMFIXEDINFO UIF on UIF.STOCKROOMLOCATION_ID = SRL.STOCKROOMLOCATION_ID join UNIQUEITEM UI on UI.UNIQUEITEM_ID = UIF.UNIQUEITEM_ID"
				+ " where SDI.STOCKDEFINITIONPERITEM_ID = ? and UI.PRODUCT_ID = SDI.PRODUCT_ID and UI.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID"
				+ " and nvl(UI.RELATEDCUSTOMER_ID, 0) = nvl(SDI.CUSTOMER_ID, 0) and nvl(UI.CUSTOMEROWNED, 'N') = nvl(SDI.CUSTOMEROWNED, 'N') order by UI.PRIMARYID",
				stockDefinitionPerItemID)) {
			UniqueItem item = new UniqueItem(id);
			StatementHelper.loadReference(item);
			items.add(item);
		}
		return items;
	}

	@Override
	public ArrayList getWorkOrderReservationsPerStock(long stockDefinitionPerItemID, SelectionCriteria sc) throws ServerArchipelException {
		// The extra conditions come from the reservation's own delegate, which knows the WOR
		// columns. They are appended after the definition filter and bound from placeholder 2,
		// because placeholder 1 holds the definition ID. An error leads to an empty list.
		PersistenceDelegate<?> pdReservation = (PersistenceDelegate<?>) getPersistenceDelegateByPO(WorkOrderLineReservation.class);
		String sqlWhere = pdReservation.getSQLWhereForOneColumnGeneric(sc);
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + PDWorkOrderLineReservation.COLUMNS + " from WORKORDERLINERESERVATION WOR"
					+ " join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID where SRG.STOCKDEFINITIONPERITEM_ID = ?"
					+ (sqlWhere != null ? sqlWhere : "") + " order by WOR.WORKORDERLINE_ID, WOR.SEQUENCENUMBER");
			stmt.setLong(1, stockDefinitionPerItemID);
			if (sqlWhere != null) {
				pdReservation.doBindVariables(2, stmt, sc);
			}
			rs = stmt.executeQuery();
			return readReservations(rs);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return new ArrayList<WorkOrderLineReservation>();
	}

	@Override
	public ArrayList getWorkOrderReservationsPerStockTransitItems(StockDefinitionPerItem stockDefinitionPerItem, boolean transitIN)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Reservations in transit for this definition. The query starts from stock transfers
			// not yet accepted whose target stock room (transitIN) or source stock room is the
			// definition's stock room. It then takes the reservations on the lines of each
			// transfer's delivery work order whose own definition X has the same product, size and
			// stock. For example, with transitIN false it joins STH.SOURCESTOCKROOM_ID, which
			// gives goods leaving the stock room.
			stmt = Transaction.getConnection().prepareStatement("select " + PDWorkOrderLineReservation.COLUMNS + " from STOCKDEFINITIONPERITEM SDI"
					+ " join STOCKTRANSFERHEADER STH on STH." + (transitIN ? "TARGETSTOCKROOM_ID" : "SOURCESTOCKROOM_ID") + " = SDI.STOCKROOM_ID"
					+ " join WORKORDERLINE WOL on WOL.WORKORDER_ID = STH.STOCKDELIVERYWORKORDER_ID"
					+ " join WORKORDERLINERESERVATION WOR on WOR.WORKORDERLINE_ID = WOL.WORKORDERLINE_ID"
					+ " join STOCKRESERVATIONPERGRADE SRG on SRG.STOCKRESERVATIONPERGRADE_ID = WOR.STOCKRESERVATIONPERGRADE_ID"
					+ " join STOCKDEFINITIONPERITEM X on X.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID"
					+ " where SDI.STOCKDEFINITIONPERITEM_ID = ? and nvl(STH.ACCEPTED, 'N') = 'N' and X.PRODUCT_ID = SDI.PRODUCT_ID"
					+ " and X.SIZEDEFINITION_ID = SDI.SIZEDEFINITION_ID" + SAME_STOCK + " order by WOR.WORKORDERLINE_ID, WOR.SEQUENCENUMBER");
			stmt.setLong(1, stockDefinitionPerItem.getID());
			rs = stmt.executeQuery();
			return readReservations(rs);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return new ArrayList<WorkOrderLineReservation>();
	}

	// the reservations of the rows, read from the columns of PDWorkOrderLineReservation.COLUMNS
	private static ArrayList<WorkOrderLineReservation> readReservations(ResultSet rs) throws SQLException {
		ArrayList<WorkOrderLineReservation> al = new ArrayList<WorkOrderLineReservation>();
		while (rs.next()) {
			WorkOrderLineReservation wor = new WorkOrderLineReservation();
			wor.setID(rs.getLong(1));
			wor.setWorkOrderLineID(rs.getLong(2));
			wor.setStockReservationPerGrade(new StockReservationPerGrade(rs.getLong(3)));
			wor.setStocktype(rs.getInt(4));
			wor.setQuantity(rs.getLong(5));
			wor.setSequenceNumber(rs.getInt(6));
			wor.setSystemUserID(rs.getLong(7));
			wor.setTimestamp(rs.getTimestamp(8));
			al.add(wor);
		}
		return al;
	}
}
