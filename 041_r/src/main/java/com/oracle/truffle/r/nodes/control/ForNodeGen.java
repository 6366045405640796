/*
 * Runs an R for-loop by evaluating the range child once per execution and then passing the result
 * to one of the ForNode iteration routines, chosen by the kind of value the range produced: a
 * non-foreign value, a foreign array, a foreign object with members, or a foreign object with
 * neither. execute tests the active bits in stateBits in a fixed order and calls the matching
 * routine with the variable names and child nodes held in a per-case data object. If no active
 * case fits, it deoptimizes and hands over to executeAndSpecialize. That method, under the node
 * lock, builds and installs the data for the first case whose guard holds, publishes the new bits
 * and runs the routine. For each foreign kind it first grows a bounded chain of receiver-specific
 * InteropLibrary entries; when that chain cannot take another entry it switches to an uncached
 * library, sets an exclude bit so the chain is never rebuilt, and drops the chain.
 */
package com.oracle.truffle.r.nodes.control;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.CompilerDirectives.CompilationFinal;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.dsl.UnsupportedSpecializationException;
import com.oracle.truffle.api.frame.VirtualFrame;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.EncapsulatingNodeReference;
import com.oracle.truffle.api.nodes.ExplodeLoop;
import com.oracle.truffle.api.nodes.LoopNode;
import com.oracle.truffle.api.nodes.Node;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.nodes.access.WriteVariableNode;
import com.oracle.truffle.r.runtime.DSLConfig;
import com.oracle.truffle.r.runtime.RRuntime;
import com.oracle.truffle.r.runtime.interop.ConvertForeignObjectNode;
import com.oracle.truffle.r.runtime.nodes.RNode;
import com.oracle.truffle.r.runtime.nodes.RSyntaxLookup;

import java.util.concurrent.locks.Lock;

@GeneratedBy(ForNode.class)
public final class ForNodeGen extends ForNode {

  /**
   * Resolved once for the class and used in three ways: create builds a library bound to one
   * receiver, getUncached serves any receiver, and createDispatched builds one that dispatches
   * over a bounded number of receivers.
   */
  private static final LibraryFactory<InteropLibrary> INTEROP_LIBRARY = LibraryFactory.resolve(InteropLibrary.class);

  /**
   * Evaluated exactly once at the top of execute, before any case is chosen, so its side effects
   * happen once whichever iteration routine runs.
   */
  @Child private RNode range;
  /**
   * Active-case bits: 0b1 non-foreign, 0b10 cached foreign-array chain, 0b100 uncached foreign
   * array, 0b1000 cached members chain, 0b10000 uncached members, 0b100000 cached memberless
   * chain, 0b1000000 uncached memberless; zero means nothing has been specialized yet. Written
   * only while holding the lock and read without it, hence volatile.
   */
  @CompilationFinal private volatile int stateBits;
  /**
   * Exclude bits: 0b1, 0b10 and 0b100 mark the cached foreign-array, members and memberless chains
   * as replaced by their uncached forms, so executeAndSpecialize never builds those chains again.
   */
  @CompilationFinal private volatile int excludeBits;
  /**
   * A single holder serves every non-foreign range value, because that case has no
   * receiver-specific library to cache.
   */
  @Child private IterateData iterateCache;
  /**
   * Head of a linked chain; new entries are put in front, so the most recently added receiver kind
   * is tried first.
   */
  @Child private IterateForeignArray0Data iterateForeignArray0Cache;
  @Child private IterateForeignArray1Data iterateForeignArray1Cache;
  @Child private IterateMembers0Data iterateMembers0Cache;
  @Child private IterateMembers1Data iterateMembers1Cache;
  @Child private IterateMembers2Data iterateMembers2Cache;

  private ForNodeGen(SourceSection src, RSyntaxLookup operator, RSyntaxLookup var, RNode body, RNode range) {
    super(src, operator, var, body);
    this.range = range;
  }

  @Override
  protected RNode getRange() {
    return range;
  }

