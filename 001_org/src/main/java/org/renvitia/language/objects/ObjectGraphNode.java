package org.renvitia.language.objects;

import java.util.Set;

/** Returns all adjacent objects in the object graph. */
public interface ObjectGraphNode {

    /**
     * Implementations add every object they refer to directly into reachable.
     */
    void getAdjacentObjects(Set<Object> reachable);

}
