package obvatia.bl;

/**
 * The server parts that carry their own version, each named by a class that its jar holds.
 */
public enum VersionEnum {
	/**
	 * Each class is loaded only to find its jar; moving it to another jar changes which version is
	 * read.
	 */
	SERVER_IMPL("obvatia.bl.Main"),
	SERVER_API("obvatia.api.ManifestApiDummy"),
	SERVER_COMMON("obvatia.common.ManifestCommonDummy");

	private final String classToInstantiate;

	VersionEnum(String classToInstantiate) {
		this.classToInstantiate = classToInstantiate;
	}

	public String getClassToInstantiate() {
		return classToInstantiate;
	}
}
