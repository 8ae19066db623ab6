// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    /** The target selector (goals that pick what to attack). */
    protected GoalSelector f_21346_;
    protected MobSpawnType spawnType;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21346_ = new GoalSelector();
        registerGoals();
    }

    /** Subclasses add their goals here; runs inside the constructor. */
    protected void registerGoals() {
    }

    /** How this mob was spawned; null when not known. */
    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    public boolean isSunBurnTick() {
        throw new UnsupportedOperationException("stand-in: Mob.isSunBurnTick");
    }

    /** Sets the chance that the item in a slot drops. */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }
}
