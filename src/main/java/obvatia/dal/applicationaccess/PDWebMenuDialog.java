/*
 * Copies the dialog descriptions into the web menu dialog descriptions for each web menu dialog
 * and language, matching a licence language to a language by its code. synchronizeDescriptions
 * first rewrites the rows that changed, then inserts the missing ones, and returns how many rows
 * it wrote.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.springframework.stereotype.Repository;

/**
 * The descriptions of the dialogs of the web application's menu (WEBMENUDIALOG_DESC, by language),
 * kept in step with the descriptions of their dialogs (DIALOGS_DESC, by licence language); the
 * licence language and the language are the same by code.
 */
@Repository
public class PDWebMenuDialog implements IPDWebMenuDialog {

	/** The system user of the rows that the synchronisation writes, as for DIALOGS_DESC. */
	private static final long SYNCHRONIZATION_USER_ID = 0;

	/**
	 * Yields one row per web menu dialog, language and description. Both statements embed it as a
	 * subquery, so a change to its columns affects them both.
	 */
	private static final String DIALOG_DESCRIPTIONS = "select WMD.WEBMENUDIALOG_ID, L.LANGUAGE_ID, DD.DESCRIPTION"
			+ "  from WEBMENUDIALOG WMD"
			+ "  join DIALOGS_DESC DD on DD.DIALOG_ID = WMD.DIALOG_ID"
			+ "  join LICENSE_LANGUAGES LL on LL.LICENSE_LANGUAGE_ID = DD.LICENSE_LANGUAGE_ID"
			+ "  join LANGUAGES L on L.CODE = LL.CODE";

	@Override
	public int synchronizeDescriptions() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmtUpdate = null;
		PreparedStatement stmtInsert = null;
		// All rows written in one run share this single timestamp.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		try {
			// Only rows still owned by the synchronisation user are overwritten, so a description
			// saved by any other user stays as it is. Rows whose description already matches are
			// neither touched nor counted. A null on either side makes <> unknown, so such rows
			// are not updated either.
			stmtUpdate = con.prepareStatement("update WEBMENUDIALOG_DESC WMDD"
					+ "   set DESCRIPTION = (select S.DESCRIPTION from (" + DIALOG_DESCRIPTIONS + ") S"
					+ "                            where S.WEBMENUDIALOG_ID = WMDD.WEBMENUDIALOG_ID and S.LANGUAGE_ID = WMDD.LANGUAGE_ID),"
					+ "       TIMESTAMP = ?"
					+ " where WMDD.SYSTEMUSER_ID = ?"
					+ "   and exists (select 1 from (" + DIALOG_DESCRIPTIONS + ") S"
					+ "                where S.WEBMENUDIALOG_ID = WMDD.WEBMENUDIALOG_ID and S.LANGUAGE_ID = WMDD.LANGUAGE_ID"
					+ "                  and S.DESCRIPTION <> WMDD.DESCRIPTION)");
			stmtUpdate.setTimestamp(1, now);
			stmtUpdate.setLong(2, SYNCHRONIZATION_USER_ID);
			int rows = stmtUpdate.executeUpdate();

			// Inserts each dialog and language pair that has no row yet. Here the two select-list
			// placeholders fill SYSTEMUSER_ID and then TIMESTAMP, so the user is bound first,
			// while the update binds the timestamp first.
			stmtInsert = con.prepareStatement("insert into WEBMENUDIALOG_DESC (WEBMENUDIALOG_ID, LANGUAGE_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP)"
					+ " select S.WEBMENUDIALOG_ID, S.LANGUAGE_ID, S.DESCRIPTION, ?, ? from (" + DIALOG_DESCRIPTIONS + ") S"
					+ "  where not exists (select 1 from WEBMENUDIALOG_DESC WMDD"
					+ "                     where WMDD.WEBMENUDIALOG_ID = S.WEBMENUDIALOG_ID and WMDD.LANGUAGE_ID = S.LANGUAGE_ID)");
			stmtInsert.setLong(1, SYNCHRONIZATION_USER_ID);
			stmtInsert.setTimestamp(2, now);
			// The result is the updated rows plus the inserted rows; for example, 2 changed and 3
			// new gives 5.
			return rows + stmtInsert.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// This is reached only if the handler does not throw, and then nothing is reported as
			// changed.
			return 0;
		} finally {
			DbUtils.close(stmtUpdate);
			DbUtils.close(stmtInsert);
		}
	}
}
