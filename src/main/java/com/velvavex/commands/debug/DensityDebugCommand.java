/*
 * Registers a tree of debug subcommands under "density" that inspect terrain density at or around
 * a block, in the level taken from the calling player. Each handler takes that level's RandomState
 * and, where it needs the parts, looks up named density functions in the level's registry and
 * wires them through NoiseWiringVisitor. It then reads those functions and the router
 * final-density function at single points. Results go both to the command source and through log,
 * which prints each line to standard output and appends it to one session file kept in static
 * fields shared by every subcommand. Handlers return 1 on success and 0 after reporting an error,
 * except find_sheet, which returns the number of candidates it listed.
 */
package com.velvavex.commands.debug;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.DensityFunction;
import net.minecraft.world.level.levelgen.DensityFunctions;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.synth.NormalNoise;

/**
 * Command: /density
 * 
 * Shows density value and components at the player's location.
 * Helps debug terrain generation issues.
 */
public class DensityDebugCommand {

    /**
     * Registry ids, all in the velvavex namespace, of the density functions that the handlers wire
     * and read. dumpDensity needs seven of them and treats cave_carver as optional. dumpCube needs
     * four of them plus optional cave_carver. dumpNearZeroProfile needs five. A missing required
     * id makes the handler report an error and return 0 before any sampling.
     */
    private static final ResourceLocation DF_SHAPE_BASE = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/shape_base");
    private static final ResourceLocation DF_SHAPE_DISTORTION_MED_NOISE = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/shape_distortion_med_noise");
    private static final ResourceLocation DF_SHAPE_DISTORTION_MED = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/shape_distortion_med");
    private static final ResourceLocation DF_SHAPE_DISTORTION_FINE = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/shape_distortion_fine");
    private static final ResourceLocation DF_TERRAIN_BASE = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/terrain_base");
    private static final ResourceLocation DF_TERRAIN = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/terrain");
    private static final ResourceLocation DF_CAVE_CARVER = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/cave_carver");
    private static final ResourceLocation DF_FINAL_DENSITY = ResourceLocation.fromNamespaceAndPath(
            "velvavex",
            "overworld/final_density");

    /**
     * Builds the whole command tree in one dispatcher.register call, and the requires predicate on
     * the root gates every branch below it. The bare command and the trailing bare "x y z" branch
     * both go to dumpDensity. neighbors and cube take optional explicit coordinates after their
     * own arguments. profile, column and find_sheet always work from the player's position.
     * Defaults for omitted arguments are written inline: profile 24 and 0.05, column 16,
     * find_sheet 24 and 0.15. The integer and double bounds are enforced by Brigadier before any
     * handler runs, so cube radius is 1..16 and column range is 1..64.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // cube has no executes of its own, so a radius is always required; radius is parsed before
        // x, y and z, so explicit coordinates come after it, as in "cube 4 10 64 -20". In the
        // profile and find_sheet branches the second argument can only follow the first, so
        // setting epsilon or max_density also means typing range or radius.
        dispatcher.register(
                Commands.m_82127_("density")
                        .requires(source -> source.m_6761_(2))
                                .executes(ctx -> dumpDensity(ctx.getSource(), null))
                                .then(Commands.m_82127_("neighbors")
                                        .executes(ctx -> dumpNeighbors(ctx.getSource(), null))
                                        .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                        .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                                .executes(ctx -> dumpNeighbors(
                                                                        ctx.getSource(),
                                                                        new BlockPos(
                                                                                IntegerArgumentType.getInteger(ctx, "x"),
                                                                                IntegerArgumentType.getInteger(ctx, "y"),
                                                                                IntegerArgumentType.getInteger(ctx, "z"))))))))
                                .then(Commands.m_82127_("cube")
                                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 16))
                                                .executes(ctx -> dumpCube(
                                                        ctx.getSource(),
                                                        null,
                                                        IntegerArgumentType.getInteger(ctx, "radius")))
                                                .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                                        .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                                .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                                        .executes(ctx -> dumpCube(
                                                                                ctx.getSource(),
                                                                                new BlockPos(
                                                                                        IntegerArgumentType.getInteger(ctx, "x"),
                                                                                        IntegerArgumentType.getInteger(ctx, "y"),
                                                                                        IntegerArgumentType.getInteger(ctx, "z")),
                                                                                IntegerArgumentType.getInteger(ctx, "radius"))))))))

                                .then(Commands.m_82127_("profile")
                                        .executes(ctx -> dumpNearZeroProfile(ctx.getSource(), 24, 0.05))
                                        .then(Commands.m_82129_("range", IntegerArgumentType.integer(1, 96))
                                                .executes(ctx -> dumpNearZeroProfile(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "range"),
                                                        0.05))
                                                .then(Commands.m_82129_("epsilon", DoubleArgumentType.doubleArg(0.001, 1.0))
                                                        .executes(ctx -> dumpNearZeroProfile(
                                                                ctx.getSource(),
                                                                IntegerArgumentType.getInteger(ctx, "range"),
                                                                DoubleArgumentType.getDouble(ctx, "epsilon"))))))

                                .then(Commands.m_82127_("column")
                                        .executes(ctx -> dumpFinalDensityColumn(ctx.getSource(), null, 16))
                                        .then(Commands.m_82129_("range", IntegerArgumentType.integer(1, 64))
                                                .executes(ctx -> dumpFinalDensityColumn(
                                                        ctx.getSource(),
                                                        null,
                                                        IntegerArgumentType.getInteger(ctx, "range")))))

                                .then(Commands.m_82127_("find_sheet")
                                        .executes(ctx -> findSheetCandidates(ctx.getSource(), 24, 0.15))
                                        .then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 64))
                                                .executes(ctx -> findSheetCandidates(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "radius"),
                                                        0.15))
                                                .then(Commands.m_82129_(
                                                        "max_density",
                                                        DoubleArgumentType.doubleArg(0.001, 2.0))
                                                        .executes(ctx -> findSheetCandidates(
                                                                ctx.getSource(),
                                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                                DoubleArgumentType.getDouble(ctx, "max_density"))))))

                                .then(Commands.m_82129_("x", IntegerArgumentType.integer())
                                        .then(Commands.m_82129_("y", IntegerArgumentType.integer())
                                                .then(Commands.m_82129_("z", IntegerArgumentType.integer())
                                                        .executes(ctx -> dumpDensity(
                                                                ctx.getSource(),
                                                                new BlockPos(
                                                                        IntegerArgumentType.getInteger(ctx, "x"),
                                                                        IntegerArgumentType.getInteger(ctx, "y"),
                                                                        IntegerArgumentType.getInteger(ctx, "z"))))))));
    }

    // File logging
    private static final Path LOG_DIR = Paths.get("logs", "density-debug");
    /**
     * Timestamp format prefixed to each logged line, with millisecond precision so that lines from
     * one command run can be told apart.
     */
    private static final DateTimeFormatter LOG_TIME_FORMAT = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");
    /**
     * Used once per process to name the session file, for example density_<date>_<time>.log, with
     * hyphens in the time because colons are not allowed in file names on some systems.
     */
    private static final DateTimeFormatter LOG_FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
    /**
     * Shared writer for the session file, opened lazily by ensureLogFile and reused by every later
     * log call. It stays null if opening failed, and log then writes to standard output only.
     */
    private static PrintWriter logWriter = null;
    /**
     * Name of the session file, fixed on the first ensureLogFile call that gets past directory
     * creation and kept for the life of the process. dumpCube also shows it to the player.
     */
    private static String sessionLogFile = null;

