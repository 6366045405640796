package org.renvitia.language.control;

/** Represents ways to target a return to somewhere. Instances are compared by reference. */
public final class ReturnID {

    /**
     * Sentinels; identity, not value, tells them apart.
     */
    public static final ReturnID MODULE_BODY = new ReturnID();
    public static final ReturnID INVALID = new ReturnID();

}
