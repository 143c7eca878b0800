/*
 * Checks how Version turns the column names of the database's version table into a VersionDto and
 * how a parsed server version string is matched against it. The second test compares lists of base
 * and patch versions, including the part in parentheses after the number.
 */
package obvatia.bl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The version rules of the start: the database keeps its version in the column names of
 * ABSSOLUTEDBVERSION, and the server version (from -version or a jar) must agree with it.
 */
class VersionTest {

	@Test
	void databaseVersionFromColumnNamesMatchesTheServerVersion() {
		VersionDto dbVersion = new VersionDto();
		// Each number is the part after the underscore of its name, and the null patch name leaves
		// the DTO unpatched. The script form pads every part to two digits, so 8, 3 and 12 become
		// 08.03.12.
		Version.getInstance().setDBVersion(dbVersion, "MAJOR_8", "MINOR_3", "MICRO_12", null);
		assertEquals("08.03.12", dbVersion.getVersionForDBScripts());
		assertFalse(dbVersion.isPatched());

		assertTrue(Version.parse("8.3.12").isVersionCompatibleTo(dbVersion));
		// Leading zeros, a patch suffix and a part in parentheses still match the unpatched
		// database version 8.3.12.
		assertTrue(Version.parse("08.03.12.P2 (abcdef123)").isVersionCompatibleTo(dbVersion));
		assertFalse(Version.parse("8.3.13").isVersionCompatibleTo(dbVersion));
		assertFalse(Version.parse("8.3.12").isVersionCompatibleTo(null));

		VersionDto patchedDb = new VersionDto();
		Version.getInstance().setDBVersion(patchedDb, "MAJOR_8", "MINOR_3", "MICRO_12", "PATCH_2");
		assertEquals("8.3.12.P2", patchedDb.toString(true, false));

		// Fewer than three dot-separated parts is rejected as an illegal argument, while a
		// non-numeric part fails when the number is parsed.
		assertThrows(IllegalArgumentException.class, () -> Version.parse("8.3"));
		assertThrows(NumberFormatException.class, () -> Version.parse("8.x.12"));
	}

	@Test
	void patchesAndHashesMustAgreeUnlessRevisionsAreIgnored() {
		VersionDto base = Version.parse("8.3.12 (aaa)");
		VersionDto patch = Version.parse("8.3.12.P1 (aaa)");
		// A base and its patch agree when they share the base version and the part in parentheses;
		// a patch of 8.4.0 does not belong to base 8.3.12.
		assertTrue(Version.compareBaseAndPatchVersions(Arrays.asList(base, patch)));
		assertFalse(Version.compareBaseAndPatchVersions(Arrays.asList(base, Version.parse("8.4.0.P1"))));

		// A part in parentheses missing on one side still matches, but a different patch level
		// does not. A different part in parentheses only matches when the last argument is true,
		// and a list with an extra patch does not match even then.
		assertTrue(Version.compareVersions(Arrays.asList(base, patch), Arrays.asList(Version.parse("8.3.12 (aaa)"), Version.parse("8.3.12.P1")), false));
		assertFalse(Version.compareVersions(Arrays.asList(base, patch), Arrays.asList(base, Version.parse("8.3.12.P2")), false));
		assertFalse(Version.compareVersions(Arrays.asList(base), Arrays.asList(Version.parse("8.3.12 (bbb)")), false));
		assertTrue(Version.compareVersions(Arrays.asList(base), Arrays.asList(Version.parse("8.3.12 (bbb)")), true));
		assertFalse(Version.compareVersions(Arrays.asList(base), Arrays.asList(base, patch), true));
	}
}
