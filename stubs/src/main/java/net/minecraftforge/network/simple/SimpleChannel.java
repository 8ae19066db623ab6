// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A channel of numbered messages. send() encodes the message (its id byte, then the encoder's bytes)
 * into a FriendlyByteBuf; if the local player is a target, the bytes go to the client queue, where the
 * client side decodes them and runs the handler. The stand-in game's hooks are static:
 * {@link #connectLocalPlayer}, {@link #disconnectLocalPlayer} and {@link #runClientWork} (the client
 * tick drains the queue: handlers and the work they enqueue run there, on the client's main thread).
 */
public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();
    private static final Queue<Runnable> CLIENT_WORK = new ConcurrentLinkedQueue<>();
    private static volatile ServerPlayer localPlayer;

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byId = new HashMap<>();

    private record Message<M>(int id, Class<M> type, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
    }

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.version = version;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
        synchronized (CHANNELS) {
            for (SimpleChannel c : CHANNELS) {
                if (c.name.equals(name)) {
                    throw new IllegalArgumentException("Network channel " + name + " is already registered");
                }
            }
            CHANNELS.add(this);
        }
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public void send(PacketDistributor.PacketTarget target, Object message) {
        Message<?> m;
        synchronized (this) {
            m = byType.get(message.getClass());
        }
        if (m == null) {
            throw new IllegalArgumentException("Message " + message.getClass().getName() + " is not registered on channel " + name);
        }
        // Only PLAY_TO_CLIENT messages can be sent in this stub. Forge's SimpleChannel also lets
        // the client send PLAY_TO_SERVER messages.
        if (m.direction() != NetworkDirection.PLAY_TO_CLIENT) {
            throw new IllegalStateException("Message " + m.type().getName() + " does not go to the client");
        }
        ServerPlayer player = localPlayer;
        // Only the single local player can receive a packet. A target without that player drops
        // the message silently, where Forge writes it to the connection of every targeted player,
        // remote ones included.
        if (player == null || !target.isTarget(player)) {
            return;
        }
        byte[] bytes = encode(m, message);
        CLIENT_WORK.add(() -> receive(bytes));
    }

    private static <M> byte[] encode(Message<M> m, Object message) {
        ByteBuf raw = Unpooled.buffer();
        raw.writeByte(m.id());
        m.encoder().accept(m.type().cast(message), new FriendlyByteBuf(raw));
        byte[] bytes = new byte[raw.readableBytes()];
        raw.readBytes(bytes);
        return bytes;
    }

    private void receive(byte[] bytes) {
        ByteBuf in = Unpooled.wrappedBuffer(bytes);
        int id = in.readUnsignedByte();
        Message<?> m;
        synchronized (this) {
            m = byId.get(id);
        }
        if (m == null) {
            throw new IllegalStateException("Unknown message id " + id + " on channel " + name);
        }
        handle(m, in);
    }

    private <M> void handle(Message<M> m, ByteBuf in) {
        M message = m.decoder().apply(new FriendlyByteBuf(in));
        if (in.readableBytes() > 0) {
            LOGGER.warn("Message {} on channel {} left {} bytes unread", m.type().getName(), name, in.readableBytes());
        }
        NetworkEvent.Context context = new NetworkEvent.Context(CLIENT_WORK::add);
        m.consumer().accept(message, () -> context);
    }

    private synchronized void add(Message<?> m) {
        if (byId.containsKey(m.id())) {
            throw new IllegalArgumentException("Message id " + m.id() + " is already used on channel " + name);
        }
        if (byType.containsKey(m.type())) {
            throw new IllegalArgumentException("Message " + m.type().getName() + " is already registered on channel " + name);
        }
        byId.put(m.id(), m);
        byType.put(m.type(), m);
    }

    /** The local player joined the integrated server: every channel's version is checked by both sides. */
    public static void connectLocalPlayer(ServerPlayer player) {
        synchronized (CHANNELS) {
            for (SimpleChannel c : CHANNELS) {
                String v = c.version.get();
                if (!c.clientAcceptedVersions.test(v) || !c.serverAcceptedVersions.test(v)) {
                    // Forge refuses a channel whose version does not match during the login
                    // handshake, by disconnecting the client. This stub throws from the connect
                    // hook instead and leaves the local player unset.
                    throw new IllegalStateException("Channel " + c.name + " refuses protocol version " + v);
                }
            }
        }
        localPlayer = player;
    }

    /** The local player left: later packets have nobody to go to, and undelivered ones are dropped. */
    public static void disconnectLocalPlayer() {
        localPlayer = null;
        CLIENT_WORK.clear();
    }

    /** Runs, on the calling (client main) thread, every received packet and the work handlers enqueue; returns how many tasks ran. */
    public static int runClientWork() {
        int ran = 0;
        for (Runnable r = CLIENT_WORK.poll(); r != null; r = CLIENT_WORK.poll()) {
            r.run();
            ran++;
        }
        return ran;
    }

    public static final class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs on the receiving side's main thread. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            if (id < 0 || id > 255) {
                throw new IllegalArgumentException("Message id " + id + " does not fit in a byte");
            }
            channel.add(new Message<>(id, type, direction, encoder, decoder, consumer));
        }
    }
}
