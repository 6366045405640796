/*
 * Stand-in for the game client's world (no registry here serves the game): set on the client
 * while the player is in a world.
 */
package net.minecraft.client.multiplayer;

public class ClientLevel {
}
