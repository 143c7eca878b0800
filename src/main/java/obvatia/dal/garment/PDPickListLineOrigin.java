/*
 * Reads and writes PICKLISTLINEORIGIN rows, each linking a pick list line to a base line given by
 * type, table name and linked ID, with the quantities to pick, picked and issued. The CRUD part
 * uses SQL strings set in the constructor, binds values in their order, and shares one read method
 * between loadInfo and getCollection. The remaining methods sum quantities per pick list line by
 * base line type, keeping types 6 and 10 apart from all other types. They also raise issued
 * quantities, either spread over the matching origins in ID order or added to a single origin that
 * is checked against its pick list and work order.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickListLine;
import obvatia.bl.garment.PickListLineOrigin;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.dto.DTONumber2;
import obvatia.dto.product.DTOConfirmPicking;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLISTLINEORIGIN rows: the base line (table and ID) and order origin that a pick list
 * line picks for, with the quantity to pick, picked and issued for it.
 */
@Repository
public final class PDPickListLineOrigin extends PersistenceDelegate<PickListLineOrigin> implements IPDPickListLineOrigin {

	/**
	 * Positions 1 to 10 in this list are the ones read uses.
	 */
	private static final String COLUMNS = "PLLO.PICKLISTLINEORIGIN_ID, PLLO.PICKLISTLINE_ID, PLLO.BASELINETYPE, PLLO.BASELINETABLE, PLLO.BASELINETABLE_LINK_ID, "
			+ "PLLO.QTYTOPICK, PLLO.QTYPICKED, PLLO.QTYISSUED, PLLO.SYSTEMUSER_ID, PLLO.TIMESTAMP";

