package dev.tim.deckhand.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.tim.deckhand.api.Core;
import dev.tim.deckhand.api.KernelContext;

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

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The mixins woven into the client ask the core, as the seat would have loaded it. */
class HooksTest {
    private final List<String> events = new ArrayList<>();
    private final List<String> handled = new ArrayList<>();
    private boolean veto;

    HooksTest() {
        TestGame.tick(1); // the mod is started
        Kernel.core = new Core() {
            @Override
            public void start(KernelContext kernel) {
            }

            @Override
            public void stop() {
            }

            @Override
            public Object event(String name, Object[] args) {
                events.add(name);
                return !veto;
            }
        };
    }

    @AfterEach
    void unload() {
        Kernel.core = null;
    }

    @Test
    void aVetoKeepsInputFromTheGame() {
        var client = TestGame.client;
        Screen before = client.screen;
        int keys = client.keyboardHandler.handled.size();
        int mouse = client.mouseHandler.handled.size();
        veto = true;
        client.setScreen(new Screen("Inventory"));
        client.keyboardHandler.keyPress(1L, GLFW.GLFW_PRESS,
                new KeyEvent(GLFW.GLFW_KEY_S, 31, GLFW.GLFW_MOD_CONTROL | GLFW.GLFW_MOD_SHIFT));
        client.mouseHandler.onButton(1L, new MouseButtonInfo(0, 0), GLFW.GLFW_PRESS);
        client.mouseHandler.onScroll(1L, 0, -1);
        assertSame(before, client.screen);
        assertEquals(keys, client.keyboardHandler.handled.size());
        assertEquals(mouse, client.mouseHandler.handled.size());
        // The stop hotkey reaches the core before its own key veto.
        assertEquals(List.of("screen", "hotkey.stop", "key", "mouse", "scroll"), events);

        veto = false;
        Screen inventory = new Screen("Inventory");
        client.setScreen(inventory);
        assertSame(inventory, client.screen);
    }

    @Test
    void packetsAreAskedForAndBundlesReportEachSubPacket() {
        PacketListener clientbound = () -> PacketFlow.CLIENTBOUND;
        Packet<PacketListener> chat = listener -> handled.add("chat");
        Packet<PacketListener> time = listener -> handled.add("time");
        veto = true;
        new PacketProcessor.ListenerAndPacket<>(clientbound, chat).handle();
        assertEquals(List.of(), handled);

        veto = false;
        new PacketProcessor.ListenerAndPacket<>(clientbound, new BundlePacket<>(List.of(chat, time))).handle();
        new PacketProcessor.ListenerAndPacket<PacketListener>(() -> PacketFlow.SERVERBOUND, time).handle();
        assertEquals(List.of("chat", "time", "time"), handled);
        assertEquals(List.of("packet.in", "packet.in", "packet.in", "packet.in"), events);
    }
}
