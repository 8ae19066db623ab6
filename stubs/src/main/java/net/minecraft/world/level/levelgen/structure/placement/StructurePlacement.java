// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.world.level.levelgen.structure.placement;

import com.google.gson.JsonElement;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

/** Decides in which chunks a structure set may start. */
public abstract class StructurePlacement {
    /** Decodes a placement by its "type", with the codec of that type in the placement-type registry. */
    public static final Codec<StructurePlacement> CODEC = Codec.of(json -> {
        JsonElement type = json.isJsonObject() ? json.getAsJsonObject().get("type") : null;
        ResourceLocation id = type == null || !type.isJsonPrimitive() ? null : ResourceLocation.m_135820_(type.getAsString());
        StructurePlacementType<?> placementType = id == null ? null : BuiltInRegistries.STRUCTURE_PLACEMENT.m_7745_(id);
        if (placementType == null) {
            return DataResult.error("Unknown structure placement type: " + type);
        }
        return placementType.codec().decodeJson(json).map(p -> (StructurePlacement) p);
    }, placement -> {
        throw new UnsupportedOperationException("stand-in: StructurePlacement.CODEC encode");
    });

    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    /** Salt mixed into the placement's randoms. */
    public final int f_227025_;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency,
                                 int salt, Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.f_227025_ = salt;
        this.exclusionZone = exclusionZone;
    }

    public Vec3i m_227072_() {
        return this.locateOffset;
    }

    public FrequencyReductionMethod m_227073_() {
        return this.frequencyReductionMethod;
    }

    public float m_227074_() {
        return this.frequency;
    }

    public int m_227075_() {
        return this.f_227025_;
    }

    public Optional<ExclusionZone> m_227076_() {
        return this.exclusionZone;
    }

    /** The placement's own chunk test. */
    protected abstract boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    /** The placement's registered type. */
    public abstract StructurePlacementType<?> m_203443_();

    /** Full test: the placement's own chunk test, the frequency reduction, then the exclusion zone. */
    public boolean m_255071_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        if (!this.m_214090_(state, chunkX, chunkZ)) {
            return false;
        }
        if (this.frequency < 1.0F
            && !this.frequencyReductionMethod.shouldPlace(state.m_254887_(), this.f_227025_, chunkX, chunkZ, this.frequency)) {
            return false;
        }
        ExclusionZone zone = this.exclusionZone.orElse(null);
        return zone == null || !state.hasStructureChunkInRange(zone.otherSet(), chunkX, chunkZ, zone.chunkCount());
    }

    /** Where locate reports a structure of this chunk: the chunk's corner plus the locate offset. */
    public BlockPos m_227039_(ChunkPos chunkPos) {
        return chunkPos.m_151394_(0).m_7918_(this.locateOffset.m_123341_(), this.locateOffset.m_123342_(),
            this.locateOffset.m_123343_());
    }

    public enum FrequencyReductionMethod {
        DEFAULT;

        public static final Codec<FrequencyReductionMethod> f_227108_ = Codec.STRING.flatXmap(
            FrequencyReductionMethod::byName, method -> DataResult.success(method.name().toLowerCase(Locale.ROOT)));

        private static DataResult<FrequencyReductionMethod> byName(String name) {
            for (FrequencyReductionMethod method : values()) {
                if (method.name().equalsIgnoreCase(name)) {
                    return DataResult.success(method);
                }
            }
            return DataResult.error("Unknown frequency reduction method: " + name);
        }

        /** Keeps a chunk with probability frequency, the same answer for the same inputs. */
        boolean shouldPlace(long worldSeed, int salt, int chunkX, int chunkZ, float frequency) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            random.m_190058_(worldSeed, chunkX, chunkZ, salt);
            return random.m_188501_() < frequency;
        }
    }

    /** Keeps starts more than chunkCount chunks away from the placement chunks of another structure set. */
    public record ExclusionZone(ResourceLocation otherSet, int chunkCount) {
        /** {"other_set": structure set id, "chunk_count": 1..16}. */
        public static final Codec<ExclusionZone> f_227077_ = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.flatXmap(ExclusionZone::setId, id -> DataResult.success(id.toString())).fieldOf("other_set")
                .forGetter(ExclusionZone::otherSet),
            Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(i, ExclusionZone::new));

        private static DataResult<ResourceLocation> setId(String text) {
            ResourceLocation id = ResourceLocation.m_135820_(text);
            return id == null ? DataResult.error("Not a structure set id: " + text) : DataResult.success(id);
        }
    }
}
