// Stand-in for Minecraft's world folder entries.
package net.minecraft.world.level.storage;

public enum LevelResource {
    ROOT
}
