/*
 * Collects ore-generation counters from world-generation code into one process-wide store and
 * turns them into a nested JSON report. A caller brackets each feature run with beginPlacement and
 * endPlacement. These keep a per-thread PlacementContext, so recordPositionGenerated,
 * recordOreCandidate, recordVeinCompletion and recordOreConfig, when called between them on the
 * same thread, are charged to that feature's FeatureTelemetry. Placed candidates also feed per-ore
 * OreTelemetry records keyed by the placed block's registry id, and global totals sit in atomic
 * counters on the singleton. toJsonMap reads the counters into fresh maps and adds derived ratios;
 * toJson pretty-prints that map, and reset empties the store.
 */
package com.velvavex.telemetry;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Telemetry system for ore generation diagnostics.
 * Tracks comprehensive statistics about ore placement behavior per Y-level,
 * per ore type, and per feature.
 *
 * Thread-safe for server-side ore generation.
 */
public class OreGenTelemetry {

    // Singleton instance
    private static final OreGenTelemetry INSTANCE = new OreGenTelemetry();
    /**
     * One shared Gson is used for every export, and pretty printing makes the report readable by
     * hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // Y-level constants
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;

    // Thread-local context for tracking current placement
    private static final ThreadLocal<PlacementContext> CURRENT_CONTEXT = new ThreadLocal<>();

    // ========== Data Structures ==========

    // Global statistics
    private final AtomicLong chunksGenerated = new AtomicLong(0);
    /**
     * Grows only in recordPositionGenerated, and only while a context is set, so it counts
     * generated positions rather than method calls.
     */
    private final AtomicLong totalPlacementAttempts = new AtomicLong(0);
    /**
     * Incremented only for candidates recorded as placed, across all features, including the
     * "unknown" bucket used outside a placement bracket.
     */
    private final AtomicLong totalBlocksPlaced = new AtomicLong(0);

    // Per-feature telemetry
    private final ConcurrentHashMap<String, FeatureTelemetry> featureData = new ConcurrentHashMap<>();

    // Per-ore-type telemetry
    private final ConcurrentHashMap<String, OreTelemetry> oreData = new ConcurrentHashMap<>();

    // Height bin data
    private final ConcurrentHashMap<String, HeightBinData> heightBins = new ConcurrentHashMap<>();

    /**
     * Private, so INSTANCE is the only store; its data lives for the process until reset is
     * called.
     */
    private OreGenTelemetry() {}

    /**
     * Get the singleton instance.
     */
    public static OreGenTelemetry getInstance() {
        return INSTANCE;
    }

    /**
     * Context for tracking the current placement operation.
     */
    public static class PlacementContext {
        /**
         * Key into featureData for every record made while this context is current on its thread.
         */
        public final String placedFeatureId;
        public final String configuredFeatureId;
        public final String featureType;
        /**
         * Plain int, because only the thread holding this context through the ThreadLocal touches
         * it; endPlacement adds it to totalAttempts.
         */
        public int positionsGenerated = 0;

        public PlacementContext(String placedFeatureId, String configuredFeatureId, String featureType) {
            this.placedFeatureId = placedFeatureId;
            this.configuredFeatureId = configuredFeatureId;
            this.featureType = featureType;
        }
    }

    /**
     * Data class for per-height-bin statistics.
     */
    public static class HeightBinData {
        public final AtomicLong totalBlocks = new AtomicLong(0);
        public final AtomicLong airBlocks = new AtomicLong(0);
        public final AtomicLong stoneReplaceables = new AtomicLong(0);
        public final AtomicLong deepslateReplaceables = new AtomicLong(0);
    }

    /**
     * Data class for per-feature telemetry.
     */
    public static class FeatureTelemetry {
        // Placement outcomes
        public final AtomicLong totalAttempts = new AtomicLong(0);
        /**
         * Counts endPlacement(true) calls, while totalAttempts sums generated positions; 3
         * positions ending in success give totalAttempts 3 and successfulPlacements 1.
         */
        public final AtomicLong successfulPlacements = new AtomicLong(0);

