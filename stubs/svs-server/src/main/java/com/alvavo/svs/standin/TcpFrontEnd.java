// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import common.org.bouncycastle.asn1.ASN1Boolean;
import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1InputStream;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.ASN1TaggedObject;
import common.org.bouncycastle.asn1.DERGeneralizedTime;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.x509.Certificate;

import javax.net.ServerSocketFactory;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * TCP 前端（switchCode 0）：一个连接上依次读 DER 的 SVSRequest {version, reqType, request, reqTime}，直到对端关闭。
 * request 的各项按 SDK 请求类 toASN1Primitive 的顺序与上下文标签（可选项为隐式标签）译成 HTTP 表单同名的参数，
 * 调用同一个 {@link Operations} 操作，答 SVSRespond {version, respType, {respValue, 值...}, time}，
 * 值的顺序与形式是 SDK 响应类 setParam 所读的：cert 为 Certificate，state 为 INTEGER，其余为 OCTET STRING。
 */
final class TcpFrontEnd {
    /*
     * 请求项写作 名字:类型，以数字开头的是该号的隐式上下文标签；类型 i INTEGER，b OCTET STRING（参数为 base64），
     * s OCTET STRING（参数为 UTF-8 文本），z BOOLEAN，c Certificate（参数为 DER 的 base64）。
     */
    private static final String INIT = "signMethod:i 0signerPublicKey:b 1signerIDLen:i 2signerID:b inDataLen:i inData:b 3appentity:s";
    private static final String UPDATE = "signMethod:i hashValueLen:i hashValue:b inDataLen:i inData:b 0appentity:s";
    private static final String FINAL = "signMethod:i 0keyIndex:i 1keyValue:b hashValueLen:i hashValue:b 2appentity:s";
    private static final String SYM = "symMethod:i symKey:b 0ivLen:i 1iv:b padding:i ";

    /** reqType -> {操作名, 请求项, 应答值名} */
    private static final Map<Integer, String[]> TYPES = new HashMap<>();

    static {
        type(100, "exportCert", "0identification:b 1signMethod:i 2appentity:s", "cert");
        type(101, "parseCert", "infoType:i cert:c 0appentity:s", "info");
        type(102, "validataCert", "cert:c ocsp:z 0appentity:s", "state");
        type(103, "signData", "signMethod:i 0keyIndex:i 1keyValue:b inDataLen:i inData:b hashFlag:z 2appentity:s", "signature");
        type(104, "verifySignedData", "0type:i 1cert:c 2certSN:b inDataLen:i inData:b signature:b verifyLevel:i "
                + "3signMethod:i hashFlag:z 4appentity:s", "");
        type(105, "signDataInit", INIT, "hashValue");
        type(106, "signDataUpdate", UPDATE, "hashValue");
        type(107, "signDataFinal", FINAL, "signature");
        type(108, "verifySignedDataInit", INIT, "hashValue");
        type(109, "verifySignedDataUpdate", UPDATE, "hashValue");
        type(110, "verifySignedDataFinal", "signMethod:i 0type:i 1cert:c 2certSN:b hashValueLen:i hashValue:b "
                + "signature:b verifyLevel:i 3appentity:s", "");
        type(111, "signMessage", "signMethod:i 0keyIndex:i 1keyValue:b inDataLen:i inData:b hashFlag:z 2originalText:z "
                + "3certificateChain:z 4crl:z 5authenticationAttributes:z 6appentity:s", "signedMessage");
        type(112, "verifySignedMessage", "inDataLen:i inData:b signedMessage:b hashFlag:z 0originalText:z "
                + "1certificateChain:z 2crl:z 3authenticationAttributes:z 4appentity:s", "");
        type(113, "signMessageInit", INIT, "hashValue");
        type(114, "signMessageUpdate", UPDATE, "hashValue");
        type(115, "signMessageFinal", FINAL, "signedMessage");
        type(116, "verifySignedMessageInit", INIT, "hashValue");
        type(117, "verifySignedMessageUpdate", UPDATE, "hashValue");
        type(118, "verifySignedMessageFinal", "signMethod:i hashValueLen:i hashValue:b signature:b 0appentity:s", "");
        type(150, "digest", "hashMethod:i typeFlag:z 0publicKey:b 1signerIDLen:i 2signerID:b inDataLen:i inData:b "
                + "3appentity:s", "digestData");
        type(151, "generateAsymKey", "asymMethod:i appentity:s", "privatekey publicKey");
        type(152, "asymEncrypt", "publicKey:b srcDataLen:i srcData:b appentity:s", "cypherData");
        type(153, "asymDecrypt", "privatekey:b cypherData:b appentity:s", "srcData");
        type(154, "generateSymKey", "symMethod:i appentity:s", "symKey");
        type(155, "symEncrypt", SYM + "srcDataLen:i srcData:b 2appentity:s", "cypherData");
        type(156, "symDecrypt", SYM + "cypherDataLen:i cypherData:b 2appentity:s", "srcData");
        type(200, "digitalEnvelopeEncode", "symMethod:i cert:c 0iVLen:i 1iv:b padding:i srcDataLen:i srcData:b "
                + "3appentity:s", "data");
        type(201, "digitalEnvelopeDecode", "keyIndex:i keyValue:b 0iVLen:i 1iv:b padding:i encodeData:b 3appentity:s", "srcData");
        type(202, "xmlSignedDocument", "signMethod:i 0keyIndex:i 1keyValue:b inDataLen:i inData:b xmlType:i 2appentity:s",
                "xmlSignedMessage");
        type(203, "xmlVerifySignedDocument", "signMethod:i 0inDataLen:i 1inData:b xmlSignedMessage:b xmlType:i "
                + "2appentity:s", "");
    }