  @Override
  @ExplodeLoop
  public Object execute(VirtualFrame frameValue) {
    // Read into a local once so that every check in this call sees the same bits, even if another
    // thread specializes meanwhile.
    int state = stateBits;
    Object rangeValue = this.range.execute(frameValue);
    if (state != 0 /* is-active */) {
      if ((state & 0b1) != 0 /* is-active Iterate(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode) */) {
        IterateData s0_ = iterateCache;
        if (s0_ != null) {
          // The guard is tested again because an active bit only says the case is installed, not
          // that this particular value fits it.
          if ((!RRuntime.isForeignObject(rangeValue))) {
            return iterate(frameValue, rangeValue, s0_.indexName, s0_.rangeName, s0_.lengthName, s0_.writeIndexNode, s0_.writeRangeNode, s0_.writeLengthNode, s0_.writeInitialElementNode, s0_.length, s0_.loop);
          }
        }
      }
      if ((state & 0b10) != 0 /* is-active IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */) {
        IterateForeignArray0Data s1_ = iterateForeignArray0Cache;
        while (s1_ != null) {
          // accepts must come first: a cached library may only be asked about receivers it
          // accepts, and an entry that rejects the value passes control to the next entry.
          if ((s1_.rangeInterop.accepts(rangeValue)) && (ConvertForeignObjectNode.isForeignArray(rangeValue, s1_.rangeInterop))) {
            return iterateForeignArray(frameValue, rangeValue, s1_.indexName, s1_.rangeName, s1_.lengthName, s1_.writeIndexNode, s1_.writeRangeNode, s1_.writeLengthNode, s1_.writeInitialElementNode, s1_.length, s1_.loop, s1_.rangeInterop);
          }
          s1_ = s1_.next;
        }
      }
      if ((state & 0b100) != 0 /* is-active IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */) {
        IterateForeignArray1Data s2_ = iterateForeignArray1Cache;
        if (s2_ != null) {
          // Uncached library calls take their context from the current encapsulating node, so it
          // is set to this node for the guard and the whole loop, then restored in finally whether
          // the routine returns or throws.
          final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
          final Node prev_ = encapsulating_.set(this);
          try {
            InteropLibrary arrayInterop__ = INTEROP_LIBRARY.getUncached();
            if ((ConvertForeignObjectNode.isForeignArray(rangeValue, arrayInterop__))) {
              return iterateForeignArray(frameValue, rangeValue, s2_.indexName, s2_.rangeName, s2_.lengthName, s2_.writeIndexNode, s2_.writeRangeNode, s2_.writeLengthNode, s2_.writeInitialElementNode, s2_.length, s2_.loop, arrayInterop__);
            }
          } finally {
            encapsulating_.set(prev_);
          }
        }
      }
      if ((state & 0b1000) != 0 /* is-active IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */) {
        IterateMembers0Data s3_ = iterateMembers0Cache;
        while (s3_ != null) {
          // Arrays were tried earlier and are excluded here, so a foreign array that also has
          // members still runs as an array; only non-array foreign objects that report members
          // reach iterateMembers.
          if ((s3_.rangeInterop.accepts(rangeValue)) && ((RRuntime.isForeignObject(rangeValue))) && ((!ConvertForeignObjectNode.isForeignArray(rangeValue, s3_.rangeInterop))) && ((s3_.rangeInterop.hasMembers(rangeValue)))) {
            return iterateMembers(frameValue, rangeValue, s3_.indexName, s3_.positionName, s3_.rangeName, s3_.membersName, s3_.lengthName, s3_.writeIndexNode, s3_.writeRangeNode, s3_.writeMembersNode, s3_.writeLengthNode, s3_.writeInitialElementNode, s3_.rangeInterop, s3_.membersInterop, s3_.loop);
          }
          s3_ = s3_.next;
        }
      }
      if ((state & 0b10000) != 0 /* is-active IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */) {
        IterateMembers1Data s4_ = iterateMembers1Cache;
        if (s4_ != null) {
          final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
          final Node prev_ = encapsulating_.set(this);
          try {
            if (RRuntime.isForeignObject(rangeValue)) {
              InteropLibrary members1Interop__ = INTEROP_LIBRARY.getUncached();
              if ((!ConvertForeignObjectNode.isForeignArray(rangeValue, members1Interop__)) && ((members1Interop__.hasMembers(rangeValue)))) {
                return iterateMembers(frameValue, rangeValue, s4_.indexName, s4_.positionName, s4_.rangeName, s4_.membersName, s4_.lengthName, s4_.writeIndexNode, s4_.writeRangeNode, s4_.writeMembersNode, s4_.writeLengthNode, s4_.writeInitialElementNode, members1Interop__, s4_.membersInterop, s4_.loop);
              }
            }
          } finally {
            encapsulating_.set(prev_);
          }
        }
      }
      if ((state & 0b100000) != 0 /* is-active IterateMembers(Object, InteropLibrary) */) {
        IterateMembers2Data s5_ = iterateMembers2Cache;
        while (s5_ != null) {
          // Foreign objects that are neither arrays nor have members go to the two-argument
          // iterateMembers, which needs none of the loop variables or write nodes.
          if ((s5_.rangeInterop.accepts(rangeValue)) && ((RRuntime.isForeignObject(rangeValue))) && ((!ConvertForeignObjectNode.isForeignArray(rangeValue, s5_.rangeInterop))) && ((!s5_.rangeInterop.hasMembers(rangeValue)))) {
            return iterateMembers(frameValue, rangeValue, s5_.rangeInterop);
          }
          s5_ = s5_.next;
        }
      }
      if ((state & 0b1000000) != 0 /* is-active IterateMembers(Object, InteropLibrary) */) {
        final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
        final Node prev_ = encapsulating_.set(this);
        try {
          if (RRuntime.isForeignObject(rangeValue)) {
            InteropLibrary uncachedInterop__ = INTEROP_LIBRARY.getUncached();
            if ((!ConvertForeignObjectNode.isForeignArray(rangeValue, uncachedInterop__)) && ((!uncachedInterop__.hasMembers(rangeValue)))) {
              return iterateMembers(frameValue, rangeValue, uncachedInterop__);
            }
          }
        } finally {
          encapsulating_.set(prev_);
        }
      }
    }
    // No active case accepted the value, so compiled code is invalidated before the set of cases
    // changes.
    CompilerDirectives.transferToInterpreterAndInvalidate();
    return executeAndSpecialize(frameValue, rangeValue);
  }

