// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraftforge.eventbus.api.Event;

/** Posted on each mod bus after registration and config loading. */
public class FMLCommonSetupEvent extends Event {
    private final Executor mainThread;

    /** mainThread receives the enqueued work; the loader runs it after the event on its own thread. */
    public FMLCommonSetupEvent(Executor mainThread) {
        this.mainThread = mainThread;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        mainThread.execute(() -> {
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException | Error e) {
                done.completeExceptionally(e);
                throw e;
            }
        });
        return done;
    }
}
