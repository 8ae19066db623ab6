/*
 * Accumulates per-height block counts over every chunk passed to recordChunk on one shared
 * instance, and renders them as JSON. Each chunk widens the global height range and adds to the
 * chunk and block totals. Each section's blocks are then sorted into air, liquid or solid, and
 * solids are further checked against two block tags. Counters are atomics held in a
 * ConcurrentHashMap, so concurrent recordChunk calls add without locks. toJsonMap walks every
 * height from min to max and fills in zeros for heights no chunk reached.
 */
package com.velvavex.telemetry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import net.minecraft.core.SectionPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunkSection;

public class DensityTelemetry {
    private static final DensityTelemetry INSTANCE = new DensityTelemetry();
    /**
     * Pretty-printing Gson shared by every toJson call.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    /**
     * Keyed by absolute block y; entries are created on first touch by either recording path.
     */
    private final ConcurrentHashMap<Integer, HeightCounts> perY = new ConcurrentHashMap<>();
    private final AtomicLong chunksSampled = new AtomicLong(0);
    private final AtomicLong totalBlocksSampled = new AtomicLong(0);
    /**
     * Sentinels that the first chunk replaces; until then min exceeds max, so the toJsonMap loop
     * runs zero times.
     */
    private final AtomicInteger minY = new AtomicInteger(Integer.MAX_VALUE);
    private final AtomicInteger maxY = new AtomicInteger(Integer.MIN_VALUE);

    /**
     * For each recorded block exactly one of air, liquid or solid is incremented; oreReplaceable
     * is a subset of solid.
     */
    private static class HeightCounts {
        private final AtomicLong air = new AtomicLong(0);
        private final AtomicLong liquid = new AtomicLong(0);
        private final AtomicLong solid = new AtomicLong(0);
        private final AtomicLong oreReplaceable = new AtomicLong(0);
    }
    
    private DensityTelemetry() {
    }
    
    public static DensityTelemetry getInstance() {
        return INSTANCE;
    }
    
    public void recordChunk(ChunkAccess chunk) {
        if (chunk == null) {
            return;
        }

        int minBuildY = chunk.m_141937_();
        // Treated as exclusive, hence the -1 for the stored max. Example: min -64 and exclusive
        // 320 add (320 - -64) * 256 = 98304 blocks; the long cast keeps the product from
        // overflowing int.
        int maxBuildYExclusive = chunk.m_151558_();
        int maxBuildY = maxBuildYExclusive - 1;
        
        updateMinMax(minBuildY, maxBuildY);
        chunksSampled.incrementAndGet();
        totalBlocksSampled.addAndGet((long) (maxBuildYExclusive - minBuildY) * 16 * 16);

        LevelChunkSection[] sections = chunk.m_7103_();
        
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            // m_151568_ maps the array index to a section coordinate, and SectionPos.m_123223_
            // turns that into the base y to which localY 0..15 are added.
            int sectionY = chunk.m_151568_(sectionIndex);
            int sectionBaseY = SectionPos.m_123223_(sectionY);

            // Null or m_188008_ sections are counted as air without reading 4096 states.
            if (section == null || section.m_188008_()) {
                recordAllAirSection(sectionBaseY);
                continue;
            }

            for (int localY = 0; localY < 16; localY++) {
                int y = sectionBaseY + localY;
                HeightCounts counts = perY.computeIfAbsent(y, k -> new HeightCounts());

                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        BlockState state = section.m_62982_(x, localY, z);
                        
                        // Order matters: m_60795_ wins first, then any state whose m_60819_ is not
                        // m_76178_ counts as liquid, so such blocks never reach solid.
                        if (state.m_60795_()) {
                            counts.air.incrementAndGet();
                        } else if (!state.m_60819_().m_76178_()) {
                            counts.liquid.incrementAndGet();
                        } else {
                            counts.solid.incrementAndGet();
                            if (isOreReplaceable(state)) {
                                counts.oreReplaceable.incrementAndGet();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds 256 air to each of the section's 16 layers, the same total a full per-block scan of an
     * all-air section would give.
     */
    private void recordAllAirSection(int sectionBaseY) {
        for (int localY = 0; localY < 16; localY++) {
            int y = sectionBaseY + localY;
            HeightCounts counts = perY.computeIfAbsent(y, k -> new HeightCounts());
            counts.air.addAndGet(16L * 16L);
        }
    }
    
    /**
     * True if the state carries either of the two tags.
     */
    private boolean isOreReplaceable(BlockState state) {
        return state.m_204336_(BlockTags.f_144266_) 
            || state.m_204336_(BlockTags.f_144267_);
    }
    
    /**
     * getAndUpdate retries on contention, so parallel chunks cannot lose a wider bound.
     */
    private void updateMinMax(int minBuildY, int maxBuildY) {
        minY.getAndUpdate(prev -> Math.min(prev, minBuildY));
        maxY.getAndUpdate(prev -> Math.max(prev, maxBuildY));
    }
    
    /**
     * LinkedHashMap keeps order, so the JSON lists height_min, height_max, then per_y ascending,
     * keyed by the string form of y, such as "-64".
     */
    public Map<String, Object> toJsonMap() {
        Map<String, Object> root = new LinkedHashMap<>();

        int minHeight = minY.get();
        int maxHeight = maxY.get();

        root.put("height_min", minHeight);
        root.put("height_max", maxHeight);

        Map<String, Object> perYMap = new LinkedHashMap<>();

        for (int y = minHeight; y <= maxHeight; y++) {
            HeightCounts counts = perY.get(y);

            long air = counts != null ? counts.air.get() : 0L;
            long liquid = counts != null ? counts.liquid.get() : 0L;
            long solid = counts != null ? counts.solid.get() : 0L;
            long oreReplaceable = counts != null ? counts.oreReplaceable.get() : 0L;

            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("y", y);
            entry.put("air", air);
            entry.put("liquid", liquid);
            entry.put("solid", solid);
            entry.put("ore_replaceable", oreReplaceable);

            perYMap.put(String.valueOf(y), entry);
        }

        root.put("per_y", perYMap);

        return root;
    }
    
    public String toJson() {
        return GSON.toJson(toJsonMap());
    }
    
    /**
     * Restores the same sentinels as construction, so an empty toJsonMap follows.
     */
    public void reset() {
        perY.clear();
        chunksSampled.set(0);
        totalBlocksSampled.set(0);
        minY.set(Integer.MAX_VALUE);
        maxY.set(Integer.MIN_VALUE);
    }
    
    public long getChunksSampled() {
        return chunksSampled.get();
    }
    
    public long getTotalBlocksSampled() {
        return totalBlocksSampled.get();
    }
    
    public int getMinHeight() {
        return minY.get();
    }
    
    public int getMaxHeight() {
        return maxY.get();
    }
}
