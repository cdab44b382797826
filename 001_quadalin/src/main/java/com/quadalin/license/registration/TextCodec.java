/*
 * Encodes text into a string and decodes encoded strings back to bytes.
 */
package com.quadalin.license.registration;

public interface TextCodec
{
	public String encodeText(String text);
	
	public byte[] decodeBytes(String encodedText);
}
