package obvatia.dto.mua.request;

import java.io.Serializable;

/**
 * The wearer profile that the uniform assistant app sends to be stored (IPDWearer.updateMUAWearerProfileInfo).
 */
public class UpdateWearerProfileRequestDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
