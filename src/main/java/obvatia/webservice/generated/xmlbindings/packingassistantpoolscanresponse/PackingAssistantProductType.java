package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Class for PackingAssistantProductType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantProductType", propOrder = { "pr" })
public class PackingAssistantProductType {

	// Product list, lazily created and handled like the other list wrappers.
	@XmlElement(name = "PR")
	protected List<PR> pr;

	/**
	 * Gets the value of the pr property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the pr property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPR().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {
	 * {@link PR } }
	 * 
	 * 
	 */
	public List<PR> getPR() {
		if (pr == null) {
			pr = new ArrayList<PR>();
		}
		return this.pr;
	}

	// False for both a null list and an empty one.
	public boolean isSetPR() {
		return ((this.pr != null) && (!this.pr.isEmpty()));
	}

	public void unsetPR() {
		this.pr = null;
	}

	/**
	 * <p>
	 * Class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class PR {

		/**
		 * All four attributes are declared required, but they are only checked under schema
		 * validation; without it the fields may be null.
		 */
		@XmlAttribute(name = "PC", required = true)
		protected String pc;
		@XmlAttribute(name = "PD", required = true)
		protected String pd;
		@XmlAttribute(name = "SD", required = true)
		protected String sd;
		@XmlAttribute(name = "FMD", required = true)
		protected String fmd;

		/**
		 * Gets the value of the pc property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getPC() {
			return pc;
		}

		/**
		 * Sets the value of the pc property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setPC(String value) {
			this.pc = value;
		}

		/**
		 * Gets the value of the pd property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getPD() {
			return pd;
		}

		/**
		 * Sets the value of the pd property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setPD(String value) {
			this.pd = value;
		}

		/**
		 * Gets the value of the sd property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getSD() {
			return sd;
		}

		/**
		 * Sets the value of the sd property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setSD(String value) {
			this.sd = value;
		}

		/**
		 * Gets the value of the fmd property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFMD() {
			return fmd;
		}

		/**
		 * Sets the value of the fmd property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFMD(String value) {
			this.fmd = value;
		}

		public boolean isSetPC() {
			return (this.pc != null);
		}

		public boolean isSetPD() {
			return (this.pd != null);
		}

		public boolean isSetSD() {
			return (this.sd != null);
		}

		public boolean isSetFMD() {
			return (this.fmd != null);
		}

	}

}
