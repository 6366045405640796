/*
 * A set-backed base for the script set wrappers that passes the given set unchanged to the
 * collection base.
 */
package kd.sdk.kingscript.types.builtins.collection;

import java.util.Set;

import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptWrapper(scriptName = "Set")
class AbstractScriptSet<E> extends AbstractScriptCollection<E> implements ScriptSet<E> {
    AbstractScriptSet(Set<E> data) {
        super(data);
    }
}
