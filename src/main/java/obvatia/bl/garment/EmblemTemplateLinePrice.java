package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import java.sql.Date;

/**
 * A EmblemTemplateLinePrice as the persistence delegates read and store it.
 */
public class EmblemTemplateLinePrice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private EmblemTemplateLine emblemTemplateLine;
	private Date startDate;
	private double price;

	public EmblemTemplateLinePrice() {
		super();
	}

	public EmblemTemplateLine getEmblemTemplateLine() {
		return emblemTemplateLine;
	}

	public void setEmblemTemplateLine(EmblemTemplateLine emblemTemplateLine) {
		this.emblemTemplateLine = emblemTemplateLine;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
