/*
 * Carries a customer's garment settings as a flat set of fields with getters and setters, with no
 * logic, so every value a caller sets is kept exactly as given. The fields are of three kinds:
 * String codes that stay null until set, boolean switches that start false, and int settings that
 * start at 0 and whose allowed values are not defined in this class. CustomerInfoDTO holds one
 * instance as its garment category, and nothing here ties one field to another, so a caller that
 * changes one setting must keep related settings in step itself.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The garment settings of a customer (service team, returns, scanning, labels, quality grades,
 * insurance and the charges that apply), as the REST gateway returns them.
 */
public class CustomerGarmentInfo implements Serializable {
	/**
	 * Serialization version. Keep it unchanged while the field layout stays compatible, because a
	 * different value makes the reading side reject objects written under the old one.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Code of the service team. It is null until set, and neither its format nor its length is
	 * checked.
	 */
	private String serviceTeamCode;
	/**
	 * This is an int rather than a flag, so it can carry more than two settings. The numbers it
	 * may take are fixed by the code that fills it, not here, and an unfilled object reports 0.
	 */
	private int returnGarmentsOn;
	/**
	 * Like returnGarmentsOn, this is a numeric setting with no range check. A negative or unknown
	 * number is stored as given.
	 */
	private int outscanSort;
	/**
	 * A numeric setting that starts at 0. Because it is a primitive int, 0 cannot be told apart
	 * from "not loaded".
	 */
	private int scansOnDeliveryNote;
	/**
	 * The boolean switches from here through depositStockAllowed all start false. On an object
	 * that was never filled, false can therefore mean either "off" or "not set".
	 */
	private boolean suppressPrintDelNoteBatch;
	/**
	 * This switch is kept apart from the settings in CustomerLockerManagementInfo. Nothing in
	 * either class keeps the two in step.
	 */
	private boolean lockerManagement;
	private boolean usesGarmentDispenser;
	private boolean codeGarmentsUniquely;
	private boolean cogAllowedOnlyPLPC;
	private boolean swingSuitDelivery;
	private boolean allowAutomaticSales;
	private boolean seasonAutoFlagAllowed;
	private boolean depositStockAllowed;
	/**
	 * This field and the two layout codes after it are free-text Strings that stay null until set.
	 * No code list is checked here.
	 */
	private String customerMarkingGarment;
	private String codeLabelLayoutCode;
	private String nameLabelLayoutCode;
	/**
	 * A count held as an int with no lower or upper bound, so a negative value is kept as given.
	 */
	private int daysSpecialGrade;
	/**
	 * The first-day, first-issue and quality grade codes are three separate Strings. Setting one
	 * never fills or clears the others, and no method links them to daysSpecialGrade.
	 */
	private String firstDayGradeCode;
	private String firstIssueGradeCode;
	private String qualityGradeCode;
	/**
	 * A numeric setting that starts at 0. Its values are defined by whoever fills the object.
	 */
	private int garmentRentSpecification;
	/**
	 * The insurance setting and the insurance price type are two independent ints. Changing one
	 * through its setter leaves the other as it was.
	 */
	private int insurance;
	private int insurancePriceType;
	/**
	 * The charge switches start here. Most are booleans, but chargeRepairs and chargeRepairsCOG
	 * are ints, so those two can carry more than an on/off choice.
	 */
	private boolean chargeRestockingFee;
	private boolean chargeStockCharge;
	/**
	 * Repairs are charged through two separate int settings, the plain one and the COG one.
	 * Setting one leaves the other untouched.
	 */
	private int chargeRepairs;
	private int chargeRepairsCOG;
	private boolean chargeResidualValue;
	private boolean chargeLossCharge;
	private boolean chargeWashFirstIssue;
	private boolean chargePrepCharge;
	/**
	 * A plain boolean that starts false. No method ties it to the other charge switches.
	 */
	private boolean flatRatedTypeCharge;
	/**
	 * A day count held as an int with no range check. It is unrelated in code to chargePrepCharge,
	 * even though the two are read together.
	 */
	private int daysNoPrepCharge;
	/**
	 * The last numeric setting. It starts at 0 and is stored as given.
	 */
	private int emblemSpecification;

