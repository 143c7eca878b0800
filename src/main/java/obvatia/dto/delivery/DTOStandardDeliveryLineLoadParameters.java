/*
 * Bundles the inputs for loading standard delivery lines: a date, an ID, two flags and a web user
 * language ID. Each is set through its own setter with no checks. A caller that skips a setter
 * passes a null date, a zero ID or a false flag.
 */
package obvatia.dto.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * The standard delivery line load parameters data that a delegate or service hands on.
 */
public class DTOStandardDeliveryLineLoadParameters implements Serializable {
	private static final long serialVersionUID = 1L;

	private Date date;
	private long id;
	private boolean line;
	private boolean loadAditional;
	private long webUserLanguageID;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean isLine() {
		return line;
	}

	public void setLine(boolean line) {
		this.line = line;
	}

	public boolean isLoadAditional() {
		return loadAditional;
	}

	public void setLoadAditional(boolean loadAditional) {
		this.loadAditional = loadAditional;
	}

	public long getWebUserLanguageID() {
		return webUserLanguageID;
	}

	public void setWebUserLanguageID(long webUserLanguageID) {
		this.webUserLanguageID = webUserLanguageID;
	}
}
