/*
 * Exposes a foreign object as an Iterator of OptionDescriptor, with forEachRemaining and remove
 * made final so every subclass keeps Iterator's default behavior.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.Iterator;
import java.util.function.Consumer;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.options.OptionDescriptor;

/**
 * Iterator of option descriptors backed by a foreign object.
 */
abstract class ForeignOptionDescriptorIterator implements Iterator<OptionDescriptor>, ForeignObject {
    @Override
    public final void forEachRemaining(Consumer<? super OptionDescriptor> action) {
        Iterator.super.forEachRemaining(action);
    }

    @Override
    public final void remove() {
        Iterator.super.remove();
    }
}
