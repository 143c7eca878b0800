package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A season: the weeks of the year (allWeeks) in which it holds.
 */
public class Season extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	/**
	 * May be null. Every method below treats null the same as an empty list.
	 */
	private ArrayList<Integer> allWeeks;

	public Season() {
		super();
	}

	public Season(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public ArrayList<Integer> getAllWeeks() {
		return allWeeks;
	}

	public void setAllWeeks(ArrayList<Integer> allWeeks) {
		this.allWeeks = allWeeks;
	}

	/**
	 * Uses equals on the boxed values, so an int argument matches the Integer it equals. A null
	 * list gives false.
	 */
	public boolean containsWeek(int week) {
		return allWeeks != null && allWeeks.contains(week);
	}

	/**
	 * The first week of the season; 0 when it has no weeks.
	 */
	public int getMinWeek() {
		// 0 marks "nothing found yet", so the first week seen always replaces it. For weeks [40,
		// 2, 51] the result is 2. For a season over the turn of the year, [51, 52, 1, 2], it is 1,
		// not 51.
		int min = 0;
		if (allWeeks != null) {
			for (Integer week : allWeeks) {
				if (min == 0 || week < min)
					min = week;
			}
		}
		return min;
	}

	/**
	 * The last week of the season; 0 when it has no weeks.
	 */
	public int getMaxWeek() {
		// Starting at 0 makes a null or empty list give 0. For [40, 2, 51] the result is 51.
		int max = 0;
		if (allWeeks != null) {
			for (Integer week : allWeeks) {
				if (week > max)
					max = week;
			}
		}
		return max;
	}
}
