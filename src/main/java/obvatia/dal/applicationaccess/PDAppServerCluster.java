/*
 * Persists application server clusters in APPSERVERCLUSTER and handles which server is master.
 * create and store share bindFields. loadInfo and getCollection read the same columns, although
 * LOAD leaves out the ID. loadDetails completes a loaded cluster with the master's own data and
 * its active members, taken from the content delegate. claimMaster changes the master with one
 * conditional update, and getClusterShutDownTimeForServer reads a server's shut-down time from its
 * membership in a cluster of type 0.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.bl.applicationaccess.ApplicationServer;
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
 * PersistenceDelegate for the application server clusters (APPSERVERCLUSTER); load fills the
 * master server and the member servers as well.
 */
@Repository
public final class PDAppServerCluster extends PersistenceDelegate<AppServerCluster> implements IPDAppServerCluster {

	/**
	 * Reads the cluster's members in loadDetails.
	 */
	private IPDAppServerClusterContent pdAppServerClusterContent;

	public PDAppServerCluster() {
		CREATE = "insert into APPSERVERCLUSTER (APPSERVERCLUSTER_ID, DESCRIPTION, CLUSTERTYPE, MASTERAPPLICATIONSERVER_ID, SYSTEMUSER_ID, TIMESTAMP) values ("
				+ getParams(6) + ")";
		// LOAD omits the ID column, so loadInfo reads from column 1, whereas getCollection's
		// select starts with the ID.
		LOAD = "select DESCRIPTION, CLUSTERTYPE, MASTERAPPLICATIONSERVER_ID, SYSTEMUSER_ID, TIMESTAMP from APPSERVERCLUSTER where APPSERVERCLUSTER_ID = ?";
		STORE = "update APPSERVERCLUSTER set DESCRIPTION = ?, CLUSTERTYPE = ?, MASTERAPPLICATIONSERVER_ID = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where APPSERVERCLUSTER_ID = ?";
		REMOVE = "delete from APPSERVERCLUSTER where APPSERVERCLUSTER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, AppServerCluster po, long sysUserID) throws Exception {
		long id = getTableNextID(Transaction.getConnection(), "APPSERVERCLUSTER");
		po.setID(id);
		int i = 1;
		stmt.setLong(i++, id);
		// bindFields fills positions 2 to 6, after the ID.
		i = bindFields(stmt, po, sysUserID, i);
		stmt.execute();
		return id;
	}

