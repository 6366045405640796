/*
 * Loads the core from a jar by copying it into a run folder and opening the copy with a fresh
 * URLClassLoader whose parent is the kernel's loader, so the jar on disk can be rebuilt while the
 * game runs. boot reads the development link and then either hands loading to a Seat (seat mode),
 * or unpacks the bundled system files, starts a watch-only seat and loads the core once. poll,
 * driven by the tick, re-reads the link and the jar's stamp and reloads once a changed stamp holds
 * still across two checks. reload and stopCurrent share Kernel.core, the current loader, the
 * copied jar and the generation count; the old core is stopped and its loader closed before the
 * new core starts. The seat reaches the game only through an anonymous Seat.Game adapter that
 * forwards to the kernel.
 */
package dev.tim.deckhand.kernel;

import static dev.tim.deckhand.kernel.Kernel.LOGGER;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.tim.deckhand.api.Core;
import dev.tim.deckhand.api.Events;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Copies the installed core jar to a throwaway spot and loads it from there,
 * so the file on disk stays free to be replaced while the game runs. The
 * core classloader is closed between reloads.
 */
final class CoreLoader {
    /**
     * Instantiated by reflection from each copied jar through its no-argument constructor; the
     * cast to Core works because Core resolves through the parent loader, so both sides share one
     * Core class.
     */
    private static final String CORE_CLASS = "dev.tim.deckhand.core.DeckhandCore";

    private final Kernel kernel;
    private final Path systemDir;
    private final Path bundledCoreJar;
    private final Path runDir;
    // The development link: a file carrying the source folder's location.
    private final Path devFile;
    /**
     * Set only by readDevRoot; boot clears it again in seat mode.
     */
    private Path devRoot; // null: use the bundle.
    /**
     * Starts at -1, which is also what stamp returns for a missing file, so when dev.json is
     * absent the first readDevRoot returns false without trying to parse anything.
     */
    private long devStamp = -1;

    /**
     * The loader and the copied jar of the running core; stopCurrent closes the one and deletes
     * the other.
     */
    private URLClassLoader classLoader;
    private Path loadedCopy;
    /**
     * Stamp of the jar at the last reload attempt, recorded even when loading fails, so a broken
     * jar is not retried until it changes again.
     */
    private long loadedStamp = -1;
    /**
     * The stamp seen by the previous working poll, used to wait until the jar holds still.
     */
    private long seenStamp = -1;
    private int ticks;
    /**
     * Count of successful starts; it names the next loader and keeps the first load from notifying
     * the player.
     */
    private int generation;
    private String lastError;

    private Seat seat;
    // Whether the seat decides when the core loads.
    private boolean seatLoads;

    /**
     * Only derives paths under the data directory; nothing is read or created until boot.
     */
    CoreLoader(final Kernel kernel) {
        this.kernel = kernel;
        this.systemDir = kernel.dataDir().resolve("system");
        this.bundledCoreJar = this.systemDir.resolve("core.jar");
        this.runDir = this.systemDir.resolve(".run");
        this.devFile = kernel.dataDir().resolve("dev.json");
    }

    Path systemDir() {
        return this.systemDir;
    }

    Path devRoot() {
        return this.devRoot;
    }

    /*
     * A content folder, from the development link when it has one and from the
     * installed system files when it does not.
     */
    Path folder(final String name) {
        // For example, with a link to /src, "stdlib" gives /src/system/stdlib if that folder
        // exists, "dashboard" needs /src/web/out/index.html, and any other name such as "foo"
        // always falls back to system/foo.
        if (this.devRoot != null) {
            final Path linked = switch (name) {
                case "stdlib" -> this.devRoot.resolve("system/stdlib");
                case "examples" -> this.devRoot.resolve("system/examples");
                // The linked dashboard counts only once it holds an index.html.
                case "dashboard" -> this.devRoot.resolve("web/out");
                default -> null;
            };
            if (linked != null && Files.isDirectory(linked) && (!name.equals("dashboard") || Files.isRegularFile(linked.resolve("index.html")))) {
                return linked;
            }
        }
        return this.systemDir.resolve(name);
    }

