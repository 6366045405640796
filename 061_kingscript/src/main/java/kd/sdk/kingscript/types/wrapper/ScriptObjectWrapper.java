package kd.sdk.kingscript.types.wrapper;

import kd.sdk.kingscript.types.ScriptObject;

/**
 * A script-side object standing for a Java object; Java code receives the wrapped object.
 */
public interface ScriptObjectWrapper<T> extends ScriptObject {
    /**
     * The collection wrappers call this to reach a peer's raw data before calling JDK methods.
     */
    T unwrap();
}
