/*
 * Gives an existing database user the two debug privileges and returns whether the grants were
 * issued. It returns false when ALL_USERS has no such user.
 */
package obvatia.dal.applicationaccess;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.springframework.stereotype.Repository;

/**
 * The privileges of database users (ALL_USERS), as the DB tool grants them to the sorting users: a
 * grant names the user as the database lists it.
 */
@Repository
public class PDDatabaseUser implements IPDDatabaseUser {

	@Override
	public boolean grantDebugPrivileges(String databaseUsername) throws ServerArchipelException {
		Connection conn = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		Statement grant = null;
		try {
			stmt = conn.prepareStatement("select USERNAME from ALL_USERS where USERNAME = ?");
			// The name is trimmed and upper-cased to match how ALL_USERS lists it, so " app_user "
			// finds APP_USER. A null name finds no user.
			stmt.setString(1, databaseUsername == null ? null : databaseUsername.trim().toUpperCase());
			rs = stmt.executeQuery();
			if (!rs.next()) {
				return false;
			}
			String userName = rs.getString(1);
			grant = conn.createStatement();
			// The grants use the name as read back from ALL_USERS, in double quotes, because a
			// GRANT statement takes no bind variables.
			grant.executeUpdate("grant DEBUG CONNECT SESSION to \"" + userName + "\"");
			grant.executeUpdate("grant DEBUG ANY PROCEDURE to \"" + userName + "\"");
			return true;
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
			DbUtils.close(grant);
		}
	}
}