        // Candidate processing
        public final AtomicLong candidatesChecked = new AtomicLong(0);
        /**
         * Each recordOreCandidate call increments candidatesChecked and exactly one of
         * targetMatched or failedTargetTest, so the two add up to candidatesChecked.
         */
        public final AtomicLong targetMatched = new AtomicLong(0);
        public final AtomicLong failedTargetTest = new AtomicLong(0);
        /**
         * Counted for matched candidates before the discard check, so air-discarded candidates are
         * included here as well.
         */
        public final AtomicLong candidatesAdjacentToAir = new AtomicLong(0);
        public final AtomicLong discardedDueToAirExposure = new AtomicLong(0);
        public final AtomicLong blocksPlaced = new AtomicLong(0);

        // Vein metrics
        public final AtomicLong veinsGenerated = new AtomicLong(0);
        /**
         * Counts only veins reported with at least one block, so veinsGenerated minus this gives
         * the empty veins.
         */
        public final AtomicLong nonEmptyVeins = new AtomicLong(0);
        public final AtomicLong totalVeinBlocks = new AtomicLong(0);
        public final AtomicLong totalPositionsChecked = new AtomicLong(0);
        /**
         * Only positive configured sizes are added, so the two-argument-free overload of
         * recordVeinCompletion leaves it unchanged.
         */
        public final AtomicLong configuredVeinSizeSum = new AtomicLong(0);

        // Config values (captured from feature)
        public final AtomicInteger configVeinSize = new AtomicInteger(0);
        /**
         * Holds a boxed Float; recordOreConfig stores only the first positive value it sees for
         * the feature.
         */
        public final AtomicReference<Float> configDiscardChance = new AtomicReference<>(0f);

        // Placement configuration (how feature is distributed in world)
        public volatile Map<String, Object> heightRangeData = null;  // Cached JSON-serializable height range
        /**
         * countMin and countMax are written together, once, by recordPlacementConfig; volatile
         * lets the exporting thread see the values written by generation threads.
         */
        public volatile Integer countMin = null;
        public volatile Integer countMax = null;
        public volatile Integer rarityChance = null;

        // Per-height tracking - sparse maps for Y-levels actually used
        public final ConcurrentHashMap<String, AtomicLong> candidatesByHeight = new ConcurrentHashMap<>();
        /**
         * Keys come from getHeightKey, one per exact height, and a key appears only once something
         * is counted there.
         */
        public final ConcurrentHashMap<String, AtomicLong> blocksPlacedByHeight = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, AtomicLong> adjacentToAirByHeight = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, AtomicLong> airDiscardsByHeight = new ConcurrentHashMap<>();

        // Failed target breakdown - why did blocks fail the target test?
        public final AtomicLong failedDueToAir = new AtomicLong(0);           // Failed because existing block was air
        public final AtomicLong failedDueToLiquid = new AtomicLong(0);        // Failed because existing block was liquid (water/lava)
        public final AtomicLong failedDueToOtherBlock = new AtomicLong(0);    // Failed because existing block was something else
        public final ConcurrentHashMap<String, AtomicLong> failedDueToAirByHeight = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, AtomicLong> failedDueToLiquidByHeight = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, AtomicLong> failedDueToOtherBlockByHeight = new ConcurrentHashMap<>();

        // Feature invocations (beginPlacement calls)
        public final AtomicLong featureInvocations = new AtomicLong(0);

        // Vein size distribution (vein_size -> count)
        public final ConcurrentHashMap<Integer, AtomicLong> veinSizeDistribution = new ConcurrentHashMap<>();
    }

    /**
     * Data class for per-ore-type telemetry.
     */
    public static class OreTelemetry {
        /**
         * Keyed in oreData by the registry id of the placed block state, not by feature.
         */
        public final AtomicLong totalPlaced = new AtomicLong(0);
        public final AtomicLong placedAdjacentToAir = new AtomicLong(0);

        // Per-height tracking - sparse map for Y-levels where this ore placed
        public final ConcurrentHashMap<String, AtomicLong> placedByHeight = new ConcurrentHashMap<>();

        // Per-feature tracking - how many placed by each feature
        public final ConcurrentHashMap<String, AtomicLong> placedByFeature = new ConcurrentHashMap<>();

        // What blocks were replaced when placing this ore?
        public final AtomicLong replacedStone = new AtomicLong(0);
        /**
         * Each placed candidate is classified exactly once, so the four replaced counters add up
         * to totalPlaced.
         */
        public final AtomicLong replacedDeepslate = new AtomicLong(0);
        public final AtomicLong replacedNetherrack = new AtomicLong(0);
        public final AtomicLong replacedOther = new AtomicLong(0);

