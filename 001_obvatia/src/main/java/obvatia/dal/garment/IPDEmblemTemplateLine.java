/*
 * Persistence contract for EmblemTemplateLine, built on the generic IPDPOChild contract, adding a
 * history clear by template id and an active-line lookup by wearer id.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

public interface IPDEmblemTemplateLine extends IPDPOChild<EmblemTemplateLine> {


    boolean clearEmblemHistory(long emblemTemplate) throws ServerArchipelException;
    
    List loadAllActive(long wearerId)
				throws ServerArchipelException;
}