	@Override
	public void store(PreparedStatement stmt, AppServerCluster po, long sysUserID) throws Exception {
		// bindFields fills 1 to 5 and returns 6, the position of the ID in STORE. When no row is
		// updated, this is reported as NO_DATA_FOUND.
		int i = bindFields(stmt, po, sysUserID, 1);
		stmt.setLong(i, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	private static int bindFields(PreparedStatement stmt, AppServerCluster po, long sysUserID, int i) throws SQLException {
		stmt.setString(i++, po.getDescription());
		stmt.setInt(i++, po.getType());
		// A cluster without a master gets NULL; a master object is written with its ID as it
		// stands.
		if (po.getMasterApplicationServer() == null)
			stmt.setNull(i++, Types.NUMERIC);
		else
			stmt.setLong(i++, po.getMasterApplicationServer().getID());
		// The audit user here is always the transaction's user, not a user held on po.
		stmt.setLong(i++, sysUserID);
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AppServerCluster po) throws Exception {
		ResultSet rs = null;
		try {
			stmt.setLong(1, po.getID());
			rs = stmt.executeQuery();
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			int i = 1;
			po.setDescription(rs.getString(i++));
			po.setType(rs.getInt(i++));
			long masterID = rs.getLong(i++);
			// wasNull is needed because getLong gives 0 for NULL. The master holds only its ID
			// until loadDetails fills it.
			po.setMasterApplicationServer(rs.wasNull() ? null : new ApplicationServer(masterID));
			po.setSystemUserID(rs.getLong(i++));
			po.setTimestamp(rs.getTimestamp(i++));
		} finally {
			DbUtils.close(rs);
		}
	}

	/**
	 * The master server's own row and the servers of the cluster.
	 */
	@Override
	public void loadDetails(AppServerCluster po) throws ServerArchipelException {
		if (po.getMasterApplicationServer() != null) {
			// The master object is filled in place, and nothing is read when the cluster has none.
			genericLoadInfo(po.getMasterApplicationServer());
		}
		// getApplicationServersOfCluster returns only active members, ordered by name and port.
		po.setAllApplicationServers(pdAppServerClusterContent.getApplicationServersOfCluster(po.getID()));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AppServerCluster> al = new ArrayList<>();
		try {
			// The condition 0=0 lets criteria be appended with and, whether or not any exist.
			String sqlStatement = "select APPSERVERCLUSTER_ID, DESCRIPTION, CLUSTERTYPE, MASTERAPPLICATIONSERVER_ID, SYSTEMUSER_ID, TIMESTAMP from APPSERVERCLUSTER where 0=0 ";
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement += " and " + sqlWhere;
			sqlStatement += " order by APPSERVERCLUSTER_ID";
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			while (rs.next()) {
				int i = 1;
				AppServerCluster cluster = new AppServerCluster(rs.getLong(i++));
				cluster.setDescription(rs.getString(i++));
				cluster.setType(rs.getInt(i++));
				long masterID = rs.getLong(i++);
				cluster.setMasterApplicationServer(rs.wasNull() ? null : new ApplicationServer(masterID));
				cluster.setSystemUserID(rs.getLong(i++));
				cluster.setTimestamp(rs.getTimestamp(i++));
				al.add(cluster);
			}
		} catch (SQLException e) {
			// If the handler returns, the clusters read so far are returned.
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * When the server has been shut down in its application server cluster (type 0); null while
	 * it serves.
	 */
	@Override
	public Timestamp getClusterShutDownTimeForServer(long applicationServerId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = con.prepareStatement("select ASCC.SHUTDOWNTIME from APPSERVERCLUSTERCONTENT ASCC join APPSERVERCLUSTER ASCL"
					+ " on ASCL.APPSERVERCLUSTER_ID = ASCC.APPSERVERCLUSTER_ID and ASCL.CLUSTERTYPE = ? where ASCC.APPLICATIONSERVER_ID = ?");
			// Cluster type 0 is bound in the join, so memberships in clusters of other types are
			// ignored.
			stmt.setInt(1, 0);
			stmt.setLong(2, applicationServerId);
			rs = stmt.executeQuery();
			// The result is also null when the server belongs to no cluster of type 0, and only
			// the first row is read.
			return rs.next() ? rs.getTimestamp(1) : null;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/**
	 * Makes the server master of the cluster, provided the cluster has no master, or has this
	 * server, or still has the master that the caller last saw; one update, so of two servers
	 * claiming at once only one wins.
	 */
	@Override
	public boolean claimMaster(long appServerClusterId, long applicationServerId, long previousMasterApplicationServerId) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			stmt = con.prepareStatement("update APPSERVERCLUSTER set MASTERAPPLICATIONSERVER_ID = ?, TIMESTAMP = ? where APPSERVERCLUSTER_ID = ?"
					+ " and (MASTERAPPLICATIONSERVER_ID is null or MASTERAPPLICATIONSERVER_ID = ? or MASTERAPPLICATIONSERVER_ID = ?)");
			int i = 1;
			stmt.setLong(i++, applicationServerId);
			// A successful claim refreshes TIMESTAMP, including when a server reclaims its own
			// mastership.
			stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(i++, appServerClusterId);
			stmt.setLong(i++, applicationServerId);
			// For example, with master 7, server 9 claiming with previous 7 updates the row and
			// wins. If server 8 took over first, the master is 8, which matches neither 9 nor 7,
			// so no row changes and false is returned.
			stmt.setLong(i++, previousMasterApplicationServerId);
			// Exactly one updated row means the claim succeeded. An unknown cluster ID gives
			// false.
			return stmt.executeUpdate() == 1;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			// If the handler returns after an SQL error, the claim counts as lost.
			return false;
		} finally {
			DbUtils.close(stmt);
		}
	}
}
