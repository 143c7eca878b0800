package obvatia.dto.applicationaccess.abswebportal;

import java.io.Serializable;

/**
 * The two languages that the web portal shows descriptions in: the web user's own language, and
 * that of the user's plant, which stands in where a text has no description in the first.
 */
public class WebLanguagesDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long webUserLanguageID;
	private final long webUserPlantLanguageID;

	/**
	 * Both arguments are long, so swapping them still compiles but mixes up the user's language
	 * and the plant's fallback.
	 */
	public WebLanguagesDTO(long webUserLanguageID, long webUserPlantLanguageID) {
		this.webUserLanguageID = webUserLanguageID;
		this.webUserPlantLanguageID = webUserPlantLanguageID;
	}

	public long getWebUserLanguageID() {
		return webUserLanguageID;
	}

	public long getWebUserPlantLanguageID() {
		return webUserPlantLanguageID;
	}
}
