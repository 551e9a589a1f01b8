/*
 * Runs Example and the UwUFrpBridge start path against stub bridges that are started once on local
 * ports. Port 47421 serves two nodes, 47422 answers every request as logged out, and nothing
 * listens on 47423. Each test points requests at a port through the uwulan.bridge property and
 * reads what reaches the host player's message queue.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.uu.uwulan.core.TunnelCoordinator;
import com.uu.uwulan.network.UwUFrpBridge;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import uwufrp.Bridge;

class UwULanTest {
    private final ServerPlayer host = new ServerPlayer();

    @BeforeAll
    static void startBridges() throws Exception {
        Bridge.main(new String[] {"47421", "1:Tokyo:JP:jp.example", "2:Home::home.example"});
        Bridge.main(new String[] {"47422", "logged-out"});
    }

    private MinecraftServer server(int bridgePort) {
        // The property is global and read on every request, so it also steers code that runs
        // later, such as Example.
        System.setProperty("uwulan.bridge", "http://localhost:" + bridgePort);
        return new MinecraftServer(false, Path.of("world"), host);
    }

    private String told() throws Exception {
        return host.poll(5, TimeUnit.SECONDS).getString();
    }

    @Test
    void exampleRunsEveryJob() throws Exception {
        server(47421);
        Path config = Path.of("config/voicechat/voicechat-server.properties");
        Files.deleteIfExists(config);
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        PrintStream out = System.out;
        System.setOut(new PrintStream(printed));
        Example.main(new String[0]);
        System.setOut(out);
        // The stub bridge numbers ports from 40000, hence :4, and node 2's empty region is
        // expected to print a bare Home.
        assertTrue(printed.toString().matches("1 Tokyo \\(JP\\)\n2 Home\nuwulan.uwufrp.starting\n"
                + "uwulan.uwufrp.started.created jp.example:4.*\nuwulan.uwufrp.stopped\n"), printed.toString());
        assertTrue(Files.readString(config).contains("voice_host=jp.example\\:4"));
        Files.writeString(config, "port=25000\n");
        // The bridge keys tunnels by the last path segment, voice, so false here requires the
        // earlier voice tunnel to have been stopped.
        assertFalse(TunnelCoordinator.prepareVoice(Path.of(".").toFile()).isReused());
        assertTrue(Files.readString(config).contains("port=25000"));
    }

    @Test
    void secondStartIsReusedAndRefusalsReachHostAsTheirOwnMessages() throws Exception {
        MinecraftServer server = server(47421);
        UwUFrpBridge.start(server, 25565, 2);
        told();
        String created = told();
        assertTrue(created.startsWith("uwulan.uwufrp.started.created home.example:"));
        UwUFrpBridge.start(server, 25565, 2);
        told();
        // The same world key on the same bridge means the second start is expected to reuse the
        // address.
        assertEquals(created.replace("created", "reused"), told());

        UwUFrpBridge.start(server, 0, 1);
        assertTrue(host.isEmpty());
        UwUFrpBridge.start(server(47422), 25565, 1);
        told();
        assertEquals("uwulan.uwufrp.not_logged_in", told());
        UwUFrpBridge.start(server(47423), 25565, 1);
        told();
        assertEquals("uwulan.uwufrp.not_running", told());
    }
}