    /*
     * Under a development link the core built into build/system is used when
     * it exists; otherwise the installed one.
     */
    private Path coreJar() {
        if (this.devRoot != null) {
            // The linked build output takes precedence only while the file exists, so deleting it
            // falls back to the installed jar on the next check.
            final Path linked = this.devRoot.resolve("build/system/core.jar");
            if (Files.isRegularFile(linked)) {
                return linked;
            }
        }
        return this.bundledCoreJar;
    }

    /*
     * Cheap when nothing changed: a stat and a comparison, no file read.
     * Returns whether the linked folder changed.
     */
    private boolean readDevRoot() {
        final long stamp = stamp(this.devFile);
        if (stamp == this.devStamp) {
            return false;
        }
        this.devStamp = stamp;
        final Path before = this.devRoot;
        // Cleared before parsing so that any failure, whether unreadable JSON, no "root" key or a
        // folder without system/stdlib, leaves no link rather than the old one.
        this.devRoot = null;
        // A stamp of -1 means dev.json is gone, which simply unlinks.
        if (stamp >= 0) {
            try {
                final JsonObject json = JsonParser.parseString(Files.readString(this.devFile)).getAsJsonObject();
                final Path root = Path.of(json.get("root").getAsString());
                if (Files.isDirectory(root.resolve("system/stdlib"))) {
                    this.devRoot = root;
                } else {
                    LOGGER.warn("dev.json points at {}, which is not a Deckhand source folder; ignoring it", root);
                }
            } catch (IOException | RuntimeException error) {
                LOGGER.warn("Could not read {}", this.devFile, error);
            }
        }
        // True when the file was removed while a link was set, false when the file changed but
        // still points at the same folder.
        return !Objects.equals(before, this.devRoot);
    }

    /* One line describing the core's state, its link and its last error. */
    String status() {
        // Reads Kernel.core, so this also reports "not loaded" after a failed start or after the
        // seat stops the core.
        final Core current = Kernel.core;
        final String state = current == null ? "not loaded" : "loaded (generation " + this.generation + ")";
        return "core " + state + (this.devRoot == null ? "" : ", linked to " + this.devRoot) + (this.lastError == null ? "" : "; last error: " + this.lastError);
    }

    void boot() {
        try {
            Files.createDirectories(this.kernel.dataDir());
        } catch (final IOException error) {
            LOGGER.error("Deckhand could not prepare {}", this.kernel.dataDir(), error);
        }
        // Read before the mode check because whether a link exists feeds the mode decision.
        this.readDevRoot();
        // In seat mode the seat loads the core; the development link is ignored.
        final boolean bundled = CoreLoader.class.getResource("/deckhand-bundle.json") != null;
        // Only the "seat" result is handled here; seat mode drops the link and skips unpacking,
        // and the core loads later when the seat asks for it.
        if (Seat.mode(System.getProperty("deckhand.mode"), this.devRoot != null, bundled).equals("seat")) {
            this.devRoot = null;
            this.cleanRunDir();
            this.startSeat(true);
            return;
        }
        try {
            this.unpackBundleIfNewer();
            this.cleanRunDir();
        } catch (final Exception error) {
            LOGGER.error("Deckhand could not prepare {}", this.systemDir, error);
        }
        if (this.devRoot != null) {
            LOGGER.info("Deckhand is linked to {}", this.devRoot);
        }
        // A watch-only seat; any runtime or linkage failure here is logged and the seat is nulled
        // so every seat method below treats it as absent.
        try {
            this.startSeat(false);
        } catch (final RuntimeException | LinkageError failed) {
            LOGGER.warn("Deckhand could not look at its sign-in ({}); the core loads all the same", String.valueOf(failed));
            this.seat = null;
        }
        this.reload("game start");
    }

