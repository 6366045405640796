/*
 * Runtime exception for script failures, with static helpers that turn reflection, javax.script
 * and polyglot errors into it, and a lock-free singly linked chain of further exceptions. wrap
 * normalises a throwable, asRuntime hands back the underlying runtime exception when there is one,
 * and setNextException appends to the chain from any thread.
 */
package kd.sdk.kingscript.exception;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import org.graalvm.polyglot.PolyglotException;

/**
 * ScriptException
 *
 */

public class ScriptException extends RuntimeException {

	/**
	 * For a wrapped IllegalStateException, wrap gives new ScriptException(cause), so that cause is
	 * returned unchanged; a checked cause such as IOException stays inside the ScriptException.
	 */
	public static RuntimeException asRuntime(Throwable ex) {
		ScriptException re = wrap(ex);
		if (re.getCause() instanceof RuntimeException) {
			return (RuntimeException) re.getCause();
		} else {
			return re;
		}
	}

	public static ScriptException wrap(Throwable ex) {
		if (ex instanceof InvocationTargetException) {
		    ex = ((InvocationTargetException) ex).getTargetException();
		}
		if(ex instanceof ScriptException) {
			return (ScriptException) ex;
		}

		// An exception recorded by InternalExceptionCat, when present, replaces ex, even one
		// already unwrapped above.
		Throwable recordedEx = InternalExceptionCat.consume();
		if (recordedEx != null) {
            ex = recordedEx;
        }

		if (ex instanceof javax.script.ScriptException && ex.getCause() != null && ex.getCause() instanceof PolyglotException) {
			ex = ex.getCause();
		}

        if (ex instanceof PolyglotException) {
        	if (((PolyglotException) ex).isHostException()) {
        		ex = ((PolyglotException) ex).asHostException();
        	} else if (((PolyglotException) ex).getGuestObject() != null) {
        		// A guest error carrying a guest object is thrown here rather than returned, with
        		// that object's string form as message.
        		throw new ScriptException(String.valueOf(((PolyglotException) ex).getGuestObject()), ex);
        	}
        }

        if (ex.getCause() != null && ex.getClass().getName().equals("com.oracle.truffle.host.HostException")) {
        	ex = ex.getCause();
        }
		if(ex instanceof ScriptException) {
			return (ScriptException) ex;
		} else {
			return new ScriptException(ex);
		}
	}


    private volatile ScriptException next;
    private static final AtomicReferenceFieldUpdater<ScriptException, ScriptException> nextUpdater =
            AtomicReferenceFieldUpdater.newUpdater(ScriptException.class, ScriptException.class, "next");

	/**
	 * 空异常
	 */
	public ScriptException() {

	}

	/**
	 * 根据提示信息构建异常实例
	 */
	public ScriptException(String message) {
		super(message);
	}

	/**
	 * 根据提示信息和引起异常的异常对象构建异常实例
	 */
	public ScriptException(String message, Throwable throwable) {
		super(message, throwable);
	}

	/**
	 * 用引起异常的异常对象构建异常实例
	 */
	public ScriptException(Throwable ex) {
		super(ex);
	}

	public ScriptException getNextException() {
        return next;
    }

    /**
     * Walks to the tail and links ex by compare-and-set on next; if another thread links first,
     * the CAS fails and the walk continues from the node that thread added.
     */
    public void setNextException(ScriptException ex) {
        ScriptException current = this;
        while (true) {
            ScriptException next = current.next;
            if (next != null) {
                current = next;
                continue;
            }
            if (nextUpdater.compareAndSet(current, null, ex)) {
                return;
            }
            current = current.next;
        }
    }
}
