package dev.tim.deckhand.api;

/**
 * The kernel-level event names, kept in one place so both sides of the
 * kernel/core boundary use the same strings.
 */
public final class Events {
    /**
     * Only holds constants; never instantiated.
     */
    private Events() {}

    /**
     * These strings are the wire contract between kernel and core; renaming one silently breaks
     * delivery to a core built against the old value.
     */
    public static final String TICK = "tick";
    public static final String TICK_START = "tick.start";
    public static final String SCREEN = "screen";
    public static final String HUD = "hud";
    public static final String JOIN = "join";
    public static final String DISCONNECT = "disconnect";
    public static final String MESSAGE_GAME = "message.game";
    public static final String MESSAGE_CHAT = "message.chat";
    public static final String SEND_CHAT = "send.chat";
    public static final String SEND_COMMAND = "send.command";
    /**
     * Packet events carry the packet as their argument in both directions.
     */
    public static final String PACKET_IN = "packet.in";
    public static final String PACKET_OUT = "packet.out";
    public static final String KEY = "key";
    public static final String MOUSE = "mouse";
    public static final String SCROLL = "scroll";
    public static final String COMMAND = "command";
    public static final String COMMAND_SUGGEST = "command.suggest";
    public static final String HOTKEY_STOP = "hotkey.stop";
    public static final String HOTKEY_DASHBOARD = "hotkey.dashboard";
    /* Fired when the seat's state has changed. */
    public static final String SEAT_CHANGED = "seat.changed";
}
