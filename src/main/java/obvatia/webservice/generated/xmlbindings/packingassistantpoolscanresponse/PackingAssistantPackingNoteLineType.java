package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Class for PackingAssistantPackingNoteLineType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PackingAssistantPackingNoteLineType", propOrder = { "papnl" })
public class PackingAssistantPackingNoteLineType {

	// Lazy, null-until-used list of packing note lines, handled exactly like the flag list.
	@XmlElement(name = "PAPNL")
	protected List<PAPNL> papnl;

	/**
	 * Gets the value of the papnl property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the papnl property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getPAPNL().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {
	 * {@link PAPNL } }
	 * 
	 * 
	 */
	public List<PAPNL> getPAPNL() {
		if (papnl == null) {
			papnl = new ArrayList<PAPNL>();
		}
		return this.papnl;
	}

	public boolean isSetPAPNL() {
		return ((this.papnl != null) && (!this.papnl.isEmpty()));
	}

	public void unsetPAPNL() {
		this.papnl = null;
	}

	/**
	 * <p>
	 * Class for anonymous complex type.
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "")
	public static class PAPNL {

		@XmlAttribute(name = "PNLID", required = true)
		protected long pnlid;
		/**
		 * unsignedInt ranges up to 4294967295, which overflows int, so it is held in a long.
		 */
		@XmlAttribute(name = "QO", required = true)
		@XmlSchemaType(name = "unsignedInt")
		protected long qo;
		@XmlAttribute(name = "QD", required = true)
		@XmlSchemaType(name = "unsignedInt")
		protected long qd;
		/**
		 * Boxed Long so that an omitted MINQ attribute stays null and is left out on marshal.
		 */
		@XmlAttribute(name = "MINQ")
		@XmlSchemaType(name = "unsignedInt")
		protected Long minq;
		@XmlAttribute(name = "MAXQ")
		@XmlSchemaType(name = "unsignedInt")
		protected Long maxq;
		@XmlAttribute(name = "SB")
		@XmlSchemaType(name = "unsignedInt")
		protected Long sb;

		/**
		 * Gets the value of the pnlid property.
		 * 
		 */
		public long getPNLID() {
			return pnlid;
		}

		/**
		 * Sets the value of the pnlid property.
		 * 
		 */
		public void setPNLID(long value) {
			this.pnlid = value;
		}

		/**
		 * Gets the value of the qo property.
		 * 
		 */
		public long getQO() {
			return qo;
		}

		/**
		 * Sets the value of the qo property.
		 * 
		 */
		public void setQO(long value) {
			this.qo = value;
		}

		/**
		 * Gets the value of the qd property.
		 * 
		 */
		public long getQD() {
			return qd;
		}

		/**
		 * Sets the value of the qd property.
		 * 
		 */
		public void setQD(long value) {
			this.qd = value;
		}

		/**
		 * Gets the value of the minq property.
		 * 
		 */
		public long getMINQ() {
			// Unboxing throws NullPointerException when MINQ was absent; check isSetMINQ first.
			return minq;
		}

		/**
		 * Sets the value of the minq property.
		 * 
		 */
		public void setMINQ(long value) {
			this.minq = value;
		}

		/**
		 * Gets the value of the maxq property.
		 * 
		 */
		public long getMAXQ() {
			// Same unboxing rule as getMINQ: call isSetMAXQ first or risk a NullPointerException.
			return maxq;
		}

		/**
		 * Sets the value of the maxq property.
		 * 
		 */
		public void setMAXQ(long value) {
			this.maxq = value;
		}

		/**
		 * Gets the value of the sb property, or 0 if it is not set.
		 * 
		 */
		public long getSB() {
			// Unlike MINQ and MAXQ, a missing SB reads as 0, so use isSetSB to tell missing from
			// an explicit 0.
			if (sb == null) {
				return 0L;
			} else {
				return sb;
			}
		}

		/**
		 * Sets the value of the sb property.
		 * 
		 */
		public void setSB(long value) {
			this.sb = value;
		}

		public boolean isSetPNLID() {
			return true;
		}

		public boolean isSetQO() {
			return true;
		}

		public boolean isSetQD() {
			return true;
		}

		public boolean isSetMINQ() {
			return (this.minq != null);
		}

		public void unsetMINQ() {
			this.minq = null;
		}

		public boolean isSetMAXQ() {
			return (this.maxq != null);
		}

		public void unsetMAXQ() {
			this.maxq = null;
		}

		public boolean isSetSB() {
			return (this.sb != null);
		}

		public void unsetSB() {
			this.sb = null;
		}

	}

}
