/*
 * Streams a response body into a temp file beside the target, reporting progress whenever the
 * integer percent changes, then renames the temp file onto the target path. Append mode depends on
 * progress.loaded: a caller resuming from a nonzero offset continues the existing temp file, and
 * zero truncates it. A failed rename throws IOException instead of returning a status.
 */
package com.sdk.net.http.service;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StreamWriter {
    
    protected ResultCode writeStream(InputStream stream, String filepath, HttpProgress progress) throws IOException {
    	String tmpFilepath = TaskEvents.tempPath(filepath);
    	
        FileOutputStream fos = null;
        try {
            // append to the temp file when resuming a partial download
            fos = new FileOutputStream(tmpFilepath, (progress.loaded > 0) ? true : false);
            
            byte[] temp = new byte[4096];

            int prevPercent = -1;
            int count = 0;
            while ((count = stream.read(temp)) > 0) {
            	progress.loaded += count;
                int percent = progress.getPercent();
                if (prevPercent != percent) {
                	prevPercent = percent;
                	TaskResultReporter.reportProgress(progress);
                }
                fos.write(temp, 0, count);
            }
        } finally {
            if (fos != null) {
            	fos.close();
            }
        }
        

        if (!new File(tmpFilepath).renameTo(new File(filepath))) {
            throw new IOException("Cannot rename " + tmpFilepath + " to " + filepath);
        }
        return ResultCode.Success;
    }
}
