/* Stand-in for the string-cipher library (not the original scheme): AES-GCM keyed by the loaded bytes, hex text out. It reads only what it wrote itself. */
package com.cipher.text.lib.errors;

public class CipherStateException extends Exception
{
	public CipherStateException(String message)
	{
		super(message);
	}
}
