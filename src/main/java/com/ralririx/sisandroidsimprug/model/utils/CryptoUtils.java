/*
 * Supplies the key data each new SessionPersistence stores and returns through getCryptoKeyData.
 */
package com.ralririx.sisandroidsimprug.model.utils;

public class CryptoUtils {
    
    public static byte[] createKeyData() {
        byte[] aesKey = null;
        
        return aesKey;
    }
}
