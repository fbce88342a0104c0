/*
 * Sets a field by name through reflection, searching the object's class and then each superclass.
 */
package cn.ixritia.mmi.framework.util;

import java.lang.reflect.Field;

public class BeanUtils {

	/** 通过反射设置对象的字段（在类及其父类中查找）; 找不到或无法设置时不做任何事 */
	public static void setFieldValue(Object object, String fieldName, Object value) {
		// The first class that declares the name wins, so a subclass field hides a superclass
		// field with the same name.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(fieldName);
				f.setAccessible(true);
				f.set(object, value);
				return;
			} catch (NoSuchFieldException e) {
				// 继续在父类中查找
			} catch (Exception e) {
				// Other failures, such as a value of the wrong type, stop the search after
				// printing.
				e.printStackTrace();
				return;
			}
		}
	}
}
