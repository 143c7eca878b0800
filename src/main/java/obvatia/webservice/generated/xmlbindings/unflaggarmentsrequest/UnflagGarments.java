/*
 * Body of an unflag request: a list of UniqueItem entries followed by a single FlagCode string,
 * marshalled in that order from the fields. The item list is created by its getter on first use
 * and filled through the list it returns. FlagCode uses a plain setter instead.
 */
package obvatia.webservice.generated.xmlbindings.unflaggarmentsrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnflagGarments", propOrder = { "uniqueItem", "flagCode" })
public class UnflagGarments {

	@XmlElement(name = "UniqueItem", required = true)
	protected List<UniqueItem> uniqueItem;
	@XmlElement(name = "FlagCode", required = true)
	protected String flagCode;

	public List<UniqueItem> getUniqueItem() {
		if (uniqueItem == null)
			uniqueItem = new ArrayList<UniqueItem>();
		return uniqueItem;
	}

	// Returns false for a null or empty list, so calling getUniqueItem alone does not make the
	// items count as set.
	public boolean isSetUniqueItem() {
		return uniqueItem != null && !uniqueItem.isEmpty();
	}

	public void unsetUniqueItem() {
		uniqueItem = null;
	}

	public String getFlagCode() {
		return flagCode;
	}

	public void setFlagCode(String value) {
		flagCode = value;
	}

	// Only a null value counts as unset, which is the state after construction.
	public boolean isSetFlagCode() {
		return flagCode != null;
	}
}
