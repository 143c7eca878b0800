package obvatia.bl.product;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import obvatia.bl.DescriptionObject;
import obvatia.bl.customer.Language;

import org.junit.jupiter.api.Test;

/**
 * The long description that the garment dispenser upload and the web portal show is the one in
 * the asked language; loading a second one in a language replaces the first.
 */
class ProductLongDescriptionTest {

	@Test
	void longDescriptionIsChosenByLanguageAndReplacedPerLanguage() {
		Product product = new Product(1L);
		product.addLongDescription(new DescriptionObject('X', new Language(1L), "Trousers, long"));
		product.addLongDescription(new DescriptionObject('X', new Language(2L), "Pantalon, long"));
		// The second description in language 1 replaces the first, so two remain in all.
		product.addLongDescription(new DescriptionObject('X', new Language(1L), "Trousers, long, navy"));

		assertEquals("Trousers, long, navy", product.getLongDescription(new Language(1L)).getDescription());
		assertEquals("Pantalon, long", product.getLongDescription(new Language(2L)).getDescription());
		assertEquals(2, product.getAllLongDescriptions().size());
		// A language with no description gives null, not the text of another language.
		assertNull(product.getLongDescription(new Language(3L)));
	}
}
