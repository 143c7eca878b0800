/*
 * Persists the links between a general price list and user groups as rows keyed by the pair of
 * list ID and user group ID. The constructor hands the insert, update and delete statements to
 * PDPOChild and sets REMOVE_ALL. loadAll reads all links of one list, ordered by user group.
 * create, store and remove only bind and run the statements they receive, so their parameter order
 * must match the SQL given in the constructor.
 */
package obvatia.dal.customer;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.PriceListUserGroup;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * The user groups that may use a general price list: PRICELISTUSERGROUP (GENERALPRICELIST_ID, USERGROUP_ID), one row
 * per link, loaded and stored with the list by PDGeneralPriceList.
 */
@Repository
public final class PDPriceListUserGroup extends PDPOChild<PriceListUserGroup> {

	public PDPriceListUserGroup() {
		// The insert takes the key pair first, while the update takes it last (parameters 3 and 4)
		// after the audit columns. The delete takes only the key pair.
		super("insert into PRICELISTUSERGROUP (GENERALPRICELIST_ID, USERGROUP_ID, SYSTEMUSER_ID, TIMESTAMP) values (?, ?, ?, ?)",
				"update PRICELISTUSERGROUP set SYSTEMUSER_ID = ?, TIMESTAMP = ? where GENERALPRICELIST_ID = ? and USERGROUP_ID = ?",
				"delete from PRICELISTUSERGROUP where GENERALPRICELIST_ID = ? and USERGROUP_ID = ?");
		// Deletes every link of one list by its ID alone, with no user group condition.
		REMOVE_ALL = "delete from PRICELISTUSERGROUP where GENERALPRICELIST_ID = ?";
	}

	@Override
	public List<PriceListUserGroup> loadAll(long generalPriceListID) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		List<PriceListUserGroup> lines = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement("select USERGROUP_ID, SYSTEMUSER_ID, TIMESTAMP from PRICELISTUSERGROUP where GENERALPRICELIST_ID = ? "
					+ "order by USERGROUP_ID");
			stmt.setLong(1, generalPriceListID);
			rs = stmt.executeQuery();
			while (rs.next()) {
				// The row's USERGROUP_ID becomes the line's own ID. The list ID is taken from the
				// argument, because the query does not select it.
				PriceListUserGroup line = new PriceListUserGroup(rs.getLong(1));
				line.setGeneralPriceListID(generalPriceListID);
				line.setSystemUserID(rs.getLong(2));
				line.setTimestamp(rs.getTimestamp(3));
				lines.add(line);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return lines;
	}

	@Override
	protected long create(PreparedStatement stmt, long generalPriceListID, PriceListUserGroup line, long sysUserID) throws Exception {
		stmt.setLong(1, generalPriceListID);
		// The line's ID is the user group ID. It is also what create returns, since the row has no
		// sequence number of its own.
		stmt.setLong(2, line.getID());
		stmt.setLong(3, sysUserID);
		stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		// The list ID is set on the line only after the insert has run.
		line.setGeneralPriceListID(generalPriceListID);
		return line.getID();
	}

	@Override
	protected void store(PreparedStatement stmt, long generalPriceListID, PriceListUserGroup line, long sysUserID) throws Exception {
		// Only the user and timestamp change. The key pair only finds the row, so a link cannot be
		// moved to another list or group this way.
		stmt.setLong(1, sysUserID);
		stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(3, generalPriceListID);
		stmt.setLong(4, line.getID());
		stmt.execute();
	}

	@Override
	protected void remove(PreparedStatement stmt, long generalPriceListID, PriceListUserGroup line) throws SQLException {
		stmt.setLong(1, generalPriceListID);
		stmt.setLong(2, line.getID());
		stmt.executeUpdate();
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((PriceListUserGroup) po).getGeneralPriceListID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		// For example, list 12 and user group 7 give "PRICELISTUSERGROUP 12/7".
		return "PRICELISTUSERGROUP " + getParentID(po) + "/" + po.getID();
	}
}