        // Per height-bin: what replaced-blocks at each height
        public final ConcurrentHashMap<String, AtomicLong> replacedStoneByHeight = new ConcurrentHashMap<>();
        public final ConcurrentHashMap<String, AtomicLong> replacedDeepslateByHeight = new ConcurrentHashMap<>();
        /**
         * There is no per-height map for the OTHER replaced type; only its total is kept.
         */
        public final ConcurrentHashMap<String, AtomicLong> replacedNetherrackByHeight = new ConcurrentHashMap<>();
    }

    // ========== Public API ==========

    /**
     * Called at the start of a placement attempt.
     * Creates context for tracking all operations within this placement.
     */
    public void beginPlacement(String placedFeatureId, String configuredFeatureId, String featureType) {
        // A context left open by an earlier call on this thread is replaced here, and its position
        // count never reaches totalAttempts.
        PlacementContext context = new PlacementContext(placedFeatureId, configuredFeatureId, featureType);
        CURRENT_CONTEXT.set(context);

        // Creating the entry now means a feature shows up in the report with its invocation count
        // even if it checks no candidates.
        FeatureTelemetry ft = featureData.computeIfAbsent(placedFeatureId, k -> new FeatureTelemetry());
        ft.featureInvocations.incrementAndGet();
    }

    /**
     * Called at the end of a placement attempt.
     */
    public void endPlacement(boolean success) {
        // Without an open context on this thread the call does nothing, so success is not counted.
        PlacementContext context = CURRENT_CONTEXT.get();
        if (context != null) {
            // computeIfAbsent recreates the entry if reset cleared it while this placement was
            // running.
            FeatureTelemetry ft = featureData.computeIfAbsent(context.placedFeatureId, k -> new FeatureTelemetry());

            // Add positionsGenerated to totalAttempts (not just 1 per method call)
            ft.totalAttempts.addAndGet(context.positionsGenerated);

            if (success) {
                ft.successfulPlacements.incrementAndGet();
            }
            // Removing the context after flushing stops later record calls on this thread, such as
            // on a reused worker thread, from being charged to this feature.
            CURRENT_CONTEXT.remove();
        }
    }

    /**
     * Get the current placement context (for internal use).
     */
    public PlacementContext getCurrentContext() {
        // Returns null outside a begin/end bracket on the calling thread.
        return CURRENT_CONTEXT.get();
    }

    /**
     * Record that a position was generated during count/positions phase.
     */
    public void recordPositionGenerated() {
        // Positions generated outside a bracket are dropped from both the per-feature and the
        // global counts.
        PlacementContext context = CURRENT_CONTEXT.get();
        if (context != null) {
            context.positionsGenerated++;
            totalPlacementAttempts.incrementAndGet();
        }
    }

    /**
     * Classification of why a block failed the target matching test.
     */
    public enum BlockFailureType {
        AIR,            // Block was air
        LIQUID,         // Block was water/lava
        OTHER           // Block was something else entirely
    }

    /**
     * Classify why a block failed the target matching test.
     */
    private BlockFailureType classifyBlockFailure(BlockState state) {
        // A missing state is put in the OTHER bucket instead of failing.
        if (state == null) {
            return BlockFailureType.OTHER;
        }
        // The air test runs first, so a state that would pass both tests counts as AIR.
        if (state.m_60795_()) {
            return BlockFailureType.AIR;
        }
        // A state whose m_60819_() result gives false for m_76178_() is counted as LIQUID.
        if (!state.m_60819_().m_76178_()) {
            return BlockFailureType.LIQUID;
        }
        return BlockFailureType.OTHER;
    }

    /**
     * Type of block being replaced by ore.
     */
    public enum ReplacedBlockType {
        STONE,          // Regular stone, granite, diorite, andesite, tuff, calcite
        DEEPSLATE,      // Deepslate variants
        NETHERRACK,     // Netherrack, basalt, blackstone
        OTHER           // Everything else
    }

