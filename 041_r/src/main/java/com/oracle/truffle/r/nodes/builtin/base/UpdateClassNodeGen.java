/*
 * Carries out R's class replacement by sending each call to one of several setClass variants,
 * chosen by the receiver type and the type of the new class value. The execute method tests the
 * flags in stateBits in a fixed order and calls the first variant whose guards hold. If none hold,
 * it leaves compiled code and calls executeAndSpecialize, which, under the node lock, picks a
 * variant, records it in stateBits, creates the child nodes it needs and calls it. Single strings
 * first go through a bounded per-name cache; when that overflows, a generic variant replaces the
 * cache for good, through excludeBits.
 */
package com.oracle.truffle.r.nodes.builtin.base;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RType;
import com.oracle.truffle.r.runtime.data.RExternalPtr;
import com.oracle.truffle.r.runtime.data.RFunction;
import com.oracle.truffle.r.runtime.data.RNull;
import com.oracle.truffle.r.runtime.data.RS4Object;
import com.oracle.truffle.r.runtime.data.RStringVector;
import com.oracle.truffle.r.runtime.data.RSymbol;
import com.oracle.truffle.r.runtime.data.RTypes;
import com.oracle.truffle.r.runtime.data.RTypesGen;
import com.oracle.truffle.r.runtime.data.model.RAbstractContainer;
import com.oracle.truffle.r.runtime.data.nodes.attributes.SpecialAttributesFunctions.GetClassAttributeNode;
import com.oracle.truffle.r.runtime.data.nodes.attributes.TypeFromModeNode;
import com.oracle.truffle.r.runtime.env.REnvironment;

import java.util.concurrent.locks.Lock;

@GeneratedBy(UpdateClass.class)
public final class UpdateClassNodeGen extends UpdateClass {

    /**
     * Bits 0-15 hold one flag per active variant: 0x1 container with NULL, 0x2 NULL receiver, 0x4
     * cached string, 0x8 generic string, 0x10 length-one string vector, 0x20 other-length vector.
     * Then come pairs (string vector, then NULL) for function, environment, symbol, external
     * pointer and S4 receivers. Bits 16-21 hold the implicit-cast kind for the receiver as a
     * container, and bits 22-23 the kind for the class value as a string vector.
     */
    @CompilationFinal private volatile int stateBits;
    /**
     * Bit 0x1 is set once the generic string variant has displaced the per-name cache, so
     * executeAndSpecialize never builds that cache again.
     */
    @CompilationFinal private volatile int excludeBits;

    /**
     * Head of a linked list of per-name entries; executeAndSpecialize puts each new entry in front
     * of the old head.
     */
    @Child private SetClassCachedData setClassCachedCache;
    /**
     * These four children are created only when their variant is first activated: the first two
     * for the generic string case, the last two for the length-one vector case.
     */
    @Child private TypeFromModeNode setClass2TypeFromMode;
    @Child private GetClassAttributeNode setClass2GetClassNode;
    @Child private TypeFromModeNode setClassLengthOneTypeFromMode;
    @Child private GetClassAttributeNode setClassLengthOneGetClassNode;

    private UpdateClassNodeGen() {
    }

