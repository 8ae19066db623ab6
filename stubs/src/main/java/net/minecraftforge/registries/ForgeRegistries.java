// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.levelgen.feature.Feature;

public final class ForgeRegistries {
    public static final IForgeRegistry<Feature<?>> FEATURES = new GameRegistryView<>(Registries.FEATURE);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = new GameRegistryView<>(Registries.ENCHANTMENT);

    private ForgeRegistries() {
    }
}
