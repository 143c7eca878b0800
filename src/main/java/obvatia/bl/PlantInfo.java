package obvatia.bl;

import java.io.Serializable;
import java.util.Collections;
import java.util.Date;
import java.util.Map;

/**
 * A plant as the licence names it: its ID and code, its licensed modules and dialogs and its
 * number of garment dispenser licences.
 */
public class PlantInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private final long id;
	private final String code;
	private final Map<String, Module> modules;
	private final Map<String, Dialog> dialogs;
	/**
	 * How many garment dispenser licences the plant holds.
	 */
	private final long garmentDispenserLicenses;

	public PlantInfo(long id, String code, Map<String, Module> modules, Map<String, Dialog> dialogs, long garmentDispenserLicenses) {
		this.id = id;
		this.code = code;
		// unmodifiableMap wraps the maps without copying them. Later changes to the given maps
		// show through, and a null map fails here.
		this.modules = Collections.unmodifiableMap(modules);
		this.dialogs = Collections.unmodifiableMap(dialogs);
		this.garmentDispenserLicenses = garmentDispenserLicenses;
	}

	public long getID() {
		return id;
	}

	public String getCode() {
		return code;
	}

	/**
	 * The licensed modules by module name.
	 */
	public Map<String, Module> getModules() {
		return modules;
	}

	/**
	 * The licensed dialogs by dialog code.
	 */
	public Map<String, Dialog> getDialogs() {
		return dialogs;
	}

	public long getGarmentDispenserLicenses() {
		return garmentDispenserLicenses;
	}

	/**
	 * A licensed module: its name (an ABSModules name), its value ("Y" or a count) and the last
	 * day it may be used, null when it does not end.
	 */
	public static class Module implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String code;
		/**
		 * "Y" or a count, as the licence gives it.
		 */
		private final String value;
		private final Date endDate;

		public Module(String code, String value, Date endDate) {
			this.code = code;
			this.value = value;
			this.endDate = endDate;
		}

		public String getCode() {
			return code;
		}

		public String getValue() {
			return value;
		}

		public Date getExpireDate() {
			return endDate;
		}

		/** Whether the module's last day lies before the given moment. */
		public boolean isExpired(Date now) {
			// Expired only strictly after endDate, and a null end never expires. If endDate holds
			// midnight of the last day, later moments of that same day already count as expired.
			return endDate != null && now.after(endDate);
		}
	}

	/**
	 * A licensed dialog: its code, whether single task users may use it, and the end of its demo
	 * period, null when it is not a demo.
	 */
	public static class Dialog implements Serializable {
		private static final long serialVersionUID = 1L;

		private final String code;
		private final boolean singleTask;
		/**
		 * ServerMgr takes a non-null value as the mark of a demo dialog.
		 */
		private final Date demoEndDate;

		public Dialog(String code, boolean singleTask, Date demoEndDate) {
			this.code = code;
			this.singleTask = singleTask;
			this.demoEndDate = demoEndDate;
		}

		public String getCode() {
			return code;
		}

		public boolean isSingleTask() {
			return singleTask;
		}

		public Date getDemoEndDate() {
			return demoEndDate;
		}
	}
}
