/*
 * Converts date and time values to and from the long numbers exchanged with mobile apps, in either
 * of two encodings. useDateTimeAPI picks the encoding from the app code and version: the newer one
 * is built on java.time, and every other case goes to the legacy ABSDateUtils conversions. In the
 * newer encoding, timestamps travel as UTC yyyyMMddHHmmss numbers, shifted from and to the
 * timezone held at index 1 of the DatabaseSettingsCache locale and timezone list. Dates travel as
 * shorter date-only numbers. 0 and -999 are read as "no value", and -999 is what a null input
 * encodes to.
 */
package obvatia.util;

import obvatia.bl.Main;
import obvatia.proxy.MobileAppCode;
import obvatia.server.DatabaseSettingsCache;

import java.sql.Date;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;

public class ABSMobileUtils {
	
	private ABSMobileUtils() {
	}

	/**
	 * On the java.time path the Date is reduced to a LocalDate before encoding, so any time part
	 * it carries is dropped.
	 */
	public static long fromDateToLongForMobile(Date date , MobileAppCode mobileAppCode, double raVersion) {
		if(useDateTimeAPI(mobileAppCode,raVersion)) {
			return ABSDateUtils.fromLocalDateToLong(date.toLocalDate());
		}else {
			return ABSDateUtils.fromDateToLong(date);			
		}
	}
	
	public static long convertTimestampToZonedDateTimeUtcLong(Timestamp timestamp) {
		// -999 is the "no value" marker that the decoding methods turn back into null.
		if (timestamp == null) return -999L;
		
		@SuppressWarnings("unchecked")
		ArrayList<String> localeAndTimezone = Main.getBean(DatabaseSettingsCache.class).getDatabaseSettingsLocaleAndTimezone();
		// The stored wall-clock time is read in the database timezone and moved to UTC. For
		// example, 14:30:00 in a zone at +02:00 becomes 12:30:00 UTC, so the number ends in
		// 123000.
		ZonedDateTime zdt= timestamp.toLocalDateTime()
								.atZone(ZoneId.of(localeAndTimezone.get(1)))
		                      	.withZoneSameInstant(ZoneId.of("UTC"));
		// The pattern always gives 14 digits, which fit in a long without overflow.
		return Long.parseLong(zdt.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
	}

	public static long fromTimestampToLongForMobile(Timestamp timestamp, MobileAppCode mobileAppCode, double mobileAppVersion) {
		if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
			return convertTimestampToZonedDateTimeUtcLong(timestamp);
		}else {
			return ABSDateUtils.fromTimestampToLong(timestamp);			
		}
	}
	
	/**
	 * The value must be exactly 14 yyyyMMddHHmmss digits, or the parse throws; shorter date-only
	 * values are handled by the caller. SHORT_IDS lets the database timezone be a three-letter
	 * abbreviation.
	 */
	public static ZonedDateTime fromLongUtcToZonedDateTime(long zonedDateTimeLong) {
		if (zonedDateTimeLong == 0 || zonedDateTimeLong == -999) return null;
		@SuppressWarnings("unchecked")
		ArrayList<String> localeAndTimezone = Main.getBean(DatabaseSettingsCache.class).getDatabaseSettingsLocaleAndTimezone();
		ZonedDateTime zonedDateTime = LocalDateTime.parse(String.valueOf(zonedDateTimeLong), DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
									.atZone(ZoneId.of("UTC"))
									.withZoneSameInstant(ZoneId.of(localeAndTimezone.get(1), ZoneId.SHORT_IDS));
		
		return zonedDateTime;
	}
	
	/**
	 * The sentinel check repeats here so these values return null without loading the timezone
	 * setting.
	 */
	public static Timestamp fromLongZonedDateTimeToTimestamp(long zonedDateTimeLong) {
		if (zonedDateTimeLong == 0 || zonedDateTimeLong == -999) return null;
		
		ZonedDateTime zonedDateTime = fromLongUtcToZonedDateTime(zonedDateTimeLong);
		
		if (zonedDateTime != null)
			return Timestamp.valueOf(zonedDateTime.toLocalDateTime());
		else
			return null;
	}
	
	public static Timestamp fromLongToTimestampForMobile(long timestampLong, MobileAppCode mobileAppCode , double mobileAppVersion) {
		if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
			return fromLongZonedDateTimeToTimestamp(timestampLong);
		}else {
			return ABSDateUtils.fromLongToTimestamp(timestampLong);			
		}
	}
	
