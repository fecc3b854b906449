/*
 * Puts the platform's crypto interface on top of the standard Java security providers. It covers
 * hashing, HMAC, random bytes, RSA key generation, signing and public-key encryption, and AES-CBC.
 * Key material moves as encoded byte arrays: generateKeyPair produces the PKCS#8 private and X.509
 * public encodings that signature and cipherData parse back. Each operation, except random,
 * reports failure by returning null after printing the exception.
 */
package com.jallador.m2active.client.android.hal.crypto;

import com.jallador.m2active.client.core.KeyPairData;
import com.jallador.m2active.client.hal.crypto.Crypto;
import com.jallador.m2active.client.hal.crypto.Digest;
import com.jallador.m2active.client.hal.crypto.Mac2;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AndroidCrypto implements Crypto {
	
	Random random;
	
	public AndroidCrypto() {
		// SecureRandom backs random(), so the filled bytes come from a cryptographically strong
		// generator.
		random = new SecureRandom();
	}

	@Override
	public Digest getHDigest(String algo) {
		return new AndroidDigest(algo);
	}

	@Override
	public Mac2 getHMacMD5() {
		return new AndroidHMAC("HmacMD5");
	}

  @Override
  public Mac2 getHMacSHA1() {
    return new AndroidHMAC("HmacSHA1");
  }

	@Override
	public void random(byte[] bytes) {
		random.nextBytes(bytes);
	}

	@Override
	public KeyPairData generateKeyPair(int keyLength) {
		KeyPairData data;
		try {
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
			keyGen.initialize(keyLength);
			KeyPair kp = keyGen.generateKeyPair();

			// getEncoded gives the PKCS#8 form of the RSA private key and the X.509 form of the
			// public key.
			data = new KeyPairData(kp.getPrivate().getEncoded(), kp.getPublic().getEncoded());

		} catch (NoSuchAlgorithmException e) {
			System.out.println("generateKeyPair: NoSuchAlgorithmException");
			// Other failures, such as an invalid key length, are not caught here.
			return null;
		}

		return data;
	}

	@Override
	public byte[] signature(byte[] message, byte[] keyData) {
		try {
			KeyFactory keyFactory	  = KeyFactory.getInstance("RSA"); 
		    // keyData must be a PKCS#8 RSA private key, such as the private half from
		    // generateKeyPair.
		    PKCS8EncodedKeySpec privSpec     = new PKCS8EncodedKeySpec(keyData); 
		    RSAPrivateKey priv     = (RSAPrivateKey)keyFactory.generatePrivate(privSpec); 
		    Signature signature = Signature.getInstance("SHA1withRSA"); 
		    signature.initSign(priv); 
		    signature.update(message); 
		    return signature.sign();
		} catch(Exception e) {
			System.out.println("signature exception: " + e.getMessage()+ " :: " +e);	    
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public byte[] aesDecrypt(byte[] message, byte[] key, byte[] iv) {
		try {
		    // The key must be 16, 24 or 32 bytes and the IV 16 bytes; a wrong key, IV or padding
		    // makes doFinal throw, and null is returned.
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		    IvParameterSpec ivSpec    =  new IvParameterSpec(iv);
		    cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		    return cipher.doFinal(message);
		} catch(Exception e) {
			System.out.println("aesDecrypt exception: " + e.getMessage()+ " :: " +e);
			e.printStackTrace();
			return null;
		}	
	}

	@Override
	public byte[] aesEncrypt(byte[] message, byte[] key, byte[] iv) {
		try {
		    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
		    SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
		    IvParameterSpec ivSpec    =  new IvParameterSpec(iv);
		    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		    return cipher.doFinal(message);
		} catch(Exception e) {
			System.out.println("aesDecrypt exception: " + e.getMessage()+ " :: " +e);
			e.printStackTrace();
			return null;
		}	
	}
	
	/**
	 * @param data: what should be ciphered
	 * @param transformation: cipher transformation
	 * @param modulus: not used
	 * @param encodedPublicKey: X.509 encoded public key
	 * @return bytes ciphered, or null on failure
	 */
	public byte[] cipherData(byte[] data, String transformation, byte[] modulus, byte[] encodedPublicKey) {
		try { 
		    X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedPublicKey);
		    // Both the key factory and the cipher are requested from the "BC" provider by name.
		    KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
		    PublicKey pubKey = keyFactory.generatePublic(pubKeySpec);
		    
		    Cipher cipher = Cipher.getInstance(transformation, "BC");
		    // Encrypts with the public key decoded from its X.509 form.
		    cipher.init(Cipher.ENCRYPT_MODE, pubKey);
		    return cipher.doFinal(data);
		 
		} catch (Exception e) {
			System.out.println("***************************************** cipher exception: " + e.getMessage() +  " :: "+ e);
			e.printStackTrace();
			return null;
		}
	}
}
