/*
 * Adds a server command that lists, in chat, the registry id of each structure whose start, looked
 * up at the caller's block position, has a bounding box holding that position. register adds the
 * literal command with a permission check and hands execution to getStructures. getStructures
 * walks the structure registry, collects matching ids, sends a header and one line per match, and
 * returns the match count as the command result. A caller for whom the player lookup throws ends
 * in the catch branch with an error message and result 0.
 */
package com.velvavex;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class StructureCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("structures")
                .requires(source -> source.m_6761_(2)) // Requires OP level 2
                .executes(context -> getStructures(context.getSource())));
    }

    /**
     * The returned count becomes the command's result, so it is 0 both when no structure matches
     * and when the caller is not a player.
     */
    private static int getStructures(CommandSourceStack source) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos playerPos = player.m_20183_();
            StructureManager structureManager = level.m_215010_();
            List<String> structureNames = new ArrayList<>();
            // Iterate through all registered structures
            for (Structure structure : level.m_9598_()
                    .m_175515_(Registries.f_256944_)
                    .m_123024_().toList()) {
                // The id is looked up per structure from the same registry, and entries without an
                // id are skipped so no null reaches toString below.
                ResourceLocation structureKey = level.m_9598_()
                        .m_175515_(Registries.f_256944_)
                        .m_7981_(structure);
                if (structureKey == null) continue;
                // Get the structure start at the player's position
                StructureStart structureStart = structureManager.m_220494_(playerPos, structure);

                // Check if the player is inside the structure's bounding box
                if (structureStart.m_73603_()) {
                    // Only the box test decides membership, so a structure whose start exists but
                    // whose box does not hold the player's block is not listed.
                    BoundingBox boundingBox = structureStart.m_73601_();
                    if (boundingBox.m_71051_(playerPos)) {
                        structureNames.add(structureKey.toString());
                    }
                }
            }
            // Send the result to the player
            if (structureNames.isEmpty()) {
                // An empty list still sends a message, but the command result is 0.
                source.m_288197_(() -> Component.m_237113_("§6You are not inside any structures."), false);
            } else {
                source.m_288197_(() -> Component.m_237113_("§6Structures you are inside:"), false);
                // Each id gets its own chat line; the loop variable is effectively final, so the
                // lambda can capture it.
                for (String structureName : structureNames) {
                    source.m_288197_(() -> Component.m_237113_("§e- " + structureName), false);
                }
            }
            return structureNames.size();
        } catch (CommandSyntaxException e) {
            // Reached when fetching the player throws, which the message treats as a non-player
            // caller.
            source.m_81352_(Component.m_237113_("§cCommand must be run by a player!"));
            return 0;
        }
    }
}
