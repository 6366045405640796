/*
 * Exposes CharSXPWrapper objects to polyglot callers through InteropLibrary. The static
 * initializer registers InteropLibraryExports for the CharSXPWrapper class, and that export gives
 * out a Cached library for specialised call sites or an Uncached one for generic use. Most
 * messages go straight to the same-named method on the receiver. Three messages take extra
 * arguments, and Cached builds those lazily. Its state_ bit field records which of them is ready:
 * 0b1 means the context reference for toDisplayString exists, 0b10 means the
 * isArrayElementReadable profile exists, and 0b100 means both readArrayElement profiles exist. The
 * first call to each takes a locked slow path that sets its bit; later calls use the fast path.
 */
package com.oracle.truffle.r.runtime.data;

import com.oracle.truffle.api.CompilerDirectives;
import com.oracle.truffle.api.TruffleLanguage;
import com.oracle.truffle.api.dsl.GeneratedBy;
import com.oracle.truffle.api.interop.InteropLibrary;
import com.oracle.truffle.api.interop.InvalidArrayIndexException;
import com.oracle.truffle.api.interop.UnsupportedMessageException;
import com.oracle.truffle.api.library.DynamicDispatchLibrary;
import com.oracle.truffle.api.library.LibraryExport;
import com.oracle.truffle.api.library.LibraryFactory;
import com.oracle.truffle.api.nodes.NodeCost;
import com.oracle.truffle.api.profiles.ConditionProfile;
import com.oracle.truffle.api.source.SourceSection;
import com.oracle.truffle.r.runtime.context.RContext;
import com.oracle.truffle.r.runtime.context.TruffleRLanguage;

import java.util.concurrent.locks.Lock;

@GeneratedBy(CharSXPWrapper.class)
final class CharSXPWrapperGen {
	/**
	 * Resolved once for the class and used only inside the accepts assertions. They check that a
	 * CharSXPWrapper receiver does not also declare dynamic dispatch, which would conflict with
	 * this static export.
	 */
	private static final LibraryFactory<DynamicDispatchLibrary> DYNAMIC_DISPATCH_LIBRARY_ = LibraryFactory
			.resolve(DynamicDispatchLibrary.class);

	@GeneratedBy(CharSXPWrapper.class)
	private static final class InteropLibraryExports extends LibraryExport<InteropLibrary> {
		private InteropLibraryExports() {
			super(InteropLibrary.class, CharSXPWrapper.class, false);
		}

		@Override
		protected InteropLibrary createUncached(Object receiver) {
			// Each call returns a new Uncached instance. Its context reference is looked up
			// eagerly when the instance is built.
			assert receiver instanceof CharSXPWrapper;
			InteropLibrary lib = new Uncached();
			return lib;
		}

		@Override
		protected InteropLibrary createCached(Object receiver) {
			// The returned Cached starts with state_ at zero, so every stateful message first
			// takes its specialising path.
			assert receiver instanceof CharSXPWrapper;
			return new Cached();
		}

		@GeneratedBy(CharSXPWrapper.class)
		private static final class Cached extends InteropLibrary {
			/**
			 * Bit field of ready specialisations: 0b1 toDisplayString, 0b10
			 * isArrayElementReadable, 0b100 readArrayElement. Each method reads it once into a
			 * local, so a single call works from one consistent snapshot.
			 */
			@CompilerDirectives.CompilationFinal
			private volatile int state_;
			@CompilerDirectives.CompilationFinal
			private TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_;
			@CompilerDirectives.CompilationFinal
			private ConditionProfile isArrayElementReadableNode__prof_;
			@CompilerDirectives.CompilationFinal
			private ConditionProfile readArrayElementNode__prof1_;
			@CompilerDirectives.CompilationFinal
			private ConditionProfile readArrayElementNode__prof2_;

			Cached() {
			}

			@Override
			public boolean accepts(Object receiver) {
				// Acceptance is a plain type test on CharSXPWrapper. The assertion only guards
				// against an export that also declares dynamic dispatch.
				assert !(receiver instanceof CharSXPWrapper)
						|| ((DynamicDispatchLibrary) CharSXPWrapperGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached())
								.dispatch(receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
				return receiver instanceof CharSXPWrapper;
			}

			public boolean hasLanguage(Object receiver) {
				// A cached library is a node, so these assertions require that the caller passes
				// an accepted receiver and that this instance has been adopted into a tree.
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).hasLanguage();
			}

			public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).getLanguage();
			}

