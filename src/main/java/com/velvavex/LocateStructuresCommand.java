/*
 * Registers a locate-structures command that takes a structure id and a count of at least 1, then
 * finds that many of the nearest instances around the calling player. It walks chunks in a square
 * spiral out from the player's chunk and skips any chunk where no placement of the structure
 * reports a hit. For each remaining chunk it reads the structure's set of packed chunk positions,
 * resolves each new one to a block position, and keeps the nearest results in a bounded max-heap.
 * The results are printed nearest first, with clickable coordinates, and the command returns how
 * many it printed, or 0 when the id is unknown, nothing is found or the source is not a player.
 */
package com.velvavex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentUtils;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

public class LocateStructuresCommand {

    /**
     * Radius in chunks, so the spiral covers a 257 by 257 square of chunks (66049 in all), centred
     * on the player's chunk.
     */
    private static final int SEARCH_RADIUS = 128;
    /**
     * The order matters: generateSpiralChunks turns through these four in sequence with leg
     * lengths 1, 1, 2, 2, 3, 3 and so on, which traces a square spiral.
     */
    private static final int[][] SPIRAL_DIRECTIONS = {
            {1, 0},  // right
            {0, 1},  // up (toward positive Z)
            {-1, 0}, // left
            {0, -1}  // down
    };

