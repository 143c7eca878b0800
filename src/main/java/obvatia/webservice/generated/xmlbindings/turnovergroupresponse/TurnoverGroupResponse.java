/*
 * Binds the TurnoverGroupResponse root element by reading and writing the fields directly. It
 * holds two repeating children, TurnoverGroupID values and then TurnoverGroupType entries, in that
 * order on output. Each list is created by its getter on first use. Callers add items through the
 * list the getter returns, since there are no setters.
 */
package obvatia.webservice.generated.xmlbindings.turnovergroupresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "turnoverGroupID", "turnoverGroupType" })
@XmlRootElement(name = "TurnoverGroupResponse")
public class TurnoverGroupResponse {

	@XmlElement(name = "TurnoverGroupID", type = Long.class)
	protected List<Long> turnoverGroupID;
	@XmlElement(name = "TurnoverGroupType")
	protected List<TurnoverGroupType> turnoverGroupType;

	public List<Long> getTurnoverGroupID() {
		if (turnoverGroupID == null)
			turnoverGroupID = new ArrayList<Long>();
		return turnoverGroupID;
	}

	// Returns false both when the list was never created and when it is empty, so calling the
	// getter alone does not mark it as set.
	public boolean isSetTurnoverGroupID() {
		return turnoverGroupID != null && !turnoverGroupID.isEmpty();
	}

	// Drops the list to null, so the next getter call starts a fresh empty list.
	public void unsetTurnoverGroupID() {
		turnoverGroupID = null;
	}

	public List<TurnoverGroupType> getTurnoverGroupType() {
		if (turnoverGroupType == null)
			turnoverGroupType = new ArrayList<TurnoverGroupType>();
		return turnoverGroupType;
	}

	public boolean isSetTurnoverGroupType() {
		return turnoverGroupType != null && !turnoverGroupType.isEmpty();
	}

	public void unsetTurnoverGroupType() {
		turnoverGroupType = null;
	}
}
