/*
 * Starts a local HTTP server that answers every request with 403 and a JSON error, and writes a
 * fresh public key into a temporary game folder. It points the mod at both through system
 * properties, then builds the client and runs each client entrypoint. From there the client is
 * ticked and driven by a world join, /dh commands, key and mouse input and packets. After each
 * step, show prints the chat lines and toasts that step produced.
 */
package dev.tim.deckhand.example;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.standin.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.PacketListener;
import net.minecraft.network.PacketProcessor;
import net.minecraft.network.protocol.BundlePacket;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

/**
 * Plays the game client for the Deckhand mod: starts a seat server on this machine that refuses
 * everything, starts the mod through the loader, ticks the client, sends it input, packets and
 * /dh commands, and prints what the player would see. Run with -javaagent:stubs/target/stubs.jar.
 */
public final class DeckhandExample {
    private static Minecraft client;
    /**
     * chatSeen and toastsSeen are the index of the first chat line and the first toast not yet
     * printed; show advances them so each entry prints once.
     */
    private static int chatSeen;
    private static int toastsSeen;

    public static void main(String[] args) throws Exception {
        // The seat server: every request is refused.
        HttpServer seatServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root context matches every request path.
        seatServer.createContext("/", exchange -> {
            System.out.println("  seat server got " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 403");
            byte[] body = "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // Headers must be added before sendResponseHeaders, and passing the body length sends
            // a fixed Content-Length ahead of the body.
            exchange.sendResponseHeaders(403, body.length);
            // Closing the response body ends the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        seatServer.start();

        Path game = Files.createTempDirectory("deckhand-game");
        // A release key whose private half is thrown away: it can verify, and so let through, nothing.
        Path key = game.resolve("release.pub");
        // The key file holds the Base64 text of the key's X.509 encoding.
        Files.writeString(key, Base64.getEncoder().encodeToString(
                KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPublic().getEncoded()));
        // The server was created on port 0, so the system chose a free port, which is read back
        // here. Both properties are set before the mod starts, so they are present whenever it
        // reads them.
        System.setProperty("deckhand.api", "http://127.0.0.1:" + seatServer.getAddress().getPort());
        System.setProperty("deckhand.releaseKeyFile", key.toString());

        client = new Minecraft(game.toFile(), new User("Steve", UUID.fromString("8667ba71-b85a-4004-af54-457a9734eed7"), null), "1.21.10");
        System.out.println("== mod start");
        for (ClientModInitializer mod : ModLoader.entrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        System.out.println("data folder: " + new File(game.toFile(), "deckhand").isDirectory());
        tick(20);
        show();

        System.out.println("== join a world; the seat starts its first sign-in on the client's ticks");
        // Setting a level is how this run joins a world.
        client.level = new ClientLevel();
        // Twelve one-second waits, each followed by ten ticks, give the seat time to reach the
        // server and a tick on which to take up its answer; the last half second and ten ticks
        // catch a late reply.
        for (int second = 0; second < 12; second++) {
            Thread.sleep(1000);
            tick(10);
        }
        Thread.sleep(500);
        tick(10);
        show();

        System.out.println("== /dh commands");
        command("dh status");
        command("dh seat");
        command("dh signin");
        command("dh seat");
        command("dh reload");
        command("dh status");
        command("dh signout");

        System.out.println("== input and packets (no core is loaded, so nothing is held back)");
        client.setScreen(new Screen("Inventory"));
        System.out.println("screen: " + client.screen);
        client.keyboardHandler.keyPress(1L, 1, new KeyEvent(69, 18, 0));
        client.keyboardHandler.keyPress(1L, 1, new KeyEvent(83, 39, 3));
        client.mouseHandler.onButton(1L, new MouseButtonInfo(0, 0), 1);
        client.mouseHandler.onScroll(1L, 0.0, -1.0);
        System.out.println("keys handled: " + client.keyboardHandler.handled);
        System.out.println("mouse handled: " + client.mouseHandler.handled);
        // Lambdas serve here because PacketListener and Packet each have one abstract method; each
        // packet prints a line when it is handled.
        PacketListener listener = () -> PacketFlow.CLIENTBOUND;
        Packet<PacketListener> chat = l -> System.out.println("  packet handled: chat");
        Packet<PacketListener> time = l -> System.out.println("  packet handled: time");
        new PacketProcessor.ListenerAndPacket<>(listener, chat).handle();
        new PacketProcessor.ListenerAndPacket<>(listener, new BundlePacket<>(List.of(chat, time))).handle();

        // stop(0) closes the server at once, without waiting for open exchanges.
        seatServer.stop(0);
    }

    private static void command(String line) throws InterruptedException {
        System.out.println("> /" + line);
        client.sendCommand(line);
        // The seat asks its server off the client thread; its answer comes back on a later tick.
        Thread.sleep(500);
        // One tick after the wait lets the client pick up the answer before show prints it.
        tick(1);
        show();
    }

    /**
     * Ticks the client on the calling thread; a count of zero or less does nothing.
     */
    private static void tick(int times) {
        for (int i = 0; i < times; i++) {
            client.tick();
        }
    }

    private static void show() {
        List<String> chat = client.gui.getChat().lines;
        // The counter persists across calls, so only lines added since the last show are printed.
        for (; chatSeen < chat.size(); chatSeen++) {
            System.out.println("  chat: " + chat.get(chatSeen));
        }
        List<String> toasts = client.getToastManager().shown;
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  toast: " + toasts.get(toastsSeen));
        }
    }
}
