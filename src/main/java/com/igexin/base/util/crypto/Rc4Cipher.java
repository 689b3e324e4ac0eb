/*
 * Implements the RC4 stream cipher. rc4Crypt runs the key schedule over a 256-entry permutation
 * and then XORs the data with the keystream it generates. Because XOR is its own inverse, calling
 * it again with the same key restores the input. isValidKey checks the key before any work is
 * done.
 */
package com.igexin.base.util.crypto;

import apkmanager.stringen.v1.StringDecoder;

public final class Rc4Cipher {
   private static void swap(int[] values, int first, int second) {
      int temp = values[first];
      values[first] = values[second];
      values[second] = temp;
   }

   /**
    * Accepts keys of 1 to 256 bytes. A null key throws when its length is read.
    */
   public static boolean isValidKey(byte[] key) {
      int length = key.length;
      if(length > 0 && length <= 256) {
         // At most three 0x0E bytes are allowed in a key
         int count = 0;
         byte[] bytes = key;
         int size = key.length;
         int index = 0;

         while(true) {
            if(index >= size) {
               return true;
            }

            if((bytes[index] & 255) == 14) {
               ++count;
               if(count > 3) {
                  break;
               }
            }

            ++index;
         }
      }

      return false;
   }

   /**
    * Returns a new array the same length as data. An invalid key or empty data throws
    * IllegalArgumentException.
    */
   public static byte[] rc4Crypt(byte[] data, byte[] key) {
      if(!isValidKey(key)) {
         throw new IllegalArgumentException(StringDecoder.decode("").intern());
      } else if(data.length <= 0) {
         throw new IllegalArgumentException(StringDecoder.decode("").intern());
      } else {
         int[] state = new int[256];

         int i;
         for(i = 0; i < 256; ++i) {
            state[i] = i;
         }

         int j = 0;

         int pos = 0;
         for(i = 0; i < 256; ++i) {
            // The key is reused cyclically and its bytes are read as unsigned. With a 5-byte key,
            // i = 7 uses key[2], and a byte of -1 contributes 255.
            j = (j + state[i] + (key[i % key.length] & 255)) % 256;
            swap(state, i, j);
         }

         int length = data.length;
         byte[] output = new byte[length];
         int x = 0;
         int y = 0;

         // x steps through 0..255 and wraps, while y accumulates state values. The swap before
         // each output byte keeps the permutation changing.
         for(; pos < length; ++pos) {
            int next = x + 1;
            x = next % 256;
            y = (y + state[x]) % 256;
            swap(state, x, y);
            output[pos] = (byte)(state[(state[x] + state[y]) % 256] ^ data[pos]);
         }

         return output;
      }
   }
}
