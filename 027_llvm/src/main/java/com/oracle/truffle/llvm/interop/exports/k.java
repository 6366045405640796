/*
 * Groups constants and static helpers for managed memory objects of type j on top of an
 * ObjectType. The constants are primitive byte sizes taken from ForeignToLLVM and two negative
 * sentinel addresses. The helpers round to an alignment, check bounds and throw an index exception
 * on failure, set size and offset, and test whether a copy within one object overlaps. Subclasses
 * supply c, which returns an object for a given address.
 */
package com.oracle.truffle.llvm.interop.exports;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.object.ObjectType;
import com.oracle.truffle.llvm.runtime.interop.convert.ForeignToLLVM;
import com.oracle.truffle.llvm.runtime.pointer.LLVMManagedPointer;
import com.oracle.truffle.llvm.runtime.types.Type;

public abstract class k extends ObjectType {
   public static final int cd = 8;
   public static final int ce;
   public static final int cf;
   public static final int cg;
   public static final int ch;
   public static final int ci;
   public static final int cj;
   public static final int ck;
   /**
    * Addresses at or below cm satisfy k(long); exactly cl satisfies l(long).
    */
   public static final long cl = -1L;
   public static final long cm = -2L;

   public abstract Object c(long address);

   private static boolean j(j inst) {
      return inst.ag();
   }

   // Rounds offset up to the next multiple of align
   public static long d(long offset, long align) throws Type.TypeOverflowException {
      assert align > 0L;

      // Adds align - 1 and then clears the low bits; for example, offset 13 with align 8 gives 20
      // & ~7 = 16. The mask rounds correctly only when align is a power of two, and
      // addUnsignedExact throws TypeOverflowException if the unsigned sum overflows.
      return Type.addUnsignedExact(offset, align - 1L) & ~(align - 1L);
   }

   public static long k(j inst) {
      return inst.ai();
   }

   public static void i(j t, long offset, int length) {
      assert length > 0;

      long size = k(t);
      // Compares against size - length so that offset + length cannot overflow. With size 16 and
      // length 4, offsets 0 to 12 pass and 13 throws; if size is below length, every offset fails.
      if (offset < 0L || offset > size - (long)length) {
         // Leaves compiled code before the exception is built and thrown.
         CompilerDirectives.transferToInterpreterAndInvalidate();
         throw c(size, offset, (long)length);
      }
   }

   public static void t(j object, long size) {
      assert j(object);

      // The size may only be set while it is still 0, or to the value it already has.
      assert k(object) == 0L || k(object) == size;

      object.i(size);
   }

   public static void u(j inst, long off) {
      assert j(inst);

      inst.j(off);
   }

   // True unless the destination starts inside (srcOff, srcOff + size) of the same object
   protected static boolean a(Object destInst, long destOff, j srcInst, long srcOff, long size) {
      // For the same object with srcOff 8 and size 16: destOff 12 gives 4, below 16, so the result
      // is false; destOff 4 gives -4, which is huge as unsigned, so the result is true.
      return destInst != srcInst || destOff == srcOff || Long.compareUnsigned(destOff - srcOff, size) >= 0;
   }

   public static boolean a(LLVMManagedPointer pointer) {
      return pointer.getOffset() == 0L;
   }

   public static boolean k(long addr) {
      return addr <= -2L;
   }

   public static boolean l(long addr) {
      return addr == -1L;
   }

   public static ArrayIndexOutOfBoundsException c(long size, long offset, long length) {
      // It throws instead of returning; the return type lets callers write throw c(...) so the
      // compiler sees the path end.
      throw new com.oracle.truffle.llvm.a.b.h(null, size, offset, length);
   }

   @Override
   public String toString() {
      return com.oracle.truffle.llvm.a.k.a(this.getClass());
   }

   static {
      ce = ForeignToLLVM.ForeignToLLVMType.I8.getSizeInBytes();
      cf = ForeignToLLVM.ForeignToLLVMType.I16.getSizeInBytes();
      cg = ForeignToLLVM.ForeignToLLVMType.I32.getSizeInBytes();
      ch = ForeignToLLVM.ForeignToLLVMType.I64.getSizeInBytes();
      ci = ForeignToLLVM.ForeignToLLVMType.FLOAT.getSizeInBytes();
      cj = ForeignToLLVM.ForeignToLLVMType.DOUBLE.getSizeInBytes();
      ck = ForeignToLLVM.ForeignToLLVMType.POINTER.getSizeInBytes();

      // Checked once at class initialization: the pointer size must equal the 64-bit integer size.
      assert ck == ch;
   }
}
