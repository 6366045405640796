/*
 * A base for Path objects whose real path lives in another isolate or process. Subclasses supply
 * iteration, equality and hash code, while the operations that need a local file system,
 * getFileSystem, toFile and both register methods, throw UnsupportedOperationException. The
 * multi-part resolve methods fold each extra part through the single-argument resolve.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignPath implements Path, ForeignObject {

    /**
     * Holds the hashCodeImpl result after the first call; null means it has not been computed yet.
     * Two threads may both compute it, which gives the same result only if hashCodeImpl is stable.
     */
    private volatile Integer cachedHashCode;

    @Override
    public abstract Iterator<Path> iterator();

    /**
     * Only other ForeignPath instances can compare equal, so any other Path implementation is
     * unequal even if it names the same path.
     */
    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else if (other instanceof ForeignPath fp) {
            return equalsImpl(fp);
        } else {
            return false;
        }
    }

    abstract boolean equalsImpl(Object otherObject);

    @Override
    public final int hashCode() {
        Integer res = cachedHashCode;
        if (res == null) {
            res = hashCodeImpl();
            cachedHashCode = res;
        }
        return res;
    }

    abstract int hashCodeImpl();

    @Override
    public final void forEach(Consumer<? super Path> action) {
        Path.super.forEach(action);
    }

    @Override
    public final Spliterator<Path> spliterator() {
        return Path.super.spliterator();
    }

    @Override
    public final FileSystem getFileSystem() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final File toFile() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final WatchKey register(WatchService watcher, WatchEvent.Kind<?>... events) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * For example, resolve("a", "b", "c") is resolve("a").resolve("b").resolve("c"), and with no
     * extra parts it equals resolve(first). After the first step, resolve is called on whatever
     * Path the previous step returned.
     */
    public final Path resolve(String first, String... more) {
        Path current = resolve(first);
        for (String part : more) {
            current = current.resolve(part);
        }
        return current;
    }

    public final Path resolve(Path first, Path... more) {
        Path current = resolve(first);
        for (Path part : more) {
            current = current.resolve(part);
        }
        return current;
    }
}
