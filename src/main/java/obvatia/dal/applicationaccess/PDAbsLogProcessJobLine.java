/*
 * Reads and writes log job lines in ABSLOGPROCESSJOBLINE through JDBC. Each line holds a message
 * with a priority, user, timestamp and optional route control, under an optional job part. The
 * constructor gives the insert, update and delete SQL to PDPOChild and sets LOAD for the
 * single-row read in loadInfo. Every create and store variant goes through createOrStore, which
 * binds values in the column order of INSERT and UPDATE. The read methods take their connection
 * from Transaction and map columns in select order. On failure they pass the exception to
 * ExceptionHandlerServer and return whatever they have collected so far.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.AbsLogProcessJobLine;
import obvatia.bl.applicationaccess.AbsLogProcessJobPart;
import obvatia.dal.DbUtils;
import obvatia.dal.PDPOChild;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDAbsLogProcessJobLine extends PDPOChild<AbsLogProcessJobLine> implements IPDAbsLogProcessJobLine {

	/**
	 * loadInfo reads these columns by position from the second one onward, so their order must
	 * stay in step with it.
	 */
	private static final String SELECT = "select ABSLOGPROCESSJOBLINE_ID, " + "ABSLOGPROCESSJOBPART_ID, "
			+ "PRIORITY, " + "MESSAGE, " + "SYSTEMUSER_ID, " + "TIMESTAMP, " + "ROUTECONTROL_ID "
			+ "from ABSLOGPROCESSJOBLINE " + "where ABSLOGPROCESSJOBLINE_ID = ?";
	/**
	 * The column order here matches the order in which createOrStore binds values on create.
	 */
	private static final String INSERT = "insert into ABSLOGPROCESSJOBLINE "
			+ "(ABSLOGPROCESSJOBLINE_ID, ABSLOGPROCESSJOBPART_ID, PRIORITY, MESSAGE, SYSTEMUSER_ID, TIMESTAMP, ROUTECONTROL_ID) "
			+ "values ( " + getParams(7) + " )";
	/**
	 * The id comes last so that createOrStore, when updating, can bind it after the six data
	 * columns.
	 */
	private static final String UPDATE = "update ABSLOGPROCESSJOBLINE set "
			+ "ABSLOGPROCESSJOBPART_ID = ?, PRIORITY = ?, MESSAGE = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ?, ROUTECONTROL_ID = ? "
			+ "where ABSLOGPROCESSJOBLINE_ID = ? ";
	private static final String DELETE = "delete from ABSLOGPROCESSJOBLINE " + "where ABSLOGPROCESSJOBLINE_ID = ? ";
	private static final String SELECT_ALL = "select ABSLOGPROCESSJOBLINE_ID, " + "ABSLOGPROCESSJOBPART_ID, "
			+ "PRIORITY, " + "MESSAGE, " + "SYSTEMUSER_ID, " + "TIMESTAMP, " + "ROUTECONTROL_ID "
			+ "from ABSLOGPROCESSJOBLINE where 0=0 ";

	public PDAbsLogProcessJobLine() {
		super(INSERT, UPDATE, DELETE);
		this.LOAD = SELECT;
	}

	@Override
	public ArrayList<AbsLogProcessJobLine> getCollection(SelectionCriteria sc) throws ServerArchipelException {
		// Only rs and stmt are closed in finally; the connection is left open.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AbsLogProcessJobLine> al = null;
		try {
			String sqlStatement = SELECT_ALL;
			// A null WHERE clause means every row is returned and no variables are bound.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null)
				sqlStatement = sqlStatement.concat(" AND " + sqlWhere);
			sqlStatement = sqlStatement.concat(" order by ABSLOGPROCESSJOBLINE_ID ASC ");
			stmt = con.prepareStatement(sqlStatement);
			if (sqlWhere != null)
				doBindVariables(stmt, sc);
			rs = stmt.executeQuery();
			al = new ArrayList<AbsLogProcessJobLine>();
			while (rs.next()) {
				int index = 1;
				long id = rs.getLong(index++);
				AbsLogProcessJobLine abslogprocessjobline = new AbsLogProcessJobLine(id);
				long jobPartID = rs.getLong(index++);
				// wasNull tells a NULL part id apart from 0, so a missing part becomes a null
				// reference rather than a part with id 0.
				if (rs.wasNull()) {
					abslogprocessjobline.setAbsLogProcessJobPart(null);
				} else {
					abslogprocessjobline.setAbsLogProcessJobPart(new AbsLogProcessJobPart(jobPartID));
				}
				abslogprocessjobline.setPriority(rs.getInt(index++));
				abslogprocessjobline.setMessage(rs.getString(index++));
				// getLong returns 0 for NULL, so a missing user or route control reads back as 0.
				abslogprocessjobline.setSystemUserID(rs.getLong(index++));
				abslogprocessjobline.setTimestamp(rs.getTimestamp(index++));
				abslogprocessjobline.setRouteControlID(rs.getLong(index++));
				al.add(abslogprocessjobline);
			}
		} catch (Exception e) {
			// The result can be null if the failure came before the list was created, or partly
			// filled if it came while reading rows.
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, AbsLogProcessJobLine po) throws Exception {
		int index = 1;
		AbsLogProcessJobLine abslogprocessjobline = po;
		// After binding, index is 2, so reading starts at the second column and skips the id
		// already held by po.
		stmt.setLong(index++, abslogprocessjobline.getID());
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery();
			if (rs.next()) {
				long jobPartID = rs.getLong(index++);
				if (rs.wasNull()) {
					abslogprocessjobline.setAbsLogProcessJobPart(null);
				} else {
					abslogprocessjobline.setAbsLogProcessJobPart(new AbsLogProcessJobPart(jobPartID));
				}
				abslogprocessjobline.setPriority(rs.getInt(index++));
				abslogprocessjobline.setMessage(rs.getString(index++));
				abslogprocessjobline.setSystemUserID(rs.getLong(index++));
				abslogprocessjobline.setTimestamp(rs.getTimestamp(index++));
				abslogprocessjobline.setRouteControlID(rs.getLong(index++));
			} else
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} finally {
			DbUtils.close(rs);
		}
	}

	@Override
	public void loadDetails(AbsLogProcessJobLine po) throws ServerArchipelException {
	}

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
			throws Exception {
		// An update leaves id at 0, so store calls get 0 back.
		long id = 0;
		int index = 1;
		AbsLogProcessJobLine abslogprocessjobline = (AbsLogProcessJobLine) po;
		if (createOperation) {
			try {
				// On failure the original cause is replaced by a localized message.
				id = getTableNextID(Transaction.getConnection(), "ABSLOGPROCESSJOBLINE");
			} catch (Exception ex) {
				throw new SQLException(getResourceBundle().getString("msgFail_to_get_nextID"));
			}
			abslogprocessjobline.setID(id);
			stmt.setLong(index++, abslogprocessjobline.getID());
		}
		if (abslogprocessjobline.getAbsLogProcessJobPart() != null) {
			stmt.setLong(index++, abslogprocessjobline.getAbsLogProcessJobPart().getID());
		} else {
			stmt.setNull(index++, Types.NUMERIC);
		}
		stmt.setInt(index++, abslogprocessjobline.getPriority());
		stmt.setString(index++, abslogprocessjobline.getMessage());
		// A user id below 0 falls back to the caller's sysUserID. For example, -1 with sysUserID
		// 42 stores 42.
		if (abslogprocessjobline.getSystemUserID() > -1)
			stmt.setLong(index++, abslogprocessjobline.getSystemUserID());
		else
			stmt.setLong(index++, sysUserID);
		// The row always gets the current server time on both create and update, and the object's
		// own timestamp is ignored.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		// A route control id of 0 or less is stored as NULL, matching the 0 that reads give back
		// for NULL.
		if (abslogprocessjobline.getRouteControlID() > 0)
			stmt.setLong(index++, abslogprocessjobline.getRouteControlID());
		else
			stmt.setNull(index++, Types.NUMERIC);
		// When updating, the id fills the seventh placeholder, the WHERE clause of UPDATE.
		if (!createOperation)
			stmt.setLong(index++, po.getID());
		int rows = stmt.executeUpdate();
		// Only an update that matched no row is an error; an insert's row count is not checked.
		if (!createOperation && rows == 0)
			throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		return id;
	}

	@Override
	public long create(PreparedStatement stmt, AbsLogProcessJobLine po, long sysUserID) throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public long create(PreparedStatement stmt, long parentId, AbsLogProcessJobLine po, long sysUserID)
			throws Exception {
		// parentId is ignored; the parent part comes from po.
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	protected void store(PreparedStatement stmt, long parentID, AbsLogProcessJobLine po, long sysUserID)
			throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	@Override
	public void store(PreparedStatement stmt, AbsLogProcessJobLine po, long sysUserID) throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	@Override
	public ArrayList<AbsLogProcessJobLine> loadAll(long parentID) throws ServerArchipelException {
		return getInfoCollection(parentID);
	}

	public ArrayList<AbsLogProcessJobLine> getInfoCollection(long parentID) throws ServerArchipelException {
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList<AbsLogProcessJobLine> al = null;
		AbsLogProcessJobLine abslogprocessjobline = null;
		try {
			// The left joins keep lines that have no route control. For those lines the route
			// number reads as 0 and the description as null.
			String sqlStatement = "select pjl.ABSLOGPROCESSJOBLINE_ID, " 
					+ "                        pjl.ABSLOGPROCESSJOBPART_ID, "
					+ "                        pjl.PRIORITY, " 
					+ "                        pjl.MESSAGE, " 
					+ "                        pjl.SYSTEMUSER_ID, "
					+ "                        pjl.TIMESTAMP, " 
					+ "                        pjl.ROUTECONTROL_ID, "
					+ "                        r.ROUTENUMBER, "
					+ "                        r.DESCRIPTION "
					+ "                    from ABSLOGPROCESSJOBLINE pjl " 
					+ "              left join ROUTECONTROL rc on rc.ROUTECONTROL_ID = pjl.ROUTECONTROL_ID "
					+ "              left join ROUTE r on r.ROUTE_ID = rc.ROUTE_ID "
					+ "                  where ABSLOGPROCESSJOBPART_ID = ? "
					+ "               order by ABSLOGPROCESSJOBLINE_ID";
			stmt = con.prepareStatement(sqlStatement);
			stmt.setLong(1, parentID);
			rs = stmt.executeQuery();
			// getFetchSize is used only as the list's starting capacity.
			al = new ArrayList<AbsLogProcessJobLine>(rs.getFetchSize());
			while (rs.next()) {
				int index = 1;
				long line_ID = rs.getLong(index++);
				abslogprocessjobline = new AbsLogProcessJobLine(line_ID);
				long job_ID = rs.getLong(index++);
				if (rs.wasNull()) {
					abslogprocessjobline.setAbsLogProcessJobPart(null);
				} else {
					abslogprocessjobline.setAbsLogProcessJobPart(new AbsLogProcessJobPart(job_ID));
				}
				abslogprocessjobline.setPriority(rs.getInt(index++));
				abslogprocessjobline.setMessage(rs.getString(index++));
				abslogprocessjobline.setSystemUserID(rs.getLong(index++));
				abslogprocessjobline.setTimestamp(rs.getTimestamp(index++));
				abslogprocessjobline.setRouteControlID(rs.getLong(index++));
				abslogprocessjobline.setRouteNumber(rs.getLong(index++));
				abslogprocessjobline.setRouteDescription(rs.getString(index++));
				al.add(abslogprocessjobline);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			return al;
		} finally {
			DbUtils.close(rs, stmt);
		}
		return al;
	}

	@Override
	protected long getParentID(PersistentObject po) {
		return ((AbsLogProcessJobLine) po).getAbsLogProcessJobPart().getID();
	}

	@Override
	protected String getErrorMessage(PersistentObject po) {
		return "AbsLogProcessJobLine " + ((AbsLogProcessJobLine) po).getID();
	}

	@Override
	public String getDBColumnByProperty(String property) {
		// Only these two property names are mapped, with exact case; any other name throws.
		if (property.equals("ABSLOGPROCESSJOBPART"))
			return "ABSLOGPROCESSJOBPART_ID";
		else if (property.equals("PRIORITY"))
			return "PRIORITY";
		else
			throw new IllegalArgumentException("Wrong property : " + property);
	}

	/**
	 * Builds the query with only the filters that were given and binds them in that same order.
	 * For example, with processIdentifier "Imp", id 0 and a timestamp, it binds the user, "Imp"
	 * and the timestamp. Lines come back oldest first. The inner join leaves out lines that have
	 * no job part.
	 */
	@Override
	public List<AbsLogProcessJobLine> getLatestProcessJobMessagesForSystemUser(long systemUserID,
			long latestAbsLogProcessJobLineID, Timestamp latestJobRunStartTimestamp, String processIdentifier) throws ServerArchipelException{
		List<AbsLogProcessJobLine> messages = new ArrayList<AbsLogProcessJobLine>();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			Connection connection = Transaction.getConnection();
			String sqlStatement = "select ALPJL.ABSLOGPROCESSJOBLINE_ID,\n"
					+ "       ALPJL.MESSAGE,\n"
					+ "       ALPJL.TIMESTAMP,\n"
					+ "       ALPJL.PRIORITY,\n"
					+ "       ALPJL.ABSLOGPROCESSJOBPART_ID,\n"
					+ "       ALPJL.ROUTECONTROL_ID\n"
					+ "  from ABSLOGPROCESSJOBLINE ALPJL\n"
					+ "  join ABSLOGPROCESSJOBPART ALPJP\n"
					+ "    on ALPJP.ABSLOGPROCESSJOBPART_ID = ALPJL.ABSLOGPROCESSJOBPART_ID\n"
					+ " where ALPJL.SYSTEMUSER_ID = ?\n"
					+ (processIdentifier != null 
							? "   and ALPJP.PROCESSNAME like '%'|| ? ||'%'\n" 
							: "")
					+ (latestAbsLogProcessJobLineID > 0 
							? "   and ALPJL.ABSLOGPROCESSJOBLINE_ID > ?\n" 
							: "")
					+ (latestJobRunStartTimestamp != null 
							? "   and ALPJL.TIMESTAMP >= ?\n" 
							: "")
					+ " order by ALPJL.TIMESTAMP asc";

			stmt = connection.prepareStatement(sqlStatement);
			int index = 1;
			stmt.setLong(index++, systemUserID);
			if (processIdentifier != null) {
				stmt.setString(index++, processIdentifier);
			}
			if (latestAbsLogProcessJobLineID > 0) {
				stmt.setLong(index++, latestAbsLogProcessJobLineID);
			}
			if (latestJobRunStartTimestamp != null) {
				stmt.setTimestamp(index++, latestJobRunStartTimestamp);
			}
			rs = stmt.executeQuery();
			
			while (rs.next()) {
				index = 1;
				AbsLogProcessJobLine jobLine = new AbsLogProcessJobLine(rs.getLong(index++));
				jobLine.setMessage(rs.getString(index++));
				jobLine.setTimestamp(rs.getTimestamp(index++));
				jobLine.setPriority(rs.getInt(index++));
				// A part is always attached here, because the inner join returns only lines that
				// have one.
				jobLine.setAbsLogProcessJobPart(new AbsLogProcessJobPart(rs.getLong(index++)));
				jobLine.setRouteControlID(rs.getLong(index++));
				messages.add(jobLine);
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
			return messages;
		} finally {
			DbUtils.close(rs, stmt);
		}

		return messages;
	}
	
	@Override
	public Timestamp getCurrentDBTimestamp() throws ServerArchipelException {
		
		// Uses Oracle's systimestamp and DBTIMEZONE read from dual.
		Timestamp ts= selectOneColumnGeneric("select systimestamp from dual", null, java.sql.Timestamp.class);
		String dbTimeZone = selectOneColumnGeneric("select DBTIMEZONE from dual", null, String.class);
		try {
			// Converts the database time into the database's own time zone. If the conversion
			// fails, the error is only logged and the unconverted timestamp is returned.
			return ABSDateUtils.getTimestampInTimezone(ts, dbTimeZone);
		}catch(Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Could not retrieve current DB timezone ");
		}
		return ts;
	}

}
