/* Stand-in for the game's Text (intermediary class_2561): literal or translatable chat text. */
package net.minecraft;

public interface class_2561 {
    /** literal */
    static class_5250 method_43470(String text) {
        return new class_5250(text, null, new Object[0]);
    }

    /** translatable */
    static class_5250 method_43471(String key) {
        return new class_5250(null, key, new Object[0]);
    }

    /** translatable, with arguments for the %s of the translation */
    static class_5250 method_43469(String key, Object... args) {
        return new class_5250(null, key, args);
    }

    /** The text as shown: a translatable text in the language's words. */
    String getString();
}
