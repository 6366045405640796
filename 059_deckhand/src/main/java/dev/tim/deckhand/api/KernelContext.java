package dev.tim.deckhand.api;

import java.nio.file.Path;

/**
 * Everything the kernel allows a core to use.
 */
public interface KernelContext {
    /**
     * Plain strings, so a core can compare versions without linking kernel types.
     */
    String kernelVersion();
    String minecraftVersion();

    /**
     * Reported as-is to the core; its meaning is set by the kernel.
     */
    boolean sim();

    /** The kernel's data directory. */
    Path dataDir();

    /**
     * Content folders (stdlib, dashboard, examples), resolved from the
     * development link when one is set and from the installed system files
     * otherwise.
     */
    Path stdlibDir();
    /**
     * Same rule as stdlibDir: linked folder first, installed copy otherwise.
     */
    Path dashboardDir();
    Path examplesDir();

    /** When the loaded core was built, in epoch millis. */
    long builtAt();

    /** Run a task on the client thread. */
    void execute(Runnable task);

    /** True when called on the client thread. */
    boolean onClientThread();

    /**
     * Ask the kernel to swap in the core it finds on disk. The kernel also
     * watches and reloads on its own; this only triggers the same reload now.
     */
    void reloadCore();

    /** Write a line to the game's log. */
    void log(String level, String message, Throwable error);

    /** Log {@code message} and show it to the player. */
    void notify(String level, String message);

    /** Open a URL in the player's browser, through the kernel. */
    void openUrl(String url);

    /** The classloader the game was loaded with. */
    ClassLoader gameClassLoader();

    /** The linked development folder, or null when none is linked. */
    String devRoot();

    /** Hand an event named {@code event} to {@code target}. */
    boolean forwardEvent(Object target, String event, Object context, Object payload);

    /** This game's seat identity, or null when there is none. */
    default String seat() {
        // A kernel without seats keeps this default, so callers must handle null.
        return null;
    }

    /* Ask for the seat to be checked now; does nothing by default. */
    default void checkSeat() {
    }
}
