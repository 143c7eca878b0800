package obvatia.bl.applicationaccess;

import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Writes the parameter rows of a report run (REPORTPARAM) under a new run ID, in a transaction of
 * its own that is committed at once, since the report engine reads them through its own
 * connection; and removes the rows of past runs.
 */
@Service
@AbsTransactional
public class ReportParamCreator {

	private static final String INSERT = "insert into REPORTPARAM (REPORTPARAM_ID, NUMBER_VALUE, NUMBER1_VALUE, NUMBER3_VALUE, NUMBER4_VALUE,"
			+ " NUMBER5_VALUE, NUMBER6_VALUE, NUMBER7_VALUE, NUMBER8_VALUE, NUMBER9_VALUE, STRING_VALUE, STRING_VALUE1, STRING_VALUE2, TIMESTAMP)"
			+ " values (" + PersistenceDelegate.getParams(14) + ")";

	/** Writes the rows under a new run ID and returns it. */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public long createReportParams(List<ReportParam> parameters) throws ServerArchipelException {
		PreparedStatement stmt = null;
		// Stays -1 if the next ID cannot be read and ExceptionHandlerServer.handle returns instead
		// of throwing.
		long reportRunID = -1;
		try {
			reportRunID = PersistenceDelegate.getTableNextID("REPORTPARAM");
			// One timestamp for every row of the run, so removeReportParamsWrittenBefore removes a
			// run whole, never part of one.
			Timestamp now = new Timestamp(System.currentTimeMillis());
			stmt = Transaction.getConnection().prepareStatement(INSERT);
			for (ReportParam parameter : parameters) {
				// The bind order must follow INSERT's column list: run ID, number, eight doubles,
				// three strings, timestamp. That makes 14 parameters.
				int index = 1;
				stmt.setLong(index++, reportRunID);
				stmt.setLong(index++, parameter.getNumberValue());
				for (double value : new double[] { parameter.getNumber1Value(), parameter.getNumber3Value(), parameter.getNumber4Value(),
						parameter.getNumber5Value(), parameter.getNumber6Value(), parameter.getNumber7Value(), parameter.getNumber8Value(),
						parameter.getNumber9Value() })
					stmt.setDouble(index++, value);
				for (String value : new String[] { parameter.getStringValue(), parameter.getStringValue1(), parameter.getStringValue2() }) {
					// A null string is bound as a VARCHAR NULL.
					if (value == null)
						stmt.setNull(index++, Types.VARCHAR);
					else
						stmt.setString(index++, value);
				}
				stmt.setTimestamp(index++, now);
				stmt.addBatch();
			}
			// An empty list adds no rows, but the run ID is still drawn and returned.
			stmt.executeBatch();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
		return reportRunID;
	}

	/** Removes the rows of the runs that were written before the time. */
	@AbsTransactional(doCommit = true)
	public void removeReportParamsWrittenBefore(Timestamp time) throws ServerArchipelException {
		PreparedStatement stmt = null;
		try {
			// Strictly earlier, so rows stamped exactly at the given time are kept.
			stmt = Transaction.getConnection().prepareStatement("delete from REPORTPARAM where TIMESTAMP < ?");
			stmt.setTimestamp(1, time);
			stmt.executeUpdate();
		} catch (SQLException e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}
}
