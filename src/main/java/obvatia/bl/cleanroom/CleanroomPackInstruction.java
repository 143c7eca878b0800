/*
 * A bean for one packing instruction of a cleanroom category, with getters and setters only. It
 * links back to its category and carries a sequence number, code, text and image. Through IPOChild
 * it exposes a database flag for the code that stores the category's instructions.
 */
package obvatia.bl.cleanroom;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.garment.Image;

/**
 * A packing instruction of a cleanroom packing instruction category (CLEANROOMPACKINSTRUCTION): sequence number, code, text and image.
 */
public class CleanroomPackInstruction extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private CleanroomPackInstrCat cleanroomPackInstrCat;
	/**
	 * A short, so it holds at most 32767 and setting it from an int needs a cast.
	 */
	private short sequenceNumber;
	private String code;
	private String instruction;
	private Image image;
	/**
	 * Starts at 'X' and is only changed through setDbFlag; the class itself never sets it.
	 */
	private char dbFlag = 'X';

	public CleanroomPackInstruction() {
		super();
	}

	public CleanroomPackInstruction(long id) {
		super(id);
	}

	public CleanroomPackInstrCat getCleanroomPackInstrCat() {
		return cleanroomPackInstrCat;
	}

	public void setCleanroomPackInstrCat(CleanroomPackInstrCat cleanroomPackInstrCat) {
		this.cleanroomPackInstrCat = cleanroomPackInstrCat;
	}

	public short getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(short sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getInstruction() {
		return instruction;
	}

	public void setInstruction(String instruction) {
		this.instruction = instruction;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * Required by IPOChild, so code that handles child rows generically can read the flag without
	 * knowing this class.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
