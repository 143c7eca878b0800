/*
 * Maps SurveyTypeQuestion objects to SURVEYTYPEQUESTION rows holding the five option texts with
 * user and timestamp. create and store share bindValues, which fills the option, user and
 * timestamp parameters from a given start index and returns the next free one. That lets the
 * insert start after the ID and the update end with the ID. getCollection and the lookup by
 * question number and category both go through select, which binds positional IDs first and then
 * any criteria values.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestion;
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
 * Persistence delegate for SURVEYTYPEQUESTION rows: a question (QUESTIONNUMBER) of a question category
 * (SURVEYTYPEQUESTIONCATEGORY_ID) and the texts of its answer options 1 to 5 (OPTION1..OPTION5, null where the
 * question has no such option; the survey web service refuses a score for a missing option).
 */
@Repository
public final class PDSurveyTypeQuestion extends PersistenceDelegate<SurveyTypeQuestion> implements IPDSurveyTypeQuestion {

	/**
	 * Order of the insert's values and of read's positions 1 to 8: ID, five options, user,
	 * timestamp.
	 */
	private static final String COLUMNS = "SURVEYTYPEQUESTION_ID, OPTION1, OPTION2, OPTION3, OPTION4, OPTION5, SYSTEMUSER_ID, TIMESTAMP";

	public PDSurveyTypeQuestion() {
		CREATE = "insert into SURVEYTYPEQUESTION (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from SURVEYTYPEQUESTION where SURVEYTYPEQUESTION_ID = ?";
		// Parameters 1 to 7 follow bindValues' order; the ID is parameter 8.
		STORE = "update SURVEYTYPEQUESTION set OPTION1 = ?, OPTION2 = ?, OPTION3 = ?, OPTION4 = ?, OPTION5 = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? "
				+ "where SURVEYTYPEQUESTION_ID = ?";
		REMOVE = "delete from SURVEYTYPEQUESTION where SURVEYTYPEQUESTION_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, SurveyTypeQuestion question, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "SURVEYTYPEQUESTION");
		question.setID(id);
		stmt.setLong(1, id);
		// Starting at 2 fills parameters 2 to 8 after the ID at 1.
		bindValues(stmt, 2, question, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, SurveyTypeQuestion question, long sysUserID) throws Exception {
		// Starting at 1 fills parameters 1 to 7, so index comes back as 8, the where parameter.
		int index = bindValues(stmt, 1, question, sysUserID);
		stmt.setLong(index, question.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, SurveyTypeQuestion question, long sysUserID) throws SQLException {
		// Each set advances index, so the return value is the start plus 7.
		stmt.setString(index++, question.getOption1());
		stmt.setString(index++, question.getOption2());
		stmt.setString(index++, question.getOption3());
		stmt.setString(index++, question.getOption4());
		stmt.setString(index++, question.getOption5());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, SurveyTypeQuestion question) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, question.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, question);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static SurveyTypeQuestion read(ResultSet rs, SurveyTypeQuestion question) throws SQLException {
		question.setID(rs.getLong(1));
		question.setOption1(rs.getString(2));
		question.setOption2(rs.getString(3));
		question.setOption3(rs.getString(4));
		question.setOption4(rs.getString(5));
		question.setOption5(rs.getString(6));
		question.setSystemUserID(rs.getLong(7));
		question.setTimestamp(rs.getTimestamp(8));
		return question;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// whereOf gives an empty string when the criteria yield no clause; rows are ordered by ID.
		return select("select " + COLUMNS + " from SURVEYTYPEQUESTION" + whereOf(sc) + " order by SURVEYTYPEQUESTION_ID", sc);
	}

	private String whereOf(SelectionCriteria sc) {
		String sqlWhere = getSQLWhere(sc);
		return sqlWhere != null ? " where " + sqlWhere : "";
	}

	private ArrayList<SurveyTypeQuestion> select(String sql, SelectionCriteria sc, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<SurveyTypeQuestion> al = new ArrayList<SurveyTypeQuestion>();
		try {
			stmt = con.prepareStatement(sql);
			// The varargs IDs take parameters 1 onward, before any criteria values.
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			// sc is null for the ID lookup, which skips criteria binding altogether.
			if (sc != null && getSQLWhere(sc) != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new SurveyTypeQuestion()));
			}
		} catch (SQLException e) {
			// If handle returns, the rows read before the failure are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The question with the number in the question category, or null when the category has no such question.
	 */
	@Override
	public SurveyTypeQuestion getSurveyTypeQuestionsForSurveyCode(short surveyTypeQuestionNumber, long surveyTypeQuestionCategoryID) throws ServerArchipelException {
		// The short question number widens to long for the varargs; with no criteria, only the two
		// IDs are bound, at 1 and 2.
		ArrayList<SurveyTypeQuestion> al = select("select " + COLUMNS + " from SURVEYTYPEQUESTION where QUESTIONNUMBER = ? and SURVEYTYPEQUESTIONCATEGORY_ID = ?",
				null, surveyTypeQuestionNumber, surveyTypeQuestionCategoryID);
		// Only the first row is used when several questions share the number in the category.
		return al.isEmpty() ? null : al.get(0);
	}
}
