package obvatia.dal.garment;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * The statements that the corrections of rent invoiced in advance read the status quo of the mats in
 * circulation with (PDSQMatInCirculation.getCurrentOrPreviousRecord), prepared once for all weeks
 * and distribution points of a product list line and closed after: the record of a week or the last
 * one before it, of the status quo of the invoice business unit (-1: any), of the invoice line
 * subtypes (regular, or reference).
 */
@Component
@Scope("prototype")
public class SQProcessHelper {

	/**
	 * Parameters in order: distribution point, product, size twice, finishing method, invoice
	 * business unit twice. -1 for size or business unit matches any. The year, year and week
	 * follow.
	 */
	private static final String SELECT = "select SQM.SQMATINCIRCULATION_ID, SQM.STATUSQUOHEADER_ID, SQH.YEAR, SQH.WEEK, SQH.STATUSQUODATE, "
			+ "SQM.DISTRIBUTIONPOINT_ID, SQM.PRODUCT_ID, SQM.SIZEDEFINITION_ID, SQM.FINISHINGMETHOD_ID, SQM.QTYRENTED, SQM.QTYRENTSTOP, SQM.QTYSAMPLE "
			+ "from SQMATINCIRCULATION SQM join STATUSQUOHEADER SQH on SQH.STATUSQUOHEADER_ID = SQM.STATUSQUOHEADER_ID "
			+ "where SQM.DISTRIBUTIONPOINT_ID = ? and SQM.PRODUCT_ID = ? and (? = -1 or SQM.SIZEDEFINITION_ID = ?) and SQM.FINISHINGMETHOD_ID = ? "
			+ "and (? = -1 or SQH.INVOICEBUSINESSUNIT_ID = ?) ";

	private final HashMap<String, PreparedStatement> statements = new HashMap<String, PreparedStatement>();
	private final HashMap<String, Long> invoiceBusinessUnits = new HashMap<String, Long>();

	/**
	 * Prepares the statement of the current (the week's own) or previous (the last before the week)
	 * record, for the invoice line subtypes of regular or reference mats.
	 */
	public void prepareStatementsForInvInAdvance(long invoiceBusinessUnitID, int invoiceLineType, List<Integer> invoiceLineSubTypes, boolean reference,
			boolean previous) throws ServerArchipelException {
		StringBuilder subtypes = new StringBuilder();
		for (Integer subtype : invoiceLineSubTypes) {
			// The subtypes go into the in-list as written, so [1, 4] gives "in (1, 4)"; the list
			// needs at least one.
			subtypes.append(subtypes.length() > 0 ? ", " : "").append(subtype.intValue());
		}
		// Both forms take year, year and week, so callers bind them alike. The previous form sorts
		// newest first, so its first row is the last record before the week.
		String sql = SELECT + "and SQM.INVOICELINESUBTYPE in (" + subtypes + ") and " + (previous
				? "(SQH.YEAR < ? or (SQH.YEAR = ? and SQH.WEEK < ?)) order by SQH.YEAR desc, SQH.WEEK desc"
				: "SQH.YEAR = ? and SQH.YEAR = ? and SQH.WEEK = ?");
		try {
			// The map holds one statement per key; closeStatementsForInvInAdvance closes only
			// those still in it.
			statements.put(key(reference, previous), Transaction.getConnection().prepareStatement(sql));
			invoiceBusinessUnits.put(key(reference, previous), invoiceBusinessUnitID);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		}
	}

	/** The prepared statement of the current or previous record of regular or reference mats. */
	PreparedStatement getStatement(boolean reference, boolean previous) {
		return statements.get(key(reference, previous));
	}

	long getInvoiceBusinessUnitID(boolean reference, boolean previous) {
		Long id = invoiceBusinessUnits.get(key(reference, previous));
		// -1 means any business unit, for a combination that was not prepared.
		return id != null ? id.longValue() : -1;
	}

	public void closeStatementsForInvInAdvance() {
		for (PreparedStatement stmt : statements.values()) {
			DbUtils.close(stmt);
		}
		statements.clear();
		invoiceBusinessUnits.clear();
	}

	private static String key(boolean reference, boolean previous) {
		// Four keys: N or R for regular or reference, then C or P for current or previous.
		return (reference ? "R" : "N") + (previous ? "P" : "C");
	}
}
