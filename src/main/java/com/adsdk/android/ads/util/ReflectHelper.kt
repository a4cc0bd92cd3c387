/*
 * Calls instance or static methods by reflection. It looks the method up by name and exact
 * parameter types across the class and its superclasses, and forces access so non-public methods
 * can be called.
 */
package com.adsdk.android.ads.util

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * 反射工具类
 */
@Suppress("UNCHECKED_CAST")
object ReflectHelper {
	/**
	 * getDeclaredMethod only sees methods declared on that exact class, so a miss recurses into
	 * the superclass. When the chain ends past Object, the result is null. Interfaces are not
	 * searched.
	 */
	@JvmStatic
	private fun getMethod(kClass: Class<*>, name: String, paramTypes: Array<out Class<*>>): Method? {
		return try {
			kClass.getDeclaredMethod(name, *paramTypes)
		} catch (e: NoSuchMethodException) {
			kClass.superclass?.let {
				getMethod(it, name, paramTypes)
			}
		}
	}

	@JvmStatic
	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	fun <T> invokeMethod(obj: Any, name: String, paramTypes: Array<out Class<*>>, paramValue: Array<out Any?>): T? {
		// Mismatched counts return null before any lookup, and so does a method that cannot be
		// found.
		if (paramTypes.size != paramValue.size) {
			return null
		}
		return getMethod(obj.javaClass, name, paramTypes)?.let {
			it.isAccessible = true
			// Exceptions thrown inside the target method reach the caller wrapped in
			// InvocationTargetException.
			it.invoke(obj, *Array(paramValue.size, { index ->
				paramValue[index]
			}))
		} as? T
	}

	@JvmStatic
	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	fun <T> invokeStaticMethod(kClass: Class<*>, name: String): T? {
		return invokeStaticMethod(kClass, name, arrayOf(), arrayOf())
	}

	@JvmStatic
	@Throws(IllegalAccessException::class, InvocationTargetException::class)
	fun <T> invokeStaticMethod(kClass: Class<*>, name: String, paramTypes: Array<out Class<*>>, paramValue: Array<out Any?>): T? {
		if (paramTypes.size != paramValue.size) {
			return null
		}
		return getMethod(kClass, name, paramTypes)?.let {
			it.isAccessible = true
			// Java reflection ignores the receiver for a static method, so passing the Class here
			// does not change the call.
			it.invoke(kClass, *Array(paramValue.size, { index ->
				paramValue[index]
			}))
		} as? T
	}
}
