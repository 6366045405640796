/*
 * Foreign object viewed as OptionDescriptors, where subclasses supply only iterator() and
 * spliterator and forEach are made final over the OptionDescriptors interface defaults.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.options.OptionDescriptor;
import org.graalvm.options.OptionDescriptors;

abstract class ForeignOptionDescriptors implements ForeignObject, OptionDescriptors {

    @Override
    public abstract Iterator<OptionDescriptor> iterator();

    @Override
    public final Spliterator<OptionDescriptor> spliterator() {
        return OptionDescriptors.super.spliterator();
    }

    @Override
    public final void forEach(Consumer<? super OptionDescriptor> action) {
        OptionDescriptors.super.forEach(action);
    }
}
