package com.mivino.util;

/**
 * Rijndael block cipher for blocks and keys of 16, 24 or 32 bytes; with a 16-byte block it is AES.
 * makeKey expands a key for one block size. padEncrypt/padDecrypt work block by block (ECB) with
 * PKCS#7 padding: 1 to blockSize bytes, each holding the pad length, are always added.
 */
public final class SGRijndael 
{
	private static final int[] ALOG = new int[256];		///3的幂, GF(2^8)
	private static final int[] LOG = new int[256];		///以3为底的对数
	private static final byte[] S = new byte[256];		///S盒
	private static final byte[] SI = new byte[256];		///逆S盒
	
	static
	{
		// GF(2^8) modulo x^8+x^4+x^3+x+1, with generator 3: ALOG[i] = 3^i.
		ALOG[0] = 1;
		for (int i = 1; i < 256; i++)
		{
			int a = ALOG[i - 1];
			ALOG[i] = (a ^ (a << 1) ^ ((a & 0x80) != 0 ? 0x11B : 0)) & 0xFF;
		}
		
		for (int i = 0; i < 255; i++)
		{
			LOG[ALOG[i]] = i;
		}
		
		// S-box: multiplicative inverse (0 maps to 0), then the affine transform with 0x63.
		for (int x = 0; x < 256; x++)
		{
			int inv = (x == 0) ? 0 : ALOG[255 - LOG[x]];
			int s = inv;
			for (int r = 1; r <= 4; r++)
			{
				s ^= ((inv << r) | (inv >>> (8 - r))) & 0xFF;
			}
			s ^= 0x63;
			
			S[x] = (byte) s;
			SI[s] = (byte) x;
		}
	}
	
	/**
	 * Expanded key: the round keys for one block size, laid out column by column like the state.
	 */
	private static final class SessionKey
	{
		int rounds;				///轮数
		byte[] roundKeys;		///(rounds + 1) * blockSize 字节
	}
	
	private SGRijndael()
	{
	}
	
	private static int mul(int a, int b)
	{
		if (a == 0 || b == 0)
		{
			return 0;
		}
		
		return ALOG[(LOG[a & 0xFF] + LOG[b & 0xFF]) % 255];
	}
	
	/**
	 * Row r of the state moves left by this many columns; only a 32-byte block differs from AES.
	 */
	private static int shift(int row, int nb)
	{
		if (nb == 8 && row >= 2)
		{
			return row + 1;
		}
		
		return row;
	}
	
	/**
	 * 生成加解密用的扩展密钥
	 * @param k 密钥, 16, 24 或 32 字节
	 * @param blockSize 分组长度, 16, 24 或 32 字节
	 * @return 扩展后的密钥, 传给padEncrypt/padDecrypt
	 */
	public static Object makeKey(byte[] k, int blockSize)
	{
		int nk = k.length / 4;
		int nb = blockSize / 4;
		int rounds = Math.max(nk, nb) + 6;
		int words = nb * (rounds + 1);
		
		byte[] w = new byte[words * 4];
		System.arraycopy(k, 0, w, 0, nk * 4);
		
		int rcon = 1;
		byte[] t = new byte[4];
		
		for (int i = nk; i < words; i++)
		{
			System.arraycopy(w, (i - 1) * 4, t, 0, 4);
			
			if (i % nk == 0)
			{
				// RotWord, SubWord, then the round constant on the first byte.
				byte t0 = t[0];
				t[0] = (byte) (S[t[1] & 0xFF] ^ rcon);
				t[1] = S[t[2] & 0xFF];
				t[2] = S[t[3] & 0xFF];
				t[3] = S[t0 & 0xFF];
				rcon = mul(rcon, 2);
			}
			else if (nk > 6 && i % nk == 4)
			{
				for (int j = 0; j < 4; j++)
				{
					t[j] = S[t[j] & 0xFF];
				}
			}
			
			for (int j = 0; j < 4; j++)
			{
				w[i * 4 + j] = (byte) (w[(i - nk) * 4 + j] ^ t[j]);
			}
		}
		
		SessionKey key = new SessionKey();
		key.rounds = rounds;
		key.roundKeys = w;
		return key;
	}
	
	private static void addRoundKey(byte[] state, byte[] w, int round, int blockSize)
	{
		int base = round * blockSize;
		for (int i = 0; i < blockSize; i++)
		{
			state[i] ^= w[base + i];
		}
	}
	
	/**
	 * SubBytes (or its inverse) and ShiftRows (or its inverse) in one pass; the two commute.
	 */
	private static void subShift(byte[] state, byte[] box, boolean inverse)
	{
		int nb = state.length / 4;
		byte[] old = state.clone();
		
		for (int c = 0; c < nb; c++)
		{
			for (int r = 0; r < 4; r++)
			{
				int from = inverse ? (c - shift(r, nb) + nb) % nb : (c + shift(r, nb)) % nb;
				state[c * 4 + r] = box[old[from * 4 + r] & 0xFF];
			}
		}
	}
	
