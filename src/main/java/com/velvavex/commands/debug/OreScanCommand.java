/*
 * Registers a permission-gated orescan command that counts ore, air and ore-replaceable blocks
 * over a square of chunks around a block X/Z and writes the counts as JSON under logs. The command
 * handler builds one OreScanTask and stores it in ACTIVE_TASK, so only one scan runs at a time.
 * The task's work runs on a single daemon worker thread and walks chunk positions in order. For
 * each position it asks the server thread for copies of the chunk's section containers, then
 * tallies blocks per 8-block height bucket on the worker. When the loop ends or is cancelled,
 * finish is queued back on the server thread to build the report, write the file and send a
 * summary to the command source.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import it.unimi.dsi.fastutil.ints.Int2IntMap;
import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

public class OreScanCommand {
	/**
	 * Relative path, so the output folder is resolved against the process working directory.
	 */
	private static final Path LOG_DIR = Paths.get("logs");
	/**
	 * Second-resolution timestamp used in the report file name.
	 */
	private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");

	/**
	 * Default radius when the command gives none: 80 gives a 161x161 square, or 25,921 chunk
	 * positions.
	 */
	private static final int CHUNK_RADIUS = 80;
	/**
	 * Height bucket size: bucket = (y - minY) / 8, so with minY -64 a block at y=-50 goes to
	 * bucket 14/8 = 1, labelled y_-56_to_-49.
	 */
	private static final int HEIGHT_INCREMENT = 8;
	/**
	 * Minimum gap between progress messages; the final position is reported regardless.
	 */
	private static final long PROGRESS_INTERVAL_MS = 5000; 

	/**
	 * One thread means queued scans run strictly one after another, and the daemon flag keeps the
	 * worker from holding the JVM open.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(1, r -> {
		Thread t = new Thread(r, "OreScan-Worker");
		t.setDaemon(true);
		return t;
	});

	/**
	 * A state counts as ore if it has either of the first two tags; the two replaceable tags feed
	 * separate tallies, and one state can land in several.
	 */
	private static final TagKey<Block> FORGE_ORES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("forge", "ores"));
	private static final TagKey<Block> COMMON_ORES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("c", "ores"));
	private static final TagKey<Block> STONE_ORE_REPLACEABLES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", "stone_ore_replaceables"));
	private static final TagKey<Block> DEEPSLATE_ORE_REPLACEABLES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", "deepslate_ore_replaceables"));

	/**
	 * Set by scanOres and cleared by the task itself with compareAndSet, so a finishing task only
	 * clears the slot if it still holds that task.
	 */
	private static final AtomicReference<OreScanTask> ACTIVE_TASK = new AtomicReference<>();

	/**
	 * Command shapes are "orescan cancel" and "orescan <x> <z> [radius [load]]", gated by the
	 * permission check in requires. Radius is limited to 1..200, omitting it uses CHUNK_RADIUS,
	 * and the load literal is reachable only after an explicit radius.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(
			Commands.m_82127_("orescan")
				.requires(source -> source.m_6761_(2))
				.then(Commands.m_82127_("cancel")
					.executes(ctx -> cancel(ctx.getSource()))
				)
				.then(Commands.m_82129_("x", IntegerArgumentType.integer())
					.then(Commands.m_82129_("z", IntegerArgumentType.integer())
						.executes(command -> scanOres(
								command.getSource(),
								IntegerArgumentType.getInteger(command, "x"),
								IntegerArgumentType.getInteger(command, "z"),
								CHUNK_RADIUS,
								false
							))
						.then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 200))
							.executes(command -> scanOres(
									command.getSource(),
									IntegerArgumentType.getInteger(command, "x"),
									IntegerArgumentType.getInteger(command, "z"),
									IntegerArgumentType.getInteger(command, "radius"),
									false
								))
							.then(Commands.m_82127_("load")
								.executes(command -> scanOres(
										command.getSource(),
										IntegerArgumentType.getInteger(command, "x"),
										IntegerArgumentType.getInteger(command, "z"),
										IntegerArgumentType.getInteger(command, "radius"),
										true
									))
							)
						)
					)
				)
		);
	}

	/**
	 * Only raises the flag. The worker checks it before each chunk position, so the current chunk
	 * completes and finish still writes a partial report headed "Cancelled".
	 */
	private static int cancel(CommandSourceStack source) {
		OreScanTask task = ACTIVE_TASK.get();
		if (task == null || task.isDone()) {
			source.m_288197_(() -> Component.m_237113_("No ore scan is currently running."), false);
			return 1;
		}

		task.cancel();
		source.m_288197_(() -> Component.m_237113_("Ore scan cancellation requested."), false);
		return 1;
	}

	/**
	 * x and z are block coordinates and are reduced to the chunk that contains them; the Y of 0
	 * has no effect on the chunk chosen. Returns 1 when a scan was started and 0 when refused or
	 * failed.
	 */
	private static int scanOres(CommandSourceStack source, int x, int z, int radius, boolean loadUnloadedChunks) {
		try {
			ServerLevel level = source.m_81372_();
			BlockPos centerPos = new BlockPos(x, 0, z);
			ChunkPos centerChunk = new ChunkPos(centerPos);

			// A task that has set done but not yet cleared ACTIVE_TASK counts as finished here, so
			// a new scan may replace it.
			OreScanTask existing = ACTIVE_TASK.get();
			if (existing != null && !existing.isDone()) {
				source.m_81352_(Component.m_237113_("An ore scan is already running. Use /orescan cancel first."));
				return 0;
			}

			// Side length in chunks, e.g. radius 3 gives 7, reported as a 7x7 area.
			int diameter = radius * 2 + 1;

			source.m_288197_(() -> Component.m_237113_(String.format(
					"Starting ore scan at X=%d, Z=%d in %dx%d chunk area (radius %d)...",
					x, z, diameter, diameter, radius
				)), false);

			source.m_288197_(() -> Component.m_237113_(loadUnloadedChunks
					? "Mode: loading chunks (server-heavy)."
					: "Mode: loaded chunks only (server-safe)."), false);

			source.m_288197_(() -> Component.m_237113_("This processes asynchronously to reduce lag."), false);

			OreScanTask task = new OreScanTask(level, centerChunk, source, radius, loadUnloadedChunks);
			// Stored before start so a cancel issued right after the command finds the task.
			ACTIVE_TASK.set(task);
			task.start();
			return 1;
		} catch (Exception e) {
			source.m_81352_(Component.m_237113_("Error: " + e.getMessage()));
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * One scan run. The worker thread fills the counters and maps, and finish reads them on the
	 * server thread after the worker has queued it as its last step.
	 */
	private static final class OreScanTask {
		private final ServerLevel level;
		private final MinecraftServer server;
		private final ChunkPos centerChunk;
		private final CommandSourceStack source;
		private final int chunkRadius;
		private final boolean loadUnloadedChunks;
		private final List<ChunkPos> chunksToProcess;

		/**
		 * Key is the ore name from StateFlags, value maps height bucket to block count; inner maps
		 * are created lazily with a default of 0.
		 */
		private final Map<String, Int2IntOpenHashMap> oreCountsByHeight = new HashMap<>(); // Map<OreID, Map<HeightBin, Count>>
		private final Object2IntOpenHashMap<String> totalOreCounts = new Object2IntOpenHashMap<>();
		private final Int2IntOpenHashMap airBlocksByHeight = new Int2IntOpenHashMap(); // Count of air blocks by height bin
		private final Int2IntOpenHashMap stoneReplaceablesByHeight = new Int2IntOpenHashMap(); // Count of stone replaceables by height bin
		private final Int2IntOpenHashMap deepslateReplaceablesByHeight = new Int2IntOpenHashMap(); // Count of deepslate replaceables by height bin

		/**
		 * Inclusive bottom and exclusive top of the level; every per-block check skips y < minY or
		 * y >= maxY.
		 */
		private final int minY;
		private final int maxY;
		/**
		 * Taken at construction, so the reported elapsed time includes any wait in the executor
		 * queue.
		 */
		private final long startTime;

		/**
		 * Written from the command thread and read by the worker, hence atomic and volatile.
		 */
		private final AtomicBoolean cancelled = new AtomicBoolean(false);
		private volatile boolean done = false;

		/**
		 * Mutated only by the worker; processedChunkPositions equals scanned plus skipped.
		 */
		private int scannedChunks = 0;
		private int skippedUnloadedChunks = 0;
		private int processedChunkPositions = 0;

		private OreScanTask(ServerLevel level, ChunkPos centerChunk, CommandSourceStack source, int chunkRadius, boolean loadUnloadedChunks) {
			this.level = level;
			this.server = level.m_7654_();
			this.centerChunk = centerChunk;
			this.source = source;
			this.chunkRadius = chunkRadius;
			this.loadUnloadedChunks = loadUnloadedChunks;

			this.totalOreCounts.defaultReturnValue(0);
			this.airBlocksByHeight.defaultReturnValue(0);
			this.stoneReplaceablesByHeight.defaultReturnValue(0);
			this.deepslateReplaceablesByHeight.defaultReturnValue(0);

			this.minY = level.m_141937_();
			this.maxY = level.m_151558_();
			this.startTime = System.currentTimeMillis();

			// Positions are listed row by row, z outer and x inner, starting at the corner
			// (-radius, -radius) relative to the center chunk.
			this.chunksToProcess = new ArrayList<>((chunkRadius * 2 + 1) * (chunkRadius * 2 + 1));
			for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
				for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
					this.chunksToProcess.add(new ChunkPos(centerChunk.f_45578_ + cx, centerChunk.f_45579_ + cz));
				}
			}
		}

		public void start() {
			String message = String.format("Processing %d chunk positions from Y=%d to Y=%d...", chunksToProcess.size(), minY, maxY);
			source.m_288197_(() -> Component.m_237113_(message), false);
			VelvaVex.LOGGER.info(message);

			EXECUTOR.submit(this::processAllChunkPositions);
		}

		public void cancel() {
			cancelled.set(true);
		}

		public boolean isDone() {
			return done;
		}

		/**
		 * Worker loop. The caches are keyed by object identity and live for this run only, so
		 * repeated states skip the tag lookups. Any exception, including one rethrown from
		 * getChunkSnapshot, aborts the whole scan without a report.
		 */
		private void processAllChunkPositions() {
			try {
				int totalPositions = chunksToProcess.size();
				IdentityHashMap<BlockState, StateFlags> flagsCache = new IdentityHashMap<>();
				IdentityHashMap<Block, String> oreNameCache = new IdentityHashMap<>();
				// Starting at 0 makes the first position always send a progress message.
				long lastProgressMs = 0;

				for (int i = 0; i < totalPositions && !cancelled.get(); i++) {
					ChunkPos chunkPos = chunksToProcess.get(i);
					ChunkSnapshot snapshot = getChunkSnapshot(chunkPos);

					processedChunkPositions++;

					// A null snapshot only happens when loading is off and the chunk is not
					// currently available.
					if (snapshot == null) {
						skippedUnloadedChunks++;
					} else {
						scannedChunks++;
						processChunkSnapshot(snapshot, flagsCache, oreNameCache);
					}

					long now = System.currentTimeMillis();
					// Time-based throttle plus a forced message at the last position, so 100% is
					// always shown when not cancelled.
					if (now - lastProgressMs >= PROGRESS_INTERVAL_MS || processedChunkPositions == totalPositions) {
						lastProgressMs = now;
						double percent = (100.0 * processedChunkPositions) / totalPositions;
						String progressMsg = String.format(
								"Progress: %d/%d positions (%.1f%%), scanned=%d, skipped_unloaded=%d",
								processedChunkPositions,
								totalPositions,
								percent,
								scannedChunks,
								skippedUnloadedChunks
							);

						// Chat messages are queued to the server thread; the log line is written
						// directly from the worker.
						server.execute(() -> source.m_288197_(() -> Component.m_237113_(progressMsg), false));
						VelvaVex.LOGGER.info(progressMsg);
					}
				}

				// Queued even after cancellation, so a partial report is still written.
				server.execute(this::finish);
			} catch (Exception e) {
				VelvaVex.LOGGER.error("Error during ore scaning: {}", e.getMessage(), e);
				server.execute(() -> source.m_81352_(Component.m_237113_("Error during ore scaning: " + e.getMessage())));
			} finally {
				// done is set on every exit path, including failure, so a new scan can start
				// afterwards.
				done = true;
				ACTIVE_TASK.compareAndSet(this, null);
			}
		}

		/**
		 * Blocks the worker until the server thread has run the task below. A Throwable there
		 * completes the future exceptionally, and get rethrows it as ExecutionException.
		 */
		private ChunkSnapshot getChunkSnapshot(ChunkPos pos) throws ExecutionException, InterruptedException {
			CompletableFuture<ChunkSnapshot> future = new CompletableFuture<>();

			// Chunk access must happen on the server thread; the block data is copied for the worker
			server.execute(() -> {
				try {
					LevelChunk chunk;
					if (loadUnloadedChunks) {
						chunk = level.m_6325_(pos.f_45578_, pos.f_45579_);
					} else {
						chunk = level.m_7726_().m_7131_(pos.f_45578_, pos.f_45579_);
					}

					if (chunk == null) {
						future.complete(null);
						return;
					}

					// Section index i maps to section Y minSection + i, and shifting by 4
					// multiplies by 16, e.g. minSection -4 and i=0 give bottomY -64.
					int minSection = level.m_151560_();
					LevelChunkSection[] sections = chunk.m_7103_();
					SectionSnapshot[] snapshots = new SectionSnapshot[sections.length];

					for (int i = 0; i < sections.length; i++) {
						LevelChunkSection section = sections[i];
						int sectionY = minSection + i;
						int bottomY = sectionY << 4;

						// Paired with the call in finally, so the second call runs even if copying
						// the container throws.
						section.m_62981_();
						try {
							PalettedContainer<BlockState> copy = section.m_63019_().m_199931_();
							snapshots[i] = new SectionSnapshot(bottomY, copy);
						} finally {
							section.m_63006_();
						}
					}

					future.complete(new ChunkSnapshot(pos, snapshots));
				} catch (Throwable t) {
					future.completeExceptionally(t);
				}
			});

			return future.get();
		}

		/**
		 * Adds one chunk's copied sections to the shared tallies. Uniform sections take the bulk
		 * path; others are read block by block within [minY, maxY).
		 */
		private void processChunkSnapshot(
				ChunkSnapshot snapshot,
				IdentityHashMap<BlockState, StateFlags> flagsCache,
				IdentityHashMap<Block, String> oreNameCache
			) {
			for (SectionSnapshot section : snapshot.sections) {
				if (section == null) continue;

				int sectionBottomY = section.bottomY;
				// Skips sections lying wholly outside [minY, maxY), e.g. bottomY 320 when maxY is
				// 320.
				if (sectionBottomY >= maxY || sectionBottomY + 16 <= minY) continue;

				BlockState sample = section.states.m_63087_(0, 0, 0);
				// The check looks for any state different from the one at (0,0,0); if none is
				// found, the section is counted in bulk instead of 4,096 reads.
				boolean isUniform = !section.states.m_63109_(state -> state != sample);

				if (isUniform) {
					addUniformSection(sectionBottomY, sample, flagsCache, oreNameCache);
					continue;
				}

				for (int localY = 0; localY < 16; localY++) {
					int y = sectionBottomY + localY;
					if (y < minY || y >= maxY) continue;

					// Computed once per layer because all 256 blocks of a layer share the same
					// bucket.
					int heightBucket = (y - minY) / HEIGHT_INCREMENT;
					for (int x = 0; x < 16; x++) {
						for (int z = 0; z < 16; z++) {
							BlockState state = section.states.m_63087_(x, localY, z);
							// Flags are computed once per distinct state object and reused for
							// every later block with that state.
							StateFlags flags = flagsCache.computeIfAbsent(state, s -> StateFlags.from(s, oreNameCache));

							if (flags.isAir) {
								airBlocksByHeight.addTo(heightBucket, 1);
							}
							if (flags.isStoneReplaceable) {
								stoneReplaceablesByHeight.addTo(heightBucket, 1);
							}
							if (flags.isDeepslateReplaceable) {
								deepslateReplaceablesByHeight.addTo(heightBucket, 1);
							}

							// Each ore block adds to both its per-bucket count and its overall
							// total, so the two stay consistent.
							if (flags.oreName != null) {
								oreCountsByHeight
									.computeIfAbsent(flags.oreName, k -> {
										Int2IntOpenHashMap map = new Int2IntOpenHashMap();
										map.defaultReturnValue(0);
										return map;
									})
									.addTo(heightBucket, 1);
								totalOreCounts.addTo(flags.oreName, 1);
							}
						}
					}
				}
			}
		}

		/**
		 * Counts a single-state section in bulk, stepping localY by 8 so each step covers one
		 * whole bucket. E.g. with minY -64 and bottom -64, buckets 0 and 1 each get 16*16*8 =
		 * 2,048 blocks. This matches block-by-block counting only when section bottoms fall on
		 * bucket boundaries.
		 */
		private void addUniformSection(
				int sectionBottomY,
				BlockState state,
				IdentityHashMap<BlockState, StateFlags> flagsCache,
				IdentityHashMap<Block, String> oreNameCache
			) {
			StateFlags flags = flagsCache.computeIfAbsent(state, s -> StateFlags.from(s, oreNameCache));

			for (int localY = 0; localY < 16; localY += HEIGHT_INCREMENT) {
				int y = sectionBottomY + localY;
				if (y < minY || y >= maxY) continue;

				int heightBucket = (y - minY) / HEIGHT_INCREMENT;
				// Clamps the topmost bucket to the level top, e.g. y=316 with maxY 320 counts 4
				// layers, giving 1,024 blocks.
				int bucketHeight = Math.min(HEIGHT_INCREMENT, maxY - y);
				int blockCount = 16 * 16 * bucketHeight;

				if (flags.isAir) {
					airBlocksByHeight.addTo(heightBucket, blockCount);
				}
				if (flags.isStoneReplaceable) {
					stoneReplaceablesByHeight.addTo(heightBucket, blockCount);
				}
				if (flags.isDeepslateReplaceable) {
					deepslateReplaceablesByHeight.addTo(heightBucket, blockCount);
				}
				if (flags.oreName != null) {
					oreCountsByHeight
						.computeIfAbsent(flags.oreName, k -> {
							Int2IntOpenHashMap map = new Int2IntOpenHashMap();
							map.defaultReturnValue(0);
							return map;
						})
						.addTo(heightBucket, blockCount);
					totalOreCounts.addTo(flags.oreName, blockCount);
				}
			}
		}

		/**
		 * Runs on the server thread, so the file write and all messages happen there. If the write
		 * fails, none of the summary below is sent.
		 */
		private void finish() {
			try {
				long elapsedMs = System.currentTimeMillis() - startTime;

				String filename = "ore_scan_" + LocalDateTime.now().format(FILE_FORMAT) + ".json";
				Path outputPath = LOG_DIR.resolve(filename);
				Files.createDirectories(LOG_DIR);

				Map<String, Object> output = new LinkedHashMap<>();
				// A second now() call, so this can differ slightly from the time in the file name.
				output.put("timestamp", LocalDateTime.now().toString());
				output.put("center_chunk", Map.of("x", centerChunk.f_45578_, "z", centerChunk.f_45579_));
				output.put("chunk_radius", chunkRadius);
				output.put("chunk_positions", chunksToProcess.size());
				output.put("chunks_scanned", scannedChunks);
				output.put("chunks_skipped_unloaded", skippedUnloadedChunks);
				output.put("load_unloaded_chunks", loadUnloadedChunks);
				output.put("world_height", Map.of("min", minY, "max", maxY));
				output.put("height_increment", HEIGHT_INCREMENT);

				// Stored as text so the report records which dimension was scanned.
				Path dimensionPath = DimensionType.m_196975_(
						level.m_46472_(),
						server.m_129843_(LevelResource.f_78182_)
					);
				output.put("dimension_path", dimensionPath.toString());

				int totalHeight = maxY - minY;
				// Ceiling division: a height of 384 gives 48 buckets, and a height of 100 gives
				// 13.
				int bucketCount = (totalHeight + HEIGHT_INCREMENT - 1) / HEIGHT_INCREMENT;
				Set<Integer> allBuckets = new TreeSet<>();
				for (int bucket = 0; bucket < bucketCount; bucket++) {
					allBuckets.add(bucket);
				}

				Map<String, Object> byHeightData = new LinkedHashMap<>();
				for (int bucket : allBuckets) {
					int minHeight = minY + (bucket * HEIGHT_INCREMENT);
					// The label always spans 8 values, even for a clamped top bucket, while
					// total_blocks below uses the clamped height.
					int maxHeight = minHeight + HEIGHT_INCREMENT - 1;
					String rangeKey = String.format("y_%d_to_%d", minHeight, maxHeight);

					int bucketStart = minY + (bucket * HEIGHT_INCREMENT);
					int bucketEndExclusive = Math.min(bucketStart + HEIGHT_INCREMENT, maxY);
					int bucketHeight = Math.max(0, bucketEndExclusive - bucketStart);
					// Counts scanned chunks only, e.g. 100 chunks with an 8-high bucket give
					// 100*256*8 = 204,800. The long cast avoids int overflow on large scans.
					long totalBlocks = (long) scannedChunks * 16L * 16L * bucketHeight;

					Map<String, Object> binData = new LinkedHashMap<>();
					binData.put("total_blocks", totalBlocks);
					binData.put("air_blocks", airBlocksByHeight.get(bucket));
					binData.put("stone_replaceables", stoneReplaceablesByHeight.get(bucket));
					binData.put("deepslate_replaceables", deepslateReplaceablesByHeight.get(bucket));

					Map<String, Integer> oresInBin = new TreeMap<>();
					for (Map.Entry<String, Int2IntOpenHashMap> oreEntry : oreCountsByHeight.entrySet()) {
						int count = oreEntry.getValue().get(bucket);
						if (count > 0) {
							oresInBin.put(oreEntry.getKey(), count);
						}
					}
					// Buckets with no ore omit the "ores" key rather than writing an empty map.
					if (!oresInBin.isEmpty()) {
						binData.put("ores", oresInBin);
					}

					byHeightData.put(rangeKey, binData);
				}
				output.put("by_height", byHeightData);

				Map<String, Object> oreData = new LinkedHashMap<>();
				for (Object2IntMap.Entry<String> entry : totalOreCounts.object2IntEntrySet()) {
					String oreName = entry.getKey();
					int total = entry.getIntValue();
					// Averaged over scanned chunks, not all positions, and 0 when nothing was
					// scanned. The rounding below keeps two decimals, e.g. 3.14159 becomes 3.14.
					double averagePerChunk = scannedChunks == 0 ? 0.0 : ((double) total / scannedChunks);

					Map<String, Object> oreInfo = new LinkedHashMap<>();
					oreInfo.put("total", total);
					oreInfo.put("average_per_chunk", Math.round(averagePerChunk * 100.0) / 100.0);

					// TreeMap sorts the range strings lexically, not by numeric height.
					Map<String, Integer> heightData = new TreeMap<>();
					Int2IntOpenHashMap buckets = oreCountsByHeight.get(oreName);
					if (buckets != null) {
						for (Int2IntMap.Entry bucket : buckets.int2IntEntrySet()) {
							int bucketMin = minY + (bucket.getIntKey() * HEIGHT_INCREMENT);
							int bucketMax = bucketMin + HEIGHT_INCREMENT - 1;
							String bucketRange = String.format("y_%d_to_%d", bucketMin, bucketMax);
							heightData.put(bucketRange, bucket.getIntValue());
						}
					}
					oreInfo.put("by_height", heightData);

					oreData.put(oreName, oreInfo);
				}
				output.put("ore_scans", oreData);

				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				try (FileWriter writer = new FileWriter(outputPath.toFile())) {
					gson.toJson(output, writer);
				}

				int totalOres = 0;
				for (Object2IntMap.Entry<String> entry : totalOreCounts.object2IntEntrySet()) {
					totalOres += entry.getIntValue();
				}
				// Whole-height total over scanned chunks, matching the sum of the per-bucket
				// total_blocks values.
				long totalBlocks = (long) scannedChunks * 16L * 16L * (maxY - minY);

				long totalAir = 0;
				for (int v : airBlocksByHeight.values()) {
					totalAir += v;
				}

				long totalStoneRepl = 0;
				for (int v : stoneReplaceablesByHeight.values()) {
					totalStoneRepl += v;
				}

				long totalDeepslateRepl = 0;
				for (int v : deepslateReplaceablesByHeight.values()) {
					totalDeepslateRepl += v;
				}

				// The cancelled flag picks the heading; the data written is the same either way,
				// just partial.
				String completeMsg = cancelled.get()
						? "=== Ore Scan Cancelled ==="
						: "=== Ore Scan Complete ===";
				source.m_288197_(() -> Component.m_237113_(completeMsg), false);
				VelvaVex.LOGGER.info(completeMsg);

				String statsMsg = String.format(
						"Processed %d/%d positions, scanned %d chunks in %.2f seconds",
						processedChunkPositions,
						chunksToProcess.size(),
						scannedChunks,
						elapsedMs / 1000.0
					);
				source.m_288197_(() -> Component.m_237113_(statsMsg), false);
				VelvaVex.LOGGER.info(statsMsg);

				String blocksMsg = String.format(
						"Scanned %d blocks: %d air, %d stone-replaceable, %d deepslate-replaceable",
						totalBlocks,
						totalAir,
						totalStoneRepl,
						totalDeepslateRepl
					);
				source.m_288197_(() -> Component.m_237113_(blocksMsg), false);
				VelvaVex.LOGGER.info(blocksMsg);

				String oresMsg = String.format("Found %d total ore blocks of %d types", totalOres, totalOreCounts.size());
				source.m_288197_(() -> Component.m_237113_(oresMsg), false);
				VelvaVex.LOGGER.info(oresMsg);

				String fileMsg = "Results written to: " + filename;
				source.m_288197_(() -> Component.m_237113_(fileMsg), false);
				VelvaVex.LOGGER.info("Ore scan written to: {}", outputPath.toAbsolutePath());

				// Chat and log list ores from most to least common.
				List<Object2IntMap.Entry<String>> sorted = new ArrayList<>(totalOreCounts.object2IntEntrySet());
				sorted.sort(
					Comparator
						.comparingInt((Object2IntMap.Entry<String> e) -> e.getIntValue())
						.reversed()
				);
				for (Object2IntMap.Entry<String> entry : sorted) {
					// The prefix is dropped for display only; the JSON keeps the full name.
					String oreName = entry.getKey().replace("minecraft:", "");
					int count = entry.getIntValue();
					double avgPerChunk = scannedChunks == 0 ? 0.0 : ((double) count / scannedChunks);

					String oreMsg = String.format("  %s: %d (avg %.2f/chunk)", oreName, count, avgPerChunk);
					source.m_288197_(() -> Component.m_237113_(oreMsg), false);
					VelvaVex.LOGGER.info(oreMsg);
				}
			} catch (IOException e) {
				String errorMsg = "Failed to write ore scan file: " + e.getMessage();
				source.m_81352_(Component.m_237113_(errorMsg));
				VelvaVex.LOGGER.error(errorMsg, e);
			}
		}
	}

	/**
	 * Copy of one chunk taken on the server thread; a null entry in sections is skipped during
	 * counting.
	 */
	private record ChunkSnapshot(ChunkPos pos, SectionSnapshot[] sections) {}

	private record SectionSnapshot(int bottomY, PalettedContainer<BlockState> states) {}

	/**
	 * Per-state classification reused through flagsCache. oreName is null unless the state has one
	 * of the ore tags, and the name string is cached per Block, so all states of one block share
	 * one ore key.
	 */
	private record StateFlags(boolean isAir, boolean isStoneReplaceable, boolean isDeepslateReplaceable, String oreName) {
		private static StateFlags from(BlockState state, IdentityHashMap<Block, String> oreNameCache) {
			boolean isAir = state.m_60795_();
			boolean isStoneReplaceable = state.m_204336_(STONE_ORE_REPLACEABLES);
			boolean isDeepslateReplaceable = state.m_204336_(DEEPSLATE_ORE_REPLACEABLES);
			String oreName = null;
			if (state.m_204336_(FORGE_ORES) || state.m_204336_(COMMON_ORES)) {
				Block block = state.m_60734_();
				oreName =
					oreNameCache.computeIfAbsent(
						block,
						b -> b.m_204297_().m_205785_().m_135782_().toString()
					);
			}
			return new StateFlags(isAir, isStoneReplaceable, isDeepslateReplaceable, oreName);
		}
	}
}
