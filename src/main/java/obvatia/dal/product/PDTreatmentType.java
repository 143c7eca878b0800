/*
 * Reads and writes treatment type rows together with their descriptions. The constructor sets the
 * CREATE, LOAD, STORE and REMOVE statements and takes a DescriptionObjectPDHelper, which
 * initialize ties to the description table once the bean is built. create and store write the row
 * and then the descriptions, and every read loads the descriptions of each treatment type after
 * its row. getCollection and getTreatmentTypesForSterilizer share selectTreatmentTypes, while
 * getTreatmentTypeForCode looks up only an ID.
 */
package obvatia.dal.product;

import obvatia.bl.ors.Sterilizer;
import obvatia.bl.product.TreatmentType;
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
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;

/**
 * Persistence delegate of the treatment types (TREATMENTTYPE, descriptions in TREATMENTTYPE_DESC): the
 * sterilization time, cool down time and temperature of a sterilization, as PDProductORPack joins them.
 * The treatment types of a sterilizer are those of its sterilizer processes (STERILIZERPROCESS).
 */
@Repository
public final class PDTreatmentType extends PersistenceDelegate<TreatmentType> implements IPDTreatmentType {

	/**
	 * readTreatmentType reads these by position, so the order here must match the order of its
	 * setters.
	 */
	private static final String COLUMNS = "TT.TREATMENTTYPE_ID, TT.CODE, TT.STERILIZATIONTIME, TT.COOLDOWNTIME, TT.STERILIZATIONTEMPERATURE, TT.SORTCODE, "
			+ "TT.SYSTEMUSER_ID, TT.TIMESTAMP";

	private final DescriptionObjectPDHelper pdDescriptionObject;

	@Autowired
	public PDTreatmentType(DescriptionObjectPDHelper pdDescriptionObject) {
		this.pdDescriptionObject = pdDescriptionObject;
		CREATE = "insert into TREATMENTTYPE (TREATMENTTYPE_ID, CODE, STERILIZATIONTIME, COOLDOWNTIME, STERILIZATIONTEMPERATURE, SORTCODE, SYSTEMUSER_ID, TIMESTAMP) "
				+ "values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from TREATMENTTYPE TT where TT.TREATMENTTYPE_ID = ?";
		STORE = "update TREATMENTTYPE set CODE = ?, STERILIZATIONTIME = ?, COOLDOWNTIME = ?, STERILIZATIONTEMPERATURE = ?, SORTCODE = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where TREATMENTTYPE_ID = ?";
		REMOVE = "delete from TREATMENTTYPE where TREATMENTTYPE_ID = ?";
	}

	/**
	 * Runs after injection, so the helper is tied to TREATMENTTYPE_DESC before any create, store
	 * or load uses it.
	 */
	@PostConstruct
	public void initialize() {
		pdDescriptionObject.initialize("TREATMENTTYPE_DESC");
	}

