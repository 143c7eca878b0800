/*
 * Builds SessionManagementService without Spring, injecting a new ServerMgr and two mocks into its
 * private fields. With zero active and zero full connections, a full-task user is refused with
 * ERR_LOGIN_013 and a single-task user with ERR_LOGIN_014. The peak user count is never updated.
 */
package obvatia.bl.session;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.dal.applicationaccess.IPDPeakUsers;
import obvatia.exceptions.LicenseException;

import org.junit.jupiter.api.Test;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * A login is refused when the licence leaves no room: without a licence read the server has no
 * connections to give, so even the first user is refused and nothing is counted.
 */
class SessionLicenceTest {

	@Test
	void loginRefusedWithoutLicence() throws Exception {
		SessionManagementService service = new SessionManagementService();
		ServerSessionMgr serverSessionMgr = mock(ServerSessionMgr.class);
		IPDPeakUsers pdPeakUsers = mock(IPDPeakUsers.class);
		// Fields are set by name through reflection, so renaming any of these fields breaks the
		// test.
		ReflectionTestUtils.setField(service, "serverMgr", new ServerMgr());
		ReflectionTestUtils.setField(service, "serverSessionMgr", serverSessionMgr);
		ReflectionTestUtils.setField(service, "pdPeakUsers", pdPeakUsers);
		// Both connection counts are 0, so the refusal cannot come from connections already in
		// use.
		when(serverSessionMgr.getActiveConnectionsCount()).thenReturn(0L);
		when(serverSessionMgr.getConnectionsFullCount()).thenReturn(0L);

		SysUserProfile fullTaskUser = new SysUserProfile(7);
		LicenseException refused = assertThrows(LicenseException.class, () -> service.updateTotalPeakUsers(null, fullTaskUser, true));
		assertEquals("ERR_LOGIN_013", refused.getMessage());

		SysUserProfile singleTaskUser = new SysUserProfile(8);
		singleTaskUser.setSingleTaskSysUser(true);
		// Only the single-task flag differs from the first user, and that alone changes the
		// message code.
		refused = assertThrows(LicenseException.class, () -> service.updateTotalPeakUsers(null, singleTaskUser, true));
		assertEquals("ERR_LOGIN_014", refused.getMessage());

		// Both logins were refused, so the peak user count is never written.
		verify(pdPeakUsers, never()).updateTotalPeakUsers();
	}
}
