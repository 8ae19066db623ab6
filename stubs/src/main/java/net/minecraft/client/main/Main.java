// Plain stand-in for the game: its start, written for this stand-in, not the real thing.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Single player in one process: loads the mods as Forge does, starts an integrated server with an
 * overworld, logs one local player in at the world spawn and runs each line of standard input as that
 * player's command, client commands first. At end of input the world is saved and the game stops.
 */
public class Main {
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft minecraft;
    public final CommandDispatcher<CommandSourceStack> clientDispatcher = new CommandDispatcher<>();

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
        player = server.submit(() -> {
            ServerPlayer joined = server.addLocalPlayer("Player");
            minecraft.f_91073_ = new ClientLevel(joined.m_284548_().m_46472_(),
                    new DimensionSpecialEffects(192.0F, DimensionSpecialEffects.SkyType.NORMAL));
            SimpleChannel.connectLocalPlayer(joined);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
            return joined;
        }).join();
        SimpleChannel.runClientWork();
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

    /** Lets the server run the given number of ticks, then handles what reached the client. */
    public void waitTicks(int ticks) {
        int target = server.getTickCount() + ticks;
        while (server.isRunning() && server.getTickCount() < target) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        SimpleChannel.runClientWork();
    }

    /** Logs the player out, saves and stops. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        SimpleChannel.disconnectLocalPlayer();
        server.stop();
    }

    public static void main(String[] args) throws IOException {
        long seed = args.length > 0 ? Long.parseLong(args[0]) : 0L;
        Main game = start(Path.of("world"), seed);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                game.runCommand(line.trim());
            }
        }
        game.stop();
    }
}
