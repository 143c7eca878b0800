package obvatia.bl.garment;

import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;

import java.nio.charset.Charset;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the garment dispenser importers, exporters and uploaders.
 */
public final class GarmentDispenserUtil {

	private GarmentDispenserUtil() {
	}

	/**
	 * The charset of the files exchanged with garment dispensers: the one of the system setting EXPORTCHARSET
	 * of the current session's plant, as for the other export files; setting value 0 when it can't be read.
	 */
	public static Charset getAsciiCharset() {
		int chset = 0;
		try {
			Session session = ServerSessionMgr.getCurrentSession();
			chset = Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(
					session.getCurrentBusinessUnit().getPlant(), "EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "EXPORTCHARSET");
			chset = 0;
		}
		// The setting is read again on every call, so a change to it applies to the next file.
		return Charset.forName(ABSStringUtils.getCharsetForSystemSetting(chset));
	}

	/**
	 * The ID of the customer's garment dispenser of the code (GARMENTDISPENSER), -1 when it has none.
	 */
	public static long getIDForCustomerAndCode(long customerID, String code) throws ServerArchipelException {
		Object id = selectValue("select GARMENTDISPENSER_ID from GARMENTDISPENSER where CUSTOMER_ID = ? and CODE = ?", customerID, code);
		// The column value is cast to Number rather than Long, so it works for whatever numeric
		// type the driver returns. With several matching rows, the first one wins.
		return id == null ? -1 : ((Number) id).longValue();
	}

	/**
	 * The code under which a dispenser knows the product (kind 1: PRODUCT.LEGACYPRODUCTCODE) or the size (kind 2:
	 * SIZEDEFINITION.LEGACYSIZECODE) of the code: the legacy code, or the code itself when the product or size has
	 * none; null when there is no product or size of the code; an empty code stays empty.
	 */
	public static String getLegacyCode(String code, int kind) throws ServerArchipelException {
		// Null and "" are returned as they are, without a query.
		if (code == null || code.isEmpty()) {
			return code;
		}
		// Every kind other than 1, for example 0 or 3, reads the size table.
		String sql = kind == 1 ? "select coalesce(LEGACYPRODUCTCODE, CODE) from PRODUCT where CODE = ?"
				: "select coalesce(LEGACYSIZECODE, CODE) from SIZEDEFINITION where CODE = ?";
		Object legacyCode = selectValue(sql, code);
		return legacyCode == null ? null : legacyCode.toString();
	}

	/**
	 * The name of the file that the Kannegiesser export writes: EXPORTKR.dat for an enhanced dispenser, else
	 * EXPORTKR.TXT (the dispenser answers in IMPORTKR.dat or IMPORTKR.txt).
	 */
	public static String getKRFileName(boolean enhanced) {
		return enhanced ? "EXPORTKR.dat" : "EXPORTKR.TXT";
	}

	/**
	 * A field of a Unimat line: the value in double quotes, cut to the width ("" for null).
	 */
	public static String getExportStr(String value, int width) {
		String text = value == null ? "" : value;
		// For example, ("ABCDEF", 4) gives "ABCD" in quotes. width must not be negative, because
		// substring(0, -1) throws.
		return "\"" + (text.length() > width ? text.substring(0, width) : text) + "\"";
	}

	/**
	 * A field of a Unimat line: the text after the comma at index from up to index to, without its double quotes
	 * and blanks.
	 */
	public static String getStrUnimat(int from, int to, String line) {
		// from is the index of the comma before the field and to is the exclusive end. For
		// example, in 1,"AB ",x the values from 1 and to 7 give AB.
		String field = line.substring(from + 1, to).trim();
		if (field.startsWith("\"")) {
			field = field.substring(1);
		}
		if (field.endsWith("\"")) {
			field = field.substring(0, field.length() - 1);
		}
		return field.trim();
	}

	/** The date of a yyyyMMdd text (the Unimat files' dates), null when it is empty or no such date. */
	public static java.sql.Date getSQLDateFromString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			// Strict parsing makes a day 32 or a month 13 return null instead of rolling into the
			// next month or year.
			format.setLenient(false);
			return new java.sql.Date(format.parse(text.trim()).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A date of an LCT line (ddMMyyyy), null when the text is empty or no date.
	 */
	public static java.sql.Date getDateFromString(String text) {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		try {
			SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
			format.setLenient(false);
			return new java.sql.Date(format.parse(text.trim()).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * A date of an ABS standard or WnC line, as the ABS standard export writes dates (yyyy-MM-dd) and times
	 * (yyyy-MM-dd HH:mm:ss).
	 */
	public static Date convertStringToDate(String text) throws ParseException {
		String trimmed = text.trim();
		// More than 10 characters selects the pattern with the time. Unlike the two methods above,
		// a null text throws NullPointerException, and a bad text throws ParseException rather
		// than giving null.
		SimpleDateFormat format = new SimpleDateFormat(trimmed.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd");
		format.setLenient(false);
		return format.parse(trimmed);
	}

	// the first column of the first row that the statement selects, or null
	private static Object selectValue(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++) {
				// JDBC parameters start at 1 and are bound in the order the values are given.
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			// Runs also when the query fails, so the statement and result set are never left open.
			DbUtils.close(rs, stmt);
		}
	}
}
