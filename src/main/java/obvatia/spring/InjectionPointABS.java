package obvatia.spring;

import java.lang.reflect.Field;
import java.util.Objects;

/**
 * A field of a bean whose dependency is set after all beans exist, because the two depend on
 * each other.
 */
public class InjectionPointABS {
	public final Field field;
	public final Object bean;

	public InjectionPointABS(Field field, Object bean) {
		this.field = field;
		this.bean = bean;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof InjectionPointABS)) {
			return false;
		}
		InjectionPointABS other = (InjectionPointABS) obj;
		// The bean is compared by identity, so two equal beans stay distinct points; hashCode uses
		// identityHashCode to match.
		return field.equals(other.field) && bean == other.bean;
	}

	@Override
	public int hashCode() {
		return Objects.hash(field, System.identityHashCode(bean));
	}
}
