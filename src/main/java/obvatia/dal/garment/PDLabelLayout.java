package obvatia.dal.garment;

import obvatia.bl.garment.LabelLayout;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.dto.wof.response.LabelLayoutDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the label layouts (LABELLAYOUT): code, description, label type (1 code
 * label, 2 name label, ...) and whether the layout is the default one of its type (DEFAULTLAYOUT
 * 'Y'/'N'). A customer names its code and name label layouts (CUSTOMER.CODELABELLAYOUT_ID,
 * NAMELABELLAYOUT_ID).
 */
@Repository
public final class PDLabelLayout extends PersistenceDelegate<LabelLayout> implements IPDLabelLayout {

	/** The label type of code labels, the labels that receiving into stock prints. */
	private static final int CODE_LABEL = 1;

	/**
	 * The column order is the one read() reads by position. The trailing space lets "where ..."
	 * follow.
	 */
	private static final String SELECT = "select LL.LABELLAYOUT_ID, LL.CODE, LL.DESCRIPTION, LL.LABELTYPE, LL.DEFAULTLAYOUT, LL.SYSTEMUSER_ID, LL.TIMESTAMP"
			+ " from LABELLAYOUT LL ";

	public PDLabelLayout() {
		// CREATE takes the ID first and bind() values from 2; STORE takes bind() values from 1 and
		// the ID last.
		CREATE = "insert into LABELLAYOUT (LABELLAYOUT_ID, CODE, DESCRIPTION, LABELTYPE, DEFAULTLAYOUT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(7) + ")";
		LOAD = SELECT + "where LL.LABELLAYOUT_ID = ?";
		STORE = "update LABELLAYOUT set CODE = ?, DESCRIPTION = ?, LABELTYPE = ?, DEFAULTLAYOUT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where LABELLAYOUT_ID = ?";
		REMOVE = "delete from LABELLAYOUT where LABELLAYOUT_ID = ?";
		// The row is selected for update, so it stays locked until the transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from LABELLAYOUT where LABELLAYOUT_ID = ? for update";
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "LL.LABELLAYOUT_ID";
		if ("code".equals(property)) return "LL.CODE";
		if ("description".equals(property)) return "LL.DESCRIPTION";
		if ("labelType".equals(property)) return "LL.LABELTYPE";
		if ("defaultLayout".equals(property)) return "LL.DEFAULTLAYOUT";
		// An unknown property fails at once instead of being left out of the criteria.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public long create(PreparedStatement stmt, LabelLayout po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "LABELLAYOUT");
		// The ID is set on the layout before the insert, so after a failed insert the layout
		// carries an ID with no row.
		po.setID(id);
		stmt.setLong(1, id);
		bind(stmt, po, 2, sysUserID);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, LabelLayout po, long sysUserID) throws Exception {
		int index = bind(stmt, po, 1, sysUserID);
		stmt.setLong(index, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * Returns the next index: from 2 it returns 8, from 1 it returns 7, the place of STORE's ID.
	 */
	private static int bind(PreparedStatement stmt, LabelLayout po, int index, long sysUserID) throws SQLException {
		stmt.setString(index++, po.getCode());
		stmt.setString(index++, po.getDescription());
		stmt.setInt(index++, po.getLabelType());
		stmt.setString(index++, po.isDefaultLayout() ? "Y" : "N");
		stmt.setLong(index++, sysUserID);
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, LabelLayout po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads a row of SELECT into the layout
	private static LabelLayout read(ResultSet rs, LabelLayout po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setCode(rs.getString(2));
		po.setDescription(rs.getString(3));
		po.setLabelType(rs.getInt(4));
		// Any value but 'Y', null included, reads as false.
		po.setDefaultLayout("Y".equals(rs.getString(5)));
		po.setSystemUserID(rs.getLong(6));
		po.setTimestamp(rs.getTimestamp(7));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<LabelLayout> al = new ArrayList<LabelLayout>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? "where " + sqlWhere : "") + "order by LL.CODE");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new LabelLayout()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The layout with the ID; for an ID of 0 or less, the default code label layout (the labels that
	 * ImportShuttleProcessServer prints when it receives items into stock). Null when there is none.
	 */
	@Override
	public LabelLayout getLabelLayoutForReceiveOnStock(long labelLayoutID) throws ServerArchipelException {
		SelectionCriteria sc = new SelectionCriteria();
		// An ID of 0 or less selects by type and default flag instead of by ID.
		if (labelLayoutID > 0) {
			sc.addCondition("id", 1, labelLayoutID, 9);
		} else {
			sc.addCondition("labelType", 1, CODE_LABEL, 9);
			sc.addCondition("defaultLayout", 1, "Y", 9);
		}
		List<LabelLayout> layouts = getCollection(sc);
		// With several default code label layouts, the one first by code is returned.
		return layouts.isEmpty() ? null : layouts.get(0);
	}

	/**
	 * The code and name label layouts (CUSTOMER.CODELABELLAYOUT_ID, NAMELABELLAYOUT_ID) of the customer that the
	 * work order line's wearer is delivered to: work order, wearer employment, its distribution point, the department
	 * of that and its customer. A customer has one code and one name label layout, whatever the delivery date.
	 */
	@Override
	public List<LabelLayoutDTO> getCodeNameLabelLayoutForIssueGarmentWorkOrder(long workOrderLineID, Date deliveryDate) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<LabelLayoutDTO> layouts = new ArrayList<LabelLayoutDTO>();
		try {
			// The IN condition gives one row when both customer columns name the same layout, and
			// only the other when one of them is null. Rows are ordered by label type, so the code
			// label layout (type 1) comes first.
			stmt = con.prepareStatement("select LL.LABELLAYOUT_ID, LL.CODE, LL.DESCRIPTION, LL.LABELTYPE, LL.DEFAULTLAYOUT"
					+ " from WORKORDERLINE WOL, WORKORDER WO, WEAREREMPLOYMENT WE, DISTRIBUTIONPOINT DP, DEPARTMENT D, CUSTOMER C, LABELLAYOUT LL"
					+ " where WOL.WORKORDERLINE_ID = ? and WO.WORKORDER_ID = WOL.WORKORDER_ID and WE.WEAREREMPLOYMENT_ID = WO.WEAREREMPLOYMENT_LINK_ID"
					+ " and DP.DISTRIBUTIONPOINT_ID = WE.DISTRIBUTIONPOINT_ID and D.DEPARTMENT_ID = DP.DEPARTMENT_ID and C.CUSTOMER_ID = D.CUSTOMER_ID"
					+ " and LL.LABELLAYOUT_ID in (C.CODELABELLAYOUT_ID, C.NAMELABELLAYOUT_ID)"
					+ " order by LL.LABELTYPE");
			stmt.setLong(1, workOrderLineID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				LabelLayoutDTO dto = new LabelLayoutDTO(rs.getLong(1));
				dto.setCode(rs.getString(2));
				dto.setDescription(rs.getString(3));
				dto.setLabelType(rs.getInt(4));
				// Any value but 'Y', null included, reads as false.
				dto.setDefaultLayout("Y".equals(rs.getString(5)));
				layouts.add(dto);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return layouts;
	}

	/** The label type of the layout; 0 when there is no such layout. */
	@Override
	public int getLabelLayoutType(long labelLayoutID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		// Stays 0 when no layout has the ID.
		int labelType = 0;
		try {
			stmt = con.prepareStatement("select LABELTYPE from LABELLAYOUT where LABELLAYOUT_ID = ?");
			stmt.setLong(1, labelLayoutID);
			rs = stmt.executeQuery();
			if (rs.next())
				labelType = rs.getInt(1);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return labelType;
	}
}
