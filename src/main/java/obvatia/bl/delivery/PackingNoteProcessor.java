package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.StandardDelivery;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.Plant;
import obvatia.dal.customer.IPDStandardDelivery;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Types;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The processing of a packing note into its delivery note: what DeliveryService.processDeliveryNote does (a note never
 * packed is delivered as ordered, its containers are linked, its status becomes processed), by the employee when
 * one is given, and the correction of the difference between what was to be delivered and what was delivered. When
 * a standard delivery that the note was generated from corrects shortages (or over-deliveries), the missing
 * (or surplus) quantity of each line becomes a delivery variation (origin 5) of the note's distribution point and
 * date, caused by the note, that the next packing note takes up; cancelling the note removes it again.
 */
@Service
public class PackingNoteProcessor implements MethodObject {

	/** The origin of the delivery variations that correct a delivery (as PackingNoteLineCreator makes them). */
	private static final int ORIGIN_CORRECTION = 5;

	private DeliveryService deliveryService;
	private IPDPackingNote pdPackingNote;
	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDStandardDelivery pdStandardDelivery;
	private IPDDeliveryVariations pdDeliveryVariations;

	/**
	 * Processes the packing note of the ID; a note already processed (30) or cancelled (40) is returned as it is.
	 * Returns the note as stored afterwards.
	 */
	public PackingNote process(ProxyCallbackProgressListener proxyPL, long packingNoteID, Plant plant, Employee employee,
			PropertiesChecked processingParameters) throws ServerArchipelException {
		// Only the ID is set here. loadInfo fills the rest, including the status checked below.
		PackingNote pn = new PackingNote(packingNoteID);
		pdPackingNote.loadInfo(pn);
		String code = pn.getStatus() == null ? null : pn.getStatus().getCode();
		// A processed or cancelled note is returned untouched. A repeated call therefore neither
		// processes it again nor creates its variations a second time.
		if ("30".equals(code) || "40".equals(code)) {
			return pn;
		}
		if (employee != null) {
			// Written before processing. With no employee, the column is left as it is.
			pdPackingNote.updateColumn("PACKINGNOTE", "EMPLOYEE_ID", packingNoteID, Long.valueOf(employee.getID()), Types.NUMERIC);
		}
		PackingNote processed = deliveryService.processDeliveryNote(proxyPL, pn, plant, false, false);
		// Runs after processing and on the note as loaded before it. The lines are read again from
		// the store.
		correctDeliveredQuantities(pn);
		return processed;
	}

	private void correctDeliveredQuantities(PackingNote pn) throws ServerArchipelException {
		// Each variation needs a distribution point, so a note without one is never corrected.
		if (pn.getDistributionPoint() == null) {
			return;
		}
		boolean correctShortages = false;
		boolean correctOverDeliveries = false;
		List<StandardDelivery> standardDeliveries = pdStandardDelivery.getDeliveryStandardsForPackingNote(pn.getDistributionPoint().getID(),
				pn.getSequenceNumber(), pn.getDeliveryDate());
		for (StandardDelivery sd : standardDeliveries) {
			// One standard delivery asking for a correction is enough, because the flags are ORed
			// over all of them.
			correctShortages |= sd.isCorrectShortages();
			correctOverDeliveries |= sd.isCorrectOverDeliveries();
		}
		// Nothing to correct, so the lines are not loaded at all.
		if (!correctShortages && !correctOverDeliveries) {
			return;
		}
		for (PackingNoteLine line : pdPackingNoteLine.loadAll(pn.getID())) {
			// For example, 10 to be delivered and 7 delivered gives +3, a shortage. 12 delivered
			// gives -2, an over-delivery. A difference of 0 creates nothing.
			int difference = line.getToBeDeliveredAmount() - line.getDeliveredAmount();
			if ((difference > 0 && correctShortages) || (difference < 0 && correctOverDeliveries)) {
				DeliveryVariations dv = new DeliveryVariations();
				// A new object carrying only the ID, not the loaded distribution point.
				dv.setDistributionPoint(new DistributionPoint(pn.getDistributionPoint().getID()));
				dv.setProduct(line.getProduct());
				dv.setSizeDefinition(line.getSizeDefinition());
				dv.setFinishingMethod(line.getFinishingMethod());
				dv.setDeliveryDate(pn.getDeliveryDate());
				// The sign is kept: positive for a missing quantity, negative for a surplus.
				dv.setAmount(difference);
				dv.setOrigin(ORIGIN_CORRECTION);
				dv.setCauseNote(pn);
				pdDeliveryVariations.create(dv);
			}
		}
	}
}
