package com.velvavex.event;

import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Allows spawner spawns of non-friendly mobs whenever the block light level at the
 * spawn position is at most MAX_SPAWN_LIGHT, overriding the normal placement check.
 */
@Mod.EventBusSubscriber(modid = "velvavex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class SpawnerLightBypassEvent {

    /**
     * Inclusive limit: block light 0 through 7 allows the spawn.
     */
    private static final int MAX_SPAWN_LIGHT = 7;

    /**
     * LOWEST priority runs after other handlers, so the ALLOW set here replaces any earlier
     * result.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onSpawnPlacementCheck(MobSpawnEvent.SpawnPlacementCheck event) {
        if (event.getSpawnType() != MobSpawnType.SPAWNER) return;
        // Friendly categories keep the normal placement check.
        if (event.getEntityType().getCategory().isFriendly()) return;

        int blockLight = event.getLevel().getBrightness(LightLayer.BLOCK, event.getPos());
        // Above 7 the result is left as other handlers set it.
        if (blockLight <= MAX_SPAWN_LIGHT) {
            event.setResult(Event.Result.ALLOW);
        }
    }
}
