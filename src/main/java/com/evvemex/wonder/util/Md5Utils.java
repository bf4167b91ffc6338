/*
 * Computes MD5 digests of a file's bytes or a string's bytes and returns them as lowercase hex
 * strings. It returns null when the input is missing or empty, or when reading or hashing fails.
 */
package com.evvemex.wonder.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
  public static String md5OfFile(File file) {
    return hashFile(file, "md5");
  }

  private static String hashFile(File file, String algorithm) {
    MessageDigest digest;
    InputStream fis = null;
    try {
      fis = new FileInputStream(file);
      int n = 0;
      byte[] buffer = new byte[1024];
      digest = MessageDigest.getInstance(algorithm);
      while (true) {
        // read returns -1 at end of stream. Any count that is not positive ends the loop, and only
        // the n bytes actually read are fed to the digest.
        if ((n = fis.read(buffer)) > 0) {
          digest.update(buffer, 0, n);
        } else {
          break;
        }
      }
      return toHex(digest.digest());
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static String md5OfString(String data) {
    return hashString(data, "md5");
  }

  private static String hashString(String data, String algorithm) {
    // A null or empty string yields null rather than the digest of zero bytes.
    if (TextUtils.isEmpty(data)) {
      return null;
    } else {
      // The text is encoded with the platform default charset before hashing.
      return hashBytes(data.getBytes(), algorithm);
    }
  }

  private static String toHex(byte[] data) {
    StringBuilder r = new StringBuilder(data.length * 2);
    for (byte b : data) {
      // Each byte becomes two hex digits, high nibble first. Masking keeps a negative byte from
      // sign-extending, so 0xAB (-85) gives "a" then "b". An MD5 digest therefore always yields 32
      // characters.
      r.append(Integer.toHexString((b & 0xF0) >>> 4));
      r.append(Integer.toHexString(b & 0x0F));
    }
    return r.toString();
  }

  public static String hashBytes(byte[] data, String algorithm) {
    try {
      // An algorithm name that MessageDigest does not know ends in the catch and returns null.
      MessageDigest digest = MessageDigest.getInstance(algorithm);
      data = digest.digest(data);
      return toHex(data);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }
}
