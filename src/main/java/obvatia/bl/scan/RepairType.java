/*
 * Holds one repair type as plain state on top of PersistentObjectDesc, and implements
 * IFlexFieldsAwarePO by keeping the dialog flex field list exactly as given. Besides the
 * accessors, only setAllDescriptions(Language, String) does any work: it wraps a single
 * description into the list that the inherited list-based setAllDescriptions takes.
 */
package obvatia.bl.scan;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.bl.customer.Language;
import obvatia.bl.garment.Image;
import obvatia.bl.product.Activity;

import java.util.ArrayList;

/**
 * A type of repair (a row of REPAIRTYPE, with descriptions per language and flex fields): its code,
 * category and usage, default quantity and time, where it can be selected, the activity that it
 * charges and its settings in the current plant.
 */
public class RepairType extends PersistentObjectDesc implements IFlexFieldsAwarePO {
	private static final long serialVersionUID = 1L;

	private String code;
	private String legacyCode;
	/**
	 * This description field is separate from the per-language descriptions handed over through
	 * setAllDescriptions; neither setter updates the other.
	 */
	private String description;
	private boolean active;
	/**
	 * category, repairUsage, selectableFor and defaultFor are raw ints stored without any check; a
	 * new object has 0 in each.
	 */
	private int category;
	private int repairUsage;
	private int repairUsageSequenceNumber;
	private int selectableFor;
	private int defaultFor;
	/**
	 * defaultTime and repairPointerSequence also start at 0 and are not validated here.
	 */
	private int defaultTime;
	private boolean allowManualPrice;
	private boolean autoAddRepairScan;
	private boolean repairPointerSelectable;
	private int repairPointerSequence;
	private Activity activity;
	private Image image;
	private PlantRepairTypeSettings plantRepairTypeSettings;

	/**
	 * The flex field list is stored and returned by reference and is null until set, so changes a
	 * caller makes to that list show through getAllDialogFlexFields.
	 */
	private ArrayList<DialogFlexFields> allDialogFlexFields;

	public RepairType() {
		super();
	}

	public RepairType(long id) {
		super(id);
	}

	/**
	 * Keeps only the given description, in the given language (as read with the repair type).
	 */
	public void setAllDescriptions(Language language, String description) {
		// A new one-element list is built on each call, so no earlier list is reused; the char 'X'
		// is passed to DescriptionObject as it stands, next to the language and text.
		ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>();
		descriptions.add(new DescriptionObject('X', language, description));
		// Calls the overload taking the list, which this class inherits from PersistentObjectDesc.
		setAllDescriptions(descriptions);
	}

	/**
	 * Both flex field accessors are required by IFlexFieldsAwarePO and do nothing beyond reading
	 * and writing the field.
	 */
	@Override
	public ArrayList<DialogFlexFields> getAllDialogFlexFields() {
		return allDialogFlexFields;
	}

	@Override
	public void setAllDialogFlexFields(ArrayList<DialogFlexFields> allDialogFlexFields) {
		this.allDialogFlexFields = allDialogFlexFields;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getLegacyCode() {
		return legacyCode;
	}

	public void setLegacyCode(String legacyCode) {
		this.legacyCode = legacyCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getRepairUsage() {
		return repairUsage;
	}

	public void setRepairUsage(int repairUsage) {
		this.repairUsage = repairUsage;
	}

	public int getRepairUsageSequenceNumber() {
		return repairUsageSequenceNumber;
	}

	public void setRepairUsageSequenceNumber(int repairUsageSequenceNumber) {
		this.repairUsageSequenceNumber = repairUsageSequenceNumber;
	}

	public int getSelectableFor() {
		return selectableFor;
	}

	public void setSelectableFor(int selectableFor) {
		this.selectableFor = selectableFor;
	}

	public int getDefaultFor() {
		return defaultFor;
	}

	public void setDefaultFor(int defaultFor) {
		this.defaultFor = defaultFor;
	}

	public int getDefaultTime() {
		return defaultTime;
	}

	public void setDefaultTime(int defaultTime) {
		this.defaultTime = defaultTime;
	}

	public boolean isAllowManualPrice() {
		return allowManualPrice;
	}

	public void setAllowManualPrice(boolean allowManualPrice) {
		this.allowManualPrice = allowManualPrice;
	}

	public boolean isAutoAddRepairScan() {
		return autoAddRepairScan;
	}

	public void setAutoAddRepairScan(boolean autoAddRepairScan) {
		this.autoAddRepairScan = autoAddRepairScan;
	}

	public boolean isRepairPointerSelectable() {
		return repairPointerSelectable;
	}

	public void setRepairPointerSelectable(boolean repairPointerSelectable) {
		this.repairPointerSelectable = repairPointerSelectable;
	}

	public int getRepairPointerSequence() {
		return repairPointerSequence;
	}

	public void setRepairPointerSequence(int repairPointerSequence) {
		this.repairPointerSequence = repairPointerSequence;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * The plant settings are held as a single object set by the caller; this class does not pick
	 * them per plant.
	 */
	public PlantRepairTypeSettings getPlantRepairTypeSettings() {
		return plantRepairTypeSettings;
	}

	public void setPlantRepairTypeSettings(PlantRepairTypeSettings plantRepairTypeSettings) {
		this.plantRepairTypeSettings = plantRepairTypeSettings;
	}

}