    /**
     * Classify what type of block is being replaced.
     */
    private ReplacedBlockType classifyReplacedBlock(BlockState state) {
        // Null falls into OTHER, matching classifyBlockFailure.
        if (state == null) {
            return ReplacedBlockType.OTHER;
        }

        // Classification works on the registry id string, so blocks from any namespace can match
        // the contains tests below.
        String blockId = getBlockId(state);

        // Stone variants
        if (blockId.equals("minecraft:stone") ||
            blockId.equals("minecraft:granite") ||
            blockId.equals("minecraft:diorite") ||
            blockId.equals("minecraft:andesite") ||
            blockId.equals("minecraft:tuff") ||
            blockId.equals("minecraft:calcite") ||
            blockId.equals("minecraft:smooth_basalt") ||
            blockId.contains(":andesite") ||
            blockId.contains(":granite") ||
            blockId.contains(":diorite")) {
            // The stone tests run first. "minecraft:smooth_basalt" lands here instead of
            // NETHERRACK, and "minecraft:andesite_wall" matches via ":andesite". A ":" pattern
            // matches only ids whose path starts with that word, so "minecraft:polished_andesite"
            // does not match.
            return ReplacedBlockType.STONE;
        }

        // Deepslate variants
        if (blockId.equals("minecraft:deepslate") ||
            blockId.contains(":deepslate")) {
            // Catches ids whose path starts with deepslate, such as
            // "minecraft:deepslate_iron_ore", as long as no stone test matched first.
            return ReplacedBlockType.DEEPSLATE;
        }

        // Nether variants
        if (blockId.equals("minecraft:netherrack") ||
            blockId.equals("minecraft:basalt") ||
            blockId.equals("minecraft:blackstone") ||
            blockId.contains(":netherrack") ||
            blockId.contains(":basalt") ||
            blockId.contains(":blackstone")) {
            // Plain "minecraft:basalt" reaches here because the stone list matches only
            // smooth_basalt by equality.
            return ReplacedBlockType.NETHERRACK;
        }

        // Any id not matched above, including "unknown" from getBlockId, counts as OTHER.
        return ReplacedBlockType.OTHER;
    }

    /**
     * Record that we checked a block position as a potential ore target.
     */
    public void recordOreCandidate(BlockPos pos, BlockState existingState, boolean targetMatched,
                                   boolean adjacentToAir, boolean discardedDueToAir, boolean placed,
                                   BlockState oreState) {
        PlacementContext context = CURRENT_CONTEXT.get();
        // Candidates recorded outside a bracket are still counted, under the "unknown" feature id.
        String featureId = context != null ? context.placedFeatureId : "unknown";

        FeatureTelemetry ft = featureData.computeIfAbsent(featureId, k -> new FeatureTelemetry());

        // One bin per exact height value; there is no grouping into wider ranges.
        String heightKey = getHeightKey(pos.m_123342_());

        // Counted for every call, whatever the outcome below.
        ft.candidatesChecked.incrementAndGet();
        ft.candidatesByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();

        // A failed target test ends the call here, so the adjacency, discard and placed flags are
        // ignored for such candidates.
        if (!targetMatched) {
            ft.failedTargetTest.incrementAndGet();

            // Track why it failed
            BlockFailureType failureType = classifyBlockFailure(existingState);
            // Exactly one failure total and its by-height map are bumped, so the three failure
            // totals add up to failedTargetTest.
            switch (failureType) {
                case AIR:
                    ft.failedDueToAir.incrementAndGet();
                    ft.failedDueToAirByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
                    break;
                case LIQUID:
                    ft.failedDueToLiquid.incrementAndGet();
                    ft.failedDueToLiquidByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
                    break;
                case OTHER:
                    ft.failedDueToOtherBlock.incrementAndGet();
                    ft.failedDueToOtherBlockByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
                    break;
            }
            // Returning here keeps failed candidates out of all per-ore statistics.
            return;
        }

        // Counted before the adjacency and discard checks, so it is the denominator for
        // air_adjacent_rate in the report.
        ft.targetMatched.incrementAndGet();

        // Counted whether or not the candidate is later discarded, which is what makes
        // air_discard_rate a share of adjacent candidates.
        if (adjacentToAir) {
            ft.candidatesAdjacentToAir.incrementAndGet();
            ft.adjacentToAirByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
        }

        // A discarded candidate returns before the placed branch, so it never reaches blocksPlaced
        // or ore data even if placed is true.
        if (discardedDueToAir) {
            ft.discardedDueToAirExposure.incrementAndGet();
            ft.airDiscardsByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
            return;
        }

        // A matched, undiscarded candidate with placed false is counted only in targetMatched and,
        // if set, the adjacency counters.
        if (placed) {
            ft.blocksPlaced.incrementAndGet();
            ft.blocksPlacedByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
            totalBlocksPlaced.incrementAndGet();

            // oreState is only read here, on the placed path.
            String oreId = getBlockId(oreState);
            OreTelemetry ot = oreData.computeIfAbsent(oreId, k -> new OreTelemetry());
            ot.totalPlaced.incrementAndGet();

            // Per-height tracking
            ot.placedByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();

            // Per-feature tracking
            ot.placedByFeature.computeIfAbsent(featureId, k -> new AtomicLong()).incrementAndGet();

            if (adjacentToAir) {
                ot.placedAdjacentToAir.incrementAndGet();
            }

            // Track what was replaced
            ReplacedBlockType replacedType = classifyReplacedBlock(existingState);
            switch (replacedType) {
                case STONE:
                    ot.replacedStone.incrementAndGet();
                    ot.replacedStoneByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
                    break;
                case DEEPSLATE:
                    ot.replacedDeepslate.incrementAndGet();
                    ot.replacedDeepslateByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
                    break;
                case NETHERRACK:
                    ot.replacedNetherrack.incrementAndGet();
                    ot.replacedNetherrackByHeight.computeIfAbsent(heightKey, k -> new AtomicLong()).incrementAndGet();
                    break;
                case OTHER:
                    ot.replacedOther.incrementAndGet();
                    break;
            }

        }
    }

