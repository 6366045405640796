/*
 * Stays up for the whole client session. init builds the single instance, hooks its tick and the
 * dh command into the client, and boots the CoreLoader. allow and fire pass named events to
 * whatever core is in the static field. Each tick first runs tasks queued through execute, then
 * tells the loader when a world has just been joined, polls the loader and fires TICK. The
 * KernelContext methods give the core the game's folders, logging, chat or toast messages and its
 * task queue, and several of them send work back through that queue onto the client thread.
 */
package dev.tim.deckhand.kernel;

import dev.tim.deckhand.api.Core;
import dev.tim.deckhand.api.Events;
import dev.tim.deckhand.api.KernelContext;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.ConfirmLinkScreen;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The part of Deckhand that stays for the whole game: it loads the core through the
 * {@link CoreLoader}, hands the game's events to it and offers it the game through
 * {@link KernelContext}.
 */
public final class Kernel implements KernelContext {
    /**
     * Shared by the other kernel classes, and by cores through log, so every message carries the
     * Deckhand logger name.
     */
    public static final Logger LOGGER = LoggerFactory.getLogger("Deckhand");
    private static final String VERSION = "1.0.0";

    /** The loaded core; null while none is loaded. Set only by the core loader. */
    static volatile Core core;
    /**
     * Set once in init; null until then, which clientThread relies on.
     */
    static Kernel instance;

    private final Minecraft client;
    private final Path dataDir;
    private final ClientTasks tasks = new ClientTasks();
    /**
     * Assigned in init just after construction, because the loader needs the kernel in its own
     * constructor.
     */
    CoreLoader loader;
    /**
     * Stays -1 until setBuiltAt is called.
     */
    private long builtAt = -1;
    /**
     * Holds the previous tick's inWorld answer, so a join is seen only once, on the change from
     * false to true.
     */
    private boolean wasInWorld;

    private Kernel(final Minecraft client) {
        this.client = client;
        this.dataDir = client.gameDirectory.toPath().resolve("deckhand");
    }

    /** Boots the core loader, and polls it on every client tick; {@code /dh} goes to the seat. */
    static void init() {
        // The order matters: the loader exists before instance is published, and both exist before
        // boot, so code reached from boot can already use Kernel.instance and clientThread.
        final Kernel kernel = new Kernel(Minecraft.getInstance());
        kernel.loader = new CoreLoader(kernel);
        instance = kernel;
        kernel.client.onEndTick(kernel::tick);
        kernel.client.registerCommand("dh", kernel::command);
        // On JVM exit the loader's shutdown runs on its own thread, so it must not rely on the
        // client thread.
        Runtime.getRuntime().addShutdownHook(new Thread(kernel.loader::shutdown, "Deckhand shutdown"));
        kernel.loader.boot();
    }

    /** True on the client thread; false before the kernel started. */
    public static boolean clientThread() {
        // Reads the static field once so that the null check and the call use the same instance.
        final Kernel kernel = instance;
        return kernel != null && kernel.client.isSameThread();
    }

    /** Asks the loaded core whether the event may go on; only an answer of false vetoes it. */
    public static boolean allow(final String event, final Object... args) {
        // Reads the volatile field once, so a reload that clears it between the check and the call
        // cannot cause a NullPointerException.
        final Core current = core;
        if (current == null) {
            return true;
        }
        try {
            // A null answer, true, or any other object lets the event go on; only Boolean.FALSE
            // stops it.
            return !Boolean.FALSE.equals(current.event(event, args));
        } catch (final RuntimeException | LinkageError error) {
            LOGGER.error("Deckhand core failed on {}", event, error);
            return true;
        }
    }

    /** Tells the loaded core of the event. */
    public static void fire(final String event, final Object... args) {
        // Uses the same path as allow but ignores the answer, so a core cannot veto a plain
        // notice.
        allow(event, args);
    }

    private void tick() {
        // Tasks queued through execute run first, on the client thread, before the loader sees
        // this tick.
        this.tasks.run(error -> LOGGER.error("A Deckhand task failed", error));
        final boolean world = this.inWorld();
        if (world && !this.wasInWorld) {
            // Called only on the tick a world appears, not on every tick while in one.
            this.loader.joined();
        }
        this.wasInWorld = world;
        this.loader.poll();
        fire(Events.TICK);
    }