	public PDPickListLineOrigin() {
		CREATE = "insert into PICKLISTLINEORIGIN (PICKLISTLINEORIGIN_ID, PICKLISTLINE_ID, BASELINETYPE, BASELINETABLE, BASELINETABLE_LINK_ID, QTYTOPICK, "
				+ "QTYPICKED, QTYISSUED, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(10) + ")";
		LOAD = "select " + COLUMNS + " from PICKLISTLINEORIGIN PLLO where PLLO.PICKLISTLINEORIGIN_ID = ?";
		STORE = "update PICKLISTLINEORIGIN set PICKLISTLINE_ID = ?, BASELINETYPE = ?, BASELINETABLE = ?, BASELINETABLE_LINK_ID = ?, QTYTOPICK = ?, QTYPICKED = ?, "
				+ "QTYISSUED = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLISTLINEORIGIN_ID = ?";
		REMOVE = "delete from PICKLISTLINEORIGIN where PICKLISTLINEORIGIN_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PickListLineOrigin po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "PICKLISTLINEORIGIN");
		po.setID(id);
		// The new ID comes first, then nine values in the column order of CREATE.
		StatementHelper.bind(stmt, 1, id, po.getPickListLine(), po.getBaseLineType(), po.getBaseLineTable(), po.getBaseLineTableLink(), po.getQtyToPick(),
				po.getQtyPicked(), po.getQtyIssued(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickListLineOrigin po, long sysUserID) throws Exception {
		// These are the same values as in create but without the leading ID, which is bound last
		// to fill the where clause.
		StatementHelper.bind(stmt, 1, po.getPickListLine(), po.getBaseLineType(), po.getBaseLineTable(), po.getBaseLineTableLink(), po.getQtyToPick(),
				po.getQtyPicked(), po.getQtyIssued(), sysUserID, StatementHelper.now(), po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PickListLineOrigin po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An unknown ID raises NO_DATA_FOUND rather than leaving po half filled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static PickListLineOrigin read(ResultSet rs, PickListLineOrigin po) throws SQLException {
		po.setID(rs.getLong(1));
		// The line comes back holding only its ID, and getDefaultIssueQty sets its flags on this
		// same object.
		po.setPickListLine(new PickListLine(rs.getLong(2)));
		po.setBaseLineType(rs.getInt(3));
		po.setBaseLineTable(rs.getString(4));
		po.setBaseLineTableLink(rs.getLong(5));
		po.setQtyToPick(rs.getInt(6));
		po.setQtyPicked(rs.getInt(7));
		po.setQtyIssued(rs.getInt(8));
		po.setSystemUserID(rs.getLong(9));
		po.setTimestamp(rs.getTimestamp(10));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickListLineOrigin> al = new ArrayList<>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLISTLINEORIGIN PLLO"
					+ (sqlWhere != null ? " where " + sqlWhere : "") + " order by PLLO.PICKLISTLINEORIGIN_ID");
			// Parameters are bound only when the criteria produced a where clause.
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickListLineOrigin()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PLLO.PICKLISTLINEORIGIN_ID";
		if ("pickListLine".equals(property)) return "PLLO.PICKLISTLINE_ID";
		if ("baseLineTable".equals(property)) return "PLLO.BASELINETABLE";
		if ("baseLineTableLink".equals(property)) return "PLLO.BASELINETABLE_LINK_ID";
		// Only id, pickListLine, baseLineTable and baseLineTableLink can be used in selection
		// criteria.
		throw new IllegalArgumentException("Wrong property : " + property);
	}

	@Override
	public DTONumber2 getSumPLLOforOrigin(long pickListLineID) throws ServerArchipelException {
		// The query returns the number of origins of type 6 or 10, then the quantity to pick of
		// all other origins, split into those on PACKINGNOTELINE and those on any other table.
		// Origins with a null type or table fall into none of the three, because comparisons with
		// null are not true in SQL. An aggregate without group by always yields one row, so get(0)
		// always finds a row: a line without origins gives 0, 0, 0.
		Object[] row = StatementHelper.rows("select count(case when BASELINETYPE in (6, 10) then 1 end), "
				+ "nvl(sum(case when BASELINETYPE not in (6, 10) and BASELINETABLE = 'PACKINGNOTELINE' then QTYTOPICK end), 0), "
				+ "nvl(sum(case when BASELINETYPE not in (6, 10) and BASELINETABLE <> 'PACKINGNOTELINE' then QTYTOPICK end), 0) "
				+ "from PICKLISTLINEORIGIN where PICKLISTLINE_ID = ?", pickListLineID).get(0);
		return new DTONumber2(StatementHelper.toLong(row[0]), StatementHelper.toLong(row[1]), StatementHelper.toLong(row[2]), null);
	}

	@Override
	public DTOConfirmPicking getPLLOSalesQuantities(long pickListLineID) throws ServerArchipelException {
		// Quantity to pick is summed separately for type 6, type 10 and all other types; for
		// origins (6, 5), (10, 3) and (2, 4) this gives 5, 3 and 4, and nvl turns a missing sum
		// into 0.
		Object[] row = StatementHelper.rows("select nvl(sum(case when BASELINETYPE = 6 then QTYTOPICK end), 0), nvl(sum(case when BASELINETYPE = 10 then QTYTOPICK end), 0), "
				+ "nvl(sum(case when BASELINETYPE not in (6, 10) then QTYTOPICK end), 0) from PICKLISTLINEORIGIN where PICKLISTLINE_ID = ?", pickListLineID).get(0);
		DTOConfirmPicking dto = new DTOConfirmPicking();
		dto.setQtySalesOriginSN(StatementHelper.toLong(row[0]));
		dto.setQtySalesOriginMO(StatementHelper.toLong(row[1]));
		dto.setQtyNOSales(StatementHelper.toLong(row[2]));
		return dto;
	}

	@Override
	public long updatePickListIssuedQuantity(long quantity, long baseLineTableLinkID, int baseLineType, String baseLineTable, boolean pickedWithDifferences)
			throws ServerArchipelException {
		long remaining = quantity;
		// An origin's open quantity is its quantity picked when pickedWithDifferences is set,
		// otherwise its quantity to pick, minus what has already been issued, with nulls counted
		// as 0.
		for (Object[] row : StatementHelper.rows("select PICKLISTLINEORIGIN_ID, " + (pickedWithDifferences ? "nvl(QTYPICKED, 0)" : "nvl(QTYTOPICK, 0)")
				+ " - nvl(QTYISSUED, 0) from PICKLISTLINEORIGIN where BASELINETABLE = ? and BASELINETABLE_LINK_ID = ? and BASELINETYPE = ? order by PICKLISTLINEORIGIN_ID",
				baseLineTable, baseLineTableLinkID, baseLineType)) {
			long open = StatementHelper.toLong(row[1]);
			// The loop stops as soon as the quantity is used up, so a zero or negative quantity
			// changes nothing and is returned as it is.
			if (remaining <= 0)
				break;
			if (open <= 0)
				continue;
			// Origins are filled in ID order. For a quantity of 10 and open quantities 4, 0 and 8,
			// the first gets 4, the second is skipped and the third gets 6, returning 0. For a
			// quantity of 15, 3 is left over.
			long issued = Math.min(open, remaining);
			// The increment is added in SQL to the stored issued quantity, with one update per
			// origin.
			StatementHelper.execute("update PICKLISTLINEORIGIN set QTYISSUED = nvl(QTYISSUED, 0) + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLISTLINEORIGIN_ID = ?",
					issued, getSysUserID(), StatementHelper.now(), row[0]);
			remaining -= issued;
		}
		// A positive result is the part of the quantity that no matching origin could take.
		return remaining;
	}

	@Override
	public boolean isPickListLineRelated(String baseLineTable, long baseLineTableLinkID) throws ServerArchipelException {
		return StatementHelper.exists("select 1 from PICKLISTLINEORIGIN where BASELINETABLE = ? and BASELINETABLE_LINK_ID = ?", baseLineTable, baseLineTableLinkID);
	}

	@Override
	public ArrayList<PickListLineOrigin> getAllPLLOriginForPickList(long pickListID) throws ServerArchipelException {
		ArrayList<PickListLineOrigin> origins = new ArrayList<>();
		// Only the IDs are selected here, ordered by line and then by origin; each origin is then
		// loaded separately through loadInfo, which means one query per origin.
		for (Long id : StatementHelper.longs("select PLLO.PICKLISTLINEORIGIN_ID from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL on PLL.PICKLISTLINE_ID = "
				+ "PLLO.PICKLISTLINE_ID where PLL.PICKLIST_ID = ? order by PLL.PICKLISTLINE_ID, PLLO.PICKLISTLINEORIGIN_ID", pickListID)) {
			PickListLineOrigin origin = new PickListLineOrigin(id);
			loadInfo(origin);
			origins.add(origin);
		}
		return origins;
	}

	@Override
	public void updatePLIssuedQuantityFromPLBasedIssue(int quantity, long pickListID, long pickListLineOriginID, long workOrderID) throws ServerArchipelException {
		// The origin is updated only if its line belongs to the given pick list and, when its base
		// line table is WORKORDERLINE, its linked work order line belongs to the given work order.
		// The updated row count is not checked, so an origin that fails these conditions stays
		// unchanged and no error is raised.
		StatementHelper.execute("update PICKLISTLINEORIGIN set QTYISSUED = nvl(QTYISSUED, 0) + ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where PICKLISTLINEORIGIN_ID = ? "
				+ "and PICKLISTLINE_ID in (select PICKLISTLINE_ID from PICKLISTLINE where PICKLIST_ID = ?) and (BASELINETABLE <> 'WORKORDERLINE' "
				+ "or BASELINETABLE_LINK_ID in (select WORKORDERLINE_ID from WORKORDERLINE where WORKORDER_ID = ?))", quantity, getSysUserID(), StatementHelper.now(),
				pickListLineOriginID, pickListID, workOrderID);
	}

	@Override
	public PickListLineOrigin getDefaultIssueQty(long pickListLineOriginId) throws ServerArchipelException {
		// The join both confirms that the origin exists and fetches its line's
		// pick-with-difference and confirmed-completely flags; an unknown ID returns null.
		ArrayList<Object[]> rows = StatementHelper.rows("select PLL.PICKWITHDIFF, PLL.CONFIRMEDCOMPLETELY from PICKLISTLINEORIGIN PLLO join PICKLISTLINE PLL "
				+ "on PLL.PICKLISTLINE_ID = PLLO.PICKLISTLINE_ID where PLLO.PICKLISTLINEORIGIN_ID = ?", pickListLineOriginId);
		if (rows.isEmpty())
			return null;
		PickListLineOrigin origin = new PickListLineOrigin(pickListLineOriginId);
		loadInfo(origin);
		// The flags are set on the line object that loadInfo created, which otherwise carries only
		// its ID.
		origin.getPickListLine().setPickWithDiff(StatementHelper.toBoolean(rows.get(0)[0]));
		origin.getPickListLine().setConfirmedCompletely(StatementHelper.toBoolean(rows.get(0)[1]));
		return origin;
	}
}
