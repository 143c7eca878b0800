/*
 * Maps MAATemplateHeader objects to MAATEMPLATEHEADER rows. The constructor sets the CREATE, LOAD,
 * STORE and REMOVE SQL; create and store bind it through bindValues, and read turns a row back
 * into an object for loadInfo and getCollection. getCollectionForControlTable reuses getCollection
 * and keeps only the ID and description of each header.
 */
package obvatia.dal.mobile;

import obvatia.bl.mobile.MAATemplateHeader;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.ra.DTOMobileAccessTemplate;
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

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the mobile application access templates (MAATEMPLATEHEADER).
 */
@Repository
public final class PDMAATemplateHeader extends PersistenceDelegate<MAATemplateHeader> implements IPDMAATemplateHeader {

	/**
	 * One column order shared by the insert, the selects and the positions in read.
	 */
	private static final String COLUMNS = "MAATEMPLATEHEADER_ID, DESCRIPTION, SYSTEMUSER_ID, TIMESTAMP";

	public PDMAATemplateHeader() {
		CREATE = "insert into MAATEMPLATEHEADER (" + COLUMNS + ") values (" + getParams(4) + ")";
		LOAD = "select " + COLUMNS + " from MAATEMPLATEHEADER where MAATEMPLATEHEADER_ID = ?";
		STORE = "update MAATEMPLATEHEADER set DESCRIPTION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MAATEMPLATEHEADER_ID = ?";
		REMOVE = "delete from MAATEMPLATEHEADER where MAATEMPLATEHEADER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, MAATemplateHeader po, long sysUserID) throws Exception {
		// The new ID comes from the table's next-ID source and is set on the object before the
		// insert, so the caller's object carries it as well.
		long id = getTableNextID("MAATEMPLATEHEADER");
		po.setID(id);
		stmt.setLong(1, id);
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MAATemplateHeader po, long sysUserID) throws Exception {
		// The description, user and time fill parameters 1 to 3, and the ID binds the fourth, the
		// where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	private int bindValues(PreparedStatement stmt, int index, MAATemplateHeader po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getDescription());
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from the server clock at bind time.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MAATemplateHeader po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static MAATemplateHeader read(ResultSet rs, MAATemplateHeader po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setDescription(rs.getString(2));
		po.setSystemUserID(rs.getLong(3));
		po.setTimestamp(rs.getTimestamp(4));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MAATemplateHeader> al = new ArrayList<MAATemplateHeader>();
		String sqlWhere = getSQLWhere(sc);
		try {
			// Results are sorted by description, and a where clause is added only when the
			// criteria yield one.
			stmt = con.prepareStatement("select " + COLUMNS + " from MAATEMPLATEHEADER"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by DESCRIPTION");
			// Criteria are bound only when there is a where clause to bind them to.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new MAATemplateHeader()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The templates that the criteria select, by description, as the rows of the control table.
	 */
	@Override
	public List<DTOMobileAccessTemplate> getCollectionForControlTable(SelectionCriteria sc) throws ServerArchipelException {
		List<DTOMobileAccessTemplate> list = new ArrayList<DTOMobileAccessTemplate>();
		// The cast is needed because getCollection returns a raw ArrayList.
		for (Object o : getCollection(sc)) {
			MAATemplateHeader mth = (MAATemplateHeader) o;
			list.add(new DTOMobileAccessTemplate(mth.getID(), mth.getDescription()));
		}
		return list;
	}
}