	@Override
	public long create(PreparedStatement stmt, TreatmentType tt, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "TREATMENTTYPE");
		tt.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, tt, sysUserID);
		stmt.execute();
		// Descriptions are stored under the new ID only after the row has been inserted.
		pdDescriptionObject.storeDescriptions(id, sysUserID, tt.getAllDescriptions());
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, TreatmentType tt, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, tt, sysUserID);
		stmt.setLong(index, tt.getID());
		// A missing row throws before any description is written, so descriptions of an unknown ID
		// are never stored.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
		pdDescriptionObject.storeDescriptions(tt.getID(), sysUserID, tt.getAllDescriptions());
	}

	/**
	 * Binds the seven value columns starting at index and returns the next free index; called from
	 * 1 in store, it returns 8, the ID placeholder.
	 */
	private int bindValues(PreparedStatement stmt, int index, TreatmentType tt, long sysUserID) throws SQLException {
		stmt.setString(index++, tt.getCode());
		stmt.setInt(index++, tt.getSterilizationtime());
		stmt.setInt(index++, tt.getCooldowntime());
		stmt.setDouble(index++, tt.getSterilizationtemperature());
		stmt.setString(index++, tt.getSortcode());
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, TreatmentType tt) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, tt.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			readTreatmentType(rs, tt);
			// Each load runs one more query, for the descriptions of this ID.
			tt.setAllDescriptions(pdDescriptionObject.loadDescriptions(tt.getID()));
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static TreatmentType readTreatmentType(ResultSet rs, TreatmentType tt) throws SQLException {
		int index = 1;
		tt.setID(rs.getLong(index++));
		tt.setCode(rs.getString(index++));
		tt.setSterilizationtime(rs.getInt(index++));
		tt.setCooldowntime(rs.getInt(index++));
		tt.setSterilizationtemperature(rs.getDouble(index++));
		tt.setSortcode(rs.getString(index++));
		tt.setSystemUserID(rs.getLong(index++));
		tt.setTimestamp(rs.getTimestamp(index++));
		return tt;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("code".equals(property)) return "TT.CODE";
		if ("sortcode".equals(property)) return "TT.SORTCODE";
		// Filtering or sorting by description uses a sub-select of the description in the current
		// session language.
		if ("description".equals(property)) return getCFsDescriptionSubSelect("TT.TREATMENTTYPE_ID", "TREATMENTTYPE", String.valueOf(getSession().getCurrentLanguage().getID()));
		throw new IllegalArgumentException("Wrong column property " + property);
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// Passes -1 so that no ID is bound and only the conditions of sc fill placeholders.
		return selectTreatmentTypes("select " + COLUMNS + " from TREATMENTTYPE TT" + (sqlWhere != null ? " where " + sqlWhere : " ") + " order by TT.CODE", sc, -1);
	}

	/**
	 * The treatment types that the statement selects (COLUMNS): the conditions of sc bound first, then the ID when
	 * it is above -1; with their descriptions.
	 */
	private ArrayList<TreatmentType> selectTreatmentTypes(String sql, SelectionCriteria sc, long id) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<TreatmentType> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(sql);
			// Calls getSQLWhere again to decide whether to bind, which matches whether the
			// caller's SQL got a where clause from it.
			if (sc != null && getSQLWhere(sc) != null) {
				doBindVariables(stmt, sc);
			}
			// The ID goes to placeholder 1, so each caller passes either criteria or an ID:
			// getCollection passes -1, and the sterilizer query passes null criteria.
			if (id > -1) {
				stmt.setLong(1, id);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				TreatmentType tt = readTreatmentType(rs, new TreatmentType());
				// Each treatment type costs one extra query for its descriptions.
				tt.setAllDescriptions(pdDescriptionObject.loadDescriptions(tt.getID()));
				al.add(tt);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The ID of the treatment type with the code; -1 when there is none.
	 */
	@Override
	public long getTreatmentTypeForCode(String code) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		long id = -1;
		try {
			stmt = con.prepareStatement("select TREATMENTTYPE_ID from TREATMENTTYPE where CODE = ?");
			stmt.setString(1, code);
			rs = stmt.executeQuery();
			// If several rows share the code, the first one returned is used; if none match, id
			// stays -1.
			if (rs.next()) {
				id = rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return id;
	}

	/**
	 * The treatment types that the sterilizer runs: those of its sterilizer processes, by code.
	 */
	@Override
	public List<TreatmentType> getTreatmentTypesForSterilizer(Sterilizer sterilizer) throws ServerArchipelException {
		// The sterilizer's ID fills the only placeholder, and the results are ordered by code.
		return selectTreatmentTypes("select " + COLUMNS + " from TREATMENTTYPE TT where TT.TREATMENTTYPE_ID in "
				+ "(select SP.TREATMENTTYPE_ID from STERILIZERPROCESS SP where SP.STERILIZER_ID = ?) order by TT.CODE", null, sterilizer.getID());
	}
}
