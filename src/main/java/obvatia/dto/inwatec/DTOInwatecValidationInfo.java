package obvatia.dto.inwatec;

import obvatia.bl.delivery.Container;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the validations of an Inwatec packing request find out: the plant, plant department and
 * workstation it names and whether they exist and are linked, whether the user may send it, the
 * predefined reports checked, and the packing note, container and weights that it reports.
 */
public class DTOInwatecValidationInfo implements Serializable {
	/**
	 * The fixed serialVersionUID lets Java serialization read an instance written before fields
	 * were added or removed. Fields missing from the stream then take their defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field keeps its Java default (0, false, null) until a validation step sets it. An ID
	 * of 0 therefore reads the same as one that was never found.
	 */
	private long plantID;
	private boolean existsPlantDepartment;
	private boolean existsLinkPlantPlantDepartment;
	private long plantDepartmentID;
	private boolean allowedSystemUser;
	private long workstationID;
	private boolean existsDialog;
	private long packingNoteID;
	private String packingNoteStatus;
	private int externalPackingStatus;
	private double grossWeight;
	private Container container;
	private long weighingCategoryID;

	// the predefined reports of the workstation, by report code, that the validation found
	private final Map<String, Boolean> checkPredefinedReportMap = new HashMap<String, Boolean>();
	// the stacks that the request reports delivered
	private String deliveredStacks;

	/**
	 * The map is final and has no setter. Validations fill it through this getter, and every
	 * caller sees and changes the same instance.
	 */
	public Map<String, Boolean> getCheckPredefinedReportMap() {
		return checkPredefinedReportMap;
	}

	/** Whether the request reports its stacks delivered, which stands for a gross weight out of tolerance. */
	public boolean isDeliveredStacksOK() {
		// Null and "" both give false. Any other text gives true, even a single blank, since only
		// isEmpty is checked.
		return deliveredStacks != null && !deliveredStacks.isEmpty();
	}

	/**
	 * There is no getter. The stacks text is read only through isDeliveredStacksOK.
	 */
	public void setDeliveredStacks(String deliveredStacks) {
		this.deliveredStacks = deliveredStacks;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public boolean isExistsPlantDepartment() {
		return existsPlantDepartment;
	}

	public void setExistsPlantDepartment(boolean existsPlantDepartment) {
		this.existsPlantDepartment = existsPlantDepartment;
	}

	public boolean isExistsLinkPlantPlantDepartment() {
		return existsLinkPlantPlantDepartment;
	}

	public void setExistsLinkPlantPlantDepartment(boolean existsLinkPlantPlantDepartment) {
		this.existsLinkPlantPlantDepartment = existsLinkPlantPlantDepartment;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public boolean isAllowedSystemUser() {
		return allowedSystemUser;
	}

	public void setAllowedSystemUser(boolean allowedSystemUser) {
		this.allowedSystemUser = allowedSystemUser;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public boolean isExistsDialog() {
		return existsDialog;
	}

	public void setExistsDialog(boolean existsDialog) {
		this.existsDialog = existsDialog;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public String getPackingNoteStatus() {
		return packingNoteStatus;
	}

	public void setPackingNoteStatus(String packingNoteStatus) {
		this.packingNoteStatus = packingNoteStatus;
	}

	public int getExternalPackingStatus() {
		return externalPackingStatus;
	}

	public void setExternalPackingStatus(int externalPackingStatus) {
		this.externalPackingStatus = externalPackingStatus;
	}

	public double getGrossWeight() {
		return grossWeight;
	}

	public void setGrossWeight(double grossWeight) {
		this.grossWeight = grossWeight;
	}

	public Container getContainer() {
		return container;
	}

	public void setContainer(Container container) {
		this.container = container;
	}

	public long getWeighingCategoryID() {
		return weighingCategoryID;
	}

	public void setWeighingCategoryID(long weighingCategoryID) {
		this.weighingCategoryID = weighingCategoryID;
	}

}
