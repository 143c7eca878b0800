package obvatia.bl.scan;

import obvatia.bl.garment.WorkOrderLine;

import java.util.ArrayList;

/**
 * A unique item issued to a wearer (pool item 2): the wearer employment and wearer inventory line
 * that it fills, and the work order line that replaces it.
 */
public class UniqueItemNonPool extends UniqueItem {
	private static final long serialVersionUID = 1L;

	private WorkOrderLine replacementWorkOrderLine;
	private ArrayList<RepairType> allRepairTypes;
	private String remarkForRepairPointer;

	public UniqueItemNonPool() {
		super();
	}

	public UniqueItemNonPool(long id) {
		super(id);
	}

	public UniqueItemNonPool(UniqueItem other) {
		super(other);
	}

	public WorkOrderLine getReplacementWorkOrderLine() {
		return replacementWorkOrderLine;
	}

	public void setReplacementWorkOrderLine(WorkOrderLine replacementWorkOrderLine) {
		this.replacementWorkOrderLine = replacementWorkOrderLine;
	}

	public ArrayList<RepairType> getAllRepairTypes() {
		return allRepairTypes;
	}

	public void setAllRepairTypes(ArrayList<RepairType> allRepairTypes) {
		this.allRepairTypes = allRepairTypes;
	}

	public String getRemarkForRepairPointer() {
		return remarkForRepairPointer;
	}

	public void setRemarkForRepairPointer(String remarkForRepairPointer) {
		this.remarkForRepairPointer = remarkForRepairPointer;
	}

}
