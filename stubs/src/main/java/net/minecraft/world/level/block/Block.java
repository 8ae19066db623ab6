// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** A kind of block, with its registry holder, simple properties and its states. */
public class Block {
    private final Holder.Reference<Block> builtInRegistryHolder = Holder.Reference.createIntrusive(this);
    private final Properties properties;
    private final List<Property<?>> stateProperties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new ConcurrentHashMap<>();
    private final BlockState defaultState;

    public Block() {
        this(Properties.of());
    }

    public Block(Properties properties) {
        this(properties, new Property<?>[0]);
    }

    /** A block whose states have the given properties; the default state takes each property's first value. */
    protected Block(Properties properties, Property<?>... stateProperties) {
        this.properties = properties;
        this.stateProperties = List.of(stateProperties);
        Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
        for (Property<?> property : stateProperties) {
            defaults.put(property, property.getPossibleValues().get(0));
        }
        this.defaultState = stateFor(defaults);
    }

    public BlockState m_49966_() {
        return defaultState;
    }

    public Holder.Reference<Block> m_204297_() {
        return builtInRegistryHolder;
    }

    /** The one state of this block with exactly these property values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        if (!values.keySet().equals(new java.util.HashSet<>(stateProperties))) {
            throw new IllegalArgumentException("Properties " + values.keySet() + " do not match " + stateProperties + " of " + this);
        }
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, values));
    }

    /** How the block reacts when a neighbour changes; a plain block does not react. */
    public void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor, BlockPos fromPos) {
    }

    /** Whether the state can stay at pos; a plain block stays anywhere. */
    public boolean canSurvive(BlockState state, net.minecraft.world.level.LevelReader level, BlockPos pos) {
        return true;
    }

    public boolean isAir() {
        return properties.air;
    }

    public boolean isReplaceable() {
        return properties.replaceable;
    }

    public FluidState fluid() {
        return properties.fluid;
    }

    /** True when the block fills its space for light and sight: not air, a fluid, replaceable cover or see-through. */
    public boolean canOcclude() {
        return !properties.replaceable && properties.occludes;
    }

    /** The block light it gives off, 0 to 15. */
    public int getLightEmission() {
        return properties.lightEmission;
    }

    /** The registry id as text, or "unregistered". */
    public String idString() {
        return builtInRegistryHolder.m_203543_().map(ResourceKey::m_135782_).map(Object::toString).orElse("unregistered");
    }

    @Override
    public String toString() {
        return "Block{" + idString() + "}";
    }

    /** What kind of block it is: air, replaceable, a fluid. A plain block is none of these. */
    public static final class Properties {
        private boolean air;
        private boolean replaceable;
        private FluidState fluid = FluidState.EMPTY;
        private boolean occludes = true;
        private int lightEmission;

        private Properties() {
        }

        public static Properties of() {
            return new Properties();
        }

        /** Air: empty and replaceable. */
        public Properties air() {
            this.air = true;
            this.replaceable = true;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        /** Light and sight pass through it (a torch, glass). */
        public Properties noOcclusion() {
            this.occludes = false;
            return this;
        }

        public Properties lightLevel(int lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** A liquid block holding the fluid; replaceable. */
        public Properties liquid(FluidState fluid) {
            this.fluid = fluid;
            this.replaceable = true;
            return this;
        }
    }
}
