package obvatia.rest.dtos;

import java.io.Serializable;

/**
 * A licensed module of a plant as the REST gateway lists it: its name, its value and the moment
 * (in milliseconds) it expires.
 */
public class ModuleDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String name;
	private final long expireDate;
	private final String value;

	/**
	 * Only the Builder constructs a module, and the fields are final, so a built module never
	 * changes.
	 */
	private ModuleDTO(Builder builder) {
		this.name = builder.name;
		this.expireDate = builder.expireDate;
		this.value = builder.value;
	}

	public String getName() {
		return name;
	}

	public long getExpireDate() {
		return expireDate;
	}

	public String getValue() {
		return value;
	}

	public static class Builder {
		private String name;
		private long expireDate;
		private String value;

		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		public Builder withExpireDate(long expireDate) {
			this.expireDate = expireDate;
			return this;
		}

		public Builder withValue(String value) {
			this.value = value;
			return this;
		}

		/**
		 * build checks nothing, so unset fields stay null, or 0 for expireDate.
		 */
		public ModuleDTO build() {
			return new ModuleDTO(this);
		}
	}
}
