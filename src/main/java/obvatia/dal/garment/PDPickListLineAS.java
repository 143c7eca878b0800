/*
 * Reads and writes PICKLISTLINEAS rows as PickListLineAS objects. The constructor sets the insert,
 * load, update and delete SQL. create, store and loadInfo each take an already prepared statement
 * and bind values in the exact order of those strings. One read method maps a result row for both
 * loadInfo and getCollection, so it depends on the column order of COLUMNS. The linked pick list,
 * product and size definition come back as objects that carry only their ID.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.PickList;
import obvatia.bl.garment.PickListLineAS;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.StatementHelper;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for PICKLISTLINEAS rows: a line of a truck load pick list for the active stock of the route, per product, size
 * and stock type, with the quantity to pick and required, and whether it is confirmed completely.
 */
@Repository
public final class PDPickListLineAS extends PersistenceDelegate<PickListLineAS> implements IPDPickListLineAS {

	/**
	 * This column order fixes the positions read uses: 1 is the ID, 9 is CONFIRMEDCOMPLETELY and
	 * 11 is the timestamp, so adding or reordering columns means changing read as well.
	 */
	private static final String COLUMNS = "PLLAS.PICKLISTLINEAS_ID, PLLAS.PICKLIST_ID, PLLAS.PRODUCT_LINK_ID, PLLAS.SIZEDEFINITION_LINK_ID, PLLAS.STOCKTYPE, "
			+ "PLLAS.QTYTOPICK, PLLAS.QTYREQUIRED, PLLAS.LINENUMBER, PLLAS.CONFIRMEDCOMPLETELY, PLLAS.SYSTEMUSER_ID, "
			+ "PLLAS.TIMESTAMP";

	public PDPickListLineAS() {
		CREATE = "insert into PICKLISTLINEAS (PICKLISTLINEAS_ID, PICKLIST_ID, PRODUCT_LINK_ID, SIZEDEFINITION_LINK_ID, STOCKTYPE, "
				+ "QTYTOPICK, QTYREQUIRED, LINENUMBER, CONFIRMEDCOMPLETELY, SYSTEMUSER_ID, "
				+ "TIMESTAMP) values (" + getParams(11) + ")";
		LOAD = "select " + COLUMNS + " from PICKLISTLINEAS PLLAS where PLLAS.PICKLISTLINEAS_ID = ?";
		STORE = "update PICKLISTLINEAS set PICKLIST_ID = ?, PRODUCT_LINK_ID = ?, SIZEDEFINITION_LINK_ID = ?, STOCKTYPE = ?, "
				+ "QTYTOPICK = ?, QTYREQUIRED = ?, LINENUMBER = ?, CONFIRMEDCOMPLETELY = ?, SYSTEMUSER_ID = ?, "
				+ "TIMESTAMP = ? where PICKLISTLINEAS_ID = ?";
		REMOVE = "delete from PICKLISTLINEAS where PICKLISTLINEAS_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PickListLineAS po, long sysUserID) throws Exception {
		// The ID is set on po before binding, so the caller gets it both as the return value and
		// on the object.
		long id = getTableNextID(Transaction.getConnection(), "PICKLISTLINEAS");
		po.setID(id);
		// Eleven values fill the eleven placeholders: the new ID first, then the fields in column
		// order, the acting user and the current time.
		StatementHelper.bind(stmt, 1, id, po.getPickList(), po.getProduct(), po.getSizeDefinition(), po.getStockType(), po.getQtyToPick(), po.getQtyRequired(),
				po.getLineNumber(), po.getConfirmedCompletely(), sysUserID, StatementHelper.now());
		stmt.executeUpdate();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, PickListLineAS po, long sysUserID) throws Exception {
		// These are the same fields as in create but without the leading ID, which is bound last
		// because it fills the where clause of STORE.
		StatementHelper.bind(stmt, 1, po.getPickList(), po.getProduct(), po.getSizeDefinition(), po.getStockType(), po.getQtyToPick(), po.getQtyRequired(),
				po.getLineNumber(), po.getConfirmedCompletely(), sysUserID, StatementHelper.now(), po.getID());
		// If no row is updated, for example because the row was deleted in the meantime, an
		// SQLException carrying NO_DATA_FOUND is raised.
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PickListLineAS po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			// An unknown ID gives an empty result, which raises NO_DATA_FOUND instead of leaving
			// po half filled.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			read(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static PickListLineAS read(ResultSet rs, PickListLineAS po) throws SQLException {
		po.setID(rs.getLong(1));
		po.setPickList(new PickList(rs.getLong(2)));
		po.setProduct(new Product(rs.getLong(3)));
		po.setSizeDefinition(new SizeDefinition(rs.getLong(4)));
		po.setStockType(rs.getInt(5));
		po.setQtyToPick(rs.getInt(6));
		po.setQtyRequired(rs.getInt(7));
		po.setLineNumber(rs.getLong(8));
		// Only the exact string Y counts as confirmed; null, N or any other value reads as false.
		po.setConfirmedCompletely("Y".equals(rs.getString(9)));
		po.setSystemUserID(rs.getLong(10));
		po.setTimestamp(rs.getTimestamp(11));
		return po;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PickListLineAS> al = new ArrayList<>();
		try {
			// A null where clause means there are no criteria, so all rows are returned and
			// nothing is bound.
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from PICKLISTLINEAS PLLAS" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by PLLAS.PICKLISTLINEAS_ID");
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next())
				al.add(read(rs, new PickListLineAS()));
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		if ("id".equals(property)) return "PLLAS.PICKLISTLINEAS_ID";
		if ("pickList".equals(property)) return "PLLAS.PICKLIST_ID";
		// Only id and pickList may be used in selection criteria; any other property name fails
		// here.
		throw new IllegalArgumentException("Wrong property : " + property);
	}
}
