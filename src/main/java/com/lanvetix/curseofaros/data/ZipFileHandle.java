/*
 * Presents one entry of a zip archive in local storage as a libGDX FileHandle, so loaders can
 * read, list and test paths inside assets.zip without extracting it. Each operation opens the
 * archive again from the source handle. Paths use "/" and are relative to the archive root, with
 * "" standing for the root itself.
 */
package com.lanvetix.curseofaros.data;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.files.FileHandleStream;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.assets.XorInputStream;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileHandle extends FileHandleStream {
    private final FileHandle source;
    private final String path;

    public ZipFileHandle(FileHandle source, String path){
        super(path);
        this.source = source;
        this.path = path;
    }

    @Override
    public FileHandle parent() {
        // For "ui/icons/a.png" the parent is "ui/icons"; a top-level path gives null, which
        // becomes "" for the root.
        String parent = new File(path).getParent();
        if(parent == null) parent = "";
        return new ZipFileHandle(source, parent);
    }

    @Override
    public InputStream read() {
        try{
            ZipFile zip = new ZipFile(source.file());
            ZipEntry entry = zip.getEntry(path);
            // The ZipFile stays open and is handed to XorInputStream together with the entry
            // stream and a fixed integer, so the caller closes the returned stream. IO errors are
            // reported and rethrown unchecked.
            return new XorInputStream(zip, zip.getInputStream(entry), -182759125);
        } catch(IOException ex){
            GameApp.reportError(ex);
            throw new RuntimeException(ex);
        }
    }

    @Override
    public FileHandle child(String child) {
        // Checks the inherited file field, built from the path given to super, so a child of the
        // root becomes "x" rather than "/x".
        if(file.getPath().length() == 0) return new ZipFileHandle(source, child);
        return new ZipFileHandle(source, path + "/" + child);
    }

    @Override
    public boolean exists() {
        try (ZipFile zip = new ZipFile(source.file())){
            ZipEntry entry = zip.getEntry(path);
            System.out.println(entry);
            return entry != null;
        } catch(IOException ex){
            GameApp.reportError(ex);
            return false;
        }
    }

    @Override
    public FileHandle[] list(String suffix) {
        List<FileHandle> files = new LinkedList<>();
        try(ZipFile zip = new ZipFile(source.file())){
            Enumeration<? extends ZipEntry> entryEnum = zip.entries();
            while(entryEnum.hasMoreElements()){
                ZipEntry entry = entryEnum.nextElement();
                // Keeps only direct children that end with suffix. Under path "ui", "ui/a.png" is
                // kept, while "ui/sub/b.png" and the folder entry "ui/sub/" are skipped by the
                // slash test.
                if(!entry.getName().startsWith(path + "/")) continue;
                String relativePath = entry.getName().substring(path.length() + 1);
                if(relativePath.indexOf('/') > 0) continue;
                if(!relativePath.endsWith(suffix)) continue;
                files.add(new ZipFileHandle(source, entry.getName()));
            }
            return files.toArray(new FileHandle[]{});
        } catch(IOException ex){
            GameApp.reportError(ex);
            throw new RuntimeException(ex);
        }
    }


}
