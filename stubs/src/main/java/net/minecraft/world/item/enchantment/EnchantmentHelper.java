// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.item.enchantment;

import java.util.Map;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** Replaces the stack's enchantments with the given ones. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        if (stack == ItemStack.f_41583_) {
            throw new UnsupportedOperationException("stand-in: EnchantmentHelper.m_44865_ (empty stack)");
        }
        stack.enchantments().clear();
        stack.enchantments().putAll(enchantments);
    }
}
