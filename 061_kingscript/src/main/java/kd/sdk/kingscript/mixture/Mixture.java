package kd.sdk.kingscript.mixture;

/**
 * Implemented by the generated mixture classes: a Java subclass whose methods a script object may
 * override; the script object is kept in the __scriptObject field.
 */
public interface Mixture {
    /**
     * Null until a script object has been set.
     */
    Object get__scriptObject();

    void set__scriptObject(Object scriptObject);
}
