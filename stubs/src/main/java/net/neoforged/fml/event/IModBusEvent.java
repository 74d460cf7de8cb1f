// Stand-in for NeoForge 21.1 (not available here): only what Tetu Market and the stand-in call.
package net.neoforged.fml.event;

/** Marks the events posted on a mod's own bus; the game bus refuses listeners for them. */
public interface IModBusEvent {
}