			public boolean hasSourceLocation(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).hasSourceLocation();
			}

			public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).getSourceLocation();
			}

			@Override
			public Object toDisplayString(Object receiver, boolean allowSideEffects) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				CharSXPWrapper receiver_ = (CharSXPWrapper) receiver;
				int state_ = this.state_;
				// Fast path: with bit 0b1 set, the context reference is already stored, so the
				// current RContext is read from it directly.
				if ((state_ & 0b1) != 0) {
					TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
					RContext toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
					return receiver_.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
				}
				// Invalidates compiled code before changing state, so that compiled callers
				// recompile against the new specialisation.
				CompilerDirectives.transferToInterpreterAndInvalidate();
				return toDisplayStringNode_AndSpecialize(receiver_, allowSideEffects);
			}

			private Object toDisplayStringNode_AndSpecialize(RBaseObject receiver_, boolean allowSideEffects) {
				// State is read again under the lock because another thread may have specialised
				// in the meantime. The lock is released before delegating, so the receiver's
				// toDisplayString runs unlocked. hasLock stops the finally block from unlocking a
				// second time.
				Lock lock = getLock();
				boolean hasLock = true;
				lock.lock();
				int state_ = this.state_;
				try {
					RContext toDisplayStringNode__ctx__ = null;
					TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference__ = this.truffleRLanguageContextReference_;
					// The context reference is looked up only once. A later slow-path entry, for
					// example after a race, reuses the stored reference.
					if (truffleRLanguageContextReference__ == null) {
						this.truffleRLanguageContextReference_ = truffleRLanguageContextReference__ = super.lookupContextReference(
								TruffleRLanguage.class);
					}
					toDisplayStringNode__ctx__ = (RContext) truffleRLanguageContextReference__.get();
					// The bit is set only after the reference field is assigned, so the fast path
					// never reads a null reference.
					this.state_ = state_ = state_ | 0b1;
					lock.unlock();
					hasLock = false;
					return receiver_.toDisplayString(allowSideEffects, toDisplayStringNode__ctx__);
				} finally {
					if (hasLock) {
						lock.unlock();
					}
				}
			}

			/**
			 * Cost depends only on bit 0b1: UNINITIALIZED until toDisplayString has specialised,
			 * otherwise MONOMORPHIC, whatever the array bits hold.
			 */
			public NodeCost getCost() {
				int state_ = this.state_;
				if ((state_ & 0b1) == 0) {
					return NodeCost.UNINITIALIZED;
				} else {
					return NodeCost.MONOMORPHIC;
				}
			}

			public boolean hasMetaObject(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).hasMetaObject();
			}

			@Override
			public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).getMetaObject();
			}

			@Override
			public boolean hasArrayElements(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).hasArrayElements();
			}

			@Override
			public long getArraySize(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).getArraySize();
			}

			@Override
			public boolean isArrayElementReadable(Object receiver, long index) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				CharSXPWrapper receiver_ = (CharSXPWrapper) receiver;
				int state_ = this.state_;
				// Fast path when bit 0b10 shows the profile already exists.
				if ((state_ & 0b10) != 0) {
					return receiver_.isArrayElementReadable(index, this.isArrayElementReadableNode__prof_);
				}
				CompilerDirectives.transferToInterpreterAndInvalidate();
				return isArrayElementReadableNode_AndSpecialize(receiver_, index);
			}

			private boolean isArrayElementReadableNode_AndSpecialize(CharSXPWrapper receiver_, long index) {
				Lock lock = getLock();
				boolean hasLock = true;
				lock.lock();
				int state_ = this.state_;
				try {
					// The profile is assigned before the bit is set, so the fast path always finds
					// it non-null.
					this.isArrayElementReadableNode__prof_ = ConditionProfile.createBinaryProfile();
					this.state_ = state_ = state_ | 0b10;
					lock.unlock();
					hasLock = false;
					return receiver_.isArrayElementReadable(index, this.isArrayElementReadableNode__prof_);
				} finally {
					if (hasLock) {
						lock.unlock();
					}
				}
			}

			@Override
			public Object readArrayElement(Object receiver, long index)
					throws UnsupportedMessageException, InvalidArrayIndexException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				CharSXPWrapper receiver_ = (CharSXPWrapper) receiver;
				int state_ = this.state_;
				// Fast path when bit 0b100 shows both profiles already exist.
				if ((state_ & 0b100) != 0) {
					return receiver_.readArrayElement(index, this.readArrayElementNode__prof1_,
							this.readArrayElementNode__prof2_);
				}
				CompilerDirectives.transferToInterpreterAndInvalidate();
				return readArrayElementNode_AndSpecialize(receiver_, index);
			}

			/**
			 * The receiver's readArrayElement yields a byte here. It is boxed when returned
			 * through the public Object-typed message.
			 */
			private byte readArrayElementNode_AndSpecialize(CharSXPWrapper receiver_, long index)
					throws InvalidArrayIndexException {
				Lock lock = getLock();
				boolean hasLock = true;
				lock.lock();
				int state_ = this.state_;
				try {
					// Both profiles are assigned before the bit is set, so the fast path never
					// passes a null profile.
					this.readArrayElementNode__prof1_ = ConditionProfile.createBinaryProfile();
					this.readArrayElementNode__prof2_ = ConditionProfile.createBinaryProfile();
					this.state_ = state_ = state_ | 0b100;
					lock.unlock();
					hasLock = false;
					return receiver_.readArrayElement(index, this.readArrayElementNode__prof1_,
							this.readArrayElementNode__prof2_);
				} finally {
					if (hasLock) {
						lock.unlock();
					}
				}
			}

			@Override
			public boolean isString(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).isString();
			}

			@Override
			public String asString(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				assert assertAdopted();
				return ((CharSXPWrapper) receiver).asString();
			}

		}

		@GeneratedBy(CharSXPWrapper.class)
		private static final class Uncached extends InteropLibrary {
			/**
			 * Looked up once when the library is built and shared by every toDisplayString call on
			 * this instance.
			 */
			private final TruffleLanguage.ContextReference<RContext> truffleRLanguageContextReference_ = lookupContextReference(
					TruffleRLanguage.class);

			Uncached() {
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public boolean accepts(Object receiver) {
				assert !(receiver instanceof CharSXPWrapper)
						|| ((DynamicDispatchLibrary) CharSXPWrapperGen.DYNAMIC_DISPATCH_LIBRARY_.getUncached())
								.dispatch(
										receiver) == null : "Invalid library export. Exported receiver with dynamic dispatch found but not expected.";
				return receiver instanceof CharSXPWrapper;
			}

			@Override
			public boolean isAdoptable() {
				// Not adoptable: this instance is used outside any node tree, which is why the
				// Uncached methods skip the assertAdopted check.
				return false;
			}

			@Override
			public NodeCost getCost() {
				// Reported as MEGAMORPHIC because one uncached instance serves every call site and
				// keeps no specialisation state.
				return NodeCost.MEGAMORPHIC;
			}

			@CompilerDirectives.TruffleBoundary
			public boolean hasLanguage(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				// accepts has already limited receivers to CharSXPWrapper, so casting to this
				// broader type only picks which declaration of the method is called.
				return ((RTruffleBaseObject) receiver).hasLanguage();
			}

			@CompilerDirectives.TruffleBoundary
			public Class<? extends TruffleLanguage<?>> getLanguage(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((RTruffleBaseObject) receiver).getLanguage();
			}

			@CompilerDirectives.TruffleBoundary
			public boolean hasSourceLocation(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((RTruffleBaseObject) receiver).hasSourceLocation();
			}

			@CompilerDirectives.TruffleBoundary
			public SourceSection getSourceLocation(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((RTruffleBaseObject) receiver).getSourceLocation();
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public Object toDisplayString(Object receiver, boolean allowSideEffects) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				RBaseObject receiver_ = (RBaseObject) receiver;
				return receiver_.toDisplayString(allowSideEffects, (RContext) this.truffleRLanguageContextReference_.get());
			}

			@CompilerDirectives.TruffleBoundary
			public boolean hasMetaObject(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((RBaseObject) receiver).hasMetaObject();
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public Object getMetaObject(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((RBaseObject) receiver).getMetaObject();
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public boolean hasArrayElements(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((CharSXPWrapper) receiver).hasArrayElements();
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public long getArraySize(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((CharSXPWrapper) receiver).getArraySize();
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public boolean isArrayElementReadable(Object receiver, long index) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				CharSXPWrapper receiver_ = (CharSXPWrapper) receiver;
				// The uncached profile records nothing. The receiver's logic runs the same as with
				// a real profile, just without profiling.
				return receiver_.isArrayElementReadable(index, ConditionProfile.getUncached());
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public Object readArrayElement(Object receiver, long index)
					throws InvalidArrayIndexException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				CharSXPWrapper receiver_ = (CharSXPWrapper) receiver;
				// Both profile arguments use the same uncached instance, since it holds no state
				// that the two could share by mistake.
				return receiver_.readArrayElement(index, ConditionProfile.getUncached(),
						ConditionProfile.getUncached());
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public boolean isString(Object receiver) {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((CharSXPWrapper) receiver).isString();
			}

			@Override
			@CompilerDirectives.TruffleBoundary
			public String asString(Object receiver) throws UnsupportedMessageException {
				assert accepts(receiver) : "Invalid library usage. Library does not accept given receiver.";
				return ((CharSXPWrapper) receiver).asString();
			}

		}
	}

	static {
		// Runs when the class is initialised and ties the InteropLibrary export to CharSXPWrapper,
		// so library lookups for that receiver class find InteropLibraryExports.
		LibraryExport.register(CharSXPWrapper.class, new InteropLibraryExports());
	}

	/**
	 * Private constructor: the class is only a holder for the export and its static registration,
	 * and is never instantiated.
	 */
	private CharSXPWrapperGen() {
	}
}
