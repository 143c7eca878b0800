package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A work order line to approve, as the approval dialog lists it: the line and its work order, and
 * the codes of its product, size and requested quality grade.
 */
public class DTOWorkOrderLineApproval implements Serializable {
	/**
	 * The IDs are primitive longs, so an unset one reads as 0.
	 */
	private static final long serialVersionUID = 1L;

	private long wolID;
	private long workOrderID;
	/**
	 * workOrderNumber is kept next to workOrderID and is not derived from it.
	 */
	private long workOrderNumber;
	/**
	 * Product, size and quality grade come as codes only, with no ids, and stay null until set.
	 */
	private String productCode;
	private String sizeCode;
	private String qualityGradeCode;

	public long getWolID() {
		return wolID;
	}

	public void setWolID(long wolID) {
		this.wolID = wolID;
	}

	public long getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(long workOrderID) {
		this.workOrderID = workOrderID;
	}

	public long getWorkOrderNumber() {
		return workOrderNumber;
	}

	public void setWorkOrderNumber(long workOrderNumber) {
		this.workOrderNumber = workOrderNumber;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getQualityGradeCode() {
		return qualityGradeCode;
	}

	public void setQualityGradeCode(String qualityGradeCode) {
		this.qualityGradeCode = qualityGradeCode;
	}
}
