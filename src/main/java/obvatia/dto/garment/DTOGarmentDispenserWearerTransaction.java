/*
 * Mutable state that is passed from step to step through one import. setAndReturnImportLine keeps
 * the current line. incrementAndReturnPositionBy walks through the line's fields by adding each
 * field's length to position, and the parsed pieces go into the String fields. The counters and
 * flags are plain fields that callers read and write through get and set. No method here resets
 * the state between lines, so each field keeps what the last line left until it is set again.
 */
package obvatia.dto.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.plant.BusinessUnit;
import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * The state of a garment dispenser import while it reads a file's lines: the fields of the current line, the
 * position in it, and the counts of the lines read, imported and of each operation done.
 */
public class DTOGarmentDispenserWearerTransaction implements Serializable {
	private static final long serialVersionUID = 1L;

	private CustomerGarmentDispenser customerGarmentDispenser;
	private String transaction;
	private boolean lTS;
	private boolean bOH;
	private boolean vOS;
	/**
	 * Only set and read here; nothing in this class compares position with it, so moving position
	 * past totalLength raises no error from this class.
	 */
	private int totalLength;
	/**
	 * The offset into importLine that incrementAndReturnPositionBy advances. It is 0 for a new
	 * instance and changes otherwise only through setPosition.
	 */
	private int position;
	private String code;
	private String errorMsg;
	/**
	 * A boxed Long, unlike the primitive number fields, so it can be null. Unboxing it while it is
	 * null throws NullPointerException.
	 */
	private Long wearerNumber;
	private String wearerName;
	private String prodDep;
	private String idCode;
	/**
	 * The text fields dateStr, dateInactive, dateReturned and dateTime are separate from the typed
	 * date, inactiveDate and timeStamp fields. Setting one of them does not update its
	 * counterpart.
	 */
	private String dateStr;
	private String size;
	private String gdNumber;
	private String cardNumber;
	private String sex;
	private String functionCode;
	private String gradeType;
	private String noWashings;
	private String dateInactive;
	private Customer customer;
	private String importLine;
	/**
	 * Three independent booleans, all false on a new instance. Nothing here stops more than one of
	 * them from being true at once.
	 */
	private boolean processTransAsOutscan;
	private boolean noRegularOutscan;
	private boolean processTransAsInscan;
	private TransactionType transactionType;
	/**
	 * Kept from one line to the next, because nothing in the class clears it.
	 */
	private boolean lastLineOK;
	/**
	 * There is no increment method, so adding one to a count takes getAddOpOk() + 1 passed to
	 * setAddOpOk, which turns 3 into 4. The same read-add-set applies to the other counts.
	 */
	private int addOpOk;
	private int changeOpOk;
	private int deleteOpOk;
	private int issueOpOk;
	private int ragOpOk;
	/**
	 * Like the other counts, a plain int that only changes through its setter.
	 */
	private int crtLine;
	private int noOfImportedLines;
	private int noOfImportedFlags;
	private int noOfRecords;
	private BusinessUnit custBU;
	private long customerNumber;
	/**
	 * Typed Object, so the getter returns exactly what was set. Callers must cast the value or
	 * call toString on it, and a wrong cast throws ClassCastException.
	 */
	private Object personalNumber;
	private Date date;
	private Date inactiveDate;
	private String dateReturned;
	private String dateTime;
	private Timestamp timeStamp;
	private String transNr;
	private String flagCode;
	/**
	 * These layout offsets and lengths stay as they were set, whereas position moves as fields are
	 * consumed.
	 */
	private int dispenserNrPosition;
	private int iDCodeLength;
	private int sizeCodeLength;
	private int noWashings1Position;
	/**
	 * The list is final and created empty with the instance, so its reference never changes.
	 * getPosibleTrans returns this list itself, so codes added by callers land in this same list.
	 */
	private final List<String> posibleTrans = new ArrayList<>();

	public CustomerGarmentDispenser getCustomerGarmentDispenser() {
		return customerGarmentDispenser;
	}

