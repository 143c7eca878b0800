package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.bl.applicationaccess.PeakUsers;
import obvatia.bl.session.AppServerConfig;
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
import java.util.Date;

import org.springframework.stereotype.Repository;

/**
 * PersistenceDelegate for the licence use of the application servers (PEAKUSERS). With a
 * cumulative licence every server stores its users here, and a login is checked against the
 * licences with the users of all servers together.
 */
@Repository
public final class PDPeakUsers extends PersistenceDelegate<PeakUsers> implements IPDPeakUsers {

	/**
	 * Column 1 is the server ID; fill reads the rest from column 2 in this order, and bind follows
	 * it after the ID.
	 */
	private static final String COLUMNS = "APPLICATIONSERVER_ID, SINGLETASKLICENSES, FULLTASKLICENSES, SINGLETASKUSERS, FULLTASKUSERS,"
			+ " PEAKSINGLETASKUSERS, PEAKFULLTASKUSERS, TIMESTAMP";

	// the rows with their application server APS, for the reads by server name, port and date
	private static final String SELECT_WITH_SERVER = "select PU." + COLUMNS.replace(", ", ", PU.")
			+ " from PEAKUSERS PU join APPLICATIONSERVER APS on APS.APPLICATIONSERVER_ID = PU.APPLICATIONSERVER_ID ";

	private AppServerConfig appServerConfig;

	/**
	 * One row per application server, keyed by APPLICATIONSERVER_ID; the object's ID is the
	 * server's ID.
	 */
	public PDPeakUsers() {
		CREATE = "insert into PEAKUSERS (" + COLUMNS + ") values (" + getParams(8) + ")";
		LOAD = "select " + COLUMNS + " from PEAKUSERS where APPLICATIONSERVER_ID = ?";
		STORE = "update PEAKUSERS set SINGLETASKLICENSES = ?, FULLTASKLICENSES = ?, SINGLETASKUSERS = ?, FULLTASKUSERS = ?,"
				+ " PEAKSINGLETASKUSERS = ?, PEAKFULLTASKUSERS = ?, TIMESTAMP = ? where APPLICATIONSERVER_ID = ?";
		REMOVE = "delete from PEAKUSERS where APPLICATIONSERVER_ID = ?";
	}

	@Override
	public long create(PreparedStatement stmt, PeakUsers po, long sysUserID) throws Exception {
		stmt.setLong(1, po.getID());
		bind(stmt, po, 2);
		stmt.execute();
		return po.getID();
	}

