package obvatia.bl;

import obvatia.bl.customer.Language;

import java.util.List;

/**
 * The description of an object in one language: a row of a <TABLE>_DESC table. The database flag
 * tells DescriptionObjectPDHelper.storeDescriptions what to do with it: 'I' insert, 'U' update,
 * 'D' delete, 'X' nothing.
 */
public class DescriptionObject extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * 'X' by default, so a description built without a flag is left as it is by storeDescriptions.
	 */
	private char dbFlag = 'X';
	private Language language;
	private String description;
	// all descriptions of the language, for objects with several (DescriptionObjectPDHelper.loadDescList)
	private List<String> descriptionList;

	public DescriptionObject() {
		super();
	}

	/**
	 * Nothing here checks the flag. Callers pass one of 'I', 'U', 'D' or 'X'.
	 */
	public DescriptionObject(char dbFlag, Language language, String description) {
		super();
		this.dbFlag = dbFlag;
		this.language = language;
		this.description = description;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public Language getLanguage() {
		return language;
	}

	public void setLanguage(Language language) {
		this.language = language;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Null unless it has been set; neither constructor sets it.
	 */
	public List<String> getDescriptionList() {
		return descriptionList;
	}

	public void setDescriptionList(List<String> descriptionList) {
		this.descriptionList = descriptionList;
	}
}
