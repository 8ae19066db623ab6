// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    /** Posted on the client when the local player leaves the server. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
