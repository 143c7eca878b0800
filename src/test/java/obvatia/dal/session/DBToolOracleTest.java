package obvatia.dal.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import obvatia.exceptions.DBToolException;

import org.junit.jupiter.api.Test;

/**
 * The update tool stops at a script whose SQL*Plus run exits with an error ("whenever sqlerror
 * exit sql.sqlcode") and reports that code; the DBA tools run some steps with skipException.
 */
class DBToolOracleTest {

	/**
	 * A single instance serves every test; a failed command is expected to leave nothing behind
	 * that affects the next call.
	 */
	private final DBToolOracle tool = new DBToolOracle();

	@Test
	void failingCommandThrowsItsExitCodeUnlessSkipped() throws Exception {
		// The SQL*Plus exit status becomes the exception's error code, so exit 3 reports 3.
		DBToolException ex = assertThrows(DBToolException.class, () -> tool.executeCommand("exit 3", false));
		assertEquals(3, ex.getErrorCode());

		// With skipException the same failure passes without an exception, and exit 0 never
		// throws.
		tool.executeCommand("exit 3", true);
		tool.executeCommand("exit 0", false);
	}

	@Test
	void logFileOfDumpFile() {
		// DlgDBATool turns the data pump export log "..expdp.log" of a dump into "..impdp.log"
		assertEquals("ABS_EXPDP.log", DBToolOracle.extractLogFileNameFromDmp("ABS_EXPDP.DMP", "_import.log"));
		// A name that does not end in the dump extension keeps all of it and gets the suffix
		// appended.
		assertEquals("ABS.dmp_TO_NEW_import.log", DBToolOracle.extractLogFileNameFromDmp("ABS.dmp_TO_NEW", "_import.log"));
	}
}
