// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/** Holder of the per-packet context a message handler receives. */
public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        private final Executor mainThread;

        /** mainThread runs work on the receiving side's main thread (the client's, for PLAY_TO_CLIENT). */
        public Context(Executor mainThread) {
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

        public void setPacketHandled(boolean handled) {
        }
    }
}
