/*
 * Stores a web service process as a persistent record with a description and an active flag, and
 * gives the names of its stored columns as constants. The nested enum maps each automated
 * generator endpoint path to the id of its process record. A new instance gets its id from
 * PersistentObject and then its field defaults from fillDefaultValues.
 */
package obvatia.bl.webservice;

import obvatia.bl.PersistentObject;

public class WebServiceProcess extends PersistentObject {

	public static final String WEBSERVICEPROCESS_ID = "webserviceprocess_id";
	public static final String DESCRIPTION = "description";
	public static final String ACTIVE = "active";
	public static final String ACTIVE_YES = "Y";

	private String description;
	private boolean active;

	public enum AutomatedGeneratorsEnum {
		GENERATE_PUTUP_DOCS_WS("generators/putupdocs", 1L),
		GENERATE_DIRECT_INVOICES_WS("generators/invoices", 2L),
		CHECKOUT_ROUTE_CONTROL_STATUS_WS("generators/status", 3L),
		/**
		 * The ids run 1, 2, 3, 5, so they cannot be derived from ordinal(): ROUTE_FINALIZATION_WS
		 * has ordinal 3 but id 5.
		 */
		ROUTE_FINALIZATION_WS("generators/finalization", 5L);

		private String url;
		private Long webServiceProcessId;

		private AutomatedGeneratorsEnum(String url, Long webServiceProcessId) {
			this.url = url;
			this.webServiceProcessId = webServiceProcessId;
		}

		public String getUrl() {
			return url;
		}

		public Long getWebServiceProcessId() {
			return webServiceProcessId;
		}

	}

	public WebServiceProcess() {
		// Uses -1 as the id and still reaches fillDefaultValues through the chained constructor.
		this(-1);
	}

	public WebServiceProcess(long id) {
		super(id);
		// Runs after super(id), so description starts as "" rather than null and active starts as
		// false.
		fillDefaultValues();
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public void fillDefaultValues() {
		this.description = "";
		this.active = false;
	}

	@Override
	public String toString() {
		return "WebServiceProcess [id=" + getID() + ", description=" + description + ", active=" + active + "]";
	}

}
