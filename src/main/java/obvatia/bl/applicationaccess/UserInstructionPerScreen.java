package obvatia.bl.applicationaccess;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A screen that shows a customer user instruction; a line of the instruction, whose
 * database flag tells what storing the instruction's screens does with it.
 */
public class UserInstructionPerScreen extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private CustomerUserInstruction customerUserInstruction;
	private String screen;
	/**
	 * Starts at 'X' for every new line, whichever constructor is used.
	 */
	private char dbFlag = 'X';

	public UserInstructionPerScreen() {
		this(-1L);
	}

	/**
	 * The line has its own ID, unlike UserGroupPerWorkflow, which takes its group's ID.
	 */
	public UserInstructionPerScreen(long userInstructionPerScreenID) {
		super(userInstructionPerScreenID);
	}

	public CustomerUserInstruction getCustomerUserInstruction() {
		return customerUserInstruction;
	}

	/**
	 * Refers back to its instruction; setting it does not add this line to the instruction.
	 */
	public void setCustomerUserInstruction(CustomerUserInstruction customerUserInstruction) {
		this.customerUserInstruction = customerUserInstruction;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public String getScreen() {
		return screen;
	}

	public void setScreen(String screen) {
		this.screen = screen;
	}
}
