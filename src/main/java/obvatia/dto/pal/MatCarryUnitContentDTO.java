package obvatia.dto.pal;

import java.io.Serializable;

/**
 * A mat in a mat carry unit, as the mat sorting (PAL) screens list it: the item's ID code, its product, quality, size and weight.
 */
public class MatCarryUnitContentDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The mat's ID code as a string. It is not the numeric ID of the item.
	 */
	private String uniqueItemIDCode;
	private String productCode;
	private String description;
	/**
	 * Quality and size are held as display strings, not as IDs.
	 */
	private String quality;
	private String size;
	/**
	 * Weight of this one mat. CleanMatSortPositionDTO holds the weight of all mats in a unit.
	 */
	private double weight;

	public String getUniqueItemIDCode() {
		return uniqueItemIDCode;
	}

	public void setUniqueItemIDCode(String uniqueItemIDCode) {
		this.uniqueItemIDCode = uniqueItemIDCode;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}
}
