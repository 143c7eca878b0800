/*
 * Maps MAATemplateDetail objects to MAATEMPLATEDETAIL rows keyed by the pair of detail ID and
 * template header ID. The constructor sets the SQL as CREATE, LOAD, STORE and REMOVE, and the
 * create, store and loadInfo overrides bind the statements prepared from it. The three flags are
 * stored as "Y"/"N" strings, and read turns them back; every query shares read. The list queries
 * go through select, which also attaches an attribute whose ID equals the detail ID and whose
 * description comes from an eighth column. SQL errors in the lists and in the bulk delete go to
 * ExceptionHandlerServer.
 */
package obvatia.dal.mobile;

import obvatia.bl.mobile.MAATemplateAttribute;
import obvatia.bl.mobile.MAATemplateDetail;
import obvatia.bl.mobile.MAATemplateHeader;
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
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for the details of the mobile application access templates
 * (MAATEMPLATEDETAIL): a row per template (MAATEMPLATEHEADER_ID) and attribute, whose ID
 * (MAATEMPLATEDETAIL_ID) is the attribute's.
 */
@Repository
public final class PDMAATemplateDetail extends PersistenceDelegate<MAATemplateDetail> implements IPDMAATemplateDetail {

	/**
	 * These seven columns come in the order read expects; the list queries add an eighth column
	 * after them, which select reads as the attribute description.
	 */
	private static final String COLUMNS = "MAATD.MAATEMPLATEDETAIL_ID, MAATD.MAATEMPLATEHEADER_ID, MAATD.DISABLE, MAATD.HIDE, MAATD.DECREASEADJUSTMENTLIMIT, MAATD.SYSTEMUSER_ID, MAATD.TIMESTAMP";

	public PDMAATemplateDetail() {
		// The seven placeholders match the column list: create binds the ID and the header, and
		// bindValues binds the other five.
		CREATE = "insert into MAATEMPLATEDETAIL (MAATEMPLATEDETAIL_ID, MAATEMPLATEHEADER_ID, DISABLE, HIDE, DECREASEADJUSTMENTLIMIT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		// LOAD matches both parts of the key, so loadInfo needs the header set on the object.
		LOAD = "select " + COLUMNS + " from MAATEMPLATEDETAIL MAATD where MAATD.MAATEMPLATEDETAIL_ID = ? and MAATD.MAATEMPLATEHEADER_ID = ?";
		STORE = "update MAATEMPLATEDETAIL set DISABLE = ?, HIDE = ?, DECREASEADJUSTMENTLIMIT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where MAATEMPLATEDETAIL_ID = ? and MAATEMPLATEHEADER_ID = ?";
		// REMOVE filters on the detail ID alone, so it deletes the rows with that ID under every
		// template header.
		REMOVE = "delete from MAATEMPLATEDETAIL where MAATEMPLATEDETAIL_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, MAATemplateDetail po, long sysUserID) throws Exception {
		// The row ID is the linked attribute's ID when there is one, otherwise the object's own;
		// for example, attribute 42 gives row ID 42. The object's ID is not set here.
		long id = po.getMaaTemplateAttribute() != null ? po.getMaaTemplateAttribute().getID() : po.getID();
		stmt.setLong(1, id);
		stmt.setLong(2, po.getMaaTemplateHeader().getID());
		bindValues(stmt, 3, po, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, MAATemplateDetail po, long sysUserID) throws Exception {
		// The flags, user and time fill parameters 1 to 5; the returned index 6 takes the detail
		// ID and 7 the header ID, in the order of the where clause.
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index++, po.getID());
		stmt.setLong(index, po.getMaaTemplateHeader().getID());
		// No updated row means no detail has this key pair, which is reported as a NO_DATA_FOUND
		// SQLException.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds the three flags as "Y"/"N", then the user and the current time, starting at index, and
	 * returns the next free index; starting at 3 it fills 3 to 7 and returns 8.
	 */
	private int bindValues(PreparedStatement stmt, int index, MAATemplateDetail po, long sysUserID) throws SQLException {
		stmt.setString(index++, po.isDisable() ? "Y" : "N");
		stmt.setString(index++, po.isHide() ? "Y" : "N");
		stmt.setString(index++, po.isDecreaseAdjustmentLimit() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		// The timestamp comes from the server clock at bind time, not from the object.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, MAATemplateDetail po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			stmt.setLong(2, po.getMaaTemplateHeader().getID());
			rs = stmt.executeQuery();
			// Only the result set is closed here; the statement is left open.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order, into the object
	private static MAATemplateDetail read(ResultSet rs, MAATemplateDetail po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		po.setMaaTemplateHeader(new MAATemplateHeader(rs.getLong(index++)));
		// Any value other than "Y", including null, reads as false.
		po.setDisable("Y".equals(rs.getString(index++)));
		po.setHide("Y".equals(rs.getString(index++)));
		po.setDecreaseAdjustmentLimit("Y".equals(rs.getString(index++)));
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		String sqlWhere = getSQLWhere(sc);
		// The literal null fills column eight, so details from this query get an attribute with a
		// null description; with no criteria there is no where clause.
		return select("select " + COLUMNS + ", null from MAATEMPLATEDETAIL MAATD" + (sqlWhere != null ? " where " + sqlWhere : ""), sc, -1);
	}

	@Override
	public void removeAllMAATDetails(long templateHeaderID) throws ServerArchipelException {
		// The transaction's connection is used and is not closed here.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("delete from MAATEMPLATEDETAIL where MAATEMPLATEHEADER_ID = ?");
			stmt.setLong(1, templateHeaderID);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * The details of the template, each with its attribute and the attribute's description, by
	 * description.
	 */
	@Override
	public List<MAATemplateDetail> getCurrentTemplateDescriptionDetailsList(long templateHeaderID) throws ServerArchipelException {
		// The header ID binds the single placeholder, and the join pairs each detail with the
		// attribute of the same ID.
		return select("select " + COLUMNS + ", MAATA.DESCRIPTION from MAATEMPLATEDETAIL MAATD, MAATEMPLATEATTRIBUTE MAATA"
				+ " where MAATA.MAATEMPLATEATTRIBUTE_ID = MAATD.MAATEMPLATEDETAIL_ID and MAATD.MAATEMPLATEHEADER_ID = ?"
				+ " order by MAATA.DESCRIPTION", null, templateHeaderID);
	}

	/**
	 * The rows that the statement selects (COLUMNS and the attribute's description); a header ID of
	 * -1 binds the criteria instead.
	 */
	private ArrayList<MAATemplateDetail> select(String sql, SelectionCriteria sc, long templateHeaderID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<MAATemplateDetail> al = new ArrayList<MAATemplateDetail>();
		try {
			stmt = con.prepareStatement(sql);
			// -1 is the sentinel for binding criteria, so a real header ID of -1 would bind the
			// criteria instead.
			if (templateHeaderID != -1) {
				stmt.setLong(1, templateHeaderID);
			} else {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				MAATemplateDetail maatd = read(rs, new MAATemplateDetail());
				// The attribute carries only its ID and description.
				MAATemplateAttribute maata = new MAATemplateAttribute(maatd.getID());
				maata.setDescription(rs.getString(8));
				maatd.setMaaTemplateAttribute(maata);
				al.add(maatd);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
