package obvatia.dal.garment;

import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The sort address of an object in the plant of the current session: one row a plant and object in a table
 * SORTADDRESSPER<object> (PLANT_ID, <object>_ID, SORTADDRESS), as PDFlag and PDWashingProcess select it. The
 * delegates of the objects hold a subclass for their own table.
 */
public abstract class PDSortAddress implements IABSInjectable {

	/**
	 * Both names are joined into the SQL text and never bound. Only the subclass constructors set
	 * them.
	 */
	private final String tableName;
	private final String idColumn;

	protected PDSortAddress(String tableName, String idColumn) {
		this.tableName = tableName;
		this.idColumn = idColumn;
	}

	/**
	 * Requires a current session whose business unit has a plant.
	 */
	private static long getCurrentPlantID() {
		return ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getID();
	}

	/**
	 * The sort address of the object in the plant of the current session; null when it has none there.
	 */
	public String getSortAddress(long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String sortAddress = null;
		try {
			// min() always yields one row, with null when the plant has no address for the object,
			// and picks one address if several rows exist.
			stmt = Transaction.getConnection().prepareStatement("select min(SORTADDRESS) from " + tableName + " where PLANT_ID = ? and " + idColumn + " = ?");
			stmt.setLong(1, getCurrentPlantID());
			stmt.setLong(2, id);
			rs = stmt.executeQuery();
			if (rs.next()) {
				sortAddress = rs.getString(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return sortAddress;
	}

	/**
	 * Sets the sort address of the object in the plant of the current session: replaces the row of that plant, and
	 * leaves none for an empty address.
	 */
	public void storeSortAddress(long id, String sortAddress) throws ServerArchipelException {
		long plantID = getCurrentPlantID();
		PreparedStatement stmt = null;
		try {
			// The delete runs first, so after the store the plant holds at most the single row
			// written here.
			stmt = Transaction.getConnection().prepareStatement("delete from " + tableName + " where PLANT_ID = ? and " + idColumn + " = ?");
			stmt.setLong(1, plantID);
			stmt.setLong(2, id);
			stmt.executeUpdate();
			DbUtils.close(stmt);
			stmt = null;
			// A null or blank address only deletes. Any other address is stored as given,
			// untrimmed.
			if (sortAddress != null && !sortAddress.trim().isEmpty()) {
				stmt = Transaction.getConnection().prepareStatement("insert into " + tableName + " (PLANT_ID, " + idColumn
						+ ", SORTADDRESS, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?, ?)");
				stmt.setLong(1, plantID);
				stmt.setLong(2, id);
				stmt.setString(3, sortAddress);
				stmt.setLong(4, ServerSessionMgr.getCurrentTransaction().getSysUserID());
				stmt.setTimestamp(5, new Timestamp(System.currentTimeMillis()));
				stmt.executeUpdate();
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
