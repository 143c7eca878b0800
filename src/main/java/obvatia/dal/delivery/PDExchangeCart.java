package obvatia.dal.delivery;

import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.delivery.ExchangeCart;
import obvatia.bl.garment.Stay;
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
import java.sql.Types;
import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * Persistence delegate for EXCHANGECART rows: a container (EXCHANGECART_ID is the CONTAINER_ID: a cart is loaded by
 * the scanned container's ID) that goes to one distribution point and is replaced the way REPLACEMENTTYPE says
 * (1 substitute, 2 swap). The cart's stay is the stay of its container.
 */
@Repository
public final class PDExchangeCart extends PersistenceDelegate<ExchangeCart> implements IPDExchangeCart {

	/**
	 * The outer joins keep a cart loadable when its container or that container's stay is missing.
	 * STAY_ID and STAYNR come from the joined tables, so create and store never write them. The
	 * column order here must match read().
	 */
	private static final String SELECT = "select EC.EXCHANGECART_ID, EC.DISTRIBUTIONPOINT_ID, EC.REPLACEMENTTYPE, C.STAY_ID, S.STAYNR, EC.SYSTEMUSER_ID, EC.TIMESTAMP "
			+ "from EXCHANGECART EC left outer join CONTAINER C on C.CONTAINER_ID = EC.EXCHANGECART_ID left outer join STAY S on S.STAY_ID = C.STAY_ID";

	public PDExchangeCart() {
		// The ID is bound from the object and not drawn from a sequence, because a cart's ID is
		// its container's ID. The ID goes at 1 and bindValues fills 2 to 5.
		CREATE = "insert into EXCHANGECART (EXCHANGECART_ID, DISTRIBUTIONPOINT_ID, REPLACEMENTTYPE, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(5) + ")";
		LOAD = SELECT + " where EC.EXCHANGECART_ID = ?";
		// The ID comes last so that bindValues can fill 1 to 4 here too; store then binds the ID
		// at 5.
		STORE = "update EXCHANGECART set DISTRIBUTIONPOINT_ID = ?, REPLACEMENTTYPE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where EXCHANGECART_ID = ?";
		REMOVE = "delete from EXCHANGECART where EXCHANGECART_ID = ?";
	}

	/**
	 * Makes the container of the cart's ID an exchange cart.
	 */
	@Override
	public long create(PreparedStatement stmt, ExchangeCart po, long sysUserID) throws Exception {
		// The caller must already have set the container's ID on the cart.
		stmt.setLong(1, po.getID());
		bindValues(stmt, 2, po, sysUserID);
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, ExchangeCart po, long sysUserID) throws Exception {
		int index = bindValues(stmt, 1, po, sysUserID);
		stmt.setLong(index, po.getID());
		// No updated row means no cart has this ID, which is reported like a failed load.
		if (stmt.executeUpdate() == 0) {
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		}
	}

	/**
	 * Binds distribution point, replacement type, user and timestamp from the index on and returns
	 * the next free index. Started at 2 it returns 6; started at 1 it returns 5.
	 */
	private int bindValues(PreparedStatement stmt, int index, ExchangeCart po, long sysUserID) throws SQLException {
		if (po.getDistributionPoint() == null) {
			stmt.setNull(index++, Types.NUMERIC);
		} else {
			stmt.setLong(index++, po.getDistributionPoint().getID());
		}
		stmt.setInt(index++, po.getReplacementType());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the time of writing, not the object's timestamp.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		return index;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, ExchangeCart po) throws Exception {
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

	// reads the columns of SELECT, in their order, into the object
	private static ExchangeCart read(ResultSet rs, ExchangeCart po) throws SQLException {
		int index = 1;
		po.setID(rs.getLong(index++));
		long distributionPointID = rs.getLong(index++);
		// getLong gives 0 for SQL NULL, so wasNull keeps a missing distribution point null instead
		// of a point with ID 0.
		po.setDistributionPoint(rs.wasNull() ? null : new DistributionPoint(distributionPointID));
		po.setReplacementType(rs.getInt(index++));
		long stayID = rs.getLong(index++);
		// With no stay, STAYNR is skipped so that the following columns keep their positions in
		// SELECT.
		if (rs.wasNull()) {
			po.setStay(null);
			index++;
		} else {
			Stay stay = new Stay(stayID);
			stay.setStayNr(rs.getInt(index++));
			po.setStay(stay);
		}
		po.setSystemUserID(rs.getLong(index++));
		po.setTimestamp(rs.getTimestamp(index++));
		return po;
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// The property name is taken as the column name as it stands, with only the alias prefixed
		// and no check.
		return property == null ? null : "EC." + property;
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<ExchangeCart> al = new ArrayList<ExchangeCart>();
		try {
			String sqlWhere = getSQLWhere(sc);
			// Without criteria every cart is selected.
			stmt = con.prepareStatement(SELECT + (sqlWhere != null ? " where " + sqlWhere : ""));
			doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				al.add(read(rs, new ExchangeCart()));
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * The first column of the first row that the statement (its parameters the given IDs, in their order) selects, or
	 * -1 when it selects no row.
	 */
	private long selectID(String sql, long... ids) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement(sql);
			for (int i = 0; i < ids.length; i++) {
				stmt.setLong(i + 1, ids[i]);
			}
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Only the first row counts, and with no order by, which row is first is not fixed
				// when several match.
				return rs.getLong(1);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		// -1 is also returned after an SQL error, if the handler does not rethrow it.
		return -1;
	}

	/**
	 * Whether the container is an exchange cart itself.
	 */
	@Override
	public boolean alreadyExistsExchangeCartForContainer(long containerID) throws ServerArchipelException {
		return selectID("select EXCHANGECART_ID from EXCHANGECART where EXCHANGECART_ID = ?", containerID) > -1;
	}

	/**
	 * The container that stands in for the exchange cart (of any replacement type), or -1 when none does.
	 */
	@Override
	public long getReplacementForExchangeCart(long exchangeCartID) throws ServerArchipelException {
		return selectID("select CONTAINER_ID from EXCHANGECARTREPLACEMENT where EXCHANGECART_ID = ?", exchangeCartID);
	}

	/**
	 * Whether the container is an exchange cart that is not recorded as a replacement for the given exchange cart.
	 */
	@Override
	public boolean isExchangeCartNotReplacedWithContainer(long containerID, long exchangeCartID) throws ServerArchipelException {
		// The container is bound first and the exchange cart second. The subquery looks for the
		// container itself recorded as a replacement of the given cart.
		return selectID("select EC.EXCHANGECART_ID from EXCHANGECART EC where EC.EXCHANGECART_ID = ? and not exists (select 1 "
				+ "from EXCHANGECARTREPLACEMENT ECR where ECR.CONTAINER_ID = EC.EXCHANGECART_ID and ECR.EXCHANGECART_ID = ?)", containerID, exchangeCartID) > -1;
	}

	/**
	 * Whether the container stands in for the exchange cart as its swap cart (replacement type 2).
	 */
	@Override
	public boolean isExchangeCartSwappedForContainer(long containerID, long exchangeCartID) throws ServerArchipelException {
		return selectID("select EXCHANGECARTREPLACEMENT_ID from EXCHANGECARTREPLACEMENT where CONTAINER_ID = ? and EXCHANGECART_ID = ? "
				+ "and REPLACEMENTTYPE = 2", containerID, exchangeCartID) > -1;
	}
}
