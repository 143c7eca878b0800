package obvatia.bl.garment;

import obvatia.bl.customer.GenericPrice;

/**
 * A EmblemTemplatePrice as the persistence delegates read and store it.
 */
public class EmblemTemplatePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Like EmblemTemplateLinePrice, except that the price belongs to the whole template.
	 */
	private EmblemTemplate emblemTemplate;

	public EmblemTemplatePrice() {
		super();
	}

	public EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}
}