	public void setCustomerGarmentDispenser(CustomerGarmentDispenser customerGarmentDispenser) {
		this.customerGarmentDispenser = customerGarmentDispenser;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public boolean isLTS() {
		return lTS;
	}

	public void setLTS(boolean lTS) {
		this.lTS = lTS;
	}

	public boolean isBOH() {
		return bOH;
	}

	public void setBOH(boolean bOH) {
		this.bOH = bOH;
	}

	public boolean isVOS() {
		return vOS;
	}

	public void setVOS(boolean vOS) {
		this.vOS = vOS;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public Long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(Long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public String getProdDep() {
		return prodDep;
	}

	public void setProdDep(String prodDep) {
		this.prodDep = prodDep;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getDateStr() {
		return dateStr;
	}

	public void setDateStr(String dateStr) {
		this.dateStr = dateStr;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getGdNumber() {
		return gdNumber;
	}

	public void setGdNumber(String gdNumber) {
		this.gdNumber = gdNumber;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public String getGradeType() {
		return gradeType;
	}

	public void setGradeType(String gradeType) {
		this.gradeType = gradeType;
	}

	public String getNoWashings() {
		return noWashings;
	}

	public void setNoWashings(String noWashings) {
		this.noWashings = noWashings;
	}

	public String getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(String dateInactive) {
		this.dateInactive = dateInactive;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public String getImportLine() {
		return importLine;
	}

	public void setImportLine(String importLine) {
		this.importLine = importLine;
	}

	public boolean isProcessTransAsOutscan() {
		return processTransAsOutscan;
	}

	public void setProcessTransAsOutscan(boolean processTransAsOutscan) {
		this.processTransAsOutscan = processTransAsOutscan;
	}

	public boolean isNoRegularOutscan() {
		return noRegularOutscan;
	}

	public void setNoRegularOutscan(boolean noRegularOutscan) {
		this.noRegularOutscan = noRegularOutscan;
	}

	public boolean isProcessTransAsInscan() {
		return processTransAsInscan;
	}

	public void setProcessTransAsInscan(boolean processTransAsInscan) {
		this.processTransAsInscan = processTransAsInscan;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public boolean isLastLineOK() {
		return lastLineOK;
	}

	public void setLastLineOK(boolean lastLineOK) {
		this.lastLineOK = lastLineOK;
	}

	public int getAddOpOk() {
		return addOpOk;
	}

	public void setAddOpOk(int addOpOk) {
		this.addOpOk = addOpOk;
	}

	public int getChangeOpOk() {
		return changeOpOk;
	}

	public void setChangeOpOk(int changeOpOk) {
		this.changeOpOk = changeOpOk;
	}

	public int getDeleteOpOk() {
		return deleteOpOk;
	}

	public void setDeleteOpOk(int deleteOpOk) {
		this.deleteOpOk = deleteOpOk;
	}

	public int getIssueOpOk() {
		return issueOpOk;
	}

	public void setIssueOpOk(int issueOpOk) {
		this.issueOpOk = issueOpOk;
	}

	public int getRagOpOk() {
		return ragOpOk;
	}

	public void setRagOpOk(int ragOpOk) {
		this.ragOpOk = ragOpOk;
	}

	public int getCrtLine() {
		return crtLine;
	}

	public void setCrtLine(int crtLine) {
		this.crtLine = crtLine;
	}

	public int getNoOfImportedLines() {
		return noOfImportedLines;
	}

	public void setNoOfImportedLines(int noOfImportedLines) {
		this.noOfImportedLines = noOfImportedLines;
	}

	public int getNoOfImportedFlags() {
		return noOfImportedFlags;
	}

	public void setNoOfImportedFlags(int noOfImportedFlags) {
		this.noOfImportedFlags = noOfImportedFlags;
	}

	public int getNoOfRecords() {
		return noOfRecords;
	}

	public void setNoOfRecords(int noOfRecords) {
		this.noOfRecords = noOfRecords;
	}

	public BusinessUnit getCustBU() {
		return custBU;
	}

	public void setCustBU(BusinessUnit custBU) {
		this.custBU = custBU;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public Object getPersonalNumber() {
		return personalNumber;
	}

	public void setPersonalNumber(Object personalNumber) {
		this.personalNumber = personalNumber;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getInactiveDate() {
		return inactiveDate;
	}

	public void setInactiveDate(Date inactiveDate) {
		this.inactiveDate = inactiveDate;
	}

	public String getDateReturned() {
		return dateReturned;
	}

	public void setDateReturned(String dateReturned) {
		this.dateReturned = dateReturned;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public Timestamp getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(Timestamp timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getTransNr() {
		return transNr;
	}

	public void setTransNr(String transNr) {
		this.transNr = transNr;
	}

	public String getFlagCode() {
		return flagCode;
	}

	public void setFlagCode(String flagCode) {
		this.flagCode = flagCode;
	}

	public int getDispenserNrPosition() {
		return dispenserNrPosition;
	}

	public void setDispenserNrPosition(int dispenserNrPosition) {
		this.dispenserNrPosition = dispenserNrPosition;
	}

	public int getIDCodeLength() {
		return iDCodeLength;
	}

	public void setIDCodeLength(int iDCodeLength) {
		this.iDCodeLength = iDCodeLength;
	}

	public int getSizeCodeLength() {
		return sizeCodeLength;
	}

	public void setSizeCodeLength(int sizeCodeLength) {
		this.sizeCodeLength = sizeCodeLength;
	}

	public int getNoWashings1Position() {
		return noWashings1Position;
	}

	public void setNoWashings1Position(int noWashings1Position) {
		this.noWashings1Position = noWashings1Position;
	}

	/** The transaction codes that the file's lines may have (the Kannegiesser file checks each line's code against them). */
	public List<String> getPosibleTrans() {
		return posibleTrans;
	}

	/** Moves the position in the line by the length of the next field and gives the new position (the field's end). */
	public int incrementAndReturnPositionBy(int length) {
		// Adds the length first and returns the sum, which is the end of the field that started at
		// the old position. For example, from position 10 with length 6 it returns 16, so
		// substring(10, 16) would take that field. Read getPosition() before the call to know
		// where the field begins. A negative length moves back, and int overflow is not checked.
		position += length;
		return position;
	}

	/** Keeps the line just read and gives it back, null at the end of the file. */
	public String setAndReturnImportLine(String importLine) {
		// Returns its argument unchanged so a loop can store and test in one expression, as in
		// while (dto.setAndReturnImportLine(reader.readLine()) != null). A null argument is stored
		// too, which leaves importLine null after the last line.
		this.importLine = importLine;
		return importLine;
	}
}
