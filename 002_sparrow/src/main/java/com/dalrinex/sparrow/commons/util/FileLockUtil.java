/*
 * Guards work with an exclusive lock on a lock file. lock() creates the parent directories, opens
 * the file read-write and tries to lock it without waiting; release() frees the lock, closes the
 * file and deletes it. Both calls must use the same instance, since it holds the open file and the
 * lock between them.
 */
package com.dalrinex.sparrow.commons.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileLockUtil {

    private File file;
    private RandomAccessFile raFile;
    private FileLock fileLock;

    public FileLockUtil (File file) {
        this.file = file;
    }

    public FileLockUtil (String file) {
        if (file != null) {
            this.file = new File (file);
        }
    }

    public boolean lock () {
        try {
	        file.getParentFile ().mkdirs ();
            raFile = new RandomAccessFile (file, "rw");
            // tryLock returns null instead of blocking when another process holds the lock, and
            // that yields false.
            fileLock = raFile.getChannel ().tryLock ();
            if (fileLock != null) {
                return true;
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }

    public boolean release () {
        try {
            if (fileLock != null) {
                fileLock.release ();
            }
        } catch (IOException e) {
            return false;
        }

        try {
            if (raFile != null) {
                raFile.close ();
            }
        } catch (IOException e) {
            return false;
        }

        if (file != null) {
            // Deletion comes last, after the lock is freed and the file closed. An IOException in
            // either earlier step returns false before this point is reached.
            file.delete ();
        }
        return true;
    }
}
