/*
 * Key lookups in the item and category tables the menus show as tabs: the key at a tab position,
 * and the short number text of durations. Also the name and password rules of the input forms.
 * A LinkedHashMap keeps the order its entries came in; a Hashtable has none, so its keys are
 * taken in ascending order.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;

public final class Lookup {
   private static Lookup instance;

   private Lookup() {
   }

   public static Lookup getInstance() {
      if (instance == null) {
         instance = new Lookup();
      }
      return instance;
   }

   public static Lookup prepare() {
      return getInstance();
   }

   public static Lookup a() {
      return getInstance();
   }

   /** The key at the given position of the table, or -1 when the table is null or shorter. */
   public static int keyAt(Hashtable table, int position) {
      if (table == null || position < 0 || position >= table.size()) {
         return -1;
      }
      int[] keys = new int[table.size()];
      int n = 0;
      for (Enumeration e = table.keys(); e.hasMoreElements();) {
         keys[n++] = ((Integer)e.nextElement()).intValue();
      }
      // Insertion sort: the tables hold a few tabs.
      for (int i = 1; i < n; i++) {
         int k = keys[i];
         int j = i - 1;
         while (j >= 0 && keys[j] > k) {
            keys[j + 1] = keys[j];
            j--;
         }
         keys[j + 1] = k;
      }
      return keys[position];
   }

   /** The key at the given position in the map's order, or -1 when the map is null or shorter. */
   public static int keyAt(LinkedHashMap map, int position) {
      if (map == null || position < 0 || position >= map.size()) {
         return -1;
      }
      Iterator it = map.keySet().iterator();
      for (int i = 0; i < position; i++) {
         it.next();
      }
      return ((Integer)it.next()).intValue();
   }

   public static int indexOf(LinkedHashMap map, int position) {
      return keyAt(map, position);
   }

   public static int findIndex(Hashtable table, int position) {
      return keyAt(table, position);
   }

   public static int findKey(Hashtable table, int position) {
      return keyAt(table, position);
   }

   public static int a(Hashtable table, int position) {
      return keyAt(table, position);
   }

   /** One decimal at most: 2.0 gives "2", 1.25 gives "1.2". */
   public static String formatNumber(float value) {
      int tenths = (int)(value * 10.0F);
      int whole = tenths / 10;
      int frac = abs(tenths % 10);
      if (frac == 0) {
         return String.valueOf(whole);
      }
      return (tenths < 0 && whole == 0 ? "-" : "") + whole + "." + frac;
   }

   private static int abs(int v) {
      return v < 0 ? -v : v;
   }

   /** True when the text holds anything but the letters a-z, A-Z and the digits 0-9. */
   public static boolean containsInvalidChars(String text) {
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         if (!(c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9')) {
            return true;
         }
      }
      return false;
   }

   /*
    * At least one lower-case letter, one upper-case letter and one digit. Registration and the
    * password change also refuse any character but letters and digits (containsInvalidChars), so
    * another character class can't be required here.
    */
   public static boolean isStrongPassword(String password) {
      boolean lower = false;
      boolean upper = false;
      boolean digit = false;
      for (int i = 0; i < password.length(); i++) {
         char c = password.charAt(i);
         if (c >= 'a' && c <= 'z') {
            lower = true;
         } else if (c >= 'A' && c <= 'Z') {
            upper = true;
         } else if (c >= '0' && c <= '9') {
            digit = true;
         }
      }
      return lower && upper && digit;
   }
}
