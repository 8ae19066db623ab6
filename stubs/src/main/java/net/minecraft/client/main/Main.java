// Plain stand-in for the game: its start, written for this stand-in, not the real thing.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.mojang.blaze3d.vertex.PoseStack;

import org.joml.Matrix4f;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single player in one process: loads the mods as Forge does, starts an integrated server with an
 * overworld and a nether, logs one local player in at the world spawn and runs each line of standard input
 * as that player's command, client commands first. The calling thread is the client's main thread: between
 * inputs it handles what reached the client and renders a frame each server tick. At end of input the
 * world is saved and the game stops.
 */
public class Main {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft;
    public final CommandDispatcher<CommandSourceStack> clientDispatcher = new CommandDispatcher<>();
    public final Camera camera = new Camera();
    private final LevelRenderer levelRenderer = new LevelRenderer();
    private static final float EYE_HEIGHT = 1.62F;
    private static final RenderLevelStageEvent.Stage[] STAGES = {RenderLevelStageEvent.Stage.AFTER_SKY,
        RenderLevelStageEvent.Stage.AFTER_ENTITIES, RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES,
        RenderLevelStageEvent.Stage.AFTER_WEATHER};
    private int frameTick = -1;

    private Main(Path worldDir, long seed) {
        ModLoader.loadMods();
        server = new MinecraftServer(worldDir, seed);
        server.createLevels();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        for (ServerLevel level : server.getAllLevels()) {
            MinecraftForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
        server.start();
        minecraft = new Minecraft(new Options(8));
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientDispatcher));
        player = server.submit(() -> server.addLocalPlayer("Player")).join();
        logIn();
    }

    /** The client's copy of a server level: the dimension's effects, the server's biomes and build heights. */
    private ClientLevel clientLevelFor(ServerLevel joinedLevel) {
        DimensionSpecialEffects effects = joinedLevel.m_46472_().equals(Level.f_46429_)
                ? new DimensionSpecialEffects(Float.NaN, DimensionSpecialEffects.SkyType.NONE)
                : new DimensionSpecialEffects(192.0F, DimensionSpecialEffects.SkyType.NORMAL);
        ClientLevel clientLevel = new ClientLevel(joinedLevel.m_46472_(), effects, server.m_206579_());
        clientLevel.setBiomes((x, y, z) -> joinedLevel.m_204166_(new BlockPos(x << 2, y << 2, z << 2)));
        clientLevel.setBuildHeights(joinedLevel.m_141937_(), joinedLevel.m_151558_());
        return clientLevel;
    }

    /** The player joins (again): the client gets the level, the channel connects, the server posts the login. */
    public void logIn() {
        server.submit(() -> {
            if (!server.getPlayerList().getPlayers().contains(player)) {
                server.getPlayerList().add(player);
            }
            minecraft.f_91073_ = clientLevelFor(player.m_284548_());
            SimpleChannel.connectLocalPlayer(player);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        }).join();
        SimpleChannel.runClientWork();
    }

    /** The player leaves: the client posts LoggingOut and drops its level, the server its player. */
    public void logOut() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        minecraft.f_91073_ = null;
        SimpleChannel.disconnectLocalPlayer();
        server.getPlayerList().remove(player);
    }

    /** Moves the player to another dimension, as a portal does; the client then takes that level. */
    public void changeDimension(ResourceKey<Level> dimension) {
        server.submit(() -> {
            player.changeDimension(server.getLevel(dimension));
            minecraft.f_91073_ = clientLevelFor(player.m_284548_());
        }).join();
        SimpleChannel.runClientWork();
    }

    /**
     * One frame: the camera goes to the player's eyes (what it is in is read on the server thread), the
     * client level takes the overworld's time, the fog colour, sky and terrain fog are set up, then
     * RenderLevelStageEvent is posted for each stage in order. Without a level nothing is drawn.
     */
    public void renderFrame() {
        if (minecraft.f_91073_ == null || !server.isRunning()) {
            return;
        }
        server.submit(() -> {
            Vec3 eyes = new Vec3(player.getX(), player.getY() + EYE_HEIGHT, player.getZ());
            FluidState fluid = player.m_9236_().m_8055_(new BlockPos((int) Math.floor(eyes.f_82479_),
                    (int) Math.floor(eyes.f_82480_), (int) Math.floor(eyes.f_82481_))).m_60819_();
            camera.setup(player, eyes, player.getXRot(),
                    fluid == FluidState.WATER ? FogType.WATER : fluid == FluidState.LAVA ? FogType.LAVA : FogType.NONE);
        }).join();
        PoseStack poseStack = new PoseStack();
        ClientLevel level = minecraft.f_91073_;
        level.setDayTime(server.m_129783_().m_46468_());
        level.setGameTime(server.m_129783_().m_46467_());
        int renderDistance = minecraft.f_91066_.m_193772_();
        float viewDistance = renderDistance * 16.0F;
        FogRenderer.setupColor(camera, 0.0F, level, renderDistance, 0.0F);
        levelRenderer.setLevel(level);
        levelRenderer.renderSky(poseStack, new Matrix4f(), 0.0F, camera, false,
                () -> FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_SKY, viewDistance, false, 0.0F));
        FogRenderer.setupFog(camera, FogRenderer.FogMode.FOG_TERRAIN, viewDistance, false, 0.0F);
        for (RenderLevelStageEvent.Stage stage : STAGES) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera));
        }
    }

    /** Runs what reached the client, and renders a frame when the server has ticked since the last one. */
    private void runClient() {
        SimpleChannel.runClientWork();
        int tick = server.getTickCount();
        if (tick != frameTick) {
            frameTick = tick;
            renderFrame();
        }
    }

    /** Starts the game with the world in worldDir; the config folder is read as the system property says. */
    public static Main start(Path worldDir, long seed) {
        return new Main(worldDir, seed);
    }

    /** Runs a line typed in chat: a client command when the client dispatcher takes it, else the server's. */
    public void runCommand(String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        CommandSourceStack clientSource = player.createCommandSourceStack();
        ParseResults<CommandSourceStack> parse = clientDispatcher.parse(command, clientSource);
        if (!parse.getReader().canRead() && parse.getExceptions().isEmpty()
                && parse.getContext().getCommand() != null) {
            try {
                clientDispatcher.execute(parse);
            } catch (CommandSyntaxException e) {
                clientSource.m_81352_(net.minecraft.network.chat.Component.m_237113_(e.getMessage()));
            }
        } else {
            server.runCommand(player, command);
        }
        SimpleChannel.runClientWork();
    }

    /** Runs the line as runCommand does and returns the text of what the player was sent meanwhile. */
    public List<String> chatAfter(String line) {
        player.clearReceivedMessages();
        runCommand(line);
        return player.getReceivedMessages().stream().map(Component::getString).toList();
    }

    /** Lets the server run the given number of ticks, the client handling what reaches it and rendering frames. */
    public void waitTicks(int ticks) {
        int target = server.getTickCount() + ticks;
        while (server.isRunning() && server.getTickCount() < target) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            runClient();
        }
        SimpleChannel.runClientWork();
    }

    /** Logs the player out, saves and stops. */
    public void stop() {
        logOut();
        server.stop();
    }

    public static void main(String[] args) throws InterruptedException {
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 0L;
        Main game = start(Path.of("world"), seed);
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(Optional.of(line));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            } finally {
                lines.add(Optional.empty());
            }
        }, "Console reader");
        console.setDaemon(true);
        console.start();
        for (Optional<String> line = lines.poll(5, TimeUnit.MILLISECONDS); line == null || line.isPresent();
                line = lines.poll(5, TimeUnit.MILLISECONDS)) {
            if (line != null && !line.get().isBlank()) {
                game.runCommand(line.get().trim());
            }
            game.runClient();
        }
        // At end of input, work the commands set going (tasks still coming to the server) runs to its end.
        for (long end = System.nanoTime() + TimeUnit.MINUTES.toNanos(15); !game.server.isIdleFor(TimeUnit.SECONDS.toNanos(1))
                && System.nanoTime() < end; ) {
            Thread.sleep(5);
        }
        game.stop();
    }
}
