package obvatia.dal.billing;

import obvatia.bl.billing.SoilTicketLine;
import obvatia.dal.IPDPOChild;

/**
 * The persistence of the lines of soil tickets (the soil ticket is the parent).
 */
public interface IPDSoilTicketLine extends IPDPOChild<SoilTicketLine> {
}
