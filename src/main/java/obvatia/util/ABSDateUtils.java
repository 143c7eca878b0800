package obvatia.util;

import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Date arithmetic of the server. Conventions:
 * <ul>
 * <li>A date travels as a long yyyyMMdd and a time or timestamp as a long yyyyMMddHHmmss (for
 * example in serialized objects and to the mobile devices); null travels as 0.</li>
 * <li>ABS days of the week run from 1 (Monday) to 7 (Sunday); the Java days (Calendar.SUNDAY = 1 ...)
 * are converted with fromABSToJavaDayOfWeek / fromJavaToABSDayOfWeek.</li>
 * <li>Weeks follow ABSCalendar: they start on Monday, week 1 holds at least four days.</li>
 * <li>Comparisons of dates compare the day only and return -1, 0 or 1.</li>
 * </ul>
 */
public class ABSDateUtils {
	private static final LocalDate ABS_MAX_DATE = LocalDate.of(9999, 12, 31);
	private static final LocalDate ABS_MIN_DATE = LocalDate.of(1900, 1, 1);
	/**
	 * DayOfWeek counts 1 (Monday) to 7 (Sunday), the same as the ABS numbering, so the Java first
	 * day of ABSCalendar is converted before use.
	 */
	private static final WeekFields WEEK_FIELDS = WeekFields.of(DayOfWeek.of(fromJavaToABSDayOfWeek(ABSCalendar.FIRST_DAY_OF_WEEK)),
			ABSCalendar.MINIMAL_DAYS_IN_FIRST_WEEK);
	private static final String DEFAULT_DATE_PATTERN = "dd-MM-yyyy";

	private ABSDateUtils() {
	}

	// ----------------------------------------------------------------- conversions

