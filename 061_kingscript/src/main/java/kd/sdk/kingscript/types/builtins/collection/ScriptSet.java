/*
 * The script set type, which adds nothing to the script collection contract.
 */
package kd.sdk.kingscript.types.builtins.collection;

import kd.sdk.annotation.SdkScriptBound;
import kd.sdk.annotation.SdkScriptWrapper;

@SdkScriptBound("@cosmic/bos-script/collection")
@SdkScriptWrapper(scriptName = "KSet")
public interface ScriptSet<E> extends ScriptCollection<E> {
}
