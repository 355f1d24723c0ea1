// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import common.org.bouncycastle.asn1.misc.MiscObjectIdentifiers;
import common.org.bouncycastle.asn1.util.ASN1Dump;
import common.org.bouncycastle.asn1.x500.RDN;
import common.org.bouncycastle.asn1.x500.X500Name;
import common.org.bouncycastle.asn1.x500.style.BCStyle;
import common.org.bouncycastle.asn1.x500.style.IETFUtils;
import common.org.bouncycastle.asn1.x509.AuthorityKeyIdentifier;
import common.org.bouncycastle.asn1.x509.BasicConstraints;
import common.org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import common.org.bouncycastle.asn1.x509.Extension;
import common.org.bouncycastle.asn1.x509.Extensions;
import common.org.bouncycastle.asn1.x509.KeyPurposeId;
import common.org.bouncycastle.asn1.x509.KeyUsage;
import common.org.bouncycastle.asn1.x509.SubjectKeyIdentifier;
import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static com.alvavo.svs.standin.Operations.GM_ERROR_CERT;
import static com.alvavo.svs.standin.Operations.GM_ERROR_CERT_INFO_TYPE;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.has;
import static com.alvavo.svs.standin.Operations.number;

/** 证书：exportCert、parseCert（CertDefine 的各类型）、validataCert */
final class CertOps {
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final String[] KEY_USAGES = {"digitalSignature", "nonRepudiation", "keyEncipherment",
            "dataEncipherment", "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};
    private static final int[] KEY_USAGE_BITS = {KeyUsage.digitalSignature, KeyUsage.nonRepudiation,
            KeyUsage.keyEncipherment, KeyUsage.dataEncipherment, KeyUsage.keyAgreement, KeyUsage.keyCertSign,
            KeyUsage.cRLSign, KeyUsage.encipherOnly, KeyUsage.decipherOnly};
    /** CertDefine 0x11..0x1B 对应的扩展 */
    private static final ASN1ObjectIdentifier[] EXTENSIONS = {Extension.authorityKeyIdentifier,
            Extension.subjectKeyIdentifier, Extension.keyUsage, Extension.privateKeyUsagePeriod,
            Extension.certificatePolicies, Extension.policyMappings, Extension.basicConstraints,
            Extension.policyConstraints, Extension.extendedKeyUsage, Extension.cRLDistributionPoints,
            MiscObjectIdentifiers.netscapeCertType};

    private CertOps() {
    }

    static void register() {
        Operations.register("exportCert", CertOps::exportCert);
        Operations.register("parseCert", CertOps::parseCert);
        Operations.register("validataCert", CertOps::validataCert);
    }

    /** identification（密钥索引文本的 base64），或 signMethod（应用的证书） */
    static Answer exportCert(Map<String, String> p) throws Exception {
        Keys keys = StandInServer.keys();
        Keys.Entry entry = has(p, "identification")
                ? keys.byIndex(Integer.parseInt(new String(bytes(p, "identification"), StandardCharsets.UTF_8).trim()))
                : keys.forSignMethod(number(p, "signMethod"));
        return Answer.ok().put("cert", entry.der());
    }

    /** info：值的文本的 base64；8 公钥与 9 扩展项为其 DER 的 base64 */
    static Answer parseCert(Map<String, String> p) throws Exception {
        X509CertificateHolder cert = Keys.parse(bytes(p, "cert"));
        int type = number(p, "infoType");
        if (type == 8) {
            return Answer.ok().put("info", cert.getSubjectPublicKeyInfo().getEncoded());
        }
        if (type == 9) {
            return Answer.ok().put("info", present(cert.getExtensions()).getEncoded());
        }
        return Answer.ok().put("info", text(cert, type).getBytes(StandardCharsets.UTF_8));
    }

    private static String text(X509CertificateHolder cert, int type) throws Failure {
        Extensions exts = cert.getExtensions();
        switch (type) {
            case 1: return String.valueOf(cert.getVersionNumber());
            case 2: return cert.getSerialNumber().toString(16);
            case 5: return cert.getIssuer().toString();
            case 6: return time(cert.getNotBefore()) + " - " + time(cert.getNotAfter());
            case 7: return cert.getSubject().toString();
            case 0x11: return Hex.toHexString(present(AuthorityKeyIdentifier.fromExtensions(exts)).getKeyIdentifier());
            case 0x12: return Hex.toHexString(present(SubjectKeyIdentifier.fromExtensions(exts)).getKeyIdentifier());
            case 0x13:
                KeyUsage usage = present(KeyUsage.fromExtensions(exts));
                List<String> names = new ArrayList<>();
                for (int i = 0; i < KEY_USAGES.length; i++) {
                    if (usage.hasUsages(KEY_USAGE_BITS[i])) {
                        names.add(KEY_USAGES[i]);
                    }
                }
                return String.join(", ", names);
            case 0x17:
                BasicConstraints bc = present(BasicConstraints.fromExtensions(exts));
                return "CA=" + bc.isCA() + (bc.getPathLenConstraint() == null ? "" : ", pathLen=" + bc.getPathLenConstraint());
            case 0x19:
                List<String> purposes = new ArrayList<>();
                for (KeyPurposeId id : present(ExtendedKeyUsage.fromExtensions(exts)).getUsages()) {
                    purposes.add(id.getId());
                }
                return String.join(", ", purposes);
            case 0x14: case 0x15: case 0x16: case 0x18: case 0x1A: case 0x1B:
                return ASN1Dump.dumpAsString(present(exts == null ? null : exts.getExtensionParsedValue(EXTENSIONS[type - 0x11])));
            case 0x1C:
                List<String> own = new ArrayList<>();
                for (ASN1ObjectIdentifier oid : present(exts).getExtensionOIDs()) {
                    if (!List.of(EXTENSIONS).contains(oid)) {
                        own.add(oid.getId() + "=" + Hex.toHexString(exts.getExtension(oid).getExtnValue().getOctets()));
                    }
                }
                return String.join("\n", present(own.isEmpty() ? null : own));
            case 0x21: return rdn(cert.getIssuer(), BCStyle.CN);
            case 0x22: return rdn(cert.getIssuer(), BCStyle.O);
            case 0x23: return rdn(cert.getIssuer(), BCStyle.OU);
            case 0x31: return rdn(cert.getSubject(), BCStyle.CN);
            case 0x32: return rdn(cert.getSubject(), BCStyle.O);
            case 0x33: return rdn(cert.getSubject(), BCStyle.OU);
            case 0x34: return rdn(cert.getSubject(), BCStyle.E);
            case 0x35: return time(cert.getNotBefore());
            case 0x36: return time(cert.getNotAfter());
            default: throw new Failure(GM_ERROR_CERT_INFO_TYPE, "unknown info type " + type);
        }
    }

    /** 证书里没有该项时答 GM_ERROR_CERT_INFO_TYPE */
    private static <T> T present(T value) throws Failure {
        if (value == null) {
            throw new Failure(GM_ERROR_CERT_INFO_TYPE, "not in certificate");
        }
        return value;
    }

    private static String rdn(X500Name name, ASN1ObjectIdentifier type) throws Failure {
        RDN[] rdns = name.getRDNs(type);
        return IETFUtils.valueToString(present(rdns.length == 0 ? null : rdns[0]).getFirst().getValue());
    }

    private static String time(Date date) {
        return TIME.format(date.toInstant());
    }

    /** 有效期，颁发者为本服务器 CA 时再验其签名；有效时 state=0 */
    static Answer validataCert(Map<String, String> p) throws Exception {
        X509CertificateHolder cert = Keys.parse(bytes(p, "cert"));
        if (!cert.isValidOn(new Date())) {
            throw new Failure(GM_ERROR_CERT, "outside validity");
        }
        if (!StandInServer.keys().issuerSignatureValid(cert)) {
            throw new Failure(GM_ERROR_CERT, "issuer signature invalid");
        }
        return Answer.ok().put("state", "0");
    }
}
