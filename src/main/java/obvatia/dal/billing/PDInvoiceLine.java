/*
 * Runs the SQL for invoice lines: sums and lists of lines per contract purchase order, moves of
 * lines between purchase orders, inserts of lines with their VAT, tax group updates, billed
 * quantities per customer for the rent and replacement line types, and the line data for the tax
 * export. Queries follow one pattern: prepare the statement on Transaction.getConnection(), bind,
 * run, collect, and close in finally, with any SQLException passed to
 * ExceptionHandlerServer.handle. Private helpers share the work. sumAmount and update take -1 to
 * mean that their last parameter is not bound. setID writes NULL for IDs not above zero.
 * selectValue and billedRent bind Object parameters in order. huTaxLines numbers the lines it
 * exports, starting from a given number.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.billing.InvoiceLineProduct;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.contract.DTOContractPONumber;
import obvatia.dto.ws.taxhu.DTOInvoiceLineRequest;
import obvatia.dto.ws.taxhu.DTOInvoiceVATSummary;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Invoice lines (INVOICELINE: INVOICEHEADER_ID, LINENUMBER, DESCRIPTION, AMOUNT)
 * and the contract purchase order that a line is charged to (CONTRACTPURCHASEORDER_ID; null = no PO attached). Moving
 * lines between purchase orders is what ContractPurchaseOrderService does with them.
 */
@Repository
public final class PDInvoiceLine implements IPDInvoiceLine {

	/**
	 * The net amount of the invoice's lines that are charged to no purchase order.
	 */
	@Override
	public double getAmountOfInvoiceLinesWithNoAttachedPO(long invoiceHeaderID) throws ServerArchipelException {
		// The SQL has a single placeholder, so -1 tells sumAmount not to bind a second one;
		// coalesce makes an invoice with no such lines give 0.
		return sumAmount("select coalesce(sum(IL.AMOUNT), 0) from INVOICELINE IL where IL.INVOICEHEADER_ID = ? and IL.CONTRACTPURCHASEORDER_ID is null",
				invoiceHeaderID, -1);
	}

	/**
	 * The net amount of the invoice's lines that are charged to the purchase order.
	 */
	@Override
	public double getInvoiceAmountForPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException {
		return sumAmount("select coalesce(sum(IL.AMOUNT), 0) from INVOICELINE IL where IL.INVOICEHEADER_ID = ? and IL.CONTRACTPURCHASEORDER_ID = ?",
				invoiceHeaderID, contractPOID);
	}

