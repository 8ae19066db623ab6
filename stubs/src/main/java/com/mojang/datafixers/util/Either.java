// Plain stand-in for DataFixerUpper: written from the mod's callers, not the real thing.
package com.mojang.datafixers.util;

import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;

/** Holds exactly one of a left value or a right value. */
public final class Either<L, R> {
    private final L left;
    private final R right;
    private final boolean isLeft;

    private Either(L left, R right, boolean isLeft) {
        this.left = left;
        this.right = right;
        this.isLeft = isLeft;
    }

    public static <L, R> Either<L, R> left(L value) {
        return new Either<>(value, null, true);
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>(null, value, false);
    }

    /**
     * Only left-side access exists here; DataFixerUpper's Either also has right(), ifRight, map
     * and orThrow.
     */
    public Optional<L> left() {
        return isLeft ? Optional.ofNullable(left) : Optional.empty();
    }

    public Either<L, R> ifLeft(Consumer<? super L> consumer) {
        if (isLeft) {
            consumer.accept(left);
        }
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Either<?, ?> other && isLeft == other.isLeft
            && Objects.equals(left, other.left) && Objects.equals(right, other.right);
    }

    @Override
    public int hashCode() {
        return Objects.hash(isLeft, left, right);
    }

    @Override
    public String toString() {
        return isLeft ? "Left[" + left + "]" : "Right[" + right + "]";
    }
}
