// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** A block with values for its properties. Each block makes each of its states once, so states compare by identity. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    /** Used by Block, which interns its states; use Block.m_49966_() and m_61124_ to get states. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Block m_60734_() {
        return block;
    }

    public boolean m_60713_(Block other) {
        return block == other;
    }

    public boolean m_204336_(TagKey<Block> tag) {
        return block.m_204297_().is(tag);
    }

    public boolean is(TagKey<Block> tag) {
        return m_204336_(tag);
    }

    /** True for the air blocks. */
    public boolean m_60795_() {
        return block.isAir();
    }

    public FluidState m_60819_() {
        return block.fluid();
    }

    /** True when placing a block here may replace this one (air, fluids, thin cover). */
    public boolean m_247087_() {
        return block.isReplaceable();
    }

    public boolean canOcclude() {
        return block.canOcclude();
    }

    public int getLightEmission() {
        return block.getLightEmission();
    }

    /** True when the block is a liquid (water, lava and the like). */
    public boolean m_278721_() {
        return !block.fluid().m_76178_();
    }

    /** True when this state can stay at the position. */
    public boolean m_60710_(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    public <T extends Comparable<T>> T getValue(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + block);
        }
        return property.getValueClass().cast(value);
    }

    /** The state of the same block with the property set to the value. */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + block);
        }
        if (!property.getPossibleValues().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + block);
        }
        Map<Property<?>, Comparable<?>> newValues = new LinkedHashMap<>(values);
        newValues.put(property, value);
        return block.stateFor(newValues);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("Block{").append(block.idString()).append('}');
        if (!values.isEmpty()) {
            builder.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
                if (!first) {
                    builder.append(',');
                }
                builder.append(entry.getKey().getName()).append('=').append(entry.getValue());
                first = false;
            }
            builder.append(']');
        }
        return builder.toString();
    }
}
