// Plain stand-in for Brigadier: written from the mod's callers, not the real thing.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
