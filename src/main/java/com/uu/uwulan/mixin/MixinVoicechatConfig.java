/*
 * Hooks the voice chat mod's config setup so the voice tunnel is prepared first, passing the game
 * directory found for whichever mod loader is present. With @Pseudo and require = 0, the mixin
 * applies without error when the voice mod class or its method is absent.
 */
package com.uu.uwulan.mixin;

import com.uu.uwulan.network.UwUFrpBridge;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "de.maxhenkel.voicechat.Voicechat")
public abstract class MixinVoicechatConfig {
    /**
     * Runs at HEAD, before the voice mod reads its configs, so any config update made while
     * preparing the tunnel is in place when it loads.
     */
    @Inject(method = "initializeConfigs", at = @At("HEAD"), require = 0)
    private void uwulan$prepareVoiceConfig(CallbackInfo ci) {
        UwUFrpBridge.startVoice(resolveGameDirectory());
    }

    private static Path resolveGameDirectory() {
        try {
            Class<?> loader = Class.forName("net.fabricmc.loader.api.FabricLoader");
            Object instance = loader.getMethod("getInstance").invoke(null);
            return (Path) loader.getMethod("getGameDir").invoke(instance);
        } catch (ReflectiveOperationException ignored) {
            // Not on Fabric; the FMLPaths classes are looked up reflectively below.
        }

        // Each loader's FMLPaths.GAMEDIR is a holder whose get() returns the Path. A missing class
        // or field moves on to the next name.
        for (String className : new String[] {
            "net.neoforged.fml.loading.FMLPaths",
            "net.minecraftforge.fml.loading.FMLPaths"
        }) {
            try {
                Class<?> paths = Class.forName(className);
                Object supplier = paths.getField("GAMEDIR").get(null);
                return (Path) supplier.getClass().getMethod("get").invoke(supplier);
            } catch (ReflectiveOperationException ignored) {
                // Try the next known loader.
            }
        }

        // Falls back to the absolute, normalized working directory when no loader API is found.
        return Paths.get(System.getProperty("user.dir")).toAbsolutePath().normalize();
    }
}
