/*
 * Stand-in for the game's LifecycledResourceManagerImpl (intermediary class_6861): the resources of
 * the packs the game loads, here every mod's own resources on the class path (a root holding a
 * fabric.mod.json) followed by the given pack folders (e.g. a world's data packs).
 */
package net.minecraft;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class class_6861 implements class_3300 {
    private final class_3264 type;
    private final List<Path> packRoots = new ArrayList<>();

    /**
     * Packs here are plain folders and the class path roots of mods; a pack given as a zip file is
     * skipped, unlike in the game.
     */
    public class_6861(class_3264 type, List<Path> packFolders) {
        this.type = type;
        try {
            var urls = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
            while (urls.hasMoreElements()) {
                var uri = urls.nextElement().toURI();
                Path modJson;
                if ("jar".equals(uri.getScheme())) {
                    try {
                        modJson = FileSystems.getFileSystem(uri).provider().getPath(uri);
                    } catch (java.nio.file.FileSystemNotFoundException e) {
                        modJson = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                    }
                } else {
                    modJson = Path.of(uri);
                }
                this.packRoots.add(modJson.getParent());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        this.packRoots.addAll(packFolders);
    }

    @Override
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        // A later pack's file replaces an earlier one's under the same id.
        Map<class_2960, class_3298> found = new TreeMap<>();
        for (var root : this.packRoots) {
            var typeDir = root.resolve(this.type.method_14413());
            if (!Files.isDirectory(typeDir)) continue;
            try (var namespaces = Files.list(typeDir)) {
                for (var nsDir : namespaces.toList()) {
                    var dir = nsDir.resolve(startingPath);
                    if (!Files.isDirectory(dir)) continue;
                    try (var files = Files.walk(dir)) {
                        for (var file : files.filter(Files::isRegularFile).toList()) {
                            var ns = nsDir.getFileName().toString().replace("/", "");
                            var path = nsDir.relativize(file).toString().replace('\\', '/');
                            class_2960 id;
                            try {
                                id = class_2960.method_60655(ns, path);
                            } catch (IllegalArgumentException e) {
                                // A file whose path is not a valid id is dropped silently, where
                                // the game logs an error.
                                continue;
                            }
                            if (allowedPathPredicate.test(id)) found.put(id, new class_3298(file));
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return Collections.unmodifiableMap(found);
    }
}
