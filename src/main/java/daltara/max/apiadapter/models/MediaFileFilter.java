/*
 * An FTP listing filter that accepts only regular files whose names contain neither .json nor
 * nomedia.
 */
package daltara.max.apiadapter.models;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;

class MediaFileFilter implements FTPFileFilter{
    @Override
    public boolean accept(FTPFile file) {
        // The name checks are substring tests, so for example "a.json.bak" is also rejected.
        if (file.isFile()) {
            boolean isJson = file.getName().contains(".json");
            if(isJson)
                return false;

            boolean isNomedia = file.getName().contains("nomedia");
            if (isNomedia)
                return false;

            return true;
        } else {
            return false;
        }
    }
}