    /**
     * Record vein generation statistics (without position stats).
     */
    public void recordVeinCompletion(int blocksInVein) {
        // Passes zeros, so totalPositionsChecked is unchanged and configuredVeinSizeSum is skipped
        // by its positive check.
        recordVeinCompletion(blocksInVein, 0, 0);
    }

    /**
     * Record vein generation statistics with position stats.
     */
    public void recordVeinCompletion(int blocksInVein, int positionsChecked, int configuredVeinSize) {
        // Without an open context the vein is not recorded anywhere.
        PlacementContext context = CURRENT_CONTEXT.get();
        if (context != null) {
            FeatureTelemetry ft = featureData.computeIfAbsent(context.placedFeatureId, k -> new FeatureTelemetry());
            ft.veinsGenerated.incrementAndGet();
            ft.totalVeinBlocks.addAndGet(blocksInVein);
            ft.totalPositionsChecked.addAndGet(positionsChecked);
            if (blocksInVein > 0) {
                ft.nonEmptyVeins.incrementAndGet();
            }
            if (configuredVeinSize > 0) {
                ft.configuredVeinSizeSum.addAndGet(configuredVeinSize);
            }

            // Track vein size distribution
            ft.veinSizeDistribution.computeIfAbsent(blocksInVein, k -> new AtomicLong()).incrementAndGet();
        }
    }

    /**
     * Record config values from the feature being processed.
     */
    public void recordOreConfig(int veinSize, float discardChanceOnAirExposure) {
        PlacementContext context = CURRENT_CONTEXT.get();
        if (context != null) {
            FeatureTelemetry ft = featureData.computeIfAbsent(context.placedFeatureId, k -> new FeatureTelemetry());
            // The size is stored while the field is still 0, so the first nonzero size sticks; a
            // zero argument leaves it open.
            if (ft.configVeinSize.get() == 0) {
                ft.configVeinSize.set(veinSize);
            }
            // Only a positive chance is stored, and only once; a feature whose chance is 0 keeps
            // 0, and the report leaves the key out.
            if (ft.configDiscardChance.get() == 0f && discardChanceOnAirExposure > 0f) {
                ft.configDiscardChance.set(discardChanceOnAirExposure);
            }
        }
    }

    /**
     * Record placement configuration (how the feature is distributed in the world).
     * This captures height ranges, count ranges, and rarity modifiers.
     */
    public void recordPlacementConfig(String featureId, Map<String, Object> heightRangeData,
                                      Integer countMin, Integer countMax, Integer rarityChance) {
        // Uses the explicit featureId, not the thread context, so it can be called outside a
        // placement bracket.
        FeatureTelemetry ft = featureData.computeIfAbsent(featureId, k -> new FeatureTelemetry());

        // Only set if not already set
        if (ft.heightRangeData == null && heightRangeData != null) {
            ft.heightRangeData = heightRangeData;
        }
        // countMax is taken only with the first non-null countMin; a countMax passed with a null
        // countMin is dropped, and later values never replace stored ones.
        if (ft.countMin == null && countMin != null) {
            ft.countMin = countMin;
            ft.countMax = countMax;
        }
        if (ft.rarityChance == null && rarityChance != null) {
            ft.rarityChance = rarityChance;
        }
    }