  /**
   * Takes the node lock so concurrent first executions cannot install cases at the same time, and
   * tries the cases in the same order as execute. Each success path unlocks and clears hasLock
   * before calling the iteration routine, so the loop body never runs under the lock; the outer
   * finally unlocks only on paths that leave without doing so, including the exception.
   */
  private Object executeAndSpecialize(VirtualFrame frameValue, Object rangeValue) {
    Lock lock = getLock();
    boolean hasLock = true;
    lock.lock();
    try {
      int state = stateBits;
      int exclude = excludeBits;
      // Non-foreign values have no cached or uncached split and no exclude bit: a fresh holder is
      // built and replaces whatever iterateCache held.
      if ((!RRuntime.isForeignObject(rangeValue))) {
        IterateData s0_ = super.insert(new IterateData());
        s0_.indexName = createIndexName();
        s0_.rangeName = createRangeName();
        s0_.lengthName = createLengthName();
        // The write nodes are created for the names just generated, and the loop node is built
        // from the same three names, so they all refer to the same hidden variables.
        s0_.writeIndexNode = s0_.insertAccessor((createWriteVariable(s0_.indexName)));
        s0_.writeRangeNode = s0_.insertAccessor((createWriteVariable(s0_.rangeName)));
        s0_.writeLengthNode = s0_.insertAccessor((createWriteVariable(s0_.lengthName)));
        s0_.writeInitialElementNode = s0_.insertAccessor((createWriteInitialElementNode()));
        s0_.length = s0_.insertAccessor((RLengthNode.create()));
        s0_.loop = s0_.insertAccessor((createForIndexLoopNode(s0_.indexName, s0_.lengthName, s0_.rangeName)));
        this.iterateCache = s0_;
        state = state | 0b1 /* add-active Iterate(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode) */;
        // Published before unlocking so the next call finds the case on the fast path instead of
        // coming back here.
        stateBits = state;
        lock.unlock();
        hasLock = false;
        return iterate(frameValue, rangeValue, s0_.indexName, s0_.rangeName, s0_.lengthName, s0_.writeIndexNode, s0_.writeRangeNode, s0_.writeLengthNode, s0_.writeInitialElementNode, s0_.length, s0_.loop);
      }
      if ((exclude & 0b1) == 0 /* is-not-excluded IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */) {
        // Counts the chain entries scanned, which caps the chain at
        // DSLConfig.getInteropLibraryCacheSize(); with a size of 3 and three non-matching entries
        // the count reaches 3, 3 < 3 fails, and no entry is added, so control falls through to the
        // uncached array case.
        int iterateForeignArray0__on = 0;
        IterateForeignArray0Data s1_ = this.iterateForeignArray0Cache;
        if ((state & 0b10) != 0 /* is-active IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */) {
          while (s1_ != null) {
            if ((s1_.rangeInterop.accepts(rangeValue)) && (ConvertForeignObjectNode.isForeignArray(rangeValue, s1_.rangeInterop))) {
              break;
            }
            s1_ = s1_.next;
            iterateForeignArray0__on++;
          }
        }
        if ((s1_ == null)) {
          // A library bound to this receiver is used to test the guard and, if an entry is added,
          // is kept as that entry's rangeInterop.
          InteropLibrary arrayInterop__ = super.insert(INTEROP_LIBRARY.create(rangeValue));
          if ((ConvertForeignObjectNode.isForeignArray(rangeValue, arrayInterop__)) && iterateForeignArray0__on < (DSLConfig.getInteropLibraryCacheSize())) {
            // Passing the current head makes the new entry the first one in the chain.
            s1_ = super.insert(new IterateForeignArray0Data(iterateForeignArray0Cache));
            s1_.indexName = createIndexName();
            s1_.rangeName = createRangeName();
            s1_.lengthName = createLengthName();
            s1_.writeIndexNode = s1_.insertAccessor((createWriteVariable(s1_.indexName)));
            s1_.writeRangeNode = s1_.insertAccessor((createWriteVariable(s1_.rangeName)));
            s1_.writeLengthNode = s1_.insertAccessor((createWriteVariable(s1_.lengthName)));
            s1_.writeInitialElementNode = s1_.insertAccessor((createWriteInitialElementNode()));
            s1_.length = s1_.insertAccessor((RLengthNode.create()));
            s1_.loop = s1_.insertAccessor((createForIndexLoopNode(s1_.indexName, s1_.lengthName, s1_.rangeName)));
            s1_.rangeInterop = s1_.insertAccessor((arrayInterop__));
            this.iterateForeignArray0Cache = s1_;
            state = state | 0b10 /* add-active IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */;
            stateBits = state;
          }
        }
        // Non-null means either an existing entry matched or a new one was just added; otherwise
        // the value is not an array or the chain is full.
        if ((s1_ != null)) {
          lock.unlock();
          hasLock = false;
          return iterateForeignArray(frameValue, rangeValue, s1_.indexName, s1_.rangeName, s1_.lengthName, s1_.writeIndexNode, s1_.writeRangeNode, s1_.writeLengthNode, s1_.writeInitialElementNode, s1_.length, s1_.loop, s1_.rangeInterop);
        }
      }
      // Reached when the cached array chain is excluded or yielded no entry; the array guard is
      // now tested with the uncached library.
      InteropLibrary arrayInterop__ = null;
      final EncapsulatingNodeReference encapsulating_ = EncapsulatingNodeReference.getCurrent();
      final Node prev_ = encapsulating_.set(this);
      try {
        arrayInterop__ = INTEROP_LIBRARY.getUncached();
        if ((ConvertForeignObjectNode.isForeignArray(rangeValue, arrayInterop__))) {
          // This holder has no rangeInterop field because the uncached library is fetched again on
          // every execution.
          IterateForeignArray1Data s2_ = super.insert(new IterateForeignArray1Data());
          s2_.indexName = createIndexName();
          s2_.rangeName = createRangeName();
          s2_.lengthName = createLengthName();
          s2_.writeIndexNode = s2_.insertAccessor((createWriteVariable(s2_.indexName)));
          s2_.writeRangeNode = s2_.insertAccessor((createWriteVariable(s2_.rangeName)));
          s2_.writeLengthNode = s2_.insertAccessor((createWriteVariable(s2_.lengthName)));
          s2_.writeInitialElementNode = s2_.insertAccessor((createWriteInitialElementNode()));
          s2_.length = s2_.insertAccessor((RLengthNode.create()));
          s2_.loop = s2_.insertAccessor((createForIndexLoopNode(s2_.indexName, s2_.lengthName, s2_.rangeName)));
          this.iterateForeignArray1Cache = s2_;
          // From here on the cached chain is gone for good: the exclude bit stops it being
          // rebuilt, the chain is dropped, and bit 0b10 is swapped for 0b100; for example state
          // 0b1010 becomes 0b1000 after the mask 0xfffffffd and then 0b1100.
          exclude = exclude | 0b1 /* add-excluded IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */;
          excludeBits = exclude;
          this.iterateForeignArray0Cache = null;
          state = state & 0xfffffffd /* remove-active IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */;
          state = state | 0b100 /* add-active IterateForeignArray(Object, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, RLengthNode, LoopNode, InteropLibrary) */;
          stateBits = state;
          lock.unlock();
          hasLock = false;
          return iterateForeignArray(frameValue, rangeValue, s2_.indexName, s2_.rangeName, s2_.lengthName, s2_.writeIndexNode, s2_.writeRangeNode, s2_.writeLengthNode, s2_.writeInitialElementNode, s2_.length, s2_.loop, arrayInterop__);
        }
      } finally {
        encapsulating_.set(prev_);
      }
      if ((exclude & 0b10) == 0 /* is-not-excluded IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */) {
        // Same capped chain scheme as the array case, counting scanned entries against the interop
        // cache size.
        int iterateMembers0__on = 0;
        IterateMembers0Data s3_ = this.iterateMembers0Cache;
        if ((state & 0b1000) != 0 /* is-active IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */) {
          while (s3_ != null) {
            if ((s3_.rangeInterop.accepts(rangeValue)) && ((RRuntime.isForeignObject(rangeValue))) && ((!ConvertForeignObjectNode.isForeignArray(rangeValue, s3_.rangeInterop))) && ((s3_.rangeInterop.hasMembers(rangeValue)))) {
              break;
            }
            s3_ = s3_.next;
            iterateMembers0__on++;
          }
        }
        if ((s3_ == null) && RRuntime.isForeignObject(rangeValue)) {
          // Bound to this receiver, used for the non-array and has-members guards and, if
          // accepted, kept as the entry's rangeInterop.
          InteropLibrary membersInterop__ = super.insert(INTEROP_LIBRARY.create(rangeValue));
          if (!ConvertForeignObjectNode.isForeignArray(rangeValue, membersInterop__) && membersInterop__.hasMembers(rangeValue) && iterateMembers0__on < (DSLConfig.getInteropLibraryCacheSize())) {
            s3_ = super.insert(new IterateMembers0Data(iterateMembers0Cache));
            s3_.indexName = createIndexName();
            s3_.positionName = createPositionName();
            s3_.rangeName = createRangeName();
            s3_.membersName = createMembersName();
            s3_.lengthName = createLengthName();
            s3_.writeIndexNode = s3_.insertAccessor((createWriteVariable(s3_.indexName)));
            s3_.writeRangeNode = s3_.insertAccessor((createWriteVariable(s3_.rangeName)));
            s3_.writeMembersNode = s3_.insertAccessor((createWriteVariable(s3_.membersName)));
            s3_.writeLengthNode = s3_.insertAccessor((createWriteVariable(s3_.lengthName)));
            s3_.writeInitialElementNode = s3_.insertAccessor((createWriteInitialElementNode()));
            s3_.rangeInterop = s3_.insertAccessor((membersInterop__));
            // A second library for iterateMembers that, unlike rangeInterop, is not tied to the
            // range object and dispatches over up to the configured cache size of receivers.
            s3_.membersInterop = s3_.insertAccessor((INTEROP_LIBRARY.createDispatched(DSLConfig.getInteropLibraryCacheSize())));
            // The members loop is built from five names, adding a position and a members variable
            // to the index, length and range ones used by the index loop.
            s3_.loop = s3_.insertAccessor((createForMembersLoopNode(s3_.indexName, s3_.positionName, s3_.lengthName, s3_.rangeName, s3_.membersName)));
            this.iterateMembers0Cache = s3_;
            state = state | 0b1000 /* add-active IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */;
            stateBits = state;
          }
        }
        if ((s3_ != null)) {
          lock.unlock();
          hasLock = false;
          return iterateMembers(frameValue, rangeValue, s3_.indexName, s3_.positionName, s3_.rangeName, s3_.membersName, s3_.lengthName, s3_.writeIndexNode, s3_.writeRangeNode, s3_.writeMembersNode, s3_.writeLengthNode, s3_.writeInitialElementNode, s3_.rangeInterop, s3_.membersInterop, s3_.loop);
        }
      }
      // Uncached members case: tried when the cached members chain is excluded or produced no
      // entry.
      InteropLibrary membersInterop__ = null;
      final EncapsulatingNodeReference encapsulating_1 = EncapsulatingNodeReference.getCurrent();
      final Node prev_1 = encapsulating_1.set(this);
      try {
        if ((RRuntime.isForeignObject(rangeValue))) {
          membersInterop__ = INTEROP_LIBRARY.getUncached();
          if ((!ConvertForeignObjectNode.isForeignArray(rangeValue, membersInterop__)) && ((membersInterop__.hasMembers(rangeValue)))) {
            IterateMembers1Data s4_ = super.insert(new IterateMembers1Data());
            s4_.indexName = createIndexName();
            s4_.positionName = createPositionName();
            s4_.rangeName = createRangeName();
            s4_.membersName = createMembersName();
            s4_.lengthName = createLengthName();
            s4_.writeIndexNode = s4_.insertAccessor((createWriteVariable(s4_.indexName)));
            s4_.writeRangeNode = s4_.insertAccessor((createWriteVariable(s4_.rangeName)));
            s4_.writeMembersNode = s4_.insertAccessor((createWriteVariable(s4_.membersName)));
            s4_.writeLengthNode = s4_.insertAccessor((createWriteVariable(s4_.lengthName)));
            s4_.writeInitialElementNode = s4_.insertAccessor((createWriteInitialElementNode()));
            // A dispatched members library is still created per holder; only the range library
            // becomes uncached in this case.
            s4_.membersInterop = s4_.insertAccessor((INTEROP_LIBRARY.createDispatched(DSLConfig.getInteropLibraryCacheSize())));
            s4_.loop = s4_.insertAccessor((createForMembersLoopNode(s4_.indexName, s4_.positionName, s4_.lengthName, s4_.rangeName, s4_.membersName)));
            this.iterateMembers1Cache = s4_;
            exclude = exclude | 0b10 /* add-excluded IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */;
            excludeBits = exclude;
            // The mask 0xfffffff7 clears bit 0b1000 so the fast path stops walking the dropped
            // chain, and 0b10000 marks the uncached members case active.
            this.iterateMembers0Cache = null;
            state = state & 0xfffffff7 /* remove-active IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */;
            state = state | 0b10000 /* add-active IterateMembers(Object, String, String, String, String, String, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, WriteVariableNode, InteropLibrary, InteropLibrary, LoopNode) */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return iterateMembers(frameValue, rangeValue, s4_.indexName, s4_.positionName, s4_.rangeName, s4_.membersName, s4_.lengthName, s4_.writeIndexNode, s4_.writeRangeNode, s4_.writeMembersNode, s4_.writeLengthNode, s4_.writeInitialElementNode, membersInterop__, s4_.membersInterop, s4_.loop);
          }
        }
      } finally {
        encapsulating_1.set(prev_1);
      }
      // Memberless foreign objects: chain entries hold only a range library, since the
      // two-argument iterateMembers needs no loop nodes.
      if ((exclude & 0b100) == 0 /* is-not-excluded IterateMembers(Object, InteropLibrary) */) {
        int iterateMembers2__on = 0;
        IterateMembers2Data s5_ = this.iterateMembers2Cache;
        if ((state & 0b100000) != 0 /* is-active IterateMembers(Object, InteropLibrary) */) {
          while (s5_ != null) {
            if ((s5_.rangeInterop.accepts(rangeValue)) && ((RRuntime.isForeignObject(rangeValue))) && ((!ConvertForeignObjectNode.isForeignArray(rangeValue, s5_.rangeInterop))) && ((!s5_.rangeInterop.hasMembers(rangeValue)))) {
              break;
            }
            s5_ = s5_.next;
            iterateMembers2__on++;
          }
        }
        if ((s5_ == null) && RRuntime.isForeignObject(rangeValue)) {
          InteropLibrary rangeInterop__ = super.insert(INTEROP_LIBRARY.create(rangeValue));
          if (!ConvertForeignObjectNode.isForeignArray(rangeValue, rangeInterop__) && !rangeInterop__.hasMembers(rangeValue) && iterateMembers2__on < (DSLConfig.getInteropLibraryCacheSize())) {
            // Prepended to the chain exactly like the array and members entries.
            s5_ = super.insert(new IterateMembers2Data(iterateMembers2Cache));
            s5_.rangeInterop = s5_.insertAccessor((rangeInterop__));
            this.iterateMembers2Cache = s5_;
            state = state | 0b100000 /* add-active IterateMembers(Object, InteropLibrary) */;
            stateBits = state;
          }
        }
        if ((s5_ != null)) {
          lock.unlock();
          hasLock = false;
          return iterateMembers(frameValue, rangeValue, s5_.rangeInterop);
        }
      }
      InteropLibrary uncachedInterop__ = null;
      final EncapsulatingNodeReference encapsulating_2 = EncapsulatingNodeReference.getCurrent();
      final Node prev_2 = encapsulating_2.set(this);
      try {
        if ((RRuntime.isForeignObject(rangeValue))) {
          uncachedInterop__ = INTEROP_LIBRARY.getUncached();
          if ((!ConvertForeignObjectNode.isForeignArray(rangeValue, uncachedInterop__)) && ((!uncachedInterop__.hasMembers(rangeValue)))) {
            // No holder is built for the uncached memberless case; only the bits change, with
            // 0xffffffdf clearing bit 0b100000 before 0b1000000 is set.
            exclude = exclude | 0b100 /* add-excluded IterateMembers(Object, InteropLibrary) */;
            excludeBits = exclude;
            this.iterateMembers2Cache = null;
            state = state & 0xffffffdf /* remove-active IterateMembers(Object, InteropLibrary) */;
            state = state | 0b1000000 /* add-active IterateMembers(Object, InteropLibrary) */;
            stateBits = state;
            lock.unlock();
            hasLock = false;
            return iterateMembers(frameValue, rangeValue, uncachedInterop__);
          }
        }
      } finally {
        encapsulating_2.set(prev_2);
      }
      // Reports the range child and the value it produced when no case's guard held for that
      // value.
      throw new UnsupportedSpecializationException(this, new Node[] {this.range}, rangeValue);
    } finally {
      if (hasLock) {
        lock.unlock();
      }
    }
  }

