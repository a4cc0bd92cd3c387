/*
 * Checks ReflectHelper's reflective calls and JsonUtils' typed puts with plain JUnit and no
 * Android runner. The nested Base class supplies a private instance method and a private static
 * method. Child inherits them without declaring them.
 */
package com.adsdk.android.ads.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

import java.lang.reflect.InvocationTargetException;

/** ReflectHelper and JsonUtils. */
public class UtilityCallsTest {

    static class Base {
        private String greet(String name) {
            return "hi " + name;
        }

        private static int twice(int x) {
            if (x < 0) {
                throw new IllegalArgumentException("negative");
            }
            return 2 * x;
        }
    }

    /**
     * Declares nothing, so finding greet from a Child instance needs the lookup to search
     * superclasses.
     */
    static class Child extends Base {
    }

    @Test
    public void reflectiveCallsReachTheMethod() throws Exception {
        Class<?>[] string = {String.class};
        assertEquals("hi ann", ReflectHelper.<String>invokeMethod(new Child(), "greet", string, new Object[]{"ann"}));
        // A wrong argument count and an unknown method name both give null instead of an
        // exception.
        assertNull(ReflectHelper.invokeMethod(new Child(), "greet", string, new Object[0]));
        assertNull(ReflectHelper.invokeMethod(new Child(), "missing", string, new Object[]{"ann"}));
        Class<?>[] integer = {int.class};
        assertEquals(8, (int) ReflectHelper.<Integer>invokeStaticMethod(Base.class, "twice", integer, new Object[]{4}));
        // The static call does not swallow an exception thrown inside the target. It surfaces
        // wrapped in InvocationTargetException, with the original as its cause.
        try {
            ReflectHelper.invokeStaticMethod(Base.class, "twice", integer, new Object[]{-1});
            throw new AssertionError("no exception");
        } catch (InvocationTargetException e) {
            assertEquals("negative", e.getCause().getMessage());
        }
    }

    @Test
    public void typedPutsLandInTheJson() throws Exception {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "s", "v");
        JsonUtils.put(json, "i", 1);
        JsonUtils.put(json, "l", 2L);
        JsonUtils.put(json, "d", 1.5);
        JsonUtils.put(json, "b", true);
        JsonUtils.putJSONObject(json, "o", new JSONObject().put("x", 1));
        assertEquals("{\"s\":\"v\",\"i\":1,\"l\":2,\"d\":1.5,\"b\":true,\"o\":{\"x\":1}}", json.toString());
        // A long value stays a Long in the object and is not widened or narrowed.
        assertEquals(Long.class, json.get("l").getClass());

        // A null value removes the existing key. NaN is refused, so the earlier 1.5 stays. A null
        // object is ignored without an exception.
        JsonUtils.put(json, "s", null);
        JsonUtils.putDouble(json, "d", Double.NaN);
        JsonUtils.put(null, "x", 1);
        assertFalse(json.has("s"));
        assertEquals(1.5, json.getDouble("d"), 0);
    }
}