    /**
     * Record that a chunk has been generated.
     */
    public void recordChunkGenerated() {
        // Not tied to any context; it counts calls on any thread.
        chunksGenerated.incrementAndGet();
    }

    // ========== Internal Helpers ==========

    /**
     * Get a string key for a Y-level (used in maps).
     */
    public static String getHeightKey(int y) {
        // Height -12 gives key "-12"; values are not clamped to MIN_Y or MAX_Y.
        return String.valueOf(y);
    }

    private static String getBlockId(BlockState state) {
        // Looks up the state's block in the f_256975_ registry and falls back to "unknown" when no
        // id comes back.
        ResourceLocation loc = BuiltInRegistries.f_256975_.m_7981_(state.m_60734_());
        return loc != null ? loc.toString() : "unknown";
    }

    /**
     * Convert all telemetry data to a JSON-serializable Map structure.
     * This is the unified method used for both Java API access and JSON export.
     */
    public Map<String, Object> toJsonMap() {
        // ConcurrentHashMap does not keep insertion order and rejects null values, so JSON key
        // order is not fixed and nullable fields are checked before each put below.
        Map<String, Object> root = new ConcurrentHashMap<>();

        // Global stats
        root.put("chunks_generated", chunksGenerated.get());
        root.put("total_placement_attempts", totalPlacementAttempts.get());
        root.put("total_blocks_placed", totalBlocksPlaced.get());

        // Features
        Map<String, Object> features = new ConcurrentHashMap<>();
        // Counters are read one at a time while generation may still run, so the report is not a
        // single consistent snapshot; ratios may mix slightly different moments.
        for (Map.Entry<String, FeatureTelemetry> entry : featureData.entrySet()) {
            features.put(entry.getKey(), featureTelemetryToMap(entry.getValue()));
        }
        root.put("features", features);

        // Ores
        Map<String, Object> ores = new ConcurrentHashMap<>();
        for (Map.Entry<String, OreTelemetry> entry : oreData.entrySet()) {
            ores.put(entry.getKey(), oreTelemetryToMap(entry.getValue()));
        }
        root.put("ores", ores);

        return root;
    }