  /**
   * Zero bits mean no case is installed. A single active bit is found with state & (state - 1),
   * e.g. 0b1000 & 0b0111 == 0; such a node is monomorphic only if no chain holds more than one
   * entry. Two or more bits, e.g. 0b1100 & 0b1011 == 0b1000, always give polymorphic.
   */
  @Override
  public NodeCost getCost() {
    int state = stateBits;
    if (state == 0b0 /* is-uninitialized */) {
      return NodeCost.UNINITIALIZED;
    } else {
      if ((state & (state - 1)) == 0 /* is-single-active */) {
        IterateForeignArray0Data iterateForeignArray0_ = this.iterateForeignArray0Cache;
        IterateMembers0Data iterateMembers0_ = this.iterateMembers0Cache;
        IterateMembers2Data iterateMembers2_ = this.iterateMembers2Cache;
        if ((iterateForeignArray0_ == null || iterateForeignArray0_.next == null) && (iterateMembers0_ == null || iterateMembers0_.next == null) && (iterateMembers2_ == null || iterateMembers2_.next == null)) {
          return NodeCost.MONOMORPHIC;
        }
        return NodeCost.POLYMORPHIC;
      }
      return NodeCost.POLYMORPHIC;
    }
  }

  /**
   * The constructor is private, so this is the only way to build the node.
   */
  public static ForNode create(SourceSection src, RSyntaxLookup operator, RSyntaxLookup var, RNode body, RNode range) {
    return new ForNodeGen(src, operator, var, body, range);
  }

