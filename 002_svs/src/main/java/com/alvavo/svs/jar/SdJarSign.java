/*
 * Signs and verifies jar files in the jarsigner layout. signJar reads every entry into memory,
 * drops old signature files, rebuilds the manifest with fresh per-entry digests, and builds a
 * signature file of digests over the manifest bytes and each of its sections. It then has the
 * server produce a PKCS#7 over that file and writes a new archive through a temp file. verifyJar
 * takes the reverse path: block against .SF, .SF against manifest, each entry against manifest,
 * and returns the signer certificates for the caller to judge. Both sides cut sections with the
 * same sections() method, so the bytes hashed at signing are the bytes hashed at verification.
 */
package com.alvavo.svs.jar;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import com.alvavo.svs.utils.CommonUtil;

import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.cms.CMSProcessableByteArray;
import common.org.bouncycastle.cms.CMSSignedData;
import common.org.bouncycastle.cms.SignerInformation;
import common.org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import common.org.bouncycastle.jce.provider.BouncyCastleProvider;
import common.org.bouncycastle.util.io.Streams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Jar签名与验签（按jarsigner的布局：MANIFEST.MF、签名文件.SF、签名块.RSA/.EC）
 */
public class SdJarSign {

    /**
     * Base name of the entries this class writes, giving META-INF/SVS.SF plus META-INF/SVS.EC or
     * META-INF/SVS.RSA. isSignatureFile matches these names, so signing an already signed jar
     * replaces them instead of keeping two sets.
     */
    private static final String SIGNER = "META-INF/SVS";

    /**
     * Passed directly to MessageDigest.getInstance and to the verifier builder, so names such as
     * SM3 are resolved from this provider rather than from the installed ones.
     */
    private final Provider provider = new BouncyCastleProvider();

