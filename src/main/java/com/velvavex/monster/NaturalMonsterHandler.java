/*
 * Adjusts monsters with spawn type NATURAL through two event handlers. When spawning finishes, the
 * handler scales the base follow range by the configured multiplier. On each living tick, it
 * updates a per-monster count of consecutive ticks without a target. The count map is the only
 * state kept between ticks.
 */
package com.velvavex.monster;

import java.util.Map;
import java.util.WeakHashMap;

import com.velvavex.config.Config;

import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Reads the two monster settings for naturally spawned monsters: their follow range is multiplied when
 * they spawn, and they are removed after the timeout's ticks in a row without a target.
 */
public class NaturalMonsterHandler {

    /**
     * Weak keys let an entry go away once the monster is no longer referenced elsewhere, so
     * discarded monsters do not pile up here.
     */
    private final Map<Monster, Integer> targetlessTicks = new WeakHashMap<>();

    @SubscribeEvent
    public void onFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        if (event.getEntity() instanceof Monster monster && event.getSpawnType() == MobSpawnType.NATURAL) {
            AttributeInstance followRange = monster.getAttribute(Attributes.FOLLOW_RANGE);
            followRange.setBaseValue(followRange.getBaseValue() * Config.NATURAL_FOLLOW_RANGE_MULTIPLIER.get());
        }
    }

    @SubscribeEvent
    public void onLivingTick(LivingEvent.LivingTickEvent event) {
        int timeout = Config.TARGETLESS_DESPAWN_TIMEOUT.get();
        // A timeout of 0 turns despawning off; other entities, and monsters spawned any other way,
        // are skipped before the map is touched.
        if (timeout == 0 || !(event.getEntity() instanceof Monster monster) || monster.getSpawnType() != MobSpawnType.NATURAL) {
            return;
        }
        // Gaining a target drops the count, so only an unbroken run of targetless ticks can reach
        // the timeout.
        if (monster.getTarget() != null) {
            targetlessTicks.remove(monster);
        } else if (targetlessTicks.merge(monster, 1, Integer::sum) >= timeout) {
            monster.discard();
        }
    }
}
