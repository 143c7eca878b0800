package obvatia.bl.garment;

import java.util.List;
import java.util.ArrayList;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.bl.session.Session;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.scan.UniqueItemModification;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.product.Modification;
import obvatia.bl.delivery.Status;
import obvatia.bl.applicationaccess.PrintQueue;
import obvatia.bl.GenericService;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Supplier;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockQuantity;
import obvatia.dal.garment.IPDStockReservationPerGrade;
import obvatia.dal.garment.IPDReceiveInStockHistory;
import obvatia.dal.garment.IPDStockRoom;
import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServerCache;
import obvatia.dto.DTOCodeDouble;
import obvatia.util.ABSDateUtils;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import org.springframework.stereotype.Service;

/**
 * The service of the stock rooms (stock reservations, stock transactions and quantities) that the
 * managers and services hold; the generic create, load, store and remove of GenericService run
 * through it.
 */
@Service
public class StockRoomService extends GenericService {

	private IPDStockRoom pdStockRoom;
	private IPDUniqueItem pdUniqueItem;
	private IPDStockQuantity pdStockQuantity;
	private IPDStockReservationPerGrade pdStockReservationPerGrade;
	private IPDReceiveInStockHistory pdReceiveInStockHistory;
	private AppServerCache appServerCache;

	/** The stock room that services the business unit with the highest priority, null if none. */
	public StockRoom getStockRoomHighestPriorityForBU(long buID) throws ServerArchipelException {
		return pdStockRoom.getStockRoomWithHighestPriorityForBusinessUnit(buID);
	}

