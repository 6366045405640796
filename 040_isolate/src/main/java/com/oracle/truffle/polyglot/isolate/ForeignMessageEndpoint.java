/*
 * Declares a MessageEndpoint that can be passed between isolates. Its annotations request bridges
 * in four directions, native to HotSpot, HotSpot to native, native to native and process to
 * process, each registered with PolyglotIsolateForeignFactory.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateHotSpotToNativeBridge;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateNativeToNativeBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.polyglot.io.MessageEndpoint;

@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateHotSpotToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateNativeToNativeBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignMessageEndpoint implements ForeignObject, MessageEndpoint {
}
