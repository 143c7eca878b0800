package obvatia.bl;

import obvatia.exceptions.ExceptionHandlerServer;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

/**
 * Helpers that the exception handling of the server asks the container for.
 */
@Component
public class HelperMgr {
	// the "(OWNER.CONSTRAINT_NAME)" part of an Oracle constraint error message
	private static final Pattern CONSTRAINT_NAME = Pattern.compile("\\(([A-Za-z0-9_$#]+\\.)?([A-Za-z0-9_$#]+)\\)");

	/**
	 * For a unique or integrity constraint error, the name of the violated constraint taken from
	 * the database message, to put before the message shown to the user; an empty string for any
	 * other error.
	 */
	public String getConstraintDescriptionOracle(String message, int sqlErrorCode, Locale locale) {
		// A code of 0 is no database error, so no name is looked up.
		if (message == null || sqlErrorCode == 0)
			return "";
		if (sqlErrorCode != ExceptionHandlerServer.DUP_VAL_ON_INDEX && sqlErrorCode != ExceptionHandlerServer.INTEGRITY_CONSTRAINT_PARENT
				&& sqlErrorCode != ExceptionHandlerServer.INTEGRITY_CONSTRAINT_CHILD && sqlErrorCode != ExceptionHandlerServer.PRIMARY_KEY_VIOLATED)
			return "";
		Matcher m = CONSTRAINT_NAME.matcher(message);
		// find, not matches: the first parenthesised name anywhere in the message is taken.
		if (!m.find())
			return "";
		// Group 2 is the name without its owner: "(OWNER.PK_X)" gives "PK_X ". The space separates
		// it from the message that follows.
		return m.group(2) + " ";
	}
}
