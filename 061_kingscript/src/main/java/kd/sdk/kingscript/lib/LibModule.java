package kd.sdk.kingscript.lib;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import kd.sdk.kingscript.exception.ScriptException;
import kd.sdk.kingscript.util.FileUtil;

/**
 * A library module, e.g. "@demo/lib": its scripts lie under rootDir/<name>/ (rootDir null means the
 * working folder). A module with a version is of constant version: its scripts are trusted.
 */
public class LibModule {
    private final String name;
    private final String rootDir;
    private final String version;

    public LibModule(String name, String rootDir, String version) {
        this.name = name;
        this.rootDir = rootDir;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    /**
     * Null when the module has no fixed version.
     */
    public String getVersion() {
        return version;
    }

    /**
     * Whether the script path lies in this module.
     */
    public boolean contains(String scriptPath) {
        // Matching "name/" rather than a bare prefix keeps "@demo/lib" from claiming
        // "@demo/library/x.ts".
        return scriptPath.equals(name) || scriptPath.startsWith(name + '/');
    }

    /**
     * The store path of a script path of this module.
     */
    public String toStorePath(String scriptPath) {
        // E.g. rootDir "libs" and "@demo/lib/a.ts" give "libs/@demo/lib/a.ts".
        return rootDir == null ? scriptPath : rootDir + '/' + scriptPath;
    }

    /**
     * The texts of the module's type declaration files (*.d.ts).
     */
    public List<String> listTypes() {
        List<File> files = new ArrayList<>();
        // Declarations are gathered from the module's folder in the store, resolved like a script
        // path.
        FileUtil.collectFiles(new File(toStorePath(name)), files, f -> f.getName().endsWith(".d.ts"));
        List<String> types = new ArrayList<>(files.size());
        for (File f : files) {
            try {
                types.add(FileUtil.readString(Paths.get(f.getPath())));
            } catch (IOException e) {
                // An unreadable file fails the whole listing, not only that file.
                throw new ScriptException(e);
            }
        }
        return types;
    }

    @Override
    public String toString() {
        return name + (version == null ? "" : "@" + version);
    }
}
