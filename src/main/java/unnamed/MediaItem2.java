/*
 * Holds one file's bytes, name, MIME type and size in memory so the item can be serialized and
 * written out again. loadFile reads a file fully and sets sourceType to "file", while setFileName
 * sets it to "string". saveToDir writes the bytes under the stored name, refusing names that
 * resolve outside the directory, and saveThumbnail writes the thumbnail as default.jpg; both
 * return the absolute path, or null after an IOException.
 */
package unnamed;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.regex.Pattern;

public class MediaItem2 implements Serializable {
    private String sourceType;
    private byte[] data;
    private String mimeType;
    private byte[] thumbnail;
    private String fileName;
    private Long size;

    public void loadFile(Uri file) throws IOException {
        sourceType = "file";
        // A file: Uri becomes its path; any other Uri's whole string is used as the path.
        File data = new File("file".equals(file.getScheme()) ? file.getPath() : file.toString());
        fileName = data.getName();
        // Takes the text after the last dot of the absolute path; for example /sdcard/clip.mp4
        // gives mp4.
        String extension = data.getAbsolutePath().split(Pattern.quote("."))[data.getAbsolutePath().split(Pattern.quote(".")).length - 1];
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // getMimeTypeFromExtension returns null for an extension it does not know, so mimeType
            // can stay null.
            mimeType = mime.getMimeTypeFromExtension(extension);
        }
        size = data.length();
        FileInputStream fis = new FileInputStream(data);

        // The buffer is sized from length() cast to int, so the whole file is held in memory.
        this.data = new byte[(int) data.length()];
        fis.read(this.data);
        fis.close();
    }

    public void setThumbnail(byte[] thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setFileName(String fileName) {
        sourceType = "string";
        this.fileName = fileName;
    }

    public String getSourceType() {
        return sourceType;
    }

    public String saveToDir(String dirPath) {
        File savedFile = new File(dirPath, this.fileName);
        FileOutputStream fos;
        try {
            // Checked before anything is created: a name such as ../x canonicalizes outside
            // dirPath, throws here, is caught below and yields null.
            if (!isInsideDir(new File(dirPath, "."), savedFile)) {
                throw new IOException("File name leaves target directory: " + this.fileName);
            }
            // The written file is registered for deletion when the JVM exits.
            savedFile.deleteOnExit();
            fos = new FileOutputStream(savedFile);
            // With no data loaded an empty file is still created and its path returned.
            if (this.data != null)
                fos.write(this.data);
            fos.close();
            return savedFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String saveThumbnail(String dirPath) {
        // Fixed name, so each call overwrites the previous thumbnail in that directory.
        File savedFile = new File(dirPath, "default.jpg");
        savedFile.deleteOnExit();
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(savedFile);
            if (this.thumbnail != null)
                fos.write(this.thumbnail);
            fos.close();
            return savedFile.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The trailing separator stops a sibling such as /data/out2 from matching the prefix
     * /data/out; callers pass dirPath/. and canonicalization drops the dot.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        if (!dirPath.endsWith(File.separator)) {
            dirPath += File.separator;
        }
        return file.getCanonicalPath().startsWith(dirPath);
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

}
