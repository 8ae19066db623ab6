// Plain stand-in for Forge: written from the mod's callers, not the real thing.
package net.minecraftforge.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import net.minecraftforge.common.ForgeConfigSpec;

/** A config a mod registered: file {@code <modid>-<type>.toml} in the config folder. */
public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(Locale.ROOT) + ".toml";
    }

    /** Reads (or first writes) the file in the given folder and makes its values live. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(getFileName()));
    }
}
