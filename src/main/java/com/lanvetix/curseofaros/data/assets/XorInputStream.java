/*
 * Wraps a stream read from a zip entry and XORs each byte with the low byte of a key. Before every
 * byte, the key's low byte moves to the top and the rest shifts down 8 bits. Single-byte and array
 * reads share the key, so they can be mixed in any order. Closing this stream also closes the
 * source and the zip file.
 */
package com.lanvetix.curseofaros.data.assets;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipFile;

public class XorInputStream extends InputStream {
	private static boolean enabled = true;
	
	private ZipFile zipFile;
	private InputStream source;
	private int key;
	
	@Override
	public int read() throws IOException {
		// Advance the key stream before decoding each byte
		key = ((key & 0xFF) << 24) | (key >> 8);
		
		int value = source.read();
		
		if (value == -1) {
			return value;
		}
		
		// For key 0x12345678 the first step gives 0x78123456, so the first byte is XORed with
		// 0x56.
		return (value ^ key) & 0xFF;
	}
	
	@Override
	public int read(@org.jetbrains.annotations.NotNull byte[] b) throws IOException {
		if (enabled) {
			int length = source.read(b);
			
			if (length == -1) {
				return -1;
			}
			
			// Working on a copy and storing it after the loop leaves key where byte-by-byte reads
			// would have left it.
			int bit = key;

			for (int i = 0; i < length; i++) {
				bit = ((bit & 0xFF) << 24) | (bit >> 8);
				b[i] = (byte) (((b[i] ^ bit) & 0xFF));
			}

			key = bit;
			
			return length;
		}

		else {
			// InputStream's default bulk read falls back to read(), which still applies the key.
			return super.read(b);
		}
	}

	@Override
	public int read(@org.jetbrains.annotations.NotNull byte[] b, int off, int len) throws IOException {
		if (enabled) {
			int length = source.read(b, off, len);

			if (length == -1) {
				return -1;
			}

			int bit = key;

			for (int i = off; i < off + length; i++) {
				bit = ((bit & 0xFF) << 24) | (bit >> 8);
				b[i] = (byte) (((b[i] ^ bit) & 0xFF));
			}

			key = bit;

			return length;
		}

		else {
			return super.read(b, off, len);
		}
	}

	public XorInputStream(ZipFile zipFile, InputStream source, int key) {
		this.key = key;
		this.zipFile = zipFile;
		this.source = source;
	}
	
	@Override
	public int available() throws IOException {
		return super.available();
	}

	@Override
	public void close() throws IOException {
		super.close();
		source.close();
		zipFile.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		super.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return super.markSupported();
	}

	@Override
	public synchronized void reset() throws IOException {
		super.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		return super.skip(n);
	}
}