	@Override
	public void store(PreparedStatement stmt, PeakUsers po, long sysUserID) throws Exception {
		int i = bind(stmt, po, 1);
		stmt.setLong(i, po.getID());
		if (stmt.executeUpdate() == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
	}

	/**
	 * sysUserID is not stored; PEAKUSERS has no SYSTEMUSER_ID column.
	 */
	private static int bind(PreparedStatement stmt, PeakUsers po, int i) throws SQLException {
		stmt.setLong(i++, po.getSingleTaskLicenses());
		stmt.setLong(i++, po.getFullTaskLicenses());
		stmt.setLong(i++, po.getSingleTaskUsers());
		stmt.setLong(i++, po.getFullTaskUsers());
		stmt.setLong(i++, po.getPeakSingleTaskUsers());
		stmt.setLong(i++, po.getPeakFullTaskUsers());
		stmt.setTimestamp(i++, new Timestamp(System.currentTimeMillis()));
		return i;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, PeakUsers po) throws Exception {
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

	private static void fill(ResultSet rs, PeakUsers po) throws SQLException {
		int i = 2;
		po.setSingleTaskLicenses(rs.getLong(i++));
		po.setFullTaskLicenses(rs.getLong(i++));
		po.setSingleTaskUsers(rs.getLong(i++));
		po.setFullTaskUsers(rs.getLong(i++));
		po.setPeakSingleTaskUsers(rs.getLong(i++));
		po.setPeakFullTaskUsers(rs.getLong(i++));
		po.setTimestamp(rs.getTimestamp(i++));
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PeakUsers> al = new ArrayList<>();
		try {
			stmt = con.prepareStatement("select " + COLUMNS + " from PEAKUSERS order by APPLICATIONSERVER_ID");
			rs = stmt.executeQuery();
			while (rs.next()) {
				PeakUsers peakUsers = new PeakUsers(rs.getLong(1));
				fill(rs, peakUsers);
				al.add(peakUsers);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	/**
	 * -1 when no application server is configured. Reads and updates by this ID then match no row.
	 */
	private long currentApplicationServerID() {
		ApplicationServer applicationServer = appServerConfig.getApplicationServer();
		return applicationServer == null ? -1L : applicationServer.getID();
	}

	/**
	 * Checks a new login against the licences that this server stored, with the users of all
	 * servers: 0 allowed, -1 no full-task licence left (for a full-task user), -2 no licence left
	 * at all, -3 no single-task licence left (for a single-task user). Without stored licences
	 * it throws NoDataFoundException.
	 */
	@Override
	public int checkLogin(boolean singleTaskUser) throws ServerArchipelException {
		// Only the licences come from this server's row. The users are summed over every PEAKUSERS
		// row, stopped servers included.
		PeakUsers licences = new PeakUsers(currentApplicationServerID());
		loadInfo(licences);
		long singleTaskUsers = 0;
		long fullTaskUsers = 0;
		// getCollection ignores the criteria and always reads all rows.
		for (Object o : getCollection(null)) {
			PeakUsers serverUsers = (PeakUsers) o;
			singleTaskUsers += serverUsers.getSingleTaskUsers();
			fullTaskUsers += serverUsers.getFullTaskUsers();
		}
		return checkLogin(singleTaskUser, licences.getSingleTaskLicenses(), licences.getFullTaskLicenses(), singleTaskUsers, fullTaskUsers);
	}

	/**
	 * The checks run in this order, and ">=" asks whether one more login still fits. With licences
	 * 5 single and 3 full and users 2 single and 3 full, a full-task login gives -1 and a
	 * single-task login gives 0. With licences 4 single and 2 full and users 5 single and 1 full,
	 * a full-task login gives -2.
	 */
	static int checkLogin(boolean singleTaskUser, long singleTaskLicenses, long fullTaskLicenses, long singleTaskUsers, long fullTaskUsers) {
		if (!singleTaskUser && fullTaskUsers >= fullTaskLicenses) {
			return -1;
		}
		if (singleTaskUsers + fullTaskUsers >= singleTaskLicenses + fullTaskLicenses) {
			return -2;
		}
		if (singleTaskUser && singleTaskUsers >= singleTaskLicenses) {
			return -3;
		}
		return 0;
	}

	/**
	 * Raises the peaks of this server to its users now.
	 */
	@Override
	public void updateTotalPeakUsers() throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		try {
			// greatest lets the database only raise the peaks, never lower them. No row for this
			// server updates nothing, without an error.
			stmt = con.prepareStatement("update PEAKUSERS set PEAKSINGLETASKUSERS = greatest(PEAKSINGLETASKUSERS, SINGLETASKUSERS),"
					+ " PEAKFULLTASKUSERS = greatest(PEAKFULLTASKUSERS, FULLTASKUSERS), TIMESTAMP = ? where APPLICATIONSERVER_ID = ?");
			stmt.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
			stmt.setLong(2, currentApplicationServerID());
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	@Override
	public void storeLicenses(long applicationServerID, long singleTaskLicenses, long fullTaskLicenses) throws ServerArchipelException {
		// Loads the existing row so that users and peaks are kept when the licences change.
		PeakUsers peakUsers = loadOrNew(applicationServerID);
		peakUsers.setSingleTaskLicenses(singleTaskLicenses);
		peakUsers.setFullTaskLicenses(fullTaskLicenses);
		save(peakUsers);
	}

	/**
	 * The users of this server now; the peaks rise with them.
	 */
	@Override
	public void storeUsers(long applicationServerID, long singleTaskUsers, long fullTaskUsers) throws ServerArchipelException {
		PeakUsers peakUsers = loadOrNew(applicationServerID);
		peakUsers.setSingleTaskUsers(singleTaskUsers);
		peakUsers.setFullTaskUsers(fullTaskUsers);
		// Peaks never drop: with a stored peak of 7 and 4 users now, the peak stays 7.
		peakUsers.setPeakSingleTaskUsers(Math.max(peakUsers.getPeakSingleTaskUsers(), singleTaskUsers));
		peakUsers.setPeakFullTaskUsers(Math.max(peakUsers.getPeakFullTaskUsers(), fullTaskUsers));
		save(peakUsers);
	}

	/**
	 * Returns a fresh object without a timestamp when the server has no row, which makes save
	 * insert. Any other error goes to ExceptionHandlerServer.handle.
	 */
	private PeakUsers loadOrNew(long applicationServerID) throws ServerArchipelException {
		PeakUsers peakUsers = new PeakUsers(applicationServerID);
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(LOAD);
			loadInfo(stmt, peakUsers);
			return peakUsers;
		} catch (SQLException e) {
			if (e.getErrorCode() != ExceptionHandlerServer.NO_DATA_FOUND)
				ExceptionHandlerServer.handle(e);
			// no row yet: a new one (without a timestamp) is created on save
			return new PeakUsers(applicationServerID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return peakUsers;
		} finally {
			DbUtils.close(stmt);
		}
	}

	private void save(PeakUsers peakUsers) throws ServerArchipelException {
		// A null timestamp means the object was not read from a row, so it is inserted; otherwise
		// it is updated.
		if (peakUsers.getTimestamp() == null) {
			create(peakUsers);
		} else {
			storeInfo(peakUsers);
		}
	}

	/**
	 * PEAKUSERS keeps one row per server, its TIMESTAMP the last change of its users or peaks: the
	 * row of the server with the name and port when that change was on or after dateFrom (empty
	 * otherwise).
	 */
	@Override
	public ArrayList<PeakUsers> getPeakUsers(String serverName, int serverPort, Date dateFrom) throws ServerArchipelException {
		// dateFrom must not be null. The date bound is inclusive.
		return select(SELECT_WITH_SERVER + "where APS.SERVERNAME = ? and APS.SERVERPORT = ? and PU.TIMESTAMP >= ? order by PU.APPLICATIONSERVER_ID",
				serverName, serverPort, new Timestamp(dateFrom.getTime()));
	}

	/**
	 * The row of the server with the name and port; without one it throws NoDataFoundException.
	 */
	@Override
	public PeakUsers getCurrentPeakUsers(String serverName, int serverPort) throws ServerArchipelException {
		// If several servers share the name and port, the first row comes back in no fixed order.
		ArrayList<PeakUsers> al = select(SELECT_WITH_SERVER + "where APS.SERVERNAME = ? and APS.SERVERPORT = ?", serverName, serverPort);
		if (al.isEmpty())
			ExceptionHandlerServer.handle(new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND));
		return al.get(0);
	}

	/**
	 * The rows of the application servers that are active (APPLICATIONSERVER.ACTIVE 'Y'); a stopped
	 * server keeps its row and peaks.
	 */
	@Override
	public ArrayList<PeakUsers> getActualPeakUsers() throws ServerArchipelException {
		return select(SELECT_WITH_SERVER + "where APS.ACTIVE = 'Y' order by PU.APPLICATIONSERVER_ID");
	}

	/**
	 * The rows of all servers whose users or peaks last changed on or after the date, as
	 * getPeakUsers reads one server's.
	 */
	@Override
	public ArrayList<PeakUsers> getHistoryPeakUsers(Date date) throws ServerArchipelException {
		return select(SELECT_WITH_SERVER + "where PU.TIMESTAMP >= ? order by PU.TIMESTAMP, PU.APPLICATIONSERVER_ID", new Timestamp(date.getTime()));
	}

	/**
	 * As checkLogin counts them: the single-task and full-task licences of this server (0 while it
	 * stored none), then the single-task and full-task users and the single-task and full-task
	 * peaks of all servers together.
	 */
	@Override
	public ArrayList<Integer> getDataForLicenseScreen() throws ServerArchipelException {
		PeakUsers licences = loadOrNew(currentApplicationServerID());
		long singleTaskUsers = 0;
		long fullTaskUsers = 0;
		long peakSingleTaskUsers = 0;
		long peakFullTaskUsers = 0;
		for (Object o : getCollection(null)) {
			PeakUsers serverUsers = (PeakUsers) o;
			singleTaskUsers += serverUsers.getSingleTaskUsers();
			fullTaskUsers += serverUsers.getFullTaskUsers();
			peakSingleTaskUsers += serverUsers.getPeakSingleTaskUsers();
			peakFullTaskUsers += serverUsers.getPeakFullTaskUsers();
		}
		ArrayList<Integer> data = new ArrayList<>();
		data.add((int) licences.getSingleTaskLicenses());
		data.add((int) licences.getFullTaskLicenses());
		data.add((int) singleTaskUsers);
		data.add((int) fullTaskUsers);
		data.add((int) peakSingleTaskUsers);
		data.add((int) peakFullTaskUsers);
		return data;
	}

	/**
	 * Binds the values by position with setObject, so their number and order must match the
	 * placeholders in sql.
	 */
	private ArrayList<PeakUsers> select(String sql, Object... values) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<PeakUsers> al = new ArrayList<>();
		try {
			stmt = Transaction.getConnection().prepareStatement(sql);
			for (int i = 0; i < values.length; i++)
				stmt.setObject(i + 1, values[i]);
			rs = stmt.executeQuery();
			while (rs.next()) {
				PeakUsers peakUsers = new PeakUsers(rs.getLong(1));
				fill(rs, peakUsers);
				al.add(peakUsers);
			}
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}
}
