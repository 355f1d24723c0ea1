/*
 * Signs PDFs and verifies their signatures, with the server computing the PKCS#7 value.
 * signDetached loads the whole PDF, adds a signature dictionary and writes an incremental save
 * containing a placeholder. It then sends the bytes to be signed to signMessage as base64 and
 * fills the placeholder with the returned value. verifySignatures collects every signature
 * dictionary and sends each signature, with the bytes it covers, to verifySignedMessage, stopping
 * at the first failure.
 */
package com.alvavo.svs.pdf;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import com.alvavo.svs.utils.CommonUtil;
import common.org.bouncycastle.asn1.ASN1InputStream;
import common.org.bouncycastle.util.io.Streams;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.ExternalSigningSupport;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.List;

/**
 * PDF签名与验签：签名值（分离式PKCS7）由签名验签服务器计算
 */
public class SdMakeSignature {

    /**
     * PAdES类型
     */
    public enum PAdESType { PAdES_B }

    /**
     * 签名值格式
     */
    public enum PKCSType { PKCS7 }

    /**
     * PDF签名（adbe.pkcs7.detached），增量保存
     *
     * @param api        SDK实例
     * @param signMethod 签名算法
     * @param keyIndex   密钥索引（password为空时不使用）
     * @param password   密钥密码（base64），为空时使用应用密钥
     * @param appCode    应用标识
     * @param in         待签名PDF
     * @param out        签名后PDF
     */
    public static void signDetached(IAlvavoCSPAPI api, int signMethod, int keyIndex, String password, String appCode, InputStream in, OutputStream out) throws Exception {
        // Passing a null padesType gives the adbe.pkcs7.detached sub-filter.
        signDetached(api, signMethod, keyIndex, password, appCode, in, out, null);
    }

    /**
     * PDF签名，增量保存
     *
     * @param padesType PAdES类型，非空时SubFilter为ETSI.CAdES.detached
     */
    public static void signDetached(IAlvavoCSPAPI api, int signMethod, int keyIndex, String password, String appCode, InputStream in, OutputStream out, PAdESType padesType) throws Exception {
        byte[] pdf;
        // The caller's stream is closed here, once it has been read fully into memory.
        try (InputStream input = in) {
            pdf = Streams.readAll(input);
        }
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(padesType == null ? PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED : PDSignature.SUBFILTER_ETSI_CADES_DETACHED);
            // The signing time is taken from the local clock at this call.
            signature.setSignDate(Calendar.getInstance());
            // The signature must be added before saveIncrementalForExternalSigning, which writes
            // this dictionary's placeholder. setSignature has to follow, while the document is
            // still open.
            doc.addSignature(signature);
            ExternalSigningSupport external = doc.saveIncrementalForExternalSigning(out);
            String content = CommonUtil.base64Encode(Streams.readAll(external.getContent()));
            // A non-empty password selects the key-index overload. A null or empty password uses
            // the app key named by appCode, and keyIndex is then ignored.
            LeeResult result = password != null && !password.isEmpty()
                    ? api.signMessage(true, signMethod, keyIndex, password, content)
                    : api.signMessage(true, signMethod, content, appCode);
            // On a non-zero respValue the placeholder is never filled, and the IOException carries
            // the code.
            if (result.getRespValue() != 0L) {
                throw new IOException("signMessage failed, respValue=" + result.getRespValue());
            }
            external.setSignature(CommonUtil.base64DecodeByte(result.getSignedMessage()));
        }
    }

    /**
     * 验证PDF中的全部签名
     *
     * @param api        SDK实例
     * @param signMethod 签名算法
     * @param in         已签名PDF
     * @param pkcsType   签名值格式
     * @return respValue为0表示全部签名验证通过
     */
    public static LeeResult verifySignatures(IAlvavoCSPAPI api, int signMethod, InputStream in, PKCSType pkcsType) throws Exception {
        LeeResult result = new LeeResult();
        // The result is preset to GM_ERROR_PDF, so a load failure, or a PDF with no signatures,
        // returns this code.
        result.setRespValue(ErrCode.GM_ERROR_PDF);
        byte[] pdf;
        try (InputStream input = in) {
            pdf = Streams.readAll(input);
        }
        List<PDSignature> signatures;
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            // Only the dictionaries are kept. Contents and signed ranges are read again from the
            // raw bytes after the document is closed.
            signatures = doc.getSignatureDictionaries();
        } catch (IOException e) {
            LoggerUtil.error("verifySignatures error", e);
            return result;
        }
        for (PDSignature signature : signatures) {
            // 签名值去掉补齐的0
            byte[] pkcs7 = new ASN1InputStream(signature.getContents(pdf)).readObject().getEncoded();
            // Each signature is checked against exactly the bytes its ByteRange covers, both sent
            // as base64.
            result = api.verifySignedMessage(true, CommonUtil.base64Encode(pkcs7), CommonUtil.base64Encode(signature.getSignedContent(pdf)));
            if (result.getRespValue() != 0L) {
                return result;
            }
        }
        // This is the last signature's success result, or the preset error when the PDF had no
        // signatures.
        return result;
    }
}
