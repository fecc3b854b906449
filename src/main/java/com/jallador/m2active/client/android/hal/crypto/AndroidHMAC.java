/*
 * Wraps a Java Mac behind the platform Mac2 interface: init with a key, feed data with update,
 * then read the result with doFinal.
 */
package com.jallador.m2active.client.android.hal.crypto;

import com.jallador.m2active.client.hal.crypto.Mac2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AndroidHMAC implements Mac2 {

	String algorithm;
	Mac mac;
	
	public AndroidHMAC(String algo) {
		this.algorithm = algo;
		try {
			// An unknown algorithm leaves mac null, so later calls throw.
			this.mac = Mac.getInstance(algorithm);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public int doFinal(byte[] buffer) {
		// doFinal also resets the Mac, so it can hash new data under the same key without another
		// init.
		byte[] res = mac.doFinal();
		// Copies buffer.length bytes, so a buffer longer than the MAC (20 bytes for HmacSHA1)
		// throws.
		System.arraycopy(res, 0, buffer, 0, buffer.length);
		return 0;
	}

	@Override
	public int getMacSize() {
		return mac.getMacLength();
	}

	@Override
	public void init(byte[] secKey) {
		try {
			// init must come before update or doFinal; an invalid key is only printed and leaves
			// the Mac uninitialised.
			mac.init(new SecretKeySpec(secKey, this.algorithm));
		} catch (InvalidKeyException e) {
			e.printStackTrace();
		}
	}

	public void reset() {
		mac.reset();
	}

	public void update(byte input) {
		mac.update(input);
	}

	@Override
	public void update(byte[] input) {
		mac.update(input);
	}
}
