/*
 * Serializable holder that pairs a customer's product list line with its emblem template, by ID
 * and by code, and with the line's size and finishing method IDs; the accessors only store and
 * return.
 */
package obvatia.dto.customer;

import java.io.Serializable;

/**
 * The emblem template of a customer's product list line (PRODUCTLISTPERCUSTOMER.EMBLEMTEMPLATE_ID) with the line's size
 * and finishing method, as a product conversion offers it.
 */
public class DTOPlpcEmblemTemplateInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long plpcID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * The emblem template is kept both as ID and as code; the two are set separately and nothing
	 * here checks that they match.
	 */
	private long emblemTemplateID;
	/**
	 * Stays null when unset, while the ID fields default to 0.
	 */
	private String emblemTemplateCode;

	public long getPlpcID() {
		return plpcID;
	}

	public void setPlpcID(long plpcID) {
		this.plpcID = plpcID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getEmblemTemplateID() {
		return emblemTemplateID;
	}

	public void setEmblemTemplateID(long emblemTemplateID) {
		this.emblemTemplateID = emblemTemplateID;
	}

	public String getEmblemTemplateCode() {
		return emblemTemplateCode;
	}

	public void setEmblemTemplateCode(String emblemTemplateCode) {
		this.emblemTemplateCode = emblemTemplateCode;
	}
}
