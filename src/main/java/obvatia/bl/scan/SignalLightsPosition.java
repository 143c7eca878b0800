package obvatia.bl.scan;

import java.io.Serializable;

/**
 * The position of a signal light component of a workstation
 * (IPDWorkstation.getSignalsComponentsPerWS).
 */
public class SignalLightsPosition implements Serializable {
	private static final long serialVersionUID = 1L;
}
