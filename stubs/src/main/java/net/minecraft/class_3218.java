/* Stand-in for the game's ServerWorld (intermediary class_3218): the server's world, ticking its entities. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class class_3218 extends class_1937 {
    private final List<class_3222> players = new ArrayList<>();

    public class_3218() {
        super(false);
    }

    void addPlayer(class_3222 player) {
        this.players.add(player);
        this.entities.add(player);
    }

    /** getPlayers */
    public List<class_3222> method_18456() {
        return List.copyOf(this.players);
    }

    /** tick: one game tick (1/20 s) of every entity, then the removed ones are dropped */
    public void method_18765(BooleanSupplier shouldKeepTicking) {
        for (var entity : List.copyOf(this.entities)) {
            if (!entity.method_31481()) entity.method_5773();
        }
        this.entities.removeIf(class_1297::method_31481);
    }
}
