/*
 * Sets up the JavaScript global object of a realm and writes data properties with fixed
 * attributes. setupInterop adds NULL and $ as read-only globals, gives the object under Java a
 * read-only packages property, then deletes every string-keyed global that GlobalNamesConf.allow
 * rejects. The put helpers differ only in target object and attributes; putConstPropertyEnumerable
 * takes the realm from the current thread, so the polyglot context must be entered first.
 * globalMembers is a fixed, unmodifiable set of seven names.
 */
package kd.sdk.kingscript.global;

import com.oracle.truffle.api.object.DynamicObject;
import com.oracle.truffle.api.object.Property;
import com.oracle.truffle.js.lang.JavaScriptLanguage;
import com.oracle.truffle.js.runtime.JSRealm;
import com.oracle.truffle.js.runtime.JSRuntime;
import com.oracle.truffle.js.runtime.Symbol;
import com.oracle.truffle.js.runtime.objects.JSAttributes;
import com.oracle.truffle.js.runtime.objects.JSObject;
import com.oracle.truffle.js.runtime.objects.JSObjectUtil;
import com.oracle.truffle.js.runtime.objects.Undefined;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kd.sdk.kingscript.engine.ScriptOptions;

public class GlobalObject {
	private static final Set<String> globalMembers;
 
	static {
		Set<String> set = new HashSet<String>();
		set.add("Long");
		set.add("Date");
		set.add("BigDecimal");
		set.add("superObject");
		set.add("extendClass");
		set.add("createObject");
		set.add("__probeLoop");
		
		globalMembers = Collections.unmodifiableSet(set);
	}

	public static Set<String> getGlobalMembers() {
		return globalMembers;
	}
	
	public static void setupInterop(JSRealm realm, ScriptOptions options) {
        final DynamicObject globalObject = realm.getGlobalObject();

        // NULL and $ are added before the filtering loop, so they too stay only if
        // GlobalNamesConf.allow accepts them.
        putGlobalConstProperty("NULL", Undefined.instance, realm);

        final DynamicObject kingscriptObject = (DynamicObject) globalObject.get("Java");
        putGlobalConstProperty("$", kingscriptObject, realm);
        putConstProperty(kingscriptObject, "packages", JSObject.get(globalObject, "Packages"), realm);

        for(Property property : globalObject.getShape().getPropertyList()) {
            final Object key = property.getKey();
            // Symbol keys are never deleted; every other key is checked by its string form.
            if(!(key instanceof Symbol)) {
                final String name = String.valueOf(key);
                if(!GlobalNamesConf.allow(name)) {
                    JSObject.delete(globalObject, key);
                }
            }
        }
    }
	
	public static void putGlobalProperty(Object key, Object value, JSRealm realm) {
        putProperty(realm.getGlobalObject(), key, value, realm);
    }
    public static void putGlobalConstProperty(Object key, Object value, JSRealm realm) {
        putConstProperty(realm.getGlobalObject(), key, value, realm);
    }
    public static void putProperty(DynamicObject jsObject, Object key, Object value, JSRealm realm) {
        JSObjectUtil.putDataProperty(realm.getContext(), jsObject, key, value,
                JSAttributes.getDefaultNotEnumerable());
    }
    /**
     * Not writable, configurable or enumerable: scripts cannot reassign or delete the property,
     * and for-in or Object.keys do not list it.
     */
    public static void putConstProperty(DynamicObject jsObject, Object key, Object value, JSRealm realm) {
        JSObjectUtil.putDataProperty(realm.getContext(), jsObject, key, value,
                JSAttributes.notConfigurableNotEnumerableNotWritable());
    }
    public static void setSealed(DynamicObject jsObject, boolean sealed) {
        // The assert is checked only when assertions are enabled.
        assert JSRuntime.isObject(jsObject);
        JSObject.setIntegrityLevel(jsObject, sealed);
    }
    public  static void putConstPropertyEnumerable(Object key, Object value) {
    	final JSRealm realm = JavaScriptLanguage.getCurrentJSRealm();
        JSObjectUtil.putDataProperty(realm.getContext(), realm.getGlobalObject(), key, value,
        		JSAttributes.notConfigurableEnumerableNotWritable());
    }
}
