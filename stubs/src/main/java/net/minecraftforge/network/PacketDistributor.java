// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/** Chooses which connected players a packet goes to; the input is read when the packet is sent. */
public class PacketDistributor<T> {
    /** The given player. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>((target, player) -> target == player);
    /** Every player whose level is the given dimension. */
    public static final PacketDistributor<ResourceKey<Level>> DIMENSION =
            new PacketDistributor<>((dimension, player) -> player.m_284548_().m_46472_().equals(dimension));

    private final BiPredicate<T, ServerPlayer> selects;

    private PacketDistributor(BiPredicate<T, ServerPlayer> selects) {
        this.selects = selects;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(player -> selects.test(input.get(), player));
    }

    public static final class PacketTarget {
        private final Predicate<ServerPlayer> players;

        private PacketTarget(Predicate<ServerPlayer> players) {
            this.players = players;
        }

        public boolean isTarget(ServerPlayer player) {
            return players.test(player);
        }
    }
}
