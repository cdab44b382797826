/*
 * Decrypts one license entry and parses it. The hex ciphertext is decoded to bytes and decrypted
 * through RsaUtils with the embedded RSA public key. The result is turned into text using the
 * license encoding and handed to LicenseXmlParser.parseXml.
 */
package com.quadalin.license.keyfile;

import com.quadalin.license.LicenseConstants;
import com.quadalin.utils.HexStringCodec;
import com.quadalin.utils.crypto.RsaUtils;

import java.security.PublicKey;
import java.util.Map;

public class LicenseDecryptor
{
    /**
     * Hex-encoded public key bytes; decrypt decodes and loads them through RsaUtils on every call,
     * with nothing cached between calls.
     */
    private static final String PUBLIC_KEY_HEX = "30820122300d06092a864886f70d01010105000382010f003082010a0282010100980022fc34c299bb920ce8b37505b64c860bd9cda5a4db2509400e6cb3e9a2cf9c10787cad65ffe16fd5e0e89903cde424c3754b690608c9a0a2699563cb0ad00d6721c412109a4f9722c08ac6844b0b778c177557c88bf7cd684568bf407e35ea7e833e8cf839b3ff5801ec6eba48018eabe0a1cbc241dd908bd70f065cd2274ab6e9ddf3de1d5604348ce271fc1e670fe70d597f8c738b918f2d9498dca6ba0b652c2a132d4be7233331988904537d3a7b36dc41a4a204614acb60d2044768b32e003ba0044437906a2ecd88c42037ddc868863ac1f6c800422e45c056210a8aa116294f91a5fcf2d40a5068461ac44048e9401911b6920f3bb905d06ad85d0203010001";

    /**
     * @return map as produced by LicenseXmlParser parseXml.
     */
    public static Map decrypt(String cipherText) throws Exception
    {
        PublicKey publicKey = RsaUtils.loadPublicKey(HexStringCodec.decode(PUBLIC_KEY_HEX));

        byte cipheredLicense[] = HexStringCodec.decode(cipherText);
        byte[] decipheredLicense = RsaUtils.decrypt(cipheredLicense,
                                                     publicKey,
                                                     11);
        // The bytes are decoded with LicenseConstants.encoding, the same charset parseXml uses to
        // turn the string back into bytes before parsing.
        return LicenseXmlParser.parseXml(new String(decipheredLicense, LicenseConstants.encoding));
    }
}
