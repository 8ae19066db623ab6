package com.velvavex.event;

import com.velvavex.VelvaVex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;

import org.joml.Vector3d;
import org.joml.Vector3dc;
import org.joml.primitives.AABBdc;
import org.joml.primitives.AABBic;
import org.valkyrienskies.core.api.ships.LoadedServerShip;
import org.valkyrienskies.core.api.world.ServerShipWorld;
import org.valkyrienskies.core.internal.ShipTeleportData;
import org.valkyrienskies.core.internal.world.VsiServerShipWorld;
import org.valkyrienskies.mod.common.VSGameUtilsKt;
import org.valkyrienskies.mod.common.ValkyrienSkiesMod;
import org.valkyrienskies.mod.common.util.VectorConversionsMCKt;

/**
 * Safety net: detects ships that have fallen more than TRIGGER_DISTANCE_BELOW
 * blocks below their dimension's min build height and teleports them (plus any
 * players they carry) up to a rescue altitude (TELEPORT_Y, clamped to the
 * dimension's build height).
 *
 * Player correction window (CORRECTION_WINDOW_TICKS): after teleporting the ship
 * and its occupants, each occupant is watched for CORRECTION_WINDOW_TICKS. If they
 * end up more than CORRECTION_THRESHOLD blocks from their rescue position, they
 * are moved back to it.
 */
public class AirshipVoidProtection {

    /**
     * A ship counts as "in the void" this many blocks below the dimension's min
     * build height.
     */
    private static final int TRIGGER_DISTANCE_BELOW = 24;

    /** Y level to rescue ships to. */
    private static final int TELEPORT_Y = 480;

    /** Ticks to watch a player after ship teleport for displacement. */
    private static final int CORRECTION_WINDOW_TICKS = 10;

    /**
     * Maximum allowed distance from the expected rescue position before we
     * force-correct the player.
     */
    private static final double CORRECTION_THRESHOLD = 50.0;
    /**
     * Squared limit, so the per-tick check needs no square root: 50 blocks becomes 2500.
     */
    private static final double CORRECTION_THRESHOLD_SQ =
            CORRECTION_THRESHOLD * CORRECTION_THRESHOLD;

    /** XZ padding for world-AABB player detection. */
    private static final double WORLD_AABB_PAD_XZ = 2.0;

    /** Y padding around the ship AABB for world-AABB player detection. */
    private static final double WORLD_AABB_PAD_Y = 12.0;

    /** Block margin around the ship on XZ axes when clamping player positions. */
    private static final double SHIP_CLAMP_MARGIN_XZ = 0.5;

    /** Block margin above/below ship height when clamping player positions. */
    private static final double SHIP_CLAMP_MARGIN_Y = 1.0;

    /** Tracked rescued players with their expected position. */
    private final Map<UUID, RescueTarget> rescuedPlayers = new HashMap<>();

    /**
     * Goes up once per server tick, in the START phase only. Rescue entries are aged against it.
     */
    private long tickCounter = 0;

    /**
     * rescueTick is the tick when the target was set or last re-set. The entry is dropped once
     * tickCounter - rescueTick exceeds CORRECTION_WINDOW_TICKS.
     */
    private record RescueTarget(Vec3 target, long rescueTick) {}

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Skip if VS2 is not loaded
        if (!ModList.get().isLoaded("valkyrienskies")) return;

