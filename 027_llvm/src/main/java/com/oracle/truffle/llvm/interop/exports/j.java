/*
 * Holds the state of one managed memory object: a unique id, a size, an offset, and up to four
 * arrays of long, object, offset and byte data. Which arrays are present decides the object's
 * mode. With no long array it is offset-only, with an offsets array it also carries byte data, and
 * otherwise it holds long and object data. dispatch maps these modes to the export classes m, c
 * and l, and mutators such as h move an object between modes, so its dispatch result can change
 * over its life.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.ExportLibrary;
import com.oracle.truffle.api.library.ExportMessage;

import java.util.concurrent.atomic.AtomicLong;

@ExportLibrary(value = DynamicDispatchLibrary.class, useForAOT = true, useForAOTPriority = 1)
public final class j {
   /**
    * Shared id counter. addAndGet increments before returning, so the first object gets id 1, and
    * ids stay distinct across threads.
    */
   static AtomicLong bT;
   private final long bU;
   private long bV;
   private long[] bW;
   private Object[] bX;
   private long[] bY;
   private byte[] bZ;
   private long ca;

   private j(long id, long size, long[] longData, Object[] objectData, long[] offsets, byte[] byteData) {
      this(id, size, longData, objectData, offsets, byteData, 0L);
   }

   /**
    * Only the offset-only factory passes a nonzero offset; the others default it to 0.
    */
   private j(long id, long size, long[] longData, Object[] objectData, long[] offsets, byte[] byteData, long offset) {
      this.bU = id;
      this.bV = size;
      this.bW = longData;
      this.bX = objectData;
      this.bY = offsets;
      this.bZ = byteData;
      this.ca = offset;
   }

   static j a(long size, long[] longData, Object[] objectData) {
      return new j(bT.addAndGet(1L), size, longData, objectData, (long[])null, (byte[])null);
   }

   static j b(long size, long[] longData, Object[] objectData, long[] offsets, byte[] byteData) {
      return new j(bT.addAndGet(1L), size, longData, objectData, offsets, byteData);
   }

   /**
    * Leaving the long array null puts the object in offset-only mode from the start.
    */
   static j c(long size, long offset) {
      return new j(bT.addAndGet(1L), size, (long[])null, (Object[])null, (long[])null, (byte[])null, offset);
   }

   void a(long[] offsets, byte[] byteData) {
      this.bY = offsets;
      this.bZ = byteData;
   }

   /**
    * Dropping every array switches to offset-only mode, so dispatch then returns m.class and the
    * assertions in the array getters fail.
    */
   void h(long offset) {
      this.ca = offset;
      this.bW = null;
      this.bX = null;
      this.bY = null;
      this.bZ = null;
   }

   // Picks the export class by which of the storage arrays are present
   @ExportMessage
   public Class<?> dispatch() {
      // Offset-only is tested first, so a null long array decides the mode on its own; for
      // example, after h(16) this returns m.class.
      if (this.af()) {
         assert this.bX == null;

         assert this.ca >= 0L;

         return m.class;
      } else if (this.ae()) {
         assert this.bZ != null;

         return c.class;
      } else {
         assert this.bX != null;

         return l.class;
      }
   }

   /**
    * True only in the plain long-and-object mode, the case dispatch maps to l.class.
    */
   public boolean ad() {
      return !this.ae() && !this.af();
   }

   public boolean ae() {
      return this.bY != null;
   }

   /**
    * af and ag are exact complements, both keyed on the long array alone.
    */
   public boolean af() {
      return this.bW == null;
   }

   public boolean ag() {
      return !this.af();
   }

   public long ah() {
      return this.bU;
   }

   public long ai() {
      return this.bV;
   }

   public void i(long size) {
      this.bV = size;
   }

   public long[] aj() {
      // The getters assert the mode but not non-null, and the setters check nothing, so callers
      // must keep the arrays consistent with the mode.
      assert this.ag();

      return this.bW;
   }

   public void a(long[] longData) {
      this.bW = longData;
   }

   public Object[] ak() {
      assert this.ag();

      return this.bX;
   }

   public void a(Object[] objectData) {
      this.bX = objectData;
   }

   public long[] al() {
      assert this.ae();

      return this.bY;
   }

   public void b(long[] offsets) {
      this.bY = offsets;
   }

   public byte[] am() {
      assert this.ae();

      return this.bZ;
   }

   public void a(byte[] byteData) {
      this.bZ = byteData;
   }

   public long an() {
      return this.ca;
   }

   public void j(long offset) {
      this.ca = offset;
   }

   static {
      com.oracle.truffle.llvm.a.k.b(j.class);
      bT = new AtomicLong(0L);
   }
}
