/*
 * Registers a /orescan2 command that tallies blocks in a square of chunks around a given X/Z,
 * grouped into Y bins, and writes a JSON report under logs. A single control thread walks the
 * chunk list, gated by a 64-permit semaphore. Each position is requested on the server thread,
 * then handed to a small scan pool that counts air, stone and deepslate replaceables and
 * ore-tagged blocks into per-thread WorkerStats. Every completion path counts the position, frees
 * its permit and checks whether all targeted positions are done; the last one queues finish on the
 * server thread, which merges the stats, writes the file and prints a summary.
 */
package com.velvavex.commands.debug;

import com.velvavex.VelvaVex;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.datafixers.util.Either;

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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.chunk.PalettedContainer;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.storage.LevelResource;

/**
 * Holds only static state, so one ACTIVE_TASK is tracked per server process and both executors are
 * shared by every scan started from it.
 */
public class OreScan2Command {
	/**
	 * Relative path, so the report lands in a logs folder under the process working directory,
	 * which is created on demand in finish.
	 */
	private static final Path LOG_DIR = Paths.get("logs");
	private static final DateTimeFormatter FILE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss");
	/**
	 * With 80 the area is 161x161 = 25921 chunk positions, all queued by one command.
	 */
	private static final int CHUNK_RADIUS = 80; // Default chunk radius when none is given
	/**
	 * Each bin covers 8 Y levels; a section of 16 layers spans exactly two bins when its bottom is
	 * bin-aligned.
	 */
	private static final int HEIGHT_INCREMENT = 8; // Bin size in Y levels for per-bucket aggregation
	/**
	 * Progress is sent at most once per 5 seconds across all threads, enforced in
	 * maybeSendProgress.
	 */
	private static final long PROGRESS_INTERVAL_MS = 5000L;

	// Bounded in-flight pipeline so we don't force-load/hold the whole area at once
	private static final int MAX_IN_FLIGHT_CHUNKS = 64;
	/**
	 * Leaves one core free and caps at 4: on 8 cores this gives min(4, 7) = 4, and on 1 or 2 cores
	 * it is clamped up to 1.
	 */
	private static final int SCAN_THREADS = Math.max(1, Math.min(4, Runtime.getRuntime().availableProcessors() - 1));

