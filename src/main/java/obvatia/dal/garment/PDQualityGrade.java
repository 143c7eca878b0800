package obvatia.dal.garment;

import obvatia.bl.garment.QualityGrade;
import obvatia.dal.DbUtils;
import obvatia.dal.DescriptionObjectPDHelper;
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

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the quality grades (QUALITYGRADE, descriptions in QUALITYGRADE_DESC). A grade is for new
 * or used garments (NEWGARMENT), may mark defect items (DEFECTITEM), and has a PRIORITY: the lower the number, the
 * higher the grade, as the stock reservation queries compare it (QG.PRIORITY <= ?).
 */
@Repository
public final class PDQualityGrade extends PersistenceDelegate<QualityGrade> implements IPDQualityGrade {

	private static final String COLUMNS = "QG.QUALITYGRADE_ID, QG.CODE, QG.NEWGARMENT, QG.DEFECTITEM, QG.STOCKVALUATIONMETHOD, QG.PRIORITY, "
			+ "QG.INTERNALVALUEPERCENTAGE, QG.SYSTEMUSER_ID, QG.TIMESTAMP";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDQualityGrade(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		// Nine placeholders: the ID plus the eight values of bindValues().
		CREATE = "insert into QUALITYGRADE (QUALITYGRADE_ID, CODE, NEWGARMENT, DEFECTITEM, STOCKVALUATIONMETHOD, PRIORITY, INTERNALVALUEPERCENTAGE, "
				+ "SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(9) + ")";
		LOAD = "select " + COLUMNS + " from QUALITYGRADE QG where QG.QUALITYGRADE_ID = ?";
		STORE = "update QUALITYGRADE set CODE = ?, NEWGARMENT = ?, DEFECTITEM = ?, STOCKVALUATIONMETHOD = ?, PRIORITY = ?, INTERNALVALUEPERCENTAGE = ?, "
				+ "SYSTEMUSER_ID = ?, TIMESTAMP = ? where QUALITYGRADE_ID = ?";
		REMOVE = "delete from QUALITYGRADE where QUALITYGRADE_ID = ?";
		// Locks the row until the transaction ends and returns its last user and time.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from QUALITYGRADE where QUALITYGRADE_ID = ? for update";
	}

	@PostConstruct
	public void initialize() {
		// The descriptions live in QUALITYGRADE_DESC, so the helper is pointed at that table once
		// the bean is built.
		pdDescriptionObject.initialize("QUALITYGRADE_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, QualityGrade qg, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "QUALITYGRADE");
		qg.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, qg, sysUserID);
		// The descriptions are stored after the row, under the new ID and the same user.
		stmt.execute();
		pdDescriptionObject.storeDescriptions(id, sysUserID, qg.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, QualityGrade qg, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, qg, sysUserID);
		stmt.setLong(index, qg.getID());
		// When no row is updated, the descriptions are not stored.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescriptionObject.storeDescriptions(qg.getID(), sysUserID, qg.getAllDescriptions());
	}

	/**
	 * Binds in the column order of CREATE (after the ID) and STORE, and returns the next index,
	 * e.g. 1 + 8 = 9 for store's ID.
	 */
	private int bindValues(PreparedStatement stmt, int index, QualityGrade qg, long sysUserID) throws SQLException {
		stmt.setString(index++, qg.getCode());
		// Flags are stored as "Y"/"N"; on read only "Y" is true.
		stmt.setString(index++, qg.isNewGarment() ? "Y" : "N");
		stmt.setString(index++, qg.isDefectItem() ? "Y" : "N");
		stmt.setInt(index++, qg.getStockValuationMethod());
		stmt.setInt(index++, qg.getPriority());
		stmt.setDouble(index++, qg.getInternalValuePercentage());
		stmt.setLong(index++, sysUserID);
		// The timestamp is the server's clock, not the object's.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, QualityGrade qg) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, qg.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readQualityGrade(rs, qg);
			qg.setAllDescriptions(pdDescriptionObject.loadDescriptions(qg.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static QualityGrade readQualityGrade(ResultSet rs, QualityGrade qg) throws SQLException {
		int index = 1;
		qg.setID(rs.getLong(index++));
		qg.setCode(rs.getString(index++));
		qg.setNewGarment("Y".equals(rs.getString(index++)));
		qg.setDefectItem("Y".equals(rs.getString(index++)));
		qg.setStockValuationMethod(rs.getInt(index++));
		qg.setPriority(rs.getInt(index++));
		qg.setInternalValuePercentage(rs.getDouble(index++));
		qg.setSystemUserID(rs.getLong(index++));
		qg.setTimestamp(rs.getTimestamp(index++));
		return qg;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("code".equals(property)) return "QG.CODE";
		if ("newGarment".equals(property)) return "QG.NEWGARMENT";
		if ("defectItem".equals(property)) return "QG.DEFECTITEM";
		if ("priority".equals(property)) return "QG.PRIORITY";
		if ("description".equals(property)) return getCFsDescriptionSubSelect("QG.QUALITYGRADE_ID", "QUALITYGRADE", String.valueOf(getSession().getCurrentLanguage().getID()));
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The grades come highest first (lowest PRIORITY), with ties by code. sc is passed only
		// when it produced a condition, so nothing is bound otherwise.
		return selectQualityGrades("select " + COLUMNS + " from QUALITYGRADE QG" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by QG.PRIORITY, QG.CODE",
				sqlWhere != null ? sc : null);
	}

	/**
	 * The grades that the statement selects (COLUMNS), with their descriptions: the conditions of sc bound first,
	 * then the values.
	 */
	private ArrayList<QualityGrade> selectQualityGrades(String sql, SelectionCriteria sc, Object... values) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<QualityGrade> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			int index = 1;
			if (sc != null) {
				doBindVariables(stmt, sc);
				// Extra values are bound after the criteria's variables.
				index += sc.getNoOfConditionsUsedToBindVariables();
			}
			for (Object value : values) {
				stmt.setObject(index++, value);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				QualityGrade qg = readQualityGrade(rs, new QualityGrade());
				// The descriptions are loaded with one further query per grade.
				qg.setAllDescriptions(pdDescriptionObject.loadDescriptions(qg.getID()));
				al.add(qg);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * As getQualityGradeForHighPriority(gradeStateNew, forConversion, true): among the active grades.
	 */
	@Override
	public QualityGrade getQualityGradeForHighPriority(boolean gradeStateNew, boolean forConversion) throws ServerArchipelException {
		return getQualityGradeForHighPriority(gradeStateNew, forConversion, true);
	}

	/**
	 * The grade of the highest priority (the lowest PRIORITY) for new (gradeStateNew) or used garments that is no
	 * defect item; forConversion takes only the grades that the conversion of garments uses (USEFORCONVERSION),
	 * onlyActive only the active ones. Null when there is none.
	 */
	@Override
	public QualityGrade getQualityGradeForHighPriority(boolean gradeStateNew, boolean forConversion, boolean onlyActive) throws ServerArchipelException {
		// NEWGARMENT holds "Y"/"N", hence the bound string. The first row is the lowest PRIORITY,
		// with ties broken by code.
		ArrayList<QualityGrade> al = selectQualityGrades("select " + COLUMNS + " from QUALITYGRADE QG where QG.NEWGARMENT = ? and QG.DEFECTITEM = 'N'"
				+ (forConversion ? " and QG.USEFORCONVERSION = 'Y'" : "") + (onlyActive ? " and QG.ACTIVE = 'Y'" : "") + " order by QG.PRIORITY, QG.CODE", null,
				gradeStateNew ? "Y" : "N");
		return al.isEmpty() ? null : al.get(0);
	}

	/**
	 * The ID of the grade that converted garments get: the highest grade for conversion of new (gradeStateNew) or used
	 * garments; -1 when there is none.
	 */
	@Override
	public long getQualityGradeForConversion(boolean gradeStateNew) throws ServerArchipelException {
		// The two-argument form takes only active grades.
		QualityGrade qg = getQualityGradeForHighPriority(gradeStateNew, true);
		return qg == null ? -1 : qg.getID();
	}

	/** The ID of the active grade of the highest priority for new (gradeStateNew) or used garments; -1 when there is none. */
	@Override
	public long getQualityGradeIDWithHighestPriorityForCategory(boolean gradeStateNew) throws ServerArchipelException {
		QualityGrade qg = getQualityGradeForHighPriority(gradeStateNew, false);
		return qg == null ? -1 : qg.getID();
	}

	@Override
	public boolean isQualityGradeNewGarment(long qualityGradeID) throws ServerArchipelException {
		ArrayList<QualityGrade> al = selectQualityGrades("select " + COLUMNS + " from QUALITYGRADE QG where QG.QUALITYGRADE_ID = ?", null, qualityGradeID);
		// False for an unknown ID as well.
		return !al.isEmpty() && al.get(0).isNewGarment();
	}

	/**
	 * The grades above the priority (a lower PRIORITY number), the highest first.
	 */
	@Override
	public ArrayList<QualityGrade> getQualityGradesWithHigherPriority(int priority) throws ServerArchipelException {
		// Strictly lower: grades of the same priority are not included.
		return selectQualityGrades("select " + COLUMNS + " from QUALITYGRADE QG where QG.PRIORITY < ? order by QG.PRIORITY, QG.CODE", null, priority);
	}
}