	/**
	 * The invoice header always goes to placeholder 1; contractPOID goes to placeholder 2 unless
	 * it is -1.
	 */
	private double sumAmount(String sql, long invoiceHeaderID, long contractPOID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, invoiceHeaderID);
			if (contractPOID != -1)
				stmt.setLong(2, contractPOID);
			rs = stmt.executeQuery();
			// The aggregate always yields one row, so the 0 here only covers a query that returns
			// none.
			return rs.next() ? rs.getDouble(1) : 0;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached only after an SQL error has been passed to the handler.
		return 0;
	}

	/**
	 * The line number and description of each of the invoice's lines charged to the purchase order, in line number
	 * order, separated by ", " (the text that the change of a line's purchase order is logged with).
	 */
	@Override
	public String getInvoiceLinesAndDescriptionConnectedToCPO(long contractPOID, long invoiceHeaderID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		StringBuilder lines = new StringBuilder();
		try {
			stmt = Transaction.getConnection().prepareStatement("select IL.LINENUMBER, IL.DESCRIPTION from INVOICELINE IL"
					+ " where IL.INVOICEHEADER_ID = ? and IL.CONTRACTPURCHASEORDER_ID = ? order by IL.LINENUMBER");
			stmt.setLong(1, invoiceHeaderID);
			stmt.setLong(2, contractPOID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				if (lines.length() > 0)
					lines.append(", ");
				lines.append(rs.getInt(1)).append(' ').append(rs.getString(2) == null ? "" : rs.getString(2));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines.toString();
	}

	/**
	 * Charges the invoice's lines that have no purchase order to the new one.
	 */
	@Override
	public void updateInvoiceLinesWithNewContractPO(long newContractPOID, long invoiceHeaderID) throws ServerArchipelException {
		// Touches only lines with no purchase order, so lines already charged to another order
		// keep it; -1 means the SQL's two placeholders are all that get bound.
		update("update INVOICELINE set CONTRACTPURCHASEORDER_ID = ? where INVOICEHEADER_ID = ? and CONTRACTPURCHASEORDER_ID is null",
				newContractPOID, invoiceHeaderID, -1);
	}

	/**
	 * Moves the invoice's lines from the old purchase order to the new one.
	 */
	@Override
	public void changeContractPO(long oldContractPOID, long newContractPOID, long invoiceHeaderID) throws ServerArchipelException {
		// Parameters are bound as new order, invoice, old order, matching the placeholder order of
		// set, then where.
		update("update INVOICELINE set CONTRACTPURCHASEORDER_ID = ? where INVOICEHEADER_ID = ? and CONTRACTPURCHASEORDER_ID = ?",
				newContractPOID, invoiceHeaderID, oldContractPOID);
	}

	private void update(String sql, long newContractPOID, long invoiceHeaderID, long oldContractPOID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			stmt.setLong(1, newContractPOID);
			stmt.setLong(2, invoiceHeaderID);
			// The third placeholder exists only in the changeContractPO statement.
			if (oldContractPOID != -1)
				stmt.setLong(3, oldContractPOID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Stores the lines of the invoice (INVOICELINE): number, type and subtype, code and description,
	 * billed and delivered quantity, price, discount, amount and VAT (the amount at the tax group's
	 * rate, rounded to the invoice currency's decimals), tax type and group, cost center, product,
	 * size and finishing method, inventory quantity and soil count method, processing business unit
	 * and remark, generated and extended.
	 */
	@Override
	public void createInvoiceLines(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		// With no line list, nothing is stored; an empty list prepares the insert but runs it zero
		// times.
		if (invoiceHeader.getInvoiceLines() == null) {
			return;
		}
		// Every line stored this way is marked GENERATED = 'Y', whatever the line itself says.
		insertLines(invoiceHeader, invoiceHeader.getInvoiceLines(), true);
	}

	/**
	 * Stores a line of the invoice as createInvoiceLines does, generated as the line says (a line that a user adds
	 * to a manual invoice is not).
	 */
	@Override
	public void createInvoiceLine(InvoiceHeader invoiceHeader, InvoiceLine line) throws ServerArchipelException {
		// The single line goes through the same insert, and its own isGenerated value decides
		// GENERATED.
		insertLines(invoiceHeader, java.util.Collections.singletonList(line), line.isGenerated());
	}

	private void insertLines(InvoiceHeader invoiceHeader, List<InvoiceLine> lines, boolean generated) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// 27 placeholders in column order; the bindings below must keep exactly this sequence.
			stmt = Transaction.getConnection().prepareStatement("insert into INVOICELINE (INVOICELINE_ID, INVOICEHEADER_ID, LINENUMBER, INVOICELINETYPE_ID, "
					+ "INVOICELINESUBTYPE, CODE, DESCRIPTION, QUANTITY, DELIVEREDQTY, PRICE, DISCOUNTPERCENTAGE, AMOUNT, VATAMOUNT, TAXTYPE, TAXGROUP_ID, "
					+ "COSTCENTER_ID, PRODUCT_ID, SIZEDEFINITION_ID, FINISHINGMETHOD_ID, PROCESSINGBUSINESSUNIT_ID, REMARK, EXTEND, GENERATED, SYSTEMUSER_ID, "
					+ "TIMESTAMP, INVENTORYQTY, SOILCOUNTMETHOD) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			// VAT is rounded to the invoice currency's decimals, or to 2 when the header has no
			// currency.
			int decimals = invoiceHeader.getCurrency() != null ? invoiceHeader.getCurrency().getInvoiceAmountDecimals() : 2;
			// All lines of one call share one timestamp.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			for (InvoiceLine line : lines) {
				// Each line gets a fresh ID, which is also set on the line object so the caller
				// holds it afterwards.
				long id = PersistenceDelegate.getTableNextID("INVOICELINE");
				line.setID(id);
				// Delivered quantity, product, size, finishing method, inventory quantity and soil
				// count method exist only on product lines; other lines get 0 or NULL for them.
				InvoiceLineProduct product = line instanceof InvoiceLineProduct ? (InvoiceLineProduct) line : null;
				// VAT is amount × tax rate / 100, rounded to decimals: an amount of 200 at rate 27
				// gives 54 before rounding. A line with no tax group gets 0.
				double vat = line.getTaxGroup() != null ? obvatia.util.ABSNumberUtils.round(line.getAmount() * line.getTaxGroup().getTaxRate() / 100, decimals) : 0;
				int i = 1;
				stmt.setLong(i++, id);
				stmt.setLong(i++, invoiceHeader.getID());
				stmt.setInt(i++, line.getLineNumber());
				// -1 for a missing reference makes setID write NULL.
				setID(stmt, i++, line.getInvoiceLineType() != null ? line.getInvoiceLineType().getID() : -1);
				stmt.setLong(i++, line.getInvoiceLineSubType());
				stmt.setString(i++, line.getCode());
				stmt.setString(i++, line.getDescription());
				stmt.setDouble(i++, line.getBilledQty());
				stmt.setDouble(i++, product != null ? product.getDeliveredQty() : 0);
				stmt.setDouble(i++, line.getPrice());
				stmt.setDouble(i++, line.getDiscountPercentage());
				stmt.setDouble(i++, line.getAmount());
				stmt.setDouble(i++, vat);
				stmt.setInt(i++, line.getTaxType());
				setID(stmt, i++, line.getTaxGroup() != null ? line.getTaxGroup().getID() : -1);
				setID(stmt, i++, line.getCostCenter() != null ? line.getCostCenter().getID() : -1);
				setID(stmt, i++, product != null && product.getProduct() != null ? product.getProduct().getID() : -1);
				setID(stmt, i++, product != null && product.getSizeDefinition() != null ? product.getSizeDefinition().getID() : -1);
				setID(stmt, i++, product != null && product.getFinishingMethod() != null ? product.getFinishingMethod().getID() : -1);
				setID(stmt, i++, line.getProcessingBusinessUnit() != null ? line.getProcessingBusinessUnit().getID() : -1);
				stmt.setString(i++, line.getRemark());
				// Flags are stored as 'Y' or 'N'.
				stmt.setString(i++, line.isExtend() ? "Y" : "N");
				stmt.setString(i++, generated ? "Y" : "N");
				// The user comes from the current server transaction, not from a parameter.
				stmt.setLong(i++, ServerSessionMgr.getCurrentTransaction().getSysUserID());
				stmt.setTimestamp(i++, now);
				stmt.setDouble(i++, product != null ? product.getInventoryQty() : 0);
				// Placeholder 27, the last one, so i is not advanced.
				stmt.setInt(i, product != null ? product.getSoilCountMethod() : 0);
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The contract purchase orders that the invoice's lines are charged to, by number: each with the invoice's amount
	 * on it (invoiced value) and what the order has left after it (its value less what was invoiced on it before and
	 * this amount).
	 */
	@Override
	public List<DTOContractPONumber> getContractPOsOfInvoice(long invoiceHeaderID) throws ServerArchipelException {
		List<DTOContractPONumber> pos = new ArrayList<>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner join leaves out lines with no purchase order. Remaining value is PO value
			// less invoiced value less this invoice's lines: with a PO value of 1000, 300 invoiced
			// before and 200 on this invoice, the result is 200 invoiced and 500 remaining; a null
			// PO value or invoiced value counts as 0.
			stmt = Transaction.getConnection().prepareStatement("select CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, sum(IL.AMOUNT), "
					+ "coalesce(CPO.POVALUE, 0) - coalesce(CPO.INVOICEDVALUE, 0) - sum(IL.AMOUNT) from INVOICELINE IL join CONTRACTPURCHASEORDER CPO "
					+ "on CPO.CONTRACTPURCHASEORDER_ID = IL.CONTRACTPURCHASEORDER_ID where IL.INVOICEHEADER_ID = ? "
					+ "group by CPO.CONTRACTPURCHASEORDER_ID, CPO.PURCHASEORDERNUMBER, CPO.POVALUE, CPO.INVOICEDVALUE order by CPO.PURCHASEORDERNUMBER");
			stmt.setLong(1, invoiceHeaderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOContractPONumber po = new DTOContractPONumber();
				po.setID(rs.getLong(1));
				po.setPoNumber(rs.getString(2));
				po.setInvoicedValue(rs.getDouble(3));
				po.setRemainedValue(rs.getDouble(4));
				// The invoice ID is not selected, so it is copied from the argument.
				po.setInvoiceHeaderID(invoiceHeaderID);
				pos.add(po);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return pos;
	}

	/**
	 * Writes the line's tax group and tax type, and its VAT at the tax group's rate rounded to the invoice currency's
	 * decimals.
	 */
	@Override
	public void storeTaxGroupAndType(InvoiceLine line) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			InvoiceHeader invoiceHeader = line.getInvoiceHeader();
			// A line without a header, or a header without a currency, is rounded to 2 decimals,
			// as on insert.
			int decimals = invoiceHeader != null && invoiceHeader.getCurrency() != null ? invoiceHeader.getCurrency().getInvoiceAmountDecimals() : 2;
			stmt = Transaction.getConnection().prepareStatement("update INVOICELINE set TAXGROUP_ID = ?, TAXTYPE = ?, VATAMOUNT = ?, TIMESTAMP = ? "
					+ "where INVOICELINE_ID = ?");
			setID(stmt, 1, line.getTaxGroup() != null ? line.getTaxGroup().getID() : -1);
			stmt.setInt(2, line.getTaxType());
			// Same VAT formula as insertLines, so the stored VAT follows the new tax group's rate;
			// no tax group gives 0.
			stmt.setDouble(3, line.getTaxGroup() != null ? obvatia.util.ABSNumberUtils.round(line.getAmount() * line.getTaxGroup().getTaxRate() / 100, decimals) : 0);
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			// Matched on INVOICELINE_ID, so the line must already carry the ID it was stored with.
			stmt.setLong(5, line.getID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * IDs of 0 or below, including the -1 used for a missing reference, become NULL.
	 */
	private static void setID(PreparedStatement stmt, int index, long id) throws SQLException {
		if (id > 0) {
			stmt.setLong(index, id);
		} else {
			stmt.setNull(index, Types.NUMERIC);
		}
	}

	/**
	 * Shared start of the rent queries: the customer's generated lines of invoice line type TYPE
	 * 1. The trailing space lets callers append "and ..." directly; the first parameter is always
	 * the customer.
	 */
	private static final String BILLED_RENT = "select IL.PRODUCT_ID, IL.SIZEDEFINITION_ID, IL.FINISHINGMETHOD_ID, IH.ENDYEAR, IH.ENDWEEK, sum(IL.QUANTITY) "
			+ "from INVOICELINE IL join INVOICEHEADER IH on IH.INVOICEHEADER_ID = IL.INVOICEHEADER_ID join INVOICELINETYPE ILT on "
			+ "ILT.INVOICELINETYPE_ID = IL.INVOICELINETYPE_ID where IH.DELTOCUSTOMER_LINK_ID = ? and ILT.TYPE = 1 and IL.GENERATED = 'Y' ";

	@Override
	public java.util.HashMap<Integer, Integer> getBilledAmountRentGenerated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID,
			int year) throws ServerArchipelException {
		java.util.HashMap<Integer, Integer> perWeek = new java.util.HashMap<Integer, Integer>();
		// Product, size, finishing method and year are fixed, so grouping leaves one row per end
		// week, and each week appears once in the map.
		for (long[] row : billedRent(BILLED_RENT + "and IL.PRODUCT_ID = ? and IL.SIZEDEFINITION_ID = ? and IL.FINISHINGMETHOD_ID = ? and IH.ENDYEAR = ? "
				+ "group by IL.PRODUCT_ID, IL.SIZEDEFINITION_ID, IL.FINISHINGMETHOD_ID, IH.ENDYEAR, IH.ENDWEEK", customerID, productID, sizeDefinitionID,
				finishingMethodID, year)) {
			// row[4] is ENDWEEK and row[5] is the rounded quantity, both narrowed to int.
			perWeek.put(Integer.valueOf((int) row[4]), Integer.valueOf((int) row[5]));
		}
		return perWeek;
	}

	@Override
	public java.util.ArrayList<long[]> getBilledRentQuantitiesPerWeek(long customerID, java.sql.Date startDate, java.sql.Date endDate)
			throws ServerArchipelException {
		// Both date bounds are inclusive; rows are per product, size, finishing method, year and
		// week, with the columns billedRent describes.
		return billedRent(BILLED_RENT + "and IH.ENDDATE >= ? and IH.ENDDATE <= ? group by IL.PRODUCT_ID, IL.SIZEDEFINITION_ID, IL.FINISHINGMETHOD_ID, "
				+ "IH.ENDYEAR, IH.ENDWEEK", customerID, startDate, endDate);
	}

	/**
	 * Starts at "from", so each caller puts its own select list in front; the customer is always
	 * the first parameter.
	 */
	private static final String CUSTOMER_LINES = "from INVOICELINE IL join INVOICEHEADER IH on IH.INVOICEHEADER_ID = IL.INVOICEHEADER_ID join INVOICELINETYPE ILT "
			+ "on ILT.INVOICELINETYPE_ID = IL.INVOICELINETYPE_ID where IH.DELTOCUSTOMER_LINK_ID = ? ";

	@Override
	public double getBilledAmountReplacementGenerated(long customerID, long productID, long sizeDefinitionID, long finishingMethodID, int invoiceLineSubType,
			java.sql.Date fromDate, java.sql.Date toDate, boolean extended) throws ServerArchipelException {
		// Parameters follow the placeholder order: customer, subtype, extend flag as 'Y' or 'N',
		// product, size, finishing method, from date, to date.
		Object value = selectValue("select sum(IL.QUANTITY) " + CUSTOMER_LINES + "and ILT.TYPE = 7 and IL.INVOICELINESUBTYPE = ? and IL.GENERATED = 'Y' "
				+ "and IL.EXTEND = ? and IL.PRODUCT_ID = ? and IL.SIZEDEFINITION_ID = ? and IL.FINISHINGMETHOD_ID = ? and IH.INVOICEDATE >= ? "
				+ "and IH.INVOICEDATE <= ?", customerID, invoiceLineSubType, extended ? "Y" : "N", productID, sizeDefinitionID, finishingMethodID, fromDate,
				toDate);
		// sum over no matching lines is null, which is returned as 0.
		return value != null ? ((Number) value).doubleValue() : 0;
	}

	@Override
	public java.sql.Date getLastInvoicedBillingDateForPLPC(long customerID, long productID, long sizeDefinitionID, long finishingMethodID)
			throws ServerArchipelException {
		// The cast holds because selectValue turns a Timestamp into a java.sql.Date; when no line
		// matches, max is null and so is the result.
		return (java.sql.Date) selectValue("select max(IH.INVOICEDATE) " + CUSTOMER_LINES + "and IL.EXTEND = 'Y' and IL.PRODUCT_ID = ? "
				+ "and IL.SIZEDEFINITION_ID = ? and IL.FINISHINGMETHOD_ID = ?", customerID, productID, sizeDefinitionID, finishingMethodID);
	}

	@Override
	public boolean existsReplacementInvoicedForCustomer(long customerID) throws ServerArchipelException {
		// count(*) always returns one row, so a count above 0 means at least one matching line
		// exists.
		return ((Number) selectValue("select count(*) " + CUSTOMER_LINES + "and ILT.TYPE = 7 and IL.EXTEND = 'Y'", customerID)).longValue() > 0;
	}

	/**
	 * Binds params with setObject in order to placeholders 1, 2 and so on, and returns the first
	 * column of the first row, or null when there is no row.
	 */
	private Object selectValue(String sql, Object... params) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				Object value = rs.getObject(1);
				// A date column read back as a Timestamp is returned as a java.sql.Date carrying
				// the same milliseconds.
				return value instanceof java.sql.Timestamp ? new java.sql.Date(((java.sql.Timestamp) value).getTime()) : value;
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return null;
	}

	/**
	 * Each row becomes {product, size, finishing method, end year, end week, quantity}; the list
	 * is empty when nothing matches.
	 */
	private java.util.ArrayList<long[]> billedRent(String sql, Object... params) throws ServerArchipelException {
		java.util.ArrayList<long[]> rows = new java.util.ArrayList<long[]>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				stmt.setObject(i + 1, params[i]);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The summed quantity is rounded to a whole number: 12.5 gives 13.
				rows.add(new long[] { rs.getLong(1), rs.getLong(2), rs.getLong(3), rs.getLong(4), rs.getLong(5), Math.round(rs.getDouble(6)) });
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return rows;
	}

	/**
	 * The invoice's product lines that count soil (a soil count method), with their number, product,
	 * size, finishing method and billed and inventory quantity, by line number.
	 */
	@Override
	public java.util.List<InvoiceLineProduct> getSoilCountInvLines(long invoiceHeaderID) throws ServerArchipelException {
		java.util.List<InvoiceLineProduct> lines = new java.util.ArrayList<InvoiceLineProduct>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select IL.INVOICELINE_ID, IL.LINENUMBER, IL.PRODUCT_ID, IL.SIZEDEFINITION_ID, "
					+ "IL.FINISHINGMETHOD_ID, IL.QUANTITY, IL.INVENTORYQTY, IL.SOILCOUNTMETHOD from INVOICELINE IL where IL.INVOICEHEADER_ID = ? "
					+ "and IL.PRODUCT_ID is not null and IL.SOILCOUNTMETHOD > 0 order by IL.LINENUMBER");
			stmt.setLong(1, invoiceHeaderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// Product, size and finishing method are built from their IDs alone.
				InvoiceLineProduct line = new InvoiceLineProduct(rs.getLong(1));
				line.setLineNumber(rs.getInt(2));
				line.setProduct(new obvatia.bl.product.Product(rs.getLong(3)));
				line.setSizeDefinition(new obvatia.bl.product.SizeDefinition(rs.getLong(4)));
				line.setFinishingMethod(new obvatia.bl.product.FinishingMethod(rs.getLong(5)));
				line.setBilledQty(rs.getDouble(6));
				line.setInventoryQty(rs.getDouble(7));
				line.setSoilCountMethod(rs.getInt(8));
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	// the lines of the invoice itself and of the invoices consolidated in it: 2 parameters, the invoice twice
	private static final String OWN_AND_CONSOLIDATED = "IL.INVOICEHEADER_ID in (select X.INVOICEHEADER_ID from INVOICEHEADER X "
			+ "where X.INVOICEHEADER_ID = ? or X.PARENTINVOICEHEADER_ID = ?)";

	/** One summary per line with a tax group: its rate, net amount and VAT amount. */
	@Override
	public List<DTOInvoiceVATSummary> getAllTaxLinesforHUTaxExport(long invoiceHeaderID) throws ServerArchipelException {
		List<DTOInvoiceVATSummary> list = new ArrayList<DTOInvoiceVATSummary>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The inner join leaves out lines with no tax group; rows come by invoice, then line
			// number.
			stmt = Transaction.getConnection().prepareStatement("select IL.INVOICELINE_ID, TG.TAXRATE, IL.AMOUNT, IL.VATAMOUNT from INVOICELINE IL "
					+ "join TAXGROUP TG on TG.TAXGROUP_ID = IL.TAXGROUP_ID where " + OWN_AND_CONSOLIDATED + " order by IL.INVOICEHEADER_ID, IL.LINENUMBER");
			stmt.setLong(1, invoiceHeaderID);
			stmt.setLong(2, invoiceHeaderID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DTOInvoiceVATSummary summary = new DTOInvoiceVATSummary();
				summary.setInvoiceLineID(rs.getLong(1));
				summary.setVatPercentage(rs.getDouble(2));
				summary.setNetAmount(rs.getDouble(3));
				summary.setVatAmount(rs.getDouble(4));
				// Both VAT fields get the same stored VATAMOUNT; no currency conversion happens
				// here.
				summary.setVatAmountHUF(rs.getDouble(4));
				list.add(summary);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}

	@Override
	public List<DTOInvoiceLineRequest> getAllLinesForRegularInvoicesHUTaxExport(long invoiceHeaderID, long languageID) throws ServerArchipelException {
		// Only the invoice's own lines, numbered from 1.
		return huTaxLines("IL.INVOICEHEADER_ID = ?", 0, languageID, invoiceHeaderID);
	}

	@Override
	public List<DTOInvoiceLineRequest> getAllLinesForConsolidatedHUTaxExport(long invoiceHeaderID, long languageID) throws ServerArchipelException {
		// The invoice ID fills both placeholders of OWN_AND_CONSOLIDATED; numbering runs from 1
		// across all lines, ordered by invoice and then line number.
		return huTaxLines(OWN_AND_CONSOLIDATED, 0, languageID, invoiceHeaderID, invoiceHeaderID);
	}

	@Override
	public List<DTOInvoiceLineRequest> getAllLinesForCreditedInvoicesHUTaxExport(long invoiceHeaderID, long creditedInvoiceHeaderID, long languageID)
			throws ServerArchipelException {
		int reportedLines = 0;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The highest line number already reported for the credited invoice, or 0 when none
			// was reported.
			stmt = Transaction.getConnection().prepareStatement("select coalesce(max(LINENUMBER), 0) from INVOICELINETAXEXPORT where INVOICEHEADER_ID = ?");
			stmt.setLong(1, creditedInvoiceHeaderID);
			rs = stmt.executeQuery();
			if (rs.next())
				reportedLines = rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The credit's lines continue the credited invoice's numbering: with 4 reported lines,
		// they are numbered 5, 6 and so on.
		return huTaxLines("IL.INVOICEHEADER_ID = ?", reportedLines, languageID, invoiceHeaderID);
	}

	/**
	 * The lines that the condition selects (its parameters the IDs), numbered from firstNumber + 1 on: described by
	 * their product in the language, else by their own description; their VAT rate from their tax group.
	 */
	private List<DTOInvoiceLineRequest> huTaxLines(String condition, int firstNumber, long languageID, long... ids) throws ServerArchipelException {
		List<DTOInvoiceLineRequest> list = new ArrayList<DTOInvoiceLineRequest>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// The left outer join keeps lines without a tax group, with rate 0; NVL uses the
			// line's own description when the product description subselect gives null.
			stmt = Transaction.getConnection().prepareStatement("select IL.INVOICELINE_ID, NVL(" + PersistenceDelegate.getCFsDescriptionSubSelect("IL.PRODUCT_ID",
					"PRODUCT") + ", IL.DESCRIPTION), IL.QUANTITY, IL.PRICE, IL.AMOUNT, NVL(TG.TAXRATE, 0), IL.VATAMOUNT from INVOICELINE IL "
					+ "left outer join TAXGROUP TG on TG.TAXGROUP_ID = IL.TAXGROUP_ID where " + condition + " order by IL.INVOICEHEADER_ID, IL.LINENUMBER");
			int index = 1;
			// languageID takes the first placeholder, which sits in the select list ahead of those
			// of condition; ids then fill the condition's placeholders in order.
			stmt.setLong(index++, languageID);
			for (long id : ids)
				stmt.setLong(index++, id);
			rs = stmt.executeQuery();
			int number = firstNumber;
			while (rs.next()) {
				DTOInvoiceLineRequest line = new DTOInvoiceLineRequest();
				line.setInvoiceLineID(rs.getLong(1));
				// Pre-increment makes the first line firstNumber + 1, so 0 gives 1.
				line.setLineNumber(++number);
				line.setDescription(rs.getString(2));
				line.setQuantity(rs.getDouble(3));
				// Every exported line has the unit PIECE.
				line.setUnitOfMeasure("PIECE");
				line.setUnitPrice(rs.getDouble(4));
				line.setNetAmount(rs.getDouble(5));
				line.setVatPercentage(rs.getDouble(6));
				line.setVatAmount(rs.getDouble(7));
				list.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return list;
	}
}
