/*
 * Stores the lines of delivery loads in DELIVERYLOADDETAIL, each pointing to a wearer inventory
 * line with a quantity to deliver and a sort position. The constructor builds the SQL once. create
 * takes the next table ID through getTableNextID before inserting, and store rewrites only the
 * sort position. loadInfo, getCollection and getDeliveryLoadDetailForWearerInventory all map rows
 * through read, and the latter two query the current Transaction connection.
 */
package obvatia.dal.scan;

import obvatia.bl.garment.WearerInventory;
import obvatia.bl.scan.DeliveryLoad;
import obvatia.bl.scan.DeliveryLoadDetail;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * PDDeliveryLoadDetail: the lines of the delivery loads (DELIVERYLOADDETAIL), one a wearer inventory
 * line to deliver, with the quantity to deliver and its position in the sorting.
 */
@Repository
public final class PDDeliveryLoadDetail extends PersistenceDelegate<DeliveryLoadDetail> implements IPDDeliveryLoadDetail {

	/**
	 * Also assigned to TABLE_FIELDS; its order fixes the insert parameter positions in create and
	 * the indexes read uses.
	 */
	private static final String COLUMNS = "DELIVERYLOADDETAIL_ID, DELIVERYLOAD_ID, WEARERINVENTORY_ID, TODELIVERQUANTITY, SORTPOSITION, SYSTEMUSER_ID, TIMESTAMP";

	public PDDeliveryLoadDetail() {
		TABLE_FIELDS = COLUMNS;
		CREATE = "insert into DELIVERYLOADDETAIL (" + COLUMNS + ") values (" + getParams(7) + ")";
		// Only the sort position can change; load, inventory line and quantity stay as inserted.
		STORE = "update DELIVERYLOADDETAIL set SORTPOSITION = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where DELIVERYLOADDETAIL_ID = ?";
		LOAD = "select " + COLUMNS + " from DELIVERYLOADDETAIL where DELIVERYLOADDETAIL_ID = ?";
		REMOVE = "delete from DELIVERYLOADDETAIL where DELIVERYLOADDETAIL_ID = ?";
		// Selects the last writer and time with for update, so the row stays locked until the
		// transaction ends.
		LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from DELIVERYLOADDETAIL where DELIVERYLOADDETAIL_ID = ? for update";
	}

	@Override
	public long create(PreparedStatement stmt, DeliveryLoadDetail dld, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "DELIVERYLOADDETAIL");
		// The ID is set on dld before the insert runs, so if execute throws, dld still holds an ID
		// that has no row.
		dld.setID(id);
		stmt.setLong(1, id);
		stmt.setLong(2, dld.getDeliveryLoad().getID());
		stmt.setLong(3, dld.getWearerInventory().getID());
		stmt.setInt(4, dld.getToDeliverQuantity());
		stmt.setInt(5, dld.getSortPosition());
		stmt.setLong(6, sysUserID);
		stmt.setTimestamp(7, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, DeliveryLoadDetail dld, long sysUserID) throws Exception {
		stmt.setInt(1, dld.getSortPosition());
		stmt.setLong(2, sysUserID);
		stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(4, dld.getID());
		// A zero update count, as for an unknown ID, is raised as an SQLException carrying
		// NO_DATA_FOUND.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	@Override
	public void loadInfo(PreparedStatement stmt, DeliveryLoadDetail dld) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, dld.getID());
			rs = stmt.executeQuery();
			// An unknown ID gives an empty result and the same NO_DATA_FOUND error as store.
			if (!rs.next()) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}
			read(rs, dld);
		} finally {
			DbUtils.close(rs);
		}
	}

	// reads the columns of COLUMNS, in their order
	private static DeliveryLoadDetail read(ResultSet rs, DeliveryLoadDetail dld) throws SQLException {
		dld.setID(rs.getLong(1));
		dld.setDeliveryLoad(new DeliveryLoad(rs.getLong(2)));
		dld.setWearerInventory(new WearerInventory(rs.getLong(3)));
		dld.setToDeliverQuantity(rs.getInt(4));
		dld.setSortPosition(rs.getInt(5));
		dld.setSystemUserID(rs.getLong(6));
		dld.setTimestamp(rs.getTimestamp(7));
		return dld;
	}

	@Override
	public ArrayList<DeliveryLoadDetail> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<DeliveryLoadDetail> al = new ArrayList<DeliveryLoadDetail>();
		try {
			String sqlWhere = getSQLWhere(sc);
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DELIVERYLOADDETAIL" + (sqlWhere != null ? " where " + sqlWhere : "")
					+ " order by DELIVERYLOADDETAIL_ID");
			// Without a where clause the query has no placeholders to bind.
			if (sqlWhere != null) {
				doBindVariables(stmt, sc);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new DeliveryLoadDetail()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/** The line of the delivery load for the wearer inventory line; null when the load has none. */
	@Override
	public DeliveryLoadDetail getDeliveryLoadDetailForWearerInventory(long deliveryLoadID, long wearerInventoryID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement("select " + COLUMNS + " from DELIVERYLOADDETAIL where DELIVERYLOAD_ID = ? and WEARERINVENTORY_ID = ?");
			stmt.setLong(1, deliveryLoadID);
			stmt.setLong(2, wearerInventoryID);
			rs = stmt.executeQuery();
			// If the pair matches several lines, only the first row returned is used.
			if (rs.next()) {
				return read(rs, new DeliveryLoadDetail());
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// Reached when no row matched, or when the handler returns from an SQLException.
		return null;
	}
}
