// Plain stand-in for Valkyrien Skies: written from the mod's callers, not the real thing.
package org.valkyrienskies.mod.common;

import org.valkyrienskies.core.internal.VsiCore;

public final class ValkyrienSkiesMod {
    private static final VsiCore CORE = new VsiCore();

    private ValkyrienSkiesMod() {
    }

    public static VsiCore getVsCore() {
        return CORE;
    }
}
