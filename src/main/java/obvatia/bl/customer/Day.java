package obvatia.bl.customer;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;

import java.util.ArrayList;
import java.util.List;

/**
 * A day of the week (DAY table), numbered 1 to 7, with a code and a description per language. The
 * days are keyed so that DAY_ID equals DAYNUMBER; two days are equal when their day numbers are.
 */
public class Day extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private static final int DAYS_IN_WEEK = 7;

	private byte dayNumber;
	private String color;
	// the description in the language of the session that loaded the day
	private String description;
	private ArrayList<DescriptionObject> allCodes = new ArrayList<DescriptionObject>();

	public Day() {
		super();
	}

	/**
	 * The day of the given ID, which is also its day number.
	 */
	public Day(long id) {
		super(id);
		// The cast keeps only the low byte of the ID. Day IDs 1 to 7 fit, but larger IDs would
		// wrap.
		this.dayNumber = (byte) id;
	}

	public byte getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(byte dayNumber) {
		this.dayNumber = dayNumber;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<DescriptionObject> getAllCodes() {
		return allCodes;
	}

	public void setAllCodes(ArrayList<DescriptionObject> allCodes) {
		this.allCodes = allCodes;
	}

	/**
	 * Adds the code, or replaces the one already held for the same language.
	 */
	public void addCode(DescriptionObject code) {
		// Needed because setAllCodes can leave the list null.
		if (allCodes == null)
			allCodes = new ArrayList<DescriptionObject>();
		// A code without a language never replaces another. It is always appended.
		DescriptionObject existing = code.getLanguage() == null ? null : getCode(code.getLanguage());
		if (existing != null)
			allCodes.remove(existing);
		allCodes.add(code);
	}

	/**
	 * The code in the given language (matched by language ID), or null when there is none.
	 */
	public DescriptionObject getCode(Language language) {
		if (allCodes == null || language == null)
			return null;
		for (DescriptionObject code : allCodes) {
			// Matched by ID, so a different Language instance of the same language still finds the
			// code.
			if (code.getLanguage() != null && code.getLanguage().getID() == language.getID())
				return code;
		}
		return null;
	}

	/**
	 * The number of the nearest day before the given day number, going back through the week, that
	 * is one of the given days; a full week back is the given day itself. 0 when the list holds no
	 * day.
	 */
	public static int getPreviousDeliveryDay(int dayNumber, List<? extends Day> days) {
		if (days == null)
			return 0;
		// back runs 1 to 7, so the day itself is only reached last, a full week back.
		for (int back = 1; back <= DAYS_IN_WEEK; back++) {
			// The added 7 is needed because Java's % keeps the sign. For example, day 1, back 1
			// gives (1-1-1)%7 = -1, then (-1+7)%7 = 6, plus 1 = 7.
			int candidate = ((dayNumber - 1 - back) % DAYS_IN_WEEK + DAYS_IN_WEEK) % DAYS_IN_WEEK + 1;
			for (Day day : days) {
				if (day.getDayNumber() == candidate)
					return candidate;
			}
		}
		// Reached also for an empty list, or when no day has a number from 1 to 7.
		return 0;
	}

	@Override
	public void fillDefaultValues() {
		super.fillDefaultValues();
		this.dayNumber = 0;
		this.color = "";
		this.allCodes = new ArrayList<DescriptionObject>();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!(obj instanceof Day))
			return false;
		// Equal by day number alone, ignoring ID, color and codes. hashCode below uses the same
		// key.
		return dayNumber == ((Day) obj).dayNumber;
	}

	@Override
	public int hashCode() {
		return dayNumber;
	}
}
