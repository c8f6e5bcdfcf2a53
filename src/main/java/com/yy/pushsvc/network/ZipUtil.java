/*
 * Packs a file or a whole directory tree into one zip archive. zip opens the output stream and
 * passes the source path to zipEntries. zipEntries recurses through subdirectories, adds a
 * slash-terminated entry for each directory and copies each file into its own entry. Entry names
 * are the path text after baseindex, so they are relative to the source's parent directory. Each
 * step is logged at INFO through Logger.
 */
package com.yy.pushsvc.network;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    
    /**
     * 将路径下的文件(递归)写入压缩流
     * @param path 路径名
     * @param baseindex 基质索引
     * @param zos 压缩输出流
     * @throws IOException 读写出错时出错
     */
    private static void zipEntries(String path,
    		int baseindex, ZipOutputStream zos)
    		throws IOException {

    	Logger.getInstance().log(LogLevel.INFO,"ZipUtil.Zip path="+path+", baseindex="+baseindex);
    	File subdir = new File(path);
        File[] subfiles;
        
        // A plain file is wrapped in a one-element array so the same loop below handles it.
        if (subdir.isDirectory()) {
        	Logger.getInstance().log(LogLevel.INFO,"ZipUtil.Zip is directory");
            subfiles = subdir.listFiles();
        } else {
        	Logger.getInstance().log(LogLevel.INFO,"ZipUtil.Zip is file");
        	subfiles = new File[1];
        	subfiles[0] = subdir;
        }
        
        for (File subfile : subfiles) {
            if (!subfile.isDirectory()) {
            	Logger.getInstance().log(LogLevel.INFO,"ZipUtil.Zip is file file="+subfile.getName());
            	// baseindex is the index of the last '/' in the source path. For example, with
            	// source "/data/logs" it is 5, so "/data/logs/a.txt" becomes entry "logs/a.txt".
            	String filename = subfile.getPath().substring(baseindex + 1);
            	ZipEntry zipe = new ZipEntry(filename);
            	zos.putNextEntry(zipe);
            	
            	BufferedInputStream bis = null;
            	bis = new BufferedInputStream(new FileInputStream(subfile));
            	try {
            	int bytes = 0;
            	// The copy reads one byte per call through the buffered stream until read returns
            	// -1.
            	while((bytes = bis.read())!=-1){
            	        zos.write(bytes);
            	}
            	} finally {
            	bis.close();
            	}

            } else {
            	Logger.getInstance().log(LogLevel.INFO,"ZipUtil.Zip is directory dir="+subfile.getName());
            	String filename = subfile.getPath().substring(baseindex + 1);
            	// The trailing slash marks the entry as a directory inside the archive.
            	ZipEntry zipe = new ZipEntry(filename + "/");
            	zos.putNextEntry(zipe);
            	// The recursion keeps the same baseindex, so nested names hold their full path
            	// relative to the source's parent.
            	zipEntries(subfile.getPath(), baseindex, zos);
            }
        }
    }

    public static void zip(String sourcePath, String zanPath) {
    	Logger.getInstance().log(LogLevel.INFO,"ZipUtil.startZip");
		File sourceFile = new File(sourcePath);
		
		// For an unreadable source, no archive file is created.
		if (sourceFile.canRead() == false) {
			Logger.getInstance().log(LogLevel.INFO,"ZipUtil.startZip file can not read");
			return;
		}
		
		ZipOutputStream zos = null;
		try {
			zos = new ZipOutputStream(new FileOutputStream(zanPath));
			// Any exception here is printed and not rethrown, so the caller gets no sign of
			// failure.
			zipEntries(sourceFile.getPath(), sourceFile.getPath().lastIndexOf("/"), zos);
			zos.closeEntry();
			zos.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zos != null) {
				try {
					// The stream may already be closed by the try block; closing it again here
					// also covers the failure path.
					zos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
