package obvatia.dal.delivery;

import obvatia.bl.delivery.WeighingTicketLine;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for WeighingTicketLine.
 */
public interface IPDWeighingTicketLine extends IPDPOChild<WeighingTicketLine> {
}
