/*
 * Stand-in for the game client (no registry here serves the game): one client with its game
 * folder, account, screen, world, input handlers, chat and toasts, run on the thread that
 * created it. tick() runs one client tick, and sendCommand() is a command the player typed; the
 * tick listeners and client commands stand in for the mod loader's client tick event and client
 * command registration.
 */
package net.minecraft.client;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;

public class Minecraft {
    private static Minecraft instance;

    public final File gameDirectory;
    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler();
    public final MouseHandler mouseHandler = new MouseHandler();
    public Screen screen;
    public ClientLevel level;

    private final User user;
    private final String launchedVersion;
    private final Thread thread = Thread.currentThread();
    private final ToastManager toastManager = new ToastManager();
    private final List<Runnable> tickListeners = new ArrayList<>();
    private final Map<String, Consumer<String>> commands = new HashMap<>();

    public Minecraft(File gameDirectory, User user, String launchedVersion) {
        this.gameDirectory = gameDirectory;
        this.user = user;
        this.launchedVersion = launchedVersion;
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public boolean isSameThread() {
        return Thread.currentThread() == thread;
    }

    public void setScreen(Screen screen) {
        // Only swaps the field; the game also removes the old screen and sets up the new one.
        this.screen = screen;
    }

    public User getUser() {
        return user;
    }

    public String getLaunchedVersion() {
        return launchedVersion;
    }

    public ToastManager getToastManager() {
        return toastManager;
    }

    /** Proves the account's session to the sign-in service; this stand-in has no such service. */
    public void joinServer(String serverId) throws IOException {
        throw new IOException("the session service cannot be reached");
    }

    /** Runs {@code listener} at the end of every client tick. */
    public void onEndTick(Runnable listener) {
        tickListeners.add(listener);
    }

    /** Registers the client command {@code /name}; the handler gets the rest of the line. */
    public void registerCommand(String name, Consumer<String> handler) {
        commands.put(name, handler);
    }

    public void tick() {
        for (Runnable listener : tickListeners) {
            listener.run();
        }
    }

    /** A command the player typed, without its slash; one the client does not know goes to the server, which is not here. */
    public void sendCommand(String command) {
        int space = command.indexOf(' ');
        Consumer<String> handler = commands.get(space < 0 ? command : command.substring(0, space));
        if (handler != null) {
            handler.accept(space < 0 ? "" : command.substring(space + 1).trim());
        }
    }
}
