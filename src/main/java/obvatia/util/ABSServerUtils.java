package obvatia.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Helpers of the server processes: dates, files, and the lines that a long process shows in the
 * client's progress window and writes into its log file.
 */
public final class ABSServerUtils {

	private ABSServerUtils() {
	}

	// ---------------------------------------------------------------- progress messages

	/**
	 * Shows the line in the progress window (when there is one) and writes it into the log
	 * file; when writing fails the progress window shows loggingError.
	 */
	public static void showMessage(String message, ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, String loggingError) {
		if (proxyPL != null) {
			proxyPL.setMessage(message);
		}
		writeLine(message, proxyPL, logProcessing, loggingError);
	}

	public static void showErrorMessage(String message, ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, String loggingError) {
		if (proxyPL != null) {
			proxyPL.setErrorMessage(message);
		}
		writeLine(message, proxyPL, logProcessing, loggingError);
	}

	public static void showWarningMessage(String message, ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, String loggingError) {
		if (proxyPL != null) {
			proxyPL.setWarningMessage(message);
		}
		writeLine(message, proxyPL, logProcessing, loggingError);
	}

	private static void writeLine(String message, ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, String loggingError) {
		if (logProcessing == null) {
			return;
		}
		try {
			logProcessing.write(message + System.lineSeparator());
			logProcessing.flush();
		} catch (IOException e) {
			if (proxyPL != null) {
				proxyPL.setErrorMessage(loggingError);
			}
		}
	}

	// ---------------------------------------------------------------- files

	/**
	 * Copies the file, replacing the target; with deleteSource the source is removed afterwards,
	 * so the file is moved.
	 */
	public static void copyFile(File source, File target, boolean deleteSource) throws IOException {
		Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
		if (deleteSource) {
			Files.delete(source.toPath());
		}
	}

	// ---------------------------------------------------------------- dates

	/**
	 * The date that stands for "no date": the smallest date of the system, 01-01-1900.
	 */
	public static java.sql.Date getABSNullDate() {
		return ABSDateUtils.getABSMinDate();
	}

	/**
	 * The day of the date, without its time.
	 */
	public static java.sql.Date getDateClear(Date date) {
		return date == null ? null : java.sql.Date.valueOf(toLocalDate(date));
	}

	/**
	 * The earlier of two dates, without time; null when one of them is null.
	 */
	public static java.sql.Date getMinDate(Date date1, Date date2) {
		if (date1 == null || date2 == null) {
			return null;
		}
		return getDateClear(ABSDateUtils.compareSQLDates(date1, date2) <= 0 ? date1 : date2);
	}

	/**
	 * Every day from start to end, both included.
	 */
	public static ArrayList<java.sql.Date> calculateAllDatesInPeriod(Date start, Date end) {
		ArrayList<java.sql.Date> dates = new ArrayList<>();
		LocalDate last = toLocalDate(end);
		for (LocalDate day = toLocalDate(start); !day.isAfter(last); day = day.plusDays(1)) {
			dates.add(java.sql.Date.valueOf(day));
		}
		return dates;
	}

	/**
	 * Reads the text with the pattern; an empty text gives null, a text that does not fit the
	 * pattern throws.
	 */
	public static java.sql.Date getDate(String text, String pattern) throws ParseException {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		return new java.sql.Date(format.parse(text.trim()).getTime());
	}

	public static int getHourOfDay(Timestamp time) {
		return time.toLocalDateTime().getHour();
	}

	public static int getMinute(Timestamp time) {
		return time.toLocalDateTime().getMinute();
	}

	/**
	 * Whole hours from the first date to the second.
	 */
	public static long getNoHoursInBetween(Date from, Date to) {
		return (to.getTime() - from.getTime()) / (60L * 60 * 1000);
	}

	/**
	 * The year of the week and the week number of the date, as yyyyww: 31-12-2024 gives "202501".
	 */
	public static String getYYWK(Date date) {
		return String.format("%04d%02d", ABSDateUtils.getYearNumberOfWeek(date), ABSDateUtils.getWeekNumber(date));
	}

	public static XMLGregorianCalendar fromDateToXMLGregorianCalendar(Date date) {
		if (date == null) {
			return null;
		}
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		return datatypeFactory().newXMLGregorianCalendar(calendar);
	}

	public static XMLGregorianCalendar fromTimestampToXMLGregorianCalendar(Timestamp timestamp) {
		return fromDateToXMLGregorianCalendar(timestamp);
	}

	private static DatatypeFactory datatypeFactory() {
		try {
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException("No XML date type factory", e);
		}
	}

	private static LocalDate toLocalDate(Date date) {
		if (date instanceof java.sql.Date) {
			return ((java.sql.Date) date).toLocalDate();
		}
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(date.getTime()), ZoneId.systemDefault()).toLocalDate();
	}
}
