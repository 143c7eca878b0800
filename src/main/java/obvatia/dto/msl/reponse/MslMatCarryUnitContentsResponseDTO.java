package obvatia.dto.msl.reponse;

import java.io.Serializable;
import java.util.List;

/**
 * The mats in a carry unit, as the MSL app asks for them.
 */
public class MslMatCarryUnitContentsResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set; the setter keeps the caller's list itself, so later changes to that list
	 * show here.
	 */
	private List<MSLMatCarryUnitContentDTO> matCarryUnitContents;

	public List<MSLMatCarryUnitContentDTO> getMatCarryUnitContents() {
		return matCarryUnitContents;
	}

	public void setMatCarryUnitContents(List<MSLMatCarryUnitContentDTO> matCarryUnitContents) {
		this.matCarryUnitContents = matCarryUnitContents;
	}
}
