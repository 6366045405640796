/*
 * Presents a java.nio.file.Path as a foreign object whose abstract operations run on a peer in
 * another isolate or process. Equality and hash code are forwarded under the receiver method names
 * equals and hashCode, and the hash is cached on first use. Iteration goes through a
 * ForeignPathIterator held by remote reference. Operations tied to a local file system or watch
 * service throw UnsupportedOperationException, and the varargs resolve forms fold repeated
 * single-argument resolve calls.
 */
package com.oracle.truffle.polyglot.isolate;

import graal.graalvm.nativebridge.ByRemoteReference;
import graal.graalvm.nativebridge.ForeignObject;
import graal.graalvm.nativebridge.GenerateNativeToHotSpotBridge;
import graal.graalvm.nativebridge.GenerateProcessToProcessBridge;
import graal.graalvm.nativebridge.ReceiverMethod;

import java.io.File;
import java.nio.file.FileSystem;
import java.nio.file.Path;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Iterator;
import java.util.Spliterator;
import java.util.function.Consumer;

@GenerateNativeToHotSpotBridge(factory = PolyglotIsolateForeignFactory.class)
@GenerateProcessToProcessBridge(factory = PolyglotIsolateForeignFactory.class)
abstract class ForeignPath implements ForeignObject, Path {

    /**
     * Boxed so null can mean not yet computed, since 0 is a valid hash; volatile so a stored value
     * is visible to other threads.
     */
    private volatile Integer cachedHashCode;

    /**
     * The iterator is returned as a remote reference typed ForeignPathIterator, so each step goes
     * to the peer.
     */
    @Override
    @ByRemoteReference(ForeignPathIterator.class)
    public abstract Iterator<Path> iterator();

    @Override
    public final boolean equals(Object obj) {
        // The identity check avoids a remote call; any object that is not a ForeignPath, even a
        // Path with the same text, compares unequal.
        if (obj == this) {
            return true;
        }
        if (obj instanceof ForeignPath) {
            return equalsImpl(obj);
        }
        return false;
    }

    /**
     * Runs equals on the peer, with obj passed there as a ForeignPath remote reference.
     */
    @ReceiverMethod("equals")
    abstract boolean equalsImpl(@ByRemoteReference(ForeignPath.class) Object obj);

    @Override
    public final int hashCode() {
        // No need to synchronize - will either compute immutable result or stores reference to an
        // immutable result.
        Integer res = cachedHashCode;
        // Two threads may both miss the cache and compute; both get the same value, so the last
        // write is harmless.
        if (res == null) {
            res = hashCodeImpl();
            cachedHashCode = res;
        }
        return res;
    }

    @ReceiverMethod("hashCode")
    abstract int hashCodeImpl();

    @Override
    public final void forEach(Consumer<? super Path> action) {
        // This method is implemented using the public iterator() method
        // of this instance.
        Path.super.forEach(action);
    }

    @Override
    public final Spliterator<Path> spliterator() {
        // This method is implemented using the public iterator() method
        // of this instance.
        return Path.super.spliterator();
    }

    /**
     * Path operations that need a local FileSystem, File or WatchService are refused.
     */
    @Override
    public final FileSystem getFileSystem() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final File toFile() {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final WatchKey register(WatchService watcher, WatchEvent.Kind<?>... events) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public final WatchKey register(WatchService watcher, WatchEvent.Kind<?>[] events, WatchEvent.Modifier... modifiers) {
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * Folds left, e.g. resolve("a", "b", "c") becomes resolve("a").resolve("b").resolve("c"); with
     * no extra names the result is resolve(first).
     */
    public final Path resolve(String first, String... more) {
        Path result = resolve(first);
        for (String s : more) {
            result = result.resolve(s);
        }
        return result;
    }

    /**
     * Same left fold over Path arguments, each step calling resolve on the Path returned by the
     * previous one.
     */
    public final Path resolve(Path first, Path... more) {
        Path result = resolve(first);
        for (Path p : more) {
            result = result.resolve(p);
        }
        return result;
    }
}
