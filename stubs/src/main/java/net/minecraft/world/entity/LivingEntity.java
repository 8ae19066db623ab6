// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;

/** An entity with health (20), equipment and attributes. It dies when its health reaches 0. */
public class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private float health = 20.0F;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** Gives this entity an attribute at its default value. */
    protected void addAttribute(Attribute attribute) {
        attributes.put(attribute, new AttributeInstance(attribute));
    }

    /** This entity's value of the attribute, or null when it has none. */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getAttributeValue(Attribute attribute) {
        return attributes.get(attribute).getValue();
    }

    /** Posts LivingTickEvent (cancelling it skips the tick), then ticks as an entity and moves on its own. */
    @Override
    public void tick() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.tick();
        if (isAlive()) {
            aiStep();
        }
    }

    /** What the entity does of itself each tick. */
    protected void aiStep() {
    }

    @Override
    public void hurt(float amount) {
        if (!isAlive()) {
            return;
        }
        health -= amount;
        if (health <= 0.0F) {
            die();
        }
    }

    /** Health to 0: drops what it drops and leaves the level. */
    public void kill() {
        hurt(health);
    }

    protected void die() {
        discard();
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

    /** The stack in the slot; the empty stack when there is none. */
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }
}
