/*
 * Binds an emblem template to a contract with a compliancy number and carries the template's lines
 * and line prices as two lists. Both lists start empty rather than null, so code can add to them
 * on a new instance straight away.
 */
package obvatia.bl.contract;

import java.util.ArrayList;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.EmblemTemplate;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.EmblemTemplateLinePrice;

/**
 * An emblem template of a contract: a customer's emblem template that the contract lays down, with its compliancy, the lines of
 * the template and the prices of those lines.
 */
public class ContractEmbTemp extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Contract contract;
	private EmblemTemplate emblemTemplate;
	private int compliancy;
	/**
	 * The getters return these lists themselves, not copies, and the setters replace them. After
	 * setLines(null) or setLinePrices(null), the matching getter returns null.
	 */
	private ArrayList<EmblemTemplateLine> lines = new ArrayList<EmblemTemplateLine>();
	private ArrayList<EmblemTemplateLinePrice> linePrices = new ArrayList<EmblemTemplateLinePrice>();

	public ContractEmbTemp() {
		super();
	}

	public ContractEmbTemp(long id) {
		super(id);
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public EmblemTemplate getEmblemTemplate() {
		return emblemTemplate;
	}

	public void setEmblemTemplate(EmblemTemplate emblemTemplate) {
		this.emblemTemplate = emblemTemplate;
	}

	public int getCompliancy() {
		return compliancy;
	}

	public void setCompliancy(int compliancy) {
		this.compliancy = compliancy;
	}

	public ArrayList<EmblemTemplateLine> getLines() {
		return lines;
	}

	public void setLines(ArrayList<EmblemTemplateLine> lines) {
		this.lines = lines;
	}

	public ArrayList<EmblemTemplateLinePrice> getLinePrices() {
		return linePrices;
	}

	public void setLinePrices(ArrayList<EmblemTemplateLinePrice> linePrices) {
		this.linePrices = linePrices;
	}
}
