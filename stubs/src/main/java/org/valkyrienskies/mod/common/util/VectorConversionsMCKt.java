// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.mod.common.util;

import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/** Static conversions between the game's vectors and joml's. */
public final class VectorConversionsMCKt {
    private VectorConversionsMCKt() {
    }

    public static Vector3d toJOML(Vec3 v) {
        return new Vector3d(v.x, v.y, v.z);
    }
}
