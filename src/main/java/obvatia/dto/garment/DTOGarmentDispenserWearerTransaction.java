package obvatia.dto.garment;

import obvatia.bl.customer.Customer;
import obvatia.bl.garment.CustomerGarmentDispenser;
import obvatia.bl.scan.TransactionType;
import java.io.Serializable;

/**
 * A DTOGarmentDispenserWearerTransaction as the persistence delegates read and store it.
 */
public class DTOGarmentDispenserWearerTransaction implements Serializable {
	private static final long serialVersionUID = 1L;

	private CustomerGarmentDispenser customerGarmentDispenser;
	private String transaction;
	private boolean lTS;
	private boolean bOH;
	private boolean vOS;
	private int totalLength;
	private int position;
	private String code;
	private String errorMsg;
	private Long wearerNumber;
	private String wearerName;
	private String prodDep;
	private String idCode;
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
	private boolean processTransAsOutscan;
	private boolean noRegularOutscan;
	private boolean processTransAsInscan;
	private TransactionType transactionType;
	private boolean lastLineOK;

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
}
