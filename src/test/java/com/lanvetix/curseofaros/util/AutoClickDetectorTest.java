package com.lanvetix.curseofaros.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.net.BufferUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

/**
 * Reports go out on the server channel; each test reads them from the EmbeddedChannel.
 */
public class AutoClickDetectorTest {
    private static EmbeddedChannel server;
    /**
     * What the proxied Gdx.input returns for isTouched().
     */
    private static boolean touched;

    @BeforeClass
    public static void setUp() throws Exception {
        TestGame.start();
    }

    /**
     * A new channel per test, so one test's reports are not read by the next.
     */
    @Before
    public void connect() {
        server = TestGame.connect();
    }

    /** Each run of 51 taps sends one "high" report (INT_STRING 13: level 3, empty module); the count then restarts. */
    @Test
    public void tapsReportHighOncePerFiftyOne() {
        // 50 taps stay silent; the 51st sends.
        for (int i = 0; i < 50; i++) AutoClickDetector.recordTap();
        assertNull(server.readOutbound());
        AutoClickDetector.recordTap();
        assertEquals("13 3 ", levelReport(server.readOutbound()));
        // The count restarted, so another 50 are silent.
        for (int i = 0; i < 50; i++) AutoClickDetector.recordTap();
        assertNull(server.readOutbound());
        AutoClickDetector.recordTap();
        assertEquals("13 3 ", levelReport(server.readOutbound()));
    }

    /**
     * A frame held touched adds a sample; every 5 s of ticks the samples of the last 2 s are rated:
     * 20+ per second reports level 2, 10-19 level 1, fewer nothing. The newest 50 samples are kept.
     */
    @Test
    public void touchRateReportsMidOrLow() {
        Input input = Gdx.input;
        // Reflection passes null args for a no-arg method, so only isTouched() gets the flag;
        // every other call goes to the real input.
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[]{Input.class},
            (p, m, a) -> m.getName().equals("isTouched") && a == null ? touched : m.invoke(input, a));
        assertEquals(List.of(), ticks(5, 60));         // rated at about tick 51: 5 samples
        assertEquals(List.of("13 1 "), ticks(15, 60)); // about 50 ticks later: 20 samples, 10 a second
        assertEquals(List.of("13 2 "), ticks(20, 60)); // 40 samples, 20 a second
        // Gdx.input is global and later tests use it, so the real one goes back.
        Gdx.input = input;
    }

    /** The known auto-clicker apps the platform finds installed are sent with the SDK level (STRING_ARRAY 8). */
    @Test
    public void reportsInstalledAutoClickers() {
        // Two names are answered as installed, but only one is reported.
        TestGame.platformAnswers.put("isInstalled", a -> a[0].equals("simplehat.clicker") || a[0].equals("com.example.other"));
        TestGame.platformAnswers.put("getSdkLevel", a -> 33);
        AutoClickDetector.reportAutoClickers();
        ByteBuf packet = server.readOutbound();
        // u16 id 8, the SDK byte, a count byte, then the names.
        assertEquals(8, packet.readUnsignedShort());
        assertEquals(33, packet.readByte());
        assertEquals(1, packet.readByte());
        assertEquals("simplehat.clicker", BufferUtil.readString(packet));
        // Nothing follows the one name.
        assertEquals(0, packet.readableBytes());
    }

    /** Runs ticks of 0.1 s, the first ones touched, and returns the reports sent. */
    private static List<String> ticks(int touchedTicks, int count) {
        List<String> reports = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            touched = i < touchedTicks;
            AutoClickDetector.tick(0.1f);
            for (ByteBuf packet; (packet = server.readOutbound()) != null; ) reports.add(levelReport(packet));
        }
        return reports;
    }

    private static String levelReport(ByteBuf packet) {
        // u16 message id, the level byte, then the module string.
        return packet.readUnsignedShort() + " " + packet.readByte() + " " + BufferUtil.readString(packet);
    }
}
