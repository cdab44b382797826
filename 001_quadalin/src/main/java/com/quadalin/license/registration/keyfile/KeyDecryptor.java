package com.quadalin.license.registration.keyfile;

import com.quadalin.utils.HexStringCodec;
import com.quadalin.utils.crypto.RsaUtils;

import java.security.PublicKey;
import java.util.Map;

public class KeyDecryptor
{
	//the public key used for decrypting the activation keys
	private static final String PUBLIC_KEY_HEX = "30820122300d06092a864886f70d01010105000382010f003082010a028201010085f2e7ad5016a839f9fbda98b0e027ef2c9bf6abd6385b04291ab9c30f03c5fd36a6f1ee6b2358ad993dc654ea74b9dd687b9d859d765c9c25c5470cf55634d08baf4f471dc9452b3771f1ddc655c3d27c7b2035730bca4117ace531ddf2b5a682e3235e3fd3404163ba128f609e11f6a823860f188fe43bdf8ba6f6f166ecb21a751ce5bc75ade2f24af74c5f550df65160ed8695146acbf4eff3073b1ccf8194603703e27b8d92f9b51befe50f077be3a9452529298b1cbae2d9ccb8f3eeb418aa3d2f50dab1919c1d2675c98f34fa49ff2a68cca23d28f434e9dbead48b7ef42044b4af68a1f02bd253aeb7f31113dc7dab0fcd0fb23bc529d2e3074447690203010001";

	public KeyDecryptor()
	{
	}
	
	/**
	 * XML version of decrypted key file.
	 * @param keyPortion hex encoded value
	 */
	public static Map decryptKeyData(String keyPortion) throws Exception
	{
		//import public key
		PublicKey module = RsaUtils.loadPublicKey(HexStringCodec.decode(PUBLIC_KEY_HEX));
		
		//decode value to byte[] and decrypt
		byte[] encryptedData = HexStringCodec.decode(keyPortion);
		byte[] decryptedData = RsaUtils.decrypt(encryptedData, module, 11);
		
		//array to string
		String plainText = new String(decryptedData, "UTF-8");

		//parse decrypted XML string to collection
		return XmlKeyParser.parseXmlToMap( plainText);
	}	
}
