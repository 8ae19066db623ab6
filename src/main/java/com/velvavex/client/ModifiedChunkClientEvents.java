/*
 * Client-side Forge handlers that draw the cached modified-chunk state as gridded walls along
 * chunk outlines, register a client command that toggles the overlay, and empty the cache on
 * logout. On each frame at the after-block-entities stage, with the overlay on, the renderer reads
 * the current dimension's sets from ModifiedChunkClientCache and keeps chunks within render
 * distance of the camera. It then draws three groups in turn (auto-detected, added by hand,
 * removed by hand), each with its own major and minor color. A wall is drawn only on a side not
 * shared with a chunk of the same group, so touching chunks merge into one outline. The side
 * helpers feed drawLine, which writes into one shared line buffer that is flushed once at the end.
 */
package com.velvavex.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velvavex", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModifiedChunkClientEvents {
    /**
     * Spacing in blocks between grid lines on each wall, both across and up; with 2, a 16-block
     * side gets 9 vertical lines at offsets 0, 2, ..., 16.
     */
    private static final int GRID_STEP = 2;
    /**
     * Vertical lines at offsets divisible by 4 use the major color: offsets 0, 4, 8, 12 and 16, so
     * 5 of the 9.
     */
    private static final int GRID_MAJOR_STEP = 4;
    /**
     * Horizontal lines at world Y values divisible by 8 use the major color; the lines in between,
     * every 2 blocks, use the minor color.
     */
    private static final int GRID_MAJOR_Y_STEP = 8;
    /**
     * Colors are red, green, blue and alpha from 0 to 1, passed straight to each vertex; every
     * major variant has alpha 0.9 and every minor one 0.5, so minor lines are fainter.
     */
    private static final float[] AUTO_MAJOR = new float[] {0.10F, 0.50F, 1.0F, 0.9F};
    private static final float[] AUTO_MINOR = new float[] {0.10F, 0.30F, 0.8F, 0.5F};
    private static final float[] MANUAL_ADD_MAJOR = new float[] {0.10F, 0.90F, 0.20F, 0.9F};
    private static final float[] MANUAL_ADD_MINOR = new float[] {0.10F, 0.70F, 0.15F, 0.5F};
    private static final float[] MANUAL_REMOVE_MAJOR = new float[] {1.0F, 0.20F, 0.20F, 0.9F};
    private static final float[] MANUAL_REMOVE_MINOR = new float[] {0.80F, 0.15F, 0.15F, 0.5F};

    /**
     * Emptying the cache here means chunk marks from one session are not drawn after joining
     * another world.
     */
    @SubscribeEvent
    public static void onClientLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        ModifiedChunkClientCache.clear();
    }

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // The command returns 1 whether the overlay was switched on or off.
        event.getDispatcher().register(
                Commands.m_82127_("cm")
                        .then(Commands.m_82127_("overlay")
                                .executes(context -> {
                                    // The returned flag is read as the new state when building the
                                    // message.
                                    boolean enabled = ModifiedChunkOverlayState.toggle();
                                    context.getSource().m_288197_(
                                            () -> Component.m_237113_("Modified chunk overlay " + (enabled ? "enabled" : "disabled")),
                                            false
                                    );
                                    return 1;
                                }))
        );
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires for several stages per frame; filtering to one stage keeps the walls
        // from being drawn more than once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            return;
        }
        if (!ModifiedChunkOverlayState.isEnabled()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no client level loaded there is nothing to draw against.
        if (minecraft.f_91073_ == null) {
            return;
        }

        // The dimension id selects which cached sets are drawn, matching the keys the cache was
        // filled with.
        ResourceLocation dimensionKey = minecraft.f_91073_.m_46472_().m_135782_();
        LongSet modifiedChunks = ModifiedChunkClientCache.getModifiedChunks(dimensionKey);
        LongSet manuallyRemovedChunks = ModifiedChunkClientCache.getManuallyRemovedChunks(dimensionKey);
        // Chunks added by hand also sit in the modified set, so these two checks cover all three
        // groups.
        if (modifiedChunks.isEmpty() && manuallyRemovedChunks.isEmpty()) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.m_90583_();
        // Walls span the level's full height range, from these two bounds.
        int minYWorld = minecraft.f_91073_.m_141937_();
        int maxYWorld = minecraft.f_91073_.m_151558_();

        // Culling is a square of render-distance chunks on each side of the camera's chunk; e.g.
        // camera X -5.5 floors to -6, -6 >> 4 is -1, so with a distance of 8 chunks X from -9 to 7
        // are kept.
        int renderDistanceChunks = minecraft.f_91066_.m_193772_();
        int camChunkX = Mth.m_14107_(cameraPos.f_82479_) >> 4;
        int camChunkZ = Mth.m_14107_(cameraPos.f_82481_) >> 4;
        int minChunkX = camChunkX - renderDistanceChunks;
        int maxChunkX = camChunkX + renderDistanceChunks;
        int minChunkZ = camChunkZ - renderDistanceChunks;
        int maxChunkZ = camChunkZ + renderDistanceChunks;

        // Vertex coordinates below are made camera-relative by subtracting the camera position,
        // and each vertex is also passed through this pose stack's matrices.
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.m_91269_().m_110104_();
        // All three groups write into this single buffer, which is drawn once after the loops.
        VertexConsumer lines = bufferSource.m_6299_(RenderType.m_110504_());
        // Set when any side is written, so the batch is flushed only when it holds lines.
        boolean drewAny = false;
        // Depth testing is off so the outlines show through terrain. No return sits between here
        // and the re-enable below, which follows the batch's draw.
        RenderSystem.disableDepthTest();

        // Auto-detected group: modified chunks that were not added by hand.
        LongIterator autoDetectedIterator = modifiedChunks.iterator();
        while (autoDetectedIterator.hasNext()) {
            long key = autoDetectedIterator.nextLong();
            if (ModifiedChunkClientCache.isManuallyAdded(dimensionKey, key)) {
                continue;
            }

            int chunkX = ChunkPos.m_45592_(key);
            int chunkZ = ChunkPos.m_45602_(key);

            // Chunks outside the square around the camera are skipped before any neighbor lookup.
            if (chunkX < minChunkX || chunkX > maxChunkX || chunkZ < minChunkZ || chunkZ > maxChunkZ) {
                continue;
            }

            // Chunk coordinate times 16 gives the block origin; e.g. chunk -2 gives -32. The shift
            // is done in int before widening to double.
            double chunkOriginX = chunkX << 4;
            double chunkOriginZ = chunkZ << 4;
            // Subtracting the camera position keeps coordinates small near the viewer, so the
            // later float casts lose little precision.
            double localMinX = chunkOriginX - cameraPos.f_82479_;
            double localMinZ = chunkOriginZ - cameraPos.f_82481_;
            double localMaxX = localMinX + 16.0D;
            double localMaxZ = localMinZ + 16.0D;

            // Faces shared with another chunk of the same kind are skipped so only the outline is drawn
            boolean neighborNorth = ModifiedChunkClientCache.isAutoDetected(dimensionKey, ChunkPos.m_45589_(chunkX, chunkZ - 1));
            boolean neighborSouth = ModifiedChunkClientCache.isAutoDetected(dimensionKey, ChunkPos.m_45589_(chunkX, chunkZ + 1));
            boolean neighborWest = ModifiedChunkClientCache.isAutoDetected(dimensionKey, ChunkPos.m_45589_(chunkX - 1, chunkZ));
            boolean neighborEast = ModifiedChunkClientCache.isAutoDetected(dimensionKey, ChunkPos.m_45589_(chunkX + 1, chunkZ));

            // The north wall sits on the chunk's low-Z edge and the south wall on its high-Z edge;
            // west and east use the low and high X edges.
            if (!neighborNorth) {
                drawSideNorth(poseStack, lines, localMinX, localMaxX, localMinZ, minYWorld, maxYWorld, cameraPos.f_82480_, AUTO_MAJOR, AUTO_MINOR);
                drewAny = true;
            }
            if (!neighborSouth) {
                drawSideSouth(poseStack, lines, localMinX, localMaxX, localMaxZ, minYWorld, maxYWorld, cameraPos.f_82480_, AUTO_MAJOR, AUTO_MINOR);
                drewAny = true;
            }
            if (!neighborWest) {
                drawSideWest(poseStack, lines, localMinZ, localMaxZ, localMinX, minYWorld, maxYWorld, cameraPos.f_82480_, AUTO_MAJOR, AUTO_MINOR);
                drewAny = true;
            }
            if (!neighborEast) {
                drawSideEast(poseStack, lines, localMinZ, localMaxZ, localMaxX, minYWorld, maxYWorld, cameraPos.f_82480_, AUTO_MAJOR, AUTO_MINOR);
                drewAny = true;
            }
        }

        // Added-by-hand group: walks the modified set again, keeping only chunks added by hand,
        // since manuallyAdd places them there.
        LongIterator manualIterator = modifiedChunks.iterator();
        while (manualIterator.hasNext()) {
            long key = manualIterator.nextLong();
            if (!ModifiedChunkClientCache.isManuallyAdded(dimensionKey, key)) {
                continue;
            }

            int chunkX = ChunkPos.m_45592_(key);
            int chunkZ = ChunkPos.m_45602_(key);

            if (chunkX < minChunkX || chunkX > maxChunkX || chunkZ < minChunkZ || chunkZ > maxChunkZ) {
                continue;
            }

            double chunkOriginX = chunkX << 4;
            double chunkOriginZ = chunkZ << 4;
            double localMinX = chunkOriginX - cameraPos.f_82479_;
            double localMinZ = chunkOriginZ - cameraPos.f_82481_;
            double localMaxX = localMinX + 16.0D;
            double localMaxZ = localMinZ + 16.0D;

            // Only other hand-added chunks count as neighbors, so where such a chunk touches an
            // auto-detected one both groups draw a wall on the shared edge, in their own colors.
            boolean neighborNorth = ModifiedChunkClientCache.isManuallyAdded(dimensionKey, ChunkPos.m_45589_(chunkX, chunkZ - 1));
            boolean neighborSouth = ModifiedChunkClientCache.isManuallyAdded(dimensionKey, ChunkPos.m_45589_(chunkX, chunkZ + 1));
            boolean neighborWest = ModifiedChunkClientCache.isManuallyAdded(dimensionKey, ChunkPos.m_45589_(chunkX - 1, chunkZ));
            boolean neighborEast = ModifiedChunkClientCache.isManuallyAdded(dimensionKey, ChunkPos.m_45589_(chunkX + 1, chunkZ));

            if (!neighborNorth) {
                drawSideNorth(poseStack, lines, localMinX, localMaxX, localMinZ, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_ADD_MAJOR, MANUAL_ADD_MINOR);
                drewAny = true;
            }
            if (!neighborSouth) {
                drawSideSouth(poseStack, lines, localMinX, localMaxX, localMaxZ, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_ADD_MAJOR, MANUAL_ADD_MINOR);
                drewAny = true;
            }
            if (!neighborWest) {
                drawSideWest(poseStack, lines, localMinZ, localMaxZ, localMinX, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_ADD_MAJOR, MANUAL_ADD_MINOR);
                drewAny = true;
            }
            if (!neighborEast) {
                drawSideEast(poseStack, lines, localMinZ, localMaxZ, localMaxX, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_ADD_MAJOR, MANUAL_ADD_MINOR);
                drewAny = true;
            }
        }

        // Removed group walks its own set, since manuallyRemove takes these chunks out of the
        // modified set; no other filter is needed.
        LongIterator removedIterator = manuallyRemovedChunks.iterator();
        while (removedIterator.hasNext()) {
            long key = removedIterator.nextLong();

            int chunkX = ChunkPos.m_45592_(key);
            int chunkZ = ChunkPos.m_45602_(key);

            if (chunkX < minChunkX || chunkX > maxChunkX || chunkZ < minChunkZ || chunkZ > maxChunkZ) {
                continue;
            }

            double chunkOriginX = chunkX << 4;
            double chunkOriginZ = chunkZ << 4;
            double localMinX = chunkOriginX - cameraPos.f_82479_;
            double localMinZ = chunkOriginZ - cameraPos.f_82481_;
            double localMaxX = localMinX + 16.0D;
            double localMaxZ = localMinZ + 16.0D;

            // Only other removed chunks merge with this one.
            boolean neighborNorth = ModifiedChunkClientCache.isManuallyRemoved(dimensionKey, ChunkPos.m_45589_(chunkX, chunkZ - 1));
            boolean neighborSouth = ModifiedChunkClientCache.isManuallyRemoved(dimensionKey, ChunkPos.m_45589_(chunkX, chunkZ + 1));
            boolean neighborWest = ModifiedChunkClientCache.isManuallyRemoved(dimensionKey, ChunkPos.m_45589_(chunkX - 1, chunkZ));
            boolean neighborEast = ModifiedChunkClientCache.isManuallyRemoved(dimensionKey, ChunkPos.m_45589_(chunkX + 1, chunkZ));

            if (!neighborNorth) {
                drawSideNorth(poseStack, lines, localMinX, localMaxX, localMinZ, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_REMOVE_MAJOR, MANUAL_REMOVE_MINOR);
                drewAny = true;
            }
            if (!neighborSouth) {
                drawSideSouth(poseStack, lines, localMinX, localMaxX, localMaxZ, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_REMOVE_MAJOR, MANUAL_REMOVE_MINOR);
                drewAny = true;
            }
            if (!neighborWest) {
                drawSideWest(poseStack, lines, localMinZ, localMaxZ, localMinX, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_REMOVE_MAJOR, MANUAL_REMOVE_MINOR);
                drewAny = true;
            }
            if (!neighborEast) {
                drawSideEast(poseStack, lines, localMinZ, localMaxZ, localMaxX, minYWorld, maxYWorld, cameraPos.f_82480_, MANUAL_REMOVE_MAJOR, MANUAL_REMOVE_MINOR);
                drewAny = true;
            }
        }

        // Skipped when nothing was written, e.g. when every chunk lay outside the square or every
        // side was shared.
        if (drewAny) {
            bufferSource.m_109912_(RenderType.m_110504_());
        }
        // Restores the depth test disabled above, after the batch is drawn.
        RenderSystem.enableDepthTest();
    }

    /**
     * Draws one wall as a grid on the plane z = faceZ: 9 vertical lines every 2 blocks from minX
     * across 16 blocks, and horizontal lines every 2 blocks from minYWorld up to maxYWorld, each
     * running from minX to maxX. X and Z come in camera-relative; Y is made relative here by
     * subtracting cameraY.
     */
    private static void drawSideNorth(
            PoseStack poseStack,
            VertexConsumer lines,
            double minX,
            double maxX,
            double faceZ,
            int minYWorld,
            int maxYWorld,
            double cameraY,
            float[] colorMajor,
            float[] colorMinor
    ) {
        for (int offset = 0; offset <= 16; offset += GRID_STEP) {
            boolean major = (offset % GRID_MAJOR_STEP) == 0;
            double x = minX + offset;
            drawLine(poseStack, lines, x, minYWorld - cameraY, faceZ, x, maxYWorld - cameraY, faceZ, major ? colorMajor : colorMinor);
        }

        for (int y = minYWorld; y <= maxYWorld; y += GRID_STEP) {
            // Major lines are chosen by world Y, not by offset; e.g. from -64, lines at -64, -56,
            // ... are major since -64 % 8 is 0. A step that overshoots maxYWorld ends the loop, so
            // from 0 to 255 the top line is at 254.
            boolean major = (y % GRID_MAJOR_Y_STEP) == 0;
            double localY = y - cameraY;
            drawLine(poseStack, lines, minX, localY, faceZ, maxX, localY, faceZ, major ? colorMajor : colorMinor);
        }
    }

    /**
     * Same grid as drawSideNorth; the caller passes the chunk's high-Z edge as faceZ.
     */
    private static void drawSideSouth(
            PoseStack poseStack,
            VertexConsumer lines,
            double minX,
            double maxX,
            double faceZ,
            int minYWorld,
            int maxYWorld,
            double cameraY,
            float[] colorMajor,
            float[] colorMinor
    ) {
        for (int offset = 0; offset <= 16; offset += GRID_STEP) {
            boolean major = (offset % GRID_MAJOR_STEP) == 0;
            double x = minX + offset;
            drawLine(poseStack, lines, x, minYWorld - cameraY, faceZ, x, maxYWorld - cameraY, faceZ, major ? colorMajor : colorMinor);
        }

        for (int y = minYWorld; y <= maxYWorld; y += GRID_STEP) {
            boolean major = (y % GRID_MAJOR_Y_STEP) == 0;
            double localY = y - cameraY;
            drawLine(poseStack, lines, minX, localY, faceZ, maxX, localY, faceZ, major ? colorMajor : colorMinor);
        }
    }

    /**
     * Same grid turned onto the plane x = faceX, with vertical lines stepping along Z from minZ
     * and horizontal lines running from minZ to maxZ.
     */
    private static void drawSideWest(
            PoseStack poseStack,
            VertexConsumer lines,
            double minZ,
            double maxZ,
            double faceX,
            int minYWorld,
            int maxYWorld,
            double cameraY,
            float[] colorMajor,
            float[] colorMinor
    ) {
        for (int offset = 0; offset <= 16; offset += GRID_STEP) {
            boolean major = (offset % GRID_MAJOR_STEP) == 0;
            double z = minZ + offset;
            drawLine(poseStack, lines, faceX, minYWorld - cameraY, z, faceX, maxYWorld - cameraY, z, major ? colorMajor : colorMinor);
        }

        for (int y = minYWorld; y <= maxYWorld; y += GRID_STEP) {
            boolean major = (y % GRID_MAJOR_Y_STEP) == 0;
            double localY = y - cameraY;
            drawLine(poseStack, lines, faceX, localY, minZ, faceX, localY, maxZ, major ? colorMajor : colorMinor);
        }
    }

    /**
     * Same grid as drawSideWest; the caller passes the chunk's high-X edge as faceX.
     */
    private static void drawSideEast(
            PoseStack poseStack,
            VertexConsumer lines,
            double minZ,
            double maxZ,
            double faceX,
            int minYWorld,
            int maxYWorld,
            double cameraY,
            float[] colorMajor,
            float[] colorMinor
    ) {
        for (int offset = 0; offset <= 16; offset += GRID_STEP) {
            boolean major = (offset % GRID_MAJOR_STEP) == 0;
            double z = minZ + offset;
            drawLine(poseStack, lines, faceX, minYWorld - cameraY, z, faceX, maxYWorld - cameraY, z, major ? colorMajor : colorMinor);
        }

        for (int y = minYWorld; y <= maxYWorld; y += GRID_STEP) {
            boolean major = (y % GRID_MAJOR_Y_STEP) == 0;
            double localY = y - cameraY;
            drawLine(poseStack, lines, faceX, localY, minZ, faceX, localY, maxZ, major ? colorMajor : colorMinor);
        }
    }

    /**
     * Writes one segment as two vertices, each with the position passed through the pose stack's
     * current matrix, the RGBA color and the segment's unit direction as the normal.
     */
    private static void drawLine(
            PoseStack poseStack,
            VertexConsumer lines,
            double x1,
            double y1,
            double z1,
            double x2,
            double y2,
            double z2,
            float[] color
    ) {
        double dx = x2 - x1;
        double dy = y2 - y1;
        double dz = z2 - z1;
        // The squared length is summed in double and the root taken in float; e.g. a vertical line
        // from Y -64 to 320 has length 384 and normal (0, 1, 0).
        float length = Mth.m_14116_((float) (dx * dx + dy * dy + dz * dz));
        // A zero-length segment, such as a vertical line over an empty height range, is dropped,
        // which also keeps the division below from dividing by zero.
        if (length == 0.0F) {
            return;
        }

        // Line render type needs the normalized line direction as vertex normal
        float nx = (float) (dx / length);
        float ny = (float) (dy / length);
        float nz = (float) (dz / length);

        // Both ends carry the same normal and color, so the pair forms one evenly colored segment
        // in the lines buffer.
        lines.m_252986_(
                poseStack.m_85850_().m_252922_(),
                (float) x1,
                (float) y1,
                (float) z1
        ).m_85950_(color[0], color[1], color[2], color[3]).m_252939_(poseStack.m_85850_().m_252943_(), nx, ny, nz).m_5752_();

        lines.m_252986_(
                poseStack.m_85850_().m_252922_(),
                (float) x2,
                (float) y2,
                (float) z2
        ).m_85950_(color[0], color[1], color[2], color[3]).m_252939_(poseStack.m_85850_().m_252943_(), nx, ny, nz).m_5752_();
    }
}
