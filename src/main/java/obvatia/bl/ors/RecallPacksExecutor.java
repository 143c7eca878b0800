/*
 * Records a recall in three steps. First initialize stores the callback, packs, employee and
 * reason, then the setters can mark it as a run recall and give the run. recallPacks then writes
 * the recall columns pack by pack and, when both run settings are present, onto the run. Progress
 * moves one unit per pack when a callback is set. The prototype scope gives each lookup its own
 * state.
 */
package obvatia.bl.ors;

import obvatia.bl.MethodObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.Employee;
import obvatia.bl.scan.UniqueORPack;
import obvatia.callback.CallbackObject;
import obvatia.dal.ors.IPDSterilizationRun;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;
import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Recalls OR packs: each pack gets the recalling employee, the time and the reason (UNIQUEORPACK RECALL...); a recall
 * of a whole sterilization run also notes the employee, reason and whether the recall report was printed on the
 * run. The recalled packs are handed back.
 */
@Service
@Scope("prototype")
public class RecallPacksExecutor implements MethodObject {

	private IPDUniqueORPack pdUniqueORPack;
	private IPDSterilizationRun pdSterilizationRun;

	private CallbackObject co;
	/**
	 * This is a raw list. recallPacks casts each element to UniqueORPack, so an element of any
	 * other type fails with a ClassCastException.
	 */
	private ArrayList packs;
	private Employee employee;
	private ReasonCode reasonCode;
	private boolean createPackingNotes;
	private boolean freeOfCharge;
	private boolean isRecallSterilizationRun;
	private SterilizationRun sterilizationRun;

	public void initialize(CallbackObject co, ArrayList packs, Employee employee, ReasonCode reasonCode, boolean createPackingNotes, boolean freeOfCharge) {
		this.co = co;
		this.packs = packs;
		this.employee = employee;
		this.reasonCode = reasonCode;
		this.createPackingNotes = createPackingNotes;
		this.freeOfCharge = freeOfCharge;
	}

	/**
	 * The run columns are only written when this flag is true and a run has also been set.
	 */
	public void setIsRecallSterilizationRun(boolean isRecallSterilizationRun) {
		this.isRecallSterilizationRun = isRecallSterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public ArrayList recallPacks() throws ServerArchipelException {
		if (co != null) {
			co.startProcess();
			co.setNoOfUnitsBar(packs.size());
		}
		// One timestamp is taken before the loop, so every pack in a call gets the same recall
		// time.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		// The IDs are boxed Longs, so a null employee or reason code writes null into the column
		// instead of failing.
		Long employeeID = employee == null ? null : Long.valueOf(employee.getID());
		Long reasonCodeID = reasonCode == null ? null : Long.valueOf(reasonCode.getID());
		ArrayList<UniqueORPack> recalled = new ArrayList<>();
		for (Object pack : packs) {
			long uniqueItemID = ((UniqueORPack) pack).getID();
			// Each pack gets three separate single-column updates on the UNIQUEORPACK row keyed by
			// its UNIQUEITEM_ID, which is the pack's ID.
			pdUniqueORPack.updateColumn("UNIQUEORPACK", "UNIQUEITEM_ID", uniqueItemID, "RECALLEMPLOYEE_ID", employeeID, 1);
			pdUniqueORPack.updateColumn("UNIQUEORPACK", "UNIQUEITEM_ID", uniqueItemID, "RECALLTIMESTAMP", now, 1);
			pdUniqueORPack.updateColumn("UNIQUEORPACK", "UNIQUEITEM_ID", uniqueItemID, "REASONCODE_ID", reasonCodeID, 1);
			// The returned list holds the same objects that were passed in. Their fields are not
			// updated in memory by the recall.
			recalled.add((UniqueORPack) pack);
			if (co != null) {
				co.incrementBar();
			}
		}
		// If the flag is set but the run is null, or the run is set but the flag is false, this
		// block is skipped.
		if (isRecallSterilizationRun && sterilizationRun != null) {
			long runID = sterilizationRun.getID();
			pdSterilizationRun.updateColumn("STERILIZATIONRUN", "STERILIZATIONRUN_ID", runID, "RECALLEMPLOYEE_ID", employeeID, 1);
			pdSterilizationRun.updateColumn("STERILIZATIONRUN", "STERILIZATIONRUN_ID", runID, "RECALLREASONCODE_ID", reasonCodeID, 1);
			// The boolean is stored as "Y" or "N".
			pdSterilizationRun.updateColumn("STERILIZATIONRUN", "STERILIZATIONRUN_ID", runID, "RECALLREPORTPRINTED",
					sterilizationRun.getRecallReportPrinted() ? "Y" : "N", 1);
		}
		if (co != null) {
			co.endProcess();
		}
		return recalled;
	}
}
