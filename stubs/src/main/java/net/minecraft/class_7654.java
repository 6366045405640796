/* Stand-in for the game's ResourceFinder (intermediary class_7654): the files of one kind in one directory of every namespace. */
package net.minecraft;

import java.util.Map;

public class class_7654 {
    private final String directoryName;
    private final String fileExtension;

    public class_7654(String directoryName, String fileExtension) {
        this.directoryName = directoryName;
        this.fileExtension = fileExtension;
    }

    /** json */
    public static class_7654 method_45114(String directoryName) {
        return new class_7654(directoryName, ".json");
    }

    /** findResources: keyed by the resource path, e.g. ns:dir/name.json */
    public Map<class_2960, class_3298> method_45113(class_3300 resourceManager) {
        return resourceManager.method_14488(this.directoryName, id -> id.method_12832().endsWith(this.fileExtension));
    }

    /** toResourceId: ns:dir/name.json to ns:name */
    public class_2960 method_45115(class_2960 path) {
        var p = path.method_12832();
        return class_2960.method_60655(path.method_12836(), p.substring(this.directoryName.length() + 1, p.length() - this.fileExtension.length()));
    }
}
