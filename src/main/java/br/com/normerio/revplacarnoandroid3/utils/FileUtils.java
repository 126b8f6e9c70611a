package br.com.normerio.revplacarnoandroid3.utils;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

/**
 * File moves and deletes for the download operations.
 */
public class FileUtils {

    @Inject
    public FileUtils() {
    }

    /**
     * Deletes a file, or a folder with everything in it. True when nothing is left.
     */
    public boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Puts the folder from in the place of the folder to, replacing whatever was there.
     */
    public void moveDirectory(File from, File to) throws IOException {
        delete(to);
        to.getParentFile().mkdirs();
        if (!from.renameTo(to)) {
            throw new IOException("Unable to move " + from + " to " + to);
        }
    }
}
