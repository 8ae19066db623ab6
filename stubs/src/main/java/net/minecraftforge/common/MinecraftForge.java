// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge {
    /** The game bus: the stand-in game posts its events here. */
    public static final IEventBus EVENT_BUS = new EventBus("game");

    private MinecraftForge() {
    }
}
