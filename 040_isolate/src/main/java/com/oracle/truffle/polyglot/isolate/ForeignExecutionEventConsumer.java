/*
 * Declares a consumer of execution events that can be called across process or native-to-HotSpot
 * isolate boundaries, with bridges made through PolyglotIsolateForeignFactory.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ByLocalReference;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;

import java.util.function.Consumer;

@GenerateProcessToProcessBridge(factory = com.oracle.truffle.polyglot.isolate.PolyglotIsolateForeignFactory.class)
@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignExecutionEventConsumer implements ForeignObject, Consumer<Object> {

    /**
     * The event crosses the boundary as a local reference and is rebuilt as a
     * ForeignExecutionEventDispatch on the receiving side.
     */
    @Override
    public abstract void accept(@ByLocalReference(ForeignExecutionEventDispatch.class) Object event);

    /**
     * Final and delegating to the default, so composing consumers happens locally and is never
     * sent across.
     */
    @Override
    public final Consumer<Object> andThen(Consumer<? super Object> after) {
        return Consumer.super.andThen(after);
    }
}
