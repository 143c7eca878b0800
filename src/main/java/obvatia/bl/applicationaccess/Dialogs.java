/*
 * Holds one dialog's settings as a persistent object, with per-language descriptions kept in a
 * map. Both constructors run fillDefaultValues, so every field starts from a known value: empty
 * code and description, active true, every other flag false, numbers 0, and no report server
 * cluster or demo end date. The one-argument description getter and the two-argument setter work
 * on the language map, while the no-argument getter and one-argument setter work on the plain
 * description field. The two are not kept in step.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObjectDesc;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A dialog (screen) of the clients, known by its code, with its descriptions per language: what
 * it shows (grid, dialog, scans), its type, report type and report server cluster. The licence
 * says whether it is single-task and whether it is a demo, and until when.
 */
public class Dialogs extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private boolean singleTask;
	private boolean demo;
	private Date demoEndDate;
	private boolean active;
	private boolean gridOnly;
	private boolean dialogOnly;
	private boolean garmentScan;
	private boolean orPackScan;
	private boolean containerScan;
	private boolean confPrintPreview;
	private boolean residentialItemScan;
	private int dialogType;
	private int reportType;
	private ReportServerCluster reportServerCluster;
	private int defineUserInstructions;
	private boolean flexFields;
	/**
	 * A second setDescription(String, String) with the same language code overwrites the earlier
	 * text, since the map holds one entry per key.
	 */
	private Map<String, String> dialogsDescriptions = new HashMap<>();

	public Dialogs() {
		// A dialog built without an ID gets 0 here, not the -1 that the other persistent classes
		// of this package pass.
		this(0L);
	}

	public Dialogs(long dialogID) {
		super(dialogID);
		// This runs after the field initialisers, so the map made at the declaration of
		// dialogsDescriptions is replaced by a fresh one here before the constructor returns.
		fillDefaultValues();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isSingleTask() {
		return singleTask;
	}

	public void setSingleTask(boolean singleTask) {
		this.singleTask = singleTask;
	}

	public boolean isDemo() {
		return demo;
	}

	public void setDemo(boolean demo) {
		this.demo = demo;
	}

	public Date getDemoEndDate() {
		return demoEndDate;
	}

	public void setDemoEndDate(Date demoEndDate) {
		this.demoEndDate = demoEndDate;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isGridOnly() {
		return gridOnly;
	}

	public void setGridOnly(boolean gridOnly) {
		this.gridOnly = gridOnly;
	}

	public boolean isDialogOnly() {
		return dialogOnly;
	}

	public void setDialogOnly(boolean dialogOnly) {
		this.dialogOnly = dialogOnly;
	}

	public boolean isGarmentScan() {
		return garmentScan;
	}

	public void setGarmentScan(boolean garmentScan) {
		this.garmentScan = garmentScan;
	}

	public boolean isOrPackScan() {
		return orPackScan;
	}

	public void setOrPackScan(boolean orPackScan) {
		this.orPackScan = orPackScan;
	}

	public boolean isContainerScan() {
		return containerScan;
	}

	public void setContainerScan(boolean containerScan) {
		this.containerScan = containerScan;
	}

	public boolean isConfPrintPreview() {
		return confPrintPreview;
	}

	public void setConfPrintPreview(boolean confPrintPreview) {
		this.confPrintPreview = confPrintPreview;
	}

	public boolean isResidentialItemScan() {
		return residentialItemScan;
	}

	public void setResidentialItemScan(boolean residentialItemScan) {
		this.residentialItemScan = residentialItemScan;
	}

	public int getDialogType() {
		return dialogType;
	}

	public void setDialogType(int dialogType) {
		this.dialogType = dialogType;
	}

	public int getReportType() {
		return reportType;
	}

	public void setReportType(int reportType) {
		this.reportType = reportType;
	}

	public ReportServerCluster getReportServerCluster() {
		return reportServerCluster;
	}

	public void setReportServerCluster(ReportServerCluster reportServerCluster) {
		this.reportServerCluster = reportServerCluster;
	}

	public int getDefineUserInstructions() {
		return defineUserInstructions;
	}

	public void setDefineUserInstructions(int defineUserInstructions) {
		this.defineUserInstructions = defineUserInstructions;
	}

	public boolean isFlexFields() {
		return flexFields;
	}

	public void setFlexFields(boolean flexFields) {
		this.flexFields = flexFields;
	}

	/**
	 * The descriptions of the dialog by language code, as the licence and DIALOGS_DESC give them.
	 */
	public Map<String, String> getDialogsDescriptions() {
		// Returns the live map, not a copy, so changes made through it show up in
		// getDescription(String), and they are lost once fillDefaultValues replaces the map.
		return dialogsDescriptions;
	}

	/**
	 * Writes only the language map and leaves the plain description field as it was. For example,
	 * after setDescription("EN", "Stock") on a new dialog, getDescription() still returns "" from
	 * the defaults while getDescription("EN") returns "Stock".
	 */
	public void setDescription(String languageCode, String description) {
		dialogsDescriptions.put(languageCode, description);
	}

	/** The description in the language with the code; null when the dialog has none in it. */
	public String getDescription(String languageCode) {
		return dialogsDescriptions.get(languageCode);
	}

	@Override
	public void fillDefaultValues() {
		// The parent's own defaults are applied before this class resets its fields.
		super.fillDefaultValues();
		code = "";
		description = "";
		singleTask = false;
		demo = false;
		demoEndDate = null;
		// active is the only flag that defaults to true, so a newly built dialog counts as active
		// until setActive(false) is called.
		active = true;
		gridOnly = false;
		dialogOnly = false;
		garmentScan = false;
		orPackScan = false;
		containerScan = false;
		confPrintPreview = false;
		residentialItemScan = false;
		dialogType = 0;
		reportType = 0;
		reportServerCluster = null;
		defineUserInstructions = 0;
		flexFields = false;
		// A new map is made rather than the old one cleared, so a map obtained earlier through
		// getDialogsDescriptions keeps its entries but no longer belongs to this dialog.
		dialogsDescriptions = new HashMap<>();
	}

	@Override
	public String toString() {
		// Shows just the ID and the code; descriptions and flags are left out of the text.
		return "Dialogs [ID=" + getID() + ", code=" + code + "]";
	}
}
