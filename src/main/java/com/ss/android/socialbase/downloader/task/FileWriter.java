/*
 * Writes downloaded bytes to one file through two views of the same descriptor. A buffered stream
 * takes the writes, while the RandomAccessFile handles seeking, truncating and closing.
 * flushAndSync pushes buffered bytes to the descriptor and then asks the OS to sync them to
 * storage.
 */
package com.ss.android.socialbase.downloader.task;

import com.ss.android.socialbase.downloader.exception.DownloadException;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 集中处理文件的写入操作
 */
public final class FileWriter {

    private RandomAccessFile file;
    private FileDescriptor fileDescriptor;
    private BufferedOutputStream outputStream;

    public FileWriter(File file) throws DownloadException {
        try {
            this.file = new RandomAccessFile(file, "");
            this.fileDescriptor = this.file.getFD();
            this.outputStream = new BufferedOutputStream(new FileOutputStream(this.file.getFD()));
        } catch (IOException e) {
            // Open failures surface as a DownloadException, so callers handle one exception type
            // for setup errors.
            throw new DownloadException(1039, e);
        }
    }

    public final void flushAndSync() throws IOException {
        if (this.outputStream != null) {
            this.outputStream.flush();
        }
        if (this.fileDescriptor != null) {
            // sync only covers bytes already flushed, so the flush above must come first.
            this.fileDescriptor.sync();
        }
    }

    /**
     * Moves the shared descriptor position. Any bytes still in the buffer would be written at the
     * new offset, so flush before seeking.
     */
    public final void seek(long offset) throws IOException {
        this.file.seek(offset);
    }

    /**
     * Writes the first length bytes of buffer; length must not exceed buffer.length.
     */
    public final void write(byte[] buffer, int length) throws IOException {
        this.outputStream.write(buffer, 0, length);
    }

    public final void close() throws IOException {
        // The buffered bytes are flushed before the file closes the shared descriptor.
        this.outputStream.close();
        if (this.file != null) {
            this.file.close();
        }
    }

    public final void truncate(long length) throws IOException {
        // Shrinking the file also pulls a file pointer that sits past the new end back to length.
        this.file.setLength(length);
    }
}