    /**
     * loads is captured by the adapter below, so loadCore and stopCore act only for a seat that
     * owns loading.
     */
    private void startSeat(final boolean loads) {
        this.seatLoads = loads;
        final String api = System.getProperty("deckhand.api", SeatServer.DEFAULT_API);
        String key;
        try (final InputStream in = CoreLoader.class.getResourceAsStream("/deckhand-release.pub")) {
            // The key comes from the file named by the property or the bundled resource; an
            // IOException while reading leaves it null.
            key = Seat.releaseKey(System.getProperty("deckhand.releaseKeyFile"), in);
        } catch (final IOException unreadable) {
            key = null;
        }
        // When this holds, join answers YES without asking the kernel.
        final boolean skipMojang = Seat.skipsMojang(System.getProperty("deckhand.seat.fakeProof"), api);
        // A single daemon thread for the seat's background work.
        final Executor worker = Executors.newSingleThreadExecutor(task -> {
            final var thread = new Thread(task, "Deckhand seat");
            thread.setDaemon(true);
            return thread;
        });
        // Passed lazily through a supplier, so the machine id is worked out only when the seat
        // asks for it.
        final Path home = Path.of(System.getProperty("user.home", "."));
        this.seat = new Seat(new Seat.Game() {
            @Override
            public long now() {
                return System.currentTimeMillis();
            }

            @Override
            public void execute(final Runnable task) {
                CoreLoader.this.kernel.execute(task);
            }

            @Override
            public boolean inWorld() {
                return CoreLoader.this.kernel.inWorld();
            }

            @Override
            public void say(final String level, final String message) {
                CoreLoader.this.kernel.notify(level, message);
            }

            @Override
            public void toast(final String title, final String message) {
                CoreLoader.this.kernel.toast(title, message);
            }

            @Override
            public void openUrl(final String url) {
                // The deckhand.noBrowser system property suppresses opening the browser.
                if (!Boolean.getBoolean("deckhand.noBrowser")) {
                    CoreLoader.this.kernel.openUrl(url);
                }
            }

            @Override
            public void log(final String level, final String message) {
                CoreLoader.this.kernel.log(level, "Deckhand seat: " + message, null);
            }

            @Override
            public SeatServer.Player player() {
                return CoreLoader.this.kernel.player();
            }

            @Override
            public Seat.Joined join(final String proof) {
                return skipMojang ? Seat.Joined.YES : CoreLoader.this.kernel.join(proof);
            }

            @Override
            public boolean coreLoaded() {
                return Kernel.core != null;
            }

            @Override
            public boolean loadCore(final String reason) {
                // A watch-only seat just learns whether a core is present; nothing is reloaded.
                if (loads) {
                    CoreLoader.this.reload(reason);
                }
                return Kernel.core != null;
            }

            @Override
            public void stopCore() {
                if (loads) {
                    CoreLoader.this.stopCurrent();
                }
            }

            @Override
            public void seatChanged() {
                Kernel.fire(Events.SEAT_CHANGED);
            }
        }, worker,
                new Seat.Setup(this.kernel.dataDir(), api, this.kernel.kernelVersion(), this.kernel.minecraftVersion(), key, null, () -> Machine.ownId(home), loads));
        if (loads) {
            LOGGER.info("Deckhand runs in seat mode: the core comes from {}", SeatServer.trim(api));
        }
        // Started only after this.seat is assigned, so callbacks that arrive later already see the
        // field set.
        this.seat.start();
    }

    String identity() {
        return this.seat == null ? null : this.seat.identity();
    }

    void checkSeat() {
        if (this.seat != null) {
            this.seat.checkNow();
        }
    }

    String seatHint() {
        // Non-null only for a seat that owns loading and currently refuses the core; the fixed
        // text covers a seat with no hint of its own.
        if (this.seat != null && this.seatLoads && !this.seat.allowsCore()) {
            final String hint = this.seat.hint();
            return hint != null ? hint : "No active seat.";
        }
        return null;
    }

    String seatCommand(final String name) {
        if (this.seat == null) {
            return "Signing in is not available in this game.";
        }
        return this.seat.command(name);
    }

    void joined() {
        if (this.seat != null) {
            this.seat.joined();
        }
    }

