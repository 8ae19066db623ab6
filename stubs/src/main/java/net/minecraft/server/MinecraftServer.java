// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.tags.TagLoader;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.biome.MultiNoiseBiomeSource;
import net.minecraft.world.level.levelgen.NoiseBasedChunkGenerator;
import net.minecraft.world.level.levelgen.NoiseGeneratorSettings;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.BuiltinStructures;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.placement.OrePlacements;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.event.TickEvent;

import terrablender.worldgen.RegionBiomes;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The integrated server. Use: new MinecraftServer(worldDir, seed), createLevels(), addLocalPlayer(name),
 * then either start() (a thread ticking 20 times a second) or tick()/runTicks(n) on the calling thread;
 * runCommand(player, "/cmd") runs a command on the server thread; saveAll() and stop() save.
 * The console is a command source too: what is sent to it is printed to standard output.
 */
public class MinecraftServer implements CommandSource, Executor {
    public static final int TICKS_PER_SECOND = 20;
    private static final long TICK_NANOS = 1_000_000_000L / TICKS_PER_SECOND;
    private static final Logger LOGGER = LogManager.getLogger();

    private final Path worldDir;
    private final long seed;
    private final RegistryAccess registryAccess;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private volatile long lastTaskActivity = System.nanoTime();
    private volatile boolean taskRunning;
    private volatile Difficulty difficulty = Difficulty.NORMAL;
    private volatile Thread serverThread = Thread.currentThread();
    private volatile boolean running;
    private volatile boolean stopped;
    private Thread loopThread;
    private volatile int tickCount;

