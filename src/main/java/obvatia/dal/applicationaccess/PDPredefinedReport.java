/*
 * Maps PredefinedReport objects to PREDEFINEDREPORT rows. The constructor builds the insert,
 * select-by-ID, update and delete SQL from one column list. create and store bind the report's
 * fields through bind, and loadInfo and getCollection read rows back through fill. The index order
 * in bind and fill must follow COLUMNS after the ID, so adding a column means changing COLUMNS,
 * STORE, bind and fill together. getGridDialogsWithoutReport lists the dialogs not flagged
 * DIALOGONLY = 'Y' that have no report with a given file name.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.PredefinedReport;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the reports that come with a dialog (PREDEFINEDREPORT), which the print
 * configuration of a workstation (FORMPRINTCONFIGURATION) refers to.
 */
@Repository
public final class PDPredefinedReport extends PersistenceDelegate<PredefinedReport> implements IPDPredefinedReport {

	/**
	 * The ID comes first, so in every select it is column 1, which is why fill starts reading at
	 * column 2.
	 */
	private static final String COLUMNS = "PREDEFINEDREPORT_ID, RPTFILENAME, ENDESCRIPTION, NLDESCRIPTION, GEDESCRIPTION, DIALOG_ID";

	public PDPredefinedReport() {
		// The count given to getParams matches the six names in COLUMNS, the ID included.
		CREATE = "insert into PREDEFINEDREPORT (" + COLUMNS + ") values (" + getParams(6) + ")";
		LOAD = "select " + COLUMNS + " from PREDEFINEDREPORT where PREDEFINEDREPORT_ID = ?";
		// The five non-ID columns are in the same order as bind, and the ID comes last in the
		// where clause, so store binds fields 1 to 5 and puts the ID at 6.
		STORE = "update PREDEFINEDREPORT set RPTFILENAME = ?, ENDESCRIPTION = ?, NLDESCRIPTION = ?, GEDESCRIPTION = ?, DIALOG_ID = ? where PREDEFINEDREPORT_ID = ?";
		REMOVE = "delete from PREDEFINEDREPORT where PREDEFINEDREPORT_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PredefinedReport po, long sysUserID) throws Exception {
		// The ID is allocated before the insert and set on the report, so the caller's object
		// carries the new key afterwards.
		long id = getTableNextID(Transaction.getConnection(), "PREDEFINEDREPORT");
		po.setID(id);
		stmt.setLong(1, id);
		// Starts at 2 because placeholder 1 holds the ID, so bind fills placeholders 2 to 6.
		bind(stmt, po, 2);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PredefinedReport po, long sysUserID) throws Exception {
		// bind returns the next free index: starting at 1 it fills 1 to 5 and returns 6, where the
		// ID of the where clause goes.
		int i = bind(stmt, po, 1);
		stmt.setLong(i, po.getID());
		// An update that matches no row (unknown or deleted ID) is reported as an SQLException
		// carrying the NO_DATA_FOUND vendor code.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Binds the five non-ID fields in COLUMNS order from index i and returns the index after the
	 * last one. The report must have a dialog, since getDialogs() is dereferenced for DIALOG_ID.
	 */
	private static int bind(PreparedStatement stmt, PredefinedReport po, int i) throws SQLException {
		stmt.setString(i++, po.getRptFileName());
		stmt.setString(i++, po.getEnDescription());
		stmt.setString(i++, po.getNlDescription());
		stmt.setString(i++, po.getGeDescription());
		stmt.setLong(i++, po.getDialogs().getID());
		return i;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PredefinedReport po) throws Exception {
		// Only the result set is closed in finally, whether fill succeeds or throws; the statement
		// passed in is not closed here.
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// No row with that ID raises the NO_DATA_FOUND SQLException instead of leaving the
			// report unfilled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			fill(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * Column 1 (the ID) is skipped: loadInfo's report already has it and getCollection passes it
	 * to the constructor. The dialog is created from its ID only, and getLong turns a SQL NULL
	 * DIALOG_ID into 0.
	 */
	private static void fill(ResultSet rs, PredefinedReport po) throws SQLException {
		int i = 2;
		po.setRptFileName(rs.getString(i++));
		po.setEnDescription(rs.getString(i++));
		po.setNlDescription(rs.getString(i++));
		po.setGeDescription(rs.getString(i++));
		po.setDialogs(new Dialogs(rs.getLong(i)));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PredefinedReport> al = new ArrayList<>();
		try {
			// "0=0" is always true, so the optional criteria can be appended with " and " without
			// checking whether they are the first condition.
			String sqlStatement = "select " + COLUMNS + " from PREDEFINEDREPORT where 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " and " + sqlWhere;
			stmt = con.prepareStatement(sqlStatement + " order by RPTFILENAME");
			// The criteria's values are bound only when getSQLWhere produced a clause with
			// placeholders.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PredefinedReport report = new PredefinedReport(rs.getLong(1));
				fill(rs, report);
				al.add(report);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public List<Long> getGridDialogsWithoutReport(String rptFileName) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<Long> dialogIDs = new ArrayList<>();
		try {
			// A NULL DIALOGONLY counts as not dialog-only, because "<> ?" alone is not true for
			// NULL and would drop those dialogs. For example, a dialog with DIALOGONLY null and no
			// report row named X is listed, while one that has a row for X is not.
			stmt = Transaction.getConnection().prepareStatement("select D.DIALOG_ID from DIALOGS D"
					+ " where (D.DIALOGONLY is null or D.DIALOGONLY <> ?)"
					+ "   and not exists (select 1 from PREDEFINEDREPORT PR where PR.DIALOG_ID = D.DIALOG_ID and PR.RPTFILENAME = ?)"
					+ " order by D.DIALOG_ID");
			stmt.setString(1, "Y");
			stmt.setString(2, rptFileName);
			rs = stmt.executeQuery();
			while (rs.next()) {
				dialogIDs.add(rs.getLong(1));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return dialogIDs;
	}
}
