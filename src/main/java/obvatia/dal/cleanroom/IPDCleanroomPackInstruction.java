package obvatia.dal.cleanroom;

import obvatia.bl.cleanroom.CleanroomPackInstruction;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for CleanroomPackInstruction, the lines of a CleanroomPackInstrCat.
 */
public interface IPDCleanroomPackInstruction extends IPDPOChild<CleanroomPackInstruction> {
}
