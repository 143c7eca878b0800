/*
 * A bean for a category of cleanroom packing instructions, with getters and setters only. It holds
 * the category's flags and priority and the list of its CleanroomPackInstruction children, each of
 * which points back to it.
 */
package obvatia.bl.cleanroom;

import obvatia.bl.PersistentObject;

import java.util.List;

/**
 * A category of cleanroom packing instructions (CLEANROOMPACKINSTRCAT): code, description, active, priority, whether a customer product list line is linked to it, and its instructions.
 */
public class CleanroomPackInstrCat extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private boolean active;
	private int priority;
	/**
	 * A stored flag, not computed from any link list, so it is only as current as whatever last
	 * set it.
	 */
	private boolean linkedToPLPC;
	/**
	 * Has no initializer, so it stays null until setInstructionsList is called; code that reads it
	 * must handle null as well as an empty list.
	 */
	private List<CleanroomPackInstruction> instructionsList;

	/**
	 * Calls the no-argument super constructor, unlike the billing classes, which pass -1L.
	 */
	public CleanroomPackInstrCat() {
		super();
	}

	public CleanroomPackInstrCat(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public boolean isLinkedToPLPC() {
		return linkedToPLPC;
	}

	public void setLinkedToPLPC(boolean linkedToPLPC) {
		this.linkedToPLPC = linkedToPLPC;
	}

	public List<CleanroomPackInstruction> getInstructionsList() {
		return instructionsList;
	}

	public void setInstructionsList(List<CleanroomPackInstruction> instructionsList) {
		this.instructionsList = instructionsList;
	}
}
