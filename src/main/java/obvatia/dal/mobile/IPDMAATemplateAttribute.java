/*
 * Adds two list lookups to the generic persistence contract for template attributes: the
 * attributes of one template header, and a list that takes no parameter.
 */
package obvatia.dal.mobile;

import obvatia.bl.mobile.MAATemplateAttribute;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

public interface IPDMAATemplateAttribute extends IPersistenceDelegate<MAATemplateAttribute> {

	ArrayList<MAATemplateAttribute> getCurrentTemplateAttributesList(long templateHeaderID) throws ServerArchipelException;

	ArrayList<MAATemplateAttribute> getAllRAMobileAppAccessAttributes() throws ServerArchipelException;
}
