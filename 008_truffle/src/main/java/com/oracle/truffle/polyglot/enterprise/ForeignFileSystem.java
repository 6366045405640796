/*
 * Host-side file system backed by an object in another isolate, which is both a `ForeignObject`
 * and a polyglot `FileSystem`. It redeclares four `FileSystem` operations as abstract, so any
 * concrete subclass must forward these calls to its peer. The remaining `FileSystem` methods are
 * left to subclasses as inherited abstract methods.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.DirectoryStream;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Map;
import java.util.Set;

import org.graalvm.nativebridge.ForeignObject;
import org.graalvm.polyglot.io.FileSystem;

abstract class ForeignFileSystem implements ForeignObject, FileSystem {

    ForeignFileSystem() {
    }

    /**
     * The filter is applied to the directory entries; it is passed along with the directory rather
     * than evaluated by this class.
     */
    @Override
    public abstract DirectoryStream<Path> newDirectoryStream(Path dir, DirectoryStream.Filter<? super Path> filter) throws IOException;

    @Override
    public abstract SeekableByteChannel newByteChannel(Path path, Set<? extends OpenOption> options, FileAttribute<?>... attrs) throws IOException;

    @Override
    public abstract void setAttribute(Path path, String attribute, Object value, LinkOption... options) throws IOException;

    @Override
    public abstract Map<String, Object> readAttributes(Path path, String attributes, LinkOption... options) throws IOException;

}
