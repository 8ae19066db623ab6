// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** Sets the item held in a hand. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        if (hand != InteractionHand.MAIN_HAND) {
            throw new UnsupportedOperationException("stand-in: LivingEntity.m_21008_ (other hand)");
        }
        m_8061_(EquipmentSlot.MAINHAND, stack);
    }

    /** Puts a stack into an equipment slot, replacing what was there. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }
}
