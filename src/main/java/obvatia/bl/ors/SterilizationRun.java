/*
 * Holds one sterilization run: its treatment type, charge number, employee, business unit,
 * sterilizer, times, status, cool-down values and the recall and reject details. Elsewhere the
 * shown code writes some of these directly to the store: PrintLabelsExecutor sets the charge
 * number and status 1, and RecallPacksExecutor sets the recall employee, reason code and report
 * flag. All fields are plain get and set pairs with no checks.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.product.TreatmentType;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A SterilizationRun as the persistence delegates read and store it.
 */
public class SterilizationRun extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private TreatmentType treatmentType;
	private String chargeNumber;
	private Employee employee;
	private Employee recallEmployee;
	private ReasonCode recallReasonCode;
	/**
	 * RecallPacksExecutor reads this through getRecallReportPrinted and stores it as "Y" or "N".
	 */
	private boolean recallReportPrinted;
	private BusinessUnit businessUnit;
	private Sterilizer sterilizer;
	private Timestamp sterilizationTimestamp;
	/**
	 * This is a plain int with no range check here. approveCharge stores 1 for a run it approves.
	 */
	private int status;
	/**
	 * It is typed java.sql.Date, unlike sterilizationTimestamp and coolDownStartTime, which are
	 * Timestamps.
	 */
	private Date rejectTimestamp;
	private Employee rejectEmployee;
	private ReasonCode rejectReasonCode;
	private Timestamp coolDownStartTime;
	/**
	 * This is an int next to coolDownStartTime. Nothing in this class combines the two.
	 */
	private int coolDownTime;
	/**
	 * This is kept apart from sterilizationTimestamp, and no code here keeps the two in step.
	 */
	private Date sterilizationDate;

	public SterilizationRun() {
		super();
	}

	/**
	 * RecallPacksExecutor reads this run's ID to key the STERILIZATIONRUN row it updates.
	 */
	public SterilizationRun(long id) {
		super(id);
	}

	public TreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public String getChargeNumber() {
		return chargeNumber;
	}

	public void setChargeNumber(String chargeNumber) {
		this.chargeNumber = chargeNumber;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public Employee getRecallEmployee() {
		return recallEmployee;
	}

	public void setRecallEmployee(Employee recallEmployee) {
		this.recallEmployee = recallEmployee;
	}

	public ReasonCode getRecallReasonCode() {
		return recallReasonCode;
	}

	public void setRecallReasonCode(ReasonCode recallReasonCode) {
		this.recallReasonCode = recallReasonCode;
	}

	/**
	 * The getter uses the get prefix rather than is, and RecallPacksExecutor calls it by that
	 * name.
	 */
	public boolean getRecallReportPrinted() {
		return recallReportPrinted;
	}

	public void setRecallReportPrinted(boolean recallReportPrinted) {
		this.recallReportPrinted = recallReportPrinted;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Sterilizer getSterilizer() {
		return sterilizer;
	}

	public void setSterilizer(Sterilizer sterilizer) {
		this.sterilizer = sterilizer;
	}

	public Timestamp getSterilizationTimestamp() {
		return sterilizationTimestamp;
	}

	public void setSterilizationTimestamp(Timestamp sterilizationTimestamp) {
		this.sterilizationTimestamp = sterilizationTimestamp;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Date getRejectTimestamp() {
		return rejectTimestamp;
	}

	public void setRejectTimestamp(Date rejectTimestamp) {
		this.rejectTimestamp = rejectTimestamp;
	}

	public Employee getRejectEmployee() {
		return rejectEmployee;
	}

	public void setRejectEmployee(Employee rejectEmployee) {
		this.rejectEmployee = rejectEmployee;
	}

	public ReasonCode getRejectReasonCode() {
		return rejectReasonCode;
	}

	public void setRejectReasonCode(ReasonCode rejectReasonCode) {
		this.rejectReasonCode = rejectReasonCode;
	}

	public Timestamp getCoolDownStartTime() {
		return coolDownStartTime;
	}

	public void setCoolDownStartTime(Timestamp coolDownStartTime) {
		this.coolDownStartTime = coolDownStartTime;
	}

	public int getCoolDownTime() {
		return coolDownTime;
	}

	public void setCoolDownTime(int coolDownTime) {
		this.coolDownTime = coolDownTime;
	}

	public Date getSterilizationDate() {
		return sterilizationDate;
	}

	public void setSterilizationDate(Date sterilizationDate) {
		this.sterilizationDate = sterilizationDate;
	}
}
