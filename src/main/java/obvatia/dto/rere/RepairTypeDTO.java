package obvatia.dto.rere;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A repair type as the repair (RERE) clients show it: its descriptions in the user's and in the
 * plant's language, code, image, defaults, and the price that a customer pays for it.
 */
public class RepairTypeDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String description;
	private String plantLanguageDescription;
	private String code;
	private byte[] image;
	private boolean autoAddOnRepairScan;
	private int sequenceNumber;
	private int defaultTime;
	private boolean allowManualPrice;
	/**
	 * Not read from the result set: it stays 0.0 until setSpecificPrice fills in the customer's
	 * price.
	 */
	private double specificPrice;

	/**
	 * One repair type a row, the columns in the order of PDRepairType.getAllRepairTypesForUsage:
	 * ID, description (user's language), description (plant's language), code, image,
	 * auto add on repair scan, sequence number, default time, allow manual price.
	 */
	public static List<RepairTypeDTO> getAllRepairTypesFromResultSet(ResultSet rs) throws SQLException {
		List<RepairTypeDTO> repairTypes = new ArrayList<>();
		while (rs.next()) {
			// Reset for each row: columns are read by position, so reordering the query's SELECT
			// list shifts every field.
			int index = 1;
			RepairTypeDTO dto = new RepairTypeDTO();
			dto.setId(rs.getLong(index++));
			dto.description = rs.getString(index++);
			dto.plantLanguageDescription = rs.getString(index++);
			dto.code = rs.getString(index++);
			// getBytes returns null for a NULL image column.
			dto.image = rs.getBytes(index++);
			// Only the exact text "Y" counts as true; null, "N", "y" and anything else give false.
			dto.autoAddOnRepairScan = "Y".equals(rs.getString(index++));
			// getInt returns 0 for SQL NULL, so a missing sequence number or default time reads as
			// 0.
			dto.sequenceNumber = rs.getInt(index++);
			dto.defaultTime = rs.getInt(index++);
			dto.allowManualPrice = "Y".equals(rs.getString(index++));
			repairTypes.add(dto);
		}
		return repairTypes;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public String getPlantLanguageDescription() {
		return plantLanguageDescription;
	}

	public String getCode() {
		return code;
	}

	public byte[] getImage() {
		return image;
	}

	public boolean isAutoAddOnRepairScan() {
		return autoAddOnRepairScan;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public int getDefaultTime() {
		return defaultTime;
	}

	public boolean isAllowManualPrice() {
		return allowManualPrice;
	}

	public double getSpecificPrice() {
		return specificPrice;
	}

	public void setSpecificPrice(double specificPrice) {
		this.specificPrice = specificPrice;
	}
}