    /** A server for the world in worldDir (created on save if missing) with the given world seed. */
    public MinecraftServer(Path worldDir, long seed) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.seed = seed;
        List<Registry<?>> registries = new ArrayList<>(BuiltInRegistries.all());
        Registry<Structure> structures = BuiltinStructures.registry();
        registries.add(structures);
        registries.add(StructureSet.registry(structures, this.worldDir));
        registries.add(new Registry<>(Registries.f_256952_));
        registries.add(new Registry<>(Registries.f_256988_));
        registries.add(new Registry<>(Registries.f_257040_));
        registries.add(new Registry<>(Registries.NOISE));
        registries.add(new Registry<>(Registries.NOISE_SETTINGS));
        this.registryAccess = new RegistryAccess(registries);
        RegistryDataLoader.loadWorldgen(registryAccess);
        OrePlacements.register(registryAccess.m_175515_(Registries.f_256988_));
        Registry<Biome> biomes = registryAccess.m_175515_(Registries.f_256952_);
        biomes.register(Biomes.f_48209_, new Biome(2.0F, 0x3A1410, 0x330808));
        biomes.register(Biomes.f_48210_, new Biome(0.5F, 0x000000, 0x0A080C));
        TagLoader.load(BuiltInRegistries.f_256975_, "blocks");
    }

    public Path getWorldPath() {
        return worldDir;
    }

    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /** Where a dimension keeps its files: the world folder for the overworld, else dimensions/<ns>/<path>. */
    public Path getDimensionPath(ResourceKey<Level> dimension) {
        if (dimension.equals(Level.f_46428_)) {
            return worldDir;
        }
        return worldDir.resolve("dimensions").resolve(dimension.m_135782_().getNamespace()).resolve(dimension.m_135782_().m_135815_());
    }

    /** Creates the overworld (build height -64 to 320, sea level 63) and the nether (0 to 256, sea level 32). */
    public synchronized void createLevels() {
        if (!levels.containsKey(Level.f_46428_)) {
            NoiseGeneratorSettings settings = registryAccess.m_175515_(Registries.NOISE_SETTINGS).m_6246_(NoiseGeneratorSettings.OVERWORLD);
            if (settings == null) {
                throw new IllegalStateException("No data/minecraft/worldgen/noise_settings/overworld.json on the class path");
            }
            // With TerraBlender loaded its regions give the overworld's biomes.
            BiomeSource biomeSource = ModList.get().isLoaded("terrablender") ? RegionBiomes.overworld(registryAccess, seed)
                    : MultiNoiseBiomeSource.overworld(registryAccess.m_175515_(Registries.f_256952_));
            levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, seed, -64, 384, settings.seaLevel(),
                    new NoiseBasedChunkGenerator(biomeSource, settings),
                    new RandomState(settings.noiseRouter(), registryAccess.m_175515_(Registries.NOISE), seed)));
        }
        if (!levels.containsKey(Level.f_46429_)) {
            levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, seed, 0, 256, 32));
        }
    }

    public ServerLevel m_129783_() {
        return getLevel(Level.f_46428_);
    }

    public synchronized ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public synchronized Iterable<ServerLevel> getAllLevels() {
        return new ArrayList<>(levels.values());
    }

    public RegistryAccess m_206579_() {
        return registryAccess;
    }

    public Commands getCommands() {
        return commands;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Logs a player in to the overworld with permission level 4, placed at the world spawn. */
    public ServerPlayer addLocalPlayer(String name) {
        ServerLevel overworld = m_129783_();
        if (overworld == null) {
            throw new IllegalStateException("createLevels() must run before a player joins");
        }
        ServerPlayer player = new ServerPlayer(this, overworld, name);
        player.setPermissionLevel(4);
        player.fudgeSpawnLocation(overworld);
        playerList.add(player);
        overworld.m_7726_().tick();
        return player;
    }

    /** The console's command source: permission level 4, at the overworld's spawn. */
    public CommandSourceStack createCommandSourceStack() {
        ServerLevel overworld = m_129783_();
        Vec3 position = overworld == null ? Vec3.f_82478_ : new Vec3(overworld.m_220360_().m_123341_(),
                overworld.m_220360_().m_123342_(), overworld.m_220360_().m_123343_());
        return new CommandSourceStack(this, position, overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }

    /** Runs a command (with or without '/') as the player, on the server thread; returns its result. */
    public int runCommand(ServerPlayer player, String command) {
        return onServerThread(() -> commands.performPrefixedCommand(player.createCommandSourceStack(), command));
    }

    /** Runs a command as the console, on the server thread. */
    public int runCommand(String command) {
        return onServerThread(() -> commands.performPrefixedCommand(createCommandSourceStack(), command));
    }

    private <V> V onServerThread(Supplier<V> work) {
        if (isSameThread() || !running) {
            return work.get();
        }
        return submit(work).join();
    }

    public boolean isSameThread() {
        return Thread.currentThread() == serverThread;
    }

    /** Queues work for the server thread; it runs there later (between ticks, or as the next tick starts), never inline. */
    @Override
    public void execute(Runnable task) {
        lastTaskActivity = System.nanoTime();
        tasks.add(() -> {
            taskRunning = true;
            try {
                task.run();
            } finally {
                taskRunning = false;
                lastTaskActivity = System.nanoTime();
            }
        });
    }

    /** True when no task runs or waits and none was queued or finished within the given time. */
    public boolean isIdleFor(long nanos) {
        return tasks.isEmpty() && !taskRunning && System.nanoTime() - lastTaskActivity > nanos;
    }

    public CompletableFuture<Void> submit(Runnable task) {
        return submit(() -> {
            task.run();
            return null;
        });
    }

    public <V> CompletableFuture<V> submit(Supplier<V> task) {
        CompletableFuture<V> future = new CompletableFuture<>();
        execute(() -> {
            try {
                future.complete(task.get());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    /**
     * One tick: ServerTickEvent START on the game bus, the tasks queued before this tick, each level's
     * tick, then ServerTickEvent END.
     */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        runQueuedTasks();
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    private void runQueuedTasks() {
        int count = tasks.size();
        for (int i = 0; i < count; i++) {
            Runnable task = tasks.poll();
            if (task == null) {
                return;
            }
            try {
                task.run();
            } catch (Exception e) {
                LOGGER.error("Error executing task on Server", e);
            }
        }
    }

    /** Between two ticks the server thread runs queued tasks as they come, until the next tick is due. */
    private void runTasksUntil(long deadline) throws InterruptedException {
        for (long wait = deadline - System.nanoTime(); wait > 0 && running; wait = deadline - System.nanoTime()) {
            Runnable task = tasks.poll();
            if (task == null) {
                Thread.sleep(0, (int) Math.min(wait, 999_999L));
                continue;
            }
            try {
                task.run();
            } catch (Exception e) {
                LOGGER.error("Error executing task on Server", e);
            }
        }
    }

    /** Starts the server thread, which ticks 20 times a second until stop(). */
    public synchronized void start() {
        if (running || stopped) {
            return;
        }
        running = true;
        loopThread = new Thread(this::runLoop, "Server thread");
        serverThread = loopThread;
        loopThread.start();
    }

    private void runLoop() {
        long next = System.nanoTime();
        try {
            while (running) {
                tick();
                next += TICK_NANOS;
                long wait = next - System.nanoTime();
                if (wait > 0) {
                    runTasksUntil(next);
                } else {
                    next = System.nanoTime();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (RuntimeException | Error e) {
            LOGGER.error("Encountered an unexpected exception", e);
        } finally {
            running = false;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /** Saves every level's changed saved data. */
    public void saveAll() {
        for (ServerLevel level : getAllLevels()) {
            level.save();
        }
    }

    /** Stops the server thread (if started), then saves. */
    public void stop() {
        Thread thread;
        synchronized (this) {
            stopped = true;
            running = false;
            thread = loopThread;
        }
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        serverThread = Thread.currentThread();
        saveAll();
    }

    /** The console: prints the message's text to standard output. */
    @Override
    public void sendSystemMessage(Component message) {
        System.out.println(message.getString());
    }

    @Override
    public boolean acceptsSuccess() {
        return true;
    }

    @Override
    public boolean acceptsFailure() {
        return true;
    }

    @Override
    public boolean shouldInformAdmins() {
        return false;
    }
}
