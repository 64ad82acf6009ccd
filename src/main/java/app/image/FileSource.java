/*
 * Wraps a File as a resource, holding it as given.
 */
package app.image;

import java.io.File;

public class FileSource extends com.bumptech.glide.load.resource.SimpleResource<File> {

    public FileSource(File data) {
        super(data);
    }
}
