package kd.sdk.kingscript.engine.bindings;

import kd.sdk.kingscript.types.ScriptValue;

/**
 * The bindings of an engine: its global values (engine scope), the host-global binding that scripts
 * see when a name is not defined otherwise, and the result of the last evaluation.
 */
public interface ScriptBindings extends ScriptBinding {

    /**
     * The value of the last evaluation (a module's exports).
     */
    ScriptValue getExport();

    /**
     * The host-global binding, consulted for names the script does not define; see the interface
     * comment for the lookup order.
     */
    ScriptBinding getGlobalBinding();

    /**
     * A global of the script, null when it is not defined.
     */
    ScriptValue getScriptValue(String identifier);
}
