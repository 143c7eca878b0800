/*
 * Serializable holder that joins a contract product to the header data of its contract: both IDs,
 * code, description, category and three dates. Nothing is computed here; each getter returns what
 * its setter stored.
 */
package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;

/**
 * The contract of a contract product (IPDContractProduct.getAllContractInfoForContractProduct): the contract product and the
 * contract's code, description, category, start, end and termination dates (CONTRACT).
 */
public class DTOContractForContractProduct implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The contract product is kept beside contractID, so a caller can match each result back to
	 * the product it came from.
	 */
	private long contractProductID;
	private long contractID;
	private String code;
	private String description;
	/**
	 * Category is a plain int code whose meaning is defined outside this class; it reads 0 when
	 * never set.
	 */
	private int category;
	/**
	 * The three dates are java.sql.Date values and remain null unless set, so callers comparing
	 * them must handle null first.
	 */
	private Date startDate;
	private Date endDate;
	private Date terminationDate;

	public long getContractProductID() {
		return contractProductID;
	}

	public void setContractProductID(long contractProductID) {
		this.contractProductID = contractProductID;
	}

	public long getContractID() {
		return contractID;
	}

	public void setContractID(long contractID) {
		this.contractID = contractID;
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

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getTerminationDate() {
		return terminationDate;
	}

	public void setTerminationDate(Date terminationDate) {
		this.terminationDate = terminationDate;
	}
}