        // Only the START phase is handled, so each server tick advances the counter exactly once.
        if (event.phase == TickEvent.Phase.START) {
            tickCounter++;
            // Correction runs before rescue, and expiry runs after both. A player rescued at tick
            // T is first checked at T+1. The entry is kept at the end of T+10 (10 is not > 10) and
            // dropped at the end of T+11. So the player is watched on ticks T+1 through T+11.
            correctMisplacedPlayers(event.getServer());
            checkAndRescueShips(event.getServer());

            // Expire old tracking entries (past the correction window)
            rescuedPlayers.entrySet().removeIf(
                    e -> (tickCounter - e.getValue().rescueTick()) > CORRECTION_WINDOW_TICKS);
        }
    }

    /**
     * Check tracked players and pull them back if they've moved more than
     * CORRECTION_THRESHOLD blocks from their rescue position within the
     * correction window.
     */
    private void correctMisplacedPlayers(MinecraftServer server) {
        if (rescuedPlayers.isEmpty()) return;

        Iterator<Map.Entry<UUID, RescueTarget>> it = rescuedPlayers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, RescueTarget> entry = it.next();

            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // A player who is no longer online stops being tracked. Removal goes through the
            // iterator to avoid a ConcurrentModificationException.
            if (player == null) {
                // Player logged out — stop tracking
                it.remove();
                continue;
            }

            Vec3 target = entry.getValue().target();
            Vec3 currentPos = player.position();
            double distanceSq = currentPos.distanceToSqr(target);

            // Moving further than the threshold snaps the player back. Their rescue tick is then
            // re-set, so the window starts over from this tick.
            if (distanceSq > CORRECTION_THRESHOLD_SQ) {
                double distance = Math.sqrt(distanceSq);
                VelvaVex.LOGGER.info("Correcting {} position: moved {} blocks from rescue target",
                        player.getGameProfile().getName(), String.format("%.1f", distance));

                // Reset velocity and server-side position
                player.setDeltaMovement(0, 0, 0);
                player.teleportTo(target.x, target.y, target.z);
                // The previous-tick position is set to the target as well, so old and new
                // positions agree after the jump.
                player.xo = target.x;
                player.yo = target.y;
                player.zo = target.z;

                // Clear accumulated fall distance
                player.resetFallDistance();

                // Re-track from the new position
                entry.setValue(new RescueTarget(target, tickCounter));
            }
        }
    }

    private void checkAndRescueShips(MinecraftServer server) {
        try {
            VsiServerShipWorld shipObjectWorld = VSGameUtilsKt.getShipObjectWorld(server);
            // Without a ship world there is nothing to check this tick.
            if (shipObjectWorld == null) return;

            var loadedShips = ((ServerShipWorld) shipObjectWorld).getLoadedShips();

            for (LoadedServerShip ship : loadedShips) {
                Vector3dc shipPos = ship.getTransform().getPositionInWorld();
                ServerLevel level = resolveShipLevel(server, ship);
                if (level == null) continue;

                // The check is strictly below, for example min build height -64 gives a trigger at
                // Y < -88.
                int triggerY = level.getMinBuildHeight() - TRIGGER_DISTANCE_BELOW;
                if (shipPos.y() >= triggerY) continue;

                rescueShip((ServerShipWorld) shipObjectWorld, ship, shipPos, level);
            }
        } catch (Exception e) {
            // A failure here skips the remaining ships for this tick. It is retried on the next
            // tick.
            VelvaVex.LOGGER.debug("Error checking ships", e);
        }
    }

    private void rescueShip(ServerShipWorld shipWorld, LoadedServerShip ship, Vector3dc currentPos, ServerLevel level) {
        try {
            // Find players on or near this ship before teleporting
            List<PlayerRelativePos> playersOnShip = new ArrayList<>();
            // Players are collected and their offsets measured before the ship moves. Afterwards
            // the ship's bounds no longer surround them.
            for (ServerPlayer player : findPlayersOnShip(level, ship)) {
                Vector3d relOffset = computeRelativeOffsetOnShip(ship, currentPos, player.position());
                playersOnShip.add(new PlayerRelativePos(player, relOffset.x, relOffset.y, relOffset.z));
            }

            VelvaVex.LOGGER.info("Rescuing ship {} at Y={} with {} players",
                    ship.getId(),
                    String.format("%.1f", currentPos.y()),
                    playersOnShip.size());

            double rescueY = getRescueY(level);
            // Only Y changes. X, Z and rotation are kept, so the measured world offsets stay valid
            // at the new position.
            Vector3d newShipPos = new Vector3d(currentPos.x(), rescueY, currentPos.z());

            // Teleport ship, keeping its rotation and clearing its velocities
            ShipTeleportData teleportData = ValkyrienSkiesMod.getVsCore().newShipTeleportData(
                    newShipPos,
                    ship.getTransform().getShipToWorldRotation(),
                    new org.joml.Vector3d(),
                    new org.joml.Vector3d(),
                    VSGameUtilsKt.getDimensionId(level),
                    null, null
            );
            ValkyrienSkiesMod.getVsCore().teleportShip(shipWorld, ship, teleportData);

            // Move the players to their previous offsets from the ship
            for (PlayerRelativePos prp : playersOnShip) {
                // Each player lands at the new ship position plus the offset measured before the
                // teleport.
                teleportPlayerWithShip(prp.player, ship, newShipPos, prp.relX, prp.relY, prp.relZ);
            }

        } catch (Exception e) {
            // If the ship teleport throws, the players collected for it are not moved or tracked.
            VelvaVex.LOGGER.error("Failed to rescue ship {}", ship.getId(), e);
        }
    }

    private record PlayerRelativePos(ServerPlayer player, double relX, double relY, double relZ) {}

    private void teleportPlayerWithShip(ServerPlayer player, LoadedServerShip ship, Vector3d newShipPos,
                                        double relX, double relY, double relZ) {
        // For example, a ship rescued to Y 319 and a player offset of +3 give newY 322.
        double newX = newShipPos.x + relX;
        double newY = newShipPos.y + relY;
        double newZ = newShipPos.z + relZ;

        // Register for the correction window
        rescuedPlayers.put(player.getUUID(), new RescueTarget(new Vec3(newX, newY, newZ), tickCounter));

        player.setDeltaMovement(0, 0, 0);
        player.teleportTo(newX, newY, newZ);
        player.xo = newX;
        player.yo = newY;
        player.zo = newZ;
        player.resetFallDistance();

        VelvaVex.LOGGER.debug("Teleported {} to ({}, {}, {})",
                player.getGameProfile().getName(),
                String.format("%.1f", newX),
                String.format("%.1f", newY),
                String.format("%.1f", newZ));
    }

    private List<ServerPlayer> findPlayersOnShip(ServerLevel level, LoadedServerShip ship) {
        List<ServerPlayer> result = new ArrayList<>();
        // The world AABB is padded by 2 on X/Z and 12 on Y. A ship spanning Y 0..10 therefore
        // catches players between Y -12 and 22.
        AABB worldAabb = toMinecraftAabb(ship.getWorldAABB())
                .inflate(WORLD_AABB_PAD_XZ, WORLD_AABB_PAD_Y, WORLD_AABB_PAD_XZ);

        for (ServerPlayer player : level.players()) {
            LoadedServerShip managingShip = VSGameUtilsKt.getLoadedShipManagingPos(
                    level, player.getX(), player.getY(), player.getZ());
            // A player whose position falls in this ship's own managed region counts directly.
            // Otherwise the padded-box test decides.
            if (managingShip != null && managingShip.getId() == ship.getId()) {
                result.add(player);
                continue;
            }
            if (worldAabb.contains(player.position()) || worldAabb.intersects(player.getBoundingBox())) {
                result.add(player);
            }
        }
        return result;
    }

    private ServerLevel resolveShipLevel(MinecraftServer server, LoadedServerShip ship) {
        ServerLevel level = VSGameUtilsKt.getLevelFromDimensionId(server, ship.getChunkClaimDimension());
        if (level == null) return null;
        // A dimension whose path contains "shipyard" is skipped, so ships resolved to it are never
        // rescued.
        if (level.dimension().location().getPath().contains("shipyard")) return null;
        return level;
    }

    /**
     * Returns TELEPORT_Y clamped to [minY + 1, maxBuildHeight - 1]. For example, min -64 and max
     * 320 give min(480, 319) = 319.
     */
    private double getRescueY(ServerLevel level) {
        int minY = level.getMinBuildHeight();
        int maxY = level.getMaxBuildHeight() - 1;
        // A degenerate height range falls back to the min build height.
        if (maxY <= minY) return minY;
        return Math.max(minY + 1, Math.min(TELEPORT_Y, maxY));
    }

    private static AABB toMinecraftAabb(AABBdc aabb) {
        return new AABB(aabb.minX(), aabb.minY(), aabb.minZ(), aabb.maxX(), aabb.maxY(), aabb.maxZ());
    }

    /**
     * Converts a player's world position to a ship-relative offset.
     * The player is clamped to the ship's shipyard AABB, extended by a small margin.
     *
     * <p>For {@code Vec3} (double precision) player positions.
     */
    private org.joml.Vector3d computeRelativeOffsetOnShip(LoadedServerShip ship,
            org.joml.Vector3dc shipPos, Vec3 playerPos) {
        // World → ship-shipyard coordinates
        org.joml.Vector3d playerInShip = ship.getWorldToShip().transformPosition(
                org.valkyrienskies.mod.common.util.VectorConversionsMCKt.toJOML(playerPos),
                new org.joml.Vector3d());

        // Clamp inside ship's shipyard AABB
        org.joml.primitives.AABBic shipAabbInt = ship.getShipAABB();
        // Without a shipyard AABB the player's position is used unclamped.
        if (shipAabbInt != null) {
            // The integer AABB is widened by 0.5 on X/Z and 1 on Y. A player slightly off the edge
            // still maps to a point on the ship.
            double minX = shipAabbInt.minX() - SHIP_CLAMP_MARGIN_XZ;
            double maxX = shipAabbInt.maxX() + SHIP_CLAMP_MARGIN_XZ;
            double minZ = shipAabbInt.minZ() - SHIP_CLAMP_MARGIN_XZ;
            double maxZ = shipAabbInt.maxZ() + SHIP_CLAMP_MARGIN_XZ;
            double minY = shipAabbInt.minY() - SHIP_CLAMP_MARGIN_Y;
            double maxY = shipAabbInt.maxY() + SHIP_CLAMP_MARGIN_Y;
            playerInShip.x = clamp(playerInShip.x, minX, maxX);
            playerInShip.y = clamp(playerInShip.y, minY, maxY);
            playerInShip.z = clamp(playerInShip.z, minZ, maxZ);
        }

        // Ship-shipyard → world (rotation-aware)
        org.joml.Vector3d worldOnShip = ship.getTransform().getShipToWorld().transformPosition(
                playerInShip, new org.joml.Vector3d());

        // Offset from ship's world position
        return worldOnShip.sub(shipPos.x(), shipPos.y(), shipPos.z(), new org.joml.Vector3d());
    }

    /**
     * If min exceeds max, min wins.
     */
    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
