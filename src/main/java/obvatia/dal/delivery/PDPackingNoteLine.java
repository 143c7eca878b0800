package obvatia.dal.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.ExchangeCartCycle;
import obvatia.bl.delivery.ExportPDSProcedure;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.DTOGarmentSalesHistory;
import obvatia.bl.garment.DTOWorkOrderSalesNotesTable;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.PackContents;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.bpa.StockQuantityForType4DTO;
import obvatia.dto.inwatec.DTOPackingNoteLine;
import obvatia.dto.pa.PAPackingNoteLineDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.rest.entities.PackingNoteProductResponse;
import obvatia.util.SelectionCriteria;

import java.io.BufferedWriter;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.LongFunction;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PACKINGNOTELINE rows, the lines of a packing note (columns as the tree's SQL names them:
 * PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, STANDARDAMOUNT, VARIATIONAMOUNT, TOBEDELIVEREDAMOUNT,
 * DELIVEREDAMOUNT, DELIVEREDCOGQTY, ASSEMBLEDQUANTITY, PUTUPTYPE, ORIGIN, INVOICEHEADER_ID, ...; the others after
 * PackingNoteLine's fields). A line belongs to a customer through its note's distribution point and department, to a
 * plant through the note's process business unit, and to a route number and day (the "cart" number and day of the
 * callers) through the note's route. The contents of a pack line are PACKINGNOTELINECONTENTS rows; a line packed for
 * a sales order names its work order (WORKORDER_ID).
 */
@Repository
public final class PDPackingNoteLine extends PDPOChild<PackingNoteLine> implements IPDPackingNoteLine {

	private static final String COLUMNS = "PACKINGNOTELINE_ID, PACKINGNOTE_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PRODUCTLISTPERCUSTOMER_ID, "
			+ "STANDARDAMOUNT, VARIATIONAMOUNT, TOBEDELIVEREDAMOUNT, DELIVEREDAMOUNT, DELIVEREDCOGQTY, REPLACEMENTQTY, AUTOREPLACEMENTQTY, ASSEMBLEDQUANTITY, "
			+ "AMOUNT, PRICE, PRICECOG, DISCOUNT, PUTUPTYPE, PACKINGSEQUENCE, ORIGIN, AUXILIARYSTATUS, OUTSCANNODELIVERY, CUSTOMCODE, CUSTOMDESC, LOCATION, "
			+ "REMARKFORPACKINGINSTRUCTIONS, SUBSTITUTEPRODUCT_ID, SUBSTITUTESIZE_ID, INVOICEHEADER_ID, CREATIONSYSTEMUSER_ID, CREATIONTIMESTAMP, "
			+ "SYSTEMUSER_ID, TIMESTAMP";

	/**
	 * This is the number of comma-separated names in COLUMNS, currently 34. CREATE gets one
	 * placeholder per column, so create, bindValues and read must stay in step with this list.
	 */
	private static final int COLUMN_COUNT = COLUMNS.split(",").length;

	// the line's note (PN), customer (DP, D), plant (BU) and route (R, driving day DD)
	private static final String FROM = " from PACKINGNOTELINE PNL join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID "
			+ "left outer join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
			+ "left outer join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
			+ "left outer join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID "
			+ "left outer join ROUTE R on R.ROUTE_ID = PN.ROUTE_ID left outer join DAY DD on DD.DAY_ID = R.DRIVINGDAY_ID "
			+ "left outer join STATUS S on S.STATUS_ID = PN.STATUS_ID";

	/**
	 * Every column but the first is prefixed by replacing each ", " separator, so COLUMNS must
	 * keep exactly one comma and one space between names. For example, "PACKINGNOTELINE_ID,
	 * PACKINGNOTE_ID" becomes "PNL.PACKINGNOTELINE_ID, PNL.PACKINGNOTE_ID". FROM uses outer joins,
	 * so a line is kept even when its note lacks a distribution point, business unit, route or
	 * status. A condition on a D., BU., R., DD. or S. column then drops such lines, since NULL
	 * equals nothing.
	 */
	private static final String SELECT = "select PNL." + COLUMNS.replace(", ", ", PNL.") + FROM;

	public PDPackingNoteLine() {
		CREATE = "insert into PACKINGNOTELINE (" + COLUMNS + ") values (" + getParams(COLUMN_COUNT) + ")";
		LOAD = SELECT + " where PNL.PACKINGNOTELINE_ID = ?";
		// The update drops the key column: substring skips past the first comma and its space.
		// Each remaining comma then becomes " = ?,", and the last column gets " = ?". For example,
		// "PACKINGNOTE_ID, PRODUCT_ID" becomes "PACKINGNOTE_ID = ?, PRODUCT_ID = ?". The 33 set
		// values bind in COLUMNS order and the line ID binds last, at 34, which is what store
		// does.
		STORE = "update PACKINGNOTELINE set " + COLUMNS.substring(COLUMNS.indexOf(',') + 2).replace(",", " = ?,") + " = ? where PACKINGNOTELINE_ID = ?";
		REMOVE = "delete from PACKINGNOTELINE where PACKINGNOTELINE_ID = ?";
		REMOVE_ALL = "delete from PACKINGNOTELINE where PACKINGNOTE_ID = ?";
	}

