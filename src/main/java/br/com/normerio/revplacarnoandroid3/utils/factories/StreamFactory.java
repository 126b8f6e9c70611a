/*
 * Opens a file as a buffered input stream; the caller owns the stream and must close it.
 */
package br.com.normerio.revplacarnoandroid3.utils.factories;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;

/**
 * Opens the streams the parse operations read files through.
 */
public class StreamFactory {

    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        // A missing or unreadable file throws FileNotFoundException before any buffer is created.
        return new BufferedInputStream(new FileInputStream(file));
    }
}
