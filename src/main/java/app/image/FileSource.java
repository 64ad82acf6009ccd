package app.image;

import java.io.File;

/**
 * Passes the File to the superclass and adds no behaviour of its own.
 */
public class FileSource extends x1.a_2 {

    public FileSource(File data) {
        super(data);
    }
}
