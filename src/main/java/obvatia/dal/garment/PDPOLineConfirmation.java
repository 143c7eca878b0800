/*
 * Reads confirmation data of purchase order lines straight from PURCHASEORDERLINE with
 * StatementHelper queries, without extending PersistenceDelegate. Every query adds the CONFIRMED
 * filter, so lines without a date, or with a null or non-positive user, are left out. The list
 * method turns selection criteria into SQL with where, which keeps placeholders and values in
 * step. The first and last methods pair a min or max date with the user of a line confirmed at
 * that date.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.DTOPOLineConfimation;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * Reads the confirmations of purchase order lines: a line is confirmed when it has a confirmation date and a confirmation
 * user (unconfirming, PurchaseOrderProcessing.unconfirmPurchaseOrder, sets the user to -999).
 */
@Repository
public final class PDPOLineConfirmation implements IPDPOLineConfirmation {

	/**
	 * nvl maps a null user to -999 so it fails the test together with non-positive IDs: user 42
	 * passes, null and -999 do not.
	 */
	private static final String CONFIRMED = "POL.CONFIRMEDDATE is not null and nvl(POL.CONFIRMATIONUSER_ID, -999) > 0";

	/**
	 * Fields usable in criteria of getPOLineConfimationsCollectionForPO; where drops conditions on
	 * any other field.
	 */
	private static final Map<String, String> COLUMNS = new HashMap<String, String>();
	static {
		COLUMNS.put("purchaseOrderHeader", "POL.PURCHASEORDERHEADER_ID");
		COLUMNS.put("purchaseOrderLine", "POL.PURCHASEORDERLINE_ID");
		COLUMNS.put("confirmationUser", "POL.CONFIRMATIONUSER_ID");
		COLUMNS.put("confirmedDate", "POL.CONFIRMEDDATE");
	}

	@Override
	public List<DTOPOLineConfimation> getPOLineConfimationsCollectionForPO(SelectionCriteria conditions) throws ServerArchipelException {
		List<Object> values = new ArrayList<Object>();
		String where = where(conditions, COLUMNS, values);
		List<DTOPOLineConfimation> list = new ArrayList<DTOPOLineConfimation>();
		// The criteria go in parentheses after CONFIRMED so an or between them cannot bypass that
		// filter; outer joins keep lines without product or size, whose codes are then null.
		for (Object[] row : StatementHelper.rows("select POL.PURCHASEORDERLINE_ID, POL.LINENUMBER, P.CODE, SD.CODE, nvl(POL.QUANTITYORDERED, 0), "
				+ "nvl(POL.QUANTITYCONFIRMED, 0), POL.CONFIRMEDDATE, POL.CONFIRMATIONUSER_ID from PURCHASEORDERLINE POL "
				+ "left outer join PRODUCT P on P.PRODUCT_ID = POL.PRODUCT_LINK_ID left outer join SIZEDEFINITION SD on SD.SIZEDEFINITION_ID = "
				+ "POL.SIZEDEFINITION_LINK_ID where " + CONFIRMED + (where != null ? " and (" + where + ")" : "") + " order by POL.LINENUMBER, POL.PURCHASEORDERLINE_ID",
				values.toArray())) {
			DTOPOLineConfimation dto = new DTOPOLineConfimation();
			dto.setPurchaseOrderLineID(StatementHelper.toLong(row[0]));
			dto.setLineNumber(StatementHelper.toLong(row[1]));
			dto.setProductCode((String) row[2]);
			dto.setSizeCode((String) row[3]);
			dto.setQuantityOrdered(StatementHelper.toInt(row[4]));
			dto.setQuantityConfirmed(StatementHelper.toInt(row[5]));
			dto.setConfirmedDate(row[6] == null ? null : new Timestamp(((java.util.Date) row[6]).getTime()));
			dto.setConfirmationUserID(StatementHelper.toLong(row[7]));
			list.add(dto);
		}
		return list;
	}

	@Override
	public Timestamp getFirstConfirmationDate(long purchaseOrderID) throws ServerArchipelException {
		return confirmationDate("min", purchaseOrderID);
	}

	@Override
	public long getFirstConfirmationSystemUser(long purchaseOrderID, Timestamp confirmationDate) throws ServerArchipelException {
		// The first and last user come from the same query; only the date passed in tells them
		// apart.
		return confirmationUser(purchaseOrderID, confirmationDate);
	}

	@Override
	public Timestamp getLastConfirmationDate(long purchaseOrderID) throws ServerArchipelException {
		return confirmationDate("max", purchaseOrderID);
	}

	@Override
	public long getLastConfirmationSystemUser(long purchaseOrderID, Timestamp confirmationDate) throws ServerArchipelException {
		return confirmationUser(purchaseOrderID, confirmationDate);
	}

	private static Timestamp confirmationDate(String function, long purchaseOrderID) throws ServerArchipelException {
		Object date = StatementHelper.value("select " + function + "(POL.CONFIRMEDDATE) from PURCHASEORDERLINE POL where POL.PURCHASEORDERHEADER_ID = ? and "
				+ CONFIRMED, purchaseOrderID);
		// min or max over no confirmed lines gives one NULL row, so a purchase order without
		// confirmations yields null.
		return date == null ? null : new Timestamp(((java.util.Date) date).getTime());
	}

	// the user of the first line (by line number) confirmed at the moment
	private static long confirmationUser(long purchaseOrderID, Timestamp confirmationDate) throws ServerArchipelException {
		// Several lines with the same date resolve to the lowest line number, then the lowest line
		// ID.
		return StatementHelper.longValue(-1, "select POL.CONFIRMATIONUSER_ID from PURCHASEORDERLINE POL where POL.PURCHASEORDERHEADER_ID = ? and "
				+ CONFIRMED + " and POL.CONFIRMEDDATE = ? order by POL.LINENUMBER, POL.PURCHASEORDERLINE_ID", purchaseOrderID, confirmationDate);
	}

	/**
	 * The conditions of the criteria on the fields that the map names, as SQL with a ? for each value (added to values in
	 * their order); null when there is none.
	 */
	static String where(SelectionCriteria sc, Map<String, String> columns, List<Object> values) {
		// Null criteria or a null condition list give null, as do criteria whose fields are all
		// unmapped.
		if (sc == null || sc.getConditions() == null)
			return null;
		StringBuilder where = new StringBuilder();
		for (SelectionCriteria.ConditionObject co : sc.getConditions()) {
			String column = columns.get(co.field);
			if (column == null)
				continue;
			// Separators go only before later conditions, so the first condition's boolOperator is
			// unused; 10 joins with or, any other value with and, and no brackets group them.
			if (where.length() > 0)
				where.append(co.boolOperator == 10 ? " or " : " and ");
			String clause = PersistenceDelegate.getOneWhereClause(co.field, column, co.relOperator, "?", false);
			where.append(clause);
			// A value is added only for a clause ending in a placeholder, so values keep the order
			// and count of the ? marks.
			if (clause.endsWith("? "))
				values.add(co.value);
		}
		return where.length() == 0 ? null : where.toString();
	}
}
