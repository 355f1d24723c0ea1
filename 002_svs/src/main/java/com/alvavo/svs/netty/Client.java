/*
 * Opens a TCP socket, plain or SSL when sslType is "SM2", and exchanges one DER request for one
 * DER response. sslType is static and shared by every caller, so it must be set before getSocket
 * and applies to all later sockets. Callers open with getSocket, call run, then release with
 * distory.
 */
package com.alvavo.svs.netty;

import com.alvavo.svs.utils.HttpUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

/**
 * TCP客户端：发送一个DER编码的请求，读取一个DER编码的响应
 */
public class Client {

    /**
     * SSL类型
     */
    public static String sslType;

    public static Socket getSocket(String ip, int port, int connTimeout, int readTimeout) throws IOException {
        Socket socket = "SM2".equalsIgnoreCase(sslType) ? HttpUtil.getGMSocketFactory().createSocket() : new Socket();
        if (socket instanceof SSLSocket) {
            // 与HTTPS相同，校验服务器证书是否签发给所连主机
            SSLParameters parameters = ((SSLSocket) socket).getSSLParameters();
            // Makes the handshake check that the server certificate names the host passed as ip.
            parameters.setEndpointIdentificationAlgorithm("HTTPS");
            ((SSLSocket) socket).setSSLParameters(parameters);
        }
        socket.connect(new InetSocketAddress(ip, port), connTimeout);
        // Set after connecting, so each read in readDer waits at most readTimeout milliseconds.
        socket.setSoTimeout(readTimeout);
        return socket;
    }

    public static byte[] run(byte[] request, Socket socket) throws IOException {
        OutputStream outputStream = socket.getOutputStream();
        outputStream.write(request);
        outputStream.flush();
        return readDer(new DataInputStream(socket.getInputStream()));
    }

    /**
     * 读取一个完整的DER对象（标签、长度、内容）
     */
    private static byte[] readDer(DataInputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int tag = in.read();
        // A close before any byte is reported as EOF; later reads throw EOFException from
        // readUnsignedByte or readFully if the stream ends mid-object.
        if (tag < 0) {
            throw new EOFException("connection closed");
        }
        out.write(tag);
        int first = in.readUnsignedByte();
        out.write(first);
        int length = first;
        // Long form: the low 7 bits give the count of length bytes, read big-endian, e.g. 0x82
        // 0x01 0x00 gives 256.
        if (first > 0x7f) {
            length = 0;
            for (int i = 0; i < (first & 0x7f); i++) {
                int b = in.readUnsignedByte();
                out.write(b);
                length = (length << 8) | b;
            }
        }
        byte[] content = new byte[length];
        in.readFully(content);
        out.write(content);
        return out.toByteArray();
    }

    /**
     * Accepts null and ignores close errors, so it can be called from cleanup paths.
     */
    public static void distory(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            // 关闭失败无需处理
        }
    }
}
