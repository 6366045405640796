/* Stand-in for the game's FilteredMessage (intermediary class_5837): the raw chat text after filtering. */
package net.minecraft;

/** comp_841 is raw */
public record class_5837(String comp_841) {
}
