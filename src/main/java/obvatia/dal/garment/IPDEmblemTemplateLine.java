package obvatia.dal.garment;

import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Child delegate for the lines of an emblem template.
 */
public interface IPDEmblemTemplateLine extends IPDPOChild<EmblemTemplateLine> {

	/**
	 * Takes a template line id, unlike the template-level version, which takes a customer id.
	 */
	boolean clearEmblemHistory(long emblemTemplateLineId) throws ServerArchipelException;
	
	/**
	 * Returns a raw List; callers have to cast its elements.
	 */
	List loadAllActive(long emblemTemplateId) throws ServerArchipelException;

	/**
	 * Returns true if EmblemTempLine is used by WorkOrderLine.
	 * 
	 * @return true or false
	 * @throws ServerArchipelException
	 */
	boolean isEmblemTempLineUsedByWorkOrderLine(long emblemTempLineId) throws ServerArchipelException;

}
