package obvatia.dto.wof.response;

import java.io.Serializable;
import java.util.List;

/**
 * The label layouts of a work order line in the work order fulfillment: the code and name label
 * defined for it, the ones available, and whether the name label is printed.
 */
public class WorkOrderFulfillmentLabelLayoutDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The defined labels may be null, and nothing here ties them to the available lists.
	 */
	private LabelLayoutDTO definedCodeLabel;
	private LabelLayoutDTO definedNameLabel;
	/**
	 * These lists start as null until set, unlike the lists of WorkOrderLineDTO.
	 */
	private List<LabelLayoutDTO> availableCodeLabelList;
	private List<LabelLayoutDTO> availableNameLabelList;
	/**
	 * False when not set.
	 */
	private boolean printNameLabel;

	public LabelLayoutDTO getDefinedCodeLabel() {
		return definedCodeLabel;
	}

	public void setDefinedCodeLabel(LabelLayoutDTO definedCodeLabel) {
		this.definedCodeLabel = definedCodeLabel;
	}

	public LabelLayoutDTO getDefinedNameLabel() {
		return definedNameLabel;
	}

	public void setDefinedNameLabel(LabelLayoutDTO definedNameLabel) {
		this.definedNameLabel = definedNameLabel;
	}

	public List<LabelLayoutDTO> getAvailableCodeLabelList() {
		return availableCodeLabelList;
	}

	public void setAvailableCodeLabelList(List<LabelLayoutDTO> availableCodeLabelList) {
		this.availableCodeLabelList = availableCodeLabelList;
	}

	public List<LabelLayoutDTO> getAvailableNameLabelList() {
		return availableNameLabelList;
	}

	public void setAvailableNameLabelList(List<LabelLayoutDTO> availableNameLabelList) {
		this.availableNameLabelList = availableNameLabelList;
	}

	public boolean isPrintNameLabel() {
		return printNameLabel;
	}

	public void setPrintNameLabel(boolean printNameLabel) {
		this.printNameLabel = printNameLabel;
	}

}