    /* Reloads only when the seat does not hold the core back. */
    void requestReload(final String reason) {
        // Unlike reload, this is a no-op while seatHint returns text, so the user cannot load a
        // core the seat holds back.
        if (this.seatHint() == null) {
            this.reload(reason);
        }
    }

    /* Called from the tick; does its work every tenth call. */
    void poll() {
        // The pre-increment makes the 10th, 20th, 30th call do the work.
        if (++this.ticks % 10 != 0) {
            return;
        }
        if (this.seat != null) {
            this.seat.tick();
        }
        // In seat mode, nothing loads unless the seat allows the core.
        if (this.seatLoads) {
            if (!this.seat.allowsCore()) {
                return;
            }
        } else if (this.readDevRoot()) {
            this.kernel.notify("info", this.devRoot == null ? "Unlinked: using the installed copy" : "Linked to " + this.devRoot);
            this.reload(this.devRoot == null ? "unlinked" : "linked");
            return;
        }
        final Path jar = this.coreJar();
        final long stamp = stamp(jar);
        // Unchanged or missing jars only update seenStamp, so a jar that reappears still needs two
        // matching polls.
        if (stamp == this.loadedStamp || stamp < 0) {
            this.seenStamp = stamp;
            return;
        }
        // Wait for the file to stop changing (build finished, copy finished)
        // before swapping: two polls in a row with the same stamp.
        if (stamp == this.seenStamp) {
            this.reload("core.jar changed");
        }
        this.seenStamp = stamp;
    }

    void reload(final String reason) {
        final Path coreJar = this.coreJar();
        // Both stamps are set before anything can fail, so poll will not keep retrying the same
        // bad or missing jar.
        final long stamp = stamp(coreJar);
        this.loadedStamp = stamp;
        this.seenStamp = stamp;
        if (stamp < 0) {
            this.lastError = "missing " + coreJar;
            LOGGER.error("Deckhand core not loaded: {}", this.lastError);
            return;
        }
        Path copy = null;
        URLClassLoader nextLoader = null;
        Core next;
        try {
            Files.createDirectories(this.runDir);
            // A new name per load, taken from the clock, so the copy held open by the old loader
            // is never overwritten.
            copy = this.runDir.resolve("core-" + System.currentTimeMillis() + ".jar");
            Files.copy(coreJar, copy, StandardCopyOption.REPLACE_EXISTING);
            // Named for the generation it will become; the parent is the kernel's loader so the
            // api classes are shared.
            nextLoader = new URLClassLoader("deckhand-core-" + (this.generation + 1), new URL[] {copy.toUri().toURL()}, Kernel.class.getClassLoader());
            next = (Core) Class.forName(CORE_CLASS, true, nextLoader).getDeclaredConstructor().newInstance();
        } catch (final Throwable error) {
            this.lastError = String.valueOf(error);
            LOGGER.error("Deckhand could not load the new core ({}); keeping the old one", reason, error);
            this.kernel.notify("error", "New core failed to load, keeping the old one: " + error);
            closeQuietly(nextLoader);
            return;
        }

        // Swap: stop the old one before the new one is reachable by events.
        this.stopCurrent();
        // Runs before start so the core sees its build time from the first call.
        this.readBuildInfo();
        try {
            next.start(this.kernel);
            // Published only after start returns; if start throws, no core is loaded, since the
            // old one is already stopped.
            Kernel.core = next;
            this.classLoader = nextLoader;
            this.loadedCopy = copy;
            this.generation++;
            this.lastError = null;
            LOGGER.info("Deckhand core loaded ({}), generation {}", reason, this.generation);
            if (this.generation > 1) {
                this.kernel.notify("info", "Core reloaded (" + reason + ")");
            }
        } catch (final Throwable error) {
            this.lastError = String.valueOf(error);
            LOGGER.error("Deckhand core failed to start ({})", reason, error);
            this.kernel.notify("error", "Core failed to start: " + error);
            try {
                // The half-started core is given a chance to release what it opened; its own
                // failure is ignored so the loader still closes.
                next.stop();
            } catch (final Throwable ignored) {
            }
            closeQuietly(nextLoader);
        }
    }