    /**
     * Called on every log call. It recreates the directory each time, which does nothing if the
     * directory already exists, and only opens a writer while logWriter is null. So a failed open
     * is retried on the next log call, and it reuses the same file name.
     */
    private static void ensureLogFile() {
        try {
            Files.createDirectories(LOG_DIR);
            // The name is chosen once, so a retry after a failed open targets the same file
            // instead of starting a new one.
            if (sessionLogFile == null) {
                sessionLogFile = "density_" + LocalDateTime.now().format(LOG_FILE_FORMAT) + ".log";
            }
            if (logWriter == null) {
                Path logPath = LOG_DIR.resolve(sessionLogFile);
                // The FileWriter appends, so reopening an existing session file keeps its earlier
                // lines. The PrintWriter autoflushes, so each println reaches the file without an
                // explicit flush or close.
                logWriter = new PrintWriter(new FileWriter(logPath.toFile(), true), true);
                System.out.println("[DensityDebug] Logging to: " + logPath.toAbsolutePath());
            }
        } catch (IOException e) {
            // A failure is only printed to standard error, with no rethrow, so a command never
            // fails just because the file could not be opened.
            System.err.println("[DensityDebug] Failed to create log file: " + e.getMessage());
        }
    }

    /**
     * Writes the timestamped line to standard output first and to the file second, so the console
     * still gets every line when no file writer could be opened.
     */
    private static void log(String message) {
        String timestamp = LocalDateTime.now().format(LOG_TIME_FORMAT);
        String line = timestamp + " " + message;
        System.out.println(line);
        ensureLogFile();
        if (logWriter != null) {
            logWriter.println(line);
        }
    }