    /** {@code /dh signin|signout|seat|status|reload}; the answer goes to the player. */
    private void command(final String args) {
        // An empty argument string means seat; otherwise only the first whitespace-separated word
        // counts, so "status now" runs status.
        final String name = args.isEmpty() ? "seat" : args.split("\\s+")[0];
        final String reply = switch (name) {
            case "signin", "signout", "seat" -> this.loader.seatCommand(name);
            case "status" -> this.loader.status();
            case "reload" -> {
                this.loader.requestReload("/dh reload");
                // The reload is only requested here; the reply is the seat hint, not the reload's
                // result.
                yield this.loader.seatHint();
            }
            default -> "Use /dh signin, /dh signout, /dh seat, /dh status or /dh reload.";
        };
        // A null reply prints nothing; a reply with newlines goes out one chat line or toast per
        // line.
        if (reply != null) {
            for (final String line : reply.split("\n")) {
                this.notify("info", line);
            }
        }
    }

    boolean inWorld() {
        return this.client.level != null;
    }

    void toast(final String title, final String message) {
        this.client.getToastManager().addToast(Component.literal(title), Component.literal(message));
    }

    SeatServer.Player player() {
        final User user = this.client.getUser();
        // An offline user may have no profile id, which becomes null rather than the text "null".
        return new SeatServer.Player(user.getProfileId() == null ? null : user.getProfileId().toString(), user.getName());
    }

    /** Proves the game's login to Mojang; an offline game has no account to prove. */
    Seat.Joined join(final String proof) {
        // Without an access token, Mojang is never contacted and the answer is NO_ACCOUNT.
        if (this.client.getUser().getAccessToken() == null) {
            return Seat.Joined.NO_ACCOUNT;
        }
        try {
            // Any IOException from the session check becomes UNREACHABLE instead of reaching the
            // caller.
            this.client.joinServer(proof);
            return Seat.Joined.YES;
        } catch (final IOException unreachable) {
            return Seat.Joined.UNREACHABLE;
        }
    }

    void setBuiltAt(final long builtAt) {
        this.builtAt = builtAt;
    }

    @Override
    public String kernelVersion() {
        return VERSION;
    }

    @Override
    public String minecraftVersion() {
        return this.client.getLaunchedVersion();
    }

    @Override
    public boolean sim() {
        return false;
    }

    @Override
    public Path dataDir() {
        return this.dataDir;
    }

    @Override
    public Path stdlibDir() {
        // This and the two folder methods below ask the loader, so they reflect whatever folder it
        // currently uses.
        return this.loader.folder("stdlib");
    }

    @Override
    public Path dashboardDir() {
        return this.loader.folder("dashboard");
    }

    @Override
    public Path examplesDir() {
        return this.loader.folder("examples");
    }

    @Override
    public long builtAt() {
        return this.builtAt;
    }

    @Override
    public void execute(final Runnable task) {
        // Only queues the task; it runs at the start of the next client tick, on the client
        // thread.
        this.tasks.add(task);
    }

    @Override
    public boolean onClientThread() {
        return clientThread();
    }

    @Override
    public void reloadCore() {
        // Deferred through the queue so that a core asking for its own reload is not swapped out
        // in the middle of its own call.
        this.execute(() -> this.loader.requestReload("asked by the core"));
    }

    @Override
    public void log(final String level, final String message, final Throwable error) {
        // Any level other than error or warn, including an unknown string, is logged as info.
        switch (level) {
            case "error" -> LOGGER.error(message, error);
            case "warn" -> LOGGER.warn(message, error);
            default -> LOGGER.info(message, error);
        }
    }

    @Override
    public void notify(final String level, final String message) {
        // Always logs, then shows the message in chat while a world is loaded and as a toast
        // otherwise.
        this.log(level, message, null);
        if (this.inWorld()) {
            this.client.gui.getChat().addMessage(Component.literal("[Deckhand] " + message));
        } else {
            this.toast("Deckhand", message);
        }
    }

    @Override
    public void openUrl(final String url) {
        ConfirmLinkScreen.confirmLinkNow(this.client.screen, url);
    }

    @Override
    public ClassLoader gameClassLoader() {
        return Minecraft.class.getClassLoader();
    }

    @Override
    public String devRoot() {
        final Path root = this.loader.devRoot();
        return root == null ? null : root.toString();
    }

    @Override
    public boolean forwardEvent(final Object target, final String event, final Object context, final Object payload) {
        // Returns false only for a target that is not a Core; for a Core, the answer from event is
        // ignored.
        if (!(target instanceof final Core other)) {
            return false;
        }
        other.event(event, new Object[] {context, payload});
        return true;
    }

    @Override
    public String seat() {
        return this.loader.identity();
    }

    @Override
    public void checkSeat() {
        // Queued like reloadCore, so the seat check runs on the client thread at the next tick.
        this.execute(this.loader::checkSeat);
    }
}
