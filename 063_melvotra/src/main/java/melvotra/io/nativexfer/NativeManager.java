package melvotra.io.nativexfer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Queues commands for the native engine and sends them on flush: class registrations, object
 * creations, mirrored data of dirty objects and method calls. A call that needs an answer flushes
 * at once and reads the answer through the read methods.
 */
public class NativeManager extends ABufferedNativeStream {
	/**
	 * Command codes that open each record in the output; the native side must use the same values.
	 */
	static final int CMD_CLASS = 1, CMD_CREATE = 2, CMD_DATA = 3, CMD_CALL = 4;
	static final int ARG_NULL = 0, ARG_BOOL = 1, ARG_INT = 2, ARG_LONG = 3, ARG_FLOAT = 4, ARG_DOUBLE = 5,
			ARG_STRING = 6, ARG_OBJECT = 7, ARG_OTHER = 8;

	private final Map<Class<?>, Integer> d_classKeys = new HashMap<>();
	/**
	 * Index 0 holds null, so class keys start at 1.
	 */
	private final List<Class<?>> d_classes = new ArrayList<>(Collections.singletonList(null));
	/**
	 * Weak references, so being registered does not keep a Java object alive.
	 */
	private final Map<Integer, WeakReference<ANativeObject>> d_objects = new HashMap<>();
	/**
	 * An identity set, so an object is queued once, whatever its equals says.
	 */
	private final Set<INativelyMirrored> d_dirty = Collections.newSetFromMap(new IdentityHashMap<>());
	private int d_nextKey = 1;

	/**
	 * Takes the command buffer and its byte count; returns the answer, or null when there is none.
	 */
	private static native ByteBuffer process(ByteBuffer commands, int length);

	/**
	 * The key of a native class, registering it on first use.
	 */
	public synchronized int registerClass(Class<?> type) {
		Integer key = d_classKeys.get(type);
		if (key == null) {
			// The key is the list index. Example: with null and one class listed, the next class
			// gets 2.
			key = d_classes.size();
			d_classes.add(type);
			d_classKeys.put(type, key);
			// Queued in the same buffer ahead of any command that uses the key, so the native side
			// learns it first.
			writeInt(CMD_CLASS);
			writeInt(key);
			writeString(type.getSimpleName());
		}
		return key;
	}

	synchronized int newKey(ANativeObject obj) {
		int key = d_nextKey++;
		d_objects.put(key, new WeakReference<>(obj));
		return key;
	}

	synchronized void adopt(ANativeObject obj) {
		d_objects.put(obj.getKey(), new WeakReference<>(obj));
		// Keeps native-made keys from being handed out again. Example: adopting key 40 while the
		// next key is 12 makes it 41.
		d_nextKey = Math.max(d_nextKey, obj.getKey() + 1);
	}

	synchronized void construct(ANativeObject obj, Class<?> type) {
		int classKey = registerClass(type);
		writeInt(CMD_CREATE);
		writeInt(classKey);
		writeInt(obj.getKey());
	}

	synchronized void markDirty(INativelyMirrored obj) {
		d_dirty.add(obj);
	}

	private void writeCall(Class<?> type, Object obj, Object method, boolean reply, Object... args) {
		int classKey = registerClass(type);
		writeInt(CMD_CALL);
		writeInt(classKey);
		// 0 means no object, since object keys start at 1.
		writeInt(obj instanceof ANativeObject nobj ? nobj.getKey() : 0);
		// An enum method goes by its name; anything else by its string form.
		writeString(method instanceof Enum<?> e ? e.name() : String.valueOf(method));
		writeBoolean(reply);
		writeInt(args.length);
		for (Object arg : args) {
			if (arg == null) {
				writeByte(ARG_NULL);
			} else if (arg instanceof Boolean b) {
				writeByte(ARG_BOOL);
				writeBoolean(b);
			} else if (arg instanceof Integer i) {
				writeByte(ARG_INT);
				writeInt(i);
			} else if (arg instanceof Long l) {
				writeByte(ARG_LONG);
				writeLong(l);
			} else if (arg instanceof Float f) {
				writeByte(ARG_FLOAT);
				writeFloat(f);
			} else if (arg instanceof Double d) {
				writeByte(ARG_DOUBLE);
				writeDouble(d);
			} else if (arg instanceof String s) {
				writeByte(ARG_STRING);
				writeString(s);
			} else if (arg instanceof ANativeObject nobj) {
				writeByte(ARG_OBJECT);
				writeInt(nobj.getKey());
			} else {
				// Any other type is sent as its toString text.
				writeByte(ARG_OTHER);
				writeString(arg.toString());
			}
		}
	}