    /**
     * Jar签名：由服务端对.SF做分离式PKCS#7签名
     *
     * @param api        SDK实例
     * @param signMethod 签名算法
     * @param appCode    应用标识
     * @param path       jar路径
     * @param out        输出路径，为null时覆盖原文件
     */
    public void signJar(IAlvavoCSPAPI api, int signMethod, String appCode, String path, String out) throws Exception {
        MessageAlgoEnum algo = CommonUtil.signMethodToMessageAlgoEnum(signMethod);
        // SM3 keeps its name and the SHA names gain a hyphen, e.g. SHA256 becomes SHA-256, so one
        // string serves as both the JCA digest name and the attribute prefix "SHA-256-Digest".
        String digestAlg = algo == MessageAlgoEnum.SM3 ? "SM3" : algo.name().replace("SHA", "SHA-");
        // Insertion order keeps the source archive order, so manifest sections and output entries
        // follow the input.
        Map<String, byte[]> entries = new LinkedHashMap<>();
        Manifest old = null;
        try (ZipFile zip = new ZipFile(path)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data = Streams.readAll(zip.getInputStream(entry));
                if (JarFile.MANIFEST_NAME.equalsIgnoreCase(entry.getName())) {
                    old = new Manifest(new ByteArrayInputStream(data));
                } else if (!isSignatureFile(entry.getName())) {
                    entries.put(entry.getName(), data);
                }
            }
        }
        // 清单：保留原有属性，重算每个条目的摘要
        Manifest mf = new Manifest();
        if (old != null) {
            mf.getMainAttributes().putAll(old.getMainAttributes());
        }
        // Ensures a version line when the old manifest had none or there was no manifest at all.
        mf.getMainAttributes().putIfAbsent(Attributes.Name.MANIFEST_VERSION, "1.0");
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            // Directory entries get no manifest section but are still copied into the output
            // below.
            if (entry.getKey().endsWith("/")) {
                continue;
            }
            Attributes attrs = new Attributes();
            if (old != null && old.getAttributes(entry.getKey()) != null) {
                old.getAttributes(entry.getKey()).forEach((k, v) -> {
                    // Old digests are dropped because checkDigest checks every "-Digest"
                    // attribute, so a leftover digest of another algorithm would have to match
                    // too.
                    if (!k.toString().endsWith("-Digest")) {
                        attrs.put(k, v);
                    }
                });
            }
            attrs.putValue(digestAlg + "-Digest", digest(digestAlg, entry.getValue()));
            mf.getEntries().put(entry.getKey(), attrs);
        }
        ByteArrayOutputStream mfOut = new ByteArrayOutputStream();
        mf.write(mfOut);
        // These exact bytes are both stored and hashed, so the .SF digests refer to what is
        // written, not to a reparse.
        byte[] mfBytes = mfOut.toByteArray();

        // 签名文件：清单整体摘要、主属性摘要及各段摘要
        Map<String, byte[]> sections = sections(mfBytes);
        Manifest sf = new Manifest();
        sf.getMainAttributes().put(Attributes.Name.SIGNATURE_VERSION, "1.0");
        sf.getMainAttributes().putValue("Created-By", "Alvavo SVS");
        sf.getMainAttributes().putValue(digestAlg + "-Digest-Manifest", digest(digestAlg, mfBytes));
        // The null key is the main section; the main-attributes digest is what verifyJar checks
        // when the whole-manifest digest does not match.
        sf.getMainAttributes().putValue(digestAlg + "-Digest-Manifest-Main-Attributes", digest(digestAlg, sections.get(null)));
        for (Map.Entry<String, byte[]> section : sections.entrySet()) {
            if (section.getKey() != null) {
                Attributes attrs = new Attributes();
                attrs.putValue(digestAlg + "-Digest", digest(digestAlg, section.getValue()));
                sf.getEntries().put(section.getKey(), attrs);
            }
        }
        ByteArrayOutputStream sfOut = new ByteArrayOutputStream();
        sf.write(sfOut);
        byte[] sfBytes = sfOut.toByteArray();

        // 签名块：服务端分离式消息签名
        LeeResult result = api.signMessage(true, signMethod, CommonUtil.base64Encode(sfBytes), appCode);
        if (result.getRespValue() != 0) {
            throw new Exception("signMessage failed: " + result.getRespValue());
        }
        byte[] block = CommonUtil.base64DecodeByte(result.getSignedMessage());
        // Only SGD_SM3_SM2 gets .EC; every other method gets .RSA, and verifyJar accepts either
        // suffix.
        String blockName = SIGNER + (signMethod == SingDefine.SGD_SM3_SM2 ? ".EC" : ".RSA");

        File target = new File(out == null ? path : out).getAbsoluteFile();
        // The temp file sits in the target directory, so the final move stays on one file system;
        // a null out means the source path is overwritten.
        Path tmp = Files.createTempFile(target.getParentFile().toPath(), target.getName(), ".tmp");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(tmp))) {
            // The manifest is written first so stream readers such as JarInputStream find it, then
            // the signature files, then the entries in source order.
            put(zos, JarFile.MANIFEST_NAME, mfBytes);
            put(zos, SIGNER + ".SF", sfBytes);
            put(zos, blockName, block);
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                put(zos, entry.getKey(), entry.getValue());
            }
        }
        Files.move(tmp, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Jar验签：校验签名块、.SF与清单、每个条目与清单，任一失败或未签名时抛出异常
     *
     * @param path jar路径
     * @return 各签名者的证书，由调用方验证
     */
    public List<X509CertificateHolder> verifyJar(String path) throws Exception {
        Map<String, byte[]> files = new HashMap<>();
        List<String> names = new ArrayList<>();
        List<X509CertificateHolder> signerCerts = new ArrayList<>();
        try (ZipFile zip = new ZipFile(path)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // 清单与签名文件按大写名查找，其余条目按原名，大小写不同的条目互不覆盖
                boolean meta = isSignatureFile(entry.getName()) || JarFile.MANIFEST_NAME.equalsIgnoreCase(entry.getName());
                // Manifest and signature names are upper-cased so lower-case variants are still
                // found by the ".SF" filter and the MANIFEST_NAME lookup.
                files.put(meta ? entry.getName().toUpperCase() : entry.getName(), Streams.readAll(zip.getInputStream(entry)));
                // Only regular content entries go on the list that must be covered by the
                // manifest.
                if (!entry.isDirectory() && !isSignatureFile(entry.getName())
                        && !JarFile.MANIFEST_NAME.equalsIgnoreCase(entry.getName())) {
                    names.add(entry.getName());
                }
            }
        }
        byte[] mfBytes = files.get(JarFile.MANIFEST_NAME);
        // Index 9 is just past "META-INF/", so a .SF in a subdirectory is not taken.
        String sfName = files.keySet().stream().filter(n -> n.startsWith("META-INF/") && n.endsWith(".SF")
                && n.indexOf('/', 9) < 0).findFirst().orElse(null);
        if (mfBytes == null || sfName == null) {
            throw new SecurityException("jar is not signed");
        }
        // E.g. META-INF/SVS.SF gives META-INF/SVS, and .RSA is looked up before .EC.
        String base = sfName.substring(0, sfName.length() - 3);
        byte[] sfBytes = files.get(sfName);
        byte[] block = files.containsKey(base + ".RSA") ? files.get(base + ".RSA") : files.get(base + ".EC");
        if (block == null) {
            throw new SecurityException("signature block not found: " + base);
        }

        // 签名块对.SF的PKCS#7签名
        CMSSignedData signedData = new CMSSignedData(new CMSProcessableByteArray(sfBytes), block);
        Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
        if (signers.isEmpty()) {
            throw new SecurityException("no signer in " + base);
        }
        // Every signer must have a matching certificate inside the block and a valid signature;
        // the first matching certificate is used and collected.
        for (SignerInformation signer : signers) {
            Collection<X509CertificateHolder> certs = signedData.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty() || !signer.verify(new JcaSimpleSignerInfoVerifierBuilder().setProvider(provider)
                    .build(certs.iterator().next()))) {
                throw new SecurityException("signature block verify failed: " + base);
            }
            signerCerts.add(certs.iterator().next());
        }

        // .SF对清单：整体摘要一致时信任全部段，否则逐段校验
        Manifest sf = new Manifest(new ByteArrayInputStream(sfBytes));
        Map<String, byte[]> sections = sections(mfBytes);
        Set<String> trusted = new HashSet<>();
        // Any one matching whole-manifest digest is enough, while every main-attributes digest
        // present must match; with none present mainOk stays true.
        boolean manifestOk = false;
        boolean mainOk = true;
        for (Object key : sf.getMainAttributes().keySet()) {
            String k = key.toString();
            String value = sf.getMainAttributes().getValue(k);
            if (k.endsWith("-Digest-Manifest")) {
                manifestOk |= digest(k.substring(0, k.indexOf("-Digest-Manifest")), mfBytes).equals(value);
            } else if (k.endsWith("-Digest-Manifest-Main-Attributes")) {
                mainOk &= digest(k.substring(0, k.indexOf("-Digest-Manifest")), sections.get(null)).equals(value);
            }
        }
        if (manifestOk) {
            // A whole-manifest match trusts every section, the main one included.
            trusted.addAll(sections.keySet());
        } else {
            if (!mainOk) {
                throw new SecurityException("manifest main attributes digest mismatch");
            }
            // Only sections listed in the .SF and matching become trusted; a manifest section
            // absent from the .SF makes its entry fail as unsigned below.
            for (Map.Entry<String, Attributes> entry : sf.getEntries().entrySet()) {
                if (!sections.containsKey(entry.getKey())
                        || !checkDigest(entry.getValue(), sections.get(entry.getKey()))) {
                    throw new SecurityException("manifest section digest mismatch: " + entry.getKey());
                }
                trusted.add(entry.getKey());
            }
        }

        // 条目对清单
        Manifest mf = new Manifest(new ByteArrayInputStream(mfBytes));
        // E.g. a class added after signing has no trusted section and fails as unsigned, while one
        // changed byte in a listed entry fails as a digest mismatch.
        for (String name : names) {
            Attributes attrs = mf.getAttributes(name);
            if (attrs == null || !trusted.contains(name)) {
                throw new SecurityException("unsigned entry: " + name);
            }
            if (!checkDigest(attrs, files.get(name))) {
                throw new SecurityException("entry digest mismatch: " + name);
            }
        }
        return signerCerts;
    }

    /**
     * 校验属性中的“算法-Digest”，至少须有一个且全部一致
     */
    private boolean checkDigest(Attributes attrs, byte[] data) throws Exception {
        // Returns false when no "-Digest" attribute exists; with both SM3-Digest and
        // SHA-256-Digest present, both must match.
        boolean found = false;
        for (Object key : attrs.keySet()) {
            String k = key.toString();
            if (k.endsWith("-Digest")) {
                String alg = k.substring(0, k.length() - "-Digest".length());
                if (!digest(alg, data).equals(attrs.getValue(k))) {
                    return false;
                }
                found = true;
            }
        }
        return found;
    }

    /**
     * 按空行切分清单原始字节：主段键为null，其余以Name为键（含结尾空行）
     */
    private static Map<String, byte[]> sections(byte[] mf) {
        Map<String, byte[]> sections = new LinkedHashMap<>();
        // ISO-8859-1 maps each byte to one char, so string indexes equal byte offsets and the
        // section bytes come back unchanged.
        String text = new String(mf, StandardCharsets.ISO_8859_1);
        int start = 0;
        while (start < text.length()) {
            // Relies on CRLF line endings as Manifest.write produces; each section keeps its
            // closing blank line and the last one runs to the end.
            int end = text.indexOf("\r\n\r\n", start);
            end = end < 0 ? text.length() : end + 4;
            String section = text.substring(start, end);
            String key = null;
            if (start > 0) {
                // Later sections are decoded as UTF-8 and continuation lines are joined, e.g.
                // "Name: com/x/Lo\r\n ng.class\r\n..." gives the key "com/x/Long.class"; each such
                // section must start with "Name: ".
                String unfolded = new String(section.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                        .replace("\r\n ", "");
                key = unfolded.substring("Name: ".length(), unfolded.indexOf("\r\n"));
            }
            sections.put(key, section.getBytes(StandardCharsets.ISO_8859_1));
            start = end;
        }
        return sections;
    }

    private String digest(String alg, byte[] data) throws Exception {
        // An unknown algorithm name throws, which in verifyJar ends verification with an
        // exception.
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance(alg, provider).digest(data));
    }

    private static boolean isSignatureFile(String name) {
        String n = name.toUpperCase();
        // Only files directly under META-INF count, compared in upper case; the manifest itself is
        // not matched here.
        return n.startsWith("META-INF/") && n.indexOf('/', 9) < 0 && (n.endsWith(".SF") || n.endsWith(".RSA")
                || n.endsWith(".DSA") || n.endsWith(".EC") || n.startsWith("META-INF/SIG-"));
    }

    private static void put(ZipOutputStream zos, String name, byte[] data) throws Exception {
        // Only the name is set, so entries use the stream's default method and carry no source
        // timestamps.
        zos.putNextEntry(new ZipEntry(name));
        zos.write(data);
        zos.closeEntry();
    }
}
