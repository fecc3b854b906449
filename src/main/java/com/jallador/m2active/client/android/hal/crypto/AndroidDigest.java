/*
 * Wraps a Java MessageDigest behind the platform Digest interface, looked up by algorithm name.
 */
package com.jallador.m2active.client.android.hal.crypto;

import com.jallador.m2active.client.hal.crypto.Digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AndroidDigest implements Digest {

	MessageDigest digest;
	
	public AndroidDigest(String algo) {
		try {
			this.digest = MessageDigest.getInstance(algo);
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm leaves digest null, so any later call throws
			// NullPointerException.
			e.printStackTrace();
		}
	}
	
	@Override
	public int doFinal(byte[] buffer) {
		// The hash is copied only when buffer length equals the digest length (20 for SHA-1);
		// otherwise the buffer and the digest state are left untouched.
		if(this.digest.getDigestLength() == buffer.length) {
			byte[] digest = this.digest.digest();
			System.arraycopy(digest, 0, buffer, 0, buffer.length);
		}
		
		return 0;
	}

	@Override
	public int getDigestSize() {
		return digest.getDigestLength();
	}

	public void reset() {
		digest.reset();
	}

	public void update(byte input) {
		digest.update(input);
	}

	@Override
	public void update(byte[] input) {
		digest.update(input);
	}

}
