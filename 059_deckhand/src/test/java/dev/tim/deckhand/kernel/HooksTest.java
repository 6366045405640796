/*
 * Without a loaded core, checks that keys, mouse events and packets pass through the client's
 * hooks untouched. Even Ctrl+Shift+S, the stop hotkey, must not close the open screen or be
 * swallowed.
 */
package dev.tim.deckhand.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;
import net.minecraft.network.PacketListener;
import net.minecraft.network.PacketProcessor;
import net.minecraft.network.protocol.BundlePacket;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mixins woven into the client ask the kernel; without a seat no core is loaded, so nothing is held back. */
class HooksTest {

    @Test
    void withoutACoreInputAndPacketsReachTheGame() {
        // One tick forces the shared game and the mod to start before the static core field is
        // read.
        TestGame.tick(1); // the mod is started
        assertNull(Kernel.core);
        var client = TestGame.client;
        // Counts are taken first because the client is shared and earlier tests may already have
        // handled input.
        int keys = client.keyboardHandler.handled.size();
        int mouse = client.mouseHandler.handled.size();
        Screen inventory = new Screen("Inventory");
        client.setScreen(inventory);
        // Ctrl+Shift+S reaches Hooks as the stop hotkey; with no core it must still count as one
        // handled key.
        client.keyboardHandler.keyPress(1L, GLFW.GLFW_PRESS,
                new KeyEvent(GLFW.GLFW_KEY_S, 31, GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SHIFT));
        client.mouseHandler.onButton(1L, new MouseButtonInfo(0, 0), GLFW.GLFW_PRESS);
        client.mouseHandler.onScroll(1L, 0, -1);
        // The screen is unchanged, so neither the key nor the clicks closed it.
        assertSame(inventory, client.screen);
        assertEquals(keys + 1, client.keyboardHandler.handled.size());
        // Two mouse events: the button press and the scroll.
        assertEquals(mouse + 2, client.mouseHandler.handled.size());

        List<String> handled = new ArrayList<>();
        Packet<PacketListener> chat = listener -> handled.add("chat");
        Packet<PacketListener> time = listener -> handled.add("time");
        // A bundle of two packets, handled clientbound, then one packet handled serverbound; the
        // list shows each inner packet ran once and in order.
        new PacketProcessor.ListenerAndPacket<PacketListener>(() -> PacketFlow.CLIENTBOUND, new BundlePacket<>(List.of(chat, time))).handle();
        new PacketProcessor.ListenerAndPacket<PacketListener>(() -> PacketFlow.SERVERBOUND, time).handle();
        assertEquals(List.of("chat", "time", "time"), handled);
    }
}
