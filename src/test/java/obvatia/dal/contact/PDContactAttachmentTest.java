/*
 * Checks that PDContactAttachment.getCollection returns every attachment when the criteria are
 * null and only the selected contact's attachments when the criteria hold an equal condition.
 * SchemaDatabase opens the database with three seeded attachments, two of contact 10 and one of
 * contact 20, and runs each call in a transaction.
 */
package obvatia.dal.contact;

import static org.junit.jupiter.api.Assertions.assertEquals;

import obvatia.bl.contact.ContactAttachment;
import obvatia.testsupport.SchemaDatabase;
import obvatia.util.SelectionCriteria;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The attachments of contacts as a grid lists them. H2 in Oracle mode with the shipped schema. */
class PDContactAttachmentTest {
	private static SchemaDatabase db;

	@BeforeAll
	static void open() throws Exception {
		db = new SchemaDatabase("contactattachment",
				"insert into CONTACTATTACHMENT (CONTACTATTACHMENT_ID, CONTACT_ID, ATTACHMENTNUMBER, ATTACHMENTNAME, ATTACHMENT) values "
						+ "(1, 10, 1, 'offer.pdf', X'0102'), (2, 10, 2, 'map.png', X'03'), (3, 20, 1, 'note.txt', X'04')");
	}

	@AfterAll
	static void close() throws Exception {
		db.close();
	}

	/**
	 * Names are kept in the order the delegate returns them, so the assertions also fix that
	 * order.
	 */
	private static List<String> names(List<ContactAttachment> attachments) {
		return attachments.stream().map(ContactAttachment::getAttachmentName).collect(Collectors.toList());
	}

	@Test
	void collectionListsTheAttachmentsThatTheCriteriaSelect() throws Exception {
		PDContactAttachment pd = new PDContactAttachment();
		assertEquals(List.of("offer.pdf", "map.png", "note.txt"), db.inTransaction(() -> names(pd.getCollection(null))));
		SelectionCriteria sc = new SelectionCriteria();
		// Only contact 10's rows pass, which leaves out note.txt of contact 20.
		sc.addEqualCondition("CONTACT_ID", 10L);
		assertEquals(List.of("offer.pdf", "map.png"), db.inTransaction(() -> names(pd.getCollection(sc))));
	}
}
