package obvatia.dto.msl.reponse;

import java.io.Serializable;

/**
 * A mat in a carry unit as the MSL app lists it: its primary ID, product, size, quality grade and
 * weight (that of the size, else that of the product).
 */
public class MSLMatCarryUnitContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * All String fields stay null until set.
	 */
	private String primaryID;
	private String productCode;
	private String productDescription;
	private String sizeDefinitionCode;
	private String qualityGradeDescription;
	/**
	 * Holds whichever weight the caller chose, that of the size or else of the product; this class
	 * does no fallback, and an unset weight reads 0.0.
	 */
	private double weight;

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getSizeDefinitionCode() {
		return sizeDefinitionCode;
	}

	public void setSizeDefinitionCode(String sizeDefinitionCode) {
		this.sizeDefinitionCode = sizeDefinitionCode;
	}

	public String getQualityGradeDescription() {
		return qualityGradeDescription;
	}

	public void setQualityGradeDescription(String qualityGradeDescription) {
		this.qualityGradeDescription = qualityGradeDescription;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
