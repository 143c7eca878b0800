/*
 * Bundles the user's choices for a batch issue of work orders as a mutable bean, filled through
 * setters and read back through getters with no validation. Several choices are bare int codes, so
 * any int is accepted, and a fresh instance holds 0 in each of them. The two label-layout maps are
 * stored and returned as the very objects passed in, so callers share them with this instance.
 */
package obvatia.dto.issueworkordersinbatch;

import obvatia.bl.applicationaccess.LabelPrinter;
import obvatia.bl.garment.QualityGrade;
import obvatia.dto.DTONumber;
import obvatia.dto.contract.DTOProductListPerCustomer;

import java.io.Serializable;
import java.sql.Date;
import java.util.Map;

/**
 * What the user chose for issuing work orders in batch: from which stock room and quality grade,
 * how the rent starts (1 and 5: the items go into circulation), issue (1 not from stock, 2 from
 * stock), delivery (1: delivered at once, out-scanned), how the issued quantity is dispatched over
 * the work order lines (1: one after the other), and which labels are printed, on which printers
 * and layouts, in which sequence.
 */
public class DTOAssignWOSelection implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 until set; nothing here checks that a stock room was chosen.
	 */
	private long stockroomID;
	private QualityGrade issuedQualityGrade;
	/**
	 * issue, startRent, delivery and dispatchingMode all start at 0, a value none of the codes
	 * listed for them uses, so a caller that skips one of these setters passes an unlisted code.
	 */
	private int issue;
	private int startRent;
	/**
	 * Both rent dates start null, and no check keeps the start date at or before the end date.
	 */
	private Date startDateRent;
	private Date endDateRent;
	private int delivery;
	private int dispatchingMode;
	private boolean personalizedGarments;
	private long defaultReasonCodeId;
	/**
	 * Each print flag is independent of its printer field; nothing here rejects printing a label
	 * while the matching printer is still null.
	 */
	private boolean printCodeLabel;
	private boolean printNameLabel;
	private LabelPrinter codeLabelPrinter;
	private LabelPrinter nameLabelPrinter;
	/**
	 * A plain int starting at 0; any value is stored as given.
	 */
	private int labelPrintSequence;
	/**
	 * If this is a hash-based map, a lookup depends on DTOProductListPerCustomer's equals and
	 * hashCode.
	 */
	private Map<DTOProductListPerCustomer, DTONumber> defaultLabelLayoutForPool;
	private Map<Long, DTONumber> defaultLabelLayoutForGarments;

	public long getStockroomID() {
		return stockroomID;
	}

	public void setStockroomID(long stockroomID) {
		this.stockroomID = stockroomID;
	}

	public QualityGrade getIssuedQualityGrade() {
		return issuedQualityGrade;
	}

	public void setIssuedQualityGrade(QualityGrade issuedQualityGrade) {
		this.issuedQualityGrade = issuedQualityGrade;
	}

	public int getIssue() {
		return issue;
	}

	public void setIssue(int issue) {
		this.issue = issue;
	}

	public int getStartRent() {
		return startRent;
	}

	public void setStartRent(int startRent) {
		this.startRent = startRent;
	}

	public Date getStartDateRent() {
		return startDateRent;
	}

	public void setStartDateRent(Date startDateRent) {
		this.startDateRent = startDateRent;
	}

	public Date getEndDateRent() {
		return endDateRent;
	}

	public void setEndDateRent(Date endDateRent) {
		this.endDateRent = endDateRent;
	}

	public int getDelivery() {
		return delivery;
	}

	public void setDelivery(int delivery) {
		this.delivery = delivery;
	}

	public int getDispatchingMode() {
		return dispatchingMode;
	}

	public void setDispatchingMode(int dispatchingMode) {
		this.dispatchingMode = dispatchingMode;
	}

	public boolean isPersonalizedGarments() {
		return personalizedGarments;
	}

	public void setPersonalizedGarments(boolean personalizedGarments) {
		this.personalizedGarments = personalizedGarments;
	}

	public long getDefaultReasonCodeId() {
		return defaultReasonCodeId;
	}

	public void setDefaultReasonCodeId(long defaultReasonCodeId) {
		this.defaultReasonCodeId = defaultReasonCodeId;
	}

	public boolean isPrintCodeLabel() {
		return printCodeLabel;
	}

	public void setPrintCodeLabel(boolean printCodeLabel) {
		this.printCodeLabel = printCodeLabel;
	}

	public boolean isPrintNameLabel() {
		return printNameLabel;
	}

	public void setPrintNameLabel(boolean printNameLabel) {
		this.printNameLabel = printNameLabel;
	}

	public LabelPrinter getCodeLabelPrinter() {
		return codeLabelPrinter;
	}

	public void setCodeLabelPrinter(LabelPrinter codeLabelPrinter) {
		this.codeLabelPrinter = codeLabelPrinter;
	}

	public LabelPrinter getNameLabelPrinter() {
		return nameLabelPrinter;
	}

	public void setNameLabelPrinter(LabelPrinter nameLabelPrinter) {
		this.nameLabelPrinter = nameLabelPrinter;
	}

	public int getLabelPrintSequence() {
		return labelPrintSequence;
	}

	public void setLabelPrintSequence(int labelPrintSequence) {
		this.labelPrintSequence = labelPrintSequence;
	}

	public Map<DTOProductListPerCustomer, DTONumber> getDefaultLabelLayoutForPool() {
		return defaultLabelLayoutForPool;
	}

	/**
	 * Keeps the map passed in rather than a copy, so later changes the caller makes to it are seen
	 * through the getter; null is accepted.
	 */
	public void setDefaultLabelLayoutForPool(Map<DTOProductListPerCustomer, DTONumber> defaultLabelLayoutForPool) {
		this.defaultLabelLayoutForPool = defaultLabelLayoutForPool;
	}

	public Map<Long, DTONumber> getDefaultLabelLayoutForGarments() {
		return defaultLabelLayoutForGarments;
	}

	public void setDefaultLabelLayoutForGarments(Map<Long, DTONumber> defaultLabelLayoutForGarments) {
		this.defaultLabelLayoutForGarments = defaultLabelLayoutForGarments;
	}
}
