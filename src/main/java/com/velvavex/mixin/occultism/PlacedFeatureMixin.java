/*
 * Mixin on PlacedFeature that adds no members and injects nothing.
 */
package com.velvavex.mixin.occultism;

import net.minecraft.world.level.levelgen.placement.PlacedFeature;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(value = PlacedFeature.class)
public class PlacedFeatureMixin {
}