    /**
     * Builds a fresh map on each call; the result shares no counters with ft except the
     * heightRangeData map, which is put in by reference.
     */
    private Map<String, Object> featureTelemetryToMap(FeatureTelemetry ft) {
        Map<String, Object> m = new ConcurrentHashMap<>();

        // Core counters
        m.put("total_attempts", ft.totalAttempts.get());
        m.put("successful_placements", ft.successfulPlacements.get());
        m.put("candidates_checked", ft.candidatesChecked.get());
        m.put("target_matched", ft.targetMatched.get());
        m.put("failed_target_test", ft.failedTargetTest.get());
        m.put("candidates_adjacent_to_air", ft.candidatesAdjacentToAir.get());
        m.put("discarded_due_to_air_exposure", ft.discardedDueToAirExposure.get());
        m.put("blocks_placed", ft.blocksPlaced.get());
        m.put("veins_generated", ft.veinsGenerated.get());
        m.put("non_empty_veins", ft.nonEmptyVeins.get());
        m.put("total_vein_blocks", ft.totalVeinBlocks.get());
        m.put("total_positions_checked", ft.totalPositionsChecked.get());

        // Feature invocations
        m.put("feature_invocations", ft.featureInvocations.get());

        // Vein size distribution
        if (!ft.veinSizeDistribution.isEmpty()) {
            // Integer sizes become String keys, as JSON object keys must be strings.
            Map<String, Long> sizeDistribution = new ConcurrentHashMap<>();
            for (Map.Entry<Integer, AtomicLong> e : ft.veinSizeDistribution.entrySet()) {
                sizeDistribution.put(String.valueOf(e.getKey()), e.getValue().get());
            }
            m.put("vein_size_distribution", sizeDistribution);
        }

        // Config values (only included if set)
        int configVeinSize = ft.configVeinSize.get();
        // Zero means never set, so the key is left out.
        if (configVeinSize > 0) {
            m.put("config_vein_size", configVeinSize);
        }
        Float configDiscard = ft.configDiscardChance.get();
        if (configDiscard != null && configDiscard > 0) {
            m.put("config_discard_chance_on_air_exposure", configDiscard);
        }

        // Placement config (how the feature is distributed in the world)
        if (ft.heightRangeData != null) {
            m.put("config_height_range", ft.heightRangeData);
        }
        if (ft.countMin != null) {
            // Integer.equals compares values: min 3 and max 3 give "config_count": 3, while min 1
            // and max 4 give {"min":1,"max":4}.
            if (ft.countMin.equals(ft.countMax)) {
                // Fixed count - store just the value
                m.put("config_count", ft.countMin);
            } else {
                // Range - store as object; a null max is left out, as the map takes no nulls
                Map<String, Object> countConfig = new ConcurrentHashMap<>();
                countConfig.put("min", ft.countMin);
                if (ft.countMax != null) countConfig.put("max", ft.countMax);
                m.put("config_count", countConfig);
            }
        }
        if (ft.rarityChance != null) {
            m.put("config_rarity_chance", ft.rarityChance);
        }

        // Ratios
        long attempts = ft.totalAttempts.get();
        long placed = ft.blocksPlaced.get();
        long veins = ft.veinsGenerated.get();
        long nonEmptyVeins = ft.nonEmptyVeins.get();
        long positionsChecked = ft.totalPositionsChecked.get();
        long targetMatched = ft.targetMatched.get();
        long adjacentToAir = ft.candidatesAdjacentToAir.get();
        long airDiscards = ft.discardedDueToAirExposure.get();

        if (attempts > 0) {
            // For example, 30 blocks placed over 12 generated positions gives 2.5.
            m.put("blocks_per_attempt", (double) placed / attempts);
        }
        if (veins > 0) {
            m.put("blocks_per_vein", (double) ft.totalVeinBlocks.get() / veins);
            m.put("vein_success_rate", (double) nonEmptyVeins / veins);
            if (positionsChecked > 0) {
                // Only veins recorded through the three-argument overload add positions, so this
                // average is diluted by veins recorded with the one-argument form.
                m.put("avg_positions_per_vein", (double) positionsChecked / veins);
            }
        }
        if (positionsChecked > 0) {
            // Divides placed blocks by vein positions checked, not by candidatesChecked; with 40
            // positions and 10 placed it is 0.25.
            m.put("placement_efficiency", (double) placed / positionsChecked);
            m.put("target_match_rate", (double) targetMatched / positionsChecked);
        }
        if (targetMatched > 0) {
            // For example, 5 air-adjacent candidates out of 20 matched gives 0.25.
            m.put("air_adjacent_rate", (double) adjacentToAir / targetMatched);
            if (adjacentToAir > 0) {
                // For example, 2 discards out of 5 air-adjacent candidates gives 0.4.
                m.put("air_discard_rate", (double) airDiscards / adjacentToAir);
            }
        }

        // Per-height maps (only non-empty bins)
        m.put("candidates_by_height", atomicMapToLongMap(ft.candidatesByHeight));
        // These four maps are written even when empty, so these keys are always present, possibly
        // as {}.
        m.put("blocks_placed_by_height", atomicMapToLongMap(ft.blocksPlacedByHeight));
        m.put("adjacent_to_air_by_height", atomicMapToLongMap(ft.adjacentToAirByHeight));
        m.put("air_discards_by_height", atomicMapToLongMap(ft.airDiscardsByHeight));

        // Failed target breakdown by type (why did blocks fail?)
        long failedAir = ft.failedDueToAir.get();
        long failedLiquid = ft.failedDueToLiquid.get();
        long failedOther = ft.failedDueToOtherBlock.get();

        // The whole failure section, including per-height maps, is left out when no candidate has
        // failed.
        if (failedAir > 0 || failedLiquid > 0 || failedOther > 0) {
            Map<String, Object> failureBreakdown = new ConcurrentHashMap<>();
            failureBreakdown.put("air", failedAir);
            failureBreakdown.put("liquid", failedLiquid);
            failureBreakdown.put("other_block", failedOther);
            m.put("failed_target_breakdown", failureBreakdown);

            // Air/liquid failure rates (relative to total failed)
            long totalFailed = ft.failedTargetTest.get();
            // With 6 air, 2 liquid and 2 other failures out of 10, the rates are 0.6 and 0.2; no
            // separate rate is written for other blocks.
            if (totalFailed > 0) {
                m.put("air_failure_rate", (double) failedAir / totalFailed);
                m.put("liquid_failure_rate", (double) failedLiquid / totalFailed);
            }

            // Per-height failure data
            m.put("failed_due_to_air_by_height", atomicMapToLongMap(ft.failedDueToAirByHeight));
            m.put("failed_due_to_liquid_by_height", atomicMapToLongMap(ft.failedDueToLiquidByHeight));
            m.put("failed_due_to_other_by_height", atomicMapToLongMap(ft.failedDueToOtherBlockByHeight));
        }

        return m;
    }

