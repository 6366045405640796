// Stand-in for GraalJS object operations on Rhino objects.
package com.oracle.truffle.js.runtime.objects;

import com.oracle.truffle.api.object.DynamicObject;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public final class JSObject {
    private JSObject() {
    }

    public static Object get(DynamicObject obj, Object key) {
        Object v = key instanceof org.mozilla.javascript.Symbol
            ? ScriptableObject.getProperty(obj, (org.mozilla.javascript.Symbol) key)
            : ScriptableObject.getProperty(obj, String.valueOf(key));
        return v == Scriptable.NOT_FOUND ? Undefined.instance : v;
    }

    public static boolean delete(DynamicObject obj, Object key) {
        if (key instanceof org.mozilla.javascript.Symbol) {
            obj.delete((org.mozilla.javascript.Symbol) key);
            // True even if the property stays; GraalJS gives false then.
            return true;
        }
        return ScriptableObject.deleteProperty(obj, String.valueOf(key));
    }

    /**
     * Sealed freezes every own property; not sealed only stops new properties.
     */
    public static boolean setIntegrityLevel(DynamicObject obj, boolean freeze) {
        if (freeze) {
            obj.sealObject();
        } else {
            // GraalJS seals here, making own properties non-configurable too.
            obj.preventExtensions();
        }
        return true;
    }
}
