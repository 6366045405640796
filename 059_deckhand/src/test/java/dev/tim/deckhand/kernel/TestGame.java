/*
 * Built once in the static block, the first time any test touches the class. It starts a local
 * HTTP server that records each request path and refuses it with 403. It then creates a temporary
 * game folder with a fresh public release key, and points the mod at both through system
 * properties, which have to be set before the client initializers run. After that it puts the
 * client in a world and ticks through the join hint, so that commands in the tests return only
 * their own chat lines.
 */
package dev.tim.deckhand.kernel;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.standin.ModLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;

/** The game client with the mod started once for all tests, and a seat server that refuses. */
final class TestGame {
    /**
     * The HTTP server's threads add to this list while tests read it, so the list must be safe for
     * concurrent use.
     */
    static final List<String> requests = new CopyOnWriteArrayList<>();
    static final Minecraft client;
    static final Path game;

    static {
        try {
            // Port 0 lets the system pick a free port, which is then read back for the
            // deckhand.api property.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            // Every path gets the same 403 answer with a body whose error is refused.
            server.createContext("/", exchange -> {
                requests.add(exchange.getRequestURI().getPath());
                byte[] body = "{\"error\":\"refused\"}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(403, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            });
            server.start();
            game = Files.createTempDirectory("deckhand-test");
            Path key = game.resolve("release.pub");
            // A newly made Ed25519 key pair is written as base64 of the public key; its private
            // half is never kept.
            Files.write(key, java.util.Base64.getEncoder().encode(
                    KeyPairGenerator.getInstance("Ed25519").generateKeyPair().getPublic().getEncoded()));
            System.setProperty("deckhand.api", "http://127.0.0.1:" + server.getAddress().getPort());
            System.setProperty("deckhand.releaseKeyFile", key.toString());
            // user.home points at the temporary folder too, so files the mod keeps in the home
            // folder stay inside it.
            System.setProperty("user.home", game.toString());
        } catch (IOException failed) {
            throw new UncheckedIOException(failed);
        } catch (GeneralSecurityException failed) {
            throw new IllegalStateException(failed);
        }
        // The client and its User are created only after the properties are set, so the mod reads
        // the test values.
        client = new Minecraft(game.toFile(), new User("Steve", UUID.randomUUID(), null), "1.21.10");
        for (ClientModInitializer mod : ModLoader.entrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        // Giving the client a level makes the kernel see a world join on the next tick.
        client.level = new ClientLevel();
        // The hint the seat puts in the chat three seconds after joining comes out here, before any test.
        tick(10);
        try {
            // Sleeps just past three seconds, then ticks again, so the delayed hint is already
            // printed before any test counts chat lines.
            Thread.sleep(3100);
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
        tick(10);
    }

    private TestGame() {}

    /** Types the command and returns the chat lines it brought, waiting until there are {@code expected}. */
    static List<String> command(String line, int expected) throws InterruptedException {
        // Lines already in chat are counted, so only lines added after the command are returned.
        int before = client.gui.getChat().lines.size();
        client.sendCommand(line);
        // Waits at most 50 rounds of 100 ms, about five seconds, ticking each round so that queued
        // tasks and server replies get handled.
        for (int wait = 0; wait < 50 && client.gui.getChat().lines.size() - before < expected; wait++) {
            Thread.sleep(100);
            tick(1);
        }
        List<String> lines = client.gui.getChat().lines;
        // Returns a copy, so later chat lines cannot change the list the test holds.
        return List.copyOf(lines.subList(before, lines.size()));
    }

    static void tick(int times) {
        for (int i = 0; i < times; i++) {
            client.tick();
        }
    }
}