	public static Date fromLongLocalDateToDateForMobile(long dateLong,MobileAppCode mobileAppCode,double mobileAppVersion) {
		if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
			return Date.valueOf(ABSDateUtils.fromLongToLocaleDate(dateLong));
		}else {
			return ABSDateUtils.fromLongToDate(dateLong);
		}
	}

	/**
	 * Decoding goes through fromLongToLocalDateTimeForMobile first so that null and sentinel
	 * handling stays in one place. The legacy branch then decodes the raw long again rather than
	 * reusing the LocalDateTime.
	 */
	public static Date fromLongLocalDateTimeToDateForMobile(
			long localDateTimeLong,
			MobileAppCode mobileAppCode,
			double mobileAppVersion) {
		
		LocalDateTime localDateTime = fromLongToLocalDateTimeForMobile(localDateTimeLong, mobileAppCode , mobileAppVersion);
		if(localDateTime == null) {
			return null;
		}
		
		return useDateTimeAPI(mobileAppCode, mobileAppVersion) 
				? Date.valueOf(localDateTime.toLocalDate()) 
				: new Date(ABSDateUtils.fromLongToTimestamp(localDateTimeLong).getTime());
	}
	
	/**
	 * Same UTC encoding as convertTimestampToZonedDateTimeUtcLong, but from a LocalDateTime, and
	 * it also accepts short zone ids.
	 */
	public static long fromLocalDateTimeToUtcLong(LocalDateTime localDateTime) {
		if (localDateTime == null) return -999L;
		
		@SuppressWarnings("unchecked")
		ArrayList<String> localeAndTimezone = Main.getBean(DatabaseSettingsCache.class).getDatabaseSettingsLocaleAndTimezone();
		ZonedDateTime zdt= localDateTime.atZone(ZoneId.of(localeAndTimezone.get(1), ZoneId.SHORT_IDS))
		                      	.withZoneSameInstant(ZoneId.of("UTC"));
		return Long.parseLong(zdt.format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")));
		
	}

    public static long fromLocalDateTimeToLongForMobile(LocalDateTime localDateTime, MobileAppCode mobileAppCode, double mobileAppVersion) {
        if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
            return fromLocalDateTimeToUtcLong(localDateTime);
        }else {
            return ABSDateUtils.fromTimestampToLong(Timestamp.valueOf(localDateTime));
        }
    
    }
    public static long fromLocalDateToLongForMobile(LocalDate localDate, MobileAppCode mobileAppCode, double mobileAppVersion) {
        if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
            return ABSDateUtils.fromLocalDateToLong(localDate);
        }else {
            return ABSDateUtils.fromDateToLong(Date.valueOf(localDate));
        }
    
    } 

	public static Date fromLongToDateForMobile(long localDate, MobileAppCode mobileAppCode, double mobileAppVersion) {
		if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
			return Date.valueOf(ABSDateUtils.fromLongToLocaleDate(localDate));
		}else {
			return ABSDateUtils.fromLongToDate(localDate);
		}		
	}

	/**
	 * The parameter is a boxed Long so that null can be passed; null, 0 and -999 all give null.
	 */
	public static LocalDateTime fromLongToLocalDateTimeForMobile(Long localDateTime, MobileAppCode mobileAppCode,
			double mobileAppVersion) {
		if(localDateTime == null || localDateTime == 0 || localDateTime == -999) {
			return null;
		}
		
		// values longer than 8 digits carry a time part, otherwise only a date
		LocalDateTime dateTime = null;
		if(useDateTimeAPI(mobileAppCode,mobileAppVersion)) {
			// A value longer than 8 digits, such as a 14-digit timestamp, is treated as UTC and
			// shifted into the database zone. An 8-digit date-only value becomes midnight with no
			// zone shift.
			if(String.valueOf(localDateTime).length() > 8) {
				ZonedDateTime zonedDateTime = fromLongUtcToZonedDateTime(localDateTime);
				if (zonedDateTime != null)
					dateTime = zonedDateTime.toLocalDateTime();
			}else {
				dateTime = ABSDateUtils.fromLongToLocaleDate(localDateTime).atStartOfDay();
			}
		}
		
		// When the java.time path yielded nothing, control falls through to the legacy decoding,
		// which again splits on digit count.
		if (useDateTimeAPI(mobileAppCode,mobileAppVersion) && dateTime != null) {
			return dateTime;
		}else if(String.valueOf(localDateTime).length() > 8) {
			return ABSDateUtils.fromLongToTimestamp(localDateTime).toLocalDateTime();
		}else {
			return ABSDateUtils.fromLongToDate(localDateTime).toLocalDate().atStartOfDay();			
		}
	}

	/**
	 * Decodes as usual and then truncates any time part to midnight.
	 */
	public static LocalDateTime fromLongToLocalDateTimeNoTimeForMobile(long localDateTime, MobileAppCode mobileAppCode,
			double mobileAppVersion) {
		
		LocalDateTime lDateTime = fromLongToLocalDateTimeForMobile(localDateTime, mobileAppCode, mobileAppVersion);
		
		return lDateTime != null 
				? lDateTime.toLocalDate().atStartOfDay()
				: null;
	}

	/**
	 * Only RA at version 1014 or above uses the java.time encoding, and every other app code gets
	 * the legacy one. A null mobileAppCode makes the switch throw NullPointerException.
	 */
	private static boolean useDateTimeAPI(MobileAppCode mobileAppCode,double mobileAppVersion) {
		switch (mobileAppCode) {
			case RA:
				return mobileAppVersion >= 1014;
			default:
				return false;
		}
	}
}
