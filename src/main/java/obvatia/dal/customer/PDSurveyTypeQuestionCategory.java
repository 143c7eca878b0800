/*
 * Maps SurveyTypeQuestionCategory objects to SURVEYTYPEQUESTIONCATEGORY rows holding ID, user and
 * timestamp. The constructor's CREATE, LOAD, STORE and REMOVE SQL back create, store and loadInfo,
 * and getCollection prepares its own select. getSurveyTypeQuestionsForSurveyID checks that a
 * category belongs to a survey type by matching both IDs in one select. It reads the row with the
 * same read as the other methods.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestionCategory;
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
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for SURVEYTYPEQUESTIONCATEGORY rows (the question categories of a survey type, SURVEYTYPE_ID). SurveyTypeQuestionCategory holds no fields of its own, so a row is its ID with the user and time of
 * its last change.
 */
@Repository
public final class PDSurveyTypeQuestionCategory extends PersistenceDelegate<SurveyTypeQuestionCategory> implements IPDSurveyTypeQuestionCategory {

	/**
	 * read takes positions 1 to 3 in this order; the insert's values use it too.
	 */
	private static final String COLUMNS = "SURVEYTYPEQUESTIONCATEGORY_ID, SYSTEMUSER_ID, TIMESTAMP";

	public PDSurveyTypeQuestionCategory() {
		CREATE = "insert into SURVEYTYPEQUESTIONCATEGORY (" + COLUMNS + ") values (" + getParams(3) + ")";
		LOAD = "select " + COLUMNS + " from SURVEYTYPEQUESTIONCATEGORY where SURVEYTYPEQUESTIONCATEGORY_ID = ?";
		// The ID comes last, so store binds it at 3 after user and timestamp.
		STORE = "update SURVEYTYPEQUESTIONCATEGORY set SYSTEMUSER_ID = ?, TIMESTAMP = ? where SURVEYTYPEQUESTIONCATEGORY_ID = ?";
		REMOVE = "delete from SURVEYTYPEQUESTIONCATEGORY where SURVEYTYPEQUESTIONCATEGORY_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, SurveyTypeQuestionCategory po, long sysUserID) throws Exception {
		// The ID is written to po before execute, so it stays on po when the insert fails.
		long id = getTableNextID(Transaction.getConnection(), "SURVEYTYPEQUESTIONCATEGORY");
		po.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SurveyTypeQuestionCategory po, long sysUserID) throws Exception {
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, po.getID());
		// No updated row means the ID is unknown, thrown as NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SurveyTypeQuestionCategory po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An unknown ID throws NO_DATA_FOUND; the finally closes rs in either case.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static SurveyTypeQuestionCategory read(ResultSet rs, SurveyTypeQuestionCategory po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setSystemUserID(rs.getLong(2));
		po.setTimestamp(rs.getTimestamp(3));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SurveyTypeQuestionCategory> al = new ArrayList<SurveyTypeQuestionCategory>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement("select " + COLUMNS + " from SURVEYTYPEQUESTIONCATEGORY" + (sqlWhere != null ? " where " + sqlWhere : "") + " order by SURVEYTYPEQUESTIONCATEGORY_ID");
			// Criteria values are bound only when a where clause was built.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new SurveyTypeQuestionCategory()));
			}
		} catch (SQLException e) {
			// If handle returns, the list holds the rows read up to the failure.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The question category if it belongs to the survey type, else null (the survey web service reports it as unknown).
	 */
	@Override
	public SurveyTypeQuestionCategory getSurveyTypeQuestionsForSurveyID(long surveyTypeQuestionCategoryID, long surveyTypeID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays null unless a row is found.
		SurveyTypeQuestionCategory category = null;
		try {
			// Matching both IDs means a category of another survey type yields no row and null is
			// returned, the same as for an unknown ID; only the first row is read.
			stmt = con.prepareStatement("select " + COLUMNS + " from SURVEYTYPEQUESTIONCATEGORY where SURVEYTYPEQUESTIONCATEGORY_ID = ? and SURVEYTYPE_ID = ?");
			stmt.setLong(1, surveyTypeQuestionCategoryID);
			stmt.setLong(2, surveyTypeID);
			rs = stmt.executeQuery();
			if (rs.next()) {
				category = read(rs, new SurveyTypeQuestionCategory());
			}
		} catch (SQLException e) {
			// If handle returns, category is still null or the row read, and that is returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return category;
	}
}
