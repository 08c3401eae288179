/*
 * Calls a named method reflectively on an object and returns defaultValue whenever lookup, access
 * or invocation throws, including when the object is null.
 */
package unnamed;

import java.lang.reflect.Method;

public class ReflectUtil {
	public static Object invokeMethod(Object obj, String methodName,
			Object defaultValue, Class<?>[] parameterTypes, Object... args) {
		Object result = defaultValue;

		try {
			Class<?> cls = obj.getClass();
			// Only methods declared on the object's exact runtime class are found, not inherited
			// ones.
			Method method = cls.getDeclaredMethod(methodName, parameterTypes);
			method.setAccessible(true);
			result = method.invoke(obj, args);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}
}
