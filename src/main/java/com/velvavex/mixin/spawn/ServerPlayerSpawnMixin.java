/*
 * Before ServerPlayer.fudgeSpawnLocation runs, places the player at the spawn SpawnHandler returns
 * for the level and cancels the vanilla method; a null result leaves the vanilla method to run
 * unchanged.
 */
package com.velvavex.mixin.spawn;

import com.velvavex.spawnconfig.SpawnHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Overrides default spawn location check at: ServerPlayer#fudgeSpawnLocation
 * Forces the player to load at configured spawn location
 */
@Mixin(ServerPlayer.class)
public abstract class ServerPlayerSpawnMixin {
  @Inject(
    method = "fudgeSpawnLocation",
    at = @At("HEAD"),
    cancellable = true
  )
  private void velvavex$useCustomSpawn(ServerLevel level, CallbackInfo ci) {
    SpawnHandler.SpawnCoordinate customSpawn = SpawnHandler.getCustomSpawn(level);
    if (customSpawn == null) {
      return;
    }

    ((ServerPlayer) (Object) this).m_7678_(
      customSpawn.pos().m_123341_() + 0.5,
      customSpawn.pos().m_123342_(),
      customSpawn.pos().m_123343_() + 0.5,
      customSpawn.yaw(),
      0.0F
    );
    // The +0.5 on x and z centres the player in the block (block x 10 becomes 10.5); yaw comes
    // from the spawn entry and pitch is 0.
    ci.cancel();
  }
}
