package obvatia.bl.ors;

import obvatia.bl.MethodObject;
import obvatia.callback.CallbackObject;
import obvatia.dal.Transaction;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProcessCancelledException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Cancels the chosen OR packs one by one, each committed as it is done, so that packs cancelled before the user
 * stops the job stay cancelled. Each entry of the IDs is a pack: its unique item ID, then, when given, the charge
 * number that its item keeps as batch number.
 */
@Service
@Scope("prototype")
public class CancelPacksJob implements MethodObject {

	private IPDUniqueORPack pdUniqueORPack;

	private CallbackObject co;
	private List<List<Object>> ids;
	private long reasonCodeID;
	private long employeeID;
	private int cancelType;

	public void initialize(CallbackObject co, List<List<Object>> ids, long reasonCodeID, long employeeID, int cancelType) {
		this.co = co;
		this.ids = ids;
		this.reasonCodeID = reasonCodeID;
		this.employeeID = employeeID;
		this.cancelType = cancelType;
	}

	/**
	 * The stop check runs before each pack, so a pack once begun is always cancelled and
	 * committed. The progress process is ended even when a pack fails or the user stops. ids must
	 * have been set by initialize.
	 */
	public void cancelPacks() throws ServerArchipelException {
		if (co != null) {
			co.startProcess();
			co.setNoOfUnitsBar(ids.size());
		}
		try {
			for (List<Object> pack : ids) {
				if (co != null && co.isProcessCancelled()) {
					throw new ProcessCancelledException("Cancelling of OR packs stopped by the user");
				}
				// A missing or null second entry gives no charge number; any other value is used
				// as its text.
				String chargeNumber = pack.size() > 1 && pack.get(1) != null ? pack.get(1).toString() : null;
				// The first entry must be a Number. Anything else throws, and the packs already
				// committed stay cancelled.
				pdUniqueORPack.cancelPack(((Number) pack.get(0)).longValue(), reasonCodeID, employeeID, chargeNumber, cancelType);
				Transaction.commit();
				if (co != null) {
					// The bar advances only after the commit, so it counts committed packs.
					co.incrementBar();
				}
			}
		} finally {
			if (co != null) {
				co.endProcess();
			}
		}
	}
}
