// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;

/** A living entity with goals, a target, senses, a follow range and equipment drop chances. */
public class Mob extends LivingEntity {
    /** Chance that an equipment item drops when the mob dies, until set otherwise. */
    private static final float DEFAULT_DROP_CHANCE = 0.085F;

    /** The target selector (goals that pick what to attack). */
    protected GoalSelector f_21346_;
    protected MobSpawnType spawnType;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Sensing sensing;
    private LivingEntity target;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21346_ = new GoalSelector();
        this.sensing = new Sensing(this);
        addAttribute(Attributes.FOLLOW_RANGE);
        registerGoals();
    }

    /** Subclasses add their goals here; runs inside the constructor. */
    protected void registerGoals() {
    }

    /** How this mob was spawned; null when not known. */
    public MobSpawnType getSpawnType() {
        return spawnType;
    }

    /** Run once when the mob is spawned: keeps how it was spawned and posts FinalizeSpawn. */
    public void finalizeSpawn(MobSpawnType spawnType) {
        this.spawnType = spawnType;
        MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(this, spawnType));
    }

    public Sensing getSensing() {
        return sensing;
    }

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** Runs the target goals (on the server). */
    @Override
    protected void aiStep() {
        if (!level.f_46443_) {
            f_21346_.tick();
        }
    }

    /** True when the sun burns this mob now: by day, not raining, with open sky above its eyes. */
    public boolean isSunBurnTick() {
        BlockPos eyes = new BlockPos((int) Math.floor(getX()), (int) Math.floor(getEyeY()), (int) Math.floor(getZ()));
        return !level.f_46443_ && level.isDay() && !level.m_46471_() && level.m_45517_(LightLayer.SKY, eyes) == 15;
    }

    /** Sets the chance that the item in a slot drops. */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** Each equipment item drops as an item entity by its slot's drop chance. */
    @Override
    protected void die() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            if (!stack.isEmpty() && level.m_213780_().m_188501_() < dropChances.getOrDefault(slot, DEFAULT_DROP_CHANCE)) {
                level.addFreshEntity(new ItemEntity(level, getX(), getY(), getZ(), stack));
            }
        }
        super.die();
    }
}
