package kd.sdk.kingscript.lib;

/**
 * What the library file system is loading on this thread: the library module of the script.
 */
public final class LibFileSystemContext {
    private final LibModule libModule;

    LibFileSystemContext(LibModule libModule) {
        this.libModule = libModule;
    }

    /**
     * Null when the script belongs to no library module.
     */
    public LibModule getLibModule() {
        return libModule;
    }
}
