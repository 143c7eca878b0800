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
 * Class for PackingAssistantFlagType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantFlagType", propOrder = { "paf" })
public class PackingAssistantFlagType {

	// The list starts null and stays null when no PAF elements arrive; callers should go through
	// getPAF rather than reading the field.
	@XmlElement(name = "PAF")
	protected List<PAF> paf;

	/**
	 * Gets the value of the paf property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the paf property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPAF().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {
	 * {@link PAF } }
	 * 
	 * 
	 */
	public List<PAF> getPAF() {
		// The list is created lazily, so calling the getter alone makes the field non-null,
		// although isSetPAF still reports false while the list stays empty.
		if (paf == null) {
			paf = new ArrayList<PAF>();
		}
		return this.paf;
	}

	public boolean isSetPAF() {
		// An empty list counts as not set, the same as a null one.
		return ((this.paf != null) && (!this.paf.isEmpty()));
	}

	// Setting the field to null makes the next getPAF return a fresh empty list; any reference
	// obtained earlier is detached from this object.
	public void unsetPAF() {
		this.paf = null;
	}

	/**
	 * <p>
	 * Class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class PAF {

		@XmlAttribute(name = "FC", required = true)
		protected String fc;
		@XmlAttribute(name = "D", required = true)
		protected String d;
		@XmlAttribute(name = "FT")
		protected String ft;
		/**
		 * Short primitive attributes default to 0 when absent, and isSetP and isSetA always report
		 * true, so 0 cannot be told apart from missing.
		 */
		@XmlAttribute(name = "P", required = true)
		protected short p;
		@XmlAttribute(name = "C")
		protected String c;
		@XmlAttribute(name = "A", required = true)
		protected short a;

		/**
		 * Gets the value of the fc property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFC() {
			return fc;
		}

		/**
		 * Sets the value of the fc property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFC(String value) {
			this.fc = value;
		}

		/**
		 * Gets the value of the d property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getD() {
			return d;
		}

		/**
		 * Sets the value of the d property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setD(String value) {
			this.d = value;
		}

		/**
		 * Gets the value of the ft property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getFT() {
			return ft;
		}

		/**
		 * Sets the value of the ft property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setFT(String value) {
			this.ft = value;
		}

		/**
		 * Gets the value of the p property.
		 * 
		 */
		public short getP() {
			return p;
		}

		/**
		 * Sets the value of the p property.
		 * 
		 */
		public void setP(short value) {
			this.p = value;
		}

		/**
		 * Gets the value of the c property.
		 * 
		 * @return possible object is {@link String }
		 * 
		 */
		public String getC() {
			return c;
		}

		/**
		 * Sets the value of the c property.
		 * 
		 * @param value
		 *            allowed object is {@link String }
		 * 
		 */
		public void setC(String value) {
			this.c = value;
		}

		/**
		 * Gets the value of the a property.
		 * 
		 */
		public short getA() {
			return a;
		}

		/**
		 * Sets the value of the a property.
		 * 
		 */
		public void setA(short value) {
			this.a = value;
		}

		public boolean isSetFC() {
			return (this.fc != null);
		}

		public boolean isSetD() {
			return (this.d != null);
		}

		public boolean isSetFT() {
			return (this.ft != null);
		}

		public boolean isSetP() {
			return true;
		}

		public boolean isSetC() {
			return (this.c != null);
		}

		public boolean isSetA() {
			return true;
		}

	}

}
