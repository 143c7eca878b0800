package obvatia.dto.msl.reponse;

import java.io.Serializable;

/**
 * The printing information of a user's workstation that the MSL app asks for.
 */
public class MSLPrintingInfoResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
