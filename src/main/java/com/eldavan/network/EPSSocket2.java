package com.eldavan.network;

import android.os.Handler;
import android.os.Looper;

import com.eldavan.android.Main;
import com.eldavan.android.utils.EPSByteArray;
import com.eldavan.android.utils.EPSProtocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * TCP client for the game server. Framing, in both directions: every frame is a 4-byte
 * big-endian length followed by that many payload bytes. The constructor returns at once;
 * a daemon writer thread connects and then writes queued frames in order (frames sent before
 * the connection is up wait in the queue), and a daemon reader thread hands every received
 * payload to Main.CurrentStage.process() on the Android main thread. A refused connection,
 * a failed write, end of stream or any read error hands the one-byte frame {3} ("connection
 * lost") to the stage the same way, once per socket. close() is a deliberate, quiet shutdown:
 * after it nothing more reaches the stage, not even {3}.
 */
public class EPSSocket2 {
    /**
     * Each constructor replaces this with the newest socket. An older socket keeps running until
     * its own close().
     */
    public static EPSSocket2 _instance;

    private static final int CONNECT_TIMEOUT_MS=15000;

    private final String host;
    private final int port;
    private final Handler mainHandler=new Handler(Looper.getMainLooper());
    private final LinkedBlockingQueue<byte[]> queue=new LinkedBlockingQueue<byte[]>();
    private final Object lock=new Object();
    private Socket socket;
    private Thread writer;
    private volatile boolean closed=false;
    private volatile boolean failed=false;

    public EPSSocket2(String host,int port) {
        this.host=host;
        this.port=port;
        _instance=this;
        writer=new Thread(new Runnable() {
            public void run() {
                writeLoop();
            }
        },"EPSSocket2-writer");
        writer.setDaemon(true);
        writer.start();
    }

    /** Queues p's payload; the writer thread sends it once connected. Ignored after close(). */
    public void send(EPSProtocol p) {
        // The queue is unbounded, so offer never blocks or drops. After a failure, frames are
        // refused instead of piling up unsent.
        if(closed||failed) return;
        queue.offer(p.toByteArray());
    }

    /** Closes the connection on purpose; the stage is not told (no frame 3). */
    public void close() {
        Socket s;
        synchronized(lock) {
            closed=true;
            s=socket;
        }
        // Emptying the queue and interrupting take() stops the writer without sending what was
        // still queued.
        queue.clear();
        if(writer!=null) writer.interrupt();
        closeQuietly(s);
    }

    private void writeLoop() {
        Socket s=new Socket();
        DataOutputStream out;
        try{
            s.connect(new InetSocketAddress(host,port),CONNECT_TIMEOUT_MS);
            s.setTcpNoDelay(true);
            // Checked under the lock: if close() ran during connect, close() saw no socket, so
            // this one must be closed here or it would stay open.
            synchronized(lock) {
                if(closed) {
                    closeQuietly(s);
                    return;
                }
                socket=s;
            }
            out=new DataOutputStream(s.getOutputStream());
            final DataInputStream in=new DataInputStream(s.getInputStream());
            Thread reader=new Thread(new Runnable() {
                public void run() {
                    readLoop(in);
                }
            },"EPSSocket2-reader");
            reader.setDaemon(true);
            reader.start();
        }catch(IOException e) {
            closeQuietly(s);
            fail();
            return;
        }
        try{
            while(!closed) {
                byte[] payload=queue.take();
                // close() may have run while take() waited, so the payload is dropped rather than
                // sent.
                if(closed) break;
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            }
        }catch(InterruptedException e) {
            // close() interrupts the writer; nothing to report.
        }catch(IOException e) {
            fail();
        }
    }

    private void readLoop(DataInputStream in) {
        try{
            while(!closed) {
                int length=in.readInt();
                byte[] payload=new byte[length];
                in.readFully(payload);
                // Once fail() has reported frame 3, later payloads are not delivered.
                if(failed) break;
                deliver(payload);
            }
        }catch(IOException e) {
            fail();
        }
    }

    /** Reports the lost connection once, unless close() was called. */
    private void fail() {
        Socket s;
        synchronized(lock) {
            // Already closed or already reported stays silent, so frame 3 goes out at most once
            // per socket.
            if(closed||failed) return;
            failed=true;
            s=socket;
        }
        // Closing the socket makes the other thread's blocked read or write throw. That thread's
        // fail() then returns at once.
        closeQuietly(s);
        deliver(new byte[] { 3 });
    }

    private void deliver(final byte[] payload) {
        if(closed) return;
        mainHandler.post(new Runnable() {
            public void run() {
                // Checked again on the main thread, because close() can run between posting and
                // running.
                if(closed) return;
                Main.CurrentStage.process(new EPSByteArray(payload));
            }
        });
    }

    private static void closeQuietly(Socket s) {
        if(s==null) return;
        try{
            s.close();
        }catch(IOException e) {
            // closing anyway
        }
    }
}
