// Plain stand-in for the game: written from the mod's callers, not the real thing.
package net.minecraft.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** An integer x, y, z triple; equal by coordinates. */
public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0);

    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** A codec for a vector written as [x, y, z], each coordinate within -maxAbs..maxAbs. */
    public static Codec<Vec3i> m_194650_(int maxAbs) {
        return Codec.of(json -> decode(json, maxAbs), vec -> {
            if (Math.abs(vec.x) > maxAbs || Math.abs(vec.y) > maxAbs || Math.abs(vec.z) > maxAbs) {
                return DataResult.error("Position out of range, expected at most " + maxAbs + ": " + vec);
            }
            JsonArray array = new JsonArray();
            array.add(vec.x);
            array.add(vec.y);
            array.add(vec.z);
            return DataResult.success(array);
        });
    }

    private static DataResult<Vec3i> decode(JsonElement json, int maxAbs) {
        if (!(json instanceof JsonArray array) || array.size() != 3) {
            return DataResult.error("Expected a list of three integers: " + json);
        }
        int[] values = new int[3];
        for (int i = 0; i < 3; i++) {
            if (!(array.get(i) instanceof JsonPrimitive p) || !p.isNumber()) {
                return DataResult.error("Not an integer: " + array.get(i));
            }
            double d = p.getAsDouble();
            if (d != Math.rint(d) || Math.abs(d) > maxAbs) {
                return DataResult.error("Position out of range, expected at most " + maxAbs + ": " + json);
            }
            values[i] = (int) d;
        }
        return DataResult.success(new Vec3i(values[0], values[1], values[2]));
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    /** Squared distance between the two positions. */
    public double m_123331_(Vec3i other) {
        double dx = x - other.m_123341_();
        double dy = y - other.m_123342_();
        double dz = z - other.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    /** True when the other position is closer than the distance. */
    public boolean m_123314_(Vec3i other, double distance) {
        return m_123331_(other) < distance * distance;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof Vec3i other && x == other.m_123341_() && y == other.m_123342_() && z == other.m_123343_());
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y != other.m_123342_()) {
            return Integer.compare(y, other.m_123342_());
        }
        if (z != other.m_123343_()) {
            return Integer.compare(z, other.m_123343_());
        }
        return Integer.compare(x, other.m_123341_());
    }

    @Override
    public String toString() {
        // This prints as "[x, y, z]", whereas the game prints the class name with named fields, as
        // in "Vec3i{x=1, y=2, z=3}".
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