	private static LocalDate toLocalDate(Date date) {
		// A java.sql.Date gives its own day. Any other Date is read in the default zone of the
		// JVM, so the same instant can fall on another day on a server in another zone.
		if (date instanceof java.sql.Date) {
			return ((java.sql.Date) date).toLocalDate();
		}
		return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static LocalDateTime toLocalDateTime(Date date) {
		// Converting a Timestamp directly keeps its nanoseconds.
		if (date instanceof Timestamp) {
			return ((Timestamp) date).toLocalDateTime();
		}
		return Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

	private static java.sql.Date toSQLDate(LocalDate date) {
		return java.sql.Date.valueOf(date);
	}

	private static boolean isNullLong(long value) {
		// Both 0 and -999 read as no value.
		return value == 0 || value == -999;
	}

	/** yyyyMMdd; 0 for null. */
	public static long fromDateToLong(Date date) {
		return date == null ? 0 : fromLocalDateToLong(toLocalDate(date));
	}

	public static long fromUtilDateToLong(Date date) {
		return fromDateToLong(date);
	}

	public static long fromLocalDateToLong(LocalDate date) {
		// 5 March 2024 gives 2024 * 10000 + 3 * 100 + 5 = 20240305.
		return date == null ? 0 : date.getYear() * 10000L + date.getMonthValue() * 100L + date.getDayOfMonth();
	}

	/** From yyyyMMdd (or yyyyMMddHHmmss, whose time is dropped); null for 0. */
	public static java.sql.Date fromLongToDate(long value) {
		LocalDate date = fromLongToLocaleDate(value);
		return date == null ? null : toSQLDate(date);
	}

	public static LocalDate fromLongToLocaleDate(long value) {
		if (isNullLong(value)) {
			return null;
		}
		// A value with more than eight digits is taken as yyyyMMddHHmmss and loses its time:
		// 20240305140700 / 1000000 = 20240305. An impossible month or day, as in 20241305, throws
		// DateTimeException.
		long yyyyMMdd = value > 99999999L ? value / 1000000L : value;
		return LocalDate.of((int) (yyyyMMdd / 10000), (int) (yyyyMMdd / 100 % 100), (int) (yyyyMMdd % 100));
	}

	/** yyyyMMddHHmmss; 0 for null. */
	public static long fromTimestampToLong(Timestamp timestamp) {
		return timestamp == null ? 0 : fromLocalDateTimeToLong(timestamp.toLocalDateTime());
	}

	/** The time with its date as yyyyMMddHHmmss; 0 for null. */
	public static long fromTimeToLong(Time time) {
		// The Time's date is the day its milliseconds fall on in the default zone. For a Time made
		// from a time of day alone, this is 1 January 1970.
		return time == null ? 0 : fromLocalDateTimeToLong(toLocalDateTime(time));
	}

	private static long fromLocalDateTimeToLong(LocalDateTime dateTime) {
		// Only seconds are kept: 5 March 2024 14:07:00 gives 20240305 * 1000000 + 14 * 10000 + 7 *
		// 100 + 0 = 20240305140700.
		return fromLocalDateToLong(dateTime.toLocalDate()) * 1000000L + dateTime.getHour() * 10000L + dateTime.getMinute() * 100L
				+ dateTime.getSecond();
	}

	/** From yyyyMMddHHmmss (or yyyyMMdd, at midnight); null for 0. */
	public static LocalDateTime fromLongToLocalDateTime(long value) {
		if (isNullLong(value)) {
			return null;
		}
		// Eight digits or fewer hold a date only, which is then read as midnight.
		if (value <= 99999999L) {
			return fromLongToLocaleDate(value).atStartOfDay();
		}
		// 20240305140700 % 1000000 = 140700, which reads as 14:07:00.
		long hhmmss = value % 1000000L;
		return fromLongToLocaleDate(value).atTime((int) (hhmmss / 10000), (int) (hhmmss / 100 % 100), (int) (hhmmss % 100));
	}

	public static Timestamp fromLongToTimestamp(long value) {
		LocalDateTime dateTime = fromLongToLocalDateTime(value);
		return dateTime == null ? null : Timestamp.valueOf(dateTime);
	}

	public static Time fromLongToTime(long value) {
		Timestamp timestamp = fromLongToTimestamp(value);
		// The Time keeps the date part of the value in its milliseconds.
		return timestamp == null ? null : new Time(timestamp.getTime());
	}

	// ----------------------------------------------------------------- days of the week

	/** Calendar.SUNDAY (1) ... Calendar.SATURDAY (7) to 1 (Monday) ... 7 (Sunday). */
	public static int fromJavaToABSDayOfWeek(int javaDayOfWeek) {
		// Sunday (1) wraps round to 7 and the other days move down by one: Calendar.MONDAY (2)
		// gives 1. Nothing checks the range.
		return javaDayOfWeek == Calendar.SUNDAY ? 7 : javaDayOfWeek - 1;
	}

	/** 1 (Monday) ... 7 (Sunday) to Calendar.MONDAY ... Calendar.SUNDAY. */
	public static int fromABSToJavaDayOfWeek(int absDayOfWeek) {
		// This is the inverse of fromJavaToABSDayOfWeek: 7 gives Calendar.SUNDAY (1), and 1 gives
		// Calendar.MONDAY (2).
		return absDayOfWeek == 7 ? Calendar.SUNDAY : absDayOfWeek + 1;
	}

	/** 1 (Monday) ... 7 (Sunday). */
	public static int getABSDayOfWeek(Date date) {
		return toLocalDate(date).getDayOfWeek().getValue();
	}

	/** The English name of the ABS day 1 (Monday) ... 7 (Sunday); another number as it is. */
	public static String getDayOfTheWeek(int absDayOfWeek) {
		if (absDayOfWeek < 1 || absDayOfWeek > 7) {
			return String.valueOf(absDayOfWeek);
		}
		return DayOfWeek.of(absDayOfWeek).getDisplayName(TextStyle.FULL, Locale.ENGLISH);
	}

	/** The Java day (Calendar.SUNDAY ...) that ends a week of ABSCalendar. */
	public static int getLastDayOfWeek() {
		// The last day is the one before the first. Sunday (1) wraps round to Saturday (7).
		return ABSCalendar.FIRST_DAY_OF_WEEK == Calendar.SUNDAY ? Calendar.SATURDAY : ABSCalendar.FIRST_DAY_OF_WEEK - 1;
	}

	// ----------------------------------------------------------------- fixed dates

	public static java.sql.Date getABSMaxDate() {
		return toSQLDate(ABS_MAX_DATE);
	}

	public static LocalDate getABSMaxLocalDate() {
		return ABS_MAX_DATE;
	}

	public static Timestamp getABSMaxTimestamp() {
		// This is the start of 31-12-9999, not its end.
		return Timestamp.valueOf(ABS_MAX_DATE.atStartOfDay());
	}

	public static java.sql.Date getABSMinDate() {
		return toSQLDate(ABS_MIN_DATE);
	}

	/** Today, without time. */
	public static java.sql.Date getTruncSysdate() {
		return toSQLDate(LocalDate.now());
	}

	/** @param month 1 ... 12 */
	public static java.sql.Date getDate(int year, int month, int day, int hour, int minutes, int seconds, int milliseconds) {
		// The time of day stays in the milliseconds of the java.sql.Date; it is not cut to
		// midnight.
		return new java.sql.Date(getTimestamp(year, month, day, hour, minutes, seconds, milliseconds).getTime());
	}

	/** @param month 1 ... 12 */
	public static Timestamp getTimestamp(int year, int month, int day, int hour, int minutes, int seconds, int milliseconds) {
		// Milliseconds become nanoseconds. A field out of range, for example month 13, throws
		// DateTimeException.
		return Timestamp.valueOf(LocalDateTime.of(year, month, day, hour, minutes, seconds, milliseconds * 1000000));
	}

	/** @param month 0 (January) ... 11, as Calendar counts them */
	public static java.sql.Date getDateFromYearMonthDay(int year, int month, int day) {
		// The month counts from 0, as Calendar does, so 0 becomes January.
		return toSQLDate(LocalDate.of(year, month + 1, day));
	}

	/**
	 * The date of a day of a week.
	 *
	 * @param javaDayOfWeek Calendar.SUNDAY ... Calendar.SATURDAY
	 */
	public static java.sql.Date getDateFromYearWeekDay(int year, int week, int javaDayOfWeek) {
		GregorianCalendar cal = (GregorianCalendar) ABSCalendar.getInstance();
		// Clearing drops the current time and any earlier fields, so the result falls at midnight
		// of that day.
		cal.clear();
		// The week rules are set here, so the week number follows the ABSCalendar constants
		// whatever the instance held.
		cal.setFirstDayOfWeek(ABSCalendar.FIRST_DAY_OF_WEEK);
		cal.setMinimalDaysInFirstWeek(ABSCalendar.MINIMAL_DAYS_IN_FIRST_WEEK);
		cal.setWeekDate(year, week, javaDayOfWeek);
		return new java.sql.Date(cal.getTimeInMillis());
	}

	/** The last day of the week. */
	public static java.sql.Date getLastWeekDate(int year, int week) {
		return getDateFromYearWeekDay(year, week, getLastDayOfWeek());
	}

	/** The Timestamp of the day of the date at the given time of day. */
	public static Timestamp getSQLTimestamp(Date date, Time time) {
		return Timestamp.valueOf(toLocalDate(date).atTime(toLocalDateTime(time).toLocalTime()));
	}

	/** The day of the date at the current time of day. */
	public static Timestamp getTimestampForDateWithSystemTime(Date date) {
		return Timestamp.valueOf(toLocalDate(date).atTime(LocalTime.now()));
	}

	/** The moment of the timestamp as the wall-clock time of the zone (for example "Europe/Berlin" or "+01:00"). */
	public static Timestamp getTimestampInTimezone(Timestamp timestamp, String timeZone) {
		// toInstant reads the timestamp in the default zone. On a server running in UTC, 12:00
		// with "+01:00" gives 13:00.
		return Timestamp.valueOf(timestamp.toInstant().atZone(ZoneId.of(timeZone)).toLocalDateTime());
	}

	/** Hours that the first zone is ahead of the second, now. */
	public static int getTimeZoneHrsDiff(String timeZone, String otherTimeZone) {
		Instant now = Instant.now();
		int seconds = ZoneId.of(timeZone).getRules().getOffset(now).getTotalSeconds()
				- ZoneId.of(otherTimeZone).getRules().getOffset(now).getTotalSeconds();
		// Integer division truncates toward zero, so a 5h30 difference gives 5 and -5h30 gives -5.
		return seconds / 3600;
	}

	// ----------------------------------------------------------------- arithmetic

	public static java.sql.Date getDatePlusDays(Date date, int days) {
		return toSQLDate(toLocalDate(date).plusDays(days));
	}

	public static java.sql.Date getDatePlusWeeks(Date date, int weeks) {
		return toSQLDate(toLocalDate(date).plusWeeks(weeks));
	}

	public static java.sql.Date getDatePlusMonths(Date date, int months) {
		// The day is clamped to the end of the month: 31 January plus one month gives 28 or 29
		// February.
		return toSQLDate(toLocalDate(date).plusMonths(months));
	}

	public static java.sql.Date getDatePlusYears(Date date, int years) {
		return toSQLDate(toLocalDate(date).plusYears(years));
	}

	public static java.sql.Date getDateFirstDayOfWeek(Date date) {
		return toSQLDate(toLocalDate(date).with(TemporalAdjusters.previousOrSame(WEEK_FIELDS.getFirstDayOfWeek())));
	}

	public static java.sql.Date getDateLastDayOfWeek(Date date) {
		// DayOfWeek.minus wraps round, so the day before a Monday start is Sunday.
		return toSQLDate(toLocalDate(date).with(TemporalAdjusters.nextOrSame(WEEK_FIELDS.getFirstDayOfWeek().minus(1))));
	}

	public static java.sql.Date getDateFirstDayOfMonth(Date date) {
		return toSQLDate(toLocalDate(date).withDayOfMonth(1));
	}

	/** The last day of the month of the date. */
	public static java.sql.Date getLastMonthDate(Date date) {
		return toSQLDate(toLocalDate(date).with(TemporalAdjusters.lastDayOfMonth()));
	}

	public static java.sql.Date getDateLastDayOfMonth(Date date) {
		return getLastMonthDate(date);
	}

	/**
	 * The latest date on or before the date that falls on the day of the week.
	 *
	 * @param javaDayOfWeek Calendar.SUNDAY ... Calendar.SATURDAY
	 */
	public static java.sql.Date getPrevDayBeforeDate(Date date, int javaDayOfWeek) {
		DayOfWeek day = DayOfWeek.of(fromJavaToABSDayOfWeek(javaDayOfWeek));
		return toSQLDate(toLocalDate(date).with(TemporalAdjusters.previousOrSame(day)));
	}

	/** The last end of a week on or before the date. */
	public static java.sql.Date getPrevEndOfWeekBeforeDate(Date date) {
		return getPrevDayBeforeDate(date, getLastDayOfWeek());
	}

	/** Every end of a week from the start date to the end date, both included. */
	public static ArrayList<java.sql.Date> calculateAllEndOfWeekDates(Date startDate, Date endDate) {
		ArrayList<java.sql.Date> dates = new ArrayList<java.sql.Date>();
		LocalDate end = toLocalDate(endDate);
		// The list starts at the end of the week of the start date, which is never before the
		// start date. If that end falls after the end date, the list is empty.
		for (LocalDate d = toLocalDate(getDateLastDayOfWeek(startDate)); !d.isAfter(end); d = d.plusWeeks(1)) {
			dates.add(toSQLDate(d));
		}
		return dates;
	}

	/** The later of two dates; null when either is null. */
	public static java.sql.Date getMaxDate(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return null;
		}
		// On the same day date1 wins. Either way the time of day is dropped.
		return toSQLDate(compareSQLDates(date1, date2) >= 0 ? toLocalDate(date1) : toLocalDate(date2));
	}

	/** The later of two dates; a null date gives the other one. */
	public static java.sql.Date getMaxDateAcceptNull(Date date1, Date date2) {
		if (date1 == null) {
			return date2 == null ? null : toSQLDate(toLocalDate(date2));
		}
		return date2 == null ? toSQLDate(toLocalDate(date1)) : getMaxDate(date1, date2);
	}

	/** The earlier of two dates; a null date gives the other one. */
	public static java.sql.Date getMinDateAcceptNull(Date date1, Date date2) {
		if (date1 == null) {
			return date2 == null ? null : toSQLDate(toLocalDate(date2));
		}
		if (date2 == null) {
			return toSQLDate(toLocalDate(date1));
		}
		return toSQLDate(compareSQLDates(date1, date2) <= 0 ? toLocalDate(date1) : toLocalDate(date2));
	}

	// ----------------------------------------------------------------- comparisons and differences

	/** Compares the days of two dates, times left out: -1, 0 or 1. */
	public static int compareSQLDates(Date date1, Date date2) {
		// LocalDate.compareTo can return values other than -1 and 1, so the result is reduced to
		// its sign.
		return Integer.signum(toLocalDate(date1).compareTo(toLocalDate(date2)));
	}

	/** Compares the times of day: -1, 0 or 1. */
	public static int compareTimes(Time time1, Time time2) {
		// Only the time of day counts, to the second. The date part of each Time is ignored.
		LocalTime t1 = toLocalDateTime(time1).toLocalTime().withNano(0);
		LocalTime t2 = toLocalDateTime(time2).toLocalTime().withNano(0);
		return Integer.signum(t1.compareTo(t2));
	}

	/**
	 * Compares two timestamps: -1, 0 or 1. A null timestamp comes before any other.
	 *
	 * @param withMilliseconds false compares to the second
	 */
	public static int compareTimestamps(Timestamp ts1, Timestamp ts2, boolean withMilliseconds) {
		if (ts1 == null || ts2 == null) {
			// Two nulls are equal.
			return ts1 == ts2 ? 0 : (ts1 == null ? -1 : 1);
		}
		LocalDateTime t1 = ts1.toLocalDateTime();
		LocalDateTime t2 = ts2.toLocalDateTime();
		if (withMilliseconds) {
			// A Timestamp holds nanoseconds. Truncating drops the digits below the unit being
			// compared.
			t1 = t1.truncatedTo(ChronoUnit.MILLIS);
			t2 = t2.truncatedTo(ChronoUnit.MILLIS);
		} else {
			t1 = t1.truncatedTo(ChronoUnit.SECONDS);
			t2 = t2.truncatedTo(ChronoUnit.SECONDS);
		}
		return Integer.signum(t1.compareTo(t2));
	}

	/** True when today lies from the active date to the inactive date, both included; null is open. */
	public static boolean isActive(Date dateActive, Date dateInactive) {
		LocalDate today = LocalDate.now();
		// Both ends are included. A record whose inactive date is today is still active.
		return (dateActive == null || !toLocalDate(dateActive).isAfter(today))
				&& (dateInactive == null || !toLocalDate(dateInactive).isBefore(today));
	}

	/** Days from the first date to the second, negative when the second is earlier. */
	public static int getNoDaysInBetween(Date date1, Date date2) {
		// Times of day are ignored: 01-03 to 05-03 gives 4, and 05-03 to 01-03 gives -4.
		return (int) ChronoUnit.DAYS.between(toLocalDate(date1), toLocalDate(date2));
	}

	/** Days between the two dates, whichever comes first. */
	public static int getDaysBetween(Date date1, Date date2) {
		return Math.abs(getNoDaysInBetween(date1, date2));
	}

	/** Weeks from the week of the first date to that of the second, both weeks counted. */
	public static int getNoWeeksInBetween(Date date1, Date date2) {
		// The +1 counts both end weeks, so two dates in the same week give 1.
		return (int) ChronoUnit.WEEKS.between(toLocalDate(getDateFirstDayOfWeek(date1)), toLocalDate(getDateFirstDayOfWeek(date2))) + 1;
	}

	/** Weeks from the first week to the second, both counted. */
	public static int getNoWeeksInBetween(int year1, int week1, int year2, int week2) {
		// The first day of each week stands for that week.
		return getNoWeeksInBetween(getDateFromYearWeekDay(year1, week1, ABSCalendar.FIRST_DAY_OF_WEEK),
				getDateFromYearWeekDay(year2, week2, ABSCalendar.FIRST_DAY_OF_WEEK));
	}

	/** Months from the month of the first date to that of the second, both months counted. */
	public static int getMonthInBetween(Date date1, Date date2) {
		LocalDate d1 = toLocalDate(date1);
		LocalDate d2 = toLocalDate(date2);
		// Days are ignored: 15-11-2024 to 02-02-2025 gives 1 * 12 + 2 - 11 + 1 = 4.
		return (d2.getYear() - d1.getYear()) * 12 + d2.getMonthValue() - d1.getMonthValue() + 1;
	}

	// ----------------------------------------------------------------- parts of a date

	/** 1 ... 31 */
	public static int getDayOfMonth(Date date) {
		return toLocalDate(date).getDayOfMonth();
	}

	/** 1 (January) ... 12 */
	public static int getMonthNumber(Date date) {
		return toLocalDate(date).getMonthValue();
	}

	public static int getYearNumber(Date date) {
		return toLocalDate(date).getYear();
	}

	public static int getNoOfDaysOfMonth(Date date) {
		return toLocalDate(date).lengthOfMonth();
	}

	/** The week number of the date (see ABSCalendar). */
	public static int getWeekNumber(Date date) {
		return toLocalDate(date).get(WEEK_FIELDS.weekOfWeekBasedYear());
	}

	/** The year that the week of the date belongs to: 31-12-2024 lies in week 1 of 2025. */
	public static int getYearNumberOfWeek(Date date) {
		return toLocalDate(date).get(WEEK_FIELDS.weekBasedYear());
	}

	/** {year of the week, week number} */
	public static int[] getYearWeekNumber(Date date) {
		return new int[] { getYearNumberOfWeek(date), getWeekNumber(date) };
	}

	/** 52 or 53. */
	public static int getWeeksInYear(int year) {
		GregorianCalendar cal = (GregorianCalendar) ABSCalendar.getInstance();
		// The week rules are not set here, so the count follows those of the instance that
		// ABSCalendar.getInstance returns.
		cal.setWeekDate(year, 1, ABSCalendar.FIRST_DAY_OF_WEEK);
		return cal.getWeeksInWeekYear();
	}

	/** The number of weeks of the year that the week of the date belongs to. */
	public static int getWeeksInYear(Date date) {
		return getWeeksInYear(getYearNumberOfWeek(date));
	}

	// ----------------------------------------------------------------- formatting

	/** dd-MM-yyyy */
	public static DateFormat getDefaultDateFormat() {
		// A new format on each call, because SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat(DEFAULT_DATE_PATTERN);
	}

	public static String formatSimpleDate(Date date) {
		return date == null ? "" : getDefaultDateFormat().format(date);
	}

	/** The current date and time, dd-MM-yyyy HH:mm:ss. */
	public static String getDateTime() {
		return new SimpleDateFormat(DEFAULT_DATE_PATTERN + " HH:mm:ss").format(new Date());
	}

	/**
	 * The value with the decimals, rounded, no grouping, '.' as separator; of the integer part only
	 * the last integerDigits digits are kept.
	 */
	public static String formatDoubleValue(double value, int integerDigits, int decimals) {
		// US symbols fix '.' as the separator whatever the default locale is. DecimalFormat rounds
		// half-even.
		DecimalFormat format = new DecimalFormat("0", DecimalFormatSymbols.getInstance(Locale.US));
		format.setGroupingUsed(false);
		// Higher digits are cut off: 1234.567 with 2 integer digits and 2 decimals gives "34.57".
		format.setMaximumIntegerDigits(integerDigits);
		format.setMinimumFractionDigits(decimals);
		format.setMaximumFractionDigits(decimals);
		return format.format(value);
	}
}
