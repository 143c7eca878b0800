/*
 * Checks persistence delegates against an in-memory H2 database in Oracle mode, reached through a
 * UCP transaction manager that is set up once per class. Each test wraps delegate calls in
 * inTransaction, which binds a pooled transaction to the thread, runs the work, commits only when
 * asked, and always releases the transaction. Two local delegates stand beside
 * PDSelectionCondition and DescriptionObjectPDHelper. PDNote carries user and timestamp update
 * info for the record-changed rule, and PDLine stores child rows by their I/U/D/X flags. Results
 * are read back through a fresh load or a separate DriverManager connection, so only committed
 * data is seen.
 */
package obvatia.dal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import obvatia.bl.DescriptionObject;
import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.cache.CacheManager;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.RecordChangedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;
import obvatia.util.SelectionCondition;
import obvatia.util.SelectionCriteria;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Delegates storing and loading rows through Transaction and the UCP pool, on H2 in Oracle mode.
 */
class PersistenceDelegateTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive while the JVM runs, so the pool
	 * and the direct DriverManager connections share one database. NON_KEYWORDS=VALUE lets VALUE
	 * be used as a column name.
	 */
	private static final String URL = "jdbc:h2:mem:dalbase;MODE=Oracle;DB_CLOSE_DELAY=-1;NON_KEYWORDS=VALUE";

	/**
	 * Unlike Runnable, this lets test lambdas throw checked SQL and delegate exceptions straight
	 * through inTransaction.
	 */
	@FunctionalInterface
	interface Work<R> {
		R run() throws Exception;
	}

	/** A row with update info, and its delegate, for the record-changed rule. */
	public static class Note extends PersistentObject {
		private static final long serialVersionUID = 1L;
		String text;

		public Note() {
		}

		Note(long id) {
			super(id);
		}
	}

	/**
	 * The SQL strings are assigned to inherited fields in the constructor. The base class runs
	 * them and passes the prepared statement to the overrides below.
	 */
	static final class PDNote extends PersistenceDelegate<Note> {
		// each write gets a later time than the one before
		private static final AtomicLong CLOCK = new AtomicLong(System.currentTimeMillis());

		PDNote() {
			TABLE_FIELDS = "NOTE_ID, TEXT, SYSTEMUSER_ID, TIMESTAMP";
			// getParams(4) supplies the placeholder list for the four columns that create binds in
			// order.
			CREATE = "insert into NOTE (NOTE_ID, TEXT, SYSTEMUSER_ID, TIMESTAMP) values (" + getParams(4) + ")";
			LOAD = "select NOTE_ID, TEXT, SYSTEMUSER_ID, TIMESTAMP from NOTE where NOTE_ID = ?";
			STORE = "update NOTE set TEXT = ?, SYSTEMUSER_ID = ?, TIMESTAMP = ? where NOTE_ID = ?";
			REMOVE = "delete from NOTE where NOTE_ID = ?";
			// The row lock and the read of user and timestamp happen in one statement. A store can
			// then compare them with the values the object loaded, as
			// storeRefusesRowChangedByAnotherUserSinceItWasRead shows.
			LOCK_AND_GET_UPD_INFO = "select SYSTEMUSER_ID, TIMESTAMP from NOTE where NOTE_ID = ? for update";
		}

		@Override
		public long create(PreparedStatement stmt, Note po, long sysUserID) throws Exception {
			// The key is drawn on the thread's transaction connection. It is returned to the
			// caller rather than set here.
			long id = getTableNextID(Transaction.getConnection(), "NOTE");
			stmt.setLong(1, id);
			stmt.setString(2, po.text);
			stmt.setLong(3, sysUserID);
			stmt.setTimestamp(4, new Timestamp(CLOCK.incrementAndGet()));
			stmt.executeUpdate();
			return id;
		}

		@Override
		public void store(PreparedStatement stmt, Note po, long sysUserID) throws Exception {
			stmt.setString(1, po.text);
			stmt.setLong(2, sysUserID);
			stmt.setTimestamp(3, new Timestamp(CLOCK.incrementAndGet()));
			// NOTE_ID is bound last because STORE's where clause comes after the three set
			// columns.
			stmt.setLong(4, po.getID());
			stmt.executeUpdate();
		}

		@Override
		public void loadInfo(PreparedStatement stmt, Note po) throws Exception {
			stmt.setLong(1, po.getID());
			try (ResultSet rs = stmt.executeQuery()) {
				// A missing row is reported as an SQLException carrying NO_DATA_FOUND as its
				// vendor code, so callers can treat it like the database's own no-data error.
				if (!rs.next())
					throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
				po.text = rs.getString(2);
				// The loaded user and timestamp become the object's update info, which the next
				// store checks the row against.
				po.setSystemUserID(rs.getLong(3));
				po.setTimestamp(rs.getTimestamp(4));
			}
		}

		/** The grid's rows of TEXT like the pattern, a page at a time, or their number (as PDRepairHistory reads them). */
		ArrayList gridRows(SelectionCriteria sc, String pattern) throws SQLException {
			// prepareDynamicSql turns the from/where part into either a count or an ordered page,
			// depending on sc. With beginRow 0 the test gets a single count back.
			String sql = persistenceDelegateHelper.prepareDynamicSql(sc, " from NOTE where TEXT like ?", "NOTE_ID, TEXT", "NOTE_ID", this);
			ArrayList rows = new ArrayList();
			try (PreparedStatement stmt = Transaction.getConnection().prepareStatement(sql)) {
				// The pattern is parameter 1 because "like ?" comes before any placeholders the
				// dynamic paging or ordering adds; those are bound next.
				stmt.setString(1, pattern);
				doBindRowLoadVariables(stmt, sc);
				try (ResultSet rs = stmt.executeQuery()) {
					// In a count select the single long is returned at once, so a count never
					// falls through to the row loop.
					if (isCountSelect(sc) && rs.next()) {
						rows.add(rs.getLong(1));
						return rows;
					}
					while (rs.next())
						rows.add(rs.getString(2));
				}
			}
			return rows;
		}

		@Override
		public ArrayList getCollection(SelectionCriteria sc) throws ServerArchipelException {
			ArrayList<Note> notes = new ArrayList<Note>();
			// A null result means the criteria add no where clause, and then nothing is bound.
			String where = getSQLWhere(sc);
			try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("select NOTE_ID from NOTE" + (where == null ? "" : " where " + where) + " order by NOTE_ID")) {
				if (where != null)
					doBindVariables(stmt, sc);
				try (ResultSet rs = stmt.executeQuery()) {
					while (rs.next()) {
						Note note = new Note(rs.getLong(1));
						// Each id found is loaded in full through load, one query per row, so
						// every note carries its update info.
						load(note);
						notes.add(note);
					}
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
			return notes;
		}
	}

	/** A line of a note, stored through the note's lines. */
	public static class Line extends PersistentObject implements IPOChild {
		private static final long serialVersionUID = 1L;
		long noteID;
		String text;
		/**
		 * 'X' marks a line as in step with the database. The tests use 'I' to insert, 'U' to
		 * update and 'D' to delete, and a stored line comes back as 'X'.
		 */
		char dbFlag = 'X';

		public Line() {
		}

		Line(long noteID, String text, char dbFlag) {
			this.noteID = noteID;
			this.text = text;
			this.dbFlag = dbFlag;
		}

		@Override
		public char getDbFlag() {
			return dbFlag;
		}

		@Override
		public void setDbFlag(char dbFlag) {
			this.dbFlag = dbFlag;
		}
	}

	static final class PDLine extends PDPOChild<Line> {
		PDLine() {
			// PDPOChild receives the insert, update and delete SQL. The overrides below bind the
			// insert and update statements in the order these strings expect.
			super("insert into NOTELINE (NOTELINE_ID, NOTE_ID, TEXT) values (" + getParams(3) + ")", "update NOTELINE set TEXT = ? where NOTELINE_ID = ?",
					"delete from NOTELINE where NOTELINE_ID = ?");
		}

		@Override
		protected long create(PreparedStatement stmt, long parentID, Line po, long sysUserID) throws Exception {
			// Unlike PDNote, the key is drawn without passing the transaction connection.
			long id = getTableNextID("NOTELINE");
			stmt.setLong(1, id);
			stmt.setLong(2, parentID);
			stmt.setString(3, po.text);
			stmt.executeUpdate();
			return id;
		}

		@Override
		protected void store(PreparedStatement stmt, long parentID, Line po, long sysUserID) throws Exception {
			stmt.setString(1, po.text);
			stmt.setLong(2, po.getID());
			stmt.executeUpdate();
		}

		@Override
		protected long getParentID(PersistentObject po) {
			return ((Line) po).noteID;
		}

		@Override
		protected String getErrorMessage(PersistentObject po) {
			// A line's text is what identifies it in an error message.
			return ((Line) po).text;
		}

		@Override
		public ArrayList<Line> loadAll(long parentID) throws ServerArchipelException {
			ArrayList<Line> lines = new ArrayList<Line>();
			try (PreparedStatement stmt = Transaction.getConnection().prepareStatement("select NOTELINE_ID, TEXT from NOTELINE where NOTE_ID = ? order by NOTELINE_ID")) {
				stmt.setLong(1, parentID);
				try (ResultSet rs = stmt.executeQuery()) {
					while (rs.next()) {
						// Loaded lines are flagged 'X' and ordered by NOTELINE_ID, so they come
						// back in the order their keys were drawn.
						Line line = new Line(parentID, rs.getString(2), 'X');
						line.setID(rs.getLong(1));
						lines.add(line);
					}
				}
			} catch (SQLException e) {
				ExceptionHandlerServer.handle(e);
			}
			return lines;
		}
	}

	/**
	 * The delegates are shared by every test. Because the database outlives each test, each test
	 * uses its own text prefix or parent id to keep its rows apart.
	 */
	private static final PDLine pdLine = new PDLine();
	private static final PDSelectionCondition pdSelectionCondition = new PDSelectionCondition();
	private static final PDNote pdNote = new PDNote();

	@BeforeAll
	static void openPool() throws Exception {
		// The error log is pointed at a temporary directory only when no log is set yet.
		if (ExceptionHandlerServer.getErrorLog() == null)
			ExceptionHandlerServer.setLogFileName(Files.createTempDirectory("dalbase").toString() + "/", "dalbase-test.log");
		// The schema is created over a plain connection before the pool exists. "if not exists"
		// lets this run again against the same named database.
		try (Connection con = DriverManager.getConnection(URL, "sa", ""); Statement st = con.createStatement()) {
			st.execute("create table if not exists SELECTIONCONDITION (SELECTIONCONDITION_ID number(12) primary key, SELECTIONCRITERIA_ID number(12), FIELD varchar2(100), OPERATOR number(3), VALUE varchar2(4000))");
			st.execute("create sequence if not exists SEQ_SELECTIONCONDITION");
			st.execute("create table if not exists NOTE (NOTE_ID number(12) primary key, TEXT varchar2(100), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
			st.execute("create sequence if not exists SEQ_NOTE");
			st.execute("create table if not exists NOTELINE (NOTELINE_ID number(12) primary key, NOTE_ID number(12), TEXT varchar2(100))");
			st.execute("create sequence if not exists SEQ_NOTELINE");
			st.execute("create table if not exists DAY_DESC (DAY_ID number(12), LANGUAGE_ID number(12), CODE varchar2(10), DESCRIPTION varchar2(100), SYSTEMUSER_ID number(12), TIMESTAMP timestamp)");
		}
		// A pool left open by another test class in this JVM is closed before a new one is set up
		// for this URL.
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
		Properties settings = new Properties();
		settings.setProperty("DBConnectionFactoryClassName", "org.h2.jdbcx.JdbcDataSource");
		settings.setProperty("DBUser", "sa");
		settings.setProperty("DBPassword", "");
		// At most four pooled connections; each test holds one transaction at a time.
		settings.setProperty("DBMinPoolSize", "1");
		settings.setProperty("DBMaxPoolSize", "4");
		OracleUCPTransactionManager.setUpTransactionManagers(URL, new PropertiesChecked(settings));
	}

	@AfterAll
	static void closePool() throws Exception {
		if (TransactionManager.getInstance() != null)
			TransactionManager.getInstance().closeAllConnections();
	}

	/** Runs the work in a transaction of the pool bound to the thread, as AbsTransactionAspect does, committing when asked. */
	private static <R> R inTransaction(boolean commit, Work<R> work) throws Exception {
		// User 7 is recorded as the system user on writes; objectCanBeStoredAgainAfterItsOwnStore
		// asserts it.
		Transaction trans = TransactionManager.getInstance().getTransaction(7L, "PersistenceDelegateTest", "inTransaction");
		// Binding the transaction to the thread is what makes the delegates' static
		// Transaction.getConnection() and Transaction.commit() reach this transaction.
		ServerSessionMgr.startNestedTransaction(trans);
		try {
			R result = work.run();
			// Without the commit, releasing the transaction drops its changes, as
			// releaseWithoutCommitRollsTheChangesBack checks.
			if (commit)
				Transaction.commit();
			return result;
		} finally {
			// The thread binding is undone before the transaction goes back to the pool, even when
			// the work throws.
			ServerSessionMgr.endNestedTransaction();
			TransactionManager.getInstance().releaseTransaction(trans);
		}
	}

	/**
	 * Uses its own connection, so it counts only committed rows. The key column name is built as
	 * the table name plus "_ID".
	 */
	private static int count(String table, long id) throws SQLException {
		try (Connection con = DriverManager.getConnection(URL, "sa", "");
				PreparedStatement stmt = con.prepareStatement("select count(*) from " + table + " where " + table + "_ID = ?")) {
			stmt.setLong(1, id);
			try (ResultSet rs = stmt.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	@Test
	void delegateStoresAndLoadsRowThroughTransactionAndPool() throws Exception {
		SelectionCondition condition = new SelectionCondition();
		condition.setSelectionCriteria(12);
		condition.setField("CUSTOMERNUMBER");
		condition.setOperator(3);
		condition.setValue("1000");
		// create returns the new key and also sets it on the object, as the next assertions check.
		long id = inTransaction(true, () -> pdSelectionCondition.create(condition));
		assertTrue(id > 0);
		assertEquals(id, condition.getID());

		// Only the key is set; load fills in every other field from the row.
		SelectionCondition loaded = inTransaction(false, () -> {
			SelectionCondition c = new SelectionCondition();
			c.setID(id);
			pdSelectionCondition.load(c);
			return c;
		});
		assertEquals(12, loaded.getSelectionCriteria());
		assertEquals("CUSTOMERNUMBER", loaded.getField());
		assertEquals(3, loaded.getOperator());
		assertEquals("1000", loaded.getValue());

		loaded.setValue("2000");
		inTransaction(true, () -> {
			pdSelectionCondition.store(loaded);
			return null;
		});
		SelectionCondition reloaded = inTransaction(false, () -> {
			SelectionCondition c = new SelectionCondition();
			c.setID(id);
			pdSelectionCondition.load(c);
			return c;
		});
		assertEquals("2000", reloaded.getValue());

		inTransaction(true, () -> {
			pdSelectionCondition.remove(id);
			return null;
		});
		assertEquals(0, count("SELECTIONCONDITION", id));
	}

	@Test
	void cachingTransactionCopiesAnObjectItLoadedBefore() throws Exception {
		SelectionCondition condition = new SelectionCondition();
		condition.setField("CACHED");
		condition.setValue("before");
		long id = inTransaction(true, () -> pdSelectionCondition.create(condition));

		String[] values = inTransaction(false, () -> {
			// While caching, a second load of an object already loaded is served from the cache.
			Transaction.startCaching(CacheManager.OBJECTS);
			SelectionCondition first = new SelectionCondition();
			first.setID(id);
			pdSelectionCondition.load(first);
			// This update goes through a separate connection and commits at once, bypassing the
			// cache.
			try (Connection con = DriverManager.getConnection(URL, "sa", "");
					PreparedStatement stmt = con.prepareStatement("update SELECTIONCONDITION set VALUE = 'after' where SELECTIONCONDITION_ID = ?")) {
				stmt.setLong(1, id);
				stmt.executeUpdate();
			}
			SelectionCondition second = new SelectionCondition();
			second.setID(id);
			// Served from the cache, so it reads "before". Its field "CACHED" also matches, which
			// shows the whole object is copied, not just the value.
			pdSelectionCondition.load(second);
			Transaction.stopCaching();
			SelectionCondition third = new SelectionCondition();
			third.setID(id);
			// With caching stopped, the load reads the row again and sees "after".
			pdSelectionCondition.load(third);
			return new String[] { second.getValue(), second.getField(), third.getValue() };
		});
		assertEquals("before", values[0]);
		assertEquals("CACHED", values[1]);
		assertEquals("after", values[2]);
	}

	@Test
	void releaseWithoutCommitRollsTheChangesBack() throws Exception {
		SelectionCondition condition = new SelectionCondition();
		condition.setField("ROUTE");
		// Creating without a commit still returns a key above 0, yet count then finds no row.
		long id = inTransaction(false, () -> pdSelectionCondition.create(condition));
		assertTrue(id > 0);
		assertEquals(0, count("SELECTIONCONDITION", id));
	}

	@Test
	void storeRefusesRowChangedByAnotherUserSinceItWasRead() throws Exception {
		Note note = new Note();
		note.text = "first";
		long id = inTransaction(true, () -> pdNote.create(note));

		Note mine = new Note(id);
		Note theirs = new Note(id);
		// Both copies load the same timestamp.
		inTransaction(false, () -> {
			pdNote.load(mine);
			pdNote.load(theirs);
			return null;
		});

		theirs.text = "theirs";
		// The first store advances the row's timestamp past the one that mine still carries.
		inTransaction(true, () -> {
			pdNote.store(theirs);
			return null;
		});
		mine.text = "mine";
		// The stale timestamp makes this store fail, and the row keeps "theirs".
		assertThrows(RecordChangedException.class, () -> inTransaction(true, () -> {
			pdNote.store(mine);
			return null;
		}));

		Note stored = new Note(id);
		inTransaction(false, () -> {
			pdNote.load(stored);
			return null;
		});
		assertEquals("theirs", stored.text);
	}

	@Test
	void objectCanBeStoredAgainAfterItsOwnStore() throws Exception {
		Note note = new Note();
		note.text = "a";
		long id = inTransaction(true, () -> pdNote.create(note));
		Timestamp created = note.getTimestamp();
		note.text = "b";
		inTransaction(true, () -> {
			pdNote.store(note);
			return null;
		});
		// After its own store the object carries the new timestamp and user, so the next store
		// does not count as a conflict.
		assertNotEquals(created, note.getTimestamp());
		assertEquals(7L, note.getSystemUserID());
		note.text = "c";
		inTransaction(true, () -> {
			pdNote.store(note);
			return null;
		});
		Note stored = new Note(id);
		inTransaction(false, () -> {
			pdNote.load(stored);
			return null;
		});
		assertEquals("c", stored.text);
	}

	@Test
	void criteriaConditionsBecomeBoundWhereClause() throws Exception {
		for (String text : new String[] { "criteria-x", "criteria-y", "criteria-z" }) {
			Note note = new Note();
			note.text = text;
			inTransaction(true, () -> pdNote.create(note));
		}
		SelectionCriteria sc = new SelectionCriteria();
		// The numeric operator and connector codes are passed through unchanged. Together the two
		// conditions keep x and z and drop y.
		sc.addCondition("TEXT", 7, "criteria-%", 9);
		sc.addCondition("TEXT", 2, "criteria-y", 9);
		ArrayList<Note> notes = inTransaction(false, () -> pdNote.getCollection(sc));
		assertEquals(2, notes.size());
		assertEquals("criteria-x", notes.get(0).text);
		assertEquals("criteria-z", notes.get(1).text);
		assertEquals(2, sc.getNoOfConditionsUsedToBindVariables());
		// The condition values are bound as variables and never copied into the SQL text.
		assertFalse(pdNote.getSQLWhere(sc).contains("criteria"));
	}

	@Test
	void orConditionsStayWithinTheStatementsOwnWhere() throws Exception {
		for (String text : new String[] { "or-a", "or-b", "other" }) {
			Note note = new Note();
			note.text = text;
			inTransaction(true, () -> pdNote.create(note));
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("TEXT", 1, "or-b", 9);
		sc.addCondition("TEXT", 1, "other", 10);
		// The statement itself keeps only "or-%" rows. If the criteria's alternatives escaped that
		// filter, "other" would be counted too and the result would be 2 instead of 1.
		assertEquals(1, ((Number) inTransaction(false, () -> pdNote.selectOneColumnGeneric("select count(*) from NOTE where TEXT like 'or-%'", sc))).intValue());
	}

	@Test
	void gridReadsCountAndOrderedPages() throws Exception {
		for (String text : new String[] { "grid-a", "grid-b", "grid-c", "grid-d", "grid-e" }) {
			Note note = new Note();
			note.text = text;
			inTransaction(true, () -> pdNote.create(note));
		}
		SelectionCriteria count = new SelectionCriteria();
		count.setBeginRow(0);
		// beginRow 0 asks for the count: the five grid rows match "grid-%".
		assertEquals(5L, inTransaction(false, () -> pdNote.gridRows(count, "grid-%")).get(0));

		SelectionCriteria page = new SelectionCriteria();
		page.setBeginRow(2);
		page.setEndRow(3);
		// grid column 2 (TEXT), descending
		page.setOrderedColumns(new ArrayList<Integer>(java.util.Arrays.asList(-2)));
		// Descending by TEXT the rows run e, d, c, b, a. Rows 2 to 3, counted from 1 and
		// inclusive, are d and c.
		assertEquals(java.util.Arrays.asList("grid-d", "grid-c"), inTransaction(false, () -> pdNote.gridRows(page, "grid-%")));
	}

	@Test
	@SuppressWarnings("unchecked")
	void codesAndDescriptionsAreWrittenByLanguageAsTheirFlagsSay() throws Exception {
		DescriptionObjectPDHelper helper = new DescriptionObjectPDHelper();
		// The helper is bound to the DAY_DESC table before use.
		helper.initialize("DAY_DESC");
		Language english = new Language(1), french = new Language(2);
		List<DescriptionObject> codes = Arrays.asList(new DescriptionObject('I', english, "MO"), new DescriptionObject('I', french, "LU"));
		List<DescriptionObject> descriptions = Arrays.asList(new DescriptionObject('I', english, "Monday"), new DescriptionObject('I', french, "Lundi"));
		inTransaction(true, () -> {
			// The call writes the codes and descriptions of day 3 for user 7.
			helper.storeDescriptions(3, 7L, codes, descriptions);
			return null;
		});
		// Every code is flagged 'X' after a successful store.
		assertTrue(codes.stream().allMatch(c -> c.getDbFlag() == 'X'));

		// a deleted code removes the language's row, a changed description rewrites code and description
		codes.get(1).setDbFlag('D');
		descriptions.get(0).setDescription("Mon.");
		descriptions.get(0).setDbFlag('U');
		inTransaction(true, () -> {
			helper.storeDescriptions(3, 7L, codes, descriptions);
			return null;
		});

		List<List<DescriptionObject>> stored = inTransaction(false, () -> helper.loadCodesAndDescriptions(3));
		// Only the English row remains. It now holds code "MO" and description "Mon.".
		assertEquals(Arrays.asList("MO"), stored.get(0).stream().map(DescriptionObject::getDescription).collect(Collectors.toList()));
		assertEquals(Arrays.asList("Mon."), stored.get(1).stream().map(DescriptionObject::getDescription).collect(Collectors.toList()));
	}

	@Test
	void storeAllInsertsUpdatesAndDeletesLinesByTheirFlags() throws Exception {
		// NOTELINE has no foreign key, so lines can hang off a note id that has no NOTE row.
		long noteID = 4711;
		ArrayList<Line> lines = new ArrayList<Line>(java.util.Arrays.asList(new Line(noteID, "one", 'I'), new Line(noteID, "two", 'I'), new Line(noteID, "three", 'I')));
		inTransaction(true, () -> {
			pdLine.genericStoreAll(noteID, lines);
			return null;
		});
		assertTrue(lines.stream().allMatch(l -> l.getID() > 0 && l.getDbFlag() == 'X'));

		lines.get(0).text = "one changed";
		lines.get(0).setDbFlag('U');
		lines.get(1).setDbFlag('D');
		// The line stays flagged 'X', so its changed text is never written and the stored text
		// stays "three".
		lines.get(2).text = "three unchanged in memory only";
		lines.add(new Line(noteID, "four", 'I'));
		inTransaction(true, () -> {
			// storeAll acts on the mixed flags: update the first, delete the second, skip the
			// third and insert the fourth.
			pdLine.storeAll(noteID, lines);
			return null;
		});

		ArrayList<Line> stored = inTransaction(false, () -> pdLine.genericLoadAll(noteID, Line.class));
		assertEquals(java.util.Arrays.asList("one changed", "three", "four"), stored.stream().map(l -> l.text).collect(java.util.stream.Collectors.toList()));
	}
}
