/*
 * Calls the provider directly, with no database or server, to check how it picks a description by
 * language and how it names priorities and statuses from resources for a locale.
 */
package obvatia.bl.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.DescriptionObject;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.customer.Language;

import java.util.Locale;

import org.junit.jupiter.api.Test;

/**
 * The contact notification mails name the category, cause, resolution and activity in the
 * reader's language, else in the plant's, and the priority and status by their numbers.
 */
class ContactDescriptionProviderTest {

	private final ContactDescriptionProvider provider = new ContactDescriptionProvider();

	@Test
	void descriptionIsTakenInTheUserLanguageElseThePlantLanguage() {
		// The three languages differ only by id.
		Language german = new Language(1L);
		Language dutch = new Language(2L);
		Language french = new Language(3L);
		ContactCategory category = new ContactCategory(10L);
		category.addDescription(new DescriptionObject('X', german, "Reklamation"));
		category.addDescription(new DescriptionObject('X', dutch, "Klacht"));

		assertEquals("Reklamation", provider.getDescriptionBasedOnFirstOrPlantLanguage(category, german, dutch));
		assertEquals("Klacht", provider.getDescriptionBasedOnFirstOrPlantLanguage(category, french, dutch));
		// When neither the reader's nor the plant's language has a description, or the object
		// itself is null, the result is an empty string, not null.
		assertEquals("", provider.getDescriptionBasedOnFirstOrPlantLanguage(category, french, french));
		assertEquals("", provider.getDescriptionBasedOnFirstOrPlantLanguage(null, german, dutch));
	}

	@Test
	void priorityAndStatusAreNamedByTheirNumbers() {
		assertEquals("High", provider.getPriorityDescriptionFromResource(3, Locale.ENGLISH));
		assertEquals("Reviewed", provider.getStatusDescriptionFromResource(5, Locale.ENGLISH));
		assertEquals("Closed", provider.getStatusDescriptionFromResource(6, Locale.ENGLISH));
		// Status 0 has no resource name and yields an empty string.
		assertEquals("", provider.getStatusDescriptionFromResource(0, Locale.ENGLISH));
	}
}
