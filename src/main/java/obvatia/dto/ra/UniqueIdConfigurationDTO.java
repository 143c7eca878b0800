/*
 * Describes one configuration for unique IDs: a format code, a length, a range given by minimum
 * and maximum, and a package type, as a mutable bean without logic.
 */
package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The unique id configuration data that a delegate or service hands on.
 */
public class UniqueIdConfigurationDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private int idcodeformat;
	private int length;
	/**
	 * The range bounds are Strings, so comparing them as text orders "9" after "10"; numeric order
	 * needs parsing or values of equal length.
	 */
	private String maxRange;
	private String minRange;
	private int packageType;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getIdcodeformat() {
		return idcodeformat;
	}

	public void setIdcodeformat(int idcodeformat) {
		this.idcodeformat = idcodeformat;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getMaxRange() {
		return maxRange;
	}

	public void setMaxRange(String maxRange) {
		this.maxRange = maxRange;
	}

	public String getMinRange() {
		return minRange;
	}

	public void setMinRange(String minRange) {
		this.minRange = minRange;
	}

	public int getPackageType() {
		return packageType;
	}

	public void setPackageType(int packageType) {
		this.packageType = packageType;
	}
}
