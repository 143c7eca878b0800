/*
 * Declares the storage operations for statement lines and four lookups of the invoices that
 * statements print: by a list of statements, or by one statement number as IDs or as a line count.
 */
package obvatia.dal.billing;

import obvatia.bl.billing.StatementLine;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

/**
 * The persistence of statement lines, and the numbers of the invoices that statements show.
 */
public interface IPDStatementLine extends IPersistenceDelegate<StatementLine> {

	ArrayList getInvoicesToPrintForStatement(ArrayList statements) throws ServerArchipelException;

	/**
	 * Takes the same statement list as the lookup above, together with a list of print cut-off
	 * dates.
	 */
	ArrayList getInvoicesToPrintForStatement(ArrayList statements, ArrayList<java.sql.Date> printStatementCutOffDateList)
			throws ServerArchipelException;

	List<Long> getInvoiceIDsToPrintForStatement(long statementNumber) throws ServerArchipelException;

	int getCountInvoiceLinesToPrintForStatement(long statementNumber) throws ServerArchipelException;
}
