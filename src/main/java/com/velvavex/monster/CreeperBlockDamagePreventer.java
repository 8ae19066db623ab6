/*
 * Empties the affected-block list of each detonating explosion whose m_252906_ result is a
 * Creeper, so the blast breaks no blocks.
 */
package com.velvavex.monster;

import net.minecraft.world.entity.monster.Creeper;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class CreeperBlockDamagePreventer {

    @SubscribeEvent
    public void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (event.getExplosion().m_252906_() instanceof Creeper) {
            
            event.getAffectedBlocks().clear();
        }
    }
}
