/*
 * Stores the links between a customer user instruction and a screen name, and gathers the
 * instruction texts that a customer sees on a screen today. The constructor fills the inherited
 * CREATE, LOAD, STORE and REMOVE SQL. create, store and loadInfo bind their parameters in the
 * placeholder order of those statements. loadInfo and getCollection share read, which depends on
 * the column order of COLUMNS. getUserInstructionsPerCustomer sorts the matching instructions into
 * four lists, by whether they belong to the customer and whether their automatic message is still
 * running.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.CustomerUserInstruction;
import obvatia.bl.applicationaccess.UserInstructionPerScreen;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.rest.ActiveCustomerAndGeneralUserInstructionsDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for USERINSTRUCTIONPERSCREEN rows: a screen (by name) that shows a customer user
 * instruction.
 */
@Repository
public final class PDUserInstructionPerScreen extends PersistenceDelegate<UserInstructionPerScreen> implements IPDUserInstructionPerScreen {

	/**
	 * The order of these columns fixes the indexes that read uses (1 for the ID through 5 for the
	 * timestamp), so any change here must be mirrored there.
	 */
	private static final String COLUMNS = "UIPS.USERINSTRUCTIONPERSCREEN_ID, UIPS.CUSTOMERUSERINSTRUCTION_ID, UIPS.SCREEN, UIPS.SYSTEMUSER_ID, UIPS.TIMESTAMP";

	public PDUserInstructionPerScreen() {
		CREATE = "insert into USERINSTRUCTIONPERSCREEN (USERINSTRUCTIONPERSCREEN_ID, CUSTOMERUSERINSTRUCTION_ID, SCREEN, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(5) + ")";
		LOAD = "select " + COLUMNS + " from USERINSTRUCTIONPERSCREEN UIPS where UIPS.USERINSTRUCTIONPERSCREEN_ID = ?";
		STORE = "update USERINSTRUCTIONPERSCREEN set CUSTOMERUSERINSTRUCTION_ID = ?, SCREEN = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where USERINSTRUCTIONPERSCREEN_ID = ?";
		REMOVE = "delete from USERINSTRUCTIONPERSCREEN where USERINSTRUCTIONPERSCREEN_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, UserInstructionPerScreen po, long sysUserID) throws Exception {
		// The new ID is set on the object before binding, so the object carries it even if
		// executeUpdate then fails.
		long id = getTableNextID(Transaction.getConnection(), "USERINSTRUCTIONPERSCREEN");
		po.setID(id);
		// Values follow the CREATE column order, and the timestamp is the current time rather than
		// the object's own.
		StatementHelper.bind(stmt, 1, id, po.getCustomerUserInstruction(), po.getScreen(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, UserInstructionPerScreen po, long sysUserID) throws Exception {
		// Values follow the STORE placeholders: the four set columns first, then the ID for the
		// where clause last.
		StatementHelper.bind(stmt, 1, po.getCustomerUserInstruction(), po.getScreen(), sysUserID, StatementHelper.now(), po.getID());
		// Zero updated rows means no row has this ID, and that case is raised as NO_DATA_FOUND
		// instead of passing silently.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, UserInstructionPerScreen po) throws Exception {
		ResultSet rs = null;
		try {
			// Only the result set is closed here, because the statement belongs to the caller.
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static UserInstructionPerScreen read(ResultSet rs, UserInstructionPerScreen po) throws SQLException {
		// A SQL NULL in a numeric column reads as 0 through getLong. The customer user instruction
		// is built from its ID alone and is not loaded.
		po.setID(rs.getLong(1));
		po.setCustomerUserInstruction(new CustomerUserInstruction(rs.getLong(2)));
		po.setScreen(rs.getString(3));
		po.setSystemUserID(rs.getLong(4));
		po.setTimestamp(rs.getTimestamp(5));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<UserInstructionPerScreen> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from USERINSTRUCTIONPERSCREEN UIPS"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by UIPS.USERINSTRUCTIONPERSCREEN_ID");
			// Placeholders are bound only when there is a where clause. With no criteria, every
			// row is returned, ordered by ID.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new UserInstructionPerScreen()));
		} catch (SQLException e) {
			// If the handler returns instead of throwing, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "UIPS.USERINSTRUCTIONPERSCREEN_ID";
		if ("customerUserInstruction".equals(property)) return "UIPS.CUSTOMERUSERINSTRUCTION_ID";
		if ("screen".equals(property)) return "UIPS.SCREEN";
		// Only id, customerUserInstruction and screen can be used in criteria, and any other
		// property, null included, throws.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public ActiveCustomerAndGeneralUserInstructionsDTO getUserInstructionsPerCustomer(long customerID, String screen) throws ServerArchipelException {
		ActiveCustomerAndGeneralUserInstructionsDTO dto = new ActiveCustomerAndGeneralUserInstructionsDTO();
		java.sql.Date today = StatementHelper.today();
		// Selects instructions in the session's language that belong to the customer or to no
		// customer, are active today and are linked to the screen whatever its case. A null
		// DATEINACTIVE is replaced by today, so it counts as open-ended. Rows come by activation
		// date and then ID, which sets the order inside each list.
		for (Object[] row : StatementHelper.rows("select CUI.CUSTOMER_ID, CUI.ENDDATEAUTOMSG, coalesce(D.INSTRUCTION, D.DESCRIPTION) from CUSTOMERUSERINSTRUCTION CUI "
				+ "join CUSTOMERUSERINSTRUCTION_DESC D on D.CUSTOMERUSERINSTRUCTION_ID = CUI.CUSTOMERUSERINSTRUCTION_ID and D.LANGUAGE_ID = ? "
				+ "where (CUI.CUSTOMER_ID = ? or CUI.CUSTOMER_ID is null) and ? between CUI.DATEACTIVE and nvl(CUI.DATEINACTIVE, ?) "
				+ "and exists (select 1 from USERINSTRUCTIONPERSCREEN UIPS where UIPS.CUSTOMERUSERINSTRUCTION_ID = CUI.CUSTOMERUSERINSTRUCTION_ID and upper(UIPS.SCREEN) = upper(?)) "
				+ "order by CUI.DATEACTIVE, CUI.CUSTOMERUSERINSTRUCTION_ID", getSession().getCurrentLanguage().getID(), customerID, today, today, screen)) {
			// Rows whose instruction and description are both null are skipped.
			if (row[2] == null)
				continue;
			boolean specific = row[0] != null;
			// An instruction is automatic while its automatic-message end date is today or later.
			// An end date equal to today counts; yesterday or null does not.
			boolean automatic = row[1] != null && !StatementHelper.toDate(row[1]).before(today);
			(specific ? (automatic ? dto.getAutomaticSpecificInstructions() : dto.getNonAutomaticSpecificInstructions())
					: (automatic ? dto.getAutomaticGeneralInstructions() : dto.getNonAutomaticGeneralInstructions())).add((String) row[2]);
		}
		return dto;
	}
}
