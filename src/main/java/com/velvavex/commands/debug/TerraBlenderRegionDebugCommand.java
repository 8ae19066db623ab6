/*
 * Prints worldgen details for the executing player's block position: the level's chunk generator
 * and biome source classes, the biome key, the TerraBlender overworld region index and name for
 * that spot, and every registered overworld region. The command is registered once, and each run
 * goes through dump, which builds up to three chat messages. dump uses findRegionByIndex to map
 * the numeric index from the uniqueness layer back to a Region object.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.BiomeSource;

import terrablender.api.Region;
import terrablender.api.RegionType;
import terrablender.api.Regions;
import terrablender.worldgen.noise.Area;
import terrablender.worldgen.noise.LayeredNoiseUtil;

/**
 * Debug command /tbregion — dumps worldgen info at the player's current block:
 *  - which chunk generator and biome source the level is using
 *  - which TerraBlender Region index covers the player's position (via LayeredNoiseUtil.uniqueness)
 *  - the full list of regions currently registered in TerraBlender's region storage
 */
public class TerraBlenderRegionDebugCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The command has no arguments and only runs for sources that pass the m_6761_(2) check.
        dispatcher.register(Commands.m_82127_("tbregion")
                .requires(source -> source.m_6761_(2))
                .executes(ctx -> dump(ctx.getSource())));
    }

    private static int dump(CommandSourceStack source) {
        // Any exception while reading the player, level or TerraBlender state is caught below, so
        // the command reports an error instead of propagating it.
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos pos = player.m_20183_();

            String generatorClass = level.m_7726_().m_8481_().getClass().getName();
            BiomeSource biomeSource = level.m_7726_().m_8481_().m_62218_();
            String biomeSourceClass = biomeSource.getClass().getName();
            String currentBiome = level.m_204166_(pos).m_203543_()
                    .map(k -> k.m_135782_().toString()).orElse("<unknown>");

            source.m_288197_(() -> Component.m_237113_(String.format(
                    "Worldgen @ (%d,%d,%d): generator=%s biomeSource=%s currentBiome=%s",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), generatorClass, biomeSourceClass, currentBiome)), false);

            // Only quartX and quartZ feed the region lookup; quartY is just echoed in the message.
            int quartX = QuartPos.m_175400_(pos.m_123341_());
            int quartY = QuartPos.m_175400_(pos.m_123342_());
            int quartZ = QuartPos.m_175400_(pos.m_123343_());

            // Region index covering this quart column in TerraBlender's overworld uniqueness layer.
            Area uniqueness = LayeredNoiseUtil.uniqueness(level.m_9598_(), RegionType.OVERWORLD, level.m_7328_());
            // The uniqueness area is indexed by horizontal quart coordinates, so every Y in the
            // same quart column reports the same region index.
            int regionIndex = uniqueness.get(quartX, quartZ);

            // If no registered region has this index, region is null. The message then shows
            // "<unknown idx=N>" with weight -1.
            Region region = findRegionByIndex(RegionType.OVERWORLD, regionIndex);
            String regionName = region != null ? region.getName().toString() : "<unknown idx=" + regionIndex + ">";
            int regionWeight = region != null ? region.getWeight() : -1;

            source.m_288197_(() -> Component.m_237113_(String.format(
                    "TerraBlender region @ (%d,%d,%d) quart=(%d,%d,%d): idx=%d name=%s weight=%d",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), quartX, quartY, quartZ,
                    regionIndex, regionName, regionWeight)), false);

            StringBuilder all = new StringBuilder("Registered overworld regions:");
            // Each region's index is looked up by name, so the listing shows the same idx values
            // that findRegionByIndex compares against.
            for (Region r : Regions.get(RegionType.OVERWORLD)) {
                int idx = Regions.getIndex(RegionType.OVERWORLD, r.getName());
                all.append(String.format("\n  idx=%d weight=%d name=%s", idx, r.getWeight(), r.getName()));
            }
            String allStr = all.toString();
            source.m_288197_(() -> Component.m_237113_(allStr), false);

            // Returns 1 when all three messages were sent and 0 from the catch, after the error is
            // sent to the source and logged with its stack trace.
            return 1;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            VelvaVex.LOGGER.error("tbregion failed", e);
            return 0;
        }
    }

    /**
     * Linear scan over the regions of the given type; returns the first whose index equals
     * targetIndex, or null when none match.
     */
    private static Region findRegionByIndex(RegionType type, int targetIndex) {
        for (Region r : Regions.get(type)) {
            if (Regions.getIndex(type, r.getName()) == targetIndex) {
                return r;
            }
        }
        return null;
    }
}
