/*
 * Builds a PEM-armoured PKCS#10 certificate request from a comma-separated DN string and an RSA
 * key pair held in the PED through PedManager. genCertReq drives the whole path: parseDN turns the
 * DN into a key map, and fillCertReqBody reads the public key into a CERT_REQ_BODY. The build*
 * helpers turn each part into tag-length-value bytes, which buildCertReqBody joins into the
 * request body. That body is hashed with SHA-256, padded to a 256-byte PKCS#1 v1.5 block and
 * signed in the PED with the private-key index. buildReq then wraps body, algorithm and signature
 * in one outer sequence for Base64 encoding, and several fixed lengths along the way assume a
 * 256-byte modulus.
 */
package pax.util;

import android.util.Base64;

import com.pax.api.PedException;
import com.pax.api.PedManager;
import com.pax.api.model.ST_RSA_KEY;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class CertReqMaker {

    /**
     * Carries the request inputs from fillCertReqBody to buildCertReqBody. The seven subject
     * strings must be non-null before encoding, which checkCertReq ensures. public_key_mod must
     * hold 256 bytes for the fixed lengths in buildPubKey to match.
     */
    class CERT_REQ_BODY {
        /**
         * 证书请求主体 -- 版本号 body版本编号 固定值
         */
        byte[] body_serial;
        // 证书请求主题
        /**
         * 国家区域
         */
        String subject_cn;
        /**
         * 省份
         */
        String subject_prov;
        /**
         *市
         */
        String subject_city;
        /**
         *机构名字
         */
        String subject_org;
        /**
         * 机构部门
         */
        String subject_org_un;
        /**
         * 证书通用名称 机构 名称 组织机构代码
         **/
        String subject_common_name;
        /**
         * 电子邮箱
         */
        String subject_email;
        /**
         * 公钥信息
         */
        byte[] public_key_mod;
        /**
         * 公钥信息 -- 公钥指数
         */
        byte[] public_key_exp;
    }

    /**
     * 证书请求信息
     */
    private class CERT_REQ {
        /**
         * buildReq overwrites all four bytes with the sequence tag, the 0x82 long-length marker
         * and the two length bytes, so the starting zeros never reach the output.
         */
        byte[] header = new byte[4];
        byte[] body;
        byte[] signAlg;
        byte[] signData;
    }


    private void log(String msg){
        PaxUtil.log("CertReqMaker",msg);
    }

    /**
     * Arguments follow C's memcpy order, destination first, the reverse of System.arraycopy;
     * out-of-range indexes throw IndexOutOfBoundsException.
     */
    private void memcpy(byte[] out_data, int out_index, byte[] in_data, int in_index, int lenght) {
        System.arraycopy(in_data, in_index, out_data, out_index, lenght);
    }

    /**
     * Big-endian split, e.g. 397 (0x018D) gives {0x01, 0x8D}; callers use it for the two length
     * bytes that follow 0x82.
     */
    private byte[] shortToByteArray(short i) {
        byte[] result = new byte[2];
        result[0] = (byte) ((i >> 8) & 0xFF);
        result[1] = (byte) (i & 0xFF);
        return result;
    }

    /**
     * Lays out a 256-byte block of 0x00, 0x01, 0xFF filler, the 20-byte MARK, then the hash ending
     * exactly at the last byte. MARK[0] is never set, so its zero byte separates the filler from
     * the rest. A hash shorter than 32 bytes would leave filler at the end, and a longer one
     * overflows the buffer.
     */
    private byte[] BuildPKCS1Padding(byte[] hash256) {

        byte[] out = new byte[256];
        byte[] MARK = new byte[20];
        MARK[1] = (byte) 0x30;
        MARK[2] = (byte) 0x31;
        MARK[3] = (byte) 0x30;
        MARK[4] = (byte) 0x0D;
        MARK[5] = (byte) 0x06;
        MARK[6] = (byte) 0x09;
        MARK[7] = (byte) 0x60;
        MARK[8] = (byte) 0x86;
        MARK[9] = (byte) 0x48;
        MARK[10] = (byte) 0x01;
        MARK[11] = (byte) 0x65;
        MARK[12] = (byte) 0x03;
        MARK[13] = (byte) 0x04;
        MARK[14] = (byte) 0x02;
        MARK[15] = (byte) 0x01;
        MARK[16] = (byte) 0x05;
        MARK[18] = (byte) 0x04;
        MARK[19] = (byte) 0x20;

        // Filling first means only positions 2 to 203 keep 0xFF once the puts overwrite the head
        // and the tail.
        Arrays.fill(out, (byte) 0xff);
        ByteBuffer bb = ByteBuffer.wrap(out);
        bb.put((byte) 0x00);
        bb.put((byte) 0x01);
        ((Buffer) bb).position(204);
        bb.put(MARK);
        bb.put(hash256);

        return bb.array();
    }

    /**
     * Returns the 32-byte digest of buf, or null after printing the stack trace if no SHA-256
     * provider exists.
     */
    private byte[] getSHA256Java(byte[] buf) {
        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(buf);
            return messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 将输入的以逗号分隔的dn字符串解析成hashmap
     *
     * @param dn
     * @return
     */
    private Map<String, String> parseDN(String dn) {
        Map<String, String> map = new HashMap<String, String>();

        // Keys are trimmed, so "C=CN, ST=x" yields the key "ST". A null dn throws.
        String[] arrs = dn.split(",");
        for (int i = 0; i < arrs.length; i++) {
            // Parts without exactly one '=' are dropped, and values keep their surrounding spaces.
            // A repeated key keeps its last value, and a value containing a comma was already cut
            // at that comma by the split above.
            String[] keyValues = arrs[i].split("=");
            if (keyValues.length == 2) {
                map.put(keyValues[0].trim(), keyValues[1]);
            }
        }
        return map;
    }

    /**
     * Turns each missing subject field into an empty string, so buildIssuerOrSubject can call
     * length() on all seven and leave empty ones out instead of throwing.
     */
    private void checkCertReq(CERT_REQ_BODY crb) {
        if (crb.subject_cn == null) {
            crb.subject_cn = "";
        }
        if (crb.subject_prov == null) {
            crb.subject_prov = "";
        }
        if (crb.subject_city == null) {
            crb.subject_city = "";
        }
        if (crb.subject_org == null) {
            crb.subject_org = "";
        }
        if (crb.subject_org_un == null) {
            crb.subject_org_un = "";
        }
        if (crb.subject_common_name == null) {
            crb.subject_common_name = "";
        }
        if (crb.subject_email == null) {
            crb.subject_email = "";
        }
    }


    /**
     * Maps DN keys C, ST, L, O, OU, CN and E onto the subject fields, then reads the public key
     * stored at pubKeyIdx; a PedException from that read propagates to genCertReq.
     */
    @SuppressWarnings("deprecation")
    private CERT_REQ_BODY fillCertReqBody(byte pubKeyIdx, Map<String, String> map) throws PedException {
        CERT_REQ_BODY crb = new CERT_REQ_BODY();
        // A single zero byte, which buildBodyBase encodes as the first element of the body.
        crb.body_serial = new byte[1];
        crb.subject_cn = map.get("C");
        crb.subject_prov = map.get("ST");
        crb.subject_city = map.get("L");
        crb.subject_org = map.get("O");
        crb.subject_org_un = map.get("OU");
        crb.subject_common_name = map.get("CN");
        crb.subject_email = map.get("E");
        checkCertReq(crb);
        ST_RSA_KEY pubKey = PedManager.getInstance().pedReadRsaKey(pubKeyIdx);
        // Bit length to byte length, e.g. 2048 bits gives 256 bytes.
        crb.public_key_mod = new byte[pubKey.iModulusLen / 8];
        // 这里需要取模数的后几位，[512-n, 512)
        memcpy(crb.public_key_mod, 0, pubKey.aucModulus, 512 - crb.public_key_mod.length, crb.public_key_mod.length);
        crb.public_key_exp = new byte[3];
        //指数 指数只取后3位
        memcpy(crb.public_key_exp, 0, pubKey.aucExponent, pubKey.aucExponent.length - 3, 3);

        log("public_key_mod:"+pubKey.aucModulus);
        log("public_key_mod:"+pubKey.iModulusLen);
        log("public_key_mod:"+pubKey.aucExponent);
        log("public_key_exp:"+pubKey.iExponentLen);
        return crb;
    }

    /**
     * Encodes body_serial as one element: a 0x02 tag, a one-byte length and the value. The single
     * zero byte gives {0x02, 0x01, 0x00}, and the 32-byte scratch array limits the value to 30
     * bytes.
     */
    private byte[] buildBodyBase(byte[] body_serial) {
        byte[] TMP = new byte[32];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x02);
        bb.put((byte) body_serial.length);
        bb.put(body_serial);
        byte[] out = new byte[2 + body_serial.length];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Wraps one subject attribute as a 0x31 set holding a 0x30 sequence of the 5-byte MARK and a
     * 0x13-tagged string. With n characters the set length is 9 + n and the output 11 + n, e.g.
     * "CN" gives 11 and 13. The 32-byte TMP fits at most 21 characters; beyond that, put throws
     * BufferOverflowException.
     */
    private byte[] buildCN(String str) {
        byte[] MARK = new byte[]{0x06, 0x03, 0x55, 0x04, 0x06};
        byte[] TMP = new byte[32];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + str.length()));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + str.length()));
        bb.put(MARK);
        bb.put((byte) 0x13);
        bb.put((byte) str.length());
        bb.put(str.getBytes());
        // TMP[1] already holds the set length, so adding its two header bytes cuts TMP down to
        // exactly the encoded attribute.
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Same layout as buildCN, but the lengths count the value's bytes and TMP fits them; the MARK
     * and the string tag differ too.
     */
    private byte[] buildST(String str) {
        byte[] MARK = new byte[]{0x06, 0x03, 0x55, 0x04, 0x08};
        byte[] val = str.getBytes();
        byte[] TMP = new byte[MARK.length + 6 + val.length];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + val.length));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + val.length));
        bb.put(MARK);
        bb.put((byte) 0x0C);
        bb.put((byte) val.length);
        bb.put(val);
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Same layout as buildST; only the final MARK byte differs.
     */
    private byte[] buildL(String str) {
        byte[] MARK = new byte[]{0x06, 0x03, 0x55, 0x04, 0x07};
        byte[] val = str.getBytes();
        byte[] TMP = new byte[MARK.length + 6 + val.length];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + val.length));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + val.length));
        bb.put(MARK);
        bb.put((byte) 0x0C);
        bb.put((byte) val.length);
        bb.put(val);
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Same layout as buildST with a different final MARK byte, e.g. a 4-byte org gives a set
     * length of 13 and a 15-byte output.
     */
    private byte[] buildOrg(String org) {
        byte[] MARK = new byte[]{0x06, 0x03, 0x55, 0x04, 0x0A};
        byte[] val = org.getBytes();
        byte[] TMP = new byte[MARK.length + 6 + val.length];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + val.length));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + val.length));
        bb.put(MARK);
        bb.put((byte) 0x0C);
        bb.put((byte) val.length);
        bb.put(val);
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Same layout as buildST; only the final MARK byte differs.
     */
    private byte[] buildCommonName(String cName) {
        byte[] MARK = new byte[]{0x06, 0x03, 0x55, 0x04, 0x03};
        byte[] val = cName.getBytes();
        byte[] TMP = new byte[MARK.length + 6 + val.length];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + val.length));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + val.length));
        bb.put(MARK);
        bb.put((byte) 0x0C);
        bb.put((byte) val.length);
        bb.put(val);
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Same layout as buildST; only the final MARK byte differs.
     */
    private byte[] buildUnitName(String cuName) {
        byte[] MARK = new byte[]{0x06, 0x03, 0x55, 0x04, 0x0B};
        byte[] val = cuName.getBytes();
        byte[] TMP = new byte[MARK.length + 6 + val.length];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + val.length));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + val.length));
        bb.put(MARK);
        bb.put((byte) 0x0C);
        bb.put((byte) val.length);
        bb.put(val);
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Same set and sequence wrapping with an 11-byte MARK and a 0x16 string tag. The set length is
     * 15 + n and the output 17 + n, so the 64-byte TMP holds values of up to 47 characters.
     */
    private byte[] buildEmail(String email) {
        byte[] MARK = new byte[]{0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x0D, 0x01, 0x09, 0x01};
        byte[] TMP = new byte[64];
        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put((byte) 0x31);
        bb.put((byte) (MARK.length + 2 + 2 + email.length()));
        bb.put((byte) 0x30);
        bb.put((byte) (MARK.length + 2 + email.length()));
        bb.put(MARK);
        bb.put((byte) 0x16);
        bb.put((byte) email.length());
        bb.put(email.getBytes());
        byte[] out = new byte[TMP[1] + 2];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Joins the encoded attributes inside one 0x30 sequence in a fixed order: country, province,
     * city, organisation, unit, common name, email. Empty fields are left out and add nothing to
     * the length.
     */
    private byte[] buildIssuerOrSubject(String subject_cn, String subject_prov, String subject_city, String subject_org, String subject_org_un, String subject_common_name, String subject_email) {
        byte[] TMP = new byte[128 * 4];

        byte[] CN = subject_cn.length() > 0 ? buildCN(subject_cn) : subject_cn.getBytes();
        byte[] PROV = subject_prov.length() > 0 ? buildST(subject_prov) : subject_prov.getBytes();
        byte[] CITY = subject_city.length() > 0 ? buildL(subject_city) : subject_city.getBytes();
        byte[] ORG = subject_org.length() > 0 ? buildOrg(subject_org) : subject_org.getBytes();
        byte[] UNIT = subject_org_un.length() > 0 ? buildUnitName(subject_org_un) : subject_org_un.getBytes();
        byte[] COMNAME = subject_common_name.length() > 0 ? buildCommonName(subject_common_name) : subject_common_name.getBytes();
        byte[] EMAIL = subject_email.length() > 0 ? buildEmail(subject_email) : subject_email.getBytes();

        int TOTAL_LEN = (CN.length + PROV.length + CITY.length + ORG.length + UNIT.length + COMNAME.length
                + EMAIL.length);
        TMP[0] = 0x30;
        int off = 2;

        // Short form below 127; otherwise 0x81 plus one length byte. For example, TOTAL_LEN 150
        // gives 30 81 96 and a 153-byte result, and one length byte covers totals up to 255.
        if (TOTAL_LEN < 127) {
            TMP[1] = (byte) TOTAL_LEN;
        } else {
            off = 3;
            TMP[1] = (byte) 0x81;
            TMP[2] = (byte) TOTAL_LEN;
        }

        ByteBuffer bb = ByteBuffer.wrap(TMP);
        ((Buffer) bb).position(off);
        bb.put(CN);
        bb.put(PROV);
        bb.put(CITY);
        bb.put(ORG);
        bb.put(UNIT);
        bb.put(COMNAME);
        bb.put(EMAIL);

        // off is 2 or 3 depending on the length form, so out is the header plus the contents, with
        // the unused tail of TMP dropped.
        byte[] out = new byte[off + TOTAL_LEN];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Emits the public key as fixed headers, then the modulus, then a 5-byte exponent element. The
     * lengths inside mark and MARK2 are constants that add up only for a 256-byte modulus: 15 + 14
     * + 256 + 5 = 290 = 0x0122, the value in mark. The output is then 294 bytes.
     */
    private byte[] buildPubKey(byte[] public_key_mod, byte[] public_key_exp) {
        byte[] TMP = new byte[512];

        byte[] mark = new byte[]{0x30, (byte) 0x82, 0x01, 0x22};
        // MARK1[14] stays zero, and MARK2 keeps zeros at indexes 4 and 13; these are part of the
        // fixed layout, and MARK2[13] sits directly before the modulus.
        byte[] MARK1 = new byte[15];
        MARK1[0] = 0x30;
        MARK1[1] = 0x0D;
        MARK1[2] = 0x06;
        MARK1[3] = 0x09;
        MARK1[4] = 0x2A;
        MARK1[5] = (byte) 0x86;
        MARK1[6] = (byte) 0x48;
        MARK1[7] = (byte) 0x86;
        MARK1[8] = (byte) 0xF7;
        MARK1[9] = (byte) 0x0D;
        MARK1[10] = 0x01;
        MARK1[11] = 0x01;
        MARK1[12] = 0x01;
        MARK1[13] = 0x05;
        byte[] MARK2 = new byte[14];
        MARK2[0] = 0x03;
        MARK2[1] = (byte) 0x82;
        MARK2[2] = 0x01;
        MARK2[3] = 0x0f;
        MARK2[5] = 0x30;
        MARK2[6] = (byte) 0x82;
        MARK2[7] = 0x01;
        MARK2[8] = 0x0A;
        MARK2[9] = 0x02;
        MARK2[10] = (byte) 0x82;
        MARK2[11] = 0x01;
        MARK2[12] = 0x01;

        ByteBuffer bb = ByteBuffer.wrap(TMP);
        bb.put(mark);
        bb.put(MARK1);
        bb.put(MARK2);
        bb.put(public_key_mod);

        // The exponent element is 0x02, a length of 3, then the three bytes copied by
        // fillCertReqBody.
        byte[] tmp = new byte[]{0x02, 0x03};
        byte[] pub_exp = new byte[5];
        memcpy(pub_exp, 0, tmp, 0, tmp.length);
        memcpy(pub_exp, tmp.length, public_key_exp, 0, 3);
        bb.put(pub_exp);

        byte[] out = new byte[mark.length + MARK1.length + MARK2.length + public_key_mod.length + pub_exp.length];
        memcpy(out, 0, TMP, 0, out.length);

        return out;
    }

    /**
     * Joins version, subject and public key under a 0x30 header that always uses the 0x82 two-byte
     * length form. For example, 3 + 100 + 294 = 397 gives 30 82 01 8D and a 401-byte body. The
     * total must stay below 32768 so that the short cast and new byte[4 + total] stay positive.
     */
    private byte[] buildCertReqBody(CERT_REQ_BODY cb) {
        byte[] bodyBase = buildBodyBase(cb.body_serial);

        byte[] subject = buildIssuerOrSubject(cb.subject_cn, cb.subject_prov, cb.subject_city, cb.subject_org, cb.subject_org_un, cb.subject_common_name, cb.subject_email);
        byte[] pubkey = buildPubKey(cb.public_key_mod, cb.public_key_exp);

        short total = (short) (bodyBase.length + subject.length + pubkey.length);
        byte[] sLen = shortToByteArray(total);

        byte[] out = new byte[4 + total];
        ByteBuffer bb = ByteBuffer.wrap(out);
        bb.put(new byte[]{0x30, (byte) 0x82});
        bb.put(sLen);
        bb.put(bodyBase);
        bb.put(subject);
        bb.put(pubkey);

        return out;
    }

    /**
     * Produces the 256-byte block that genCertReq hands to the PED: the SHA-256 of signData,
     * padded by BuildPKCS1Padding.
     */
    private byte[] getPaddingHash256(byte[] signData) {
        byte[] hash256 = getSHA256Java(signData);
        byte[] out = BuildPKCS1Padding(hash256);
        return out;
    }

    /**
     * Prefixes the signature with a 0x03 header whose length, 0x0101 = 257, counts the zero
     * MARK[4] plus 256 signature bytes; fineSign must be 256 bytes for the header to match.
     */
    private byte[] buildSignData(byte[] fineSign) {
        byte[] MARK = new byte[5];
        MARK[0] = 0x03;
        MARK[1] = (byte) 0x82;
        MARK[2] = 0x01;
        MARK[3] = 0x01;
        byte[] out = new byte[MARK.length + fineSign.length];
        memcpy(out, 0, MARK, 0, MARK.length);
        memcpy(out, MARK.length, fineSign, 0, fineSign.length);
        return out;
    }

    /**
     * Returns the fixed 15-byte algorithm element that buildReq places between body and signature;
     * out[14] stays zero.
     */
    private byte[] buildSignAlg() {
        byte[] out = new byte[15];
        out[0] = 0x30;
        out[1] = 0x0D;
        out[2] = 0x06;
        out[3] = 0x09;
        out[4] = 0x2A;
        out[5] = (byte) 0x86;
        out[6] = 0x48;
        out[7] = (byte) 0x86;
        out[8] = (byte) 0xF7;
        out[9] = 0x0D;
        out[10] = 0x01;
        out[11] = 0x01;
        out[12] = 0x0B;
        out[13] = 0x05;

        return out;
    }

    /**
     * Adds the three parts into the outer length; 401 + 15 + 261 = 677 (0x02A5) gives header 30 82
     * 02 A5 and a 681-byte request. Filling cert.header here changes the object that was passed
     * in.
     */
    private byte[] buildReq(CERT_REQ cert) {
        short sl = (short) (cert.body.length + cert.signAlg.length + cert.signData.length);
        byte[] sLen = shortToByteArray(sl);

        cert.header[0] = 0x30;
        cert.header[1] = (byte) 0x82;
        cert.header[2] = sLen[0];
        cert.header[3] = sLen[1];

        byte[] out = new byte[cert.header.length + sl];
        ByteBuffer bb = ByteBuffer.wrap(out);
        bb.put(cert.header);
        bb.put(cert.body);
        bb.put(cert.signAlg);
        bb.put(cert.signData);

        return out;
    }


    /**
     * 根据dn生成证书申请文件
     *
     * @param pubKeyIdx  添加的公钥索引
     * @param pvkKeyIdx  私钥索引
     * @param dn 要解析的dn字符串
     * @return 返回证书申请文件
     */
    @SuppressWarnings("deprecation")
    public String genCertReq(byte pubKeyIdx, byte pvkKeyIdx, String dn) throws PedException {
        byte pubKeyIndex = pubKeyIdx;    // 公钥索引
        byte RSAKeyIndex = pvkKeyIdx;
        String final_csr = "";
        // 获取dn
        Map<String, String> map = parseDN(dn);
        // Must run before the body is built, since the body embeds the public key read here.
        CERT_REQ_BODY cb = fillCertReqBody(pubKeyIndex, map);
        byte[] body = buildCertReqBody(cb);
        // Despite its name, hash256 holds the full 256-byte padded block, not the 32-byte digest.
        byte[] hash256 = getPaddingHash256(body);
        log("hash256:"+Arrays.toString(hash256));
        // The padded block goes to pedRsaRecover with the private-key index, and output.pucData is
        // taken as the signature that buildSignData wraps.
        PedManager.RsaRecoverOutput output = PedManager.getInstance().pedRsaRecover(RSAKeyIndex, hash256);
        byte[] fineSign = output.pucData;
        byte[] signData = buildSignData(fineSign);
        byte[] signAlg = buildSignAlg();

        CERT_REQ req = new CERT_REQ();
        req.body = body;
        req.signAlg = signAlg;
        req.signData = signData;
        byte[] finalData = buildReq(req);
        final_csr += "-----BEGIN CERTIFICATE REQUEST-----\n";
        // Base64.DEFAULT wraps long lines and ends the text with a newline, which is why no
        // separator is added before the END line.
        final_csr += new String(Base64.encode(finalData, Base64.DEFAULT));
        final_csr += "-----END CERTIFICATE REQUEST-----\n";
        return final_csr;

    }


}
