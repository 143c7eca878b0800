package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Blob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads and writes one BLOB column of a delegate's rows, with the delegate's statements: the load
 * statement selects the column for a row ID, the store statement sets it (first parameter) for a
 * row ID (second parameter).
 */
public class BlobPDHelper {
	private final String loadSql;
	private final String storeSql;

	public BlobPDHelper(String loadSql, String storeSql) {
		this.loadSql = loadSql;
		this.storeSql = storeSql;
	}

	/** The bytes of the row's column; null when the column is empty. */
	public byte[] loadInfo(long id) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(loadSql);
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			// A missing row goes to the handler with the NO_DATA_FOUND code.
			if (!rs.next())
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			Blob blob = rs.getBlob(1);
			// JDBC counts BLOB positions from 1.
			return blob == null ? null : blob.getBytes(1, (int) blob.length());
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
			return null;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}

	/** Writes the bytes (null empties the column) into the row's column. */
	public void storeBlob(long id, byte[] data) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			stmt = Transaction.getConnection().prepareStatement(storeSql);
			stmt.setBytes(1, data);
			stmt.setLong(2, id);
			// No row with the ID is reported with NO_DATA_FOUND, as a failed load is.
			if (stmt.executeUpdate() == 0)
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
