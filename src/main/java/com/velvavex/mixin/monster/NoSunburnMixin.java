/*
 * Makes isSunBurnTick return false at its head for any Monster whose spawn type is SPAWNER, so
 * such mobs never count as sun-burning. Every other mob, including spawner mobs that are not
 * Monsters, falls through to the original check.
 */
package com.velvavex.mixin.monster;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Mob.class)
public abstract class NoSunburnMixin {

    @Inject(method = "isSunBurnTick()Z", at = @At("HEAD"), cancellable = true)
    private void isSunBurnTick(CallbackInfoReturnable<Boolean> cir) {
        MobSpawnType spawnType = ((Mob)(Object)this).getSpawnType();
        if (spawnType == MobSpawnType.SPAWNER && (Object)this instanceof Monster) {
            cir.setReturnValue(false);
        }
    }
}