	@Override
	protected long create(PreparedStatement stmt, long parentID, PackingNoteLine po, long sysUserID) throws Exception {
		// The ID is taken before the insert and set on the object, so the caller sees it once
		// create returns.
		long id = getTableNextID(Transaction.getConnection(), "PACKINGNOTELINE");
		po.setID(id);
		// The creation user and time are set only when the object carries no creation timestamp
		// yet. A line that already has one keeps both values.
		if (po.getCreationTimestamp() == null) {
			po.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
			po.setCreationSystemUserId(sysUserID);
		}
		stmt.setLong(1, id);
		bindValues(stmt, 2, parentID, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, PackingNoteLine po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, parentID, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No row updated means the line's ID is not in the table. This is reported as
		// NO_DATA_FOUND rather than passing unnoticed.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	protected long getParentID(PersistentObject po) {
		PackingNoteLine line = (PackingNoteLine) po;
		// A line without a note gives -1. Queries that take this value as PACKINGNOTE_ID then
		// compare against -1.
		return line.getPackingNote() == null ? -1 : line.getPackingNote().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		PackingNoteLine line = (PackingNoteLine) po;
		return "Packing note line " + line.getID() + (line.getProduct() != null ? " of product " + line.getProduct().getID() : "");
	}

	private static void setLink(PreparedStatement stmt, int index, PersistentObject po) throws SQLException {
		if (po == null) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, po.getID());
		}
	}

	private static void setLink(PreparedStatement stmt, int index, long id) throws SQLException {
		// IDs of 0 or less are stored as NULL. The substitute product and size are kept as plain
		// IDs, so 0 means none.
		if (id <= 0) {
			stmt.setNull(index, Types.NUMERIC);
		} else {
			stmt.setLong(index, id);
		}
	}

	// binds the columns of COLUMNS after the ID, in their order
	private int bindValues(PreparedStatement stmt, int index, long packingNoteID, PackingNoteLine po, long sysUserID) throws SQLException {
		// The note ID is the parent passed in by the caller, not the object's own packing note.
		// Then 33 values follow in COLUMNS order; from a start of 2 the returned index is 35.
		stmt.setLong(index++, packingNoteID);
		setLink(stmt, index++, po.getProduct());
		setLink(stmt, index++, po.getSizeDefinition());
		setLink(stmt, index++, po.getFinishingMethod());
		setLink(stmt, index++, po.getProductListPerCustomer());
		stmt.setInt(index++, po.getStandardAmount());
		stmt.setInt(index++, po.getVariationAmount());
		stmt.setInt(index++, po.getToBeDeliveredAmount());
		stmt.setInt(index++, po.getDeliveredAmount());
		stmt.setInt(index++, po.getDeliveredCogQty());
		stmt.setInt(index++, po.getReplacementQty());
		stmt.setInt(index++, po.getAutoReplacementQty());
		stmt.setInt(index++, po.getAssembledQuantity());
		stmt.setInt(index++, po.getAmount());
		stmt.setDouble(index++, po.getPrice());
		stmt.setDouble(index++, po.getPriceCOG());
		stmt.setByte(index++, po.getDiscount());
		stmt.setInt(index++, po.getPutUpType());
		stmt.setInt(index++, po.getPackingSequence());
		stmt.setInt(index++, po.getOrigin());
		stmt.setInt(index++, po.getAuxiliaryStatus());
		stmt.setInt(index++, po.getOutScanNoDelivery());
		stmt.setString(index++, po.getCustomCode());
		stmt.setString(index++, po.getCustomDesc());
		stmt.setString(index++, po.getLocation());
		stmt.setString(index++, po.getRemarkForPackingInstructions());
		setLink(stmt, index++, po.getSubstituteProductID());
		setLink(stmt, index++, po.getSubstituteSizeID());
		setLink(stmt, index++, po.getInvoiceHeader());
		// store writes back whatever creation user and time the object holds, so an object being
		// stored must carry them, either loaded or set by create.
		stmt.setLong(index++, po.getCreationSystemUserId());
		stmt.setTimestamp(index++, po.getCreationTimestamp());
		stmt.setLong(index++, sysUserID);
		// TIMESTAMP always gets the time of binding; the object's own timestamp is not written.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PackingNoteLine po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po, 1);
		} finally {
			DbUtils.close(rs);
		}
	}

	// the object of the ID in the column, or null when the column is null
	private static <P> P link(ResultSet rs, int index, LongFunction<P> make) throws SQLException {
		long id = rs.getLong(index);
		// getLong gives 0 for a SQL NULL, so wasNull decides between no object and an object with
		// ID 0.
		return rs.wasNull() ? null : make.apply(id);
	}

	// reads the columns of COLUMNS from the column at index on into the line; returns the index of the next column
	private static int read(ResultSet rs, PackingNoteLine po, int index) throws SQLException {
		po.setID(rs.getLong(index++));
		po.setPackingNote(link(rs, index++, PackingNote::new));
		po.setProduct(link(rs, index++, Product::new));
		po.setSizeDefinition(link(rs, index++, SizeDefinition::new));
		po.setFinishingMethod(link(rs, index++, FinishingMethod::new));
		po.setProductListPerCustomer(link(rs, index++, ProductListPerCustomer::new));
		po.setStandardAmount(rs.getInt(index++));
		po.setVariationAmount(rs.getInt(index++));
		po.setToBeDeliveredAmount(rs.getInt(index++));
		po.setDeliveredAmount(rs.getInt(index++));
		po.setDeliveredCogQty(rs.getInt(index++));
		po.setReplacementQty(rs.getInt(index++));
		po.setAutoReplacementQty(rs.getInt(index++));
		po.setAssembledQuantity(rs.getInt(index++));
		po.setAmount(rs.getInt(index++));
		po.setPrice(rs.getDouble(index++));
		po.setPriceCOG(rs.getDouble(index++));
		po.setDiscount(rs.getByte(index++));
		po.setPutUpType(rs.getInt(index++));
		po.setPackingSequence(rs.getInt(index++));
		po.setOrigin(rs.getInt(index++));
		po.setAuxiliaryStatus(rs.getInt(index++));
		po.setOutScanNoDelivery(rs.getInt(index++));
		po.setCustomCode(rs.getString(index++));
		po.setCustomDesc(rs.getString(index++));
		po.setLocation(rs.getString(index++));
		po.setRemarkForPackingInstructions(rs.getString(index++));
		// A NULL substitute reads back as 0 through getLong, and setLink stores 0 as NULL again,
		// so the round trip keeps "none".
		po.setSubstituteProductID(rs.getLong(index++));
		po.setSubstituteSizeID(rs.getLong(index++));
		po.setInvoiceHeader(link(rs, index++, InvoiceHeader::new));
		po.setCreationSystemUserId(rs.getLong(index++));
		po.setCreationTimestamp(rs.getTimestamp(index++));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		po.setDbFlag('X');
		// The returned index follows the last line column (35 when starting at 1). exportLines
		// reads its extra columns from there.
		return index;
	}

	/**
	 * The columns of the criteria are the line's (PNL.); a field that names its table alias stays as it is.
	 */
	@Override
	public String getDBColumnByProperty(String property) {
		if (property == null) {
			return null;
		}
		// A plain field becomes a line column: "PRODUCT_ID" becomes "PNL.PRODUCT_ID". A field with
		// a dot, such as "PN.DELIVERYDATE", is left as it is, so criteria can filter on the joined
		// tables.
		return property.indexOf('.') >= 0 ? property : "PNL." + property;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PackingNoteLine> al = new ArrayList<PackingNoteLine>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Lines of the same note with the same packing sequence come back in no set order.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? " where " + sqlWhere : "") + " order by PNL.PACKINGNOTE_ID, PNL.PACKINGSEQUENCE");
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PackingNoteLine line = new PackingNoteLine();
				read(rs, line, 1);
				al.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The note's lines, by packing sequence.
	 */
	@Override
	public List<PackingNoteLine> loadAll(long parentID) throws ServerArchipelException {
		// Ordering by ID after packing sequence keeps lines with the same sequence in a fixed
		// order.
		return lines("PNL.PACKINGNOTE_ID = ? order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", parentID);
	}

	// ---------------------------------------------------------------- statements

	// the lines that meet the condition (and order), read as SELECT
	private ArrayList<PackingNoteLine> lines(String whereAndOrder, Object... values) throws ServerArchipelException {
		return queryList(SELECT + " where " + whereAndOrder, rs -> {
			PackingNoteLine line = new PackingNoteLine();
			read(rs, line, 1);
			return line;
		}, values);
	}

	// the first line that meets the condition in the order given, or null
	private PackingNoteLine line(String whereAndOrder, Object... values) throws ServerArchipelException {
		List<PackingNoteLine> lines = lines(whereAndOrder, values);
		// All matching lines are read and the first one is kept. Which line is "first" depends
		// entirely on the order clause the caller passes.
		return lines.isEmpty() ? null : lines.get(0);
	}

	// the first column of the first row that the statement selects as a long, or -1 when there is none (or a null)
	private long selectID(String sql, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		// A statement with no row, or with NULL in the first column, gives -1. This includes min
		// or max over no matching rows, which SQL returns as a single NULL row.
		return value == null ? -1 : ((Number) value).longValue();
	}

	// the first column of the first row that the statement selects as an int, 0 when there is none (or a null)
	private int selectInt(String sql, Object... values) throws ServerArchipelException {
		Object value = StatementHelper.value(sql, values);
		// count(*) is never NULL. sum over no rows is NULL and gives 0 here.
		return value == null ? 0 : ((Number) value).intValue();
	}

	// one DTO for each row that the statement selects, read by the reader
	private <D> List<D> selectRows(RowMapper<D> reader, String sql, Object... values) throws ServerArchipelException {
		return queryList(sql, reader, values);
	}

	private static List<Object> values(Object... values) {
		return new ArrayList<Object>(Arrays.asList(values));
	}

	// the condition "the column is the value" when the value is above 0, else none
	private static String ifSet(long value, String column, List<Object> values) {
		// The value is appended to the list at the point the condition is built. Java concatenates
		// left to right, so chained ifSet calls add their values in the same order as their
		// placeholders. Every fixed value must already be in the list before the first call.
		if (value <= 0) {
			return "";
		}
		values.add(Long.valueOf(value));
		// The fragment starts with " and ", so it must follow at least one other condition.
		return " and " + column + " = ? ";
	}

	// a new line of the note for the product, size and finishing method, to deliver the quantity
	private PackingNoteLine newLine(long packingNoteID, long productID, long sizeDefinitionID, long finishingMethodID, int quantity)
			throws ServerArchipelException {
		PackingNoteLine line = new PackingNoteLine();
		line.setPackingNote(new PackingNote(packingNoteID));
		line.setProduct(new Product(productID));
		// A size or finishing method ID of 0 or less gives none. This covers both the -1 used by
		// callers and the 0 that getLong returns for a NULL column.
		line.setSizeDefinition(sizeDefinitionID > 0 ? new SizeDefinition(sizeDefinitionID) : null);
		line.setFinishingMethod(finishingMethodID > 0 ? new FinishingMethod(finishingMethodID) : null);
		line.setStandardAmount(quantity);
		line.setToBeDeliveredAmount(quantity);
		create(line);
		return line;
	}

	// ---------------------------------------------------------------- lines for counting, invoicing and delivery scans

	/**
	 * Adds to the note a line, to deliver the load quantity, for each product and size of the customer's product list
	 * (of the finishing method, when given) that the note has no line for yet; returns the new lines.
	 */
	@Override
	public List<PackingNoteLine> addDeliveryNoteLinesForCounting(long deliveryNoteId, long cartNumber, long cartDay, int loadQty, long customerId, boolean loan,
			Date deliveryDate, int finishingMethod, long cartInPlant, long cartInDepot, boolean programmeStorage, boolean assembleForMountingOrder, long cartInRoute,
			boolean cartInpactStandStop) throws ServerArchipelException {
		List<PackingNoteLine> added = new ArrayList<PackingNoteLine>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<long[]> products = new ArrayList<long[]>();
		try {
			// A finishing method of 0 or less matches every entry. The existing-line check
			// compares product and size only, with a NULL size equal to a NULL size through
			// coalesce to -1. The finishing method plays no part in that check.
			stmt = con.prepareStatement("select PLPC.PRODUCT_ID, PLPC.SIZEDEFINITION_ID, PLPC.FINISHINGMETHOD_ID from PRODUCTLISTPERCUSTOMER PLPC "
					+ "where PLPC.CUSTOMER_ID = ? and (? <= 0 or PLPC.FINISHINGMETHOD_ID = ?) and not exists (select 1 from PACKINGNOTELINE PNL "
					+ "where PNL.PACKINGNOTE_ID = ? and PNL.PRODUCT_ID = PLPC.PRODUCT_ID and coalesce(PNL.SIZEDEFINITION_ID, -1) = coalesce(PLPC.SIZEDEFINITION_ID, -1)) "
					+ "order by PLPC.PRODUCT_ID, PLPC.SIZEDEFINITION_ID");
			// The finishing method is bound twice, once for the "<= 0" test and once for the
			// comparison.
			StatementHelper.bind(stmt, 1, customerId, finishingMethod, finishingMethod, deliveryNoteId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// A product list entry with no size or finishing method reads as 0 here, and
				// newLine turns that into none.
				products.add(new long[] { rs.getLong(1), rs.getLong(2), rs.getLong(3) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The product list is read in full and its statement closed before any line is inserted in
		// the same transaction.
		for (long[] product : products) {
			added.add(newLine(deliveryNoteId, product[0], product[1], product[2], loadQty));
		}
		return added;
	}

	/**
	 * The lines of the plant's completed notes delivered up to the date that no invoice holds, of the customers (IDs)
	 * in the value data when it holds any.
	 */
	@Override
	public ArrayList getLinesToInvoice(long plantId, ArrayList valueData, long invoiceType, long invoiceSetupId, Date usedForOrderIdRangePeriod)
			throws ServerArchipelException {
		// The date is the latest delivery date taken into account. Status code '30' selects
		// completed notes only.
		List<Object> values = values(plantId, usedForOrderIdRangePeriod);
		String where = "BU.PLANT_ID = ? and S.CODE = '30' and PN.DELIVERYDATE <= ? and PNL.INVOICEHEADER_ID is null";
		// A null or empty list leaves out the customer filter, so lines of every customer of the
		// plant are returned.
		if (valueData != null && !valueData.isEmpty()) {
			where += " and D.CUSTOMER_ID in (" + getParams(valueData.size()) + ")";
			// There is one placeholder per customer ID, and the IDs follow the plant and date in
			// the order of the list.
			values.addAll(valueData);
		}
		return lines(where + " order by D.CUSTOMER_ID, PN.DELIVERYDATE, PNL.PACKINGNOTE_ID, PNL.PACKINGSEQUENCE", values.toArray());
	}

	/**
	 * The lines that no invoice holds of the customer's completed notes (the note, when given) of the plant delivered
	 * from the one date to the other.
	 */
	@Override
	public ArrayList getLinesToInvoice(long packingNoteId, long customerId, long plantId, Date processedFrom, Date processedTo) throws ServerArchipelException {
		// The four fixed values come first. ifSet appends the note ID only when it is above 0,
		// matching its trailing placeholder.
		List<Object> values = values(customerId, plantId, processedFrom, processedTo);
		String where = "D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and S.CODE = '30' and PN.DELIVERYDATE >= ? and PN.DELIVERYDATE <= ? "
				+ "and PNL.INVOICEHEADER_ID is null" + ifSet(packingNoteId, "PNL.PACKINGNOTE_ID", values);
		return lines(where + " order by PN.DELIVERYDATE, PNL.PACKINGNOTE_ID, PNL.PACKINGSEQUENCE", values.toArray());
	}

	/**
	 * Loads the product and finishing method of each line.
	 */
	@Override
	public void fillLinesToInvoice(ArrayList linesToInvoice) throws ServerArchipelException {
		for (Object o : linesToInvoice) {
			PackingNoteLine line = (PackingNoteLine) o;
			if (line.getProduct() != null) {
				line.setProduct(genericLoad(line.getProduct()));
			}
			if (line.getFinishingMethod() != null) {
				line.setFinishingMethod(genericLoad(line.getFinishingMethod()));
			}
		}
	}

	@Override
	public ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId, long plantId, long invoiceType, long invoiceSetupId,
			long invoiceId, int lineCount, Date usedForOrderIdRangePeriod) throws ServerArchipelException {
		return linesFromDeliveryScans(cartNumber, cartDay, customerId, plantId, invoiceId, lineCount, usedForOrderIdRangePeriod, false);
	}

	@Override
	public ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId, long plantId, long invoiceType, long invoiceSetupId,
			long invoiceId, int lineCount, Date usedForOrderIdRangePeriod, boolean includeInvoiceCreatedQty) throws ServerArchipelException {
		return linesFromDeliveryScans(cartNumber, cartDay, customerId, plantId, invoiceId, lineCount, usedForOrderIdRangePeriod, includeInvoiceCreatedQty);
	}

	@Override
	public ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId, long plantId, long invoiceType, long invoiceSetupId,
			long invoiceId, int lineCount, Date usedForOrderIdRangePeriod, boolean includeInvoiceCreatedQty, long masterInvoiceId, long invoiceMasterId,
			boolean activeBillingSchemeOrderId) throws ServerArchipelException {
		return linesFromDeliveryScans(cartNumber, cartDay, customerId, plantId, invoiceId, lineCount, usedForOrderIdRangePeriod, includeInvoiceCreatedQty);
	}

	@Override
	public ArrayList getLinesFromDeliveryScans(long cartNumber, long cartDay, long customerId, long plantId, long invoiceType, long invoiceSetupId,
			long invoiceId, int lineCount, Date startOrdersPeriodInvoiceRoot, boolean includeInvoiceCreatedQty, long masterInvoiceId, long invoiceMaster,
			boolean processPackingNotesWithNotActiveServices, boolean processAdditionalPackingNotes) throws ServerArchipelException {
		return linesFromDeliveryScans(cartNumber, cartDay, customerId, plantId, invoiceId, lineCount, startOrdersPeriodInvoiceRoot, includeInvoiceCreatedQty);
	}

	/**
	 * The delivered lines of the customer's completed notes of the plant (on the route number and day, when given)
	 * delivered up to the date that no invoice holds (or, with the invoice's created quantities, the invoice holds),
	 * at most the line count (when given).
	 */
	private ArrayList linesFromDeliveryScans(long routeNumber, long dayNumber, long customerId, long plantId, long invoiceId, int lineCount, Date date,
			boolean includeInvoiceCreatedQty) throws ServerArchipelException {
		List<Object> values = values(customerId, plantId, date);
		String where = "D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and S.CODE = '30' and PN.DELIVERYDATE <= ? and PNL.DELIVEREDAMOUNT > 0";
		// The invoice's own lines count only when both the flag is set and an invoice ID is given.
		// Otherwise only lines on no invoice are selected.
		if (includeInvoiceCreatedQty && invoiceId > 0) {
			where += " and (PNL.INVOICEHEADER_ID is null or PNL.INVOICEHEADER_ID = ?)";
			values.add(invoiceId);
		} else {
			where += " and PNL.INVOICEHEADER_ID is null";
		}
		where += ifSet(routeNumber, "R.ROUTENUMBER", values) + ifSet(dayNumber, "DD.DAYNUMBER", values);
		// The route number's value was added before the day's, matching the order of their
		// placeholders. Both are ignored when 0 or less.
		ArrayList<PackingNoteLine> lines = lines(where + " order by PN.DELIVERYDATE, PNL.PACKINGNOTE_ID, PNL.PACKINGSEQUENCE", values.toArray());
		// The cut happens after all matching lines are loaded. A count of 0 or less keeps them
		// all. For example, 120 lines with a count of 50 gives the first 50 by delivery date. The
		// cut part is copied because subList is only a view of the full list.
		return lineCount > 0 && lines.size() > lineCount ? new ArrayList<PackingNoteLine>(lines.subList(0, lineCount)) : lines;
	}

	/**
	 * The number of unique items that the note delivered (last delivered on its number).
	 */
	@Override
	public int hasPackingNoteLineUniqueItems(long deliveryNoteId) throws ServerArchipelException {
		// Items are matched by note number against their last delivery note number, so an item
		// delivered again on a later note no longer counts here.
		return selectInt("select count(*) from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER where PN.PACKINGNOTE_ID = ?",
				deliveryNoteId);
	}

	/**
	 * The number of the note's lines of products that are coded uniquely.
	 */
	@Override
	public int hasPackingNoteLineUniqueItemsForDeliveryNote(long deliveryNoteId) throws ServerArchipelException {
		return selectInt("select count(*) from PACKINGNOTELINE PNL join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID where PNL.PACKINGNOTE_ID = ? "
				+ "and P.CODEUNIQUELY = 'Y'", deliveryNoteId);
	}

	/**
	 * Adds a line for the product and size (nothing to deliver yet) to each of the customer's new or in progress notes of
	 * the plant that has none; returns the IDs of the new lines.
	 */
	@Override
	public ArrayList createUnrelatedLoan(long customerId, long plantId, Product product, SizeDefinition sizeDef) throws ServerArchipelException {
		ArrayList<Long> created = new ArrayList<Long>();
		// Without a size, -1 is bound. The query then only finds lines with a NULL size, and
		// newLine stores no size. A note whose line for the product has no size counts as already
		// having one for any size.
		long sizeDefinitionID = sizeDef != null ? sizeDef.getID() : -1;
		for (Long packingNoteID : StatementHelper.longs("select PN.PACKINGNOTE_ID from PACKINGNOTE PN join STATUS S on S.STATUS_ID = PN.STATUS_ID "
				+ "join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID "
				+ "join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and S.CODE in ('10', '20') "
				+ "and not exists (select 1 from PACKINGNOTELINE PNL where PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID and PNL.PRODUCT_ID = ? "
				+ "and (PNL.SIZEDEFINITION_ID = ? or PNL.SIZEDEFINITION_ID is null)) order by PN.DELIVERYDATE", customerId, plantId, product.getID(),
				sizeDefinitionID)) {
			// The new line has nothing to deliver and no finishing method.
			created.add(newLine(packingNoteID, product.getID(), sizeDefinitionID, -1, 0).getID());
		}
		return created;
	}

	/**
	 * Records as loan (replacement quantity) what the customer's lines of the stop's notes of the plant delivered on the
	 * date (on the route number and day, when given) fell short; returns the IDs of those lines.
	 */
	@Override
	public ArrayList<Long> createRelatedLoan(Date deliveryDate, long plantId, long customerId, long cartNumber, long cartDay, long stopId)
			throws ServerArchipelException {
		List<Object> values = values(stopId, customerId, plantId, deliveryDate);
		// The route number is added before the day, matching the order of their placeholders.
		String where = "PN.STOP_ID = ? and D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and PN.DELIVERYDATE = ? and PNL.DELIVEREDAMOUNT < PNL.TOBEDELIVEREDAMOUNT"
				+ ifSet(cartNumber, "R.ROUTENUMBER", values) + ifSet(cartDay, "DD.DAYNUMBER", values);
		ArrayList<Long> ids = new ArrayList<Long>();
		for (PackingNoteLine line : lines(where + " order by PNL.PACKINGNOTELINE_ID", values.toArray())) {
			// Only lines that fell short reach this point, so the replacement quantity is
			// positive. For example, 10 to deliver and 7 delivered gives 3. Each line is updated
			// by its own statement.
			executeSql("update PACKINGNOTELINE set REPLACEMENTQTY = ? where PACKINGNOTELINE_ID = ?", line.getToBeDeliveredAmount() - line.getDeliveredAmount(),
					line.getID());
			ids.add(line.getID());
		}
		return ids;
	}

	/**
	 * The quantity of the product that the customer's completed notes of the plant delivered from the one date to the
	 * other.
	 */
	@Override
	public int getQuantityPackingNoteLines(long priceCategoryId, long plantId, long customerId, long productId, Date validFrom, Date validTo)
			throws ServerArchipelException {
		return selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and PNL.PRODUCT_ID = ? and S.CODE = '30' "
				+ "and PN.DELIVERYDATE >= ? and PN.DELIVERYDATE <= ?", customerId, plantId, productId, validFrom, validTo);
	}

	/**
	 * The code of the delivery scheme of the customer's standard delivery line of the product active on the date, or
	 * null.
	 */
	@Override
	public String getDelSchemeCodeForPackingNoteLine(long plantId, long customerId, long productId, long planningCycleId, Date dateToCheck)
			throws ServerArchipelException {
		// When several standard delivery lines are active on the date, the lowest scheme code
		// wins. DATEACTIVE counts from the date itself, and DATEINACTIVE is the first day no
		// longer active. The date is bound once for each test.
		Object code = StatementHelper.value("select min(DS.CODE) from STANDARDDELIVERYLINE SDL join PRODUCTLISTPERDISTRIBPOINT PLPDP "
				+ "on PLPDP.PRODUCTLISTPERDISTRIBPOINT_ID = SDL.PRODUCTLISTPERDISTRIBPOINT_ID join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PLPDP.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join DELIVERYSCHEME DS on DS.DELIVERYSCHEME_ID = SDL.DELIVERYSCHEME_ID "
				+ "where D.CUSTOMER_ID = ? and PLPDP.PRODUCT_ID = ? and SDL.DATEACTIVE <= ? and (SDL.DATEINACTIVE is null or SDL.DATEINACTIVE > ?)", customerId,
				productId, dateToCheck, dateToCheck);
		// Also null when no standard delivery line matches, since min over no rows is NULL.
		return code == null ? null : code.toString();
	}

	/**
	 * Sets the counted (delivered) and ordered (to deliver) bulk quantities of the note's line of the product.
	 */
	@Override
	public void updateBulkPackingNoteLine(long packingNoteLineId, long deliveryNoteId, long customerId, long plantId, int productId, int bulkCounted,
			int bulkOrdered) throws ServerArchipelException {
		// Only a line that belongs to the given note and product is changed. For any other
		// combination nothing is updated and no error is raised.
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = ?, TOBEDELIVEREDAMOUNT = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ? and PACKINGNOTE_ID = ? "
				+ "and PRODUCT_ID = ?", bulkCounted, bulkOrdered, new Timestamp(System.currentTimeMillis()), packingNoteLineId, deliveryNoteId, productId);
	}

	/**
	 * Removes the note's lines that delivered nothing and hold no contents.
	 */
	@Override
	public void removeLinesWithDeliveredAmountZero(long parent) throws ServerArchipelException {
		// The subquery names the table itself because the delete gives it no alias. A line that
		// holds contents stays even when it delivered nothing.
		executeSql("delete from PACKINGNOTELINE where PACKINGNOTE_ID = ? and DELIVEREDAMOUNT = 0 and not exists (select 1 from PACKINGNOTELINECONTENTS PNLC "
				+ "where PNLC.PACKINGNOTELINE_ID = PACKINGNOTELINE.PACKINGNOTELINE_ID)", parent);
	}

	// the bulk note's line of the line's product, size and finishing method, made when it has none
	private PackingNoteLine bulkLine(long bulkNoteID, PackingNoteLine line) throws ServerArchipelException {
		long sizeID = line.getSizeDefinition() != null ? line.getSizeDefinition().getID() : -1;
		long fmID = line.getFinishingMethod() != null ? line.getFinishingMethod().getID() : -1;
		// Coalescing to -1 lets a line without size or finishing method match the -1 passed for
		// none. When several lines match, the oldest one is used.
		PackingNoteLine bulk = line("PNL.PACKINGNOTE_ID = ? and PNL.PRODUCT_ID = ? and coalesce(PNL.SIZEDEFINITION_ID, -1) = ? "
				+ "and coalesce(PNL.FINISHINGMETHOD_ID, -1) = ? order by PNL.PACKINGNOTELINE_ID", bulkNoteID, line.getProduct().getID(), sizeID, fmID);
		// A missing bulk line is created with 0 to deliver and 0 delivered, so the caller's
		// increment starts from 0.
		return bulk != null ? bulk : newLine(bulkNoteID, line.getProduct().getID(), sizeID, fmID, 0);
	}

	/**
	 * Adds the line's delivered amount to the bulk note's line of its product, size and finishing method.
	 */
	@Override
	public void synchronizeBulkPackingNoteLineAdd(long deliveryNoteId, PackingNoteLine packingNoteLine) throws ServerArchipelException {
		// bulkLine runs, and may insert a line, before the update is executed.
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = DELIVEREDAMOUNT + ? where PACKINGNOTELINE_ID = ?", packingNoteLine.getDeliveredAmount(),
				bulkLine(deliveryNoteId, packingNoteLine).getID());
	}

	/**
	 * Takes the line's delivered amount off the bulk note's line of its product, size and finishing method.
	 */
	@Override
	public void synchronizeBulkPackingNoteLineRemove(long deliveryNoteId, PackingNoteLine packingNoteLine) throws ServerArchipelException {
		// The same bulk line lookup as for adding. The delivered amount is subtracted as it
		// stands.
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = DELIVEREDAMOUNT - ? where PACKINGNOTELINE_ID = ?", packingNoteLine.getDeliveredAmount(),
				bulkLine(deliveryNoteId, packingNoteLine).getID());
	}

	/**
	 * The lines of the plant's new notes that still have to be delivered.
	 */
	@Override
	public ArrayList getLinesForActiveStockDelivery(long plantId) throws ServerArchipelException {
		return lines("BU.PLANT_ID = ? and S.CODE = '10' and PNL.DELIVEREDAMOUNT < PNL.TOBEDELIVEREDAMOUNT order by PN.DELIVERYDATE, PNL.PACKINGNOTE_ID",
				plantId);
	}

	/**
	 * The lines of the new or in progress notes of the routes of the number.
	 */
	@Override
	public ArrayList getLinesForOutscanPerRoute(long routeNumber) throws ServerArchipelException {
		return lines("R.ROUTENUMBER = ? and S.CODE in ('10', '20') order by PN.NOTENUMBER, PNL.PACKINGSEQUENCE", routeNumber);
	}

	/**
	 * The note's line (ID) of the product, size and finishing method, or -1.
	 */
	@Override
	public long getPackingNoteLine(long packingNoteId, long productId, long sizeDefinitionId, long finishingMethodId) throws ServerArchipelException {
		// Size and finishing method are compared with plain equality, so a line with a NULL size
		// or finishing method is never found here. This differs from the coalesce queries.
		return selectID("select min(PACKINGNOTELINE_ID) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PRODUCT_ID = ? and SIZEDEFINITION_ID = ? "
				+ "and FINISHINGMETHOD_ID = ?", packingNoteId, productId, sizeDefinitionId, finishingMethodId);
	}

	/**
	 * The note's delivered lines with their products, by packing sequence, as the delivery note prints them.
	 */
	@Override
	public ArrayList getDeliveryNoteLinesForAsciiPrinting(long packingNoteId, long printSetupId) throws ServerArchipelException {
		ArrayList<PackingNoteLine> lines = lines("PNL.PACKINGNOTE_ID = ? and PNL.DELIVEREDAMOUNT > 0 order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID",
				packingNoteId);
		fillLinesToInvoice(lines);
		return lines;
	}

	/**
	 * Takes over the put up type, packing sequence and location of the last line of the line's product on a note of the
	 * plant.
	 */
	@Override
	public PackingNoteLine getProductPlantSettings(PackingNoteLine packingNoteLine, long plantId) throws ServerArchipelException {
		// "Last" means the highest line ID. The line's own ID is excluded so a stored line does
		// not copy its own settings. The line must have a product.
		PackingNoteLine last = line("PNL.PRODUCT_ID = ? and BU.PLANT_ID = ? and PNL.PACKINGNOTELINE_ID <> ? order by PNL.PACKINGNOTELINE_ID desc",
				packingNoteLine.getProduct().getID(), plantId, packingNoteLine.getID());
		if (last != null) {
			packingNoteLine.setPutUpType(last.getPutUpType());
			packingNoteLine.setPackingSequence(last.getPackingSequence());
			packingNoteLine.setLocation(last.getLocation());
		}
		return packingNoteLine;
	}

	/**
	 * Loads the line (of the note) and sets the quantity to count: at most what it still has to deliver.
	 */
	@Override
	public void loadInfoRelatedToMaxCartQty(PackingNoteLine packingNoteLine, PackingNote packingNote, int qtyToCount) throws ServerArchipelException {
		// Only a line with an ID is reloaded. A new line keeps the quantities it was given.
		if (packingNoteLine.getID() > 0) {
			loadInfo(packingNoteLine);
		}
		packingNoteLine.setPackingNote(packingNote);
		int open = packingNoteLine.getToBeDeliveredAmount() - packingNoteLine.getDeliveredAmount();
		// The quantity is held between 0 and what is still open. For example, a count of 8 with 5
		// open gives 5, and an over-delivered line (open -2) gives 0.
		packingNoteLine.setAmount(Math.max(0, Math.min(qtyToCount, open)));
	}

	/**
	 * The lines of the customer's completed notes delivered from the later of the from date and the first day of the
	 * month up to the to date.
	 */
	@Override
	public List<PackingNoteLine> getAllLinesForAverageCalcDelStd(long customerId, Date processedFrom, Date processedTo, int fromMonth, int fromYear)
			throws ServerArchipelException {
		Date from = processedFrom;
		// The month and year are used only when the month lies in 1..12 and the year is positive,
		// which also keeps LocalDate.of from throwing.
		if (fromMonth >= 1 && fromMonth <= 12 && fromYear > 0) {
			Date monthStart = Date.valueOf(java.time.LocalDate.of(fromYear, fromMonth, 1));
			// A null from date takes the first of the month. Otherwise the later of the two dates
			// wins: starting on the 10th with the next month given, the period starts on the 1st
			// of that month.
			from = from == null || monthStart.after(from) ? monthStart : from;
		}
		return lines("D.CUSTOMER_ID = ? and S.CODE = '30' and PN.DELIVERYDATE >= ? and PN.DELIVERYDATE <= ? order by PN.DELIVERYDATE, PNL.PRODUCT_ID",
				customerId, from, processedTo);
	}

	/**
	 * The note's lines of the plant with their products, for the delivery note appendix.
	 */
	@Override
	public ArrayList getAllLinesForStralforsDelNoteAppendix(long plantId, long packingNoteId, Language language) throws ServerArchipelException {
		ArrayList<PackingNoteLine> lines = lines("PNL.PACKINGNOTE_ID = ? and BU.PLANT_ID = ? order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", packingNoteId,
				plantId);
		fillLinesToInvoice(lines);
		return lines;
	}

	// ---------------------------------------------------------------- exports

	// the line columns, then the note's ID, stop (ID, number, customer ID and number), distribution point (ID and
	// number), route control (ID, driving date) and route (ID, number, description), the product's code and the code
	// of the route's delivery scheme
	private static final String EXPORT_SELECT = "select PNL." + COLUMNS.replace(", ", ", PNL.") + ", PN.PACKINGNOTE_ID, ST.STOP_ID, ST.STOPNUMBER, "
			+ "C.CUSTOMER_ID, C.CUSTOMERNUMBER, DP.DISTRIBUTIONPOINT_ID, DP.DISTRIBUTIONPOINTNUMBER, RC.ROUTECONTROL_ID, RC.DRIVINGDATE, R.ROUTE_ID, "
			+ "R.ROUTENUMBER, R.DESCRIPTION, P.CODE, DS.CODE" + FROM + " left outer join STOP ST on ST.STOP_ID = PN.STOP_ID "
			+ "left outer join CUSTOMER C on C.CUSTOMER_ID = D.CUSTOMER_ID left outer join ROUTECONTROL RC on RC.ROUTECONTROL_ID = PN.ROUTECONTROL_ID "
			+ "left outer join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID left outer join DELIVERYSCHEME DS on DS.DELIVERYSCHEME_ID = R.DELIVERYSCHEME_ID";

	// the lines that EXPORT_SELECT selects with the condition, each with its note (stop, distribution point, route
	// control with route), product code and delivery scheme
	private List<PackingNoteLine> exportLines(String whereAndOrder, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<PackingNoteLine> al = new ArrayList<PackingNoteLine>();
		try {
			stmt = con.prepareStatement(EXPORT_SELECT + " where " + whereAndOrder);
			StatementHelper.bind(stmt, 1, values);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PackingNoteLine line = new PackingNoteLine();
				// The extra columns start right after the line's 34 columns. Each one is consumed
				// even when its object is null, so the index stays aligned with EXPORT_SELECT.
				int index = read(rs, line, 1);
				PackingNote pn = new PackingNote(rs.getLong(index++));
				Stop stop = link(rs, index++, Stop::new);
				int stopNumber = rs.getInt(index++);
				long customerID = rs.getLong(index++);
				// The customer is built from its ID and number only when the ID is not NULL. Its
				// number column is read without advancing, and the next statement advances
				// unconditionally.
				Customer customer = rs.wasNull() ? null : new Customer(customerID, rs.getLong(index));
				index++;
				// The stop number and customer are kept only when there is a stop. The note gets
				// the customer either way.
				if (stop != null) {
					stop.setStopNumber(stopNumber);
					stop.setCustomer(customer);
				}
				pn.setStop(stop);
				pn.setCustomer(customer);
				DistributionPoint dp = link(rs, index++, DistributionPoint::new);
				if (dp != null) {
					// The distribution point's number is read only when there is a point, but its
					// column is passed over in both cases.
					dp.setDistributionPointNumber(rs.getLong(index));
				}
				index++;
				pn.setDistributionPoint(dp);
				RouteControl rc = link(rs, index++, RouteControl::new);
				Date drivingDate = rs.getDate(index++);
				Route route = link(rs, index++, Route::new);
				if (route != null) {
					// The route number and description sit at index and index + 1. Both columns
					// are skipped together below whether or not there is a route.
					route.setRouteNumber(rs.getInt(index));
					route.setDescription(rs.getString(index + 1));
				}
				index += 2;
				// The driving date and route are attached only when the note has a route control.
				if (rc != null) {
					rc.setDrivingDate(drivingDate);
					rc.setRoute(route);
				}
				pn.setRouteControl(rc);
				pn.setRoute(route);
				line.setPackingNote(pn);
				// P.CODE comes from an outer join, so it is NULL for a line without a product. In
				// that case it is not read.
				if (line.getProduct() != null) {
					line.getProduct().setCode(rs.getString(index));
				}
				index++;
				// The delivery scheme's code, the last column, is what goes into the description.
				line.setDeliverySchemeDesc(rs.getString(index++));
				al.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The delivered lines of the route control's completed notes, with stop, customer, distribution point, product
	 * code and delivery scheme, by stop.
	 */
	@Override
	public ArrayList getLinesForExportMatSortInfo(long routeControlID) throws ServerArchipelException {
		// exportLines returns a List, so the result is copied into the ArrayList that the
		// interface declares.
		return new ArrayList<PackingNoteLine>(exportLines("PN.ROUTECONTROL_ID = ? and S.CODE = '30' and PNL.DELIVEREDAMOUNT > 0 "
				+ "order by ST.STOPNUMBER, PN.NOTENUMBER, PNL.PACKINGSEQUENCE", routeControlID));
	}

	/**
	 * The lines of the customer's completed notes of the plant with the scheduled product delivered on the date (on
	 * the route day, when given) that have an automatic replacement.
	 */
	@Override
	public ArrayList getLinesForUNIAutoReplacement(long plantId, long customerId, long scheduledProductId, Date processedDate, long cartInDay)
			throws ServerArchipelException {
		List<Object> values = values(plantId, customerId, scheduledProductId, processedDate);
		return lines("BU.PLANT_ID = ? and D.CUSTOMER_ID = ? and PNL.PRODUCT_ID = ? and PN.DELIVERYDATE = ? and S.CODE = '30' and PNL.AUTOREPLACEMENTQTY > 0"
				+ ifSet(cartInDay, "DD.DAYNUMBER", values) + " order by PNL.PACKINGNOTELINE_ID", values.toArray());
	}

	/**
	 * Replaces the scheduled product of the line by the pick up product, the automatic replacement quantity being the
	 * delivered amount by the customer's coefficient; returns the number of lines changed.
	 */
	@Override
	public int updateLinesForUNIAutoReplacement(long PNLId, long plantId, long scheduledProductId, long pickUpProductId, long reasonId, double customerCoeff,
			double pickUpCoeff, long invoiceMasterId) throws ServerArchipelException {
		// The coefficient is applied to the stored delivered amount; for example, 10 delivered
		// with 1.24 gives round(12.4) = 12. A line that no longer has the scheduled product is
		// left alone, and 0 is returned.
		return executeSql("update PACKINGNOTELINE set SUBSTITUTEPRODUCT_ID = ?, AUTOREPLACEMENTQTY = round(DELIVEREDAMOUNT * ?), TIMESTAMP = ? "
				+ "where PACKINGNOTELINE_ID = ? and PRODUCT_ID = ?", pickUpProductId, customerCoeff, new Timestamp(System.currentTimeMillis()), PNLId,
				scheduledProductId);
	}

	/**
	 * The note's lines, of the product with the code when one is given.
	 */
	@Override
	public ArrayList loadAll(long packingNoteId, String productCode) throws ServerArchipelException {
		// A null code returns every line of the note, in the same order as loadAll.
		if (productCode == null) {
			return new ArrayList<PackingNoteLine>(loadAll(packingNoteId));
		}
		return lines("PNL.PACKINGNOTE_ID = ? and exists (select 1 from PRODUCT P where P.PRODUCT_ID = PNL.PRODUCT_ID and P.CODE = ?) "
				+ "order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", packingNoteId, productCode);
	}

	/**
	 * The lines of the note (of the note of the number when no ID is given) delivered up to the invoice date (when
	 * given).
	 */
	@Override
	public ArrayList loadAll(long packingNoteId, String packingNoteIdValue, boolean multiFields, long parentPrimaryKey, Date invoiceDate)
			throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		String where;
		// An ID above 0 takes precedence. Otherwise the note is found by its number compared as
		// text, so the caller passes the number as a string.
		if (packingNoteId > 0) {
			where = "PNL.PACKINGNOTE_ID = ?";
			values.add(packingNoteId);
		} else {
			where = "to_char(PN.NOTENUMBER) = ?";
			values.add(packingNoteIdValue);
		}
		if (invoiceDate != null) {
			where += " and PN.DELIVERYDATE <= ?";
			values.add(invoiceDate);
		}
		return lines(where + " order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", values.toArray());
	}

	/**
	 * Loads the product and finishing method of each line, and adds the VAT code of each product (once) to the VAT
	 * codes.
	 */
	@Override
	public void fillLinesToInvoice(ArrayList invoicePackingNoteLines, ArrayList vatCodes) throws ServerArchipelException {
		fillLinesToInvoice(invoicePackingNoteLines);
		for (Object o : invoicePackingNoteLines) {
			PackingNoteLine line = (PackingNoteLine) o;
			if (line.getProduct() != null) {
				// One query per line. The VAT codes are compared as strings, so each code is added
				// once whatever its column type.
				Object vatCode = StatementHelper.value("select VATCODE from PRODUCT where PRODUCT_ID = ?", line.getProduct().getID());
				if (vatCode != null && !vatCodes.contains(vatCode.toString())) {
					vatCodes.add(vatCode.toString());
				}
			}
		}
	}

	/**
	 * Writes each stop of the iterator (its header record) followed by the position records of the lines of its
	 * notes of the route control, with their products.
	 */
	@Override
	public void processStopDeliveryNotesForExportPDS(BufferedWriter bw, Iterator iterator, long routeControlID) throws ServerArchipelException {
		while (iterator.hasNext()) {
			long stopID = ExportPDSProcedure.exportStopDeliveryNote(bw, iterator);
			// The stop's header has already been written, so its position records follow it. The
			// product is loaded for every line before the line is exported.
			for (PackingNoteLine line : lines("PN.STOP_ID = ? and PN.ROUTECONTROL_ID = ? order by PN.NOTENUMBER, PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID",
					stopID, routeControlID)) {
				line.setProduct(genericLoad(line.getProduct()));
				ExportPDSProcedure.exportDeliveryNoteLine(bw, line);
			}
		}
	}

	/**
	 * The packing note lines that the pick list line picks for (its origins of base line type 90).
	 */
	@Override
	public ArrayList getPackingNoteLinesForMountingOrder(long pickListLineID) throws ServerArchipelException {
		return lines("PNL.PACKINGNOTELINE_ID in (select PLO.BASELINETABLE_LINK_ID from PICKLISTLINEORIGIN PLO where PLO.PICKLISTLINE_ID = ? "
				+ "and PLO.BASELINETYPE = 90) order by PN.DELIVERYDATE, PNL.PACKINGNOTELINE_ID", pickListLineID);
	}

	/**
	 * The numbers of the customer's notes of the plant in the consignment note, comma separated.
	 */
	@Override
	public String getConsignmentNoteConnectedNotes(long customerId, long customConsignmentNoteId, long plantId, Language language) throws ServerArchipelException {
		StringBuilder notes = new StringBuilder();
		for (Long noteNumber : StatementHelper.longs("select distinct PN.NOTENUMBER from PACKINGNOTE PN join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID "
				+ "where PN.CONSIGNMENTNOTE_ID = ? and D.CUSTOMER_ID = ? and BU.PLANT_ID = ? order by PN.NOTENUMBER", customConsignmentNoteId, customerId, plantId)) {
			// The separator goes only between numbers, giving for example "101, 102". No notes
			// gives an empty string.
			notes.append(notes.length() == 0 ? "" : ", ").append(noteNumber);
		}
		return notes.toString();
	}

	/**
	 * The customer's last line (ID) of the product on a new or in progress note of the plant, or -1.
	 */
	@Override
	public long getPackingNoteLine(long customerId, long plantId, long productId) throws ServerArchipelException {
		// "Last" means the highest line ID. No matching line makes max NULL, which selectID turns
		// into -1.
		return selectID("select max(PNL.PACKINGNOTELINE_ID)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and PNL.PRODUCT_ID = ? "
				+ "and S.CODE in ('10', '20')", customerId, plantId, productId);
	}

	/**
	 * The contents of the pack line: one pack content for each product that it holds, with its quantity.
	 */
	@Override
	public ArrayList getAllORPackingNoteLineContents(long packingNoteLineId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PackContents> al = new ArrayList<PackContents>();
		try {
			// PNL.PRODUCT_ID is the pack itself, the product of the line that holds the contents.
			// PNLC.PRODUCT_ID is the product inside the pack.
			stmt = con.prepareStatement("select PNLC.PACKINGNOTELINECONTENTS_ID, PNL.PRODUCT_ID, PNLC.PRODUCT_ID, PNLC.SIZEDEFINITION_ID, PNLC.FINISHINGMETHOD_ID, "
					+ "PNLC.QUANTITY from PACKINGNOTELINECONTENTS PNLC join PACKINGNOTELINE PNL on PNL.PACKINGNOTELINE_ID = PNLC.PACKINGNOTELINE_ID "
					+ "where PNLC.PACKINGNOTELINE_ID = ? order by PNLC.PACKINGNOTELINECONTENTS_ID");
			stmt.setLong(1, packingNoteLineId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PackContents content = new PackContents(rs.getLong(1));
				content.setPack(link(rs, 2, Product::new));
				content.setProduct(link(rs, 3, Product::new));
				content.setSizeDefinition(link(rs, 4, SizeDefinition::new));
				content.setFinishingMethod(link(rs, 5, FinishingMethod::new));
				content.setAmount(rs.getInt(6));
				al.add(content);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The amount (delivered amount by price) of the customer's lines of the plant on the notes of the note's
	 * consignment note.
	 */
	@Override
	public double getConsignmentNoteTotalAmount(long packingNoteId, long customerId, long plantId) throws ServerArchipelException {
		// The subquery yields the given note's consignment note. When that note has none, the
		// comparison with NULL matches nothing and the total is 0.
		Object amount = StatementHelper.value("select sum(PNL.DELIVEREDAMOUNT * PNL.PRICE)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? "
				+ "and PN.CONSIGNMENTNOTE_ID = (select PN2.CONSIGNMENTNOTE_ID from PACKINGNOTE PN2 where PN2.PACKINGNOTE_ID = ?)", customerId, plantId,
				packingNoteId);
		return amount == null ? 0 : ((Number) amount).doubleValue();
	}

	/**
	 * The line with its product and note loaded, or null.
	 */
	@Override
	public PackingNoteLine loadAdditionalInfoPackingNoteLine(long packingNoteLineId) throws ServerArchipelException {
		PackingNoteLine line = line("PNL.PACKINGNOTELINE_ID = ?", packingNoteLineId);
		if (line != null) {
			line.setProduct(genericLoad(line.getProduct()));
			line.setPackingNote(genericLoad(line.getPackingNote()));
		}
		return line;
	}

	/**
	 * The standard amount and the delivered amount of the customer's last line of the product on a completed note of the
	 * plant delivered before the date; both 0 when there is none.
	 */
	@Override
	public int[] computePrevStdAndNormAmounts(long plantId, long customerId, long productId, long planningCycleId, Date systemDate) throws ServerArchipelException {
		PackingNoteLine last = line("BU.PLANT_ID = ? and D.CUSTOMER_ID = ? and PNL.PRODUCT_ID = ? and S.CODE = '30' and PN.DELIVERYDATE < ? "
				+ "order by PN.DELIVERYDATE desc, PNL.PACKINGNOTELINE_ID desc", plantId, customerId, productId, systemDate);
		// The array holds the standard amount first, then the delivered amount.
		return last == null ? new int[] { 0, 0 } : new int[] { last.getStandardAmount(), last.getDeliveredAmount() };
	}

	/**
	 * Whether no line of the note delivered anything.
	 */
	@Override
	public boolean isPackingNoteEmpty(long packingNoteId) throws ServerArchipelException {
		// A line counts as delivering when either its delivered amount or its delivered COG
		// quantity is above 0.
		return selectInt("select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and (DELIVEREDAMOUNT > 0 or DELIVEREDCOGQTY > 0)", packingNoteId) == 0;
	}

	/**
	 * Sets the delivered amount of the line (as the caller passes it: the line's ID third), as delivered amount or, for
	 * a line of customer own goods (first argument false), as delivered COG quantity.
	 */
	@Override
	public void updateDeliveredQty(boolean deliveredAmount, int delivered, long packingNoteLineId, boolean deliverLogoMat) throws ServerArchipelException {
		// Only one of two fixed column names enters the SQL, chosen by the flag.
		executeSql("update PACKINGNOTELINE set " + (deliveredAmount ? "DELIVEREDAMOUNT" : "DELIVEREDCOGQTY") + " = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?",
				delivered, new Timestamp(System.currentTimeMillis()), packingNoteLineId);
	}

	/**
	 * The codes of the weighing categories of the containers of the notes of the lines.
	 */
	@Override
	public ArrayList<String> existsWeighingCategoryForPackingNoteLines(ArrayList<Long> packingNoteLineIds) throws ServerArchipelException {
		ArrayList<String> codes = new ArrayList<String>();
		// An empty list returns before the query is built, because "in ()" with no placeholders is
		// not valid SQL.
		if (packingNoteLineIds == null || packingNoteLineIds.isEmpty()) {
			return codes;
		}
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select distinct WC.CODE from PACKINGNOTECONTAINER PNC join WEIGHINGCATEGORY WC on WC.WEIGHINGCATEGORY_ID = PNC.WEIGHINGCATEGORY_ID "
					+ "where PNC.PACKINGNOTE_ID in (select PNL.PACKINGNOTE_ID from PACKINGNOTELINE PNL where PNL.PACKINGNOTELINE_ID in ("
					+ getParams(packingNoteLineIds.size()) + ")) order by WC.CODE");
			StatementHelper.bind(stmt, 1, packingNoteLineIds.toArray());
			rs = stmt.executeQuery();
			while (rs.next()) {
				codes.add(rs.getString(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return codes;
	}

	/**
	 * The note's delivered lines, to ship in containers.
	 */
	@Override
	public ArrayList loadLinesForContainerShipping(long packingNoteId) throws ServerArchipelException {
		return lines("PNL.PACKINGNOTE_ID = ? and PNL.DELIVEREDAMOUNT > 0 order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", packingNoteId);
	}

	/**
	 * The delivered lines of the route controls' completed notes, with their notes' route control (driving date,
	 * route) and stop (customer number), by route control and stop.
	 */
	@Override
	public List<PackingNoteLine> getLinesForExportMatSortInfoPositek(List<RouteControl> scannedPackingNotes) throws ServerArchipelException {
		// An empty list returns early for the same reason, as "in ()" cannot be prepared.
		if (scannedPackingNotes == null || scannedPackingNotes.isEmpty()) {
			return new ArrayList<PackingNoteLine>();
		}
		// Each route control's ID is boxed so that it binds as one placeholder value.
		Object[] ids = scannedPackingNotes.stream().map(rc -> Long.valueOf(rc.getID())).toArray();
		return exportLines("PN.ROUTECONTROL_ID in (" + getParams(ids.length) + ") and S.CODE = '30' and PNL.DELIVEREDAMOUNT > 0 "
				+ "order by PN.ROUTECONTROL_ID, ST.STOPNUMBER, PNL.PACKINGSEQUENCE", ids);
	}

	/**
	 * The amount that the stop's notes (as the caller passes it: the stop's ID) delivered.
	 */
	@Override
	public int getDeliveredAmountForExportMatSortInfoPositek(long stopID) throws ServerArchipelException {
		return selectInt("select sum(PNL.DELIVEREDAMOUNT) from PACKINGNOTELINE PNL join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID "
				+ "where PN.STOP_ID = ?", stopID);
	}

	/**
	 * The sales order lines (of a work order) of completed notes delivered from the one invoice date to the other.
	 */
	@Override
	public List<PackingNoteLine> getPackingNoteLinesForSalesOrderDiscount(ArrayList listOfPriceCategories, Date invoiceDateFrom, Date invoiceDateTo,
			List<Long> factoringCompaniesAsList) throws ServerArchipelException {
		return lines("PNL.WORKORDER_ID is not null and S.CODE = '30' and PN.DELIVERYDATE >= ? and PN.DELIVERYDATE <= ? order by PN.DELIVERYDATE, "
				+ "PNL.PACKINGNOTELINE_ID", invoiceDateFrom, invoiceDateTo);
	}

	// the sales order lines (of a work order) of the invoice's customer's completed notes that no invoice holds
	private static final String SALES_ORDER_LINES = "PNL.WORKORDER_ID is not null and PNL.INVOICEHEADER_ID is null and S.CODE = '30' "
			+ "and D.CUSTOMER_ID = (select IH.DELTOCUSTOMER_LINK_ID from INVOICEHEADER IH where IH.INVOICEHEADER_ID = ?)";

	/**
	 * Puts the invoice's customer's sales order lines that no invoice holds on the invoice, when there are sales orders.
	 */
	@Override
	public void setLinesToInvoicedForSalesOrder(List<DTOGarmentSalesHistory> listOfSalesOrders, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		if (listOfSalesOrders == null || listOfSalesOrders.isEmpty()) {
			return;
		}
		// The invoice ID is bound only once, for the customer subquery. The matching lines are
		// read first and then updated one by one.
		for (PackingNoteLine line : lines(SALES_ORDER_LINES, invoiceHeader.getID())) {
			executeSql("update PACKINGNOTELINE set INVOICEHEADER_ID = ? where PACKINGNOTELINE_ID = ?", invoiceHeader.getID(), line.getID());
		}
	}

	/**
	 * The number of extra bags (variation amount of the bag put up lines, put up type 2) of the note.
	 */
	@Override
	public int getExtraBagsQty(long packingNoteId) throws ServerArchipelException {
		return selectInt("select sum(VARIATIONAMOUNT) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PUTUPTYPE = 2 and VARIATIONAMOUNT > 0", packingNoteId);
	}

	/**
	 * Whether another completed note of the line's customer has a line of its product with an automatic replacement.
	 */
	@Override
	public boolean existsOtherProcessedPNWithAutoReplacement(PackingNoteLine packingNoteLine) throws ServerArchipelException {
		// The line's note ID is bound twice: once to leave out the line's own note, once to find
		// that note's customer.
		return selectInt("select count(*)" + FROM + " where PNL.PRODUCT_ID = ? and PNL.PACKINGNOTE_ID <> ? and S.CODE = '30' and PNL.AUTOREPLACEMENTQTY > 0 "
				+ "and D.CUSTOMER_ID = (select D2.CUSTOMER_ID from PACKINGNOTE PN2 join DISTRIBUTIONPOINT DP2 on DP2.DISTRIBUTIONPOINT_ID = PN2.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D2 on D2.DEPARTMENT_ID = DP2.DEPARTMENT_ID where PN2.PACKINGNOTE_ID = ?)", packingNoteLine.getProduct().getID(),
				getParentID(packingNoteLine), getParentID(packingNoteLine)) > 0;
	}

	/**
	 * The customer's line (ID) of the product on the note of the plant, or -1.
	 */
	@Override
	public long existsPackingNoteLineForPNAndUI(long packingNoteId, long customerId, long plantId, long productId) throws ServerArchipelException {
		return selectID("select min(PNL.PACKINGNOTELINE_ID)" + FROM + " where PNL.PACKINGNOTE_ID = ? and D.CUSTOMER_ID = ? and BU.PLANT_ID = ? "
				+ "and PNL.PRODUCT_ID = ?", packingNoteId, customerId, plantId, productId);
	}

	/**
	 * The customer's lines of the product on new or in progress notes.
	 */
	@Override
	public ArrayList getPNLforPackingTS(long customerId, long productId) throws ServerArchipelException {
		return lines("D.CUSTOMER_ID = ? and PNL.PRODUCT_ID = ? and S.CODE in ('10', '20') order by PN.DELIVERYDATE, PNL.PACKINGNOTELINE_ID", customerId,
				productId);
	}

	/**
	 * Loads the line (shown in the delivery note dialog) with its product.
	 */
	@Override
	public void loadInfoFromDeliveryNoteDialog(PersistentObject object) throws ServerArchipelException {
		PackingNoteLine line = (PackingNoteLine) object;
		loadInfo(line);
		if (line.getProduct() != null) {
			line.setProduct(genericLoad(line.getProduct()));
		}
	}

	/**
	 * The line of the same note of the product to substitute, or null.
	 */
	@Override
	public PackingNoteLine getSubstituteItemForPNLProduct(long packingNoteLineId, long productToSubstitute) throws ServerArchipelException {
		return line("PNL.PACKINGNOTE_ID = (select PNL2.PACKINGNOTE_ID from PACKINGNOTELINE PNL2 where PNL2.PACKINGNOTELINE_ID = ?) and PNL.PRODUCT_ID = ? "
				+ "order by PNL.PACKINGNOTELINE_ID", packingNoteLineId, productToSubstitute);
	}

	/**
	 * Adds the product with the quantity to the contents of the (pack) line.
	 */
	@Override
	public void createPackingNoteLineContents(PackingNoteLine packingNoteLine, long productId, long customerId, long plantId, int quantity)
			throws ServerArchipelException {
		try {
			executeSql("insert into PACKINGNOTELINECONTENTS (PACKINGNOTELINECONTENTS_ID, PACKINGNOTELINE_ID, PRODUCT_ID, QUANTITY, DELIVEREDQTY, SYSTEMUSER_ID, "
					+ "TIMESTAMP) values (?, ?, ?, ?, 0, ?, ?)", getTableNextID(Transaction.getConnection(), "PACKINGNOTELINECONTENTS"), packingNoteLine.getID(),
					productId, quantity, getSysUserID(), new Timestamp(System.currentTimeMillis()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/**
	 * Sets the delivered quantity (and the substitute product) of the product in the contents of the content line.
	 */
	@Override
	public void updatePackingNoteLineContentsQuantity(PackingNoteLine packingNoteLine, long contPackingNoteLineId, long productId, long subsProductId,
			int deliveredQty) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINECONTENTS set DELIVEREDQTY = ?, SUBSTITUTEPRODUCT_ID = ? where PACKINGNOTELINE_ID = ? and PRODUCT_ID = ?", deliveredQty,
				subsProductId > 0 ? Long.valueOf(subsProductId) : null, contPackingNoteLineId, productId);
	}

	/**
	 * Whether the line's contents hold the product.
	 */
	@Override
	public boolean existsPackingNoteLineContentForPNL(long packingNoteLineId, long productId, long customerId, long plantId) throws ServerArchipelException {
		return selectInt("select count(*) from PACKINGNOTELINECONTENTS where PACKINGNOTELINE_ID = ? and PRODUCT_ID = ?", packingNoteLineId, productId) > 0;
	}

	@Override
	public int getAssembledQtyForPNL(long packingNoteLineId) throws ServerArchipelException {
		return selectInt("select ASSEMBLEDQUANTITY from PACKINGNOTELINE where PACKINGNOTELINE_ID = ?", packingNoteLineId);
	}

	/**
	 * Stores the delivered and assembled quantities of the (customer's) line.
	 */
	@Override
	public void updateCustomerPNline(PackingNoteLine packingNoteLine) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = ?, ASSEMBLEDQUANTITY = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?",
				packingNoteLine.getDeliveredAmount(), packingNoteLine.getAssembledQuantity(), new Timestamp(System.currentTimeMillis()), packingNoteLine.getID());
	}

	/**
	 * Sets the delivered amount of the line (its ID the argument) to what its contents delivered.
	 */
	@Override
	public void updateDeliveredQtyOnLinkedPNline(long packingNoteLineID) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = (select coalesce(sum(PNLC.DELIVEREDQTY), 0) from PACKINGNOTELINECONTENTS PNLC "
				+ "where PNLC.PACKINGNOTELINE_ID = ?) where PACKINGNOTELINE_ID = ?", packingNoteLineID, packingNoteLineID);
	}

	/**
	 * Whether all lines of the line's product and size on the customer's new or in progress notes are to deliver the
	 * same quantity.
	 */
	@Override
	public boolean sameBundleQtyOnAllLinkedNotes(PackingNoteLine packingNoteLine) throws ServerArchipelException {
		// No matching lines at all (count 0) also counts as the same quantity. A line without a
		// size is compared as -1.
		return selectInt("select count(distinct PNL.TOBEDELIVEREDAMOUNT)" + FROM + " where PNL.PRODUCT_ID = ? and coalesce(PNL.SIZEDEFINITION_ID, -1) = ? "
				+ "and S.CODE in ('10', '20') and D.CUSTOMER_ID = (select D2.CUSTOMER_ID from PACKINGNOTE PN2 join DISTRIBUTIONPOINT DP2 "
				+ "on DP2.DISTRIBUTIONPOINT_ID = PN2.DISTRIBUTIONPOINT_ID join DEPARTMENT D2 on D2.DEPARTMENT_ID = DP2.DEPARTMENT_ID where PN2.PACKINGNOTE_ID = ?)",
				packingNoteLine.getProduct().getID(), packingNoteLine.getSizeDefinition() != null ? packingNoteLine.getSizeDefinition().getID() : -1,
				getParentID(packingNoteLine)) <= 1;
	}

	// ---------------------------------------------------------------- linen, bulk and exchange cart lines

	/**
	 * The lines of the linen products on the new notes of the route of the plant.
	 */
	@Override
	public List<PackingNoteLine> getLinesForLinenReduction(long routeId, long plantId, List<Long> linenProductIds) throws ServerArchipelException {
		// An empty product list returns early, as "in ()" cannot be prepared. The product IDs
		// follow the route and plant in the order of their placeholders.
		if (linenProductIds == null || linenProductIds.isEmpty()) {
			return new ArrayList<PackingNoteLine>();
		}
		List<Object> values = values(routeId, plantId);
		values.addAll(linenProductIds);
		return lines("PN.ROUTE_ID = ? and BU.PLANT_ID = ? and S.CODE = '10' and PNL.PRODUCT_ID in (" + getParams(linenProductIds.size()) + ") "
				+ "order by PN.DELIVERYDATE, PNL.PACKINGNOTELINE_ID", values.toArray());
	}

	/**
	 * Stores the smoothened quantities (to deliver, variation) of the line.
	 */
	@Override
	public void updatePNLForLinenSmoothener(PackingNoteLine packingNoteLine) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set TOBEDELIVEREDAMOUNT = ?, VARIATIONAMOUNT = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?",
				packingNoteLine.getToBeDeliveredAmount(), packingNoteLine.getVariationAmount(), new Timestamp(System.currentTimeMillis()), packingNoteLine.getID());
	}

	/**
	 * Sets what the (bulk) note's lines are to deliver to their standard amount and variation.
	 */
	@Override
	public void updateBulkPNLForLinenSmoothener(long packingNoteId) throws ServerArchipelException {
		// For example, a standard amount of 20 and a variation of 3 gives 23. Every line of the
		// note is changed.
		executeSql("update PACKINGNOTELINE set TOBEDELIVEREDAMOUNT = STANDARDAMOUNT + VARIATIONAMOUNT where PACKINGNOTE_ID = ?", packingNoteId);
	}

	/**
	 * Adds the incidental quantity of the product to what the customer's last new or in progress line of it in the plant
	 * is to deliver.
	 */
	@Override
	public void sendIncidentalInventory(long customerId, long plantId, long productId, int quantity, long mountingOrderId, boolean deliverMats)
			throws SQLException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select max(PNL.PACKINGNOTELINE_ID)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and PNL.PRODUCT_ID = ? "
					+ "and S.CODE in ('10', '20')");
			StatementHelper.bind(stmt, 1, customerId, plantId, productId);
			rs = stmt.executeQuery();
			// max over no rows still returns one row holding NULL, so getObject decides between
			// "no line" and a real ID.
			long lineID = rs.next() && rs.getObject(1) != null ? rs.getLong(1) : -1;
			// The select is closed before stmt is reused for the update, and rs is cleared so the
			// finally block does not close it again.
			DbUtils.close(rs, stmt);
			rs = null;
			// The failure is thrown as a SQLException straight to the caller, not passed through
			// ExceptionHandlerServer.
			if (lineID == -1) {
				throw new SQLException("No open packing note line of product " + productId + " for customer " + customerId, "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			stmt = con.prepareStatement("update PACKINGNOTELINE set TOBEDELIVEREDAMOUNT = TOBEDELIVEREDAMOUNT + ?, VARIATIONAMOUNT = VARIATIONAMOUNT + ? "
					+ "where PACKINGNOTELINE_ID = ?");
			// The quantity raises both the amount to deliver and the variation. For example, 20 to
			// deliver and a variation of 2 with 5 added gives 25 and 7.
			StatementHelper.bind(stmt, 1, quantity, quantity, lineID);
			stmt.executeUpdate();
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Removes the lines of the bulk note.
	 */
	@Override
	public void deleteLinesOnBulkPackingNote(PackingNote bulkPackingNote) throws ServerArchipelException {
		executeSql("delete from PACKINGNOTELINE where PACKINGNOTE_ID = ?", bulkPackingNote.getID());
	}

	/**
	 * Marks all lines of the note as delivered as ordered.
	 */
	@Override
	public void updateDeliveredWithOrderedAllPackingNoteLines(PackingNote packingNote) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = TOBEDELIVEREDAMOUNT where PACKINGNOTE_ID = ?", packingNote.getID());
	}

	@Override
	public void updateOrderedQuantitiesOnPNL(int cartQuantity, long packingNoteLineId) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set TOBEDELIVEREDAMOUNT = ? where PACKINGNOTELINE_ID = ?", cartQuantity, packingNoteLineId);
	}

	/**
	 * The customer's last completed line delivered free of charge (price 0), with the pool quantity delivered free of
	 * charge (of all such lines); null when there is none.
	 */
	@Override
	public PackingNoteLine getNoChargeGDDeliveryForPool(long customerId) throws ServerArchipelException {
		PackingNoteLine line = line("D.CUSTOMER_ID = ? and S.CODE = '30' and PNL.PRICE = 0 and PNL.DELIVEREDAMOUNT > 0 order by PN.DELIVERYDATE desc, "
				+ "PNL.PACKINGNOTELINE_ID desc", customerId);
		if (line != null) {
			line.setNoChargeGDDeliveryForPool(selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where D.CUSTOMER_ID = ? and S.CODE = '30' "
					+ "and PNL.PRICE = 0", customerId));
		}
		return line;
	}

	/**
	 * The lines of the new or in progress notes packed in the exchange cart (its ID).
	 */
	@Override
	public ArrayList<PackingNoteLine> getLinesForExchangeCartPacking(long exchangeCartID) throws ServerArchipelException {
		return lines("PN.PACKINGNOTE_ID in (select PNEC.PACKINGNOTE_ID from PACKINGNOTEEXCHANGECART PNEC where PNEC.EXCHANGECART_ID = ?) "
				+ "and S.CODE in ('10', '20') order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", exchangeCartID);
	}

	/**
	 * Sets what the note's line of the cycle's product and size is to deliver to what the cycle counted in, and returns
	 * it; -1 when the note has no such line.
	 */
	@Override
	public long updatePackingNoteLineForExchangeCartCycle(ExchangeCartCycle cartCycle, long packingNoteId) throws ServerArchipelException {
		// A cycle without a product binds -1. Without a size it matches lines with a NULL size,
		// through coalesce.
		long lineID = selectID("select min(PACKINGNOTELINE_ID) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and PRODUCT_ID = ? and coalesce(SIZEDEFINITION_ID, -1) = ?",
				packingNoteId, cartCycle.getProduct() != null ? cartCycle.getProduct().getID() : -1,
				cartCycle.getSizeDefinition() != null ? cartCycle.getSizeDefinition().getID() : -1);
		if (lineID == -1) {
			return -1;
		}
		executeSql("update PACKINGNOTELINE set TOBEDELIVEREDAMOUNT = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?", cartCycle.getCountedIn(),
				new Timestamp(System.currentTimeMillis()), lineID);
		// The counted-in quantity is returned, not the line's ID.
		return cartCycle.getCountedIn();
	}

	/**
	 * The last line (ID) of the product (the pool item's) on a new or in progress note of the plant on the route number
	 * and day, or -1.
	 */
	@Override
	public long getLinkedCustomerPackingNoteLineForPoolItem(long productID, long plantID, long dayNumber, long routeNumber) throws ServerArchipelException {
		return selectID("select max(PNL.PACKINGNOTELINE_ID)" + FROM + " where PNL.PRODUCT_ID = ? and BU.PLANT_ID = ? and DD.DAYNUMBER = ? "
				+ "and R.ROUTENUMBER = ? and S.CODE in ('10', '20')", productID, plantID, dayNumber, routeNumber);
	}

	/**
	 * Counts a scanned unique bundle as delivered on the line (when it is on a note of the route number and day, when
	 * given).
	 */
	@Override
	public void updatePackingNoteLineForScannedUniqueBundle(long packingNoteLine, int cartNumber, int cartDay) throws ServerArchipelException {
		List<Object> values = values(packingNoteLine);
		String where = "PNL.PACKINGNOTELINE_ID = ?" + ifSet(cartNumber, "R.ROUTENUMBER", values) + ifSet(cartDay, "DD.DAYNUMBER", values);
		// The line must lie on the given route number and day, when given. With neither given it
		// only has to exist.
		if (selectInt("select count(*)" + FROM + " where " + where, values.toArray()) > 0) {
			// Each call counts exactly one bundle, whatever the note's status.
			executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = DELIVEREDAMOUNT + 1 where PACKINGNOTELINE_ID = ?", packingNoteLine);
		}
	}

	/**
	 * Adds the rest to what the customer's lines of the note (of the plant, on the route day when given) are to deliver
	 * and the stock taken to what they delivered.
	 */
	@Override
	public void updateQtyOnCustomerPackingNoteLine(long customerId, long plantId, long cartDay, long packingNoteId, int restToAdd, int stockToTake)
			throws ServerArchipelException {
		List<Object> values = values(packingNoteId, customerId, plantId);
		String where = "PNL.PACKINGNOTE_ID = ? and D.CUSTOMER_ID = ? and BU.PLANT_ID = ?" + ifSet(cartDay, "DD.DAYNUMBER", values);
		// Both amounts are added to every matching line of the note. With no matching line nothing
		// changes.
		for (Long lineID : StatementHelper.longs("select PNL.PACKINGNOTELINE_ID" + FROM + " where " + where, values.toArray())) {
			executeSql("update PACKINGNOTELINE set TOBEDELIVEREDAMOUNT = TOBEDELIVEREDAMOUNT + ?, DELIVEREDAMOUNT = DELIVEREDAMOUNT + ? where PACKINGNOTELINE_ID = ?",
					restToAdd, stockToTake, lineID);
		}
	}

	/**
	 * The amount of the product that the customer's notes of the plant on the route number and day delivered from the
	 * one date to the other (arguments: route number, product, day, plant, from, to, customer).
	 */
	@Override
	public int getTotalDelivered(long routeNumber, long productID, long dayNumber, long plantID, Date from, Date to, long customerID)
			throws ServerArchipelException {
		return selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where R.ROUTENUMBER = ? and PNL.PRODUCT_ID = ? and DD.DAYNUMBER = ? and BU.PLANT_ID = ? "
				+ "and PN.DELIVERYDATE >= ? and PN.DELIVERYDATE <= ? and D.CUSTOMER_ID = ?", routeNumber, productID, dayNumber, plantID, from, to, customerID);
	}

	/**
	 * One entry for each line of the product still to deliver on the new or in progress notes of the route number and
	 * day, for the packing assistant.
	 */
	@Override
	public List<PAPackingNoteLineDTO> getPackingNoteLinesForPASA(long routeNumber, long productID, String dayNumber) throws ServerArchipelException {
		// NULL size or finishing method columns read as 0 in the DTO.
		return selectRows(rs -> {
			PAPackingNoteLineDTO dto = new PAPackingNoteLineDTO();
			dto.setPackingNoteLineID(rs.getLong(1));
			dto.setPackingNoteID(rs.getLong(2));
			dto.setNoteNumber(rs.getLong(3));
			dto.setDeliveryDate(rs.getDate(4));
			dto.setCustomerID(rs.getLong(5));
			dto.setProductID(rs.getLong(6));
			dto.setSizeDefinitionID(rs.getLong(7));
			dto.setFinishingMethodID(rs.getLong(8));
			dto.setToBeDeliveredAmount(rs.getInt(9));
			dto.setDeliveredAmount(rs.getInt(10));
			return dto;
		}, "select PNL.PACKINGNOTELINE_ID, PN.PACKINGNOTE_ID, PN.NOTENUMBER, PN.DELIVERYDATE, D.CUSTOMER_ID, PNL.PRODUCT_ID, PNL.SIZEDEFINITION_ID, "
				+ "PNL.FINISHINGMETHOD_ID, PNL.TOBEDELIVEREDAMOUNT, PNL.DELIVEREDAMOUNT" + FROM + " where R.ROUTENUMBER = ? and PNL.PRODUCT_ID = ? "
				+ "and to_char(DD.DAYNUMBER) = ? and S.CODE in ('10', '20') and PNL.DELIVEREDAMOUNT < PNL.TOBEDELIVEREDAMOUNT "
				+ "order by PN.DELIVERYDATE, PN.NOTENUMBER, PNL.PACKINGNOTELINE_ID", routeNumber, productID, dayNumber);
	}

	/**
	 * Whether the line is charged as customer own goods (a COG price).
	 */
	@Override
	public boolean isPNLForCog(long packingNoteLineId) throws ServerArchipelException {
		// Any price for customer own goods other than 0, negative included, counts.
		return selectInt("select count(*) from PACKINGNOTELINE where PACKINGNOTELINE_ID = ? and PRICECOG <> 0", packingNoteLineId) > 0;
	}

	/**
	 * Whether a line of the note has not delivered all it is to deliver.
	 */
	@Override
	public boolean existOutstandingLines(long packingNoteId) throws ServerArchipelException {
		return selectInt("select count(*) from PACKINGNOTELINE where PACKINGNOTE_ID = ? and DELIVEREDAMOUNT < TOBEDELIVEREDAMOUNT", packingNoteId) > 0;
	}

	/**
	 * Gives the customer's line of the note (of the plant) the finishing method; returns the number of lines changed.
	 */
	@Override
	public List<Integer> changePNLFinishingMethod(long packingNoteLineId, long finishingMethodId, long customerId, long packingNoteId, long plantId)
			throws ServerArchipelException {
		List<Integer> changed = new ArrayList<Integer>();
		// The subquery changes the line only when its note belongs to the customer and plant. The
		// list then holds a single count, 0 when nothing matched.
		changed.add(executeSql("update PACKINGNOTELINE set FINISHINGMETHOD_ID = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ? and PACKINGNOTE_ID = ? "
				+ "and PACKINGNOTE_ID in (select PN.PACKINGNOTE_ID from PACKINGNOTE PN join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
				+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID join BUSINESSUNIT BU on BU.BUSINESSUNIT_ID = PN.PROCESSBUSINESSUNIT_ID "
				+ "where D.CUSTOMER_ID = ? and BU.PLANT_ID = ?)", finishingMethodId, new Timestamp(System.currentTimeMillis()), packingNoteLineId, packingNoteId,
				customerId, plantId));
		return changed;
	}

	/**
	 * Takes the lines off the invoice.
	 */
	@Override
	public void removeInvoiceHeaderForDeliveredWashLines(long invoiceHeaderId) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set INVOICEHEADER_ID = null where INVOICEHEADER_ID = ?", invoiceHeaderId);
	}

	/**
	 * Puts the delivered lines of the invoice's customer's completed notes that no invoice holds on the invoice.
	 */
	@Override
	public void updateInvoiceHeaderForDeliveredWashLines(long invoiceHeaderId) throws ServerArchipelException {
		// The lines are selected first, then put on the invoice one update at a time.
		for (Long lineID : StatementHelper.longs("select PNL.PACKINGNOTELINE_ID" + FROM + " where PNL.DELIVEREDAMOUNT > 0 and PNL.INVOICEHEADER_ID is null and S.CODE = '30' "
				+ "and D.CUSTOMER_ID = (select IH.DELTOCUSTOMER_LINK_ID from INVOICEHEADER IH where IH.INVOICEHEADER_ID = ?)", invoiceHeaderId)) {
			executeSql("update PACKINGNOTELINE set INVOICEHEADER_ID = ? where PACKINGNOTELINE_ID = ?", invoiceHeaderId, lineID);
		}
	}

	/**
	 * The customer's last delivered line of a completed note, or null.
	 */
	@Override
	public PackingNoteLine getDetailsForInventoryAdjustment(long customerId) throws ServerArchipelException {
		return line("D.CUSTOMER_ID = ? and S.CODE = '30' and PNL.DELIVEREDAMOUNT > 0 order by PN.DELIVERYDATE desc, PNL.PACKINGNOTELINE_ID desc", customerId);
	}

	/**
	 * The line with its product, or null.
	 */
	@Override
	public PackingNoteLine getPackingNoteLineForCustomerLogoMatScan(long packingNoteLineId) throws ServerArchipelException {
		PackingNoteLine line = line("PNL.PACKINGNOTELINE_ID = ?", packingNoteLineId);
		if (line != null && line.getProduct() != null) {
			line.setProduct(genericLoad(line.getProduct()));
		}
		return line;
	}

	/**
	 * The first line of the stop's notes, or null.
	 */
	@Override
	public PackingNoteLine getPackingNoteLineForBPAStop(long stopId) throws ServerArchipelException {
		return line("PN.STOP_ID = ? order by PN.NOTENUMBER, PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", stopId);
	}

	/**
	 * The notes (IDs) of the invoice's customer's sales order lines that no invoice holds, when there are sales orders.
	 */
	@Override
	public List<Long> getPackingNoteFromSalesOrder(List<DTOGarmentSalesHistory> listOfSalesOrders, InvoiceHeader invoiceHeader) throws ServerArchipelException {
		List<Long> notes = new ArrayList<Long>();
		if (listOfSalesOrders != null && !listOfSalesOrders.isEmpty()) {
			notes.addAll(StatementHelper.longs("select distinct PNL.PACKINGNOTE_ID" + FROM + " where " + SALES_ORDER_LINES + " order by PNL.PACKINGNOTE_ID",
					invoiceHeader.getID()));
		}
		return notes;
	}

	/**
	 * The weight of what the note's lines delivered: the theoretical weight of each product in its size.
	 */
	@Override
	public double getPackingNoteTotalWeight(long packingNoteId) throws ServerArchipelException {
		// The outer join counts products without a size entry as weight 0. A line with a NULL size
		// never matches PRODUCTSIZE, so it also weighs 0.
		Object weight = StatementHelper.value("select sum(PNL.DELIVEREDAMOUNT * coalesce(PS.THEORETICALWEIGHT, 0)) from PACKINGNOTELINE PNL left outer join PRODUCTSIZE PS "
				+ "on PS.PRODUCT_ID = PNL.PRODUCT_ID and PS.SIZEDEFINITION_ID = PNL.SIZEDEFINITION_ID where PNL.PACKINGNOTE_ID = ?", packingNoteId);
		return weight == null ? 0 : ((Number) weight).doubleValue();
	}

	/**
	 * Gives the customer's lines of the product on new notes of the plant (on the route day, when given) the finishing
	 * method; returns the number of lines changed.
	 */
	@Override
	public List<Integer> changePNLFinishingMethodNotProcessed(long finishingMethodId, long customerId, long productId, long plantId, long cartDay)
			throws ServerArchipelException {
		List<Object> values = values(customerId, productId, plantId);
		String where = "D.CUSTOMER_ID = ? and PNL.PRODUCT_ID = ? and BU.PLANT_ID = ? and S.CODE = '10'" + ifSet(cartDay, "DD.DAYNUMBER", values);
		int changed = 0;
		// The count is summed over the single-line updates and returned as the list's only
		// element.
		for (Long lineID : StatementHelper.longs("select PNL.PACKINGNOTELINE_ID" + FROM + " where " + where, values.toArray())) {
			changed += executeSql("update PACKINGNOTELINE set FINISHINGMETHOD_ID = ? where PACKINGNOTELINE_ID = ?", finishingMethodId, lineID);
		}
		List<Integer> result = new ArrayList<Integer>();
		result.add(changed);
		return result;
	}

	/**
	 * The lines of the line's note.
	 */
	@Override
	public List<PackingNoteLine> loadALLForMultireadShipment(long packingNoteLineId) throws ServerArchipelException {
		return lines("PNL.PACKINGNOTE_ID = (select PNL2.PACKINGNOTE_ID from PACKINGNOTELINE PNL2 where PNL2.PACKINGNOTELINE_ID = ?) "
				+ "order by PNL.PACKINGSEQUENCE, PNL.PACKINGNOTELINE_ID", packingNoteLineId);
	}

	/**
	 * The customer's line (ID) of the product on the note of the number of the plant, or -1.
	 */
	@Override
	public long getPackingNoteLineForNumber(long customerId, long plantId, long productId, long noteNumber) throws ServerArchipelException {
		return selectID("select min(PNL.PACKINGNOTELINE_ID)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and PNL.PRODUCT_ID = ? and PN.NOTENUMBER = ?",
				customerId, plantId, productId, noteNumber);
	}

	/**
	 * The amount that the customer's notes of the plant on the route number and day delivered on the date.
	 */
	@Override
	public int getDeliveredAmountForPDSExport(long customerId, long plantId, long cartDay, long cartNumber, Date deliveryDate) throws ServerArchipelException {
		return selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and DD.DAYNUMBER = ? and R.ROUTENUMBER = ? "
				+ "and PN.DELIVERYDATE = ?", customerId, plantId, cartDay, cartNumber, deliveryDate);
	}

	/**
	 * The amount of the product that the customer's completed notes of the plant on the route number and day delivered
	 * up to the date.
	 */
	@Override
	public int getDeliveredQuantityForPDSExport(long customerId, long plantId, long productId, long cartDay, long cartNumber, Date validTo)
			throws ServerArchipelException {
		return selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where D.CUSTOMER_ID = ? and BU.PLANT_ID = ? and PNL.PRODUCT_ID = ? and DD.DAYNUMBER = ? "
				+ "and R.ROUTENUMBER = ? and S.CODE = '30' and PN.DELIVERYDATE <= ?", customerId, plantId, productId, cartDay, cartNumber, validTo);
	}

	/**
	 * Stores the delivered amount of the line and its position (as packing sequence).
	 */
	@Override
	public void updatePackingNoteLineQuantitiesForBPA(long packingNoteLineId, int deliveredAmount, int pposId) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = ?, PACKINGSEQUENCE = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?", deliveredAmount, pposId,
				new Timestamp(System.currentTimeMillis()), packingNoteLineId);
	}

	/**
	 * The customer's last line of the size on a new or in progress note of the plant on the route number, or null.
	 */
	@Override
	public PackingNoteLine getPackingNoteLineForBPA(long currentPlant, long customerId, long sizeId, long cartNumber) throws ServerArchipelException {
		return line("BU.PLANT_ID = ? and D.CUSTOMER_ID = ? and PNL.SIZEDEFINITION_ID = ? and R.ROUTENUMBER = ? and S.CODE in ('10', '20') "
				+ "order by PNL.PACKINGNOTELINE_ID desc", currentPlant, customerId, sizeId, cartNumber);
	}

	@Override
	public int getSumOfToBeDeliveredAmountForPackingNoteID(long packingNoteId) throws ServerArchipelException {
		return selectInt("select sum(TOBEDELIVEREDAMOUNT) from PACKINGNOTELINE where PACKINGNOTE_ID = ?", packingNoteId);
	}

	/**
	 * The line when its note was delivered on or after the start of the orders period, else null.
	 */
	@Override
	public PackingNoteLine loadMinimalInfoForPNLDelivInv(long packingNoteLineId, Date startOrdersPeriodInvoiceRoot) throws ServerArchipelException {
		return line("PNL.PACKINGNOTELINE_ID = ? and PN.DELIVERYDATE >= ?", packingNoteLineId, startOrdersPeriodInvoiceRoot);
	}

	/**
	 * Fills in what the lines packed for the row's work order delivered.
	 */
	@Override
	public void fillPackedQuantitiesForSalesOrder(DTOWorkOrderSalesNotesTable relatedSalesOrderObject) throws ServerArchipelException {
		// A work order with no packed lines gets 0, as sum over no rows is NULL.
		relatedSalesOrderObject.setPackedQuantity(selectInt("select sum(DELIVEREDAMOUNT) from PACKINGNOTELINE where WORKORDER_ID = ?",
				relatedSalesOrderObject.getWorkOrderID()));
	}

	/**
	 * The unique items (IDs) that the note delivered of products that it has no line for.
	 */
	@Override
	public List checkScansPackingNoteLineUniqueItemsForDeliveryNote(long deliveryNoteId) throws ServerArchipelException {
		// Only the product is compared, so an item whose product is on the note in another size is
		// not reported.
		return StatementHelper.longs("select UI.UNIQUEITEM_ID from UNIQUEITEM UI join PACKINGNOTE PN on PN.NOTENUMBER = UI.LASTDELIVERYNOTENUMBER where PN.PACKINGNOTE_ID = ? "
				+ "and not exists (select 1 from PACKINGNOTELINE PNL where PNL.PACKINGNOTE_ID = PN.PACKINGNOTE_ID and PNL.PRODUCT_ID = UI.PRODUCT_ID) "
				+ "order by UI.UNIQUEITEM_ID", deliveryNoteId);
	}

	/**
	 * Counts a scanned customer logo mat as delivered on the line.
	 */
	@Override
	public void updateCustomerLogoMatPNLRecord(long packingNoteLineId) throws ServerArchipelException {
		executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = DELIVEREDAMOUNT + 1, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?",
				new Timestamp(System.currentTimeMillis()), packingNoteLineId);
	}

	/**
	 * The amount that the completed lines of the customer's product list entry delivered from the one date to the other.
	 */
	@Override
	public int getPlpcDeliveredAmountBetween2Dates(ProductListPerCustomer productListPerCustomer, Date invoiceDateFrom, Date invoiceDateTo)
			throws ServerArchipelException {
		return selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where PNL.PRODUCTLISTPERCUSTOMER_ID = ? and S.CODE = '30' and PN.DELIVERYDATE >= ? "
				+ "and PN.DELIVERYDATE <= ?", productListPerCustomer.getID(), invoiceDateFrom, invoiceDateTo);
	}

	/**
	 * The stock quantity when the customer's completed notes of the plant delivered anything up to the invoice date
	 * (milliseconds), else null.
	 */
	@Override
	public StockQuantityForType4DTO getStockQuantityForType4(long plantId, long customerId, long invoiceType, long invoiceDate) throws ServerArchipelException {
		// The invoice date is taken as milliseconds and bound as a SQL date.
		int delivered = selectInt("select sum(PNL.DELIVEREDAMOUNT)" + FROM + " where BU.PLANT_ID = ? and D.CUSTOMER_ID = ? and S.CODE = '30' "
				+ "and PN.DELIVERYDATE <= ?", plantId, customerId, new Date(invoiceDate));
		// Nothing delivered, including no completed notes at all, gives null rather than a zero
		// quantity.
		if (delivered <= 0) {
			return null;
		}
		StockQuantityForType4DTO dto = new StockQuantityForType4DTO();
		dto.setPlantID(plantId);
		dto.setCustomerID(customerId);
		dto.setInvoiceType(invoiceType);
		dto.setInvoiceDate(new Date(invoiceDate));
		dto.setStockQuantity(delivered);
		return dto;
	}

	/**
	 * One entry for each line of the note (its ID as text) of the route control.
	 */
	@Override
	public List<DTOPackingNoteLine> getPNLForInwatec(long routeControlId, String packingNoteId) throws ServerArchipelException {
		return selectRows(rs -> {
			DTOPackingNoteLine dto = new DTOPackingNoteLine();
			dto.setPackingNoteLineID(rs.getLong(1));
			dto.setPackingNoteID(rs.getLong(2));
			dto.setProductID(rs.getLong(3));
			dto.setProductCode(rs.getString(4));
			dto.setSizeDefinitionID(rs.getLong(5));
			dto.setFinishingMethodID(rs.getLong(6));
			dto.setToBeDeliveredAmount(rs.getInt(7));
			dto.setDeliveredAmount(rs.getInt(8));
			return dto;
		}, "select PNL.PACKINGNOTELINE_ID, PN.PACKINGNOTE_ID, PNL.PRODUCT_ID, P.CODE, PNL.SIZEDEFINITION_ID, PNL.FINISHINGMETHOD_ID, PNL.TOBEDELIVEREDAMOUNT, "
				+ "PNL.DELIVEREDAMOUNT from PACKINGNOTELINE PNL join PACKINGNOTE PN on PN.PACKINGNOTE_ID = PNL.PACKINGNOTE_ID "
				+ "left outer join PRODUCT P on P.PRODUCT_ID = PNL.PRODUCT_ID where PN.ROUTECONTROL_ID = ? and to_char(PN.PACKINGNOTE_ID) = ? "
				+ "order by PNL.PACKINGNOTELINE_ID", routeControlId, packingNoteId);
	}

	/**
	 * The note's lines.
	 */
	@Override
	public List<PackingNoteLine> getPackingNoteLines(long packingNoteId) throws ServerArchipelException {
		return loadAll(packingNoteId);
	}

	/**
	 * Stores the delivered amount of each line.
	 */
	@Override
	public void updateDeliveredQuantities(List<PackingNoteLine> listOfPackingNoteLines) throws ServerArchipelException {
		for (PackingNoteLine line : listOfPackingNoteLines) {
			executeSql("update PACKINGNOTELINE set DELIVEREDAMOUNT = ?, TIMESTAMP = ? where PACKINGNOTELINE_ID = ?", line.getDeliveredAmount(),
					new Timestamp(System.currentTimeMillis()), line.getID());
		}
	}

	/**
	 * One entry for each product of the note's customer's product list that the note has no line for yet.
	 */
	@Override
	public List<PackingNoteProductResponse> getProductsForAddToPackingNote(long systemUserId, long deliveryNoteId, Date deliveryDate, long userId)
			throws ServerArchipelException {
		List<PackingNoteProductResponse> products = new ArrayList<PackingNoteProductResponse>();
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// distinct keeps one entry for a product listed more than once. A product is left out
			// as soon as the note has any line of it, whatever its size.
			stmt = con.prepareStatement("select distinct P.PRODUCT_ID, P.CODE from PRODUCTLISTPERCUSTOMER PLPC join PRODUCT P on P.PRODUCT_ID = PLPC.PRODUCT_ID "
					+ "where PLPC.CUSTOMER_ID = (select D.CUSTOMER_ID from PACKINGNOTE PN join DISTRIBUTIONPOINT DP on DP.DISTRIBUTIONPOINT_ID = PN.DISTRIBUTIONPOINT_ID "
					+ "join DEPARTMENT D on D.DEPARTMENT_ID = DP.DEPARTMENT_ID where PN.PACKINGNOTE_ID = ?) "
					+ "and not exists (select 1 from PACKINGNOTELINE PNL where PNL.PACKINGNOTE_ID = ? and PNL.PRODUCT_ID = PLPC.PRODUCT_ID) order by P.CODE");
			// The note ID is bound twice: once to find the customer, once to exclude the products
			// it already has.
			StatementHelper.bind(stmt, 1, deliveryNoteId, deliveryNoteId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PackingNoteProductResponse product = new PackingNoteProductResponse();
				product.setProductID(rs.getLong(1));
				product.setProductCode(rs.getString(2));
				products.add(product);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return products;
	}

	/**
	 * The last line of the product, or null.
	 */
	@Override
	public PackingNoteLine getPackingNoteLineForCustomerOneTimeProduct(long productId) throws ServerArchipelException {
		// This is the newest line of the product by ID, on any note of any customer.
		return line("PNL.PRODUCT_ID = ? order by PNL.PACKINGNOTELINE_ID desc", productId);
	}
}
