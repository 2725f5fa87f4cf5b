/* Stand-in for the string-cipher library (not the original scheme): AES-GCM keyed by the loaded bytes, hex text out. It reads only what it wrote itself. */
package com.cipher.text.lib.core;

import java.nio.charset.StandardCharsets;

public class StringDecoder
{
	/** The key string's bytes, as ByteLoader.load takes them. */
	public byte[] decode(String key)
	{
		return key.getBytes(StandardCharsets.UTF_8);
	}
}
