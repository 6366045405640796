/* Stand-in for the game's MutableText (intermediary class_5250): a text with its formatting. */
package net.minecraft;

import java.util.Arrays;

public final class class_5250 implements class_2561 {
    private final String literal;
    private final String key;
    private final Object[] args;

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    /** formatted (the stand-in's chat shows no colours) */
    public class_5250 method_27692(class_124 formatting) {
        // Ignores the formatting, unlike the game, which adds it to this text's style.
        return this;
    }

    /** The translation key, or null for a literal text. */
    public String key() {
        return this.key;
    }

    @Override
    public String getString() {
        if (this.key == null) return this.literal;
        var shown = Arrays.stream(this.args).map(a -> a instanceof class_2561 t ? t.getString() : String.valueOf(a)).toArray();
        try {
            return String.format(class_2477.method_10517().method_4679(this.key), shown);
        } catch (java.util.IllegalFormatException e) {
            return this.key;
        }
    }

    @Override
    public String toString() {
        return this.getString();
    }
}
