// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.xml.parsers.DocumentBuilderFactory;

import static com.alvavo.svs.standin.Operations.GM_ERROR_XML_PARSE_ERROR;
import static com.alvavo.svs.standin.Operations.GM_INVALID_SIGNATURE;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.number;

/**
 * XML 签名验签（xmlType 1 包含、2 内嵌、3 分离、4 附着），格式是本替身自己的，不是 XML-DSig：
 * <pre>
 * &lt;SvsSignature xmlns="urn:svs-stand-in" signMethod="..."&gt;&lt;Certificate&gt;base64&lt;/Certificate&gt;
 *   &lt;SignatureValue&gt;base64&lt;/SignatureValue&gt;[&lt;Object&gt;...&lt;/Object&gt;]&lt;/SvsSignature&gt;
 * </pre>
 * 签名总是签原文档的字节：1 的 Object 是原文档的 base64；2 把元素插在根元素结束标签之前，去掉该元素即原文档；
 * 3 只有元素，原文档由验签请求给出；4 的 Object 原样含原文档（去掉 XML 声明）。
 * 字符串处理按 ISO-8859-1，字节不变。
 */
final class XmlOps {
    private static final String OPEN = "<SvsSignature";
    private static final String CLOSE = "</SvsSignature>";
    private static final String DECLARATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
    private static final Pattern METHOD = Pattern.compile("<SvsSignature[^>]*\\ssignMethod=\"(\\d+)\"");
    private static final Pattern CERT = Pattern.compile("<Certificate>([^<]*)</Certificate>");
    private static final Pattern VALUE = Pattern.compile("<SignatureValue>([^<]*)</SignatureValue>");

    private XmlOps() {
    }

    static void register() {
        Operations.register("xmlSignedDocument", XmlOps::sign);
        Operations.register("xmlVerifySignedDocument", XmlOps::verify);
    }

    static Answer sign(Map<String, String> p) throws Exception {
        int signMethod = number(p, "signMethod");
        int xmlType = number(p, "xmlType");
        byte[] document = bytes(p, "inData");
        String doc = latin(document);
        String root = parse(document).getDocumentElement().getTagName();
        Keys.Entry key = StandInServer.keys().signer(p, signMethod);
        byte[] signed = xmlType == 4 ? latin(body(doc)) : document;
        String element = OPEN + " xmlns=\"urn:svs-stand-in\" signMethod=\"" + signMethod + "\"><Certificate>"
                + Base64.getEncoder().encodeToString(key.der()) + "</Certificate><SignatureValue>"
                + Base64.getEncoder().encodeToString(Crypto.sign(key.privateKey, signMethod, Crypto.DEFAULT_ID, signed, false))
                + "</SignatureValue>";
        String out;
        switch (xmlType) {
            case 1:
                out = DECLARATION + element + "<Object>" + Base64.getEncoder().encodeToString(document) + "</Object>" + CLOSE;
                break;
            case 2:
                int end = doc.lastIndexOf("</" + root);
                if (end < 0) {
                    throw new Failure(GM_ERROR_XML_PARSE_ERROR, "root element has no end tag");
                }
                out = doc.substring(0, end) + element + CLOSE + doc.substring(end);
                break;
            case 3:
                out = DECLARATION + element + CLOSE;
                break;
            case 4:
                out = DECLARATION + element + "<Object>" + body(doc) + "</Object>" + CLOSE;
                break;
            default:
                throw new Failure(Operations.GM_INVALID_DATA_FORMAT, "xmlType " + xmlType);
        }
        return Answer.ok().put("xmlSignedMessage", latin(out));
    }

    static Answer verify(Map<String, String> p) throws Exception {
        int xmlType = number(p, "xmlType");
        byte[] message = bytes(p, "xmlSignedMessage");
        parse(message);
        String xml = latin(message);
        int start = xml.indexOf(OPEN);
        int end = xml.lastIndexOf(CLOSE);
        if (start < 0 || end < start) {
            throw new Failure(GM_ERROR_XML_PARSE_ERROR, "no SvsSignature element");
        }
        String element = xml.substring(start, end + CLOSE.length());
        String object = element.contains("<Object>")
                ? element.substring(element.indexOf("<Object>") + 8, element.length() - CLOSE.length() - 9) : "";
        byte[] signed;
        switch (xmlType) {
            case 1: signed = Base64.getDecoder().decode(object); break;
            case 2: signed = latin(xml.substring(0, start) + xml.substring(end + CLOSE.length())); break;
            case 3: signed = bytes(p, "inData"); break;
            case 4: signed = latin(object); break;
            default: throw new Failure(Operations.GM_INVALID_DATA_FORMAT, "xmlType " + xmlType);
        }
        byte[] cert = Base64.getDecoder().decode(find(CERT, element));
        boolean ok = Crypto.verify(Keys.publicKey(Keys.parse(cert).getSubjectPublicKeyInfo()),
                Integer.parseInt(find(METHOD, element)), Crypto.DEFAULT_ID, signed,
                Base64.getDecoder().decode(find(VALUE, element)), false);
        if (!ok) {
            throw new Failure(GM_INVALID_SIGNATURE, "XML signature does not verify");
        }
        return Answer.ok();
    }

    /** 去掉 XML 声明后的文档 */
    private static String body(String doc) {
        String trimmed = doc.stripLeading();
        return trimmed.startsWith("<?xml") ? trimmed.substring(trimmed.indexOf("?>") + 2).stripLeading() : trimmed;
    }

    private static String find(Pattern pattern, String element) throws Failure {
        Matcher matcher = pattern.matcher(element);
        if (!matcher.find()) {
            throw new Failure(GM_ERROR_XML_PARSE_ERROR, "missing " + pattern);
        }
        return matcher.group(1);
    }

    private static org.w3c.dom.Document parse(byte[] xml) throws Failure {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            throw new Failure(GM_ERROR_XML_PARSE_ERROR, "XML: " + e.getMessage());
        }
    }

    private static String latin(byte[] bytes) {
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    private static byte[] latin(String text) {
        return text.getBytes(StandardCharsets.ISO_8859_1);
    }
}