	public String getServiceTeamCode() {
		return serviceTeamCode;
	}

	public void setServiceTeamCode(String serviceTeamCode) {
		this.serviceTeamCode = serviceTeamCode;
	}

	public int getReturnGarmentsOn() {
		return returnGarmentsOn;
	}

	public void setReturnGarmentsOn(int returnGarmentsOn) {
		this.returnGarmentsOn = returnGarmentsOn;
	}

	public int getOutscanSort() {
		return outscanSort;
	}

	public void setOutscanSort(int outscanSort) {
		this.outscanSort = outscanSort;
	}

	public int getScansOnDeliveryNote() {
		return scansOnDeliveryNote;
	}

	public void setScansOnDeliveryNote(int scansOnDeliveryNote) {
		this.scansOnDeliveryNote = scansOnDeliveryNote;
	}

	public boolean isSuppressPrintDelNoteBatch() {
		return suppressPrintDelNoteBatch;
	}

	public void setSuppressPrintDelNoteBatch(boolean suppressPrintDelNoteBatch) {
		this.suppressPrintDelNoteBatch = suppressPrintDelNoteBatch;
	}

	public boolean isLockerManagement() {
		return lockerManagement;
	}

	public void setLockerManagement(boolean lockerManagement) {
		this.lockerManagement = lockerManagement;
	}

	public boolean isUsesGarmentDispenser() {
		return usesGarmentDispenser;
	}

	public void setUsesGarmentDispenser(boolean usesGarmentDispenser) {
		this.usesGarmentDispenser = usesGarmentDispenser;
	}

	public boolean isCodeGarmentsUniquely() {
		return codeGarmentsUniquely;
	}

	public void setCodeGarmentsUniquely(boolean codeGarmentsUniquely) {
		this.codeGarmentsUniquely = codeGarmentsUniquely;
	}

	public boolean isCogAllowedOnlyPLPC() {
		return cogAllowedOnlyPLPC;
	}

	public void setCogAllowedOnlyPLPC(boolean cogAllowedOnlyPLPC) {
		this.cogAllowedOnlyPLPC = cogAllowedOnlyPLPC;
	}

	public boolean isSwingSuitDelivery() {
		return swingSuitDelivery;
	}

	public void setSwingSuitDelivery(boolean swingSuitDelivery) {
		this.swingSuitDelivery = swingSuitDelivery;
	}

	public boolean isAllowAutomaticSales() {
		return allowAutomaticSales;
	}

	public void setAllowAutomaticSales(boolean allowAutomaticSales) {
		this.allowAutomaticSales = allowAutomaticSales;
	}

	public boolean isSeasonAutoFlagAllowed() {
		return seasonAutoFlagAllowed;
	}

	public void setSeasonAutoFlagAllowed(boolean seasonAutoFlagAllowed) {
		this.seasonAutoFlagAllowed = seasonAutoFlagAllowed;
	}

	public boolean isDepositStockAllowed() {
		return depositStockAllowed;
	}

	public void setDepositStockAllowed(boolean depositStockAllowed) {
		this.depositStockAllowed = depositStockAllowed;
	}

	public String getCustomerMarkingGarment() {
		return customerMarkingGarment;
	}

	public void setCustomerMarkingGarment(String customerMarkingGarment) {
		this.customerMarkingGarment = customerMarkingGarment;
	}

	public String getCodeLabelLayoutCode() {
		return codeLabelLayoutCode;
	}

	public void setCodeLabelLayoutCode(String codeLabelLayoutCode) {
		this.codeLabelLayoutCode = codeLabelLayoutCode;
	}

	public String getNameLabelLayoutCode() {
		return nameLabelLayoutCode;
	}

