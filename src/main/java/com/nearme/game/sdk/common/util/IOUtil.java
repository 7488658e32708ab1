/*
 * Turns an object into a byte array with Java serialization.
 */
package com.nearme.game.sdk.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class IOUtil {

    /**
     * The object's Java serialization, or null when it cannot be serialized.
     */
    public static byte[] ObjectToByte(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the stream here flushes its buffer into bytes, so toByteArray must come after
        // the try; an object that is not Serializable makes writeObject throw an IOException, and
        // null is returned.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bytes.toByteArray();
    }
}
