// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Posted once on each mod bus by the loader; DeferredRegisters attached to that bus register then. */
public class RegisterEvent extends Event {
}
