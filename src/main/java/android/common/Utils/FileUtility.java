/*
 * Formats a byte count as B, KB or MB in steps of 1024, and strips or conditionally adds the
 * extension after a file name's last dot.
 */
package android.common.Utils;

import java.text.DecimalFormat;

/**
 * 文件操作方法。
 */
public class FileUtility {

    /**
     * 计算文件大小，并返回格式化后的大小字符串。
     */
    public static String computeFileSize(long fileSize) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);
        // Exactly 1024 stays in bytes, giving "1024 B", while 1536 gives kb 1.5 and "1.5 KB".
        if (fileSize > 1024) {
            float kb = (float) fileSize / 1024;
            if (kb > 1024) {
                return df.format(kb / 1024) + " MB";
            } else {
                return df.format(kb) + " KB";
            }
        } else {
            return String.valueOf(fileSize) + " B";
        }
    }

    /**
     * 获得不带扩展名的文件名。
     */
    public static String getFileNameNoExt(String fileName) {
        int iDot = fileName.lastIndexOf(".");

        // iDot > 0 keeps a name that only starts with a dot, so ".profile" is returned whole,
        // while "a.tar.gz" gives "a.tar".
        return iDot > 0 ? fileName.substring(0, iDot) : fileName;
    }

    /**
     * 给文件附加扩展名并返回。如果已有相同扩展名，则会重用。
     */
    public static String appendFileExt(String fileName, String fileExt) {
        int iDot = fileName.lastIndexOf(".");

        if (iDot < 0
                || iDot + 1 >= fileName.length()
                || !fileName.substring(iDot + 1).equalsIgnoreCase(fileExt)) {

            return fileName + "." + fileExt;
        } else {
            return fileName;
        }
    }
}
