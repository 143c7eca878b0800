/*
 * Holds a form layout: its type, code, report name, a default flag and the FormLayoutStatement
 * settings attached to it.
 */
package obvatia.bl.plant;

import obvatia.bl.PersistentObjectDesc;

/**
 * A FormLayout as the persistence delegates read and store it.
 */
public class FormLayout extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private String type;
	private String code;
	private String reportName;
	/**
	 * Named defaultValue because default is a Java keyword, and exposed through isDefault and
	 * setDefault.
	 */
	private boolean defaultValue;
	/**
	 * A single statement object that stays null until setFormLayoutStatement is called.
	 */
	private FormLayoutStatement formLayoutStatement;

	public FormLayout() {
		super();
	}

	public FormLayout(long id) {
		super(id);
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReportName() {
		return reportName;
	}

	public void setReportName(String reportName) {
		this.reportName = reportName;
	}

	public boolean isDefault() {
		return defaultValue;
	}

	public void setDefault(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public FormLayoutStatement getFormLayoutStatement() {
		return formLayoutStatement;
	}

	public void setFormLayoutStatement(FormLayoutStatement formLayoutStatement) {
		this.formLayoutStatement = formLayoutStatement;
	}
}