	/**
	 * Runs only scheduleAll, which blocks on the semaphore, so that blocking never lands on the
	 * server thread or a scan thread; daemon threads do not keep the JVM alive on shutdown.
	 */
	private static final ExecutorService CONTROL_EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "OreScan-Control");
		t.setDaemon(true);
		return t;
	});

	/**
	 * Scan workers; each thread keeps its own caches and WorkerStats through the ThreadLocals in
	 * OreScanTask, so no locking is needed while counting.
	 */
	private static final ExecutorService SCAN_EXECUTOR = Executors.newFixedThreadPool(SCAN_THREADS, r -> {
		Thread t = new Thread(r, "OreScan-Scan");
		t.setDaemon(true);
		return t;
	});

	/**
	 * A block counts as an ore if it carries either of these two tags; the result is resolved per
	 * BlockState in StateFlags.from.
	 */
	private static final TagKey<Block> FORGE_ORES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("forge", "ores"));
	private static final TagKey<Block> COMMON_ORES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("c", "ores"));
	/**
	 * Membership in these two tags feeds the stone_replaceables and deepslate_replaceables counts;
	 * a state may match several tags and is then counted in each.
	 */
	private static final TagKey<Block> STONE_ORE_REPLACEABLES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", "stone_ore_replaceables"));
	private static final TagKey<Block> DEEPSLATE_ORE_REPLACEABLES = TagKey.m_203882_(Registries.f_256747_, ResourceLocation.fromNamespaceAndPath("minecraft", "deepslate_ore_replaceables"));

	/**
	 * Points at the current task until finish (or a scheduler crash) clears it with compareAndSet,
	 * so a stale task never clears a newer one.
	 */
	private static final AtomicReference<OreScanTask> ACTIVE_TASK = new AtomicReference<>();

	/**
	 * Command tree: "cancel", "x z" with the default radius, or "x z radius" with radius limited
	 * to 1..200 by the argument type; all branches require the m_6761_(2) check on the source.
	 */
	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(
			Commands.m_82127_("orescan2")
				.requires(source -> source.m_6761_(2))
				.then(Commands.m_82127_("cancel").executes(ctx -> cancel(ctx.getSource())))
				.then(Commands.m_82129_("x", IntegerArgumentType.integer())
					.then(Commands.m_82129_("z", IntegerArgumentType.integer())
						.executes(command -> scanOres(
							command.getSource(),
							IntegerArgumentType.getInteger(command, "x"),
							IntegerArgumentType.getInteger(command, "z"),
							CHUNK_RADIUS
						))
						.then(Commands.m_82129_("radius", IntegerArgumentType.integer(1, 200))
							.executes(command -> scanOres(
								command.getSource(),
								IntegerArgumentType.getInteger(command, "x"),
								IntegerArgumentType.getInteger(command, "z"),
								IntegerArgumentType.getInteger(command, "radius")
							))
						)
					)
				)
		);
	}

	/**
	 * Only flags the task; in-flight loads and scans finish or bail out on their own, and the
	 * summary still arrives through finish with a "Cancelled" header.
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
	 * x and z are block coordinates; ChunkPos turns them into the centre chunk (for example X=100
	 * gives chunk X 6). Returns 0 when a scan is already running or setup throws, 1 once the task
	 * is started.
	 */
	private static int scanOres(CommandSourceStack source, int x, int z, int radius) {
		try {
			ServerLevel level = source.m_81372_();
			BlockPos centerPos = new BlockPos(x, 0, z);
			ChunkPos centerChunk = new ChunkPos(centerPos);

			OreScanTask existing = ACTIVE_TASK.get();
			if (existing != null && !existing.isDone()) {
				source.m_81352_(Component.m_237113_("An ore scan is already running. Use /orescan2 cancel first."));
				return 0;
			}

			// Radius 80 gives a 161-chunk side, shown as "161x161".
			int diameter = radius * 2 + 1;
			source.m_288197_(
				() -> Component.m_237113_(String.format("Starting ore scan at X=%d, Z=%d in %dx%d chunk area (radius %d)...", x, z, diameter, diameter, radius)),
				false
			);
			source.m_288197_(() -> Component.m_237113_("Mode: ALWAYS force-loading chunks (server-heavy)."), false);
			source.m_288197_(
				() -> Component.m_237113_(String.format("Pipeline: max_in_flight=%d, scan_threads=%d", MAX_IN_FLIGHT_CHUNKS, SCAN_THREADS)),
				false
			);
			source.m_288197_(() -> Component.m_237113_("This runs asynchronously; progress messages are throttled."), false);

			// The task is stored before start so a cancel issued right after this command already
			// finds it.
			OreScanTask task = new OreScanTask(level, centerChunk, source, radius);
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
	 * One scan run: owns the chunk list, the counters shared between the control thread, scan
	 * threads and server thread, and the per-thread stats merged at the end.
	 */
	private static final class OreScanTask {
		private final ServerLevel level;
		private final MinecraftServer server;
		private final ServerChunkCache chunkSource;
		private final Executor mainThreadExecutor;
		private final ChunkPos centerChunk;
		private final CommandSourceStack source;
		private final int chunkRadius;
		private final List<ChunkPos> chunksToProcess;
		private final int minY;
		private final int maxY;
		private final int heightBuckets;
		private final long startTime;

		/**
		 * Polled by the scheduler, by each load callback and between sections and layers during a
		 * scan; once true, no new positions are scheduled.
		 */
		private final AtomicBoolean cancelled = new AtomicBoolean(false);
		/**
		 * positionsScheduled counts permits taken, positionsCompleted counts callbacks that
		 * released them; the two meet when the run has drained.
		 */
		private final AtomicInteger positionsScheduled = new AtomicInteger(0);
		private final AtomicInteger positionsCompleted = new AtomicInteger(0);
		/**
		 * chunksScanned also drives the block totals and per-chunk averages in finish, so a chunk
		 * counted here is assumed to have been read in full.
		 */
		private final AtomicInteger chunksScanned = new AtomicInteger(0);
		private final AtomicInteger chunksFailedToLoad = new AtomicInteger(0);

		/**
		 * Each scheduled position holds one permit from scheduling until its load fails or its
		 * scan ends, capping outstanding positions at 64.
		 */
		private final Semaphore inFlightSemaphore = new Semaphore(MAX_IN_FLIGHT_CHUNKS);
		/**
		 * Starts at 0 so the first progress check always passes the 5-second gap test.
		 */
		private final AtomicLong lastProgressMs = new AtomicLong(0L);
		/**
		 * Guards finish so only the first caller that sees completed >= target queues it, even if
		 * several threads see that at once.
		 */
		private final AtomicBoolean finishScheduled = new AtomicBoolean(false);

		/**
		 * Volatile because it is written on the server thread and read by command calls through
		 * isDone.
		 */
		private volatile boolean done = false;

		// Thread-local scan state to minimize contention and reduce per-block overhead.
		private final ConcurrentLinkedQueue<WorkerStats> allWorkerStats = new ConcurrentLinkedQueue<>();
		/**
		 * Per-thread identity caches: BlockState and Block instances are compared by reference, so
		 * each distinct state is classified once per thread.
		 */
		private final ThreadLocal<IdentityHashMap<BlockState, StateFlags>> flagsCacheTL =
			ThreadLocal.withInitial(IdentityHashMap::new);
		private final ThreadLocal<IdentityHashMap<Block, String>> oreNameCacheTL =
			ThreadLocal.withInitial(IdentityHashMap::new);
		/**
		 * The first get on a scan thread creates that thread's stats and registers it in
		 * allWorkerStats, which is how finish later finds every thread's counts.
		 */
		private final ThreadLocal<WorkerStats> workerStatsTL = ThreadLocal.withInitial(() -> {
			WorkerStats ws = new WorkerStats();
			allWorkerStats.add(ws);
			return ws;
		});

		/**
		 * Captures the level height range and builds the whole ordered chunk list up front, so its
		 * size is the planned total used by progress and finish.
		 */
		private OreScanTask(ServerLevel level, ChunkPos centerChunk, CommandSourceStack source, int chunkRadius) {
			this.level = level;
			this.server = level.m_7654_();
			this.chunkSource = level.m_7726_();
			this.mainThreadExecutor = this.server::execute;
			this.centerChunk = centerChunk;
			this.source = source;
			this.chunkRadius = chunkRadius;
			this.minY = level.m_141937_();
			this.maxY = level.m_151558_();
			int totalHeight = this.maxY - this.minY;
			// Ceiling division: with minY -64 and maxY 320 the height is 384, giving (384 + 7) / 8
			// = 48 bins; a height of 385 would give 49 with a one-block top bin.
			this.heightBuckets = (totalHeight + HEIGHT_INCREMENT - 1) / HEIGHT_INCREMENT;
			this.startTime = System.currentTimeMillis();

			// Chunk scheduling order: grouped into 32x32 tiles for locality.
			List<ChunkPos> list = new ArrayList<>((chunkRadius * 2 + 1) * (chunkRadius * 2 + 1));
			// Rows of Z outer, X inner, offset from the centre chunk; the order is replaced by the
			// sort below.
			for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
				for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
					list.add(new ChunkPos(centerChunk.f_45578_ + cx, centerChunk.f_45579_ + cz));
				}
			}
			// Sorts by 32x32 tile (tile Z, then tile X), then row by row inside a tile. floorDiv
			// keeps negative chunks in their own tile: chunk -1 maps to tile -1, chunk 0 to tile
			// 0.
			list.sort(Comparator
				.comparingInt((ChunkPos p) -> Math.floorDiv(p.f_45579_, 32))
				.thenComparingInt(p -> Math.floorDiv(p.f_45578_, 32))
				.thenComparingInt(p -> p.f_45579_)
				.thenComparingInt(p -> p.f_45578_));
			// Read-only because the control thread iterates it while other threads read its size.
			this.chunksToProcess = Collections.unmodifiableList(list);
		}

		/**
		 * Returns right away; all work after the message runs on the control thread and later on
		 * scan and server threads.
		 */
		public void start() {
			String message = String.format("Scheduling %d chunk positions (Y=%d..%d), height_increment=%d...", chunksToProcess.size(), minY, maxY, HEIGHT_INCREMENT);
			source.m_288197_(() -> Component.m_237113_(message), false);
			VelvaVex.LOGGER.info(message);
			CONTROL_EXECUTOR.submit(this::scheduleAll);
		}

		public void cancel() {
			cancelled.set(true);
		}

		public boolean isDone() {
			return done;
		}

		/**
		 * Runs on the control thread. For each position: take a permit, request the chunk, and on
		 * completion either scan it on the pool or count a failure; every branch ends in
		 * onPositionComplete then a permit release.
		 */
		private void scheduleAll() {
			try {
				int totalPlanned = chunksToProcess.size();

				for (ChunkPos pos : chunksToProcess) {
					if (cancelled.get()) {
						break;
					}

					// Blocks here once 64 positions are outstanding, until a callback frees a
					// slot.
					inFlightSemaphore.acquireUninterruptibly();
					// Checked again after waiting, since cancel may have been set while blocked;
					// the permit just taken is returned so the counts stay balanced.
					if (cancelled.get()) {
						inFlightSemaphore.release();
						break;
					}

					// Counted before the request so a fast completion can never see completed
					// above scheduled.
					positionsScheduled.incrementAndGet();

					// This callback runs on the server thread, because out is completed from the
					// mainThreadExecutor stage in loadChunkWithForcedTicket.
					loadChunkWithForcedTicket(pos).whenComplete((chunk, err) -> {
						// On cancel the chunk is not scanned; unforceChunk is only needed when a
						// chunk came back, since the failure paths in loadChunkWithForcedTicket
						// already called m_8438_.
						if (cancelled.get()) {
							if (chunk != null) {
								unforceChunk(pos);
							}
							onPositionComplete(totalPlanned);
							inFlightSemaphore.release();
							return;
						}

						if (err == null && chunk != null) {
							// Scanning is moved off the server thread; the finally block runs
							// unforceChunk, onPositionComplete and the release even if
							// scanLoadedChunk throws.
							SCAN_EXECUTOR.submit(() -> {
								try {
									scanLoadedChunk(chunk);
									chunksScanned.incrementAndGet();
								} catch (Throwable t) {
									// Scan errors share this counter with load failures, which is
									// why the report names it failed_load_or_scan.
									chunksFailedToLoad.incrementAndGet();
									VelvaVex.LOGGER.error("Ore scan: error scanning chunk {}: {}", pos, t.getMessage(), t);
								} finally {
									// Always remove the temporary ticket once the chunk is done.
									unforceChunk(pos);
									onPositionComplete(totalPlanned);
									inFlightSemaphore.release();
								}
							});
						} else {
							// Reached for an error or a null result (not a LevelChunk, or no
							// value); only real errors are logged.
							chunksFailedToLoad.incrementAndGet();
							if (err != null) {
								VelvaVex.LOGGER.error("Ore scan: failed to load chunk {}: {}", pos, err.getMessage(), err);
							}
							onPositionComplete(totalPlanned);
							inFlightSemaphore.release();
						}
					});

					// Lets progress still show while the loop is blocked waiting for completions.
					maybeSendProgress(totalPlanned);
				}

				// If the scheduler never completes any positions, ensure we still send a final summary later.
				maybeScheduleFinish();
			} catch (Throwable t) {
				// A crash leaves the task without the normal finish report, so it is marked done
				// and cleared here to let a new scan start.
				VelvaVex.LOGGER.error("Ore scan scheduler crashed: {}", t.getMessage(), t);
				server.execute(() -> source.m_81352_(Component.m_237113_("Ore scan scheduler crashed: " + t.getMessage())));
				done = true;
				ACTIVE_TASK.compareAndSet(this, null);
			}
		}

		/**
		 * Returns a future that completes with the chunk, with null, or exceptionally; all ticket
		 * calls happen on the server thread through server.execute.
		 */
		private CompletableFuture<LevelChunk> loadChunkWithForcedTicket(ChunkPos pos) {
			CompletableFuture<LevelChunk> out = new CompletableFuture<>();
			server.execute(() -> {
				try {
					// Each failure branch below calls m_8438_ with these same arguments, so only a
					// successful LevelChunk result leaves this call standing, to be matched later
					// by unforceChunk.
					chunkSource.m_8387_(TicketType.f_9445_, pos, 0, pos);
					CompletableFuture<Either<ChunkAccess, ChunkHolder.ChunkLoadingFailure>> f =
						chunkSource.m_8431_(pos.f_45578_, pos.f_45579_, ChunkStatus.f_62326_, true);

					// Handled on the server thread via mainThreadExecutor, so the m_8438_ calls in
					// this callback stay on the same thread as m_8387_.
					f.whenCompleteAsync((either, err) -> {
						if (err != null) {
							chunkSource.m_8438_(TicketType.f_9445_, pos, 0, pos);
							out.completeExceptionally(err);
							return;
						}
						if (either == null) {
							chunkSource.m_8438_(TicketType.f_9445_, pos, 0, pos);
							out.complete(null);
							return;
						}

						// Only the left side of the Either carries a chunk; a right value or a
						// non-LevelChunk access ends as a null result and a failure count.
						ChunkAccess access = either.left().orElse(null);
						if (access instanceof LevelChunk lc) {
							out.complete(lc);
						} else {
							chunkSource.m_8438_(TicketType.f_9445_, pos, 0, pos);
							out.complete(null);
						}
					}, mainThreadExecutor);

				} catch (Throwable t) {
					// Wrapped separately so an error while undoing does not stop out from being
					// completed, which would leave the position holding its permit.
					try {
						chunkSource.m_8438_(TicketType.f_9445_, pos, 0, pos);
					} catch (Throwable ignored) {
					}
					out.completeExceptionally(t);
				}
			});
			return out;
		}

		/**
		 * Queued on the server thread; a failure is only logged, since the position's completion
		 * and permit release do not depend on it.
		 */
		private void unforceChunk(ChunkPos pos) {
			server.execute(() -> {
				try {
					chunkSource.m_8438_(TicketType.f_9445_, pos, 0, pos);
				} catch (Throwable t) {
					VelvaVex.LOGGER.warn("Ore scan: failed to remove ticket for {}: {}", pos, t.getMessage());
				}
			});
		}

		/**
		 * Each scheduled position must pass through here exactly once, or finish never reaches its
		 * target.
		 */
		private void onPositionComplete(int totalPlanned) {
			positionsCompleted.incrementAndGet();
			maybeSendProgress(totalPlanned);
			maybeScheduleFinish();
		}

		/**
		 * Callable from any thread. The compareAndSet means only one of several threads that pass
		 * the 5-second check at the same moment sends the message.
		 */
		private void maybeSendProgress(int totalPlanned) {
			long now = System.currentTimeMillis();
			long last = lastProgressMs.get();
			if (now - last < PROGRESS_INTERVAL_MS) return;
			if (!lastProgressMs.compareAndSet(last, now)) return;

			int completed = positionsCompleted.get();
			int scheduled = positionsScheduled.get();
			// After cancel the goal shrinks to what was scheduled, so the percentage can still
			// reach 100.
			int target = cancelled.get() ? scheduled : totalPlanned;
			// For example completed 30 of target 120 prints 25.0%; a target of 0 shows 100%
			// instead of dividing by zero.
			double pct = (target <= 0) ? 100.0 : (100.0 * completed / target);
			String msg = String.format(
				"Progress: %d/%d (%.1f%%) positions complete | scanned=%d | failed_load/scan=%d | in_flight=%d",
				completed,
				target,
				pct,
				chunksScanned.get(),
				chunksFailedToLoad.get(),
				(MAX_IN_FLIGHT_CHUNKS - inFlightSemaphore.availablePermits())
			);

			// Chat output is queued on the server thread; the log line is written from the calling
			// thread.
			server.execute(() -> source.m_288197_(() -> Component.m_237113_(msg), false));
			VelvaVex.LOGGER.info(msg);
		}

		/**
		 * Called after every completion and once when scheduling stops; finish is only queued when
		 * completed has caught up with the target.
		 */
		private void maybeScheduleFinish() {
			int scheduled = positionsScheduled.get();
			int completed = positionsCompleted.get();
			// Without cancel the target is the full plan, so a normal run finishes only when every
			// listed position has completed.
			int target = cancelled.get() ? scheduled : chunksToProcess.size();
			if (completed < target) return;

			if (!finishScheduled.compareAndSet(false, true)) return;
			server.execute(this::finish);
		}

		/**
		 * Runs on a scan thread. Walks the chunk's sections bottom-up; single-state sections are
		 * counted in bulk, others block by block into this thread's WorkerStats.
		 */
		private void scanLoadedChunk(LevelChunk chunk) {
			WorkerStats stats = workerStatsTL.get();
			IdentityHashMap<BlockState, StateFlags> flagsCache = flagsCacheTL.get();
			IdentityHashMap<Block, String> oreNameCache = oreNameCacheTL.get();

			// Section index i maps to section Y minSection + i; with minSection -4, i = 0 is
			// section -4 and its bottom is -4 << 4 = -64.
			int minSection = level.m_151560_();
			LevelChunkSection[] sections = chunk.m_7103_();
			for (int i = 0; i < sections.length; i++) {
				if (cancelled.get()) return;

				LevelChunkSection section = sections[i];
				if (section == null) continue;

				int sectionY = minSection + i;
				int sectionBottomY = sectionY << 4;
				// Skips sections wholly outside [minY, maxY); a section overlapping the range is
				// kept and trimmed per layer below.
				if (sectionBottomY >= maxY || sectionBottomY + 16 <= minY) {
					continue;
				}

				// m_62981_ is paired with m_63006_ in the finally block, so the second runs even
				// when the loop returns on cancel or throws.
				section.m_62981_();
				try {
					PalettedContainer<BlockState> states = section.m_63019_();
					// Uniform test: if no state in the container differs from the one at (0,0,0),
					// the whole section is that one state.
					BlockState sample = states.m_63087_(0, 0, 0);
					boolean isUniform = !states.m_63109_(s -> s != sample);

					if (isUniform) {
						addUniformSection(sectionBottomY, sample, stats, flagsCache, oreNameCache);
						continue;
					}

					// Non-uniform sections: count every block inside the world height range.
					for (int localY = 0; localY < 16; localY++) {
						if (cancelled.get()) return;
						int y = sectionBottomY + localY;
						if (y < minY || y >= maxY) continue;

						// Integer bin index from the range bottom: with minY -64, Y 5 gives (5 +
						// 64) / 8 = 8.
						int heightBucket = (y - minY) / HEIGHT_INCREMENT;

						for (int x = 0; x < 16; x++) {
							for (int z = 0; z < 16; z++) {
								BlockState state = states.m_63087_(x, localY, z);
								// The first sight of a state on this thread classifies it; later
								// blocks of that state only cost an identity lookup.
								StateFlags flags = flagsCache.computeIfAbsent(state, s -> StateFlags.from(s, oreNameCache));

								if (flags.isAir) {
									stats.airBlocksByHeight.addTo(heightBucket, 1);
								}
								if (flags.isStoneReplaceable) {
									stats.stoneReplaceablesByHeight.addTo(heightBucket, 1);
								}
								if (flags.isDeepslateReplaceable) {
									stats.deepslateReplaceablesByHeight.addTo(heightBucket, 1);
								}
								if (flags.oreName != null) {
									stats.oreCountsByHeight
										.computeIfAbsent(flags.oreName, k -> {
											Int2IntOpenHashMap map = new Int2IntOpenHashMap();
											map.defaultReturnValue(0);
											return map;
										})
										.addTo(heightBucket, 1);
									stats.totalOreCounts.addTo(flags.oreName, 1);
								}
							}
						}
					}
				} finally {
					section.m_63006_();
				}
			}
		}

		/**
		 * Adds a single-state section in bin-sized slices: localY steps 0 and 8, each slice
		 * counted once with its block count instead of per block.
		 */
		private void addUniformSection(
			int sectionBottomY,
			BlockState state,
			WorkerStats stats,
			IdentityHashMap<BlockState, StateFlags> flagsCache,
			IdentityHashMap<Block, String> oreNameCache
		) {
			StateFlags flags = flagsCache.computeIfAbsent(state, s -> StateFlags.from(s, oreNameCache));

			// For uniform sections, add whole height-bucket slices at once instead of counting per block.
			for (int localY = 0; localY < 16; localY += HEIGHT_INCREMENT) {
				int y = sectionBottomY + localY;
				if (y < minY || y >= maxY) continue;

				int heightBucket = (y - minY) / HEIGHT_INCREMENT;
				int bucketStart = y;
				// Clamped to maxY so a slice above the range top is not overcounted; with minY and
				// maxY on 8-block boundaries each slice is 16 * 16 * 8 = 2048 blocks.
				int bucketEndExclusive = Math.min(bucketStart + HEIGHT_INCREMENT, maxY);
				int bucketHeight = Math.max(0, bucketEndExclusive - bucketStart);
				// 16x16 horizontal positions per layer, times the layers of this slice
				final int blockCount = 16 * 16 * bucketHeight;

				if (flags.isAir) {
					stats.airBlocksByHeight.addTo(heightBucket, blockCount);
				}
				if (flags.isStoneReplaceable) {
					stats.stoneReplaceablesByHeight.addTo(heightBucket, blockCount);
				}
				if (flags.isDeepslateReplaceable) {
					stats.deepslateReplaceablesByHeight.addTo(heightBucket, blockCount);
				}
				if (flags.oreName != null) {
					stats.oreCountsByHeight
						.computeIfAbsent(flags.oreName, k -> {
							Int2IntOpenHashMap map = new Int2IntOpenHashMap();
							map.defaultReturnValue(0);
							return map;
						})
						.addTo(heightBucket, blockCount);
					stats.totalOreCounts.addTo(flags.oreName, blockCount);
				}
			}
		}

		/**
		 * Runs once on the server thread after all targeted positions completed. Merges per-thread
		 * stats, writes the JSON report, prints a summary, and in its finally block always marks
		 * the task done and clears ACTIVE_TASK.
		 */
		private void finish() {
			try {
				long elapsedMs = System.currentTimeMillis() - startTime;

				// Merge thread-local aggregations. This happens once (end), not per chunk.
				Map<String, Int2IntOpenHashMap> oreCountsByHeight = new HashMap<>();
				Object2IntOpenHashMap<String> totalOreCounts = new Object2IntOpenHashMap<>();
				totalOreCounts.defaultReturnValue(0);
				Int2IntOpenHashMap airBlocksByHeight = new Int2IntOpenHashMap();
				Int2IntOpenHashMap stoneReplaceablesByHeight = new Int2IntOpenHashMap();
				Int2IntOpenHashMap deepslateReplaceablesByHeight = new Int2IntOpenHashMap();
				airBlocksByHeight.defaultReturnValue(0);
				stoneReplaceablesByHeight.defaultReturnValue(0);
				deepslateReplaceablesByHeight.defaultReturnValue(0);

				// Sums each thread's maps into fresh totals; addTo relies on defaultReturnValue 0
				// so a missing key starts from zero.
				for (WorkerStats ws : allWorkerStats) {
					mergeInt2Int(airBlocksByHeight, ws.airBlocksByHeight);
					mergeInt2Int(stoneReplaceablesByHeight, ws.stoneReplaceablesByHeight);
					mergeInt2Int(deepslateReplaceablesByHeight, ws.deepslateReplaceablesByHeight);
					for (Object2IntMap.Entry<String> e : ws.totalOreCounts.object2IntEntrySet()) {
						totalOreCounts.addTo(e.getKey(), e.getIntValue());
					}
					for (Map.Entry<String, Int2IntOpenHashMap> e : ws.oreCountsByHeight.entrySet()) {
						Int2IntOpenHashMap target = oreCountsByHeight.computeIfAbsent(e.getKey(), k -> {
							Int2IntOpenHashMap m = new Int2IntOpenHashMap();
							m.defaultReturnValue(0);
							return m;
						});
						mergeInt2Int(target, e.getValue());
					}
				}

				// Write results to JSON
				String filename = "ore_scan_" + LocalDateTime.now().format(FILE_FORMAT) + ".json";
				// Timestamped to the second, so two runs finishing within the same second share a
				// file name.
				Path outputPath = LOG_DIR.resolve(filename);
				Files.createDirectories(LOG_DIR);

				int scannedChunksFinal = chunksScanned.get();
				int failedChunksFinal = chunksFailedToLoad.get();

				Map<String, Object> output = new LinkedHashMap<>();
				output.put("timestamp", LocalDateTime.now().toString());
				output.put("center_chunk", Map.of("x", centerChunk.f_45578_, "z", centerChunk.f_45579_));
				output.put("chunk_radius", chunkRadius);
				output.put("chunk_positions_planned", chunksToProcess.size());
				output.put("chunk_positions_scheduled", positionsScheduled.get());
				output.put("positions_completed", positionsCompleted.get());
				output.put("chunks_scanned", scannedChunksFinal);
				output.put("chunks_failed_load_or_scan", failedChunksFinal);
				output.put("force_load_chunks", true);
				output.put("max_in_flight_chunks", MAX_IN_FLIGHT_CHUNKS);
				output.put("scan_threads", SCAN_THREADS);
				output.put("world_height", Map.of("min", minY, "max", maxY));
				output.put("height_increment", HEIGHT_INCREMENT);

				// Get dimension folder path
				Path dimensionPath = DimensionType.m_196975_(
					level.m_46472_(),
					server.m_129843_(LevelResource.f_78182_)
				);
				output.put("dimension_path", dimensionPath.toString());

				// Build the "by_height" data structure: organize blocks and ores by height bin.
				Map<String, Object> byHeightData = new LinkedHashMap<>();
				// Every bin gets an entry, even empty ones, so the report always lists
				// heightBuckets ranges in bottom-to-top order.
				for (int bucket = 0; bucket < heightBuckets; bucket++) {
					int minHeight = minY + bucket * HEIGHT_INCREMENT;
					int maxHeight = minHeight + HEIGHT_INCREMENT - 1;
					String rangeKey = String.format("y_%d_to_%d", minHeight, maxHeight);

					// The top bin may be cut off by the world's max height
					int bucketStart = minY + bucket * HEIGHT_INCREMENT;
					int bucketEndExclusive = Math.min(bucketStart + HEIGHT_INCREMENT, maxY);
					int bucketHeight = Math.max(0, bucketEndExclusive - bucketStart);
					// Multiplied in long: 25921 chunks * 256 * 8 is about 53 million, and the
					// full-height total at 659 would pass the int range.
					long totalBlocks = scannedChunksFinal * 16L * 16L * bucketHeight;

					Map<String, Object> binData = new LinkedHashMap<>();
					binData.put("total_blocks", totalBlocks);
					binData.put("air_blocks", airBlocksByHeight.get(bucket));
					binData.put("stone_replaceables", stoneReplaceablesByHeight.get(bucket));
					binData.put("deepslate_replaceables", deepslateReplaceablesByHeight.get(bucket));

					// Collect ores in this height bin
					Map<String, Integer> oresInBin = new TreeMap<>();
					// Only ores with a nonzero count in this bin are listed; the TreeMap sorts
					// them by name.
					for (Map.Entry<String, Int2IntOpenHashMap> oreEntry : oreCountsByHeight.entrySet()) {
						int count = oreEntry.getValue().get(bucket);
						if (count > 0) {
							oresInBin.put(oreEntry.getKey(), count);
						}
					}

					// A bin with no ores has no "ores" key at all rather than an empty object.
					if (!oresInBin.isEmpty()) {
						binData.put("ores", oresInBin);
					}

					byHeightData.put(rangeKey, binData);
				}
				output.put("by_height", byHeightData);

				// Build detailed ore data
				Map<String, Object> oreData = new LinkedHashMap<>();
				for (Object2IntMap.Entry<String> entry : totalOreCounts.object2IntEntrySet()) {
					String oreName = entry.getKey();
					int total = entry.getIntValue();
					// Zero scanned chunks gives 0.0 instead of a division by zero.
					double averagePerChunk = scannedChunksFinal == 0 ? 0.0 : (double) total / scannedChunksFinal;

					Map<String, Object> oreInfo = new LinkedHashMap<>();
					oreInfo.put("total", total);
					// Rounds to two places: 1234 over 100 chunks is 12.34, and 12.345 becomes
					// Math.round(1234.5) / 100 = 12.35.
					oreInfo.put("average_per_chunk", Math.round(averagePerChunk * 100.0) / 100.0);

					// Add height distribution for this ore
					Map<String, Integer> heightData = new TreeMap<>();
					// Keys are built the same way as in by_height; a TreeMap sorts these strings
					// as text, not by height.
					Int2IntOpenHashMap buckets = oreCountsByHeight.get(oreName);
					if (buckets != null) {
						for (Int2IntMap.Entry bucket : buckets.int2IntEntrySet()) {
							int bucketMin = minY + bucket.getIntKey() * HEIGHT_INCREMENT;
							int bucketMax = bucketMin + HEIGHT_INCREMENT - 1;
							String bucketRange = String.format("y_%d_to_%d", bucketMin, bucketMax);
							heightData.put(bucketRange, bucket.getIntValue());
						}
					}
					oreInfo.put("by_height", heightData);

					oreData.put(oreName, oreInfo);
				}
				output.put("ore_scans", oreData);

				// Write to file
				Gson gson = new GsonBuilder().setPrettyPrinting().create();
				try (FileWriter writer = new FileWriter(outputPath.toFile())) {
					gson.toJson(output, writer);
				}

				// Log summary
				int totalOres = 0;
				for (Object2IntMap.Entry<String> e : totalOreCounts.object2IntEntrySet()) {
					totalOres += e.getIntValue();
				}

				// Assumes every scanned chunk covers the full height from minY to maxY.
				long totalBlocks = (long) scannedChunksFinal * 16L * 16L * (maxY - minY);
				long totalAir = sumValues(airBlocksByHeight);
				long totalStoneRepl = sumValues(stoneReplaceablesByHeight);
				long totalDeepslateRepl = sumValues(deepslateReplaceablesByHeight);

				// The same finish path serves cancelled runs; only this header tells them apart.
				String completeMsg = cancelled.get() ? "=== Ore Scan Cancelled ===" : "=== Ore Scan Complete ===";
				source.m_288197_(() -> Component.m_237113_(completeMsg), false);
				VelvaVex.LOGGER.info(completeMsg);
				String statsMsg = String.format("Completed %d/%d scheduled positions (%d planned). Scanned %d chunks, failed %d, in %.2f seconds",
					positionsCompleted.get(), positionsScheduled.get(), chunksToProcess.size(), scannedChunksFinal, failedChunksFinal, elapsedMs / 1000.0);
				source.m_288197_(() -> Component.m_237113_(statsMsg), false);
				VelvaVex.LOGGER.info(statsMsg);
				String blocksMsg = String.format("Scanned %d blocks: %d air, %d stone-replaceable, %d deepslate-replaceable",
					totalBlocks, totalAir, totalStoneRepl, totalDeepslateRepl);
				source.m_288197_(() -> Component.m_237113_(blocksMsg), false);
				VelvaVex.LOGGER.info(blocksMsg);
				String oresMsg = String.format("Found %d total ore blocks of %d types", totalOres, totalOreCounts.size());
				source.m_288197_(() -> Component.m_237113_(oresMsg), false);
				VelvaVex.LOGGER.info(oresMsg);
				String fileMsg = "Results written to: " + filename;
				source.m_288197_(() -> Component.m_237113_(fileMsg), false);
				VelvaVex.LOGGER.info("Ore scan written to: {}", outputPath.toAbsolutePath());

				// Print ores, most frequent first
				List<Object2IntMap.Entry<String>> sorted = new ArrayList<>(totalOreCounts.object2IntEntrySet());
				// Sorted by count, highest first, for the chat list only; the JSON keeps map
				// iteration order.
				sorted.sort(Comparator.comparingInt(Object2IntMap.Entry<String>::getIntValue).reversed());
				for (Object2IntMap.Entry<String> entry : sorted) {
					// Every occurrence of "minecraft:" is removed from the displayed name; other
					// namespaces are shown unchanged.
					String oreName = entry.getKey().replace("minecraft:", "");
					int count = entry.getIntValue();
					double avgPerChunk = scannedChunksFinal == 0 ? 0.0 : (double) count / scannedChunksFinal;
					String oreMsg = String.format("  %s: %d (avg %.2f/chunk)", oreName, count, avgPerChunk);
					source.m_288197_(() -> Component.m_237113_(oreMsg), false);
					VelvaVex.LOGGER.info(oreMsg);
				}

			} catch (IOException e) {
				String errorMsg = "Failed to write ore scan file: " + e.getMessage();
				source.m_81352_(Component.m_237113_(errorMsg));
				VelvaVex.LOGGER.error(errorMsg, e);
			} finally {
				// In finally so an IOException or any other exception still frees the slot for the
				// next /orescan2.
				done = true;
				ACTIVE_TASK.compareAndSet(this, null);
			}
		}

		/**
		 * Adds each key's count into the target map; keys absent from the target start from its
		 * default of 0.
		 */
		private static void mergeInt2Int(Int2IntOpenHashMap into, Int2IntOpenHashMap from) {
			for (Int2IntMap.Entry e : from.int2IntEntrySet()) {
				into.addTo(e.getIntKey(), e.getIntValue());
			}
		}

		/**
		 * Summed in long because bin totals over a large area can pass the int range.
		 */
		private static long sumValues(Int2IntOpenHashMap map) {
			long sum = 0;
			for (int v : map.values()) sum += v;
			return sum;
		}
	}

	/**
	 * One per scan thread, written only by that thread during scanning and read by finish; keys
	 * are height bin indexes or ore names.
	 */
	private static final class WorkerStats {
		private final Map<String, Int2IntOpenHashMap> oreCountsByHeight = new HashMap<>(); // oreName -> (heightBucket -> count)
		private final Object2IntOpenHashMap<String> totalOreCounts = new Object2IntOpenHashMap<>(); // oreName -> count
		private final Int2IntOpenHashMap airBlocksByHeight = new Int2IntOpenHashMap(); // heightBucket -> count
		private final Int2IntOpenHashMap stoneReplaceablesByHeight = new Int2IntOpenHashMap(); // heightBucket -> count
		private final Int2IntOpenHashMap deepslateReplaceablesByHeight = new Int2IntOpenHashMap(); // heightBucket -> count

		/**
		 * Zero defaults make addTo and get treat missing bins as empty; the per-ore maps in
		 * oreCountsByHeight get the same default where they are created.
		 */
		private WorkerStats() {
			totalOreCounts.defaultReturnValue(0);
			airBlocksByHeight.defaultReturnValue(0);
			stoneReplaceablesByHeight.defaultReturnValue(0);
			deepslateReplaceablesByHeight.defaultReturnValue(0);
		}
	}

	/**
	 * Per-state classification cached per thread; oreName is null for a state that carries neither
	 * ore tag.
	 */
	private record StateFlags(boolean isAir, boolean isStoneReplaceable, boolean isDeepslateReplaceable, String oreName) {
		/**
		 * Checks the stone and deepslate replaceable tags and air separately, so one state can set
		 * several flags.
		 */
		private static StateFlags from(BlockState state, IdentityHashMap<Block, String> oreNameCache) {
			boolean isAir = state.m_60795_();
			boolean isStoneReplaceable = state.m_204336_(STONE_ORE_REPLACEABLES);
			boolean isDeepslateReplaceable = state.m_204336_(DEEPSLATE_ORE_REPLACEABLES);

			String oreName = null;
			// The name string comes from the block's m_204297_().m_205785_().m_135782_() chain and
			// is cached per Block, so all states of one ore block share one key.
			if (state.m_204336_(FORGE_ORES) || state.m_204336_(COMMON_ORES)) {
				Block block = state.m_60734_();
				oreName = oreNameCache.computeIfAbsent(block, b -> b.m_204297_().m_205785_().m_135782_().toString());
			}

			return new StateFlags(isAir, isStoneReplaceable, isDeepslateReplaceable, oreName);
		}
	}
}
