package com.igexin.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.igexin.alarm.SchedulerTest;
import com.igexin.base.common.util.ScheduleManager;
import com.igexin.base.core.alarm.task.Job;
import com.igexin.base.core.alarm.task.TaskHandler;
import com.igexin.base.core.util.UrlParser;
import com.igexin.net.PacketCodec;
import com.igexin.push.codec.ResponseCallback;
import com.igexin.push.codec.message.AckMessage;
import com.igexin.push.codec.message.LoginResultPacket;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.CoreController;
import com.igexin.push.core.PushConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The push connection against a loopback stand-in of the push server that speaks the frame format. */
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    private static final int MAGIC = 0x73EA68FB;

    private static void idleUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** A server frame: command 7, no token and no signature, then counter, time, length, type and body. */
    private static byte[] serverFrame(int counter, int type, byte[] body) {
        byte[] frame = new byte[8 + 3 + 11 + body.length];
        UrlParser.writeInt(MAGIC, frame, 0);
        frame[4] = 11;
        frame[5] = 7;
        frame[7] = 1;
        UrlParser.writeInt(counter, frame, 11);
        UrlParser.writeInt((int) (System.currentTimeMillis() / 1000), frame, 15);
        UrlParser.writeShort(body.length, frame, 19);
        frame[21] = (byte) type;
        System.arraycopy(body, 0, frame, 22, body.length);
        return frame;
    }

    @Test
    public void connectStopsAtTheHiddenServiceNameAndAnOpenedSocketExchangesFrames() throws Exception {
        CoreController core = CoreController.Holder.getInstance();
        if (core.handler == null) {
            core.handler = new com.igexin.net.socket.TaskHandler(Looper.getMainLooper());
        }
        final BlockingQueue<Job> received = new LinkedBlockingQueue<>();
        ScheduleManager scheduler = ScheduleManager.getInstance();
        SchedulerTest.register(new TaskHandler() {
            @Override
            public long getId() {
                return 7001L;
            }

            @Override
            public boolean handle(Job job) {
                return job instanceof LoginResultPacket && received.add(job);
            }
        });
        PacketCodec codec = com.igexin.push.codec.protocol.PacketCodec.create();
        final ConnectionManager connection = ConnectionManager.getInstance();
        connection.setCodec(codec);
        PushConfig.networkConnected = true;

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            String address = "tcp://127.0.0.1:" + server.getLocalPort();
            SDKUrlConfig.setXfrAddress(new String[]{address});
            SDKUrlConfig.setConnectAddress(null);

            // the connect task stops before it connects: the address list is picked by a Wi-Fi check whose
            // system service name is hidden (""), so XfrManager cannot be made
            PushConfig.appContext = RuntimeEnvironment.getApplication();
            core.handler.sendEmptyMessage(HandlerMessage.CONNECT - 1);
            idleUntil(() -> connection.connectThread != null && connection.connectThread.failed);
            assertTrue(connection.connectThread.error instanceof NullPointerException);

            // the socket that a connect task hands on starts the reader and the writer
            Socket opened = new Socket("127.0.0.1", server.getLocalPort());
            Socket client = server.accept();
            client.setSoTimeout(5000);
            android.os.Message connected = android.os.Message.obtain(core.handler, HandlerMessage.CONNECTED - 1, opened);
            connected.sendToTarget();
            idleUntil(() -> connection.writeThread != null && connection.readThread != null);

            // while the network is down the packet factory makes no packet
            PushConfig.networkConnected = false;
            assertNull(scheduler.submit(address, codec, new AckMessage()));
            PushConfig.networkConnected = true;

            // the client's heartbeat: a 27-byte frame, command 7, no body, the 16-byte client token
            assertNotNull(scheduler.submit(address, codec, new AckMessage()));
            DataInputStream in = new DataInputStream(client.getInputStream());
            byte[] frame = new byte[27];
            in.readFully(frame);
            assertEquals(MAGIC, UrlParser.readInt(frame, 0));
            assertEquals(27, frame[4]);
            assertEquals(7, frame[5]);
            assertEquals(0, frame[7]);
            assertEquals(16, frame[8]);

            // the server's login result comes back decoded to the registered handler
            OutputStream out = client.getOutputStream();
            out.write(serverFrame(com.igexin.push.codec.protocol.PacketCodec.lastSeq + 1, 20, new byte[]{1}));
            out.flush();
            LoginResultPacket login = (LoginResultPacket) received.poll(5, TimeUnit.SECONDS);
            assertNotNull(login);
            assertEquals(1, login.result);

            // a packet that waits for its response: a response within the wait ends it, the link stays open and
            // nothing is sent again
            Packet waiting = scheduler.submit(address, codec, new AckMessage(), 10, new ResponseCallback());
            in.readFully(new byte[27]);
            idleUntil(() -> connection.delayedTasks.contains(waiting));
            connection.runDueTasks("test");
            assertTrue(connection.delayedTasks.isEmpty());
            assertTrue(waiting.finished);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            assertFalse(opened.isClosed());
            assertEquals(0, in.available());

            // a response after the wait (1 s) leads to the connection check, which closes the link
            Packet late = scheduler.submit(address, codec, new AckMessage(), 1, new ResponseCallback());
            in.readFully(new byte[27]);
            idleUntil(() -> connection.delayedTasks.contains(late));
            Thread.sleep(1100);
            connection.runDueTasks("test");
            assertTrue(connection.delayedTasks.isEmpty());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(-1, in.read());
        } finally {
            SchedulerTest.unregister(7001L);
        }
    }
}