	public void setNameLabelLayoutCode(String nameLabelLayoutCode) {
		this.nameLabelLayoutCode = nameLabelLayoutCode;
	}

	public int getDaysSpecialGrade() {
		return daysSpecialGrade;
	}

	public void setDaysSpecialGrade(int daysSpecialGrade) {
		this.daysSpecialGrade = daysSpecialGrade;
	}

	public String getFirstDayGradeCode() {
		return firstDayGradeCode;
	}

	public void setFirstDayGradeCode(String firstDayGradeCode) {
		this.firstDayGradeCode = firstDayGradeCode;
	}

	public String getFirstIssueGradeCode() {
		return firstIssueGradeCode;
	}

	public void setFirstIssueGradeCode(String firstIssueGradeCode) {
		this.firstIssueGradeCode = firstIssueGradeCode;
	}

	public String getQualityGradeCode() {
		return qualityGradeCode;
	}

	public void setQualityGradeCode(String qualityGradeCode) {
		this.qualityGradeCode = qualityGradeCode;
	}

	public int getGarmentRentSpecification() {
		return garmentRentSpecification;
	}

	public void setGarmentRentSpecification(int garmentRentSpecification) {
		this.garmentRentSpecification = garmentRentSpecification;
	}

	public int getInsurance() {
		return insurance;
	}

	public void setInsurance(int insurance) {
		this.insurance = insurance;
	}

	public int getInsurancePriceType() {
		return insurancePriceType;
	}

	public void setInsurancePriceType(int insurancePriceType) {
		this.insurancePriceType = insurancePriceType;
	}

	public boolean isChargeRestockingFee() {
		return chargeRestockingFee;
	}

	public void setChargeRestockingFee(boolean chargeRestockingFee) {
		this.chargeRestockingFee = chargeRestockingFee;
	}

	public boolean isChargeStockCharge() {
		return chargeStockCharge;
	}

	public void setChargeStockCharge(boolean chargeStockCharge) {
		this.chargeStockCharge = chargeStockCharge;
	}

	public int getChargeRepairs() {
		return chargeRepairs;
	}

	public void setChargeRepairs(int chargeRepairs) {
		this.chargeRepairs = chargeRepairs;
	}

	public int getChargeRepairsCOG() {
		return chargeRepairsCOG;
	}

	public void setChargeRepairsCOG(int chargeRepairsCOG) {
		this.chargeRepairsCOG = chargeRepairsCOG;
	}

	public boolean isChargeResidualValue() {
		return chargeResidualValue;
	}

	public void setChargeResidualValue(boolean chargeResidualValue) {
		this.chargeResidualValue = chargeResidualValue;
	}

	public boolean isChargeLossCharge() {
		return chargeLossCharge;
	}

	public void setChargeLossCharge(boolean chargeLossCharge) {
		this.chargeLossCharge = chargeLossCharge;
	}

	public boolean isChargeWashFirstIssue() {
		return chargeWashFirstIssue;
	}

	public void setChargeWashFirstIssue(boolean chargeWashFirstIssue) {
		this.chargeWashFirstIssue = chargeWashFirstIssue;
	}

	public boolean isChargePrepCharge() {
		return chargePrepCharge;
	}

	public void setChargePrepCharge(boolean chargePrepCharge) {
		this.chargePrepCharge = chargePrepCharge;
	}

	public boolean isFlatRatedTypeCharge() {
		return flatRatedTypeCharge;
	}

	public void setFlatRatedTypeCharge(boolean flatRatedTypeCharge) {
		this.flatRatedTypeCharge = flatRatedTypeCharge;
	}

	public int getDaysNoPrepCharge() {
		return daysNoPrepCharge;
	}

	public void setDaysNoPrepCharge(int daysNoPrepCharge) {
		this.daysNoPrepCharge = daysNoPrepCharge;
	}

	public int getEmblemSpecification() {
		return emblemSpecification;
	}

	public void setEmblemSpecification(int emblemSpecification) {
		this.emblemSpecification = emblemSpecification;
	}
}
