/*
 * Checks, through the dh command, what the kernel does while the seat server refuses every
 * request: the data folder exists, status reports no core, sign-in reports the refusal, and a core
 * file on disk is never loaded.
 */
package dev.tim.deckhand.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

class KernelTest {

    @Test
    void modStartPreparesTheDataFolderAndWaitsForTheSeat() throws Exception {
        // The data folder under the game directory is created while the mod starts, before any
        // command.
        assertTrue(Files.isDirectory(TestGame.game.resolve("deckhand")));
        assertEquals(List.of("[Deckhand] core not loaded"), TestGame.command("dh status", 1));
        assertNull(Kernel.core);
    }

    @Test
    void seatCommandsReportTheServersRefusal() throws Exception {
        // TestGame's server answers every path with 403 and an error body of refused, which shows
        // up in the second line.
        assertEquals(List.of("[Deckhand] Starting the sign-in.",
                "[Deckhand] The sign-in could not be started: the server answered 403 (refused)."),
                TestGame.command("dh signin", 2));
        // Shows that sign-in actually called the server rather than failing locally.
        assertTrue(TestGame.requests.contains("/api/install/start"));
        // Steve is the user name the shared client was built with.
        assertEquals(List.of("[Deckhand] The Minecraft account Steve is not signed in to Deckhand. Run /dh signin."),
                TestGame.command("dh seat", 1));
        assertEquals(List.of("[Deckhand] Not signed in."), TestGame.command("dh signout", 1));
    }

    @Test
    void aCoreOnDiskStaysUnloadedWithoutASeat() throws Exception {
        // A core.jar whose contents are not a jar, to show that its presence alone loads nothing.
        Path system = TestGame.game.resolve("deckhand/system");
        Files.createDirectories(system);
        Files.writeString(system.resolve("core.jar"), "not read");
        // Thirty ticks give the loader several polls in which it could pick up the file.
        TestGame.tick(30);
        List<String> reload = TestGame.command("dh reload", 1);
        // The reload reply must be exactly one line; the list is printed if not.
        assertEquals(1, reload.size(), reload.toString());
        assertNull(Kernel.core);
        assertEquals("core not loaded", Kernel.instance.loader.status());
        // The game directory is shared by all tests, so the file is removed and cannot affect
        // later tests.
        Files.delete(system.resolve("core.jar"));
    }
}
