package obvatia.util;

/**
 * Holds one value (possibly null), so that a value can be pushed on a stack or put in a
 * ThreadLocal and replaced in place.
 */
public class Holder<T> {
	public T value;

	public Holder() {
	}

	public Holder(T value) {
		this.value = value;
	}
}