    @ExplodeLoop
    @Override
    public Object execute(final VirtualFrame frameValue, final Object arg0Value, final Object arg1Value) {
      // The bits are read once into a local, so every guard below sees the same snapshot even if
      // another thread specializes the node meanwhile.
      int state = stateBits;
      // The container test gets the kind stored in bits 16-21; for example, state 0x00010001
      // yields (0x00010001 & 0x3f0000) >>> 16 = 1.
      if ((((state & 0x1)) != 0) && RTypesGen.isImplicitRAbstractContainer((state & 0x3f0000) >>> 16, arg0Value)) {
        final RAbstractContainer arg0Typed = RTypesGen.asImplicitRAbstractContainer((state & 0x3f0000) >>> 16, arg0Value);
        if (RTypes.isRNull(arg1Value)) {
          final RNull arg1Typed = RTypes.asRNull(arg1Value);
          return setClass(arg0Typed, arg1Typed);
        }
      }
      // With a NULL receiver, the class value is passed on untyped, so any value matches here.
      if ((((state & 0x2)) != 0) && RTypes.isRNull(arg0Value)) {
        final RNull arg0Typed = RTypes.asRNull(arg0Value);
          return setClass(arg0Typed, arg1Value);
      }
      // 0x3c covers the four container variants whose class value is a string or a string vector
      // (0x4, 0x8, 0x10, 0x20).
      if ((((state & 0x3c)) != 0) && RTypesGen.isImplicitRAbstractContainer((state & 0x3f0000) >>> 16, arg0Value)) {
        final RAbstractContainer arg0Typed = RTypesGen.asImplicitRAbstractContainer((state & 0x3f0000) >>> 16, arg0Value);
        if ((((state & 0xc)) != 0) && (arg1Value instanceof String)) {
          final String arg1Typed = (String) arg1Value;
          if ((((state & 0x4)) != 0)) {
            // The loop is unrolled for compiled code; the cache-size limit set in
            // executeAndSpecialize keeps the list short enough for that.
            for (SetClassCachedData cacheEntry_ = setClassCachedCache; cacheEntry_ != null;  cacheEntry_ = cacheEntry_.next) {
              // Names are compared by reference with ==, so an equal name held in another String
              // instance misses. It then goes to executeAndSpecialize, which adds an entry or,
              // once the limit is reached, switches to the generic variant.
              if (cacheEntry_.cachedClassName == arg1Typed) {
                return setClassCached(arg0Typed, arg1Typed, cacheEntry_.cachedClassName, cacheEntry_.cachedMode, cacheEntry_.getClassNode);
              }
            }
          }
          if ((((state & 0x8)) != 0)) {
            return setClass(arg0Typed, arg1Typed, setClass2TypeFromMode, setClass2GetClassNode);
          }
        }
        // The two vector variants share the conversion test and split on length; for example,
        // c("a","b") has length 2 and so runs the 0x20 variant.
        if ((((state & 0x30)) != 0) && RTypesGen.isImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value)) {
          final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value);
          if ((((state & 0x10)) != 0) && arg1Typed.getLength() == 1) {
            return setClassLengthOne(arg0Typed, arg1Typed, setClassLengthOneTypeFromMode, setClassLengthOneGetClassNode);
          }
          if ((((state & 0x20)) != 0) && arg1Typed.getLength() != 1) {
            return setClass(arg0Typed, arg1Typed);
          }
        }
      }
      // Each remaining receiver type has a pair of variants: one for a string-vector class value,
      // one for NULL. None of them records a receiver kind.
      if ((((state & 0xc0)) != 0) && (arg0Value instanceof RFunction)) {
        final RFunction arg0Typed = (RFunction) arg0Value;
        if ((((state & 0x40)) != 0) && RTypesGen.isImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value)) {
          final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
        if ((((state & 0x80)) != 0) && RTypes.isRNull(arg1Value)) {
          final RNull arg1Typed = RTypes.asRNull(arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
      }
      if ((((state & 0x300)) != 0) && (arg0Value instanceof REnvironment)) {
        final REnvironment arg0Typed = (REnvironment) arg0Value;
        if ((((state & 0x100)) != 0) && RTypesGen.isImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value)) {
          final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
        if ((((state & 0x200)) != 0) && RTypes.isRNull(arg1Value)) {
          final RNull arg1Typed = RTypes.asRNull(arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
      }
      if ((((state & 0xc00)) != 0) && (arg0Value instanceof RSymbol)) {
        final RSymbol arg0Typed = (RSymbol) arg0Value;
        if ((((state & 0x400)) != 0) && RTypesGen.isImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value)) {
          final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
        if ((((state & 0x800)) != 0) && RTypes.isRNull(arg1Value)) {
          final RNull arg1Typed = RTypes.asRNull(arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
      }
      if ((((state & 0x3000)) != 0) && (arg0Value instanceof RExternalPtr)) {
        final RExternalPtr arg0Typed = (RExternalPtr) arg0Value;
        if ((((state & 0x1000)) != 0) && RTypesGen.isImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value)) {
          final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
        if ((((state & 0x2000)) != 0) && RTypes.isRNull(arg1Value)) {
          final RNull arg1Typed = RTypes.asRNull(arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
      }
      if ((((state & 0xc000)) != 0) && (arg0Value instanceof RS4Object)) {
        final RS4Object arg0Typed = (RS4Object) arg0Value;
        if ((((state & 0x4000)) != 0) && RTypesGen.isImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value)) {
          final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector((state & 0xc00000) >>> 22, arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
        if ((((state & 0x8000)) != 0) && RTypes.isRNull(arg1Value)) {
          final RNull arg1Typed = RTypes.asRNull(arg1Value);
            return setClass(arg0Typed, arg1Typed);
        }
      }
      // Nothing active matched, so compiled code is discarded before the state changes; the next
      // compilation then sees the new bits.
      CompilerDirectives.transferToInterpreterAndInvalidate();
      return executeAndSpecialize(arg0Value, arg1Value);
    }

    /**
     * Tries the variants in the same order as execute, and the first that fits sets its bits. The
     * lock is released before the variant runs, so the R-level work does not hold it. hasLock
     * tells the finally block whether a release is still due.
     */
    private Object executeAndSpecialize(final Object arg0Value, final Object arg1Value) {
      Lock _lock = getLock();
      boolean hasLock = true;
      _lock.lock();
      try {
        int state = stateBits;
        int exclude = excludeBits;
        int arg0Kind;
        // The kind returned here is nonzero for any convertible receiver and is ORed into bits
        // 16-21, widening what the guard in execute accepts.
        if ((arg0Kind = RTypesGen.specializeImplicitRAbstractContainer(arg0Value)) != 0) {
          final RAbstractContainer arg0Typed = RTypesGen.asImplicitRAbstractContainer(arg0Kind, arg0Value);
          if (RTypes.isRNull(arg1Value)) {
            final RNull arg1Typed = RTypes.asRNull(arg1Value);
            state |= arg0Kind << 16;
            state |= 0x1;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
        }
        if (RTypes.isRNull(arg0Value)) {
          final RNull arg0Typed = RTypes.asRNull(arg0Value);
          state |= 0x2;
          stateBits = state;
          _lock.unlock();
          hasLock = false;
          return setClass(arg0Typed, arg1Value);
        }
        int arg0Kind_;
        // The kind is computed again for the string-based branches, since the NULL branch above
        // did not match.
        if ((arg0Kind_ = RTypesGen.specializeImplicitRAbstractContainer(arg0Value)) != 0) {
          final RAbstractContainer arg0Typed = RTypesGen.asImplicitRAbstractContainer(arg0Kind_, arg0Value);
          if (arg1Value instanceof String) {
            final String arg1Typed = (String) arg1Value;
            // The cache path is tried only until the generic string variant has replaced it.
            if (((exclude & 0x1)) == 0 /* is-not-excluded setClass(RAbstractContainer, String, TypeFromModeNode, GetClassAttributeNode) */) {
              int count0_ = 0;
              SetClassCachedData cacheEntry_ = this.setClassCachedCache;
              // The list is scanned only while the cache flag is set; count0_ ends up as the
              // number of entries passed, which is checked against the limit below.
              if ((state & 0x4) != 0 /* is-active setClassCached(RAbstractContainer, String, String, RType, GetClassAttributeNode) */) {
                while (cacheEntry_ != null && !(cacheEntry_.cachedClassName == arg1Typed)) {
                  cacheEntry_ = cacheEntry_.next;
                  count0_++;
                }
              }
              if (cacheEntry_ == null) {
                // The list is bounded by the configured size. For a limit of 3, a fourth distinct
                // name arrives with count0_ = 3, so no entry is made, cacheEntry_ stays null and
                // the code falls through to the generic variant.
                if (count0_ < (DSLConfig.getCacheSize(2))) {
                  // The new entry points to the current head and becomes the head at the line that
                  // sets setClassCachedCache; the mode is derived from the name once, here, and
                  // reused on every hit.
                  cacheEntry_ = super.insert(new SetClassCachedData(this.setClassCachedCache));
                  cacheEntry_.cachedClassName = arg1Typed;
                  cacheEntry_.cachedMode = RType.fromMode(arg1Typed);
                  cacheEntry_.getClassNode = cacheEntry_.insertAccessor(GetClassAttributeNode.create());
                  this.setClassCachedCache = cacheEntry_;
                  state |= arg0Kind_ << 16;
                  state |= 0x4;
                  stateBits = state;
                }
              } else {
                // A matching entry already exists, for instance one that another thread inserted;
                // it is used after the flag and kind are set.
                state |= arg0Kind_ << 16;
                state |= 0x4;
                stateBits = state;
              }
              if (cacheEntry_ != null) {
                _lock.unlock();
                hasLock = false;
                return setClassCached(arg0Typed, arg1Typed, cacheEntry_.cachedClassName, cacheEntry_.cachedMode, cacheEntry_.getClassNode);
              }
            }
            // Switching to the generic variant: its children are created, the exclude bit is set,
            // the cache list is dropped and flag 0x4 is cleared. From then on, string class values
            // take only the 0x8 path.
            this.setClass2TypeFromMode = super.insert(TypeFromModeNode.create());
            this.setClass2GetClassNode = super.insert(GetClassAttributeNode.create());
            exclude |= 0x1; /* add-excluded-flag setClass(RAbstractContainer, String, TypeFromModeNode, GetClassAttributeNode) */
            this.excludeBits = exclude;
            this.setClassCachedCache = null;
            // The mask 0xfffffffb clears bit 0x4 and leaves every other variant flag and kind bit
            // as it was.
            state = (state & 0xfffffffb) /* remove-active setClassCached(RAbstractContainer, String, String, RType, GetClassAttributeNode) */;
            state |= arg0Kind_ << 16;
            state |= 0x8;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed, setClass2TypeFromMode, setClass2GetClassNode);
          }
          int arg1Kind;
          if ((arg1Kind = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector(arg1Kind, arg1Value);
            if (arg1Typed.getLength() == 1) {
              // Children for the length-one variant are inserted before the flag is published, so
              // execute never sees 0x10 set while these fields are still null.
              this.setClassLengthOneTypeFromMode = super.insert(TypeFromModeNode.create());
              this.setClassLengthOneGetClassNode = super.insert(GetClassAttributeNode.create());
              state |= arg0Kind_ << 16;
              state |= arg1Kind << 22;
              state |= 0x10;
              stateBits = state;
              _lock.unlock();
              hasLock = false;
              return setClassLengthOne(arg0Typed, arg1Typed, setClassLengthOneTypeFromMode, setClassLengthOneGetClassNode);
            }
            if (arg1Typed.getLength() != 1) {
              state |= arg0Kind_ << 16;
              state |= arg1Kind << 22;
              state |= 0x20;
              stateBits = state;
              _lock.unlock();
              hasLock = false;
              return setClass(arg0Typed, arg1Typed);
            }
          }
        }
        if (arg0Value instanceof RFunction) {
          final RFunction arg0Typed = (RFunction) arg0Value;
          int arg1Kind;
          if ((arg1Kind = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector(arg1Kind, arg1Value);
            // For the remaining receiver types only the class value's kind is recorded, in bits
            // 22-23; bits 16-21 are left as they were.
            state |= arg1Kind << 22;
            state |= 0x40;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
          if (RTypes.isRNull(arg1Value)) {
            final RNull arg1Typed = RTypes.asRNull(arg1Value);
            state |= 0x80;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
        }
        if (arg0Value instanceof REnvironment) {
          final REnvironment arg0Typed = (REnvironment) arg0Value;
          int arg1Kind;
          if ((arg1Kind = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector(arg1Kind, arg1Value);
            state |= arg1Kind << 22;
            state |= 0x100;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
          if (RTypes.isRNull(arg1Value)) {
            final RNull arg1Typed = RTypes.asRNull(arg1Value);
            state |= 0x200;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
        }
        if (arg0Value instanceof RSymbol) {
          final RSymbol arg0Typed = (RSymbol) arg0Value;
          int arg1Kind;
          if ((arg1Kind = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector(arg1Kind, arg1Value);
            state |= arg1Kind << 22;
            state |= 0x400;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
          if (RTypes.isRNull(arg1Value)) {
            final RNull arg1Typed = RTypes.asRNull(arg1Value);
            state |= 0x800;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
        }
        if (arg0Value instanceof RExternalPtr) {
          final RExternalPtr arg0Typed = (RExternalPtr) arg0Value;
          int arg1Kind;
          if ((arg1Kind = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector(arg1Kind, arg1Value);
            state |= arg1Kind << 22;
            state |= 0x1000;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
          if (RTypes.isRNull(arg1Value)) {
            final RNull arg1Typed = RTypes.asRNull(arg1Value);
            state |= 0x2000;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
        }
        if (arg0Value instanceof RS4Object) {
          final RS4Object arg0Typed = (RS4Object) arg0Value;
          int arg1Kind;
          if ((arg1Kind = RTypesGen.specializeImplicitRStringVector(arg1Value)) != 0) {
            final RStringVector arg1Typed = RTypesGen.asImplicitRStringVector(arg1Kind, arg1Value);
            state |= arg1Kind << 22;
            state |= 0x4000;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
          if (RTypes.isRNull(arg1Value)) {
            final RNull arg1Typed = RTypes.asRNull(arg1Value);
            state |= 0x8000;
            stateBits = state;
            _lock.unlock();
            hasLock = false;
            return setClass(arg0Typed, arg1Typed);
          }
        }
        // The pair of values fits no variant, so stateBits is left unchanged and the exception
        // carries both values.
        throw new UnsupportedSpecializationException(this, new Node[] {null, null}, new Object[] {arg0Value, arg1Value});
      } finally {
        // Release happens only if no variant was reached. A variant that throws has already had
        // the lock released before it ran, so it is not released a second time.
        if (hasLock) {
          _lock.unlock();
        }
      }
    }

    @Override
    public NodeCost getCost() {
      // Only bits 0-15 count here; the kind bits in 16-23 do not affect the cost.
      int state = stateBits;
      if ((state & 0xffff) == 0) {
        return NodeCost.UNINITIALIZED;
      } else if (((state & 0xffff & ((state & 0xffff) - 1)) == 0)) {
          SetClassCachedData cache = this.setClassCachedCache;
          if (cache == null || cache.next == null) {
              return NodeCost.MONOMORPHIC;
          }
      }
      return NodeCost.POLYMORPHIC;
    }

    /**
     * One cache entry per distinct class-name instance. Being a Node lets it own its
     * GetClassAttributeNode as a child and chain to the next entry.
     */
    @GeneratedBy(UpdateClass.class)
    private static final class SetClassCachedData extends Node {

        @Child GetClassAttributeNode getClassNode;
        @Child SetClassCachedData next;
        /**
         * Compared by reference in execute and executeAndSpecialize.
         */
        @CompilationFinal String cachedClassName;
        /**
         * The value RType.fromMode gives for cachedClassName, set once when the entry is created.
         */
        @CompilationFinal RType cachedMode;

        SetClassCachedData(final SetClassCachedData next) {
            this.next = next;
        }

        /**
         * Entries report no cost of their own; the owning node's getCost accounts for the cache by
         * looking at the list length.
         */
        @Override
        public NodeCost getCost() {
            return NodeCost.NONE;
        }

        <T extends Node> T insertAccessor(final T node) {
            // Exposes the protected insert, so executeAndSpecialize can adopt the new
            // GetClassAttributeNode as a child of this entry rather than of the outer node.
            return super.insert(node);
        }
    }

    /**
     * The constructor is private, so instances are obtained only through this method, and each
     * starts with every flag clear.
     */
    public static UpdateClass create() {
        return new UpdateClassNodeGen();
    }

}
