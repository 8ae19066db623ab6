// Plain stand-in for the game's math helpers: written from the mod's callers, not the real thing.
package com.mojang.math;

import org.joml.Quaternionf;

/** A rotation axis; m_252977_ gives the rotation by a number of degrees about it. */
@FunctionalInterface
public interface Axis {
    /** The vertical (+Y) axis: the mod's fixed -90 degree turn of the sky. */
    Axis f_252436_ = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    /** The +X axis: the mod turns the sun about it by the time of day times 360 degrees. */
    Axis f_252529_ = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));

    Quaternionf m_252977_(float degrees);
}