    void shutdown() {
        this.stopCurrent();
    }

    /**
     * Clears Kernel.core before stopping so events stop reaching the core during shutdown; with
     * nothing loaded it just closes a null loader and returns.
     */
    private void stopCurrent() {
        final Core current = Kernel.core;
        Kernel.core = null;
        if (current != null) {
            try {
                current.stop();
            } catch (final Throwable error) {
                LOGGER.error("Deckhand core did not stop cleanly", error);
            }
        }
        closeQuietly(this.classLoader);
        this.classLoader = null;
        if (this.loadedCopy != null) {
            try {
                Files.deleteIfExists(this.loadedCopy);
            } catch (final IOException ignored) {
            }
            this.loadedCopy = null;
        }
    }

    private void readBuildInfo() {
        // The bundle's build stamp only describes the bundle. Under a
        // development link the core comes from somewhere else, and takes the
        // age of that file.
        final Path jar = this.coreJar();
        if (!jar.equals(this.bundledCoreJar)) {
            try {
                this.kernel.setBuiltAt(Files.getLastModifiedTime(jar).toMillis());
                return;
            } catch (final IOException ignored) {
            }
        }
        // The bundled jar's age comes from the build.json written when the system files were
        // unpacked.
        this.kernel.setBuiltAt(SystemFiles.builtAt(this.systemDir.resolve("build.json")));
    }

    /**
     * Compares the bundle's build stamp with the one on disk and unpacks only
     * when the bundle is newer or the core jar is missing.
     */
    private void unpackBundleIfNewer() throws IOException {
        long bundled = -1;
        try (InputStream in = CoreLoader.class.getResourceAsStream("/deckhand-bundle.json")) {
            if (in != null) {
                bundled = SystemFiles.builtAt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
        if (bundled < 0) {
            LOGGER.warn("This Deckhand jar carries no system bundle; using {} as it is", this.systemDir);
            return;
        }
        final long onDisk = SystemFiles.builtAt(this.systemDir.resolve("build.json"));
        // For example, bundle 1000 and disk 1000 with core.jar present: nothing happens; disk 900,
        // or core.jar absent: the folder is rebuilt.
        if (onDisk >= bundled && Files.exists(this.bundledCoreJar)) {
            LOGGER.info("Deckhand system files on disk are current (built {})", onDisk);
            return;
        }
        LOGGER.info("Unpacking Deckhand system files (built {}) into {}", bundled, this.systemDir);
        // The whole system folder is removed first so files dropped from the bundle do not linger
        // next to the new ones.
        SystemFiles.deleteTree(this.systemDir);
        Files.createDirectories(this.systemDir);
        try (InputStream in = CoreLoader.class.getResourceAsStream("/deckhand-bundle.zip")) {
            if (in == null) {
                throw new IOException("deckhand-bundle.zip is missing from the mod jar");
            }
            SystemFiles.unpack(in, this.systemDir);
        }
        // Written only after the unpack succeeds, recording the bundle's stamp for the next
        // comparison.
        Files.writeString(this.systemDir.resolve("build.json"), "{\"builtAt\": " + bundled + "}\n");
    }

    private void cleanRunDir() {
        // Clears copies left by earlier runs; copies held open by a loader are not removed until
        // the next boot.
        SystemFiles.deleteTree(this.runDir);
    }

    private static long stamp(final Path file) {
        try {
            // For example, modified at 1000 ms with 50 bytes gives 31050; a change in either time
            // or size usually changes the stamp, and any IOException gives -1.
            return Files.getLastModifiedTime(file).toMillis() * 31 + Files.size(file);
        } catch (final IOException missing) {
            return -1;
        }
    }

    private static void closeQuietly(final URLClassLoader loader) {
        // Null is allowed because the callers pass loaders that may never have been created.
        if (loader != null) {
            try {
                loader.close();
            } catch (final IOException ignored) {
            }
        }
    }

}
