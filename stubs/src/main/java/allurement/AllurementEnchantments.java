// Plain stand-in for Allurement: written from the mod's callers, not the real thing.
package allurement;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/** The two enchantments of Allurement that the mod looks up: launch and shockwave. */
public final class AllurementEnchantments {
    private AllurementEnchantments() {
    }

    /** Registers them in the game's enchantment registry, as the mod's own registry event would. */
    public static void register() {
        for (String id : new String[] {"launch", "shockwave"}) {
            BuiltInRegistries.ENCHANTMENT.register(ResourceLocation.fromNamespaceAndPath("allurement", id), new Enchantment());
        }
    }
}
