/*
 * Holds the settings of one flag on top of PersistentObjectDesc: its code, type, priority, colour,
 * sound and default reason code. It also holds many on/off switches for export, display, printing
 * and other handling, an optional AutomaticFlag and a list of flag options. Every field is a plain
 * slot filled by a setter and read back unchanged, and nothing is validated or derived. A new Flag
 * therefore has every switch off, numbers at 0 and references null until they are set.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.scan.AutomaticFlag;
import java.util.ArrayList;

/**
 * A Flag as the persistence delegates read and store it.
 */
public class Flag extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * Sound, ReasonCode and AutomaticFlag references read null when unset, so callers must check
	 * before use.
	 */
	private ReasonCode defaultReasonCode;
	/**
	 * priority and flagType are short, so they hold -32,768 to 32,767; an int such as 40,000 cast
	 * to short becomes -25,536.
	 */
	private short priority;
	private short flagType;
	private String code;
	/**
	 * Colour is kept as a string and passed through untouched; its format is up to whoever fills
	 * it.
	 */
	private String color;
	private boolean includeInCompletnessCheck;
	private Sound sound;
	private boolean showAlways;
	private boolean exportToGarmentDispenser;
	private String exportGDCode;
	private boolean useInWebApplication;
	private boolean exportToPDA;
	private boolean printOnWashList;
	private boolean recallItemsFromGD;
	private boolean assignFlagCancelScan;
	private boolean prohibitDelivery;
	/**
	 * transfer and serviceType are plain ints with no range check; their values carry meaning only
	 * for the code that reads them.
	 */
	private int transfer;
	private boolean usedForGarmentRepair;
	private boolean forLostAndFound;
	private int serviceType;
	/**
	 * Null until set; sortAddress and exportGDCode are free text stored as given.
	 */
	private String sortAddress;
	private boolean autoFlag;
	private boolean autoNotSelectableFlag;
	private AutomaticFlag attachedAutoFlag;
	/**
	 * A raw ArrayList whose elements are untyped, so readers must cast each one, and a wrong
	 * element type fails only at that cast. setAllFlagOptions keeps the caller's list itself, so
	 * later changes to that list show through getAllFlagOptions.
	 */
	private ArrayList allFlagOptions;
	/**
	 * Stored apart from allFlagOptions and not recomputed when that list changes.
	 */
	private boolean hasSpecificPlantFlagOptionsForCurrentPlant;

	/**
	 * Leaves every field at its default; Flag(long id) instead hands the id to
	 * PersistentObjectDesc's constructor.
	 */
	public Flag() {
		super();
	}

	public Flag(long id) {
		super(id);
	}

	public ReasonCode getDefaultReasonCode() {
		return defaultReasonCode;
	}

	public void setDefaultReasonCode(ReasonCode defaultReasonCode) {
		this.defaultReasonCode = defaultReasonCode;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public short getFlagType() {
		return flagType;
	}

	public void setFlagType(short flagType) {
		this.flagType = flagType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public boolean isIncludeInCompletnessCheck() {
		return includeInCompletnessCheck;
	}

	public void setIncludeInCompletnessCheck(boolean includeInCompletnessCheck) {
		this.includeInCompletnessCheck = includeInCompletnessCheck;
	}

	public Sound getSound() {
		return sound;
	}

	public void setSound(Sound sound) {
		this.sound = sound;
	}

	public boolean isShowAlways() {
		return showAlways;
	}

	public void setShowAlways(boolean showAlways) {
		this.showAlways = showAlways;
	}

	public boolean isExportToGarmentDispenser() {
		return exportToGarmentDispenser;
	}

	public void setExportToGarmentDispenser(boolean exportToGarmentDispenser) {
		this.exportToGarmentDispenser = exportToGarmentDispenser;
	}

	public String getExportGDCode() {
		return exportGDCode;
	}

	public void setExportGDCode(String exportGDCode) {
		this.exportGDCode = exportGDCode;
	}

	public boolean isUseInWebApplication() {
		return useInWebApplication;
	}

	public void setUseInWebApplication(boolean useInWebApplication) {
		this.useInWebApplication = useInWebApplication;
	}

	public boolean isExportToPDA() {
		return exportToPDA;
	}

	public void setExportToPDA(boolean exportToPDA) {
		this.exportToPDA = exportToPDA;
	}

	public boolean isPrintOnWashList() {
		return printOnWashList;
	}

	public void setPrintOnWashList(boolean printOnWashList) {
		this.printOnWashList = printOnWashList;
	}

	public boolean isRecallItemsFromGD() {
		return recallItemsFromGD;
	}

	public void setRecallItemsFromGD(boolean recallItemsFromGD) {
		this.recallItemsFromGD = recallItemsFromGD;
	}

	public boolean isAssignFlagCancelScan() {
		return assignFlagCancelScan;
	}

	public void setAssignFlagCancelScan(boolean assignFlagCancelScan) {
		this.assignFlagCancelScan = assignFlagCancelScan;
	}

	public boolean isProhibitDelivery() {
		return prohibitDelivery;
	}

	public void setProhibitDelivery(boolean prohibitDelivery) {
		this.prohibitDelivery = prohibitDelivery;
	}

	public int getTransfer() {
		return transfer;
	}

	public void setTransfer(int transfer) {
		this.transfer = transfer;
	}

	public boolean isUsedForGarmentRepair() {
		return usedForGarmentRepair;
	}

	public void setUsedForGarmentRepair(boolean usedForGarmentRepair) {
		this.usedForGarmentRepair = usedForGarmentRepair;
	}

	public boolean isForLostAndFound() {
		return forLostAndFound;
	}

	public void setForLostAndFound(boolean forLostAndFound) {
		this.forLostAndFound = forLostAndFound;
	}

	public int getServiceType() {
		return serviceType;
	}

	public void setServiceType(int serviceType) {
		this.serviceType = serviceType;
	}

	public String getSortAddress() {
		return sortAddress;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}

	/**
	 * These boolean accessors use the get prefix while the other switches use is, so callers use
	 * different name forms for them.
	 */
	public boolean getAutoFlag() {
		return autoFlag;
	}

	public void setAutoFlag(boolean autoFlag) {
		this.autoFlag = autoFlag;
	}

	public boolean getAutoNotSelectableFlag() {
		return autoNotSelectableFlag;
	}

	public void setAutoNotSelectableFlag(boolean autoNotSelectableFlag) {
		this.autoNotSelectableFlag = autoNotSelectableFlag;
	}

	public AutomaticFlag getAttachedAutoFlag() {
		return attachedAutoFlag;
	}

	public void setAttachedAutoFlag(AutomaticFlag attachedAutoFlag) {
		this.attachedAutoFlag = attachedAutoFlag;
	}

	public ArrayList getAllFlagOptions() {
		return allFlagOptions;
	}

	public void setAllFlagOptions(ArrayList allFlagOptions) {
		this.allFlagOptions = allFlagOptions;
	}

	public boolean getHasSpecificPlantFlagOptionsForCurrentPlant() {
		return hasSpecificPlantFlagOptionsForCurrentPlant;
	}

	public void setHasSpecificPlantFlagOptionsForCurrentPlant(boolean hasSpecificPlantFlagOptionsForCurrentPlant) {
		this.hasSpecificPlantFlagOptionsForCurrentPlant = hasSpecificPlantFlagOptionsForCurrentPlant;
	}
}
