package obvatia.dal;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Closes JDBC resources in finally blocks: null is skipped, and a failure to close is logged, not
 * thrown, so it never hides the error that left the block.
 */
public final class DbUtils {
	private static final Logger logger = Logger.getLogger(DbUtils.class);

	public static void close(ResultSet rs) {
		if (rs == null)
			return;
		try {
			rs.close();
		} catch (SQLException e) {
			logger.warn("Result set not closed: " + e.getMessage());
		}
	}

	public static void close(Statement stmt) {
		if (stmt == null)
			return;
		try {
			stmt.close();
		} catch (SQLException e) {
			logger.warn("Statement not closed: " + e.getMessage());
		}
	}

	/**
	 * Closes the result set first, then its statement.
	 */
	public static void close(ResultSet rs, Statement stmt) {
		// A failure on the result set is only logged, so the statement is still closed.
		close(rs);
		close(stmt);
	}
}
