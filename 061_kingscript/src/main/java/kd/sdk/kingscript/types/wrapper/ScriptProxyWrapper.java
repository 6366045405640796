package kd.sdk.kingscript.types.wrapper;

import org.graalvm.polyglot.proxy.ProxyObject;

/**
 * A wrapper whose members are served to script one by one.
 */
public interface ScriptProxyWrapper<T> extends ScriptObjectWrapper<T>, ProxyObject {
}
