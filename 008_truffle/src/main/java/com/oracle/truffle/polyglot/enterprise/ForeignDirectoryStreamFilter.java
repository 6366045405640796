/*
 * Declares a path filter for directory streams that is also a foreign object, so a peer on another
 * isolate can carry it.
 */
package com.oracle.truffle.polyglot.enterprise;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Path;

import org.graalvm.nativebridge.ForeignObject;

abstract class ForeignDirectoryStreamFilter implements DirectoryStream.Filter<Path>, ForeignObject {

    @Override
    public abstract boolean accept(Path entry) throws IOException;
}
