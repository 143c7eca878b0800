package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.scan.UniqueORPack;
import obvatia.dal.delivery.IPDPackingNoteLine;
import obvatia.dal.ors.IPDUniqueORPack;
import obvatia.exceptions.ExceptionHandlerServer;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The lines of a packing note after it is cancelled. A line that OR packs were assembled for
 * delivers as many as are still delivered: the cancellation takes the delivery off the packs, so
 * the line's delivered quantity follows them.
 */
@Service
@Scope(value = "prototype")
public class DeliveryNoteCancelLinesProcessing implements MethodObject {

	private IPDPackingNoteLine pdPackingNoteLine;
	private IPDUniqueORPack pdUniqueORPack;

	/**
	 * Sets the delivered quantity of the lines with assembled OR packs to the number of their packs
	 * that are still delivered, and stores it. A failure is logged and leaves the lines as they
	 * are, so that the cancellation itself stands.
	 */
	public void tryUpdateQuantityForPNLinesForORS(List<PackingNoteLine> lines) {
		// Any failure, from reading the packs to storing the lines, is caught here so that it
		// never reaches the cancellation itself. Lines may then already hold new amounts in memory
		// without these being stored.
		try {
			List<PackingNoteLine> orsLines = new ArrayList<PackingNoteLine>();
			for (PackingNoteLine line : lines) {
				List<UniqueORPack> packs = pdUniqueORPack.getPacksOfPackingNoteLine(line.getID());
				// A line without packs is left out entirely: its delivered quantity is neither
				// recounted nor stored.
				if (packs.isEmpty()) {
					continue;
				}
				int delivered = 0;
				for (UniqueORPack pack : packs) {
					// Only a pack that still has a delivery timestamp counts. With 5 packs, 2 of
					// them timestamped, the line delivers 2.
					if (pack.getDeliveryTimestamp() != null) {
						delivered++;
					}
				}
				line.setDeliveredAmount(delivered);
				orsLines.add(line);
			}
			// Skips the store call when no line has packs.
			if (!orsLines.isEmpty()) {
				pdPackingNoteLine.updateDeliveredQuantities(orsLines);
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "The delivered quantities of the cancelled packing note's OR pack lines are not updated: " + e.getMessage());
		}
	}
}
