package obvatia.bl.pwb;

import obvatia.bl.GenericService;
import obvatia.bl.customer.Customer;
import obvatia.dal.PersistenceDelegate;
import obvatia.dal.Transaction;
import obvatia.exceptions.ServerArchipelException;

import java.sql.SQLException;

import org.springframework.stereotype.Service;

/**
 * Service of the residential (PWB) area; its processes reach the generic methods through it.
 */
@Service
public class PwbService extends GenericService {

	/** A new batch of the customer in the session's business unit, with the next batch number and no colour yet. */
	public Batch makeBatchWithoutColor(long customerID) throws ServerArchipelException {
		Batch batch = new Batch();
		// Only the customer's ID is set; the customer is not loaded.
		batch.setCustomer(new Customer(customerID));
		batch.setBusinessUnit(getSession().getCurrentBusinessUnit());
		try {
			// The batch is not stored here, yet the number is drawn from SEQ_BATCHNUMBER at once,
			// so a batch that is never stored still uses one up. An SQLException is rethrown as a
			// ServerArchipelException.
			batch.setBatchNumber(PersistenceDelegate.getSequenceNextVal(Transaction.getConnection(), "SEQ_BATCHNUMBER"));
		} catch (SQLException e) {
			throw new ServerArchipelException(e.toString(), e.getMessage());
		}
		return batch;
	}
}
