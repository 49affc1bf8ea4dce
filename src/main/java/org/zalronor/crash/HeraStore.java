/*
 * A serializable storage contract. It gives access to an in-memory store of named files and string
 * values and to a file-backed store, and it lets callers set a filter strategy per tag. The nested
 * interfaces declare only the operations; no behavior is defined here.
 */
package org.zalronor.crash;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

public interface HeraStore extends Serializable {

    MemoryStore getMemoryStore();

    FileStore getFileStore();

    public enum FilterStrategy {
        STACK, REPORT, BOTH, ANY
    }

    public void setFilterStrategy(final String tag, FilterStrategy strategy);

    public interface MemoryStore extends Serializable {
        void putFile(String filename, String value);
        /**
         * The only putFile overload that declares a checked exception.
         */
        void putFile(String filename, File file) throws FileNotFoundException;
        void putFile(String filename, byte[] data);
        void putFile(String filename, @NonNull InputStream inputStream);
        void putValue(String s, String value);
        String getValue(String s);
        byte[] getFile(String s);
    }

    public interface FileStore extends Serializable {
        public void putByCopy(@NonNull String filename, @NonNull File file) throws IOException;

        File putByFile(@NonNull String extention);

        FileOutputStream putByStream(@NonNull String extention) throws FileNotFoundException;
    }
}