	/**
	 * The business unit's default supplier under the advanced purchasing module: the internal supplier
	 * (SUPPLIERTYPE 1) whose supplying stock room services the business unit with the highest priority
	 * (the lowest STOCKROOMSSERVICINGBU.PRIORITY). Null when no such supplier exists.
	 */
	public Supplier getProductDefaultSupplierForAdvancePurchasing(long businessUnitID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Supplier supplier = null;
		try {
			// The lowest priority value wins, and the supplier ID breaks ties so the same supplier
			// is chosen each time. Only the first row is read.
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT SU.SUPPLIER_ID, SU.SUPPLIERNUMBER, SU.NAME, SU.SUPPLIERTYPE FROM SUPPLIER SU, STOCKROOMSSERVICINGBU SBU"
							+ " WHERE SU.SUPPLIERTYPE = 1 AND SU.SUPPLYINGSTOCKROOM_ID = SBU.STOCKROOM_ID AND SBU.BUSINESSUNIT_ID = ?"
							+ " ORDER BY SBU.PRIORITY, SU.SUPPLIER_ID");
			stmt.setLong(1, businessUnitID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				supplier = new Supplier(rs.getLong(1));
				supplier.setSupplierNumber(rs.getInt(2));
				supplier.setName(rs.getString(3));
				supplier.setSupplierType(rs.getInt(4));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return supplier;
	}

	/**
	 * The ID of the stock reservation of the stock definition for the quality grade. When there is none,
	 * createIfMissing creates it (with nothing reserved, ordered or on stock yet), else -1.
	 */
	public long createOrGetStockReservationPerGrade(long stockDefPerItemID, long qualityGradeID, boolean createIfMissing) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Ordered by ID, so when duplicates exist the oldest is returned. The return inside
			// the try still closes through the finally block.
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT STOCKRESERVATIONPERGRADE_ID FROM STOCKRESERVATIONPERGRADE WHERE STOCKDEFINITIONPERITEM_ID = ? AND QUALITYGRADE_ID = ?"
							+ " ORDER BY STOCKRESERVATIONPERGRADE_ID");
			stmt.setLong(1, stockDefPerItemID);
			stmt.setLong(2, qualityGradeID);
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (!createIfMissing)
			return -1;
		StockReservationPerGrade srg = new StockReservationPerGrade();
		srg.setStockDefinitionPerItem(new StockDefinitionPerItem(stockDefPerItemID));
		srg.setQualityGrade(new QualityGrade(qualityGradeID));
		return genericCreate(srg);
	}

	/**
	 * Links the stock transaction to the work order line with the given quantity: the link's quantity is
	 * replaced when the two are linked already, else the link is created.
	 */
	public void createOrStoreWorkOrderStockTransaction(long stockTransactionID, long workOrderLineID, long quantity) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"UPDATE WORKORDERSTOCKTRANSACTION SET QUANTITY = ? WHERE STOCKTRANSACTION_ID = ? AND WORKORDERLINE_ID = ?");
			// The quantity replaces the stored one here, whereas the purchase order link adds to
			// its quantity.
			stmt.setLong(1, quantity);
			stmt.setLong(2, stockTransactionID);
			stmt.setLong(3, workOrderLineID);
			// The statement is closed and nulled before the INSERT, so the finally block closes
			// only the INSERT.
			int updated = stmt.executeUpdate();
			DbUtils.close(stmt);
			stmt = null;
			// A link is inserted only when the UPDATE found none.
			if (updated == 0) {
				stmt = Transaction.getConnection().prepareStatement(
						"INSERT INTO WORKORDERSTOCKTRANSACTION (WORKORDERSTOCKTRANSACTION_ID, STOCKTRANSACTION_ID, WORKORDERLINE_ID, QUANTITY)"
								+ " VALUES (?, ?, ?, ?)");
				stmt.setLong(1, PersistenceDelegate.getTableNextID("WORKORDERSTOCKTRANSACTION"));
				stmt.setLong(2, stockTransactionID);
				stmt.setLong(3, workOrderLineID);
				stmt.setLong(4, quantity);
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Writes the FIFO stock value: a new one (no ID yet) gets its ID and, when it has no transaction date,
	 * today's, which gives its place in the FIFO order; one that has an ID is updated.
	 */
	public void createOrStoreStockValueFifo(StockValueFifo stockValueFifo) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// An ID of 0 or less means the value is not stored yet. The ID is taken before the
			// insert, so both statements bind it as the tenth parameter.
			boolean create = stockValueFifo.getID() <= 0;
			if (create) {
				stockValueFifo.setID(PersistenceDelegate.getTableNextID("STOCKVALUEFIFO"));
				if (stockValueFifo.getTransactionDate() == null)
					stockValueFifo.setTransactionDate(new Date(System.currentTimeMillis()));
				stmt = Transaction.getConnection().prepareStatement(
						"INSERT INTO STOCKVALUEFIFO (STOCKRESERVATIONPERGRADE_ID, TRANSACTIONDATE, TRANSACTIONTYPE, ORIGIN, PIECEVALUE,"
								+ " QUANTITY, QTYACTUALSTOCK, PURCHASEORDERNUMBER, REMARK, STOCKVALUEFIFO_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			} else {
				stmt = Transaction.getConnection().prepareStatement(
						"UPDATE STOCKVALUEFIFO SET STOCKRESERVATIONPERGRADE_ID = ?, TRANSACTIONDATE = ?, TRANSACTIONTYPE = ?, ORIGIN = ?,"
								+ " PIECEVALUE = ?, QUANTITY = ?, QTYACTUALSTOCK = ?, PURCHASEORDERNUMBER = ?, REMARK = ? WHERE STOCKVALUEFIFO_ID = ?");
			}
			// Both statements list the columns in the same order, so this one binding serves the
			// insert and the update.
			stmt.setLong(1, stockValueFifo.getStockReservationPerGrade().getID());
			stmt.setDate(2, stockValueFifo.getTransactionDate());
			stmt.setInt(3, stockValueFifo.getTransactionType());
			stmt.setInt(4, stockValueFifo.getOrigin());
			stmt.setDouble(5, stockValueFifo.getPieceValue());
			stmt.setLong(6, stockValueFifo.getQuantity());
			stmt.setLong(7, stockValueFifo.getQtyActualStock());
			// A missing purchase order number is written as NULL, not 0.
			if (stockValueFifo.getPurchaseOrderNumber() == null)
				stmt.setNull(8, Types.NUMERIC);
			else
				stmt.setLong(8, stockValueFifo.getPurchaseOrderNumber());
			stmt.setString(9, stockValueFifo.getRemark());
			stmt.setLong(10, stockValueFifo.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Receives a unique item into stock and gives its code label to print: the item with the ID (else a new one with the primary
	 * ID) in the session's business unit, of the product and size, with the status, stay, washes and modifications, customer owned
	 * or related to the customer, of the fabric charge (the first of fabricCharges); its fixed info holds the purchase (today, the
	 * price, currency, supplier and purchase order line), the grade, reason code, stock room location, age in weeks and whether its
	 * ID is temporary. With createReceiveInStockHistory the receipt is written to the receive in stock history too.
	 */
	public PrintQueue createOrStoreUniqueItem(String primaryID, long uniqueItemID, long productID, long sizeDefinitionID, long qualityGradeID, int ageInWeeks,
			int noOfWashes, long reasonCodeID, boolean customerOwned, long customerRelatedID, StockRoomLocation stockRoomLocation, Status status, Stay stay,
			Supplier supplier, long currencyID, boolean isTemporaryID, Modification modification1, Modification modification2, Modification modification3,
			long stockRoomID, LabelLayout labelLayout, long poNumber, double purchasePrice, long transactionType, boolean createReceiveInStockHistory,
			long purchaseOrderLineID, String supplierDelNoteNumber, long[] fabricCharges) throws ServerArchipelException {
		Session session = ServerSessionMgr.getCurrentSession();
		boolean isNew = uniqueItemID <= 0;
		UniqueItem ui = isNew ? new UniqueItem() : genericLoadInfo(uniqueItemID, UniqueItem.class);
		UniqueItemFixedInfo uifi = isNew ? new UniqueItemFixedInfo() : genericLoadInfo(uniqueItemID, UniqueItemFixedInfo.class);
		Timestamp now = new Timestamp(System.currentTimeMillis());
		Date today = new Date(now.getTime());
		if (isNew) {
			ui.setPrimaryID(primaryID);
		}
		ui.setBusinessUnit(session.getCurrentBusinessUnit());
		ui.setProduct(new Product(productID));
		ui.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		// The previous status and stay must be copied before they are overwritten below. For a new
		// item they copy whatever the fresh object holds.
		ui.setPrevStatus(ui.getStatus());
		ui.setStatus(status);
		ui.setStatusChangeDate(now);
		ui.setPrevStay(ui.getStay());
		ui.setStay(stay);
		ui.setStayChangeDate(now);
		ui.setCustomerOwned(customerOwned);
		ui.setRelatedCustomer(customerRelatedID > 0 ? new Customer(customerRelatedID) : null);
		ui.setWashesTotal(noOfWashes);
		List<UniqueItemModification> modifications = new ArrayList<UniqueItemModification>();
		for (Modification modification : new Modification[] { modification1, modification2, modification3 }) {
			if (modification != null) {
				UniqueItemModification uim = new UniqueItemModification(modification.getID());
				// Sequence numbers run without gaps over the modifications given. With only
				// modification2 and modification3 set, they get 1 and 2.
				uim.setSequenceNumber(modifications.size() + 1);
				uim.setDbFlag('I');
				modifications.add(uim);
			}
		}
		ui.setAllUniqueItemModifications(modifications);
		uifi.setPurchaseDate(today);
		uifi.setPurchasePrice(purchasePrice);
		uifi.setCurrency(currencyID > 0 ? new Currency(currencyID) : null);
		uifi.setSupplier(supplier);
		uifi.setPurchaseOrderLine(purchaseOrderLineID > 0 ? new PurchaseOrderLine(purchaseOrderLineID) : null);
		uifi.setQualityGrade(new QualityGrade(qualityGradeID));
		uifi.setReasonCode(reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null);
		uifi.setStockRoomLocation(stockRoomLocation);
		uifi.setTemporaryID(isTemporaryID);
		uifi.setLastOnStockDate(today);
		uifi.setNoOfWeeksTotal(ageInWeeks);
		ui.setUniqueItemFixedInfo(uifi);
		// A new item is created through the item alone. An existing one stores the item and its
		// fixed info each.
		if (isNew) {
			genericCreate(ui);
		} else {
			genericStore(ui);
			genericStore(uifi);
		}
		// Runs after the create or store, so a new item already has its ID for the modification
		// rows.
		pdUniqueItem.storeAllModifications(ui);
		if (fabricCharges != null && fabricCharges.length > 0) {
			// Only the first fabric charge is written. This needs the item's ID, so it must follow
			// the create.
			StatementHelper.execute("UPDATE UNIQUEITEM SET FABRICCHARGE_ID = ? WHERE UNIQUEITEM_ID = ?", fabricCharges[0], ui.getID());
		}
		if (createReceiveInStockHistory) {
			// The history records one piece, with the reason code, customer, product, size and
			// grade taken from the item as set above.
			ReceiveInStockHistory history = new ReceiveInStockHistory(session.getCurrentBusinessUnit(), new StockRoom(stockRoomID), uifi.getReasonCode(),
					ui.getRelatedCustomer(), ui.getProduct(), ui.getSizeDefinition(), uifi.getQualityGrade(), customerOwned, ageInWeeks, noOfWashes, 1, poNumber);
			history.setWorkstationCode(session.getWorkstationCode());
			history.setSupplierDelNoteNumber(supplierDelNoteNumber);
			history.setPurchaseOrderLine(uifi.getPurchaseOrderLine());
			if (stockRoomLocation != null) {
				history.setRowCode(stockRoomLocation.getRowCode());
				history.setLocationCode(stockRoomLocation.getLocationCode());
				history.setAreaCode(stockRoomLocation.getAreaCode());
			}
			genericCreate(history);
		}
		// The print queue entry is only built and returned; this method never stores it.
		PrintQueue printQueue = new PrintQueue();
		printQueue.setCreationDate(now);
		printQueue.setLabelLayout(labelLayout);
		printQueue.setLabelType(1);
		printQueue.setQuantity(1);
		printQueue.setStationNumber(session.getWorkstationCode());
		printQueue.setBusinessUnit(session.getCurrentBusinessUnit());
		printQueue.setIssueDate(today);
		printQueue.setPrintQueueType(1);
		printQueue.setUniqueItem(ui);
		printQueue.setProduct(ui.getProduct());
		printQueue.setSizeDefinition(ui.getSizeDefinition());
		printQueue.setReasonCode(uifi.getReasonCode());
		printQueue.setCustomerOwned(customerOwned);
		printQueue.setCustomer(ui.getRelatedCustomer());
		return printQueue;
	}

	/**
	 * Takes the quantity out of the FIFO stock value of the reservation: off the actual stock of its oldest entries first (by
	 * transaction date), and records it as an outgoing entry (transaction type 2) of the origin and document, the quantity negative,
	 * at the piece value given or else that of the oldest entry taken from.
	 */
	public void decreaseStockValueFifo(StockReservationPerGrade stockReservationPerGrade, Long quantity, int origin, Long documentNumber,
			Double pieceValue, String remark) throws ServerArchipelException {
		long remaining = quantity;
		Double value = pieceValue;
		// Oldest first by transaction date, with the ID breaking ties between entries of the same
		// day. The query skips entries with nothing left on stock.
		for (Object[] row : StatementHelper.rows("SELECT STOCKVALUEFIFO_ID, QTYACTUALSTOCK, PIECEVALUE FROM STOCKVALUEFIFO WHERE STOCKRESERVATIONPERGRADE_ID = ?"
				+ " AND QTYACTUALSTOCK > 0 ORDER BY TRANSACTIONDATE, STOCKVALUEFIFO_ID", stockReservationPerGrade.getID())) {
			if (remaining <= 0)
				break;
			// Each entry gives at most what it still has on stock. Example: entries holding 3 and
			// 5 with a quantity of 6: the first drops to 0, the second to 2, and the outgoing
			// entry records -6 at the first entry's piece value.
			long taken = Math.min(remaining, StatementHelper.toLong(row[1]));
			StatementHelper.execute("UPDATE STOCKVALUEFIFO SET QTYACTUALSTOCK = QTYACTUALSTOCK - ? WHERE STOCKVALUEFIFO_ID = ?", taken, StatementHelper.toLong(row[0]));
			// Only the first entry taken from sets the value, so a pieceValue that is passed in is
			// always kept.
			if (value == null)
				value = StatementHelper.toDouble(row[2]);
			remaining -= taken;
		}
		StockValueFifo out = new StockValueFifo();
		out.setStockReservationPerGrade(stockReservationPerGrade);
		out.setTransactionType(2);
		out.setOrigin(origin);
		out.setPurchaseOrderNumber(documentNumber);
		// The whole requested quantity is recorded, whatever the entries held. With no entry on
		// stock and no piece value given, the value is 0.
		out.setQuantity(-quantity);
		out.setPieceValue(value == null ? 0 : value);
		out.setRemark(remark);
		createOrStoreStockValueFifo(out);
	}

	/**
	 * As createOrStoreStockTransaction with all values: no document (type and number 0, no prefix), no valuation (method 0, price 0),
	 * no new size. The callers pass (..., from location, to location, unique item link, remark).
	 */
	public long createOrStoreStockTransaction(long stockReservationPerGradeID, long reasonCodeID, long quantity, boolean unique, long transactionTypeID,
			boolean delayed, Date transactionDate, Timestamp transactionTimestamp, long fromStockRoomLocationID, long toStockRoomLocationID,
			long uniqueItemLinkID, String remark) throws ServerArchipelException {
		// The -1L is the new size definition, meaning none.
		return createOrStoreStockTransaction(stockReservationPerGradeID, reasonCodeID, quantity, unique, transactionTypeID, delayed, transactionDate,
				transactionTimestamp, fromStockRoomLocationID, toStockRoomLocationID, 0, 0L, null, 0, 0.0, uniqueItemLinkID, -1L, remark);
	}

	/**
	 * Books the quantity as a stock transaction of the stock reservation per grade and returns its ID. A transaction of the same
	 * reservation, date, reason code, transaction type, unique flag, locations, document and unique item that exists already gets
	 * the quantity added to its own (the "store" of the name, read from it); else one is created. IDs of 0 or less mean none.
	 */
	public long createOrStoreStockTransaction(long stockReservationPerGradeID, long reasonCodeID, long quantity, boolean unique, long transactionTypeID,
			boolean delayed, Date transactionDate, Timestamp transactionTimestamp, long fromStockRoomLocationID, long toStockRoomLocationID,
			int documentType, long documentNumber, String documentNumberPrefix, int stockValuationMethod, double calculationPrice,
			long uniqueItemLinkID, long newSizeDefinitionID, String remark) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT ST.STOCKTRANSACTION_ID FROM STOCKTRANSACTION ST WHERE ST.STOCKRESERVATIONPERGRADE_ID = ? AND ST.TRANSACTIONDATE = ?"
							+ " AND NVL(ST.REASONCODE_ID, 0) = ? AND NVL(ST.TRANSACTIONTYPE_ID, 0) = ? AND ST.UNIQUESTOCK = ?"
							+ " AND NVL(ST.FROMSTOCKROOMLOCATION_ID, 0) = ? AND NVL(ST.TOSTOCKROOMLOCATION_ID, 0) = ? AND NVL(ST.DOCUMENTTYPE, 0) = ?"
							+ " AND NVL(ST.DOCUMENTNUMBER, 0) = ? AND NVL(ST.UNIQUEITEM_LINK_ID, 0) = ? ORDER BY ST.STOCKTRANSACTION_ID");
			int index = 1;
			stmt.setLong(index++, stockReservationPerGradeID);
			stmt.setDate(index++, transactionDate);
			// NVL(..., 0) on the columns and Math.max(..., 0) on the parameters make a stored null
			// match any ID of 0 or less, such as -1 for no reason code.
			stmt.setLong(index++, Math.max(reasonCodeID, 0));
			stmt.setLong(index++, Math.max(transactionTypeID, 0));
			stmt.setString(index++, unique ? "Y" : "N");
			stmt.setLong(index++, Math.max(fromStockRoomLocationID, 0));
			stmt.setLong(index++, Math.max(toStockRoomLocationID, 0));
			stmt.setInt(index++, documentType);
			stmt.setLong(index++, documentNumber);
			stmt.setLong(index++, Math.max(uniqueItemLinkID, 0));
			rs = stmt.executeQuery();
			// When several transactions match, the one with the lowest ID gets the quantity.
			long existingID = rs.next() ? rs.getLong(1) : -1;
			DbUtils.close(rs, stmt);
			// Nulling these keeps the finally block from closing them twice and lets it close the
			// UPDATE statement instead.
			rs = null;
			stmt = null;
			if (existingID > 0) {
				// The quantity is added, so a negative one lowers the stored quantity. The other
				// values of the existing transaction stay as they were.
				stmt = Transaction.getConnection().prepareStatement("UPDATE STOCKTRANSACTION SET QUANTITY = QUANTITY + ? WHERE STOCKTRANSACTION_ID = ?");
				stmt.setLong(1, quantity);
				stmt.setLong(2, existingID);
				stmt.executeUpdate();
				return existingID;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		StockTransaction st = new StockTransaction();
		st.setStockReservationPerGrade(new StockReservationPerGrade(stockReservationPerGradeID));
		st.setReasoncode(reasonCodeID > 0 ? new ReasonCode(reasonCodeID) : null);
		st.setQuantity(quantity);
		st.setUniqueStock(unique);
		st.setTransactionType(transactionTypeID > 0 ? new TransactionType(transactionTypeID) : null);
		st.setDelayed(delayed);
		st.setTransactionDate(transactionDate);
		st.setTransactionTimestamp(transactionTimestamp);
		st.setFromStockRoomLocation(fromStockRoomLocationID > 0 ? new StockRoomLocation(fromStockRoomLocationID) : null);
		st.setToStockRoomLocation(toStockRoomLocationID > 0 ? new StockRoomLocation(toStockRoomLocationID) : null);
		st.setDocumentType(documentType);
		st.setDocumentNumber(documentNumber);
		st.setDocumentNumberPrefix(documentNumberPrefix);
		st.setStockValuationMethod(stockValuationMethod);
		st.setCalculationPrice(calculationPrice);
		st.setUniqueItemLink(uniqueItemLinkID > 0 ? new UniqueItemLink(uniqueItemLinkID) : null);
		st.setNewSizeDefinition(newSizeDefinitionID > 0 ? new SizeDefinition(newSizeDefinitionID) : null);
		st.setRemark(remark);
		return genericCreate(st);
	}

	/** As createOrGetStockDefinitionPerItem without a default supplier for a new stock definition. */
	public long createOrGetStockDefinitionPerItem(long stockRoomID, long productID, long sizeDefinitionID, long customerID, boolean customerOwned,
			boolean createIfMissing) throws ServerArchipelException {
		return createOrGetStockDefinitionPerItem(stockRoomID, productID, sizeDefinitionID, customerID, customerOwned, createIfMissing, -1L);
	}

	/**
	 * The ID of the stock definition of the stock room, product and size of the customer's stock (customer owned or not; a customer
	 * of 0 or less: the general stock), as PDStockReservationPerGrade selects them. When there is none, createIfMissing creates it
	 * with the default supplier (if given) and the limits that PurchaseOrderProcessing gives a new one (0 to 99999), else -1.
	 */
	public long createOrGetStockDefinitionPerItem(long stockRoomID, long productID, long sizeDefinitionID, long customerID, boolean customerOwned,
			boolean createIfMissing, long defaultSupplierID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT STOCKDEFINITIONPERITEM_ID FROM STOCKDEFINITIONPERITEM WHERE STOCKROOM_ID = ? AND PRODUCT_ID = ? AND SIZEDEFINITION_ID = ?"
							+ " AND NVL(CUSTOMER_ID, 0) = ? AND NVL(CUSTOMEROWNED, 'N') = ? ORDER BY STOCKDEFINITIONPERITEM_ID");
			stmt.setLong(1, stockRoomID);
			stmt.setLong(2, productID);
			stmt.setLong(3, sizeDefinitionID);
			stmt.setLong(4, Math.max(customerID, 0));
			// "Y" is used only with a customer. A customer owned flag without a customer therefore
			// looks up, and creates, the general stock. The create below keeps the same rule so a
			// later lookup finds the row.
			stmt.setString(5, customerID > 0 && customerOwned ? "Y" : "N");
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getLong(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		if (!createIfMissing)
			return -1;
		StockDefinitionPerItem sdi = new StockDefinitionPerItem();
		sdi.setStockRoom(new StockRoom(stockRoomID));
		sdi.setProduct(new Product(productID));
		sdi.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		sdi.setCustomer(customerID > 0 ? new Customer(customerID) : null);
		sdi.setCustomerOwned(customerID > 0 && customerOwned);
		sdi.setDefaultSupplier(defaultSupplierID > 0 ? new Supplier(defaultSupplierID) : null);
		// New and used stock both get the limits 0 to 99999.
		sdi.setMinQtyNew(0L);
		sdi.setMaxQtyNew(99999L);
		sdi.setMinQtyUsed(0L);
		sdi.setMaxQtyUsed(99999L);
		return genericCreate(sdi);
	}

	/**
	 * Adds the unique quantity to the stock quantity of the reservation on the location (none: -1 or 0), creating it when there is
	 * none. storeWithStandardSize: it changes nothing.
	 */
	public void createOrStoreStockQuantity(long stockReservationPerGradeID, long stockRoomLocationID, int qtyUnique, boolean storeWithStandardSize)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("UPDATE STOCKQUANTITY SET QTYUNIQUE = QTYUNIQUE + ? WHERE STOCKRESERVATIONPERGRADE_ID = ?"
					+ " AND NVL(STOCKROOMLOCATION_ID, 0) = ?");
			stmt.setInt(1, qtyUnique);
			stmt.setLong(2, stockReservationPerGradeID);
			stmt.setLong(3, Math.max(stockRoomLocationID, 0));
			// When a row exists it takes the quantity and no new row is made. Every matching row
			// is updated.
			if (stmt.executeUpdate() > 0)
				return;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		// Reached when no row matched.
		StockQuantity sq = new StockQuantity();
		sq.setStockReservationPerGrade(new StockReservationPerGrade(stockReservationPerGradeID));
		sq.setStockRoomLocation(stockRoomLocationID > 0 ? new StockRoomLocation(stockRoomLocationID) : null);
		sq.setQtyUnique(qtyUnique);
		genericCreate(sq);
	}

	/**
	 * Adds the non-unique quantity to the stock quantity of the reservation on the location (addToQuantity), or sets it to
	 * the quantity, creating the stock quantity when there is none.
	 */
	public void createOrStoreStockQuantityNonUnique(long stockReservationPerGradeID, long stockRoomLocationID, int qtyNonUnique, boolean addToQuantity)
			throws ServerArchipelException {
		// Makes sure the location's stock quantity exists before its non-unique quantity is
		// changed.
		pdStockQuantity.getOrCreateStockQuantityPerLocation(stockRoomLocationID, stockReservationPerGradeID);
		pdStockQuantity.updateQtyNONUniqueSQ(stockReservationPerGradeID, qtyNonUnique, stockRoomLocationID, addToQuantity);
	}

	/**
	 * Links the stock transaction to the purchase order line with the quantity and the supplier's delivery note number
	 * (PURCHASEORDERSTOCKTRANSACTION, which PDStockTransaction joins): an existing link gets the quantity added, else it is created.
	 */
	public void createOrStorePurchaseOrderStockTransaction(long stockTransactionID, long purchaseOrderLineID, int quantity, String supplierDelNoteNumber)
			throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// NVL lets a stored null quantity count as 0. The delivery note number is replaced by
			// the one given, even when that is null.
			stmt = Transaction.getConnection().prepareStatement("UPDATE PURCHASEORDERSTOCKTRANSACTION SET QUANTITY = NVL(QUANTITY, 0) + ?,"
					+ " SUPPLIERDELNOTENUMBER = ? WHERE STOCKTRANSACTION_ID = ? AND PURCHASEORDERLINE_ID = ?");
			stmt.setInt(1, quantity);
			stmt.setString(2, supplierDelNoteNumber);
			stmt.setLong(3, stockTransactionID);
			stmt.setLong(4, purchaseOrderLineID);
			int updated = stmt.executeUpdate();
			DbUtils.close(stmt);
			stmt = null;
			if (updated == 0) {
				// The insert writes no ID column; the link is found by stock transaction and
				// purchase order line.
				stmt = Transaction.getConnection().prepareStatement("INSERT INTO PURCHASEORDERSTOCKTRANSACTION (STOCKTRANSACTION_ID, PURCHASEORDERLINE_ID,"
						+ " QUANTITY, SUPPLIERDELNOTENUMBER) VALUES (?, ?, ?, ?)");
				stmt.setLong(1, stockTransactionID);
				stmt.setLong(2, purchaseOrderLineID);
				stmt.setInt(3, quantity);
				stmt.setString(4, supplierDelNoteNumber);
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The piece value of the stock definition, in its default supplier's currency: the supplier's purchase price of the product and
	 * size valid today (SUPPLIERPRODUCTPRICE of the supplier product that holds the product and size); 0 without a default supplier
	 * or price.
	 */
	public double getPieceValue(StockDefinitionPerItem sdpi) throws ServerArchipelException {
		if (sdpi.getDefaultSupplier() == null || sdpi.getProduct() == null || sdpi.getSizeDefinition() == null)
			return 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Ordered by STARTDATE DESC, so the first row is the latest price that started on or
			// before today. A missing supplier, product or size returns 0 without a query.
			stmt = Transaction.getConnection().prepareStatement(
					"SELECT SPP.PURCHASEPRICE FROM SUPPLIERPRODUCT SP, PRODUCTSIZEPERSUPPRODUCT PS, SUPPLIERPRODUCTPRICE SPP WHERE SP.SUPPLIER_ID = ?"
							+ " AND PS.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID AND PS.PRODUCT_ID = ? AND PS.SIZEDEFINITION_ID = ?"
							+ " AND SPP.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID AND SPP.STARTDATE <= ? ORDER BY SPP.STARTDATE DESC");
			stmt.setLong(1, sdpi.getDefaultSupplier().getID());
			stmt.setLong(2, sdpi.getProduct().getID());
			stmt.setLong(3, sdpi.getSizeDefinition().getID());
			stmt.setDate(4, new Date(System.currentTimeMillis()));
			rs = stmt.executeQuery();
			if (rs.next())
				return rs.getDouble(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return 0;
	}

	/**
	 * The amount, given in the currency, in the currency of the current business unit's plant (its country's default currency, as
	 * PDStockValueAvgpp takes it), through the currencies' exchange rates as ExportToProteus converts (amount * rate of the currency /
	 * rate of the plant's currency). Unchanged without a currency, a current business unit or a plant currency, or when both are the
	 * same.
	 */
	public double convertToPlantCurrency(double amount, Currency currency) throws ServerArchipelException {
		BusinessUnit bu = getSession() == null ? null : getSession().getCurrentBusinessUnit();
		if (currency == null || currency.getID() <= 0 || bu == null || bu.getPlant() == null || bu.getPlant().getCountry() == null)
			return amount;
		Country country = genericLoad(bu.getPlant().getCountry().getID(), Country.class);
		if (country.getDefaultCurrency() == null || country.getDefaultCurrency().getID() == currency.getID())
			return amount;
		Currency from = genericLoadInfo(currency.getID(), Currency.class);
		Currency to = genericLoadInfo(country.getDefaultCurrency().getID(), Currency.class);
		// Example: 100 in a currency at rate 1.2, with the plant currency at 0.8, gives 100 * 1.2
		// / 0.8 = 150. A plant currency rate of 0 leaves the amount unchanged instead of dividing
		// by zero.
		return to.getExchangeRate() == 0 ? amount : amount * from.getExchangeRate() / to.getExchangeRate();
	}

	// transaction type of a stock correction
	private static final long TRANSACTIONTYPE_STOCKCORRECTION = 84;

	/**
	 * The stock reservation of the grade for the product size in the stock room, customer owned or not, of the customer (none: 0 or
	 * less), loaded; null when there is none.
	 */
	public StockReservationPerGrade getStockReservationPerGrade(long stockRoomID, long productID, long sizeDefinitionID, long customerID,
			boolean customerOwned, long qualityGradeID) throws ServerArchipelException {
		return (StockReservationPerGrade) pdStockReservationPerGrade.getStockReservationPerGrade(stockRoomID, productID, sizeDefinitionID,
				customerOwned, customerID, qualityGradeID);
	}

	/** The non-unique quantity of the reservation over all its stock quantities (locations). */
	public long getSumQtyNonUnique(long stockReservationPerGradeID) throws ServerArchipelException {
		return StatementHelper.longValue(0, "SELECT NVL(SUM(QTYNONUNIQUE), 0) FROM STOCKQUANTITY WHERE STOCKRESERVATIONPERGRADE_ID = ?",
				stockReservationPerGradeID);
	}

	/** As correctStockReservation with today as correction date. */
	public void correctStockReservation(StockReservationPerGrade srpg, int qty, ReasonCode reasonCode, long stockRoomLocationID,
			boolean addToExistingQuantity) throws ServerArchipelException {
		correctStockReservation(srpg, qty, reasonCode, stockRoomLocationID, addToExistingQuantity, ABSDateUtils.fromDateToLong(StatementHelper.today()));
	}

	/**
	 * Corrects the non-unique stock of the reservation by qty (negative: less stock): on its stock quantity of the location (created
	 * when missing; none given: the location of its first stock quantity), or on the reservation's own stock when it has no location
	 * (the stock readers add the two), booked as a stock correction (transaction type 84) of the reason code on the
	 * correction date, to the location for more stock and from it for less. With addToExistingQuantity the quantity is added to the
	 * reservation's correction of that day when there is one; else the correction is a transaction of its own.
	 */
	public void correctStockReservation(StockReservationPerGrade srpg, int qty, ReasonCode reasonCode, long stockRoomLocationID,
			boolean addToExistingQuantity, long correctionDate) throws ServerArchipelException {
		if (stockRoomLocationID <= 0) {
			// Without a location, the reservation's first located stock quantity (lowest ID) is
			// used, or -1 when it has none.
			stockRoomLocationID = StatementHelper.longValue(-1, "SELECT STOCKROOMLOCATION_ID FROM STOCKQUANTITY WHERE STOCKRESERVATIONPERGRADE_ID = ?"
					+ " AND STOCKROOMLOCATION_ID IS NOT NULL ORDER BY STOCKQUANTITY_ID", srpg.getID());
		}
		if (stockRoomLocationID > 0) {
			// A quantity of 0 only makes sure the stock quantity exists before the non-unique
			// quantity is added to it.
			createOrStoreStockQuantity(srpg.getID(), stockRoomLocationID, 0, false);
			pdStockQuantity.updateQtyNONUniqueSQ(srpg.getID(), qty, stockRoomLocationID, true);
		} else {
			// With no location at all, the correction goes on the reservation row itself. The
			// in-memory reservation follows, so the caller sees the new total.
			StatementHelper.execute("UPDATE STOCKRESERVATIONPERGRADE SET QTYNONUNIQUE = NVL(QTYNONUNIQUE, 0) + ? WHERE STOCKRESERVATIONPERGRADE_ID = ?",
					qty, srpg.getID());
			srpg.setQtyNonUnique(srpg.getQtyNonUnique() + qty);
		}
		Date date = ABSDateUtils.fromLongToDate(correctionDate);
		long reasonCodeID = reasonCode == null ? -1 : reasonCode.getID();
		// Less stock leaves from the location; more stock, and 0, goes to it. The other side is
		// -1, meaning none.
		long fromLocationID = qty < 0 ? stockRoomLocationID : -1;
		long toLocationID = qty < 0 ? -1 : stockRoomLocationID;
		// With addToExistingQuantity, the correction joins a transaction of the same reservation,
		// day, reason code and locations. Otherwise it always gets a new transaction.
		if (addToExistingQuantity) {
			createOrStoreStockTransaction(srpg.getID(), reasonCodeID, qty, false, TRANSACTIONTYPE_STOCKCORRECTION, false, date, StatementHelper.now(),
					fromLocationID, toLocationID, -1, "");
		} else {
			StockTransaction st = new StockTransaction(srpg.getID(), date, reasonCodeID, TRANSACTIONTYPE_STOCKCORRECTION, false, StatementHelper.now(),
					fromLocationID, toLocationID, 0, 0L, null, 0, 0.0, null, qty);
			st.setReasoncode(reasonCode);
			st.setRemark("");
			genericCreate(st);
		}
	}

	// transaction types of an item received in stock without a purchase order (as ReceiveItemsInStockProcessing books them): new, used,
	// and returned to stock by undoing its pick
	private static final long TRANSACTIONTYPE_RECEIVENEW = 10;
	private static final long TRANSACTIONTYPE_RECEIVEUSED = 401;
	private static final long TRANSACTIONTYPE_RECEIVEUNDOPICK = 402;

	/** The transaction type of a receipt in stock without a purchase order: an undone pick returned to stock, else by the grade, new or used. */
	public long findTransactionType(boolean undoPickAndReturnToStock, QualityGrade grade) {
		if (undoPickAndReturnToStock)
			return TRANSACTIONTYPE_RECEIVEUNDOPICK;
		// A null grade counts as new.
		return grade != null && !grade.isNewGarment() ? TRANSACTIONTYPE_RECEIVEUSED : TRANSACTIONTYPE_RECEIVENEW;
	}

	// the stock type of a standard location per product SLP: the stock of the laundry, or of its customer, related or owned
	private static final String STANDARDLOCATION_STOCKTYPE = "case when nvl(SLP.CUSTOMER_ID, 0) = 0 then 'Laundry' when SLP.CUSTOMEROWNED = 'Y' "
			+ "then 'CustomerOwned' else 'CustomerRelated' end";

	/**
	 * The stock type of the location: that of its first standard location per product (by priority): Laundry, CustomerRelated or
	 * CustomerOwned; null when the location is no standard location.
	 */
	public String getStockType(long stockRoomLocationID) throws ServerArchipelException {
		// The case expression makes a customer of null or 0 Laundry, CUSTOMEROWNED 'Y'
		// CustomerOwned, and anything else, null included, CustomerRelated. Only the first row by
		// priority, then ID, is used.
		return (String) StatementHelper.value("SELECT " + STANDARDLOCATION_STOCKTYPE + " FROM STANDARDLOCATIONPERPRODUCT SLP WHERE SLP.STOCKROOMLOCATION_ID = ?"
				+ " ORDER BY SLP.PRIORITY, SLP.STANDARDLOCATIONPERPRODUCT_ID", stockRoomLocationID);
	}

	/** The stock type (Laundry, CustomerRelated or CustomerOwned) of the standard location per product; null when it is not stored. */
	public String getStandardLocationPerProductStockType(StandardLocationPerProduct stdLocPerProd) {
		try {
			return (String) StatementHelper.value("SELECT " + STANDARDLOCATION_STOCKTYPE + " FROM STANDARDLOCATIONPERPRODUCT SLP "
					+ "WHERE SLP.STANDARDLOCATIONPERPRODUCT_ID = ?", stdLocPerProd.getID());
		} catch (ServerArchipelException e) {
			// An error is logged and gives null, the same result as a location that is not stored,
			// so callers cannot tell the two apart.
			logger.error("stock type of standard location " + stdLocPerProd.getID(), e);
			return null;
		}
	}

	/** Makes the supplier the default supplier of the stock definitions (stock definitions or their IDs). */
	public void updateStockDefinitionItems(long supplierID, List<?> stockDefinitionItems) throws ServerArchipelException {
		for (Object item : stockDefinitionItems) {
			// Items are either persistent objects or numbers; anything else fails the cast.
			long id = item instanceof PersistentObject ? ((PersistentObject) item).getID() : ((Number) item).longValue();
			// Without a session, the user column is written as null.
			StatementHelper.execute("UPDATE STOCKDEFINITIONPERITEM SET DEFAULTSUPPLIER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? WHERE STOCKDEFINITIONPERITEM_ID = ?",
					supplierID, getSession() == null ? null : getSession().getSysUserProfile(), StatementHelper.now(), id);
		}
	}

	/** Creates the stock definitions; their new IDs in the list's order. */
	public List<Long> insertStockDefinitionPerItems(List<StockDefinitionPerItem> stockDefinitions) throws ServerArchipelException {
		List<Long> ids = new ArrayList<Long>();
		for (StockDefinitionPerItem sdpi : stockDefinitions)
			ids.add(genericCreate(sdpi));
		return ids;
	}

	/**
	 * The stock available to issue: on stock less reserved, over the stock reservations of the product size in the preferred stock room
	 * (none: 0 or less: the stock rooms that service the current business unit, or all without one) of the customer's stock (customer
	 * owned or not; no customer: 0 or less, the laundry's stock), in the grades of the given priority or a better one (a lower
	 * QUALITYGRADE.PRIORITY). onlyNonUnique counts the non-unique items alone; else the unique items count too, those with
	 * modifications only with addModif. With omitNonIntegerQuantity a reservation that holds less than it has reserved counts 0
	 * instead of its shortage.
	 */
	public long getAvailableStock(long customerID, boolean customerOwned, long productID, long sizeDefinitionID, int priority, boolean onlyNonUnique,
			boolean addModif, boolean omitNonIntegerQuantity, boolean isBillToCustomer, long prefferedStockroomID, int originWO, boolean woForWearers)
			throws ServerArchipelException {
		// On stock adds the reservation's own non-unique quantity, where corrections without a
		// location go, to the sum over its stock quantities.
		String onStock = "NVL(SRG.QTYNONUNIQUE, 0) + NVL((SELECT SUM(SQ.QTYNONUNIQUE" + (onlyNonUnique ? "" : " + SQ.QTYUNIQUE")
				+ (!onlyNonUnique && addModif ? " + SQ.QTYUNIQUEWITHMODIFICATIONS" : "") + ") FROM STOCKQUANTITY SQ WHERE SQ.STOCKRESERVATIONPERGRADE_ID = "
				+ "SRG.STOCKRESERVATIONPERGRADE_ID), 0)";
		String reserved = "NVL(SRG.QTYNONUNIQUERESERVED, 0)" + (onlyNonUnique ? "" : " + NVL(SRG.QTYUNIQUERESERVED, 0)")
				+ (!onlyNonUnique && addModif ? " + NVL(SRG.QTYUNIQUEWIITHMODIFRESERVED, 0)" : "");
		// Example: 2 on the reservation plus 5 in its stock quantities makes 7 on stock. With 9
		// reserved, available is -2, or 0 with omitNonIntegerQuantity.
		String available = onStock + " - (" + reserved + ")";
		ArrayList<Object> params = new ArrayList<Object>();
		// The parameters must follow the placeholders in order: product, size, priority, then the
		// stock room or business unit, then the customer and its flag.
		params.add(productID);
		params.add(sizeDefinitionID);
		params.add(priority);
		String stockRooms;
		BusinessUnit bu = getSession() == null ? null : getSession().getCurrentBusinessUnit();
		if (prefferedStockroomID > 0) {
			stockRooms = " AND SDI.STOCKROOM_ID = ?";
			params.add(prefferedStockroomID);
		} else if (bu != null) {
			stockRooms = " AND SDI.STOCKROOM_ID IN (SELECT SBU.STOCKROOM_ID FROM STOCKROOMSSERVICINGBU SBU WHERE SBU.BUSINESSUNIT_ID = ?)";
			params.add(bu.getID());
		} else {
			stockRooms = "";
		}
		String owner;
		if (customerID > 0) {
			owner = " AND SDI.CUSTOMER_ID = ? AND NVL(SDI.CUSTOMEROWNED, 'N') = ?";
			params.add(customerID);
			params.add(customerOwned ? "Y" : "N");
		} else {
			// Without a customer, only the laundry's stock (no customer) counts, whatever
			// customerOwned says.
			owner = " AND NVL(SDI.CUSTOMER_ID, 0) = 0";
		}
		return StatementHelper.longValue(0, "SELECT NVL(SUM(" + (omitNonIntegerQuantity ? "GREATEST(" + available + ", 0)" : available) + "), 0) "
				+ "FROM STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI, QUALITYGRADE QG WHERE SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID "
				+ "AND QG.QUALITYGRADE_ID = SRG.QUALITYGRADE_ID AND SDI.PRODUCT_ID = ? AND SDI.SIZEDEFINITION_ID = ? AND QG.PRIORITY <= ?" + stockRooms + owner,
				params.toArray());
	}

	/**
	 * The quantity that can be picked for the work order line: what is reserved for it already (WORKORDERLINERESERVATION) plus the
	 * stock available to the customer and, when that is another account, to its debtor or master account (as StockRoomMgr adds them).
	 */
	public long getQuantityPickableForWOL(long wolID, long customerID, boolean customerOwned, long productID, long sizeDefinitionID, int priority,
			boolean onlyNonUnique, boolean addModif, long debtorOrMasterAccountID, boolean isBillToCustomer, long prefferedStockroomID, int originWO,
			boolean woForWearers) throws ServerArchipelException {
		// What is already reserved for the line is added to what is available.
		long quantity = StatementHelper.longValue(0, "SELECT NVL(SUM(QUANTITY), 0) FROM WORKORDERLINERESERVATION WHERE WORKORDERLINE_ID = ?", wolID);
		quantity += getAvailableStock(customerID, customerOwned, productID, sizeDefinitionID, priority, onlyNonUnique, addModif, true, isBillToCustomer,
				prefferedStockroomID, originWO, woForWearers);
		// The second account is added only with a customer and a different account. Its stock is
		// summed without the floor at 0, so a shortage there lowers the total.
		if (customerID > 0 && debtorOrMasterAccountID > 0 && customerID != debtorOrMasterAccountID)
			quantity += getAvailableStock(debtorOrMasterAccountID, customerOwned, productID, sizeDefinitionID, priority, onlyNonUnique, addModif, false,
					isBillToCustomer, prefferedStockroomID, originWO, woForWearers);
		return quantity;
	}

	/** The date of the reservation's last stock transaction; null when it has none. */
	public Date getLastChangedDate(StockReservationPerGrade stockReservationPerGrade) throws ServerArchipelException {
		return StatementHelper.dateValue("SELECT MAX(TRANSACTIONDATE) FROM STOCKTRANSACTION WHERE STOCKRESERVATIONPERGRADE_ID = ?",
				stockReservationPerGrade.getID());
	}

	/**
	 * The codes of the stock rooms that supply the reservation's stock room through internal suppliers (SUPPLIERTYPE 1 linked to the
	 * stock room, STOCKROOMSUPPLIER, and their SUPPLYINGSTOCKROOM_ID), then those that supply these, and so on, each once, in that
	 * order, separated by ", "; empty when there are none.
	 */
	public String getInternalSupplyChainStockroomsAsString(StockReservationPerGrade srg) throws ServerArchipelException {
		// Gives -1 when the reservation has no stock definition; the query below then finds
		// nothing and the result is empty.
		long stockRoomID = StatementHelper.longValue(-1, "SELECT SDI.STOCKROOM_ID FROM STOCKRESERVATIONPERGRADE SRG, STOCKDEFINITIONPERITEM SDI "
				+ "WHERE SRG.STOCKRESERVATIONPERGRADE_ID = ? AND SDI.STOCKDEFINITIONPERITEM_ID = SRG.STOCKDEFINITIONPERITEM_ID", srg.getID());
		List<Long> chain = new ArrayList<Long>();
		// The starting room is in the list, so it is never listed itself and a chain that leads
		// back to it stops.
		chain.add(stockRoomID);
		StringBuilder codes = new StringBuilder();
		// Breadth first: the list grows while it is read, and each new room is searched in turn.
		// Example: A supplied by B and C, and B by D, gives "B, C, D".
		for (int i = 0; i < chain.size(); i++) {
			for (Object[] row : StatementHelper.rows("SELECT SR.STOCKROOM_ID, SR.CODE FROM STOCKROOMSUPPLIER SRS, SUPPLIER SU, STOCKROOM SR "
					+ "WHERE SRS.STOCKROOM_ID = ? AND SU.SUPPLIER_ID = SRS.SUPPLIER_ID AND SU.SUPPLIERTYPE = 1 AND SR.STOCKROOM_ID = SU.SUPPLYINGSTOCKROOM_ID "
					+ "ORDER BY SR.CODE", chain.get(i))) {
				long id = StatementHelper.toLong(row[0]);
				if (!chain.contains(id)) {
					chain.add(id);
					codes.append(codes.length() == 0 ? "" : COMMA).append(StatementHelper.toText(row[1]));
				}
			}
		}
		return codes.toString();
	}

	/**
	 * The purchase price of the product size: that of the default supplier of its stock definition in the stock room, of the customer's
	 * stock first, else of the laundry's stock, valid today (SUPPLIERPRODUCTPRICE), converted from the supplier's currency into the
	 * given currency. The result carries the supplier's ID and the currency's code; null without a default supplier or price.
	 */
	public DTOCodeDouble getPurchasePrice(long productID, long sizeDefinitionID, long finishingMethodID, long stockRoomID, long customerID,
			long currencyID) throws ServerArchipelException {
		long supplierID = StatementHelper.longValue(-1, "SELECT SDI.DEFAULTSUPPLIER_ID FROM STOCKDEFINITIONPERITEM SDI WHERE SDI.STOCKROOM_ID = ? "
				+ "AND SDI.PRODUCT_ID = ? AND SDI.SIZEDEFINITION_ID = ? AND NVL(SDI.CUSTOMER_ID, 0) IN (?, 0) AND SDI.DEFAULTSUPPLIER_ID IS NOT NULL "
				+ "ORDER BY NVL(SDI.CUSTOMER_ID, 0) DESC", stockRoomID, productID, sizeDefinitionID, Math.max(customerID, 0));
		if (supplierID <= 0)
			return null;
		StockDefinitionPerItem sdpi = new StockDefinitionPerItem();
		sdpi.setDefaultSupplier(new Supplier(supplierID));
		sdpi.setProduct(new Product(productID));
		sdpi.setSizeDefinition(new SizeDefinition(sizeDefinitionID));
		// Checked first, so that a missing price gives null rather than a piece value of 0.
		if (!StatementHelper.exists("SELECT 1 FROM SUPPLIERPRODUCT SP, PRODUCTSIZEPERSUPPRODUCT PS, SUPPLIERPRODUCTPRICE SPP WHERE SP.SUPPLIER_ID = ? "
				+ "AND PS.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID AND PS.PRODUCT_ID = ? AND PS.SIZEDEFINITION_ID = ? AND SPP.SUPPLIERPRODUCT_ID = SP.SUPPLIERPRODUCT_ID "
				+ "AND SPP.STARTDATE <= ?", supplierID, productID, sizeDefinitionID, StatementHelper.today()))
			return null;
		double price = getPieceValue(sdpi);
		long supplierCurrencyID = StatementHelper.longValue(-1, "SELECT CURRENCY_ID FROM SUPPLIER WHERE SUPPLIER_ID = ?", supplierID);
		String currencyCode = null;
		if (currencyID > 0) {
			Currency to = genericLoadInfo(currencyID, Currency.class);
			currencyCode = to.getCode();
			// The price stays as it is without a supplier currency or with the same currency. A
			// target rate of 0 leaves it unconverted.
			if (supplierCurrencyID > 0 && supplierCurrencyID != currencyID) {
				Currency from = genericLoadInfo(supplierCurrencyID, Currency.class);
				if (to.getExchangeRate() != 0)
					price = price * from.getExchangeRate() / to.getExchangeRate();
			}
		}
		return new DTOCodeDouble(supplierID, currencyCode, price);
	}

	/** The age in weeks of the most recent receipt in stock for the unique item (IPDReceiveInStockHistory.getAgeInWeeksForRecentRSH). */
	public long getAgeInWeeksForRecentRSH(long uniqueItemID) throws ServerArchipelException {
		return pdReceiveInStockHistory.getAgeInWeeksForRecentRSH(uniqueItemID);
	}

	/**
	 * Closes a pick list from which nothing was picked: like a completed picking (status "PL" 30, the current user as picker, today
	 * as completion date) without confirming a line.
	 */
	public void processCompletePickingEmpty(long pickListID) throws ServerArchipelException {
		PickList pickList = genericLoad(pickListID, PickList.class);
		pickList.setStatus(new Status(appServerCache.getStatusID("PL", "30", getSession().getLocale())));
		pickList.setPickUser(getSession().getSysUserProfile());
		pickList.setCompletionDate(new Date(System.currentTimeMillis()));
		genericStore(pickList);
	}

	/**
	 * Whether the stock room services a business unit that processes the customer's activity of the product (CUSTOMERACTIVITIES
	 * PROCESSBUSINESSUNIT_ID of the product's ACTIVITY_ID).
	 */
	public boolean isStockRoomServicingBu(long stockRoomID, long customerID, long productID) throws ServerArchipelException {
		return StatementHelper.exists("SELECT 1 FROM STOCKROOMSSERVICINGBU SBU, CUSTOMERACTIVITIES CA, PRODUCT P WHERE SBU.STOCKROOM_ID = ? "
				+ "AND CA.CUSTOMER_ID = ? AND P.PRODUCT_ID = ? AND CA.ACTIVITY_ID = P.ACTIVITY_ID AND SBU.BUSINESSUNIT_ID = CA.PROCESSBUSINESSUNIT_ID",
				stockRoomID, customerID, productID);
	}

	/**
	 * Corrects the non-unique stock of the stock room to what was counted: for each stock quantity with a counted quantity
	 * (QTYCOUNTED) that differs from its non-unique quantity, a stock correction of the difference on its location with the reason
	 * code on the correction date (correctStockReservation); the counted quantity is cleared once it is booked.
	 */
	public void doMassCorrectionForNonUniqueStock(long stockroomID, ReasonCode reasonCode, long correctionDate) throws ServerArchipelException {
		// The join admits only stock quantities that have a location in this stock room, so each
		// correction goes on the row's own location.
		for (Object[] row : StatementHelper.rows("SELECT SQ.STOCKQUANTITY_ID, SQ.STOCKRESERVATIONPERGRADE_ID, SQ.STOCKROOMLOCATION_ID, "
				+ "SQ.QTYCOUNTED - NVL(SQ.QTYNONUNIQUE, 0), NVL(SRG.QTYNONUNIQUE, 0) FROM STOCKQUANTITY SQ, STOCKRESERVATIONPERGRADE SRG, STOCKROOMLOCATION SRL "
				+ "WHERE SRL.STOCKROOMLOCATION_ID = SQ.STOCKROOMLOCATION_ID AND SRL.STOCKROOM_ID = ? AND SQ.QTYCOUNTED IS NOT NULL "
				+ "AND SRG.STOCKRESERVATIONPERGRADE_ID = SQ.STOCKRESERVATIONPERGRADE_ID ORDER BY SQ.STOCKQUANTITY_ID", stockroomID)) {
			// The difference is counted minus non-unique. Counted 8 against 5 on stock gives +3 to
			// the location; counted 2 gives -3 from it.
			int difference = StatementHelper.toInt(row[3]);
			if (difference != 0) {
				StockReservationPerGrade srpg = new StockReservationPerGrade(StatementHelper.toLong(row[1]));
				srpg.setQtyNonUnique(StatementHelper.toLong(row[4]));
				// Each difference becomes a transaction of its own, since addToExistingQuantity is
				// false.
				correctStockReservation(srpg, difference, reasonCode, StatementHelper.toLong(row[2]), false, correctionDate);
			}
			// The counted quantity is cleared for every row read, also when the count matched.
			StatementHelper.execute("UPDATE STOCKQUANTITY SET QTYCOUNTED = NULL WHERE STOCKQUANTITY_ID = ?", StatementHelper.toLong(row[0]));
		}
	}
}
