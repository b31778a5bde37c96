/*
 * Holds the UUIDs for the service, the read and write characteristics and the notify descriptor,
 * keeping both the string form and the parsed UUID.
 */
package com.zenvivik.ble.protocol;

import java.util.UUID;

public class UUIDS {
    private UUIDS() {

    }

    public final static UUID SERVICE;
    public final static UUID CHAR_READ;
    public final static UUID DESC_READ_NOTIFY;
    public final static UUID CHAR_WRITE;
    public final static String
            NAME_SERVICE = "b8e4f3a9-5445-4907-a324-b200f571f4cc",
            NAME_CHAR_READ = "ed3aaf63-d1cd-43c0-b287-d662284f4198",
            NAME_DESC_READ_NOTIFY = "97777cdf-9130-4b95-a24d-e70c2158e162",
            NAME_CHAR_WRITE = "294d469d-10ea-47ed-9710-7a7333e80a10";

    static {
        // UUID.fromString runs once at class load. A malformed string here would throw and fail
        // class initialization, so every later access to UUIDS would error.
        SERVICE = UUID.fromString(NAME_SERVICE);
        CHAR_READ = UUID.fromString(NAME_CHAR_READ);
        DESC_READ_NOTIFY = UUID.fromString(NAME_DESC_READ_NOTIFY);
        CHAR_WRITE = UUID.fromString(NAME_CHAR_WRITE);
    }
}
