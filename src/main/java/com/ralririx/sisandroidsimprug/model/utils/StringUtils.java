/*
 * Static string helpers for literal substring replacement, delimiter splitting and uppercase
 * comparison, plus SHA-1 hashing that convertKey turns into the long page keys ModuleUtils uses.
 */
package com.ralririx.sisandroidsimprug.model.utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtils {
	private static final String TAG = "StringUtils";

	public static Long convertKey(String val) {
		return stringHashToLong(val);
	}
	
	public static String replaceSubString(String s1, String rep, char c){
		StringBuffer temp = new StringBuffer();
		// Scans left to right for non-overlapping matches, copying the text before each match and
		// then the replacement: ("a_b_c", "_", 'x') gives "axbxc".
		for (int i = s1.indexOf(rep); (i != -1); i = s1.indexOf(rep)) {
			if (i != 0)
				temp.append(s1.substring(0, i));
			temp.append(c);
			s1 = s1.substring(i + rep.length());
		}
		temp.append(s1.substring(0));
        return temp.toString();
	}
	
	public static String replaceSubString(String s1, String rep, String s2){
		StringBuffer temp = new StringBuffer();
		// Same loop with a string replacement; an empty s2 deletes matches, so ("a_b", "_", "")
		// gives "ab".
		for (int i = s1.indexOf(rep); (i != -1); i = s1.indexOf(rep)) {
			if (i != 0)
				temp.append(s1.substring(0, i));
			temp.append(s2);
			s1 = s1.substring(i + rep.length());
		}
		temp.append(s1.substring(0));
        return temp.toString();
	}
	
	public static String[] split(String string, String delimiter) {
		if (string == null)
			throw new IllegalArgumentException(
					"Input string cannot be null.");
		if (delimiter.length() == 0 || delimiter == null)
			throw new IllegalArgumentException(
					"Delimeter cannot be null or empty.");

		// One leading delimiter is dropped and a trailing one ensured, so every piece ends at a
		// delimiter: "/a//b" with "/" becomes "a//b/" and splits into a, "", b.
		if (string.startsWith(delimiter))
			string = string.substring(delimiter.length());

		if (!string.endsWith(delimiter))
			string += delimiter;

		// count occurrences of the delimiter in the input string
		int iOccurrences = 0;
		int iNextIndex = 0;
		// This first pass only sizes the array; the second pass fills it with the text between
		// delimiters.
		while ((iNextIndex = string.indexOf(delimiter, iNextIndex)) != -1) {
			iOccurrences++;
			iNextIndex += delimiter.length();
		}

		String[] strArray = new String[iOccurrences];

		int iCounter = 0;
		iNextIndex = 0;
		int iStartIndex = 0;
		while ((iNextIndex = string.indexOf(delimiter, iStartIndex)) != -1) {
			strArray[iCounter] = string.substring(iStartIndex, iNextIndex);
			iStartIndex = iNextIndex + delimiter.length();
			iCounter++;
		}
		return strArray;
	}
	
	public static int compareToIgnoreCase(String s1, String s2) {
		if (!s1.equalsIgnoreCase(s2)) {
			s1 = s1.toUpperCase();
			s2 = s2.toUpperCase();
			// Compares uppercased chars up to the shorter length and returns -1 or 1 at the first
			// difference, otherwise the length difference, so "ab" against "ABC" gives -1.
			int l = (s1.length() <= s2.length() ? s1.length() : s2.length());
			for (int i = 0; i < l; i++) {
				char c = s1.charAt(i);
				char d = s2.charAt(i);
				if (c < d) return (-1);
				if (c > d) return (1);
			}
			return (s1.length() - s2.length());
		} else return 0;
	}
	
	private static String convertToHex(byte[] data) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0, n = data.length; i < n; i++) {
			int two_halfs = 0;
			// The byte is sign-extended before the shift, so the 0x0F mask keeps only the high
			// nibble; the loop emits high then low nibble, and -1 gives "ff".
			int halfbyte = (data[i] >>> 4) & 0x0F;
			while (true) {
				if ((0 <= halfbyte) && (halfbyte <= 9)) {
					buf.append((char) ('0' + halfbyte));
				} else {
					buf.append((char) ('a' + (halfbyte - 10)));
				}
				halfbyte = data[i] & 0x0F;
				if (two_halfs++ >= 1)
					break;
			}
		}
		return buf.toString();
	}

	public static String convertToSHA1(String string) {
		String sha1 = null;
		try {
			MessageDigest digester = MessageDigest.getInstance("SHA-1");
			// ISO-8859-1 encodes one byte per char, so string.length() equals the byte count, and
			// chars outside it become '?'; a null string throws a NullPointerException that is not
			// caught here.
			digester.update(string.getBytes("iso-8859-1"), 0, string.length());
			sha1 = convertToHex(digester.digest());
		} catch (NoSuchAlgorithmException ex) {
			Log.d(TAG, "Exception: "
					+ (ex.getMessage() == null ? ex.toString() : ex
							.getMessage()));
		} catch (UnsupportedEncodingException ex) {
			Log.d(TAG, "Exception: "
					+ (ex.getMessage() == null ? ex.toString() : ex
							.getMessage()));
		}
		// Forty lowercase hex digits, or null when the algorithm or charset is unavailable.
		return sha1;
	}

	/**
	 * The low 64 bits of the hex SHA-1 digest; null when there is no digest.
	 */
	public static Long stringHashToLong(String val) {
		String temp = convertToSHA1(val);
		Long lng = null;
		try {
			// A null digest makes BigInteger throw, which is caught so null is returned; longValue
			// can be negative.
			lng = new BigInteger(temp, 16).longValue();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return lng;
	}
}
