/*
 * Stand-in for the push gateway (plain TCP) that the com.brinonex netty client keeps connected
 * after login. Listens on 127.0.0.1 on a free port and speaks the client's frame format:
 * client frames are size|seqId|messageId|sendTime|version|compress|body, server frames add an
 * errorCode after the compress flag. It waits for the confirm frame (id 1), checks the token,
 * answers with a fresh AES key wrapped with its RSA public key (the private half is handed out
 * through selectGameNetGateway), answers heartbeats (id 2), and on a test's call sends a push
 * notice (id 3) or a forced-offline message (id 4) to every confirmed connection.
 */
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.GlobalEventExecutor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GatewayServer {
    public static final int CONFIRM = 1, HEARTBEAT = 2, PUSH = 3, OUTLINE = 4;
    private static final AttributeKey<String> AES_KEY = AttributeKey.valueOf("gatewayAesKey");
    private static final Gson GSON = new Gson();

    private final KeyPair keyPair;
    private final String token = UUID.randomUUID().toString();
    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private final ChannelGroup confirmed = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    private final AtomicInteger open = new AtomicInteger();
    private final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
    private volatile String lastToken;
    private Channel server;

    private GatewayServer() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keyPair = generator.generateKeyPair();
    }

    public static GatewayServer start() {
        try {
            final GatewayServer gw = new GatewayServer();
            gw.server = new ServerBootstrap().group(gw.group).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(4 * 1024 * 1024, 0, 4, -4, 0))
                                    .addLast(gw.new FrameHandler());
                        }
                    }).bind(new InetSocketAddress("127.0.0.1", 0)).sync().channel();
            return gw;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        if (server != null) server.close().syncUninterruptibly();
        confirmed.close().awaitUninterruptibly();
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
    }

    public String getIp() {
        return "127.0.0.1";
    }

    public int getPort() {
        return ((InetSocketAddress) server.localAddress()).getPort();
    }

    public String getToken() {
        return token;
    }

    /** Base64 PKCS#8 DER of the private half, no PEM lines. */
    public String getRsaPrivateKey() {
        return Base64.getEncoder().encodeToString(keyPair.getPrivate().getEncoded());
    }

    /** Message ids the gateway read from clients (decrypted), in order. */
    public List<Integer> received() {
        synchronized (received) {
            return new ArrayList<Integer>(received);
        }
    }

    /** Token of the latest confirm frame, whether it matched or not. */
    public String lastToken() {
        return lastToken;
    }

    public int confirmedCount() {
        return confirmed.size();
    }

    /** Connections currently open. */
    public int openCount() {
        return open.get();
    }

    /** Sends a notice to every confirmed connection; the body is gzipped, then encrypted. */
    public void sendPush(String title, String content, String imgurl, String linkurl, int type) {
        JsonObject body = new JsonObject();
        body.addProperty("title", title);
        body.addProperty("content", content);
        body.addProperty("imgurl", imgurl);
        body.addProperty("linkurl", linkurl);
        body.addProperty("type", type);
        sendAll(PUSH, body.toString(), true);
    }

    /** Tells every confirmed connection that its user is forced offline. */
    public void sendOutline() {
        sendAll(OUTLINE, "{}", false);
    }

    private void sendAll(int messageId, String json, boolean compress) {
        for (Channel ch : confirmed) {
            try {
                byte[] body = json.getBytes(StandardCharsets.UTF_8);
                if (compress) body = gzip(body);
                send(ch, 0, messageId, 0, aes(Cipher.ENCRYPT_MODE, ch.attr(AES_KEY).get(), body), compress);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void send(Channel ch, int seqId, int messageId, int errorCode, byte[] body, boolean compress) {
        ByteBuf out = ch.alloc().buffer(29 + body.length);
        out.writeInt(29 + body.length);
        out.writeInt(seqId);
        out.writeInt(messageId);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(1);
        out.writeByte(compress ? 1 : 0);
        out.writeInt(errorCode);
        out.writeBytes(body);
        ch.writeAndFlush(out);
    }

    private static byte[] aes(int mode, String key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        return cipher.doFinal(data);
    }

    private static byte[] gzip(byte[] data) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gz = new GZIPOutputStream(out);
        gz.write(data);
        gz.close();
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private class FrameHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            open.incrementAndGet();
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            open.decrementAndGet();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
            in.readInt();
            int seqId = in.readInt();
            int messageId = in.readInt();
            in.readLong();
            in.readInt();
            boolean compressed = in.readByte() == 1;
            byte[] body = ByteBufUtil.getBytes(in);
            String key = ctx.channel().attr(AES_KEY).get();
            // After the confirm every body but id 1 comes encrypted.
            if (key != null && messageId != CONFIRM) body = aes(Cipher.DECRYPT_MODE, key, body);
            if (compressed) body = gunzip(body);
            JsonObject json = GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
            received.add(messageId);
            if (messageId == CONFIRM) {
                lastToken = json.has("token") ? json.get("token").getAsString() : null;
                if (!token.equals(lastToken)) {
                    send(ctx.channel(), seqId, CONFIRM, 401, new byte[0], false);
                    return;
                }
                String aesKey = randomKey();
                Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                rsa.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
                JsonObject reply = new JsonObject();
                reply.addProperty("secretKey", Base64.getEncoder().encodeToString(rsa.doFinal(aesKey.getBytes(StandardCharsets.UTF_8))));
                send(ctx.channel(), seqId, CONFIRM, 0, reply.toString().getBytes(StandardCharsets.UTF_8), false);
                ctx.channel().attr(AES_KEY).set(aesKey);
                confirmed.add(ctx.channel());
            } else if (messageId == HEARTBEAT) {
                JsonObject reply = new JsonObject();
                reply.addProperty("serverTime", System.currentTimeMillis());
                send(ctx.channel(), seqId, HEARTBEAT, 0, aes(Cipher.ENCRYPT_MODE, key, reply.toString().getBytes(StandardCharsets.UTF_8)), false);
            }
        }

        private String randomKey() {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            return sb.toString();
        }
    }
}
