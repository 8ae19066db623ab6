// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

/** A block position. Immutable unless it is a MutableBlockPos. */
public class BlockPos extends Vec3i {
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1;
    private static final long Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The position packed in a long: x and z in 26 bits each, y in 12 bits. */
    public long m_121878_() {
        return ((m_123341_() & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((m_123343_() & XZ_MASK) << Y_BITS) | (m_123342_() & Y_MASK);
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? m_7949_()
                : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.getStepX(), direction.getStepY(), direction.getStepZ());
    }

    public BlockPos m_6630_(int n) {
        return m_7918_(0, n, 0);
    }

    public BlockPos m_7495_() {
        return m_6625_(1);
    }

    public BlockPos m_6625_(int n) {
        return m_7918_(0, -n, 0);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public MutableBlockPos m_122032_() {
        return new MutableBlockPos(m_123341_(), m_123342_(), m_123343_());
    }

    @Override
    public String toString() {
        // A MutableBlockPos also prints as "BlockPos{...}" here, whereas the game's output names
        // the actual class.
        return "BlockPos{x=" + m_123341_() + ", y=" + m_123342_() + ", z=" + m_123343_() + "}";
    }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        public MutableBlockPos m_122190_(Vec3i pos) {
            return m_122178_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }

        public MutableBlockPos m_122154_(Vec3i base, int dx, int dy, int dz) {
            return m_122178_(base.m_123341_() + dx, base.m_123342_() + dy, base.m_123343_() + dz);
        }

        public MutableBlockPos m_122173_(Direction direction) {
            return m_122175_(direction, 1);
        }

        public MutableBlockPos m_122175_(Direction direction, int steps) {
            return m_122178_(m_123341_() + direction.getStepX() * steps, m_123342_() + direction.getStepY() * steps,
                    m_123343_() + direction.getStepZ() * steps);
        }

        public MutableBlockPos m_142448_(int y) {
            setY(y);
            return this;
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this);
        }
    }
}