  /**
   * Per-case holder for non-foreign ranges: the three hidden variable names, their write nodes,
   * the initial-element writer, the length node and the index loop, all adopted as children of
   * this holder. Its cost is NONE, so holders do not count when cost is reported.
   */
  @GeneratedBy(ForNode.class)
  private static final class IterateData extends Node {

    @CompilationFinal String indexName;
    @CompilationFinal String rangeName;
    @CompilationFinal String lengthName;
    @Child WriteVariableNode writeIndexNode;
    @Child WriteVariableNode writeRangeNode;
    @Child WriteVariableNode writeLengthNode;
    @Child WriteVariableNode writeInitialElementNode;
    @Child RLengthNode length;
    @Child LoopNode loop;

    IterateData() {
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    /**
     * Adopts n as a child of this holder and returns it typed as passed in, so each field
     * assignment stays typed.
     */
    @SuppressWarnings("unchecked")
    <T extends Node> T insertAccessor(T n) {
      return (T) super.insert(n);
    }
  }

  /**
   * One entry of the cached foreign-array chain, pairing a receiver-specific library with its own
   * loop variables and nodes.
   */
  @GeneratedBy(ForNode.class)
  private static final class IterateForeignArray0Data extends Node {

    @Child IterateForeignArray0Data next;
    @CompilationFinal String indexName;
    @CompilationFinal String rangeName;
    @CompilationFinal String lengthName;
    @Child WriteVariableNode writeIndexNode;
    @Child WriteVariableNode writeRangeNode;
    @Child WriteVariableNode writeLengthNode;
    @Child WriteVariableNode writeInitialElementNode;
    @Child RLengthNode length;
    @Child LoopNode loop;
    @Child InteropLibrary rangeInterop;

