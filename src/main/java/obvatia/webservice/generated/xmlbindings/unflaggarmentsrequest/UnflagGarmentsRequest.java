/*
 * Root UnflagGarmentsRequest element wrapping one UnflagGarments body, read and written directly
 * through the field.
 */
package obvatia.webservice.generated.xmlbindings.unflaggarmentsrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "unflagGarments" })
@XmlRootElement(name = "UnflagGarmentsRequest")
public class UnflagGarmentsRequest {

	@XmlElement(name = "UnflagGarments", required = true)
	protected UnflagGarments unflagGarments;

	// Returns null until setUnflagGarments is called, because nothing creates the body
	// automatically.
	public UnflagGarments getUnflagGarments() {
		return unflagGarments;
	}

	public void setUnflagGarments(UnflagGarments value) {
		unflagGarments = value;
	}

	// Unlike the list-backed bindings, "set" here just means non-null. A caller must assign a body
	// before marshalling for the required element to be written.
	public boolean isSetUnflagGarments() {
		return unflagGarments != null;
	}
}
