package obvatia.bl.pwb;

import java.io.Serializable;

/**
 * The client that a short code selects exactly (IPDClient.getClientForExactMatchingShortCode).
 */
public class DTOSelectClient implements Serializable {
	private static final long serialVersionUID = 1L;
}
