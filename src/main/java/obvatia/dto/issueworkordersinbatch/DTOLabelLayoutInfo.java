package obvatia.dto.issueworkordersinbatch;

import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;
import obvatia.dto.contract.DTOProductListPerCustomer;

import java.io.Serializable;
import java.util.Map;

/**
 * The default label layouts of the selected products: per wearer inventory (personalized garments)
 * or per product list line (pool items), each as code layout ID and name layout ID, and the code and
 * name layout to show (the layout, or "multiple" when the products differ).
 */
public class DTOLabelLayoutInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Keyed by wearer inventory ID and null until set. Like the other map, the setter keeps the
	 * caller's map rather than a copy.
	 */
	private Map<Long, DTONumber> labelLayoutPerWearerInventory;
	/**
	 * Lookups rely on DTOProductListPerCustomer's equals and hashCode.
	 */
	private Map<DTOProductListPerCustomer, DTONumber> labelLayoutPerPLPC;
	private DTOCode labelCodeLayout;
	private DTOCode labelNameLayout;

	public Map<Long, DTONumber> getLabelLayoutPerWearerInventory() {
		return labelLayoutPerWearerInventory;
	}

	public void setLabelLayoutPerWearerInventory(Map<Long, DTONumber> labelLayoutPerWearerInventory) {
		this.labelLayoutPerWearerInventory = labelLayoutPerWearerInventory;
	}

	public Map<DTOProductListPerCustomer, DTONumber> getLabelLayoutPerPLPC() {
		return labelLayoutPerPLPC;
	}

	public void setLabelLayoutPerPLPC(Map<DTOProductListPerCustomer, DTONumber> labelLayoutPerPLPC) {
		this.labelLayoutPerPLPC = labelLayoutPerPLPC;
	}

	public DTOCode getLabelCodeLayout() {
		return labelCodeLayout;
	}

	public void setLabelCodeLayout(DTOCode labelCodeLayout) {
		this.labelCodeLayout = labelCodeLayout;
	}

	public DTOCode getLabelNameLayout() {
		return labelNameLayout;
	}

	public void setLabelNameLayout(DTOCode labelNameLayout) {
		this.labelNameLayout = labelNameLayout;
	}
}
