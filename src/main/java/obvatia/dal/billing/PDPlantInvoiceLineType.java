package obvatia.dal.billing;

import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.springframework.stereotype.Repository;

/**
 * The invoice line types of the plant. As the invoice
 * generation (InvoiceEntities) reads them, the plant's types are the rows of INVOICELINETYPE, by their TYPE.
 */
@Repository
public final class PDPlantInvoiceLineType implements IPDPlantInvoiceLineType {

	/**
	 * Whether an invoice line type of the given type (e.g. 33, the statement fee) is defined (a row of
	 * INVOICELINETYPE with that TYPE).
	 */
	@Override
	public boolean isInvoiceLineTypeDefinedPerPlant(int invoiceLineType) throws ServerArchipelException {
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			// Only existence counts: one row or many with that TYPE both give true.
			stmt = Transaction.getConnection().prepareStatement("select 1 from INVOICELINETYPE where TYPE = ?");
			stmt.setInt(1, invoiceLineType);
			rs = stmt.executeQuery();
			return rs.next();
		} catch (Exception e) {
			// Any exception, not only SQLException, goes to the handler. The result is false if
			// the handler returns.
			ExceptionHandlerServer.handle(e);
			return false;
		} finally {
			DbUtils.close(rs, stmt);
		}
	}
}
