package obvatia.proxy;

import obvatia.callback.CallbackObject;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

/**
 * One call of a client to a manager interface of the server: the interface, the method (by name
 * and parameter types, since a Method does not travel), the arguments, the session of the client
 * and its dialogs.
 * <p>
 * Two invocations are equal when they call the same method in the same session with the same
 * progress callback: a client that repeats a processing call after a lost connection is handed the
 * running processing instead of a second one.
 */
public class RemoteInvocation implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Class<?> targetInterface;
	private final String methodName;
	private final Class<?>[] parameterTypes;
	private final List<Object> arguments;
	private final String sessionUUID;
	private final DialogsAccessRightsDetails dialogsAccessRightsDetails;
	/**
	 * A Method is not serializable, so after transfer it is looked up again from the name and
	 * parameter types.
	 */
	private transient Method localMethod;

	public RemoteInvocation(Class<?> targetInterface, Method method, Object[] arguments, String sessionUUID,
			DialogsAccessRightsDetails dialogsAccessRightsDetails) {
		this.targetInterface = targetInterface;
		this.methodName = method.getName();
		this.parameterTypes = method.getParameterTypes();
		// The arguments are copied into an ArrayList, which is serializable. A proxy call without
		// arguments passes null, and that becomes an empty list.
		this.arguments = arguments == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(arguments));
		this.sessionUUID = sessionUUID;
		this.dialogsAccessRightsDetails = dialogsAccessRightsDetails;
		this.localMethod = method;
	}

	public Class<?> getTargetInterface() {
		return targetInterface;
	}

	/** The method of the target interface in this JVM. */
	public Method getLocalMethod() {
		if (localMethod == null) {
			try {
				// getMethod also finds methods inherited from extended interfaces. That is why the
				// declaring interface may differ from the target interface.
				localMethod = targetInterface.getMethod(methodName, parameterTypes);
			} catch (NoSuchMethodException e) {
				throw new IllegalStateException("No method " + methodName + Arrays.toString(parameterTypes) + " in " + targetInterface.getName(), e);
			}
		}
		return localMethod;
	}

	/** The interface that declares the method (the target interface or one that it extends). */
	public Class<?> getDeclaringInterface() {
		return getLocalMethod().getDeclaringClass();
	}

	public List<Object> getArguments() {
		return arguments;
	}

	public String getSessionUUID() {
		return sessionUUID;
	}

	public DialogsAccessRightsDetails getDialogsAccessRightsDetails() {
		return dialogsAccessRightsDetails;
	}

	private String getCallbackIdentifier() {
		// Only the first CallbackObject argument counts. With none, the identifier is null, and
		// such calls to one method in one session are all equal.
		for (Object argument : arguments) {
			if (argument instanceof CallbackObject) {
				return ((CallbackObject) argument).getIdentifier();
			}
		}
		return null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RemoteInvocation)) {
			return false;
		}
		RemoteInvocation other = (RemoteInvocation) obj;
		// The other arguments and the dialogs are not compared, so a repeated call with changed
		// arguments still matches the running one.
		return targetInterface.equals(other.targetInterface) && methodName.equals(other.methodName)
				&& Arrays.equals(parameterTypes, other.parameterTypes) && Objects.equals(sessionUUID, other.sessionUUID)
				&& Objects.equals(getCallbackIdentifier(), other.getCallbackIdentifier());
	}

	@Override
	public int hashCode() {
		// Built from the same fields as equals, so equal invocations share a hash code and can key
		// a map.
		return Objects.hash(targetInterface, methodName, Arrays.hashCode(parameterTypes), sessionUUID, getCallbackIdentifier());
	}

	@Override
	public String toString() {
		return targetInterface.getSimpleName() + "." + methodName + " [session " + sessionUUID + "]";
	}
}
