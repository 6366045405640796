/*
 * Marks a MessageEndpoint that is also a foreign object with a peer.
 */
package com.oracle.truffle.polyglot.enterprise;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.io.MessageEndpoint;

abstract class ForeignMessageEndpoint implements ForeignObject, MessageEndpoint {
}
