package obvatia.bl.webservices.pa;

import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.PackingNoteLine;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanProceduresHelper;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.pa.PAUniqueItemPoolValidationAndProcessingDTO;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.WebServicesException;

import java.sql.Timestamp;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * A pool item that the Packing Assistant scans onto a packing note line: the item of the ID code in the note's
 * process business unit must be a pool item of the line's product and size; the line's delivered amount grows by
 * one and the item is scanned out to the note's distribution point.
 */
@Service
@Scope("prototype")
public class PAUniqueItemPoolScan {

	private IPDPackingNote pdPackingNote;

	private IPDPackingNoteLine pdPackingNoteLine;

	private IPDUniqueItem pdUniqueItem;

	private PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool;

	/**
	 * This must run before validateAndProcessIDCode, which reads the request stored here. The
	 * prototype scope gives each scan its own instance and state.
	 */
	public void initComponents(PAUniqueItemPoolValidationAndProcessingDTO uniqueItemPool, Plant plant) {
		this.uniqueItemPool = uniqueItemPool;
	}

	public void validateAndProcessIDCode(ScanProceduresHelper scanProceduresHelper) throws Exception {
		PackingNote pn = new PackingNote(uniqueItemPool.getPnID());
		pdPackingNote.loadInfo(pn);
		UniqueItem uniqueItem;
		try {
			// The item is looked up only in the packing note's process business unit.
			uniqueItem = pdUniqueItem.getUniqueItemByIDCode(pn.getProcessBU().getID(), uniqueItemPool.getUniqueItemIdCode());
		} catch (NoDataFoundException e) {
			throw new WebServicesException("ERR_UI_001");
		}
		if (uniqueItem.getPoolItem() == 0) {
			throw new WebServicesException("ERR_UI_002");
		}
		PackingNoteLine pnl = new PackingNoteLine(uniqueItemPool.getPackingNoteLineID());
		pdPackingNoteLine.load(pnl);
		// The line must belong to the scanned note and match the item's product and size. All
		// checks come before any update, so a rejected scan changes nothing.
		if (pnl.getPackingNote() == null || pnl.getPackingNote().getID() != pn.getID() || uniqueItem.getProduct().getID() != pnl.getProduct().getID()
				|| uniqueItem.getSizeDefinition().getID() != pnl.getSizeDefinition().getID()) {
			throw new WebServicesException("ERR_UI_003");
		}
		// The delivered amount is the loaded amount plus one: 4 becomes 5.
		pdPackingNoteLine.updateDeliveredQty(true, pnl.getDeliveredAmount() + 1, pnl.getID(), false);
		pdPackingNoteLine.updateColumn(PackingNoteLine.class.getSimpleName(), "AUXILIARYSTATUS", pnl.getID(), 0);
		// One timestamp is used for both dates so that the out scan and the last scan match.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		uniqueItem.setDistributionPoint(pn.getDistributionPoint());
		uniqueItem.setLastOutScanDate(now);
		uniqueItem.setLastScanDate(now);
		pdUniqueItem.store(uniqueItem);
	}
}
