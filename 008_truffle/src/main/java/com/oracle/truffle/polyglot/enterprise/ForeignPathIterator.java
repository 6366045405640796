/*
 * An Iterator of Path elements that is also a ForeignObject. Subclasses supply next, and
 * forEachRemaining is fixed to the Iterator default.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.nio.file.Path;
import java.util.Iterator;
import java.util.function.Consumer;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignPathIterator implements Iterator<Path>, ForeignObject {

    @Override
    public abstract Path next();

    @Override
    public final void forEachRemaining(Consumer<? super Path> action) {
        Iterator.super.forEachRemaining(action);
    }
}
