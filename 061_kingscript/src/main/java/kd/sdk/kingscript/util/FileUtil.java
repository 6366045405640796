/*
 * Reads classpath resources and files as UTF-8, collects files from a directory tree and writes
 * text files. readResource and save turn an IOException into a ScriptException naming the path.
 * readString lets the IOException through to its caller.
 */
package kd.sdk.kingscript.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.function.Predicate;

import kd.sdk.kingscript.exception.ScriptException;

public final class FileUtil {
    private FileUtil() {
    }

    /**
     * A classpath resource as UTF-8 text; "" when there is no such resource.
     */
    public static String readResource(String path) {
        // getResourceAsStream on FileUtil.class resolves a path without a leading "/" relative to
        // this class's package, and one with "/" from the classpath root.
        try (InputStream in = FileUtil.class.getResourceAsStream(path)) {
            // A missing resource and an empty one both give "", so callers cannot tell them apart.
            if (in == null) {
                return "";
            }
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ScriptException("Read resource error: " + path, e);
        }
    }

    public static String readString(Path path) throws IOException {
        return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
    }

    /**
     * Adds every file under dir (depth first) that the filter accepts.
     */
    public static void collectFiles(File dir, List<File> files, Predicate<File> filter) {
        // listFiles returns null when dir is not a directory or cannot be read; nothing is added
        // then.
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            // Directories are never offered to the filter. The order of files follows listFiles,
            // which is not specified.
            if (f.isDirectory()) {
                collectFiles(f, files, filter);
            } else if (filter.test(f)) {
                files.add(f);
            }
        }
    }

    /**
     * Writes the text as UTF-8, creating missing parent folders.
     */
    public static void save(String path, String content) {
        try {
            Path p = Paths.get(path);
            // A bare name such as "a.txt" has no parent, so no folder is created and the file goes
            // in the working directory.
            if (p.getParent() != null) {
                Files.createDirectories(p.getParent());
            }
            // With no options, Files.write creates the file or truncates an existing one.
            Files.write(p, content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ScriptException("Save file error: " + path, e);
        }
    }
}