    /**
     * Links this entry ahead of the previous chain head, which may be null for the first entry.
     */
    IterateForeignArray0Data(IterateForeignArray0Data next0) {
      this.next = next0;
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    @SuppressWarnings("unchecked")
    <T extends Node> T insertAccessor(T n) {
      return (T) super.insert(n);
    }
  }

  /**
   * Holder for the uncached foreign-array case; it has the same nodes as a chain entry but no
   * library and no link, because there is only one and the library is fetched uncached on each
   * run.
   */
  @GeneratedBy(ForNode.class)
  private static final class IterateForeignArray1Data extends Node {

    @CompilationFinal String indexName;
    @CompilationFinal String rangeName;
    @CompilationFinal String lengthName;
    @Child WriteVariableNode writeIndexNode;
    @Child WriteVariableNode writeRangeNode;
    @Child WriteVariableNode writeLengthNode;
    @Child WriteVariableNode writeInitialElementNode;
    @Child RLengthNode length;
    @Child LoopNode loop;

    IterateForeignArray1Data() {
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    @SuppressWarnings("unchecked")
    <T extends Node> T insertAccessor(T n) {
      return (T) super.insert(n);
    }
  }

  /**
   * One entry of the cached members chain, holding the range library bound to its receiver, a
   * dispatched members library, and the five names with their write nodes and members loop.
   */
  @GeneratedBy(ForNode.class)
  private static final class IterateMembers0Data extends Node {

