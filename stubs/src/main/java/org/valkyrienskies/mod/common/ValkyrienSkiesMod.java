// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.mod.common;

import org.valkyrienskies.core.internal.VsiCore;

public final class ValkyrienSkiesMod {
    private ValkyrienSkiesMod() {
    }

    public static VsiCore getVsCore() {
        throw new UnsupportedOperationException("stand-in: ValkyrienSkiesMod.getVsCore");
    }
}
