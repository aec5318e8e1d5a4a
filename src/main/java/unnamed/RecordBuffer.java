/*
 * Plain data holder for a type code, four ints, names and a level.
 */
package unnamed;

final class RecordBuffer {
   byte typeCode;
   int valueD;
   int valueE;
   int valueF;
   int valueG;
   String[] names;
   short level;

   // The byte argument is not used.
   private RecordBuffer(byte marker) {
   }

   RecordBuffer() {
      this((byte)0);
   }
}
