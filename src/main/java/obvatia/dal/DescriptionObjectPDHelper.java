package obvatia.dal;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Reads and writes the descriptions of a delegate's objects in their <TABLE>_DESC table
 * (<TABLE>_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP). Each delegate gets its own
 * helper and names the table in initialize.
 */
@Component
@Scope(ConfigurableBeanFactory.SCOPE_PROTOTYPE)
public class DescriptionObjectPDHelper {
	private String descTable;
	private String ownerColumn;
	private String languageColumn;
	private String languageTable;

	/**
	 * @param descTable the description table, e.g. "SALESAREA_DESC" (its owner column is SALESAREA_ID)
	 */
	public void initialize(String descTable) {
		this.descTable = descTable;
		// The table name must end in "_DESC", e.g. "SALESAREA_DESC" gives "SALESAREA" + "_ID". The
		// null language column makes the columns be read again for the new table.
		this.ownerColumn = descTable.substring(0, descTable.length() - "_DESC".length()) + "_ID";
		this.languageColumn = null;
	}

	/**
	 * Reads the owner and language columns from the table itself once: a table whose key columns
	 * don't follow <TABLE>_ID / LANGUAGE_ID (DIALOGS_DESC keeps DIALOG_ID and LICENSE_LANGUAGE_ID)
	 * is read by the columns it has; a license language joins LICENSE_LANGUAGES for its code.
	 */
	private void resolveColumns() throws SQLException {
		// A non-null language column means the columns were read already, so a helper queries them
		// once.
		if (languageColumn != null)
			return;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// "where 1 = 0" returns no rows, only the columns.
			stmt = Transaction.getConnection().prepareStatement("select * from " + descTable + " where 1 = 0");
			rs = stmt.executeQuery();
			List<String> columns = new ArrayList<String>();
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				columns.add(rs.getMetaData().getColumnName(i).toUpperCase());
			String language = "LANGUAGE_ID";
			// LICENSE_LANGUAGE_ID matches too; when several match, the last one wins.
			for (String column : columns)
				if (column.endsWith("LANGUAGE_ID"))
					language = column;
			// The fallback is the first other _ID column in the table's order that is neither the
			// language nor SYSTEMUSER_ID, e.g. DIALOG_ID in DIALOGS_DESC.
			if (!columns.contains(ownerColumn))
				for (String column : columns)
					if (column.endsWith("_ID") && !column.equals(language) && !column.equals("SYSTEMUSER_ID")) {
						ownerColumn = column;
						break;
					}
			// Only loadDescList joins the language table.
			languageTable = language.equals("LICENSE_LANGUAGE_ID") ? "LICENSE_LANGUAGES" : "LANGUAGES";
			languageColumn = language;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** All descriptions of the object, flagged 'X' (unchanged). */
	public ArrayList<DescriptionObject> loadDescriptions(long ownerID) throws ServerArchipelException {
		try {
			return loadDecs(ownerID);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return new ArrayList<DescriptionObject>();
		}
	}

	/** As loadDescriptions, leaving a database error to the caller. */
	public ArrayList<DescriptionObject> loadDecs(long ownerID) throws SQLException {
		ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Outside the try, so a failure here leaves nothing open and goes to the caller.
		resolveColumns();
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + languageColumn + ", DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from " + descTable + " where " + ownerColumn + " = ? order by " + languageColumn);
			stmt.setLong(1, ownerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				DescriptionObject description = new DescriptionObject('X', new Language(rs.getLong(1)), rs.getString(2));
				// A description row has no ID of its own, so each description carries the owner's
				// ID.
				description.setID(ownerID);
				// By JDBC, a NULL user ID reads as 0.
				description.setSystemUserID(rs.getLong(3));
				description.setTimestamp(rs.getTimestamp(4));
				descriptions.add(description);
			}
		} finally {
			DbUtils.close(rs, stmt);
		}
		return descriptions;
	}

	/**
	 * For a table that keeps a code beside the description in each language (e.g. DAY_DESC): a
	 * list of two lists, the codes at index 0 and the descriptions at index 1, one description
	 * object a language in each (flagged 'X').
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ArrayList loadCodesAndDescriptions(long ownerID) throws ServerArchipelException {
		ArrayList<DescriptionObject> codes = new ArrayList<DescriptionObject>();
		ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			resolveColumns();
			stmt = Transaction.getConnection().prepareStatement("select " + languageColumn + ", CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP from " + descTable + " where " + ownerColumn + " = ? order by " + languageColumn);
			stmt.setLong(1, ownerID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				Language language = new Language(rs.getLong(1));
				DescriptionObject code = new DescriptionObject('X', language, rs.getString(2));
				DescriptionObject description = new DescriptionObject('X', language, rs.getString(3));
				for (DescriptionObject o : new DescriptionObject[] { code, description }) {
					o.setID(ownerID);
					o.setSystemUserID(rs.getLong(4));
					o.setTimestamp(rs.getTimestamp(5));
				}
				codes.add(code);
				descriptions.add(description);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// The raw list can go back to storeDescriptions unchanged as the pair.
		ArrayList result = new ArrayList(2);
		result.add(codes);
		result.add(descriptions);
		return result;
	}

	/**
	 * The object's descriptions by language: one description object a language (with the
	 * language's code), holding all descriptions of that language in its description list.
	 */
	public ArrayList<DescriptionObject> loadDescList(long ownerID) throws ServerArchipelException {
		ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			resolveColumns();
			stmt = Transaction.getConnection().prepareStatement("select D." + languageColumn + ", L.CODE, D.DESCRIPTION from " + descTable + " D, " + languageTable + " L where L." + languageColumn
					+ " = D." + languageColumn + " and D." + ownerColumn + " = ? order by D." + languageColumn);
			stmt.setLong(1, ownerID);
			rs = stmt.executeQuery();
			DescriptionObject current = null;
			while (rs.next()) {
				long languageID = rs.getLong(1);
				// The rows are ordered by language, so one language's rows follow each other. A
				// new object starts where the language changes: languages 1, 1, 2 give two
				// objects, holding two descriptions and one.
				if (current == null || current.getLanguage().getID() != languageID) {
					Language language = new Language(languageID);
					language.setCode(rs.getString(2));
					current = new DescriptionObject('X', language, rs.getString(3));
					current.setID(ownerID);
					current.setDescriptionList(new ArrayList<String>());
					descriptions.add(current);
				}
				current.getDescriptionList().add(rs.getString(3));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return descriptions;
	}

	/**
	 * Writes the descriptions as their flags say: 'I' inserted, 'U' updated (inserted when the
	 * language has none yet), 'D' deleted; a written description is flagged 'X' afterwards. The pair of lists that
	 * loadCodesAndDescriptions gives (the codes at index 0, the descriptions at index 1) is written as the four-argument form writes it.
	 */
	@SuppressWarnings("unchecked")
	public void storeDescriptions(long ownerID, long sysUserID, ArrayList<DescriptionObject> descriptions) throws SQLException {
		if (descriptions == null)
			return;
		List<?> pair = descriptions;
		// The pair arrives through the same ArrayList type, since generics are erased, and is told
		// apart by its first element being a List. An empty list writes nothing.
		if (!pair.isEmpty() && pair.get(0) instanceof List) {
			storeDescriptions(ownerID, sysUserID, (List<DescriptionObject>) pair.get(0), (List<DescriptionObject>) pair.get(1));
			return;
		}
		Connection con = Transaction.getConnection();
		resolveColumns();
		for (DescriptionObject description : descriptions) {
			char flag = description.getDbFlag();
			long languageID = description.getLanguage().getID();
			Timestamp now = new Timestamp(System.currentTimeMillis());
			if (flag == 'D') {
				execute(con, "delete from " + descTable + " where " + ownerColumn + " = ? and " + languageColumn + " = ?", ownerID, languageID);
			} else if (flag == 'U' || flag == 'I') {
				// 'U' updates first and inserts when no row changed; 'I' goes straight to the
				// insert.
				int rows = flag == 'U' ? execute(con, "update " + descTable + " set DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + ownerColumn
						+ " = ? and " + languageColumn + " = ?", description.getDescription(), sysUserID, now, ownerID, languageID) : 0;
				if (rows == 0)
					execute(con, "insert into " + descTable + " (" + ownerColumn + ", " + languageColumn + ", DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values ("
							+ PersistenceDelegate.getParams(5) + ")", ownerID, languageID, description.getDescription(), sysUserID, now);
			} else {
				// Any other flag, e.g. 'X', leaves the description and its fields untouched.
				continue;
			}
			description.setID(ownerID);
			description.setSystemUserID(sysUserID);
			description.setTimestamp(now);
			// With the flag at 'X', a second store does not write the description again.
			description.setDbFlag('X');
		}
	}

	/**
	 * Writes the codes and descriptions of a table that keeps a code beside the description in
	 * each language (e.g. DAY_DESC), by language: when the code or the description of a language is
	 * flagged 'D' its row is deleted, when one is flagged 'I' or 'U' both are written (the row is
	 * inserted when the language has none yet); the written objects are flagged 'X' afterwards.
	 */
	public void storeDescriptions(long ownerID, long sysUserID, List<DescriptionObject> codes, List<DescriptionObject> descriptions) throws SQLException {
		// Slot 0 holds the code and slot 1 the description. The map keeps the languages in
		// first-seen order; a second object of one language in the same list replaces the first.
		Map<Long, DescriptionObject[]> byLanguage = new LinkedHashMap<Long, DescriptionObject[]>();
		for (int i = 0; i < 2; i++) {
			List<DescriptionObject> list = i == 0 ? codes : descriptions;
			if (list == null)
				continue;
			for (DescriptionObject o : list)
				byLanguage.computeIfAbsent(o.getLanguage().getID(), id -> new DescriptionObject[2])[i] = o;
		}
		Connection con = Transaction.getConnection();
		resolveColumns();
		for (Map.Entry<Long, DescriptionObject[]> entry : byLanguage.entrySet()) {
			DescriptionObject code = entry.getValue()[0], description = entry.getValue()[1];
			// A missing half counts as 'X': e.g. a code flagged 'U' and no description give "UX".
			String flags = "" + (code == null ? 'X' : code.getDbFlag()) + (description == null ? 'X' : description.getDbFlag());
			Timestamp now = new Timestamp(System.currentTimeMillis());
			// A 'D' on either half deletes the whole row of the language.
			if (flags.indexOf('D') >= 0) {
				execute(con, "delete from " + descTable + " where " + ownerColumn + " = ? and " + languageColumn + " = ?", ownerID, entry.getKey());
				continue;
			}
			if (flags.indexOf('I') < 0 && flags.indexOf('U') < 0)
				continue;
			// A missing half is written as NULL into its column.
			String codeText = code == null ? null : code.getDescription(), descriptionText = description == null ? null : description.getDescription();
			if (execute(con, "update " + descTable + " set CODE = ?, DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where " + ownerColumn + " = ? and " + languageColumn + " = ?",
					codeText, descriptionText, sysUserID, now, ownerID, entry.getKey()) == 0)
				execute(con, "insert into " + descTable + " (" + ownerColumn + ", " + languageColumn + ", CODE, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP) values (" + PersistenceDelegate.getParams(6) + ")",
						ownerID, entry.getKey(), codeText, descriptionText, sysUserID, now);
			// Both halves are flagged 'X', even the one that carried no change.
			for (DescriptionObject o : entry.getValue()) {
				if (o == null)
					continue;
				o.setID(ownerID);
				o.setSystemUserID(sysUserID);
				o.setTimestamp(now);
				o.setDbFlag('X');
			}
		}
	}

	private static int execute(Connection con, String sql, Object... values) throws SQLException {
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			return stmt.executeUpdate();
		} finally {
			DbUtils.close(stmt);
		}
	}

	/** The object's description in the language, or null when it has none. */
	public String getDescription(long ownerID, long languageID) throws ServerArchipelException {
		try {
			resolveColumns();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		}
		// Uses the columns read from the table, so unconventional key names are found.
		return readDescription(descTable, ownerColumn, languageColumn, ownerID, languageID);
	}

	/** The description of the row of the table (from <TABLE>_DESC) in the language, or null. */
	public static String getDescription(String tableName, long id, long languageID) throws ServerArchipelException {
		// Assumes the conventional names, e.g. "SALESAREA" reads SALESAREA_DESC by SALESAREA_ID
		// and LANGUAGE_ID.
		return readDescription(tableName + "_DESC", tableName + "_ID", "LANGUAGE_ID", id, languageID);
	}

	private static String readDescription(String descTable, String ownerColumn, String languageColumn, long ownerID, long languageID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select DESCRIPTION from " + descTable + " where " + ownerColumn + " = ? and " + languageColumn + " = ?");
			stmt.setLong(1, ownerID);
			stmt.setLong(2, languageID);
			rs = stmt.executeQuery();
			// Only the first row is read.
			return rs.next() ? rs.getString(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