    private Map<String, Object> oreTelemetryToMap(OreTelemetry ot) {
        Map<String, Object> m = new ConcurrentHashMap<>();
        // Both totals and the height and feature maps are written unconditionally, even when
        // empty.
        m.put("total_placed", ot.totalPlaced.get());
        m.put("placed_adjacent_to_air", ot.placedAdjacentToAir.get());
        m.put("by_height", atomicMapToLongMap(ot.placedByHeight));
        m.put("by_feature", atomicMapToLongMap(ot.placedByFeature));

        // What blocks were replaced
        long stone = ot.replacedStone.get();
        long deepslate = ot.replacedDeepslate.get();
        long netherrack = ot.replacedNetherrack.get();
        long other = ot.replacedOther.get();

        // The replacement section appears only if some placement was classified, and each
        // per-height map is added only when non-empty.
        if (stone > 0 || deepslate > 0 || netherrack > 0 || other > 0) {
            Map<String, Object> replaced = new ConcurrentHashMap<>();
            replaced.put("stone", stone);
            replaced.put("deepslate", deepslate);
            replaced.put("netherrack", netherrack);
            replaced.put("other", other);
            m.put("replaced_block_types", replaced);

            // Per-height breakdown of what was replaced
            if (!ot.replacedStoneByHeight.isEmpty()) {
                m.put("replaced_stone_by_height", atomicMapToLongMap(ot.replacedStoneByHeight));
            }
            if (!ot.replacedDeepslateByHeight.isEmpty()) {
                m.put("replaced_deepslate_by_height", atomicMapToLongMap(ot.replacedDeepslateByHeight));
            }
            if (!ot.replacedNetherrackByHeight.isEmpty()) {
                m.put("replaced_netherrack_by_height", atomicMapToLongMap(ot.replacedNetherrackByHeight));
            }
        }

        return m;
    }

    /**
     * Copies the current value of each counter into a new map; an empty input gives an empty map,
     * not null.
     */
    private Map<String, Long> atomicMapToLongMap(ConcurrentHashMap<String, AtomicLong> m) {
        Map<String, Long> result = new ConcurrentHashMap<>();
        for (Map.Entry<String, AtomicLong> e : m.entrySet()) {
            result.put(e.getKey(), e.getValue().get());
        }
        return result;
    }

    // ========== Serialization ==========

    /**
     * Export all telemetry data to JSON string.
     */
    public String toJson() {
        // Builds a fresh map on every call, so each export reflects the counters at that moment.
        return GSON.toJson(toJsonMap());
    }

    /**
     * Reset all telemetry data.
     */
    public void reset() {
        // Thread-local contexts are not touched: a placement still open during reset later adds
        // its positions to a recreated feature entry.
        chunksGenerated.set(0);
        totalPlacementAttempts.set(0);
        totalBlocksPlaced.set(0);
        featureData.clear();
        oreData.clear();
        heightBins.clear();
    }

    // ========== Statistics Access ==========

    public long getChunksGenerated() {
        return chunksGenerated.get();
    }

    public long getTotalBlocksPlaced() {
        return totalBlocksPlaced.get();
    }

    public int getFeatureCount() {
        // Counts distinct feature ids, including "unknown" once any candidate has been recorded
        // outside a bracket.
        return featureData.size();
    }

    public int getOreTypeCount() {
        // Counts distinct placed-block ids seen in recordOreCandidate.
        return oreData.size();
    }
}
