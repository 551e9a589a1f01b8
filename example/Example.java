/*
 * Walks through the voice and tunnel jobs in order. It calls the mixin's voice handler by
 * reflection, then loads nodes from the bridge and prints each one. It starts a tunnel for port
 * 25565 on the first node, so the node list must not be empty. It then prints two host messages,
 * stops the tunnel, prints one more message and stops voice.
 */
import com.uu.uwulan.mixin.MixinVoicechatConfig;
import com.uu.uwulan.network.UwUFrpBridge;

import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        Method handler = MixinVoicechatConfig.class.getDeclaredMethod("uwulan$prepareVoiceConfig", CallbackInfo.class);
        handler.setAccessible(true);
        handler.invoke(new MixinVoicechatConfig() {}, new CallbackInfo("initializeConfigs", false));

        ServerPlayer host = new ServerPlayer();
        MinecraftServer server = new MinecraftServer(false, Path.of("saves/World"), host);
        UwUFrpBridge.loadNodes(nodes -> {
            nodes.forEach(node -> System.out.println(node.id() + " " + node.displayName()));
            UwUFrpBridge.start(server, 25565, nodes.get(0).id());
        }, System.out::println);
        // Each poll waits up to five seconds for the next message sent to the host.
        System.out.println(host.poll(5, TimeUnit.SECONDS).getString());
        System.out.println(host.poll(5, TimeUnit.SECONDS).getString());
        UwUFrpBridge.stop(server);
        System.out.println(host.poll(5, TimeUnit.SECONDS).getString());
        UwUFrpBridge.stopVoice();
    }
}
