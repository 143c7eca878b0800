/*
 * Adds to the price data of GenericPrice a link to one EmblemTemplateLine. The only constructor
 * leaves that link null until setEmblemTemplateLine is called.
 */
package obvatia.bl.garment;

import obvatia.bl.customer.GenericPrice;

/**
 * A EmblemTemplateLinePrice as the persistence delegates read and store it.
 */
public class EmblemTemplateLinePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private EmblemTemplateLine emblemTemplateLine;

	public EmblemTemplateLinePrice() {
		super();
	}

	public EmblemTemplateLine getEmblemTemplateLine() {
		return emblemTemplateLine;
	}

	public void setEmblemTemplateLine(EmblemTemplateLine emblemTemplateLine) {
		this.emblemTemplateLine = emblemTemplateLine;
	}
}