    /**
     * Only sources passing m_6761_(2) see the command, and IntegerArgumentType.integer(1) rejects
     * counts below 1, so locate never receives a count of 0.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(
                Commands.m_82127_("locate-structures")
                        .requires(source -> source.m_6761_(2))
                        .then(Commands.m_82129_("structure", ResourceLocationArgument.m_106984_())
                                .suggests((ctx, builder) -> {
                                    // Suggestions list every key in the structure registry, so any
                                    // id offered can be found by the holder lookup in locate.
                                    var registry = ctx.getSource().m_81377_()
                                            .m_206579_()
                                            .m_175515_(Registries.f_256944_);
                                    return SharedSuggestionProvider.m_82957_(
                                            registry.m_214010_().stream()
                                                    .map(ResourceKey::m_135782_),
                                            builder
                                    );
                                })
                                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "structure");
                                            int count = IntegerArgumentType.getInteger(ctx, "count");
                                            return locate(ctx.getSource(), id, count);
                                        })
                                )
                        )
        );
    }

    private static int locate(CommandSourceStack source, ResourceLocation id, int count) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();

            // The id is turned into a registry key, and an id with no entry is reported as unknown
            // instead of being searched for.
            var registry = level.m_9598_().m_175515_(Registries.f_256944_);
            ResourceKey<Structure> key = ResourceKey.m_135785_(Registries.f_256944_, id);

            var holderOpt = registry.m_203636_(key);
            if (holderOpt.isEmpty()) {
                source.m_81352_(Component.m_237113_("§cUnknown structure: " + id));
                return 0;
            }

            Holder.Reference<Structure> holder = holderOpt.get();
            BlockPos playerPos = player.m_20183_();
            int playerChunkX = SectionPos.m_123171_(playerPos.m_123341_());
            int playerChunkZ = SectionPos.m_123171_(playerPos.m_123343_());

            StructureManager structureManager = level.m_215010_();

            // Reversing the comparator makes the head the farthest kept result. Polling it drops
            // the worst one, and peek gives the current cut-off distance.
            PriorityQueue<StructureResult> closestStructures = new PriorityQueue<>(
                    count + 1,
                    Comparator.comparingDouble((StructureResult s) -> s.distanceSquared).reversed()
            );

            // Several scanned chunks can list the same packed chunk position, and this set makes
            // sure each one is resolved and counted once.
            LongSet seenChunks = new LongOpenHashSet();
            List<ChunkPos> spiralChunks = generateSpiralChunks(playerChunkX, playerChunkZ, SEARCH_RADIUS);

            // Stays at Double.MAX_VALUE until the heap holds count results, so neither early-stop
            // test can fire before then.
            double maxDistanceSquared = Double.MAX_VALUE;

            for (ChunkPos chunkPos : spiralChunks) {
                int cx = chunkPos.f_45578_;
                int cz = chunkPos.f_45579_;

                // Early stop: once the heap is full, a chunk whose origin lies farther from the
                // player's chunk origin than the farthest kept result is skipped, and the walk ends
                // at the first ring whose nearest chunk, in line with the player's, lies that far.
                if (closestStructures.size() >= count) {
                    double chunkDistanceSquared = getChunkDistanceSquared(cx, cz, playerChunkX, playerChunkZ);
                    // Ring is the Chebyshev distance in chunks. With maxDistanceSquared 10000,
                    // ring 6 gives 96 squared = 9216 and the walk goes on, while ring 7 gives 112
                    // squared = 12544 and the loop breaks.
                    int ring = Math.max(Math.abs(cx - playerChunkX), Math.abs(cz - playerChunkZ));
                    if (getChunkDistanceSquared(ring, 0, 0, 0) > maxDistanceSquared) break;
                    if (chunkDistanceSquared > maxDistanceSquared) continue;
                }

                // A cheap placement test on the chunk coordinates, done before any chunk is
                // fetched. If no placement of this structure reports a hit, the chunk is skipped.
                boolean anyPlacementHit = false;
                ChunkGeneratorStructureState genState = level.m_7726_().m_255415_();
                for (StructurePlacement placement : genState.m_255260_(holder)) {
                    if (placement.m_255071_(genState, cx, cz)) {
                        anyPlacementHit = true;
                        break;
                    }
                }

                if (!anyPlacementHit) continue;

                // Any exception while fetching or reading this chunk skips only this chunk, and
                // the spiral continues.
                try {
                    ChunkAccess refAccess = level.m_46819_(cx, cz, ChunkStatus.f_62316_);
                    Map<Structure, LongSet> refs = refAccess.m_62769_();
                    LongSet structureChunks = refs.get(holder.m_203334_());

                    // A null set means the chunk has no entry for this structure, and an empty set
                    // has nothing to resolve. Either way, nothing is added.
                    if (structureChunks == null || structureChunks.isEmpty()) continue;

                    for (long val : structureChunks.toLongArray()) {
                        if (!seenChunks.add(val)) continue;

                        ChunkPos structureChunkPos = new ChunkPos(val);
                        // Fallback position, built from the chunk with argument 0. It is kept when
                        // the start lookup below throws, returns null or fails m_73603_.
                        BlockPos pos = structureChunkPos.m_151394_(0);
                        try {
                            SectionPos sectionPos = SectionPos.m_123196_(structureChunkPos, level.m_151560_());
                            ChunkAccess chunkAccess = level.m_46819_(structureChunkPos.f_45578_, structureChunkPos.f_45579_, ChunkStatus.f_62315_);
                            StructureStart start = structureManager.m_220512_(sectionPos, holder.m_203334_(), chunkAccess);
                            if (start != null && start.m_73603_()) {
                                pos = start.m_73601_().m_162394_();
                            }
                        } catch (Exception ignored) {
                        }

                        // The distance is measured from the player's block position, not from the
                        // chunk origin. It is stored squared and only square-rooted for display.
                        double distanceSquared = playerPos.m_123331_(pos);
                        StructureResult result = new StructureResult(pos, distanceSquared);

                        // With count 3 and kept values 100, 400 and 900, the cut-off is 900. A new
                        // value of 250 evicts 900, and the cut-off becomes 400. A new value of 950
                        // is ignored.
                        if (closestStructures.size() < count) {
                            closestStructures.offer(result);
                            if (closestStructures.size() == count)
                                maxDistanceSquared = closestStructures.peek().distanceSquared;
                        } else if (distanceSquared < maxDistanceSquared) {
                            closestStructures.poll();
                            closestStructures.offer(result);
                            maxDistanceSquared = closestStructures.peek().distanceSquared;
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            if (closestStructures.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("§6No structures found within radius."), false);
                return 0;
            }

            // Iterating a PriorityQueue does not follow heap order, so the results are copied and
            // sorted ascending for display.
            List<StructureResult> results = new ArrayList<>(closestStructures);
            results.sort(Comparator.comparingDouble(s -> s.distanceSquared));

            for (int i = 0; i < results.size(); i++) {
                StructureResult result = results.get(i);
                BlockPos pos = result.position;
                double dist = Math.sqrt(result.distanceSquared);

                // The ClickEvent below uses SUGGEST_COMMAND, so clicking puts this tp command in
                // the chat box for the player to send. It does not run it.
                String tpCmd = String.format("/tp @s %d %d %d", pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
                MutableComponent coords = ComponentUtils.m_130748_(
                                Component.m_237113_(pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_())
                        )
                        .m_130948_(Style.f_131099_
                                .m_131140_(ChatFormatting.GREEN)
                                .m_131142_(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tpCmd))
                                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                                        Component.m_237113_("Click to teleport"))));

                // Results are numbered from 1, with the distance shown to one decimal place, for
                // example "1: 120 64 -340 (362.4 m)".
                MutableComponent msg = Component.m_237113_("§6" + (i + 1) + ": ")
                        .m_7220_(coords)
                        .m_7220_(Component.m_237113_(String.format(" (%.1f m)", dist))
                                .m_130940_(ChatFormatting.YELLOW));

                source.m_288197_(() -> msg, false);
            }

            // The command result is the number of structures printed, which is at most count.
            return results.size();
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("§cCommand must be run by a player!"));
            return 0;
        }
    }

    /**
     * For maxRadius 1 it yields (0,0), (1,0), (1,1), (0,1), (-1,1), (-1,0), (-1,-1), (0,-1) and
     * (1,-1). The next step, to (2,-1), leaves the square and returns 9 chunks, which is (2 *
     * maxRadius + 1) squared.
     */
    private static List<ChunkPos> generateSpiralChunks(int centerX, int centerZ, int maxRadius) {
        List<ChunkPos> chunks = new ArrayList<>();
        chunks.add(new ChunkPos(centerX, centerZ));

        int x = centerX, z = centerZ;
        int dirIndex = 0;
        int steps = 1;

        // Legs go up to 2 * maxRadius + 1 steps: the last leg walks the 2 * maxRadius chunks along
        // z = centre - maxRadius, then its next step leaves the square and ends the walk.
        while (steps <= maxRadius * 2 + 1) {
            for (int i = 0; i < 2; i++) {
                int[] dir = SPIRAL_DIRECTIONS[dirIndex];
                for (int step = 0; step < steps; step++) {
                    x += dir[0];
                    z += dir[1];
                    if (Math.abs(x - centerX) > maxRadius || Math.abs(z - centerZ) > maxRadius) return chunks;
                    chunks.add(new ChunkPos(x, z));
                }
                // Each leg length is used for two legs before it grows by one, and the direction
                // index wraps modulo 4.
                dirIndex = (dirIndex + 1) % 4;
            }
            steps++;
        }
        return chunks;
    }

    /**
     * Both chunk offsets are scaled to blocks by 16. Chunks 3 and 4 apart give 48 squared plus 64
     * squared = 6400.
     */
    private static double getChunkDistanceSquared(int cx1, int cz1, int cx2, int cz2) {
        int dx = (cx1 - cx2) * 16;
        int dz = (cz1 - cz2) * 16;
        return dx * dx + dz * dz;
    }

    private record StructureResult(BlockPos position, double distanceSquared) {}
}
