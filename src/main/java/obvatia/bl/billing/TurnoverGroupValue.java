/*
 * Holds a turnover group together with a skip flag and two mutable StringBuilder values for line
 * type and message. equals and hashCode use all four fields. Because StringBuilder does not
 * override equals, the builders match only when both sides hold the same instance.
 */
package obvatia.bl.billing;

import java.util.Objects;

public class TurnoverGroupValue {
	private TurnoverGroup turnoverGroup;
	private boolean skip;
	private StringBuilder lineType;
	private StringBuilder message;

	
	public TurnoverGroupValue(TurnoverGroup turnoverGroup, boolean skip, StringBuilder lineType,
			StringBuilder message) {
		super();
		this.turnoverGroup = turnoverGroup;
		this.skip = skip;
		this.lineType = lineType;
		this.message = message;
	}


	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}


	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}


	public boolean isSkip() {
		return skip;
	}


	public void setSkip(boolean skip) {
		this.skip = skip;
	}


	public StringBuilder getLineType() {
		return lineType;
	}


	public void setLineType(StringBuilder lineType) {
		this.lineType = lineType;
	}


	public StringBuilder getMessage() {
		return message;
	}


	public void setMessage(StringBuilder message) {
		this.message = message;
	}


	@Override
	public int hashCode() {
		// The hash changes when any field is set or a held builder is modified, so an instance
		// used as a hash key can only be found again if it stays unchanged after insertion.
		return Objects.hash(lineType, message, skip, turnoverGroup);
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TurnoverGroupValue other = (TurnoverGroupValue) obj;
		return Objects.equals(lineType, other.lineType) && Objects.equals(message, other.message)
				&& skip == other.skip && Objects.equals(turnoverGroup, other.turnoverGroup);
	}
	
	
	
}
