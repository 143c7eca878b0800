/*
 * Stores statement lines in the STATEMENTLINE table and finds which invoices a statement shows.
 * The constructor assigns insert, update, select and delete SQL to inherited fields, and create
 * and store both go through createOrStore, whose binding order must match those column lists.
 * loadInfo and getCollection map result columns back onto StatementLine objects by position.
 * getInvoicesToPrintForStatement joins statement lines through their AR transactions to invoice
 * headers, either once per statement number or, without the period statement module, in one query
 * driven by numbers it stages in INVOICESTOBEDELETED before the loop and removes after it. All
 * database work uses the connection returned by Transaction.getConnection.
 */
package obvatia.dal.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLineType;
import obvatia.bl.billing.StatementLine;
import obvatia.bl.customer.CustomerLink;
import obvatia.dal.DbUtils;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public final class PDStatementLine extends PersistenceDelegate<StatementLine> implements IPDStatementLine {

	/**
	 * Read by hasPeriodStatement; nothing in this class assigns it, so it has to be provided from
	 * outside before getInvoicesToPrintForStatement is called.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	public PDStatementLine() {
		// createOrStore binds a create in this order: statementline_id first, then the twelve data
		// columns ending in artransaction_id.
		CREATE = "insert into STATEMENTLINE (statementline_id, invoiceheader_id, invoicelinetype_id, deltocustomer_link_id, transactiontype_id, transactionreference " +
				"	, transactiondate, debitcredit, amount, percentage, systemuser_id, timestamp, artransaction_id ) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
		// Same twelve data columns as CREATE, but statementline_id is the last parameter. That is
		// why createOrStore binds the id first only on create and last only on store.
		STORE = "update STATEMENTLINE set invoiceheader_id = ?, invoicelinetype_id = ?, deltocustomer_link_id = ?, transactiontype_id = ?, " + 
				" 	transactionreference = ?, transactiondate = ?, debitcredit = ?, amount = ?, percentage = ?, systemuser_id = ?, " + 
				" 	timestamp = ?, artransaction_id = ?  " + 
				" where statementline_id = ?";
		// loadInfo reads by these positions: 1 is the id it already holds, and 2 to 13 are the
		// data columns.
		LOAD = "select statementline_id, invoiceheader_id, invoicelinetype_id, deltocustomer_link_id, transactiontype_id, transactionreference " + 
				"	, transactiondate, debitcredit, amount, percentage, systemuser_id, timestamp, artransaction_id from STATEMENTLINE where statementline_id = ? ";
		REMOVE = "delete from STATEMENTLINE where statementline_id = ?";
	}

	@Override
	public ArrayList getCollection(SelectionCriteria sc)
	throws ServerArchipelException {
		// Builds one joined query from the selection criteria and maps each row into a new
		// StatementLine. The inner join to invoicelinetype returns only lines whose
		// invoicelinetype_id matches a row there. The outer join to customer_link keeps lines that
		// have no delivery customer.
		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;
		ArrayList al = null; 

		try {
			StringBuffer sqlStatement =
					new StringBuffer("SELECT s.statementline_id, s.invoiceheader_id, s.invoicelinetype_id, " +
										" s.deltocustomer_link_id, s.transactiontype_id, s.transactionreference, " +   
										" s.transactiondate, s.debitcredit, s.amount, s.percentage, s.systemuser_id, s.timestamp, s.artransaction_id " +
										", c.customernumber, c.name " +
										"FROM STATEMENTLINE  s " +
										"left outer join customer_link c on c.customer_id = s.deltocustomer_link_id, " + 
										" invoicelinetype i where s.invoicelinetype_id = i.invoicelinetype_id ");

			// Criteria are added after the fixed join condition with AND, and variables are bound
			// only when a where clause was produced, so the placeholders from getSQLWhere must
			// agree with what doBindVariables sets.
			String sqlWhere = getSQLWhere(sc);
			if (sqlWhere != null) sqlStatement.append(" AND " + sqlWhere);
			sqlStatement.append(" order by s.transactiondate ");
			stmt = con.prepareStatement(sqlStatement.toString());
			if (sqlWhere != null) doBindVariables(stmt, sc);
			rs = stmt.executeQuery();

			// The driver's fetch size only sets the starting capacity; the list still grows with
			// every row.
			al = new ArrayList(rs.getFetchSize());
	
			while (rs.next()) {
				int index = 1;
				long id = rs.getLong(index++);
				StatementLine statementline = new StatementLine(id);
				long headerId = rs.getLong(index++);
				statementline.setStatementHeader(new InvoiceHeader(headerId));
				long lineTypeId = rs.getLong(index++);
				// getLong returns 0 for SQL NULL, so wasNull right after each read chooses between
				// a null reference and a stub object that holds only the id.
				if (rs.wasNull()) statementline.setInvoiceLineType(null); 
				else statementline.setInvoiceLineType(new InvoiceLineType(lineTypeId));
				long customerLinkId = rs.getLong(index++);
				if (rs.wasNull()) statementline.setDelToCustomer(null); 
				else {
					statementline.setDelToCustomer(new CustomerLink(customerLinkId));
					// Customer number and name come from columns 14 and 15, read by fixed position
					// rather than the running index, so adding select columns before them shifts
					// these positions.
					statementline.getDelToCustomer().setCustomerNumber(rs.getLong(14));
					statementline.getDelToCustomer().setName(rs.getString(15));
				}
				long transactionTypeId = rs.getLong(index++);
				if (rs.wasNull()) statementline.setTransaction(null); 
				else {
					statementline.setTransaction(new ARTransactionType(transactionTypeId));
					// Unlike loadInfo, this path passes each row's transaction type to the
					// inherited genericLoadInfo instead of leaving it as an id-only stub.
					genericLoadInfo(statementline.getTransaction());
				}
				statementline.setTransactionReference(rs.getString(index++));
				statementline.setTransactionDate(rs.getDate(index++));
				statementline.setDebitCredit(rs.getString(index++));
				statementline.setAmount(rs.getDouble(index++));
				statementline.setPercentage(rs.getDouble(index++));
				statementline.setSystemUserID(rs.getLong(index++));
				statementline.setTimestamp(rs.getTimestamp(index++));
				long arTransactionId = rs.getLong(index++);
				if (rs.wasNull()) statementline.setARTransaction(null);
				else statementline.setARTransaction(new ARTransaction(arTransactionId));
				al.add(statementline);
			}

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}

		return al;
	}

	@Override
	public void loadInfo(PreparedStatement stmt, StatementLine po) throws Exception {
		// Binds the object's own id to LOAD and copies the single matching row onto that same
		// object. When there is no row, it throws an SQLException carrying the NO_DATA_FOUND code.
		ResultSet rs = null;
		try {
			StatementLine statementline = po;
			int index = 1;
			stmt.setLong(index++, statementline.getID());
			rs = stmt.executeQuery();
			boolean nextRecord = rs.next();
			if (!nextRecord) {
				throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);
			}

			// Starts at 2 because column 1 is the id just bound. Linked objects stay id-only stubs
			// here, and no customer name or number is set.
			index = 2;
			long headerId = rs.getLong(index++);
			statementline.setStatementHeader(new InvoiceHeader(headerId));
			long lineTypeId = rs.getLong(index++);
			if (rs.wasNull()) statementline.setInvoiceLineType(null); 
			else statementline.setInvoiceLineType(new InvoiceLineType(lineTypeId));
			long customerLinkId = rs.getLong(index++);
			if (rs.wasNull()) statementline.setDelToCustomer(null); 
			else statementline.setDelToCustomer(new CustomerLink(customerLinkId));
			long transactionTypeId = rs.getLong(index++);
			if (rs.wasNull()) statementline.setTransaction(null); 
			else statementline.setTransaction(new ARTransactionType(transactionTypeId));
			statementline.setTransactionReference(rs.getString(index++));
			statementline.setTransactionDate(rs.getDate(index++));
			statementline.setDebitCredit(rs.getString(index++));
			statementline.setAmount(rs.getDouble(index++));
			statementline.setPercentage(rs.getDouble(index++));
			statementline.setSystemUserID(rs.getLong(index++));
			statementline.setTimestamp(rs.getTimestamp(index++));
			long arTransactionId = rs.getLong(index);
			if (rs.wasNull()) statementline.setARTransaction(null);
			else statementline.setARTransaction(new ARTransaction(arTransactionId));
		} finally {
			DbUtils.close(rs);
		}
		return;
	}

	public long createOrStore(PreparedStatement stmt, PersistentObject po, long sysUserID, boolean createOperation)
	throws Exception {
		// Binds the StatementLine fields in CREATE or STORE order and runs the update. A create
		// takes a new id from getTableNextID, writes it onto the object and returns it, while a
		// store returns 0. Example: a create binds 13 parameters with the id at 1, and a store
		// binds 12 data parameters with the existing id at 13.
		long id = 0;
		int index = 1;

		StatementLine statementline = (StatementLine)po;
		if (createOperation) {
			id = getTableNextID(Transaction.getConnection(), "STATEMENTLINE");
			stmt.setLong(index++, id);
			po.setID(id);
		}
		// The statement header is required: if it is null, this line throws NullPointerException,
		// while the other references are written as NUMERIC NULL.
		stmt.setLong(index++, statementline.getStatementHeader().getID());
		if (statementline.getInvoiceLineType() == null) stmt.setNull(index++, Types.NUMERIC); 
		else stmt.setLong(index++, statementline.getInvoiceLineType().getID());
		if (statementline.getDelToCustomer() == null) stmt.setNull(index++, Types.NUMERIC); 
		else stmt.setLong(index++, statementline.getDelToCustomer().getID());
		if (statementline.getTransaction() == null) stmt.setNull(index++, Types.NUMERIC); 
		else stmt.setLong(index++, statementline.getTransaction().getID());
		stmt.setString(index++, statementline.getTransactionReference());
		stmt.setDate(index++, statementline.getTransactionDate());
		stmt.setString(index++, statementline.getDebitCredit());
		stmt.setDouble(index++, statementline.getAmount());
		stmt.setDouble(index++, statementline.getPercentage());
		stmt.setLong(index++, sysUserID);
		// The stored timestamp is the current server time, not the value held on the object;
		// likewise sysUserID replaces the object's own user id.
		stmt.setTimestamp(index++, new Timestamp(System.currentTimeMillis()));
		if (statementline.getARTransaction() == null) stmt.setNull(index++, Types.NUMERIC); 
		else stmt.setLong(index++, statementline.getARTransaction().getID());
		if (!createOperation) stmt.setLong(index++, po.getID());

		// E X E C U T E
		int rows = stmt.executeUpdate();
		// An update that matched no row is reported as NO_DATA_FOUND; the row count of a create is
		// not checked.
		if ((!createOperation) && (rows == 0)) throw new SQLException("", "", ExceptionHandlerServer.NO_DATA_FOUND);

		return id;
	}

	@Override
	public long create(PreparedStatement stmt, StatementLine po, long sysUserID)
	throws Exception {
		return createOrStore(stmt, po, sysUserID, true);
	}

	@Override
	public void store(PreparedStatement stmt, StatementLine po, long sysUserID)
	throws Exception {
		createOrStore(stmt, po, sysUserID, false);
	}

	@Override
	public String getDBColumnByProperty (String property) {
		// Only the statementHeader property is mapped and any other name throws; a null property
		// fails on equals.
		if (property.equals("statementHeader")) return "s.invoiceheader_id";
		throw new IllegalArgumentException("Wrong property : "+ property);
	}

	private boolean hasPeriodStatement(){
		// The module setting is looked up on every call, so getInvoicesToPrintForStatement reads
		// it several times per statement.
		return systemSettingsAndModulesMgr.hasModule(ABSModules.PERIODSTATEMENT);
	}

	@Override
	public ArrayList getInvoicesToPrintForStatement(ArrayList statements)
	throws ServerArchipelException {
		// With no cut-off dates, no statement's query gets a lower bound on transaction date.
		return getInvoicesToPrintForStatement(statements, null);
	}

	@Override
	public ArrayList getInvoicesToPrintForStatement(ArrayList statements, ArrayList<java.sql.Date> printStatementCutOffDateList)
	throws ServerArchipelException {
		// Returns the invoice numbers shown by the given statement numbers, or null when none are
		// given. In period mode, each statement number gets its own query. Otherwise the loop runs
		// once, and that one query matches statement headers against every number staged in
		// INVOICESTOBEDELETED.
		ArrayList invoiceNumbers = new ArrayList();
		ArrayList statementListCopy = new ArrayList();
		if(statements == null || statements.isEmpty()) return null;

		Connection con = Transaction.getConnection();
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			long statementId = -1;
			// The copy keeps every statement number for the staging insert and the final delete,
			// because statements may be cut to one element below. Each element must be a Long, or
			// the casts fail.
			statementListCopy.addAll(statements);
			insertStatementsInInvoicesToBeDeleted(statementListCopy);

			if(!hasPeriodStatement()){
				// This changes the caller's list: afterwards it holds only its first element.
				Object obj = statements.get(0);
				statements.clear();
				statements.add(obj);
			} 

			Iterator statementIterator = statements.iterator();
			int statementIndex = 0;
			while(statementIterator.hasNext()){
				StringBuffer sqlStatement =
					new StringBuffer("select distinct ih.invoicenumber from invoiceheader sh, statementline sl, invoicelinetype ilt, " +
                                     "     artransaction ar, artransactiontype tt, invoiceheader ih ");
				if(!hasPeriodStatement()) sqlStatement.append("     , INVOICESTOBEDELETED ");

				sqlStatement.append("where sh.documenttype = 2 " +
                                    "      and sh.invoiceheader_id = sl.invoiceheader_id " +
                                    "      and sl.invoicelinetype_id = ilt.invoicelinetype_id " +
                                    "      and ilt.type = 14 " + /*  type = 14 : Statement value */
                                    "      and sl.artransaction_id = ar.artransaction_id " +
                                    "      and ar.artransactiontype_id = tt.artransactiontype_id " +
                                    "      and ((tt.debitcredit = 'D' and tt.typenumber = 1) or " + /*  DEBIT with type 'Invoice (1)' */
									"           (tt.debitcredit = 'C' and tt.typenumber = 1)) " + /* CREDIT with type 'Invoice (1)' */
					                "      and ar.invoiceheader_id = ih.invoiceheader_id " +
					                "      and ih.documenttype = 1 ");

				// A cut-off date applies only in period mode, and only when the date list has a
				// non-null entry at this statement's position. Example: statements [100, 200] with
				// dates [d1] filter the first query by ar.artransactiondate >= d1 and leave the
				// second unfiltered, since size 1 is not greater than index 1.
				if(hasPeriodStatement() && printStatementCutOffDateList != null && printStatementCutOffDateList.size() > statementIndex &&
						                 printStatementCutOffDateList.get(statementIndex) != null)
					                sqlStatement.append("      and ar.artransactiondate >= ? ");
                sqlStatement.append("      and sh.Invoicenumber = " + (hasPeriodStatement() ? " ? " : " INVOICESTOBEDELETED.invoice_id "));
				stmt = con.prepareStatement(sqlStatement.toString());
				int idx = 1;

				// Binding follows the SQL text: the optional date placeholder comes before the
				// statement number placeholder, so the number lands at idx 1 or 2.
				if(hasPeriodStatement() && printStatementCutOffDateList != null && printStatementCutOffDateList.size() > statementIndex &&
                                         printStatementCutOffDateList.get(statementIndex) != null)
					stmt.setDate(idx++, printStatementCutOffDateList.get(statementIndex));


				if(hasPeriodStatement()) {
					statementId = (Long)statementIterator.next();
					stmt.setLong(idx++, statementId);
				}
				else statementIterator.next();
				rs = stmt.executeQuery();
				while (rs.next()) {
					int index = 1;

					// invoicenumber is read as text, and values that do not parse as a long, or
					// are zero, are left out. DISTINCT works within one query only, so the same
					// invoice can be added once for each statement that shows it.
					String str = rs.getString(index++);
					try {
						long invoiceNumber = Long.parseLong(str);
						if(invoiceNumber != 0) invoiceNumbers.add(invoiceNumber);
					} catch (NumberFormatException nfe) {
                        // ignore No Long Format
					}

				}
				statementIndex++;
				// Each pass prepares a new statement, so the previous result set and statement are
				// closed before the next ones are created.
				DbUtils.close(rs, stmt);
			}
			deleteStatementsFromInvoicesToBeDeleted(statementListCopy);

		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return invoiceNumbers;
	}

	/**
	 * The numbers of the invoices that the statement with the given number shows.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<Long> getInvoiceIDsToPrintForStatement(long statementNumber) throws ServerArchipelException {
		// With a one-element list, both modes run exactly one query for this number.
		ArrayList statements = new ArrayList();
		statements.add(statementNumber);
		return getInvoicesToPrintForStatement(statements);
	}

	/**
	 * How many invoices the statement with the given number shows (the size that is checked
	 * against MAXSTATEMENTSIZEFOREMAIL before their copies are attached).
	 */
	@Override
	public int getCountInvoiceLinesToPrintForStatement(long statementNumber) throws ServerArchipelException {
		// Uses the same joins as the print query for one statement number, with the D-or-C test on
		// typenumber 1 written as IN. It counts distinct invoiceheader_id values, applies no
		// cut-off date and does not drop non-numeric or zero invoice numbers, so it need not equal
		// the size of the list from getInvoiceIDsToPrintForStatement.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int count = 0;
		try {
			stmt = Transaction.getConnection().prepareStatement(
					"select count(distinct ih.invoiceheader_id) from invoiceheader sh, statementline sl, invoicelinetype ilt, " +
					"     artransaction ar, artransactiontype tt, invoiceheader ih " +
					"where sh.documenttype = 2 and sh.invoicenumber = ? " +
					"      and sh.invoiceheader_id = sl.invoiceheader_id " +
					"      and sl.invoicelinetype_id = ilt.invoicelinetype_id " +
					"      and ilt.type = 14 " +
					"      and sl.artransaction_id = ar.artransaction_id " +
					"      and ar.artransactiontype_id = tt.artransactiontype_id " +
					"      and tt.debitcredit in ('D', 'C') and tt.typenumber = 1 " +
					"      and ar.invoiceheader_id = ih.invoiceheader_id " +
					"      and ih.documenttype = 1 ");
			stmt.setLong(1, statementNumber);
			rs = stmt.executeQuery();
			if (rs.next())
				count = rs.getInt(1);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(rs, stmt);
		}
		return count;
	}

	/**
	 * Inserts one row per statement number, each cast to Long, into the staging table that the
	 * non-period query joins against. All inserts reuse one prepared statement.
	 */
	private void insertStatementsInInvoicesToBeDeleted(ArrayList statements) throws ServerArchipelException {
		PreparedStatement stmt = null;		
		Connection con = Transaction.getConnection();
		Iterator statementIterator = statements.iterator();
		long statementId = -1;
		try {
			stmt = con.prepareStatement("insert into INVOICESTOBEDELETED (invoice_id) values (?)");
			while(statementIterator.hasNext()){
				int idx = 1;
				statementId = (Long)statementIterator.next();
				stmt.setLong(idx++, statementId);
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}
	}

	/**
	 * Deletes the staging rows whose invoice_id equals each given number, using the same list the
	 * insert used.
	 */
	private void deleteStatementsFromInvoicesToBeDeleted(ArrayList statements) throws ServerArchipelException {
		PreparedStatement stmt = null;		
		Connection con = Transaction.getConnection();
		Iterator statementIterator = statements.iterator();
		long statementId = -1;
		try {
			stmt = con.prepareStatement("delete from INVOICESTOBEDELETED where invoice_id = ?");
			while(statementIterator.hasNext()){
				int idx = 1;
				statementId = (Long)statementIterator.next();
				stmt.setLong(idx++, statementId);
				stmt.executeUpdate();
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		} finally {
			DbUtils.close(stmt);
		}		
	}
}
