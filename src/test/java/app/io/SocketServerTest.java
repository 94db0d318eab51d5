package app.io;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SocketServerTest {
    /** A client that opens with the magic gets its frames to the session, and the session's back. */
    @Test
    public void clientExchangesFrames() throws Exception {
        int port;
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        LinkedBlockingQueue<RawData> in = new LinkedBlockingQueue<>();
        SocketServer server = SocketServer.getInstance();
        server.addSessionListener(new SocketServer.SessionListener() {
            public void onSessionCreated(SocketSession session) {
                session.setDataListener(in::offer);
            }
            public void onSessionReleased(SocketSession session) {
            }
        });
        server.start7(port);
        try {
            Socket s = null;
            for (int i = 0; i < 100 && s == null; i++) {
                try {
                    s = new Socket("127.0.0.1", port);
                } catch (Exception e) {
                    Thread.sleep(20);
                }
            }
            try (Socket socket = s) {
                DataOutputStream out = new DataOutputStream(socket.getOutputStream());
                out.writeInt(SocketSession.MAGIC);
                out.writeInt(2);
                out.writeInt(3);
                out.write(new byte[]{1, 2, 3});
                out.flush();
                RawData got = in.poll(5, TimeUnit.SECONDS);
                assertEquals(2, got.getType());
                assertEquals(3, got.getData().length);

                server.getSession().send(new RawData(4, new byte[]{9}));
                DataInputStream back = new DataInputStream(socket.getInputStream());
                assertEquals(4, back.readInt());
                assertEquals(1, back.readInt());
                assertEquals(9, back.readByte());
            }
        } finally {
            server.stop();
        }
    }
}
