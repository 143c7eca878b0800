/*
 * Holds one signal light position per workstation: its own ID, the workstation's ID, a position
 * number and a component string, all set only by the constructor, with no checks on any value.
 */
package obvatia.bl.scan;

import java.io.Serializable;

/**
 * The position of a signal light component of a workstation
 * (IPDWorkstation.getSignalsComponentsPerWS).
 */
public class SignalLightsPosition implements Serializable {
	private static final long serialVersionUID = 1L;

	private long signalLightsPositionID;
	private long workstationID;
	private int positionNumber;
	private String component;

	public SignalLightsPosition(long signalLightsPositionID, long workstationID, int positionNumber, String component) {
		this.signalLightsPositionID = signalLightsPositionID;
		this.workstationID = workstationID;
		this.positionNumber = positionNumber;
		this.component = component;
	}
}