	/**
	 * MixColumns with the coefficients (2,3,1,1), or its inverse with (14,11,13,9).
	 */
	private static void mixColumns(byte[] state, int m0, int m1, int m2, int m3)
	{
		for (int c = 0; c < state.length; c += 4)
		{
			int a0 = state[c] & 0xFF;
			int a1 = state[c + 1] & 0xFF;
			int a2 = state[c + 2] & 0xFF;
			int a3 = state[c + 3] & 0xFF;
			
			state[c]     = (byte) (mul(m0, a0) ^ mul(m1, a1) ^ mul(m2, a2) ^ mul(m3, a3));
			state[c + 1] = (byte) (mul(m3, a0) ^ mul(m0, a1) ^ mul(m1, a2) ^ mul(m2, a3));
			state[c + 2] = (byte) (mul(m2, a0) ^ mul(m3, a1) ^ mul(m0, a2) ^ mul(m1, a3));
			state[c + 3] = (byte) (mul(m1, a0) ^ mul(m2, a1) ^ mul(m3, a2) ^ mul(m0, a3));
		}
	}
	
	private static void encryptBlock(byte[] in, int off, byte[] out, int outOff, SessionKey key, int blockSize)
	{
		byte[] state = new byte[blockSize];
		System.arraycopy(in, off, state, 0, blockSize);
		
		addRoundKey(state, key.roundKeys, 0, blockSize);
		
		for (int round = 1; round < key.rounds; round++)
		{
			subShift(state, S, false);
			mixColumns(state, 2, 3, 1, 1);
			addRoundKey(state, key.roundKeys, round, blockSize);
		}
		
		subShift(state, S, false);
		addRoundKey(state, key.roundKeys, key.rounds, blockSize);
		
		System.arraycopy(state, 0, out, outOff, blockSize);
	}
	
	private static void decryptBlock(byte[] in, int off, byte[] out, int outOff, SessionKey key, int blockSize)
	{
		byte[] state = new byte[blockSize];
		System.arraycopy(in, off, state, 0, blockSize);
		
		addRoundKey(state, key.roundKeys, key.rounds, blockSize);
		subShift(state, SI, true);
		
		for (int round = key.rounds - 1; round > 0; round--)
		{
			addRoundKey(state, key.roundKeys, round, blockSize);
			mixColumns(state, 14, 11, 13, 9);
			subShift(state, SI, true);
		}
		
		addRoundKey(state, key.roundKeys, 0, blockSize);
		
		System.arraycopy(state, 0, out, outOff, blockSize);
	}
	
	/**
	 * 补齐后加密
	 * @param in 明文
	 * @param off 明文起始位置
	 * @param len 明文长度
	 * @param key makeKey生成的密钥
	 * @param blockSize 分组长度
	 * @return 密文, 长度为len向上补齐到blockSize的整数倍(整倍时再加一个分组)
	 */
	public static byte[] padEncrypt(byte[] in, int off, int len, Object key, int blockSize)
	{
		int pad = blockSize - len % blockSize;
		byte[] buf = new byte[len + pad];
		
		System.arraycopy(in, off, buf, 0, len);
		for (int i = len; i < buf.length; i++)
		{
			buf[i] = (byte) pad;
		}
		
		for (int i = 0; i < buf.length; i += blockSize)
		{
			encryptBlock(buf, i, buf, i, (SessionKey) key, blockSize);
		}
		
		return buf;
	}
	
	/**
	 * 解密并去掉补齐
	 * @param in 密文
	 * @param off 密文起始位置
	 * @param len 密文长度
	 * @param key makeKey生成的密钥
	 * @param blockSize 分组长度
	 * @return 明文; 长度不是分组的整数倍(或为0), 或补齐字节不对(比如密钥错误)时返回null
	 */
	public static byte[] padDecrypt(byte[] in, int off, int len, Object key, int blockSize)
	{
		if (len <= 0 || len % blockSize != 0)
		{
			return null;
		}
		
		byte[] buf = new byte[len];
		
		for (int i = 0; i < len; i += blockSize)
		{
			decryptBlock(in, off + i, buf, i, (SessionKey) key, blockSize);
		}
		
		int pad = buf[len - 1] & 0xFF;
		if (pad < 1 || pad > blockSize)
		{
			return null;
		}
		
		for (int i = len - pad; i < len; i++)
		{
			if ((buf[i] & 0xFF) != pad)
			{
				return null;
			}
		}
		
		byte[] out = new byte[len - pad];
		System.arraycopy(buf, 0, out, 0, out.length);
		return out;
	}
};
