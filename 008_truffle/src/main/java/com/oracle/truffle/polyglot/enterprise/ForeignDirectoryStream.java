/*
 * Declares a directory stream of paths whose object lives on the other side of an isolate
 * boundary. Subclasses supply only the iterator. The final forEach and spliterator keep the stock
 * DirectoryStream defaults, which build on that iterator.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.nio.file.DirectoryStream;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignDirectoryStream implements DirectoryStream<Path>, ForeignObject {

    @Override
    public abstract Iterator<Path> iterator();

    @Override
    public final void forEach(Consumer<? super Path> action) {
        DirectoryStream.super.forEach(action);
    }

    @Override
    public final Spliterator<Path> spliterator() {
        return DirectoryStream.super.spliterator();
    }
}