    /**
     * Reads every tracked component at one block, rebuilds an expected terrain value from those
     * components using the same tapers and core punch written out here, and prints that prediction
     * beside the values the functions themselves return. Comparing "Terrain predicted" with
     * "Terrain (df)" shows whether the registry functions still combine the way this code assumes.
     * The router and df final densities are also printed side by side.
     */
    private static int dumpDensity(CommandSourceStack source, BlockPos posOverride) {
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            // Without coordinates the target is player.m_20183_().m_7495_(), the same default as
            // neighbors and column. cube and the other subcommands use player.m_20183_()
            // unchanged.
            BlockPos pos = posOverride != null ? posOverride : player.m_20183_().m_7495_();

            BlockState blockState = level.m_8055_(pos);
            Holder<Biome> biomeHolder = level.m_204166_(pos);
            // An unregistered biome holder has no key, so the name falls back to "unknown" instead
            // of throwing.
            ResourceKey<Biome> biomeKey = biomeHolder.m_203543_().orElse(null);
            String biomeName = biomeKey != null ? biomeKey.m_135782_().toString() : "unknown";

            // Access the RandomState + evaluate density functions directly (wired).
            RandomState randomState = level.m_7726_().m_214994_();
            // A single-point context, so each function is read at exactly this block's integer
            // coordinates.
            DensityFunction.FunctionContext ctx = new DensityFunction.SinglePointContext(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());

            // Each wiredOrNull call builds its own visitor, so the eight functions are wired
            // independently against the same RandomState.
            Registry<DensityFunction> registry = level.m_9598_().m_175515_(Registries.f_257040_);
            DensityFunction wiredShapeBase = wiredOrNull(registry, randomState, DF_SHAPE_BASE);
            DensityFunction wiredShapeDistortionMedNoise = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_MED_NOISE);
            DensityFunction wiredShapeDistortionMed = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_MED);
            DensityFunction wiredShapeDistortionFine = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_FINE);
            DensityFunction wiredTerrainBase = wiredOrNull(registry, randomState, DF_TERRAIN_BASE);
            DensityFunction wiredTerrain = wiredOrNull(registry, randomState, DF_TERRAIN);
            DensityFunction wiredCaveCarver = wiredOrNull(registry, randomState, DF_CAVE_CARVER);
            DensityFunction wiredFinalDensity = wiredOrNull(registry, randomState, DF_FINAL_DENSITY);

            // cave_carver is deliberately left out of this check: its value becomes NaN when it is
            // missing, and its output line is skipped further down.
            if (wiredShapeBase == null || wiredShapeDistortionMedNoise == null || wiredShapeDistortionMed == null
                    || wiredShapeDistortionFine == null
                || wiredTerrainBase == null
                || wiredTerrain == null || wiredFinalDensity == null) {
                source.m_81352_(Component.m_237113_(
                        "Missing one or more expected density functions; are you in the VelvaVex overworld?"));
                return 0;
            }

            double shapeBase = wiredShapeBase.m_207386_(ctx);
            double shapeDistortionMedNoise = wiredShapeDistortionMedNoise.m_207386_(ctx);
            double shapeDistortionMed = wiredShapeDistortionMed.m_207386_(ctx);
            double shapeDistortionFine = wiredShapeDistortionFine.m_207386_(ctx);

                double terrainBase = wiredTerrainBase.m_207386_(ctx);
                // The gate is a half-open interval, so terrain_base 0.5 or 999.9 gives a punch of
                // -20, while 0.49 or 1000.0 gives 0. The printed threshold text names only the
                // lower bound.
                boolean corePunchTriggered = terrainBase >= 0.5 && terrainBase < 1000.0;
                double corePunch = corePunchTriggered ? -20.0 : 0.0;

            // The top taper slides from 0 at y=304 to -4 at y=384; for example y=344 gives t=0.5
            // and -2.0. The bottom taper adds two ramps toward y=-64. At y=-62 stage one gives
            // t=0.875, which is -1.3125, and stage two gives t=1/3, which is about -0.8333, for a
            // bottom total of about -2.1458.
            int y = pos.m_123342_();
            double topTaper = yClampedGradient(y, 304, 384, 0.0, -4.0);
            double bottomTaperStage1 = yClampedGradient(y, -48, -64, 0.0, -1.5);
            double bottomTaperStage2 = yClampedGradient(y, -61, -64, 0.0, -2.5);
            double bottomTaper = bottomTaperStage1 + bottomTaperStage2;
            // med_noise is read and printed but left out of the sum. The prediction uses only the
            // tapers, shape_base, med and fine.
            double predictedTerrainBase = bottomTaper
                    + topTaper
                    + shapeBase
                    + shapeDistortionMed
                    + shapeDistortionFine;
            // The predicted terrain value adds the core punch on top of the predicted terrain
            // base.
            double predictedTerrain = predictedTerrainBase + corePunch;

            double terrain = wiredTerrain.m_207386_(ctx);
            // NaN marks a missing cave_carver, so the raw and effective values stay NaN and their
            // output line is skipped rather than printing a made-up zero.
            double caveCarver = (wiredCaveCarver != null) ? wiredCaveCarver.m_207386_(ctx) : Double.NaN;
            // The effective value clamps the carver at 0: for example raw 0.3 becomes 0.0, and raw
            // -0.4 stays -0.4.
            double caveCarverEffective = Double.isNaN(caveCarver) ? Double.NaN : Math.min(caveCarver, 0.0);
            double finalDensity = wiredFinalDensity.m_207386_(ctx);
            // Read from randomState.m_224578_().f_209391_(), the function the output labels
            // "router", without any wiring. The df value just above comes from the registry entry
            // after wiring, so any difference between the two lines shows up here.
            double routerFinalDensity = randomState.m_224578_().f_209391_().m_207386_(ctx);

            // Each message is passed as a supplier with false as the second argument, the same
            // pattern every handler uses for its normal output.
            source.m_288197_(() -> Component.m_237113_("=== Density Debug ==="), false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Dimension: %s", level.m_46472_().m_135782_())),
                    false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Pos: %d %d %d (block=%s)",
                            pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                            blockState.m_60734_().m_204297_().m_205785_().m_135782_())),
                    false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Biome: %s", biomeName)),
                    false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Final density (router): %.5f", routerFinalDensity)),
                    false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Final density (df):     %.5f", finalDensity)),
                    false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Terrain (df):           %.5f", terrain)),
                    false);
            source.m_288197_(
                    () -> Component.m_237113_(String.format("Terrain base (df):      %.5f", terrainBase)),
                    false);

            source.m_288197_(
                () -> Component.m_237113_(String.format(
                    "Terrain predicted:      %.5f (top=%.3f bottom=%.3f core=%.1f)",
                    predictedTerrain, topTaper, bottomTaper, corePunch)),
                false);

            source.m_288197_(
                () -> Component.m_237113_(String.format(
                    "shape_base=%.5f  med_noise=%.5f  med=%.5f  fine=%.5f",
                    shapeBase, shapeDistortionMedNoise, shapeDistortionMed, shapeDistortionFine)),
                false);
            source.m_288197_(
                () -> Component.m_237113_(String.format(
                    "core_gate(terrain_base)=%.5f  triggered=%s  (threshold=0.5)",
                    terrainBase, corePunchTriggered)),
                false);

            // caveMsg is built outside the lambda because the lambda needs a value fixed before it
            // is created.
            if (!Double.isNaN(caveCarver)) {
                String caveMsg = String.format("cave_carver raw=%.5f effective=%.5f", caveCarver, caveCarverEffective);
                source.m_288197_(
                        () -> Component.m_237113_(caveMsg),
                        false);
            }

            // Also log to file
            log("=== Density Debug ===");
            // Repeats the chat lines to the log in the same order, with the same formats, so the
            // file matches what the player saw.
            log(String.format("Dimension: %s", level.m_46472_().m_135782_()));
            log(String.format("Pos: %d %d %d (block=%s)",
                    pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                    blockState.m_60734_().m_204297_().m_205785_().m_135782_()));
            log(String.format("Biome: %s", biomeName));
            log(String.format("Final density (router): %.5f", routerFinalDensity));
            log(String.format("Final density (df):     %.5f", finalDensity));
            log(String.format("Terrain (df):           %.5f", terrain));
            log(String.format("Terrain base (df):      %.5f", terrainBase));
            log(String.format(
                    "Terrain predicted:      %.5f (top=%.3f bottom=%.3f core=%.1f)",
                    predictedTerrain, topTaper, bottomTaper, corePunch));
            log(String.format(
                    "shape_base=%.5f  med_noise=%.5f  med=%.5f  fine=%.5f",
                    shapeBase, shapeDistortionMedNoise, shapeDistortionMed, shapeDistortionFine));
            log(String.format(
                    "core_gate(terrain_base)=%.5f  triggered=%s  (threshold=0.5)",
                    terrainBase, corePunchTriggered));
            if (!Double.isNaN(caveCarver)) {
                log(String.format(
                    "cave_carver raw=%.5f effective=%.5f",
                    caveCarver, caveCarverEffective));
            }

            return 1;

        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            // Any CommandSyntaxException thrown inside the try is reported with this message. The
            // wording tells the caller that explicit coordinates are the way around it, but the
            // player lookup still runs first even when coordinates are given.
            source.m_81352_(Component.m_237113_("Command must be run by a player, or provide explicit coordinates."));
            return 0;
        } catch (Exception e) {
            // Any other failure goes to the source as its message text and to standard error as a
            // stack trace, and the command returns 0.
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Dumps router finalDensity for the block at (x,y,z) and its 6 orthogonal neighbors.
     * Designed for diagnosing "paper-thin" membrane/sheet artifacts.
     */
    private static int dumpNeighbors(CommandSourceStack source, BlockPos posOverride) {
        // Only the router function is read here, so this works without any of the registry
        // functions and cannot fail on a missing id.
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos pos = posOverride != null ? posOverride : player.m_20183_().m_7495_();
            RandomState randomState = level.m_7726_().m_214994_();

            int x = pos.m_123341_();
            int y = pos.m_123342_();
            int z = pos.m_123343_();

            // Seven router reads: the centre block and one step each way along every axis.
            double d = routerFinalDensityAt(randomState, x, y, z);
            double dxPos = routerFinalDensityAt(randomState, x + 1, y, z);
            double dxNeg = routerFinalDensityAt(randomState, x - 1, y, z);
            double dyPos = routerFinalDensityAt(randomState, x, y + 1, z);
            double dyNeg = routerFinalDensityAt(randomState, x, y - 1, z);
            double dzPos = routerFinalDensityAt(randomState, x, y, z + 1);
            double dzNeg = routerFinalDensityAt(randomState, x, y, z - 1);

            // An axis counts as thin when both of its neighbors are at or below zero, whatever the
            // centre value is. For example, centre 0.02 with y+1 -0.1 and y-1 -0.3 gives Y=true.
            boolean thinX = (dxPos <= 0.0) && (dxNeg <= 0.0);
            boolean thinY = (dyPos <= 0.0) && (dyNeg <= 0.0);
            boolean thinZ = (dzPos <= 0.0) && (dzNeg <= 0.0);

            // The chat line explains what "thin" means, but the log line after it leaves that text
            // out.
            source.m_288197_(() -> Component.m_237113_("=== Density Neighbors (router finalDensity) ==="), false);
            source.m_288197_(() -> Component.m_237113_(String.format("Pos: %d %d %d", x, y, z)), false);
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "center=%.5f  x+1=%.5f x-1=%.5f  y+1=%.5f y-1=%.5f  z+1=%.5f z-1=%.5f",
                    d, dxPos, dxNeg, dyPos, dyNeg, dzPos, dzNeg)), false);
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "thin axis: X=%s Y=%s Z=%s (thin means both neighbors <= 0)",
                    thinX, thinY, thinZ)), false);

            log("=== Density Neighbors ===");
            log(String.format("Pos: %d %d %d", x, y, z));
            log(String.format(
                    "center=%.5f  x+1=%.5f x-1=%.5f  y+1=%.5f y-1=%.5f  z+1=%.5f z-1=%.5f",
                    d, dxPos, dxNeg, dyPos, dyNeg, dzPos, dzNeg));
            log(String.format("thin axis: X=%s Y=%s Z=%s", thinX, thinY, thinZ));

            // There is no error path for an unloaded or out-of-range position; the router is asked
            // for a value at any coordinates.
            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player."));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Dumps a 3D cube of density values around the player/target position.
     * Logs to file for offline analysis. Looking for sheet/membrane patterns.
     */
    private static int dumpCube(CommandSourceStack source, BlockPos posOverride, int radius) {
        // The cube is centred on player.m_20183_() unchanged, unlike dumpDensity and
        // dumpNeighbors. One log row is written per block, so radius 16 writes 33³ = 35,937 rows
        // to the file, while chat gets only a header and a summary.
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            BlockPos origin = posOverride != null ? posOverride : player.m_20183_();
            RandomState randomState = level.m_7726_().m_214994_();

            Registry<DensityFunction> registry = level.m_9598_().m_175515_(Registries.f_257040_);
            DensityFunction wiredShapeBase = wiredOrNull(registry, randomState, DF_SHAPE_BASE);
            DensityFunction wiredShapeDistortionMed = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_MED);
            DensityFunction wiredShapeDistortionFine = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_FINE);
            DensityFunction wiredTerrainBase = wiredOrNull(registry, randomState, DF_TERRAIN_BASE);
            DensityFunction wiredCaveCarver = wiredOrNull(registry, randomState, DF_CAVE_CARVER);

            // med_noise is not needed here, and cave_carver is optional: a missing cave_carver is
            // printed as 0.0 in each row.
            if (wiredShapeBase == null || wiredShapeDistortionMed == null || wiredShapeDistortionFine == null 
                    || wiredTerrainBase == null) {
                source.m_81352_(Component.m_237113_("Missing density functions; are you in VelvaVex overworld?"));
                return 0;
            }

            int ox = origin.m_123341_();
            int oy = origin.m_123342_();
            int oz = origin.m_123343_();

            int minX = ox - radius;
            int maxX = ox + radius;
            int minY = oy - radius;
            int maxY = oy + radius;
            int minZ = oz - radius;
            int maxZ = oz + radius;

            // Edge length is 2r+1 on each axis; for example radius 1 gives 3·3·3 = 27 blocks, and
            // radius 16 gives 35,937. The largest value allowed stays far below int overflow.
            int totalBlocks = (2 * radius + 1) * (2 * radius + 1) * (2 * radius + 1);
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "=== Density Cube: center=%d,%d,%d radius=%d (%d blocks) ===",
                    ox, oy, oz, radius, totalBlocks)), false);
            log("=== Density Cube ===");
            log(String.format("center=%d,%d,%d radius=%d blocks=%d", ox, oy, oz, radius, totalBlocks));
            // This header names the pipe-separated columns of each row below, so any change to the
            // row format must be mirrored here.
            log("FORMAT: x,y,z | final | terrain | terrainBase | base | med | fine | cave | block | solid");

            int solidCount = 0;
            int sheetCount = 0;

            // Loops run y outermost and x innermost, so the file lists one horizontal slice at a
            // time, row by row along x.
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    for (int x = minX; x <= maxX; x++) {
                        DensityFunction.FunctionContext ctx = new DensityFunction.SinglePointContext(x, y, z);

                        // Solidity in this dump is decided only by this router value being above
                        // zero, not by the block the level actually holds. The block name is
                        // printed alongside so that the two can be compared.
                        double finalDensity = randomState.m_224578_().f_209391_().m_207386_(ctx);
                        
                        double shapeBase = wiredShapeBase.m_207386_(ctx);
                        double shapeDistortionMed = wiredShapeDistortionMed.m_207386_(ctx);
                        double shapeDistortionFine = wiredShapeDistortionFine.m_207386_(ctx);
                        double terrainBase = wiredTerrainBase.m_207386_(ctx);
                        
                        // Core gate (applied only if triggered)
                        double corePunch = (terrainBase >= 0.5 && terrainBase < 1000.0) ? -20.0 : 0.0;
                        // The terrain column here is rebuilt as terrain_base plus the core punch,
                        // without the terrain function. So it can differ from what dumpDensity
                        // prints as "Terrain (df)".
                        double terrain = terrainBase + corePunch;
                        // A missing cave_carver is printed as 0.0 here, unlike dumpDensity, which
                        // treats it as NaN and leaves it out.
                        double caveCarver = (wiredCaveCarver != null) ? wiredCaveCarver.m_207386_(ctx) : 0.0;

                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        String blockName = state.m_60734_().m_204297_().m_205785_().m_135782_().m_135815_();
                        // The threshold is strict: a router value of exactly 0.0 counts as air,
                        // both here and in the sheet neighbor test.
                        boolean isSolid = finalDensity > 0.0;

                        if (isSolid) solidCount++;

                        // Check for "sheet" pattern: solid surrounded by air on Y axis
                        boolean isSheet = false;
                        // Only solid blocks pay for the two extra router reads, so a cube full of
                        // air costs one router read per block plus the component reads.
                        if (isSolid) {
                            double up = routerFinalDensityAt(randomState, x, y + 1, z);
                            double down = routerFinalDensityAt(randomState, x, y - 1, z);
                            if (up <= 0.0 && down <= 0.0) {
                                isSheet = true;
                                sheetCount++;
                            }
                        }

                        String sheetMarker = isSheet ? " SHEET" : "";
                        // Router and terrain values use five decimals and shape components four,
                        // matching the header's column order through to the SOLID or air flag and
                        // the optional SHEET marker.
                        log(String.format("%d,%d,%d | %.5f | %.5f | %.5f | %.4f | %.4f | %.4f | %.4f | %s | %s%s",
                                x, y, z, finalDensity, terrain, terrainBase,
                                shapeBase, shapeDistortionMed, shapeDistortionFine,
                                caveCarver, blockName, isSolid ? "SOLID" : "air", sheetMarker));
                    }
                }
            }

            log(String.format("=== Summary: %d solid blocks, %d sheet candidates ===", solidCount, sheetCount));

            // Copied into final locals because the counters change inside the loops and cannot be
            // captured by the lambda as they are.
            int finalSolidCount = solidCount;
            int finalSheetCount = sheetCount;
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "Logged %d blocks to file. Solid: %d, Sheets: %d",
                    totalBlocks, finalSolidCount, finalSheetCount)), false);
            // sessionLogFile stays null until ensureLogFile has chosen a name, and in that case
            // the file hint is left out.
            if (sessionLogFile != null) {
                source.m_288197_(() -> Component.m_237113_(
                        "Log file: logs/density-debug/" + sessionLogFile), false);
            }

            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player."));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Dumps near-zero density samples along a vertical profile around the player.
     * Default range is ±24 blocks around the player's Y.
     */
    private static int dumpNearZeroProfile(CommandSourceStack source, int range, double epsilon) {
        // Caps how many matching samples are kept. Because the scan runs upward from yMin and
        // stops at the cap, a range with many near-zero values shows only the lowest 24.
        final int maxLines = 24;
        // The taper bounds repeat the values hard-coded in dumpDensity, so changing one place
        // without the other makes the two outputs disagree.
        final int topTaperStartY = 304;
        final int topTaperEndY = 384;
        final int bottomTaperStage1StartY = -48;
        final int bottomTaperStage1EndY = -64;
        final int bottomTaperStage2StartY = -61;
        final int bottomTaperStage2EndY = -64;
        // The profile column is always the player's own x and z. No coordinate override is
        // accepted, and y is taken from player.m_20183_() without m_7495_.
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            RandomState randomState = level.m_7726_().m_214994_();

            BlockPos origin = player.m_20183_();
            int x = origin.m_123341_();
            int z = origin.m_123343_();
            int yCenter = origin.m_123342_();

            // With the default range 24 at y=70, the scan covers y=46..94, which is 49 samples.
            int yMin = yCenter - range;
            int yMax = yCenter + range;

            Registry<DensityFunction> registry = level.m_9598_().m_175515_(Registries.f_257040_);
            DensityFunction wiredShapeBase = wiredOrNull(registry, randomState, DF_SHAPE_BASE);
            DensityFunction wiredShapeDistortionMedNoise = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_MED_NOISE);
            DensityFunction wiredShapeDistortionMed = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_MED);
            DensityFunction wiredShapeDistortionFine = wiredOrNull(registry, randomState, DF_SHAPE_DISTORTION_FINE);
            DensityFunction wiredTerrainBase = wiredOrNull(registry, randomState, DF_TERRAIN_BASE);

            if (wiredShapeBase == null || wiredShapeDistortionMedNoise == null || wiredShapeDistortionMed == null 
                    || wiredShapeDistortionFine == null || wiredTerrainBase == null) {
                source.m_81352_(Component.m_237113_(
                        "Missing one or more expected density functions; are you in the VelvaVex overworld?"));
                return 0;
            }

            log("=== Density Profile (near zero) ===");
            log(String.format("Pos: x=%d z=%d y=[%d..%d] epsilon=%.3f", x, z, yMin, yMax, epsilon));

            List<String> lines = new ArrayList<>();

            for (int y = yMin; y <= yMax; y++) {
                double d = routerFinalDensityAt(randomState, x, y, z);
                // Only samples where |router density| ≤ epsilon are kept. With epsilon 0.05, a
                // value of -0.03 is kept and 0.06 is skipped, and the registry functions are read
                // only for the samples that pass.
                if (Math.abs(d) > epsilon) continue;

                DensityFunction.FunctionContext ctx = new DensityFunction.SinglePointContext(x, y, z);
                double shapeBase = wiredShapeBase.m_207386_(ctx);
                double shapeDistortionMedNoise = wiredShapeDistortionMedNoise.m_207386_(ctx);
                double shapeDistortionMed = wiredShapeDistortionMed.m_207386_(ctx);
                double shapeDistortionFine = wiredShapeDistortionFine.m_207386_(ctx);
                double terrainBase = wiredTerrainBase.m_207386_(ctx);
                // Only the trigger flag is printed here, not the -20 punch value, and med_noise is
                // read but left out of each line.
                boolean corePunchTriggered = terrainBase >= 0.5 && terrainBase < 1000.0;

                double topTaper = yClampedGradient(y, topTaperStartY, topTaperEndY, 0.0, -4.0);
                double bottomTaperStage1 = yClampedGradient(y, bottomTaperStage1StartY, bottomTaperStage1EndY, 0.0, -1.5);
                double bottomTaperStage2 = yClampedGradient(y, bottomTaperStage2StartY, bottomTaperStage2EndY, 0.0, -2.5);
                double bottomTaper = bottomTaperStage1 + bottomTaperStage2;

                String line = String.format(
                        "y=%d d=%.5f  top=%.3f bottom=%.3f  base=%.3f med=%.3f fine=%.3f  terrainBase=%.3f core=%s",
                        y, d, topTaper, bottomTaper, shapeBase, shapeDistortionMed, shapeDistortionFine,
                        terrainBase, corePunchTriggered);
                lines.add(line);
                log(line);

                // Checked after adding, so exactly maxLines lines are kept at most, and the sample
                // that hits the cap is logged as well.
                if (lines.size() >= maxLines) break;
            }

            source.m_288197_(() -> Component.m_237113_("=== Density Profile (near zero) ==="), false);
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "Pos: x=%d z=%d y=[%d..%d] epsilon=%.3f (showing up to %d lines)",
                    x, z, yMin, yMax, epsilon, maxLines)), false);
            // An empty list still returns 1, since finding nothing is a valid result.
            if (lines.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("No near-zero samples found in this Y range."), false);
            } else {
                for (String s : lines) {
                    source.m_288197_(() -> Component.m_237113_(s), false);
                }
            }

            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player."));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Finds candidate "floating sheet" blocks: solid but very low density (near 0).
     * Outputs a small list of closest matches to chat + log file.
     */
    private static int findSheetCandidates(CommandSourceStack source, int radius, double maxDensity) {
        // The vertical window is fixed at ±8 blocks, and only the horizontal radius is
        // configurable. Radius 64 scans 129·129·17 = 282,897 positions on the calling thread, with
        // up to three router reads at each.
        final int yRange = 8;
        final int maxResults = 8;
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            RandomState randomState = level.m_7726_().m_214994_();

            BlockPos origin = player.m_20183_();
            // The search box is centred on player.m_20183_() unchanged.
            int minX = origin.m_123341_() - radius;
            int maxX = origin.m_123341_() + radius;
            int minY = origin.m_123342_() - yRange;
            int maxY = origin.m_123342_() + yRange;
            int minZ = origin.m_123343_() - radius;
            int maxZ = origin.m_123343_() + radius;

            log("=== Density find_sheet ===");
            log(String.format("Search: center=%d %d %d radius=%d yRange=%d max_density=%.3f",
                    origin.m_123341_(), origin.m_123342_(), origin.m_123343_(), radius, yRange, maxDensity));

            List<SheetCandidate> candidates = new ArrayList<>();

            // Filters run cheapest first: a block whose state.m_60795_() is true is skipped before
            // any router read, and the two neighbor reads happen only when the centre value lies
            // in (0, maxDensity].
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    for (int y = minY; y <= maxY; y++) {
                        BlockPos pos = new BlockPos(x, y, z);
                        BlockState state = level.m_8055_(pos);
                        if (state.m_60795_()) continue;
                        double d = routerFinalDensityAt(randomState, x, y, z);
                        // Zero counts as not solid, matching the strict > 0 threshold used
                        // elsewhere.
                        if (d <= 0.0) continue; // must be solid by our model
                        if (d > maxDensity) continue; // near zero only

                        double up = routerFinalDensityAt(randomState, x, y + 1, z);
                        double down = routerFinalDensityAt(randomState, x, y - 1, z);
                        // A candidate must be a single-block vertical layer: for example a centre
                        // of 0.08 with up -0.2 and down -0.01 qualifies, but a down value of 0.001
                        // rejects it.
                        if (up > 0.0 || down > 0.0) continue; // only isolated vertical

                        candidates.add(new SheetCandidate(pos, d));
                    }
                }
            }

            // Ascending density, so the weakest solid values, closest to zero, come first. Ties
            // keep scan order, because List.sort is stable.
            candidates.sort(Comparator.comparingDouble(c -> c.density));

            int total = candidates.size();
            // With no candidates, shown is 0, the loop prints nothing, and the command result is 0
            // even though nothing failed.
            int shown = Math.min(maxResults, total);

            source.m_288197_(() -> Component.m_237113_("=== Density find_sheet ==="), false);
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "Search: center=%d %d %d radius=%d yRange=%d max_density=%.3f",
                    origin.m_123341_(), origin.m_123342_(), origin.m_123343_(), radius, yRange, maxDensity)), false);
            source.m_288197_(() -> Component.m_237113_(String.format("Found %d candidates; showing %d", total, shown)), false);

            log(String.format("Found %d candidates; showing %d", total, shown));

            for (int i = 0; i < shown; i++) {
                SheetCandidate c = candidates.get(i);
                BlockPos p = c.pos;
                BlockState s = level.m_8055_(p);
                String blockId = s.m_60734_().m_204297_().m_205785_().m_135782_().toString();
                String line = String.format("%d) %d %d %d  density=%.5f  block=%s",
                        i + 1, p.m_123341_(), p.m_123342_(), p.m_123343_(), c.density, blockId);
                source.m_288197_(() -> Component.m_237113_(line), false);
                log(line);
            }

            // The command result is the number of listed candidates, from 0 to 8, not a success
            // flag.
            return shown;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player."));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps the block position with its router density so the list can be sorted by density and
     * then printed with coordinates.
     */
    private record SheetCandidate(BlockPos pos, double density) {}

    /**
     * Dumps final density values along a vertical Y-column (default 16 blocks).
     * Also summarizes contiguous Y ranges where density > 0.
     */
    private static int dumpFinalDensityColumn(CommandSourceStack source, BlockPos posOverride, int range) {
        // Unlike dumpCube, every per-y value goes only to the log, while chat gets the header, min
        // and max, and the merged solid runs.
        try {
            ServerPlayer player = source.m_81375_();
            ServerLevel level = player.m_284548_();
            // Always the m_7495_ default, since the column branch never passes coordinates.
            BlockPos origin = posOverride != null ? posOverride : player.m_20183_().m_7495_();
            RandomState randomState = level.m_7726_().m_214994_();

            int x = origin.m_123341_();
            int z = origin.m_123343_();
            int yMin = origin.m_123342_() - range;
            int yMax = origin.m_123342_() + range;

            log("=== Final Density Column ===");
            log(String.format("Pos: x=%d z=%d y=[%d..%d]", x, z, yMin, yMax));

            // min and max start at the infinities, so the first sample replaces both. The range is
            // at least 1, so at least three samples are read and the infinities are never printed.
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;

            List<IntRange> solidRanges = new ArrayList<>();
            // Run tracking: inSolid records whether the previous y was solid, and solidStart
            // records where the current run began.
            boolean inSolid = false;
            int solidStart = 0;

            for (int y = yMin; y <= yMax; y++) {
                DensityFunction.FunctionContext ctx = new DensityFunction.SinglePointContext(x, y, z);
                double d = randomState.m_224578_().f_209391_().m_207386_(ctx);
                min = Math.min(min, d);
                max = Math.max(max, d);

                log(String.format("y=%d density=%.5f %s", y, d, d > 0.0 ? "SOLID" : "air"));

                boolean solid = d > 0.0;
                // A run opens on an air-to-solid change and closes on a solid-to-air change at the
                // previous y. For example, range 2 around y=64 with signs -,+,+,-,+ over y=62..66
                // gives runs 63..64 and, after the loop, 66..66.
                if (solid && !inSolid) {
                    inSolid = true;
                    solidStart = y;
                } else if (!solid && inSolid) {
                    inSolid = false;
                    solidRanges.add(new IntRange(solidStart, y - 1));
                }
            }

            // Closes a run still open at the top of the column, so solid that continues past yMax
            // is reported as ending at yMax.
            if (inSolid) {
                solidRanges.add(new IntRange(solidStart, yMax));
            }

            // Header to chat
            source.m_288197_(() -> Component.m_237113_("=== Final Density Column (router) ==="), false);
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "Pos: x=%d z=%d y=[%d..%d] (range=%d)",
                    x, z, yMin, yMax, range)), false);
            // Copied to final locals because min and max are reassigned in the loop and so cannot
            // be captured by the lambdas.
            double minFinal = min;
            double maxFinal = max;
            source.m_288197_(() -> Component.m_237113_(String.format(
                    "min=%.5f max=%.5f threshold=0.0",
                    minFinal, maxFinal)), false);

            log(String.format("min=%.5f max=%.5f", minFinal, maxFinal));

            if (solidRanges.isEmpty()) {
                source.m_288197_(() -> Component.m_237113_("Solid ranges: (none)"), false);
                log("Solid ranges: (none)");
            } else {
                source.m_288197_(() -> Component.m_237113_("Solid ranges (density>0):"), false);
                log("Solid ranges (density>0):");

                for (IntRange r : solidRanges) {
                    // Both ends are inclusive, so a single-block run such as y=66..66 has length
                    // 1.
                    int len = (r.endY - r.startY) + 1;
                    String rangeStr = String.format("  y=%d..%d (len=%d)", r.startY, r.endY, len);
                    source.m_288197_(() -> Component.m_237113_(rangeStr), false);
                    log(rangeStr);
                }
            }

            return 1;
        } catch (com.mojang.brigadier.exceptions.CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_("Command must be run by a player."));
            return 0;
        } catch (Exception e) {
            source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Inclusive y bounds of one run of solid samples found by dumpFinalDensityColumn.
     */
    private record IntRange(int startY, int endY) {}

    /**
     * Shared by neighbors, cube, profile and find_sheet. It builds a fresh single-point context on
     * each call and reads the unwired router function, so repeated calls at the same point repeat
     * the work.
     */
    private static double routerFinalDensityAt(RandomState randomState, int x, int y, int z) {
        DensityFunction.FunctionContext ctx = new DensityFunction.SinglePointContext(x, y, z);
        return randomState.m_224578_().f_209391_().m_207386_(ctx);
    }

    /**
     * Returns null only when the registry has nothing for the id, which callers treat as a missing
     * function. Otherwise it passes the entry through m_207456_ with a new visitor bound to this
     * RandomState.
     */
    private static DensityFunction wiredOrNull(Registry<DensityFunction> registry, RandomState randomState, ResourceLocation id) {
        DensityFunction df = registry.m_7745_(id);
        if (df == null) return null;
        // A fresh visitor per call means no state carries over between wiring passes.
        return df.m_207456_(new NoiseWiringVisitor(randomState));
    }

    /**
     * Wires HolderHolder -> actual function and NoiseHolder -> actual NormalNoise.
     */
    private static final class NoiseWiringVisitor implements DensityFunction.Visitor {
        /**
         * Source of the noise instances supplied to NoiseHolders that arrive without one.
         */
        private final RandomState randomState;

        private NoiseWiringVisitor(RandomState randomState) {
            this.randomState = randomState;
        }

        /**
         * Replaces a HolderHolder with the function its holder refers to, and a MarkerOrMarked
         * with the function it wraps, so reads go straight to the inner function. Any other node
         * is returned unchanged.
         */
        @Override
        public DensityFunction m_214017_(DensityFunction densityFunction) {
            // Checked before MarkerOrMarked, so an instance matching both takes the HolderHolder
            // path.
            if (densityFunction instanceof DensityFunctions.HolderHolder holderHolder) {
                return holderHolder.f_208636_().m_203334_();
            }
            if (densityFunction instanceof DensityFunctions.MarkerOrMarked markerOrMarked) {
                return markerOrMarked.m_207056_();
            }
            return densityFunction;
        }

        /**
         * Fills in a noise only where one is absent, and leaves holders that already carry a noise
         * untouched.
         */
        @Override
        public DensityFunction.NoiseHolder m_213918_(DensityFunction.NoiseHolder noiseHolder) {
            // An existing noise instance is kept as it is, so wiring an already-wired function a
            // second time changes nothing here.
            if (noiseHolder.f_223998_() != null) {
                return noiseHolder;
            }
            ResourceKey<NormalNoise.NoiseParameters> key = noiseHolder.f_223997_().m_203543_().orElse(null);
            // A holder with no registry key, such as a directly embedded noise definition, cannot
            // be looked up by key and is left as it is.
            if (key == null) {
                return noiseHolder;
            }
            // Keeps the original parameter holder and attaches the noise that
            // randomState.m_224560_ returns for its key.
            return new DensityFunction.NoiseHolder(noiseHolder.f_223997_(), randomState.m_224560_(key));
        }
    }

    /**
     * Mirrors a y-clamped gradient in plain arithmetic, so that dumpDensity and
     * dumpNearZeroProfile can recompute the tapers without wiring a function. fromY may be above
     * toY: for (-48, -64), t grows as y goes down, and y=-56 gives t = -8/-16 = 0.5.
     */
    private static double yClampedGradient(int y, int fromY, int toY, double fromValue, double toValue) {
        // Linear interpolation between fromValue and toValue, clamped outside [fromY, toY].
        double t = ((double) y - fromY) / ((double) toY - fromY);
        // The two clamps return the end values outside the band. For the top taper, y=200 gives
        // t=-1.2 and 0.0, and y=400 gives t=1.2 and -4.0.
        if (t < 0.0) return fromValue;
        if (t > 1.0) return toValue;
        return fromValue + t * (toValue - fromValue);
    }
}
