package obvatia.bl.invgen.line;

import obvatia.bl.garment.WorkOrderLine;

import java.util.List;

/**
 * What a line generator of a direct invoice works from: whether it makes lines at all, and the
 * lines of the sales and credit notes (work orders) that the invoice's delivery notes deliver.
 */
public class DTODirectLineGeneration {

	/**
	 * False until set, in which case the generator makes no lines.
	 */
	private boolean directLineGenerationResult;
	/**
	 * Null until set.
	 */
	private List<WorkOrderLine> salesAndCreditNotesLines;

	public boolean isDirectLineGenerationResult() {
		return directLineGenerationResult;
	}

	public void setDirectLineGenerationResult(boolean directLineGenerationResult) {
		this.directLineGenerationResult = directLineGenerationResult;
	}

	public List<WorkOrderLine> getSalesAndCreditNotesLines() {
		return salesAndCreditNotesLines;
	}

	public void setSalesAndCreditNotesLines(List<WorkOrderLine> salesAndCreditNotesLines) {
		this.salesAndCreditNotesLines = salesAndCreditNotesLines;
	}
}
