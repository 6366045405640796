/* Stand-in for the game's ResourceType (intermediary class_3264): the kind of pack resources, here the server data. */
package net.minecraft;

public enum class_3264 {
    /** SERVER_DATA: data/ */
    field_14190("data");

    private final String directory;

    class_3264(String directory) {
        this.directory = directory;
    }

    /** getDirectory */
    public String method_14413() {
        return this.directory;
    }
}
