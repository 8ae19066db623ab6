/*
 * Applies per-seed spawn overrides from Config.SPAWN_COORDINATES to the one level whose key equals
 * Level.f_46428_. The level-load, login and respawn handlers each lazily parse the config into the
 * shared static seedToSpawnMap. Each then looks up an entry by the long the level returns from
 * m_7328_. On load, the entry's position and yaw go to m_8733_ and game rule f_46147_ is set to 0.
 * On login, a player with no m_8961_ value who stands near 0,0 or away from the entry is moved
 * there; on respawn a mismatch is only logged.
 */
package com.velvavex.spawnconfig;

import com.velvavex.VelvaVex;
import com.velvavex.config.Config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "velvavex")
public class SpawnHandler {

    /**
     * Keyed by the first field of each config entry and read by every handler; filled once by
     * loadConfigIfNeeded.
     */
    private static final Map<Long, SpawnCoordinate> seedToSpawnMap = new HashMap<>();

    /**
     * Once true, later calls reuse the map without reading Config again, since nothing in this
     * class sets it back to false.
     */
    private static boolean configLoaded = false;

    @SubscribeEvent
    public static void onWorldLoad(LevelEvent.Load event) {
        // Non-server levels are ignored, so only the server side changes spawn data.
        if (!(event.getLevel() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Every other level key is skipped, so overrides apply to a single level only.
        if (!serverLevel.m_46472_().equals(Level.f_46428_)) {
            return;
        }

        loadConfigIfNeeded();

        long seed = serverLevel.m_7328_();
        SpawnCoordinate customSpawn = seedToSpawnMap.get(seed);

        if (customSpawn != null) {

            // Passes both the entry position and its yaw, so the spawn facing comes from the
            // config as well.
            serverLevel.m_8733_(customSpawn.pos, customSpawn.yaw);
            

            // Sets game rule f_46147_ to 0 through the server from m_7654_; the log line below
            // calls this the spawn radius.
            serverLevel.m_46469_().m_46170_(GameRules.f_46147_)
                .m_151489_(0, serverLevel.m_7654_());
            
            VelvaVex.LOGGER.info("Set world spawn for seed {} to {} yaw:{} with spawn radius 0", seed, customSpawn.pos, customSpawn.yaw);
        }
    }
    
    /**
     * Returns null for any other level or when the config has no entry for its m_7328_ value,
     * using the same lookup as the event handlers.
     */
    public static SpawnCoordinate getCustomSpawn(ServerLevel level) {
        if (!level.m_46472_().equals(Level.f_46428_)) {
            return null;
        }
        
        loadConfigIfNeeded();
        return seedToSpawnMap.get(level.m_7328_());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) {
            return;
        }

        loadConfigIfNeeded();

        SpawnCoordinate customSpawn = seedToSpawnMap.get(level.m_7328_());
        if (customSpawn == null) {
            return;
        }


        // Example: a player with no m_8961_ value at x 3, z -12 has both coordinates under 20, so
        // they are teleported whatever the entry is; at x 300, z 300 they are teleported only if
        // m_123314_ fails against the entry with 5.0.
        boolean needsTeleport = false;
        BlockPos playerPos = player.m_20183_();
        
        // Only players without their own respawn point are moved to the custom spawn
        if (player.m_8961_() == null) {

            if (Math.abs(playerPos.m_123341_()) < 20 && Math.abs(playerPos.m_123343_()) < 20) {
                needsTeleport = true;
                VelvaVex.LOGGER.info("Player {} at spawn area 0,0 - needs teleport", player.m_7755_().getString());
            }

            else if (!playerPos.m_123314_(customSpawn.pos, 5.0)) {
                needsTeleport = true;
                VelvaVex.LOGGER.info("Player {} not at custom spawn - needs teleport", player.m_7755_().getString());
            }
        }
        
        if (needsTeleport) {

            // Adds 0.5 on x and z only, so entry (100, 64, -30) puts the player at 100.5, 64,
            // -29.5.
            player.m_6021_(customSpawn.pos.m_123341_() + 0.5, customSpawn.pos.m_123342_(), customSpawn.pos.m_123343_() + 0.5);
            player.m_146922_(customSpawn.yaw);
            player.m_146926_(0.0F);
            // Passes the level key, entry position and yaw, with the flags true and false.
            player.m_9158_(level.m_46472_(), customSpawn.pos, customSpawn.yaw, true, false);
            VelvaVex.LOGGER.info("Teleported player {} to custom spawn {} yaw:{}", player.m_7755_().getString(), customSpawn.pos, customSpawn.yaw);
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        
        ServerLevel level = player.m_284548_();
        if (!level.m_46472_().equals(Level.f_46428_)) {
            return;
        }
        

        // A player with an m_8961_ value is left alone here, matching the login rule.
        if (player.m_8961_() != null) {
            return;
        }
        
        loadConfigIfNeeded();
        
        SpawnCoordinate customSpawn = seedToSpawnMap.get(level.m_7328_());
        if (customSpawn != null) {


            // Only a warning is logged; the player is not moved, so a mismatch shows up solely in
            // the log.
            BlockPos worldSpawn = level.m_220360_();
            if (!worldSpawn.equals(customSpawn.pos)) {
                VelvaVex.LOGGER.warn("World spawn mismatch on respawn! Expected: {}, Actual: {}", 
                    customSpawn.pos, worldSpawn);
            }
        }
    }

    /**
     * Lazy, so whichever handler runs first triggers the parse; later calls return at once.
     */
    private static void loadConfigIfNeeded() {
        if (configLoaded) {
            return;
        }


        // Clearing first ensures that the map holds exactly what this parse produced.
        seedToSpawnMap.clear();


        seedToSpawnMap.putAll(parseCoordinates(Config.SPAWN_COORDINATES.get()));

        configLoaded = true;
        VelvaVex.LOGGER.info("Loaded {} spawn coordinate overrides",
                seedToSpawnMap.size());
    }

    /**
     * Expects "seed,x,y,z,yaw": for example "12345, 0, 70, -8, 90.5" gives key 12345 with
     * BlockPos(0, 70, -8) and yaw 90.5. An entry with other than five parts, or with a field that
     * fails to parse, is logged and skipped while the rest still load. A repeated seed keeps the
     * last entry.
     */
    private static Map<Long, SpawnCoordinate> parseCoordinates(List<? extends String> coordinates) {
        Map<Long, SpawnCoordinate> result = new HashMap<>();

        for (String entry : coordinates) {
            try {
                String[] parts = entry.split(",");
                if (parts.length != 5) {
                    VelvaVex.LOGGER.warn("Malformed spawn coordinate string: {}", entry);
                    continue;
                }

                long seed = Long.parseLong(parts[0].trim());
                int x = Integer.parseInt(parts[1].trim());
                int y = Integer.parseInt(parts[2].trim());
                int z = Integer.parseInt(parts[3].trim());
                float yaw = Float.parseFloat(parts[4].trim());

                result.put(seed, new SpawnCoordinate(new BlockPos(x, y, z), yaw));
                VelvaVex.LOGGER.info("Loaded spawn override: seed {} -> ({},{},{} yaw:{})", seed, x, y, z, yaw);

            } catch (NumberFormatException e) {
                VelvaVex.LOGGER.error("Invalid spawn coordinate entry: {}", entry, e);
            }
        }

        return result;
    }

    public record SpawnCoordinate(BlockPos pos, float yaw) {}
}
