/*
 * Carries one box position of a workstation as five values fixed at construction; with no setters,
 * they cannot change afterwards.
 */
package obvatia.bl.pwb;

import java.io.Serializable;

/**
 * A box position of a workstation (IPDWorkstation.getWorkstationBoxPosition).
 */
public class WorkstationBoxPosition implements Serializable {
	private static final long serialVersionUID = 1L;

	private long workstationBoxPositionID;
	private long workstationID;
	private int boxType;
	private int positionNumber;
	private String boxCode;

	/**
	 * Takes the values in the order the fields are declared and stores them unchecked, a null
	 * boxCode included.
	 */
	public WorkstationBoxPosition(long workstationBoxPositionID, long workstationID, int boxType, int positionNumber, String boxCode) {
		this.workstationBoxPositionID = workstationBoxPositionID;
		this.workstationID = workstationID;
		this.boxType = boxType;
		this.positionNumber = positionNumber;
		this.boxCode = boxCode;
	}
}
