/*
 * Persists which cluster each application server belongs to, as one APPSERVERCLUSTERCONTENT row
 * per server keyed by APPLICATIONSERVER_ID. It reads that row joined with the server's name, port,
 * key and active flag. create, store and remove work by server ID, so store moves a server to
 * another cluster. getCollection and getApplicationServersOfCluster share one query method, which
 * filters only when a cluster ID is given.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.AppServerClusterContent;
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
 * PersistenceDelegate for the membership of application servers in clusters
 * (APPSERVERCLUSTERCONTENT), keyed by the application server; the server's own columns come from
 * APPLICATIONSERVER.
 */
@Repository
public final class PDAppServerClusterContent extends PersistenceDelegate<AppServerClusterContent> implements IPDAppServerClusterContent {

	/**
	 * Column 1 is the server ID, used as the object's ID, and fill reads the rest from column 2
	 * on.
	 */
	private static final String SELECT = "select A.APPLICATIONSERVER_ID, ASCC.APPSERVERCLUSTER_ID, A.SERVERNAME, A.SERVERPORT, A.SERVERKEY, A.ACTIVE"
			+ " from APPSERVERCLUSTERCONTENT ASCC join APPLICATIONSERVER A on A.APPLICATIONSERVER_ID = ASCC.APPLICATIONSERVER_ID ";

	public PDAppServerClusterContent() {
		CREATE = "insert into APPSERVERCLUSTERCONTENT (APPLICATIONSERVER_ID, APPSERVERCLUSTER_ID, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
		LOAD = SELECT + "where ASCC.APPLICATIONSERVER_ID = ?";
		STORE = "update APPSERVERCLUSTERCONTENT set APPSERVERCLUSTER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where APPLICATIONSERVER_ID = ?";
		REMOVE = "delete from APPSERVERCLUSTERCONTENT where APPLICATIONSERVER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, AppServerClusterContent po, long sysUserID) throws Exception {
		int i = 1;
		// No ID is generated: the object's ID must already be the server's ID, and its cluster
		// must be set.
		stmt.setLong(i++, po.getID());
		stmt.setLong(i++, po.getAppServerCluster().getID());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, AppServerClusterContent po, long sysUserID) throws Exception {
		int i = 1;
		// Changes the server's cluster and refreshes the audit columns. When no row is updated,
		// this is reported as NO_DATA_FOUND.
		stmt.setLong(i++, po.getAppServerCluster().getID());
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		stmt.setLong(i++, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AppServerClusterContent po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			fill(rs, po);
		} finally {
			DbUtils.close(rs);
		}
	}

	private static void fill(ResultSet rs, AppServerClusterContent po) throws SQLException {
		int i = 2;
		// The cluster is an object holding only its ID.
		po.setAppServerCluster(new AppServerCluster(rs.getLong(i++)));
		po.setServerName(rs.getString(i++));
		po.setServerPort(rs.getInt(i++));
		po.setServerKey(rs.getString(i++));
		// Any ACTIVE value other than Y, NULL included, reads as inactive.
		po.setActive("Y".equals(rs.getString(i++)));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// The selection criteria are not applied, so every membership is returned, active or not.
		return query(null);
	}

	/**
	 * The active servers of the cluster, by name.
	 */
	@Override
	public List<AppServerClusterContent> getApplicationServersOfCluster(long appServerClusterId) throws ServerArchipelException {
		return query(appServerClusterId);
	}

	/**
	 * A null cluster ID means no filter. A given ID also limits the result to active servers and
	 * is unboxed when bound.
	 */
	private ArrayList<AppServerClusterContent> query(Long appServerClusterId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AppServerClusterContent> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement(SELECT + (appServerClusterId == null ? "" : "where ASCC.APPSERVERCLUSTER_ID = ? and A.ACTIVE = 'Y' ")
					+ "order by A.SERVERNAME, A.SERVERPORT");
			if (appServerClusterId != null)
				stmt.setLong(1, appServerClusterId);
			rs = stmt.executeQuery();
			while (rs.next()) {
				AppServerClusterContent content = new AppServerClusterContent(rs.getLong(1));
				fill(rs, content);
				al.add(content);
			}
		} catch (SQLException e) {
			// If the handler returns, the rows read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
