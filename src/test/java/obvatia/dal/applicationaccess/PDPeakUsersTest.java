package obvatia.dal.applicationaccess;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * A cumulative licence counts the users of all servers against the stored licences: -1 no
 * full-task licence left for a full-task user, -2 no licence left at all, -3 no single-task
 * licence left for a single-task user, 0 allowed.
 */
class PDPeakUsersTest {

	@Test
	void loginCheckedAgainstLicences() {
		assertEquals(0, PDPeakUsers.checkLogin(false, 5, 5, 4, 4));
		assertEquals(-1, PDPeakUsers.checkLogin(false, 5, 5, 0, 5));
		assertEquals(0, PDPeakUsers.checkLogin(true, 5, 5, 0, 5));
		assertEquals(-3, PDPeakUsers.checkLogin(true, 5, 5, 5, 0));
		assertEquals(-2, PDPeakUsers.checkLogin(true, 5, 5, 6, 4));
		// With no licences at all, a full-task user is refused with -1 and a single-task user with
		// -2.
		assertEquals(-1, PDPeakUsers.checkLogin(false, 0, 0, 0, 0));
		assertEquals(-2, PDPeakUsers.checkLogin(true, 0, 0, 0, 0));
	}
}