    @Child IterateMembers0Data next;
    @CompilationFinal String indexName;
    @CompilationFinal String positionName;
    @CompilationFinal String rangeName;
    @CompilationFinal String membersName;
    @CompilationFinal String lengthName;
    @Child WriteVariableNode writeIndexNode;
    @Child WriteVariableNode writeRangeNode;
    @Child WriteVariableNode writeMembersNode;
    @Child WriteVariableNode writeLengthNode;
    @Child WriteVariableNode writeInitialElementNode;
    @Child InteropLibrary rangeInterop;
    @Child InteropLibrary membersInterop;
    @Child LoopNode loop;

    IterateMembers0Data(IterateMembers0Data next0) {
      this.next = next0;
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    @SuppressWarnings("unchecked")
    <T extends Node> T insertAccessor(T n) {
      return (T) super.insert(n);
    }
  }

  /**
   * Holder for the uncached members case: like a members chain entry but without rangeInterop or
   * next, since the range library is obtained uncached.
   */
  @GeneratedBy(ForNode.class)
  private static final class IterateMembers1Data extends Node {

    @CompilationFinal String indexName;
    @CompilationFinal String positionName;
    @CompilationFinal String rangeName;
    @CompilationFinal String membersName;
    @CompilationFinal String lengthName;
    @Child WriteVariableNode writeIndexNode;
    @Child WriteVariableNode writeRangeNode;
    @Child WriteVariableNode writeMembersNode;
    @Child WriteVariableNode writeLengthNode;
    @Child WriteVariableNode writeInitialElementNode;
    @Child InteropLibrary membersInterop;
    @Child LoopNode loop;

    IterateMembers1Data() {
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    @SuppressWarnings("unchecked")
    <T extends Node> T insertAccessor(T n) {
      return (T) super.insert(n);
    }
  }

  /**
   * One entry of the cached memberless chain; it needs only the receiver-specific library and the
   * link to the next entry.
   */
  @GeneratedBy(ForNode.class)
  private static final class IterateMembers2Data extends Node {

    @Child IterateMembers2Data next;
    @Child InteropLibrary rangeInterop;

    IterateMembers2Data(IterateMembers2Data next0) {
      this.next = next0;
    }

    @Override
    public NodeCost getCost() {
      return NodeCost.NONE;
    }

    @SuppressWarnings("unchecked")
    <T extends Node> T insertAccessor(T n) {
      return (T) super.insert(n);
    }
  }
}