    private final ServerSocket server;
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    TcpFrontEnd(int port, ExecutorService executor, ServerSocketFactory factory) throws IOException {
        server = factory.createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    connections.add(socket);
                    executor.execute(() -> serve(socket));
                } catch (IOException closed) {
                    // stop() 关闭了监听
                }
            }
        });
    }

    void stop() {
        try {
            server.close();
            for (Socket socket : connections) {
                socket.close();
            }
        } catch (IOException e) {
            // 关闭失败无需处理
        }
    }

    private static void type(int reqType, String operation, String fields, String answers) {
        TYPES.put(reqType, new String[]{operation, fields, answers});
    }

    /** 一个连接：每读到一个请求答一个响应，直到对端关闭 */
    private void serve(Socket socket) {
        try (Socket s = socket; ASN1InputStream in = new ASN1InputStream(new BufferedInputStream(s.getInputStream()))) {
            OutputStream out = s.getOutputStream();
            for (ASN1Primitive request; (request = in.readObject()) != null; ) {
                out.write(respond(ASN1Sequence.getInstance(request)));
                out.flush();
            }
        } catch (IOException closed) {
            // 对端断开
        } catch (RuntimeException e) {
            System.err.println("svs-server tcp: " + e);
        } finally {
            connections.remove(socket);
        }
    }

    private static byte[] respond(ASN1Sequence svsRequest) throws IOException {
        ASN1Integer reqType = ASN1Integer.getInstance(svsRequest.getObjectAt(1));
        String[] type = TYPES.get(reqType.intValueExact());
        Answer answer = type == null ? Answer.error(Operations.GM_SYSTEM_FAILURE) : call(type, svsRequest.getObjectAt(2));
        List<ASN1Encodable> values = new ArrayList<>();
        values.add(new ASN1Integer(answer.respValue()));
        if (answer.respValue() == 0) {
            for (String name : type[2].split(" ")) {
                String value = answer.get(name);
                if (value != null) {
                    values.add("state".equals(name) ? new ASN1Integer(Long.parseLong(value))
                            : "cert".equals(name) ? Certificate.getInstance(Base64.getDecoder().decode(value))
                            : new DEROctetString(Base64.getDecoder().decode(value)));
                }
            }
        }
        return new DERSequence(new ASN1Encodable[]{new ASN1Integer(1), reqType,
                new DERSequence(values.toArray(new ASN1Encodable[0])), new DERGeneralizedTime(new Date())}).getEncoded();
    }

    /** 把请求译成参数后调用操作；译不出时答数据格式错 */
    private static Answer call(String[] type, ASN1Encodable request) {
        List<String> plain = new ArrayList<>();
        Map<Integer, String> tagged = new HashMap<>();
        for (String field : type[1].split(" ")) {
            if (Character.isDigit(field.charAt(0))) {
                tagged.put(field.charAt(0) - '0', field.substring(1));
            } else {
                plain.add(field);
            }
        }
        Map<String, String> params = new HashMap<>();
        try {
            int next = 0;
            for (ASN1Encodable item : ASN1Sequence.getInstance(request)) {
                ASN1TaggedObject tag = item instanceof ASN1TaggedObject ? (ASN1TaggedObject) item : null;
                String field = tag != null ? tagged.get(tag.getTagNo()) : plain.get(next++);
                int colon = field.indexOf(':');
                params.put(field.substring(0, colon), text(field.charAt(colon + 1), item, tag));
            }
        } catch (IOException | RuntimeException e) {
            return Answer.error(Operations.GM_INVALID_DATA_FORMAT);
        }
        return Operations.call(type[0], params);
    }

    /** 一项的参数文本；tag 不为空时按隐式标签取值 */
    private static String text(char kind, ASN1Encodable item, ASN1TaggedObject tag) throws IOException {
        switch (kind) {
            case 'i':
                return (tag == null ? ASN1Integer.getInstance(item) : ASN1Integer.getInstance(tag, false)).getValue().toString();
            case 'z':
                return String.valueOf((tag == null ? ASN1Boolean.getInstance(item) : ASN1Boolean.getInstance(tag, false)).isTrue());
            case 'c':
                return Base64.getEncoder().encodeToString(
                        (tag == null ? ASN1Sequence.getInstance(item) : ASN1Sequence.getInstance(tag, false)).getEncoded());
            default:
                byte[] octets = (tag == null ? ASN1OctetString.getInstance(item) : ASN1OctetString.getInstance(tag, false)).getOctets();
                return kind == 's' ? new String(octets, StandardCharsets.UTF_8) : Base64.getEncoder().encodeToString(octets);
        }
    }
}
