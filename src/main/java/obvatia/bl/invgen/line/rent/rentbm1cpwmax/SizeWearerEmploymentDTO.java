package obvatia.bl.invgen.line.rent.rentbm1cpwmax;

/**
 * A size of a wearer's employment, by which the movements of the wearers' inventories are grouped.
 */
public class SizeWearerEmploymentDTO {

	private final long sizeDefinitionID;
	private final long wearerEmploymentID;

	public SizeWearerEmploymentDTO(long sizeDefinitionID, long wearerEmploymentID) {
		this.sizeDefinitionID = sizeDefinitionID;
		this.wearerEmploymentID = wearerEmploymentID;
	}

	/**
	 * Equal when both IDs match; hashCode uses the same two fields, as a map key needs.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SizeWearerEmploymentDTO)) {
			return false;
		}
		SizeWearerEmploymentDTO other = (SizeWearerEmploymentDTO) obj;
		return sizeDefinitionID == other.sizeDefinitionID && wearerEmploymentID == other.wearerEmploymentID;
	}

	@Override
	public int hashCode() {
		// IDs 1 and 2 give 1 * 31 + 2 = 33.
		return Long.hashCode(sizeDefinitionID) * 31 + Long.hashCode(wearerEmploymentID);
	}
}
