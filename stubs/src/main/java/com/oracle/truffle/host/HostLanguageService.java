// Stand-in for the GraalVM host language service: tells host objects and proxies apart from script
// values and unboxes them.
package com.oracle.truffle.host;

import org.graalvm.polyglot.RhinoBridge;

public final class HostLanguageService {
    public static final HostLanguageService INSTANCE = new HostLanguageService();

    private HostLanguageService() {
    }

    public boolean isHostProxy(Object obj) {
        return RhinoBridge.isProxyValue(obj);
    }

    public Object unboxProxyObject(Object obj) {
        return RhinoBridge.unboxProxy(obj);
    }

    public boolean isHostObject(Object obj) {
        return obj instanceof HostObject;
    }

    public Object unboxHostObject(Object obj) {
        return ((HostObject) obj).getJavaObject();
    }

    /**
     * Wraps a Java object for the script without the part's hook_wrap conversion.
     */
    public Object toHostObject_no_hook_wrap(Object hostContext, Object obj) {
        return RhinoBridge.toHostObjectNoHook(((HostContext) hostContext).getContext(), obj);
    }
}
