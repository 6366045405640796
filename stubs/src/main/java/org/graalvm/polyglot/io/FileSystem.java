// Stand-in for the GraalVM polyglot file system interface: the members the Rhino-backed module
// loader uses to read imported modules.
package org.graalvm.polyglot.io;

import java.io.IOException;
import java.nio.channels.SeekableByteChannel;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.Set;

/**
 * Declares only two of the GraalVM interface's members.
 */
public interface FileSystem {

    Path parsePath(String path);

    SeekableByteChannel newByteChannel(Path path, Set<? extends OpenOption> options, FileAttribute<?>... attrs)
        throws IOException;
}
