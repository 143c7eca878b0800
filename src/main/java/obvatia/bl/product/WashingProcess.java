/*
 * Holds one washing process row as plain fields with getter and setter pairs: its code and
 * description, color, sort code and address, a byte type, batch card pieces, a duration, and the
 * list of alternatives that may replace it. Nothing is computed or validated. Each setter stores
 * its argument as given, and each getter hands it back.
 */
package obvatia.bl.product;

import obvatia.bl.PersistentObjectDesc;
import java.util.List;

/**
 * A WashingProcess as the persistence delegates read and store it.
 */
public class WashingProcess extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * The getter returns this same List, not a copy, so a caller that adds or removes alternatives
	 * changes this process. The list is null until the setter runs.
	 */
	private List<WashingProcessAlternative> allAlternativeWashingProcess;
	private String color;
	private String sortCode;
	private byte type;
	private int batchCardPieces;
	private int duration;
	private String sortAddress;

	/**
	 * Leaves every field at its Java default, so getDuration and getType return 0 and getCode
	 * returns null until they are set.
	 */
	public WashingProcess() {
		super();
	}

	public WashingProcess(long id) {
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

	public List<WashingProcessAlternative> getAllAlternativeWashingProcess() {
		return allAlternativeWashingProcess;
	}

	public void setAllAlternativeWashingProcess(List<WashingProcessAlternative> allAlternativeWashingProcess) {
		this.allAlternativeWashingProcess = allAlternativeWashingProcess;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getSortCode() {
		return sortCode;
	}

	public void setSortCode(String sortCode) {
		this.sortCode = sortCode;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public int getBatchCardPieces() {
		return batchCardPieces;
	}

	public void setBatchCardPieces(int batchCardPieces) {
		this.batchCardPieces = batchCardPieces;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getSortAddress() {
		return sortAddress;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}
}
