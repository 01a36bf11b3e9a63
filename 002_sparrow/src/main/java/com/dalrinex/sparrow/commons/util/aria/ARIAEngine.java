package com.dalrinex.sparrow.commons.util.aria;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * ARIA 블록 암호 (RFC 5794, 블록 16 byte, 키 128/192/256 bit).
 * 라운드 키 생성과 블록 연산은 Bouncy Castle 의 ARIAEngine 이 한다.
 */
public class ARIAEngine
{
	private final int keySize;
	private byte[] masterKey;
	private org.bouncycastle.crypto.engines.ARIAEngine cipher;
	private boolean forEncryption;

	public ARIAEngine(int keySize) throws InvalidKeyException
	{
		if (keySize != 128 && keySize != 192 && keySize != 256)
		{
			throw new InvalidKeyException("keySize=" + keySize);
		}
		this.keySize = keySize;
	}

	public void setKey(byte[] masterKey) throws InvalidKeyException
	{
		if (masterKey == null || masterKey.length * 8 < keySize)
		{
			throw new InvalidKeyException("Master key is shorter than " + keySize + " bits");
		}
		this.masterKey = masterKey.clone();
		this.cipher = null;
	}

	public void setupEncRoundKeys() throws InvalidKeyException
	{
		setupRoundKeys(true);
	}

	public void setupDecRoundKeys() throws InvalidKeyException
	{
		setupRoundKeys(false);
	}

	private void setupRoundKeys(boolean encryption) throws InvalidKeyException
	{
		if (masterKey == null)
		{
			throw new InvalidKeyException("Master key is not set");
		}
		cipher = new org.bouncycastle.crypto.engines.ARIAEngine();
		cipher.init(encryption, new KeyParameter(masterKey, 0, keySize / 8));
		forEncryption = encryption;
	}

	public byte[] encrypt(byte[] in, int offset) throws InvalidKeyException
	{
		return process(true, in, offset);
	}

	public byte[] decrypt(byte[] in, int offset) throws InvalidKeyException
	{
		return process(false, in, offset);
	}

	private byte[] process(boolean encryption, byte[] in, int offset) throws InvalidKeyException
	{
		if (cipher == null || forEncryption != encryption)
		{
			setupRoundKeys(encryption);
		}
		byte[] out = new byte[cipher.getBlockSize()];
		cipher.processBlock(in, offset, out, 0);
		return out;
	}

	/**
	 * RFC 5794 Appendix A 의 시험 벡터로 암호화/복호화를 검사한다.
	 */
	public static void ARIA_test() throws InvalidKeyException
	{
		String plain = "00112233445566778899aabbccddeeff";
		String[] expected = { "d718fbd6ab644c739da95f3be6451778", "26449c1805dbe7aa25a468ce263a9e79", "f92bd7c79fb72e2f2b8f80c1972d24fc" };
		boolean passed = true;
		for (int i = 0; i < expected.length; i++)
		{
			int keySize = 128 + 64 * i;
			byte[] key = new byte[keySize / 8];
			for (int j = 0; j < key.length; j++)
			{
				key[j] = (byte) j;
			}
			ARIAEngine engine = new ARIAEngine(keySize);
			engine.setKey(key);
			engine.setupEncRoundKeys();
			String cipherText = Hex.toHexString(engine.encrypt(Hex.decode(plain), 0));
			engine.setupDecRoundKeys();
			String decrypted = Hex.toHexString(engine.decrypt(Hex.decode(cipherText), 0));
			boolean ok = expected[i].equals(cipherText) && plain.equals(decrypted);
			passed &= ok;
			System.out.println("ARIA-" + keySize + " : " + cipherText + (ok ? " OK" : " FAILED (expected " + expected[i] + ")"));
		}
		System.out.println(passed ? "ARIA test passed." : "ARIA test FAILED.");
	}
}
