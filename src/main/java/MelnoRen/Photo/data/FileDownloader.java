/*
 * Downloads a URL to a local path with a blocking GET, creating the parent folders and the file
 * when needed. It reports the running byte count through an optional ProgressListener after every
 * chunk. It returns true when the stream ends, and after any exception it deletes the file and
 * returns false.
 */
package MelnoRen.Photo.data;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader {
    private static boolean isDownloading = false;

    public static boolean downloadFile(String fileUrl, String filePath, ProgressListener progressListener) {
        try {
            int offset = 0;
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(fileUrl).openConnection();
            // Only connecting times out, after 3 seconds; reads have no timeout set here.
            httpURLConnection.setConnectTimeout(3000);
            httpURLConnection.setRequestMethod("GET");
            // This is -1 when the server sends no Content-Length, and listeners then receive -1 as
            // max.
            int fileLength = httpURLConnection.getContentLength();
            File file = new File(filePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // "rwd" writes each chunk's content straight through to storage. Writing starts at
            // offset 0, overwriting any existing content; an unknown length (-1) starts it empty.
            RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rwd");
            randomAccessFile.setLength(Math.max(fileLength, 0));
            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            while (true) {
                // Reads up to 1024 bytes per pass, so after two full reads of a 5000-byte file the
                // listener gets onProgress(2048, 5000).
                int len = inputStream.read(buffer);
                if (len == -1) {
                    inputStream.close();
                    randomAccessFile.close();
                    return true;
                }
                randomAccessFile.write(buffer, 0, len);
                offset += len;
                if (progressListener != null) {
                    progressListener.onProgress(offset, fileLength);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Remove the partially written file
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            return false;
        }
    }
}
