package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Dialogs;

/**
 * A template of flex field characteristics of a dialog (CHARACTERISTICSTEMPLATE): its code, unique
 * within the dialog, and its description; its lines (CharacteristicsTemplateLine) name the
 * characteristics.
 */
public class CharacteristicsTemplate extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The code is unique only within the dialog, so look up a template by its dialog and code
	 * together.
	 */
	private String code;
	private String description;
	/**
	 * The dialog that scopes the code. It is null until set.
	 */
	private Dialogs dialog;

	public CharacteristicsTemplate() {
		super();
	}

	public CharacteristicsTemplate(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}
}
