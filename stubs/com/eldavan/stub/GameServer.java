package com.eldavan.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A plain stand-in for the game's real server, which is not rebuilt here: just enough of the
 * slot-machine table protocol to drive the Android client in tests or by hand. It speaks the
 * client's framing (a 4-byte big-endian length, then that many payload bytes) on
 * 127.0.0.1:port, one player per connection, each starting with the configured credits and
 * level. It answers spin (9, reels taken from the given results in order, then random),
 * round over (10, reply 11 with the jackpot), leave (7) and log out (2); other commands are
 * ignored. Every command number received is recorded for tests. Run standalone with
 * `java stubs/com/eldavan/stub/GameServer.java port [credits [level [result ...]]]`.
 */
public class GameServer {
    private static final int[][] LINES={
        {3,4,5},{6,7,8},{0,1,2},{6,4,2},{0,4,8},{1,4,7},{0,3,6},{2,5,8}
    };
    private static final int HEADER=254;

    private final int port;
    private final int credits;
    private final int level;
    private final List<String> results;
    private int nextResult=0;
    private int jackpot=500000;
    private final List<Integer> received=new ArrayList<>();
    private final Set<Socket> clients=ConcurrentHashMap.newKeySet();
    private final Random random=new Random();
    private volatile ServerSocket server;

    public GameServer(int port,int credits,int level,String... results) {
        this.port=port;
        this.credits=credits;
        this.level=level;
        this.results=Arrays.asList(results.clone());
    }

    public void start() throws IOException {
        ServerSocket ss=new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(),port));
        server=ss;
        Thread acceptor=new Thread(() -> acceptLoop(ss),"GameServer-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Closes the server socket and every client connection. */
    public void stop() {
        ServerSocket ss=server;
        if(ss!=null) {
            try{ ss.close(); }catch(IOException ignored) { }
        }
        for(Socket c : clients) {
            try{ c.close(); }catch(IOException ignored) { }
        }
        clients.clear();
    }

    /** The command numbers received so far, in order, across all connections. */
    public List<Integer> received() {
        synchronized(received) {
            return new ArrayList<>(received);
        }
    }

    private void acceptLoop(ServerSocket ss) {
        while(!ss.isClosed()) {
            try{
                Socket c=ss.accept();
                clients.add(c);
                if(ss.isClosed()) { c.close(); break; }
                Thread t=new Thread(() -> serve(c),"GameServer-client");
                t.setDaemon(true);
                t.start();
            }catch(IOException e) {
                break;
            }
        }
    }

    private void serve(Socket c) {
        int playerCredits=credits;
        try (Socket s=c) {
            DataInputStream in=new DataInputStream(s.getInputStream());
            DataOutputStream out=new DataOutputStream(s.getOutputStream());
            while(true) {
                int length=in.readInt();
                byte[] frame=new byte[length];
                in.readFully(frame);
                ByteBuffer req=ByteBuffer.wrap(frame,3,length - 3);
                int gameno=frame[1] & 0xFF;
                int command=frame[2] & 0xFF;
                synchronized(received) { received.add(command); }
                ByteArrayOutputStream bytes=new ByteArrayOutputStream();
                DataOutputStream reply=new DataOutputStream(bytes);
                reply.writeByte(HEADER);
                reply.writeByte(gameno);
                switch(command) {
                    case 9: {
                        int bet=req.getInt();
                        req.getShort(); // auto-play count, unused here
                        String result=nextResult();
                        int lines=0;
                        for(int[] line : LINES) {
                            char a=result.charAt(line[0]);
                            if(a==result.charAt(line[1])&&a==result.charAt(line[2])) lines++;
                        }
                        int win=bet * lines;
                        playerCredits=playerCredits - bet + win;
                        int pot=addToJackpot(bet / 10);
                        reply.writeByte(9);
                        reply.writeInt(playerCredits);
                        reply.writeInt(level);
                        reply.writeInt(pot);   // bonus1
                        reply.writeInt(0);     // bonus2
                        reply.writeByte(0);    // bonus2counts
                        reply.writeInt(0);     // bonus3
                        reply.writeByte(0);    // bonus3counts
                        reply.writeInt(win);
                        reply.writeByte(0);    // bonustype
                        reply.writeInt(0);     // tempbonus
                        reply.write(result.getBytes(StandardCharsets.UTF_8));
                        break;
                    }
                    case 10:
                        reply.writeByte(11);
                        reply.writeInt(addToJackpot(0));
                        break;
                    case 7:
                        reply.writeByte(7);
                        break;
                    case 2:
                        reply.writeByte(2);
                        reply.writeByte(1);
                        break;
                    default:
                        continue;
                }
                byte[] payload=bytes.toByteArray();
                out.writeInt(payload.length);
                out.write(payload);
                out.flush();
            }
        }catch(IOException e) {
            // client gone or server stopped
        }finally {
            clients.remove(c);
        }
    }

    private synchronized String nextResult() {
        if(nextResult<results.size()) return results.get(nextResult++);
        StringBuilder sb=new StringBuilder(9);
        for(int i=0; i<9; i++) sb.append((char) ('a' + random.nextInt(15)));
        return sb.toString();
    }

    private synchronized int addToJackpot(int amount) {
        jackpot+=amount;
        return jackpot;
    }

    public static void main(String[] args) throws Exception {
        int port=args.length>0 ? Integer.parseInt(args[0]) : 9339;
        int credits=args.length>1 ? Integer.parseInt(args[1]) : 10000;
        int level=args.length>2 ? Integer.parseInt(args[2]) : 5;
        String[] results=args.length>3 ? Arrays.copyOfRange(args,3,args.length) : new String[0];
        GameServer gs=new GameServer(port,credits,level,results);
        gs.start();
        System.out.println("GameServer listening on 127.0.0.1:" + port
                + " (credits " + credits + ", level " + level + ")");
        Thread.currentThread().join();
    }
}
