/*
 * Unpacks a native isolate library for JS and Wasm on Linux AMD64, bundled under
 * META-INF/resources/engine/<ID>/libvm, copying its "files" tree into a target directory. It
 * reports its version as the first line of the bundled "sha256" resource. Both public methods
 * build their paths from the same basePath helper.
 */
package com.oracle.truffle.isolate.resource.js.linux.amd64;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.InternalResource;
import com.oracle.truffle.api.impl.PolyglotIsolateLanguages;

import java.io.IOException;
import java.nio.file.Path;

@InternalResource.Id(value = PolyglotIsolateResource.ID, componentId = "engine", optional = true)
@PolyglotIsolateLanguages(value = {"js", "wasm"}, os = InternalResource.OS.LINUX, cpuArchitecture = InternalResource.CPUArchitecture.AMD64)
public final class PolyglotIsolateResource implements InternalResource {
    // ID is also a path segment in basePath, so changing it moves where resources are looked up.
    static final String ID = "js-isolate-linux-amd64";

    @Override
    public void unpackFiles(Env env, Path targetDirectory) throws IOException {
        Path basePath = basePath(env);
        env.unpackResourceFiles(basePath.resolve("files"), targetDirectory, basePath);
    }

    @Override
    public String versionHash(Env env) {
        try {
            Path basePath = basePath(env);
            return env.readResourceLines(basePath.resolve("sha256")).get(0);
        } catch (IOException ioe) {
            // A read failure here is treated as an internal error, since versionHash declares no
            // checked exception.
            throw CompilerDirectives.shouldNotReachHere(ioe);
        }
    }

    private static Path basePath(Env env) {
        return Path.of("META-INF", "resources", "engine", ID, "libvm");
    }
}
