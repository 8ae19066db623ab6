/*
 * Short-circuits the client's uncached noise-biome lookup for two dimension keys, returning one
 * fixed biome holder per key whatever the coordinates are.
 */
package com.velvavex.mixin.sky;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * In the Nether and the End, the client's uncached noise biome is replaced by
 * that dimension's default biome.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelUncachedNoiseBiomeMixin {

    /**
     * Runs at HEAD; setting a return value on the cancellable callback skips vanilla's lookup
     * entirely.
     */
    @Inject(method = "getUncachedNoiseBiome", at = @At("HEAD"), cancellable = true)
    private void darksky2$useDimensionFallbackBiome(int x, int y, int z, CallbackInfoReturnable<Holder<Biome>> cir) {
        ClientLevel level = (ClientLevel) (Object) this;
        // Any dimension key other than these two leaves the callback untouched, so vanilla's biome
        // lookup runs.
        if (level.m_46472_().equals(Level.f_46429_)) {
            // The holder is fetched from the level's biome registry on every call; x, y and z are
            // ignored.
            cir.setReturnValue(level.m_9598_().m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48209_));
        } else if (level.m_46472_().equals(Level.f_46430_)) {
            cir.setReturnValue(level.m_9598_().m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48210_));
        }
    }
}
