/*
 * Decides whether a user profile may log in. It checks, in this order, for a missing profile, an
 * inactive one and a locked-out one. The first failing check logs an error and returns false;
 * otherwise the result is true.
 */
package obvatia.spring.security;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.exceptions.ServerArchipelException;

import org.apache.log4j.Logger;

public class SecurityUtils {
	private static final Logger log = Logger.getLogger(SecurityUtils.class);
	private SecurityUtils() {
		// prevent instantiating this Utility Class
	}

	public static boolean validateSysUserProfile(SysUserProfile sysUser, String userName) throws ServerArchipelException {
		if (sysUser == null) {
			// The passed name is logged here because there is no profile to take a name from.
			log.error(userName + " cannot login because it does not exist");
			return false;
		}

		if (!sysUser.isActive()) {
			log.error(sysUser.getName() + " cannot login because is inactive");
			return false;
		}

		if (sysUser.isLockedOut()) {
			log.error(sysUser.getName() + " cannot login because is locked out");
			return false;
		}

		return true;
	}
}
