/*
 * Stand-in for the game client's toast (pop-up notice) manager (no registry here serves the
 * game): it keeps the toasts shown, as "title: message".
 */
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ToastManager {
    public final List<String> shown = new ArrayList<>();

    public void addToast(Component title, Component message) {
        shown.add(title.getString() + ": " + message.getString());
    }
}