	/**
	 * Queues a call of a native method on obj (null for none).
	 */
	public synchronized void execMethod(Class<?> type, Object obj, Object method, Object... args) {
		writeCall(type, obj, method, false, args);
	}

	/**
	 * Calls a native method on obj now and reads its answer with reader.
	 */
	public <T> T exec(Class<?> type, Object obj, Object method, Function<NativeManager, T> reader) {
		// Native.class is locked first and then this, the same order as flush, so the two cannot
		// deadlock each other.
		synchronized (Native.class) {
			synchronized (this) {
				// the answer must see the current data
				writeDirtyData();
				// A call that needs an answer carries no arguments.
				writeCall(type, obj, method, true);
				flush();
				// The reader must read the whole answer before another flush replaces it.
				return reader.apply(this);
			}
		}
	}

	public <T> T execStatic(Class<?> type, Object method, Function<NativeManager, T> reader) {
		return exec(type, null, method, reader);
	}

	private static class DataBuffer extends ABufferedNativeStream {
	}

	/**
	 * Writes the data of dirty objects and sends everything queued to the native side.
	 */
	public void flush() {
		synchronized (Native.class) {
			synchronized (this) {
				writeDirtyData();
				ByteBuffer out = getOutput();
				int length = out.position();
				// With nothing queued, the native side is not called and the previous answer
				// stays.
				if (length == 0) return;
				ByteBuffer answer = process(out, length);
				// Cleared only after process returns, so an exception leaves the queued commands
				// in place.
				clearOutput();
				if (answer != null) {
					setInput(answer);
				}
			}
		}
	}

	private void writeDirtyData() {
		// Copied and cleared first, because writeNativeData may mark objects dirty again; those
		// wait for the next flush.
		List<INativelyMirrored> dirty = new ArrayList<>(d_dirty);
		d_dirty.clear();
		for (INativelyMirrored obj : dirty) {
			// written apart, so commands queued while writing come before the data
			DataBuffer data = new DataBuffer();
			obj.writeNativeData(data);
			ByteBuffer bytes = data.getOutput();
			bytes.flip();
			writeInt(CMD_DATA);
			// Throws ClassCastException for a mirrored object that is not an ANativeObject.
			writeInt(((ANativeObject) obj).getKey());
			// Record: CMD_DATA, key, byte count, then the bytes. Example: 12 data bytes follow
			// three ints.
			writeInt(bytes.remaining());
			byte[] copy = new byte[bytes.remaining()];
			bytes.get(copy);
			write(copy);
			obj.markNativeClean();
		}
	}

	/**
	 * The object with the given key; an object made on the native side is wrapped with its
	 * class's (Integer key, long cptr) constructor.
	 */
	public synchronized Object readObject(int classKey, int objKey, long cptr) {
		WeakReference<ANativeObject> ref = d_objects.get(objKey);
		ANativeObject obj = ref != null ? ref.get() : null;
		// A live wrapper is returned, so each key keeps one Java object.
		if (obj != null) return obj;
		try {
			Constructor<?> ctor = d_classes.get(classKey).getDeclaredConstructor(Integer.class, long.class);
			// The constructor may be protected, as in ANativeObject.
			ctor.setAccessible(true);
			// The wrapper's constructor adopts the key into the object map.
			return ctor.newInstance(objKey, cptr);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot wrap native object of class key " + classKey, e);
		}
	}
}
