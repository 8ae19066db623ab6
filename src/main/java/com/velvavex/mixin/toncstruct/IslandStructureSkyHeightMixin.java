package com.velvavex.mixin.toncstruct;

import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;

import slimeknights.tconstruct.world.worldgen.islands.IslandPlacement;
import slimeknights.tconstruct.world.worldgen.islands.IslandStructure;

/**
 * Changes the height at which IslandStructure places its islands, for the SKY placement only.
 */
@Mixin(IslandStructure.class)
public class IslandStructureSkyHeightMixin {

    /**
     * remap = false because the field belongs to a mod class, not a Minecraft one, so its name is
     * used as written.
     */
    @Shadow(remap = false) @Final
    private IslandPlacement placement;
    
    /**
     * Replaces argument 0, the Y passed to ChunkPos.getMiddleBlockPosition inside generatePieces.
     */
    @ModifyArg(
        method = "generatePieces",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/world/level/ChunkPos;getMiddleBlockPosition(I)Lnet/minecraft/core/BlockPos;"
        ),
        index = 0
    )
    private int forceMinimumHeightForSky(int originalHeight) {
        // Check if this is a sky island
        if (this.placement == IslandPlacement.SKY && originalHeight < 180) {
            // Height between 180-307, drawn from the original height, which the structure's random
            // gave from the world seed, so a seed gives its islands the same heights each time.
            return 180 + RandomSource.m_216335_(Mth.m_14057_(new Vec3i(0, originalHeight, 0))).m_188503_(128);
        }
        // Non-sky placements, and sky heights of 180 or more, keep the original Y.
        return originalHeight;
    }
}
