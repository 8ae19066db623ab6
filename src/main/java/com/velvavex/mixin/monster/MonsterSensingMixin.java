/*
 * Makes Sensing report line of sight whenever the mob held in f_26784_ is a Monster and the target
 * is a Player, by returning true before the original check runs. Every other mob and target pair
 * falls through to the normal line-of-sight test.
 */
package com.velvavex.mixin.monster;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Sensing.class)
public abstract class MonsterSensingMixin {

    @Shadow private Mob f_26784_;

    @Inject(method = "hasLineOfSight", at = @At("HEAD"), cancellable = true)
    private void velvavex$alwaysSeePlayers(Entity target, CallbackInfoReturnable<Boolean> cir) {
        if (f_26784_ instanceof Monster && target instanceof Player) {
            cir.setReturnValue(true);
        }
    }
}
