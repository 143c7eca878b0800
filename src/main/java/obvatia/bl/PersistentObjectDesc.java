package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A business object with a description per language (kept in its <TABLE>_DESC table).
 */
public abstract class PersistentObjectDesc extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty. The collection setter can make it null, which the methods below allow for.
	 */
	private ArrayList<DescriptionObject> allDescriptions = new ArrayList<DescriptionObject>();

	public PersistentObjectDesc() {
		super();
	}

	public PersistentObjectDesc(long id) {
		super(id);
	}

	public ArrayList<DescriptionObject> getAllDescriptions() {
		return allDescriptions;
	}

	/** Takes the list itself when it is an ArrayList, else a copy of the descriptions. */
	public void setAllDescriptions(Collection<DescriptionObject> allDescriptions) {
		// An ArrayList is kept itself, so changes made through either reference affect both.
		// Another collection is copied, and null stays null.
		this.allDescriptions = allDescriptions == null || allDescriptions instanceof ArrayList ? (ArrayList<DescriptionObject>) allDescriptions
				: new ArrayList<DescriptionObject>(allDescriptions);
	}

	/** The object's only description: the text in the language (read from the database, flagged 'X'). */
	public void setAllDescriptions(Language language, String description) {
		// A fresh list, so a list handed in earlier through the setter is not changed.
		allDescriptions = new ArrayList<DescriptionObject>();
		allDescriptions.add(new DescriptionObject('X', language, description));
	}

	/**
	 * Adds the description, or replaces the one already held for the same language.
	 */
	public void addDescription(DescriptionObject description) {
		if (allDescriptions == null)
			allDescriptions = new ArrayList<DescriptionObject>();
		// A description without a language is always added and never replaces another.
		DescriptionObject existing = description.getLanguage() == null ? null : getDescription(description.getLanguage());
		if (existing != null)
			allDescriptions.remove(existing);
		allDescriptions.add(description);
	}

	/**
	 * The description in the given language (matched by language ID), or null when there is none.
	 */
	public DescriptionObject getDescription(Language language) {
		if (allDescriptions == null || language == null)
			return null;
		for (DescriptionObject description : allDescriptions) {
			// Matched by language ID, not by equals or identity, so a Language loaded separately
			// still finds its description. The first match wins.
			if (description.getLanguage() != null && description.getLanguage().getID() == language.getID())
				return description;
		}
		return null;
	}
}
