/*
 * Abstract block codec: subclasses convert bytes through a(...) to encode and b(...) to decode,
 * appending output to the shared buffer h at write position i, and a final call with length -1
 * marks end of input. encode and decode first clear all state with e(), feed the whole array, then
 * drain the buffer through c(byte[],int,int), which reads from position q and drops the buffer
 * once q reaches i. The buffer starts at d() bytes and doubles when a(int) finds too little room.
 * m predicts encoded length, including line separators when chunking is on.
 */
package com.heytap.mcssdk.a;

import apkmanager.stringen.v1.StringDecoder;

import org.apache.commons.codec.BinaryDecoder;
import org.apache.commons.codec.BinaryEncoder;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.EncoderException;
import org.apache.commons.codec.binary.StringUtils;

public abstract class b implements BinaryDecoder, BinaryEncoder {

	private static final int a = 2;
	public static final int b_3 = 76;
	public static final int c = 64;
	public static final int d = 255;
	/**
	 * Accepted as padding, next to whitespace, by b(byte[],boolean) and l.
	 */
	public static final byte e = 61;
	private static final int m = 8192;

	/**
	 * Output buffer; null means nothing pending, and it is set back to null once fully read.
	 */
	public byte[] h;

	public int i;

	/**
	 * When set and no buffer is pending, c(byte[],int,int) returns -1 instead of 0.
	 */
	public boolean j;

	public int k;

	public int l;

	/**
	 * Read position into h; c() is i minus this.
	 */
	private int q;

	public final byte f = e;

	private final int n;

	private final int o;

	public final int g;

	private final int p;

	public b(final int unencodedBlockSize, final int encodedBlockSize, final int lineLength, final int lineSeparatorLength) {

		this.n = unencodedBlockSize;
		this.o = encodedBlockSize;
		final boolean useChunking = lineLength > 0 && lineSeparatorLength > 0;
		// Line length rounded down to whole encoded blocks, e.g. 76 with block size 8 gives 72; 0
		// turns chunking off, as does a separator length of 0.
		this.g = useChunking ? lineLength / encodedBlockSize * encodedBlockSize : 0;
		this.p = lineSeparatorLength;
	}

	/**
	 * The first call allocates d() bytes and zeroes both positions; each later call doubles the
	 * length once and copies the old contents.
	 */
	private void a() {
		if (null == h) {
			h = new byte[d()];
			i = 0;
			q = 0;
		} else {
			final byte[] grown = new byte[h.length * a];
			System.arraycopy(h, 0, grown, 0, h.length);
			h = grown;
		}
	}

	public static boolean c(final byte byteToCheck) {
		switch (byteToCheck) {
		case ' ':
		case '\n':
		case '\r':
		case '\t':
			return true;
		default:
			return false;
		}
	}

	private void e() {
		h = null;
		i = 0;
		q = 0;
		k = 0;
		l = 0;
		j = false;
	}

	public void a(final int size) {
		// Grows at most once per call, so a request larger than the doubled size still leaves too
		// little room.
		if ((h == null) || (h.length < (i + size))) {
			a();
		}
	}

	public abstract void a(byte[] input, int inputOffset, int inputLength);

	public abstract void b(byte[] input, int inputOffset, int inputLength);

	public boolean b() {
		return h != null;
	}

	public abstract boolean b(byte value);

	public boolean b(final byte[] arrayOctet, final boolean allowWSAndPad) {
		for (int index = 0; index < arrayOctet.length; index++) {
			// A byte passes if it is in the alphabet or, when allowWSAndPad is set, is the pad
			// byte or whitespace; any other byte fails the whole array.
			if (!b(arrayOctet[index]) && (!allowWSAndPad || ((arrayOctet[index] != e) && !c(arrayOctet[index])))) {
				return false;
			}
		}
		return true;
	}

	public int c() {
		return h != null ? i - q : 0;
	}

	public int c(final byte[] target, final int offset, final int len) {
		if (h != null) {
			final int bytesLeft = c();
			// Copies no more than is pending: with i=10, q=4 and len=3 it copies 3 bytes and q
			// becomes 7.
			final int bytesRead = Math.min(bytesLeft, len);
			System.arraycopy(h, q, target, offset, bytesRead);
			q += bytesRead;
			if (q >= i) {
				h = null; // drained: b() now returns false
			}
			return bytesRead;
		}
		if (j) {
			return -1;
		}
		return 0;
	}

	public byte[] c(final String pArray) {
		return decode(StringUtils.getBytesUtf8(pArray));
	}

	public int d() {
		return m;
	}

	public boolean d(final String arrayOctet) {
		return b(StringUtils.getBytesUtf8(arrayOctet), true);
	}

	public Object decode(final Object pObject) throws DecoderException {
		if (pObject instanceof byte[]) {
			return decode((byte[]) pObject);
		}
		if (pObject instanceof String) {
			return c((String) pObject);
		}
		throw new DecoderException(StringDecoder._se_v1("").intern());
	}

	public byte[] decode(final byte[] pArray) {
		e();
		// Null or empty input is returned as is, with no copy.
		if (pArray == null || pArray.length == 0) {
			return pArray;
		}
		b(pArray, 0, pArray.length);
		// Length -1 tells the subclass that input has ended, so it can flush a partial block.
		b(pArray, 0, -1);
		// q is 0 after e(), so i is the whole decoded length.
		final byte[] result = new byte[i];
		c(result, 0, result.length);
		return result;
	}

	public Object encode(final Object pObject) throws EncoderException {
		if (!(pObject instanceof byte[])) {
			throw new EncoderException(StringDecoder._se_v1("").intern());
		}
		return encode((byte[]) pObject);
	}

	public byte[] encode(final byte[] pArray) {
		e();
		if (pArray == null || pArray.length == 0) {
			return pArray;
		}
		a(pArray, 0, pArray.length);
		a(pArray, 0, -1);
		final int buffSize = i - q;
		final byte[] results = new byte[buffSize];
		c(results, 0, results.length);
		return results;
	}

	public String j(final byte[] pArray) {
		return StringUtils.newStringUtf8(encode(pArray));
	}

	public String k(final byte[] pArray) {
		return StringUtils.newStringUtf8(encode(pArray));
	}

	/**
	 * Returns true on the first byte that is padding or in the alphabet; null or no such byte
	 * gives false.
	 */
	public boolean l(final byte[] arrayOctet) {
		if (arrayOctet == null) {
			return false;
		}
		for (final byte element : arrayOctet) {
			if (e == element || b(element)) {
				return true;
			}
		}
		return false;
	}

	public long m(final byte[] pArray) {
		// Calculate non-chunked size - rounded up to allow for padding
		long len = ((pArray.length + n - 1) / n) * (long) o;
		if (g > 0) { // We're using chunking
			// Round up to nearest multiple
			len += ((len + g - 1) / g) * p;
		}
		return len;
	}

}
