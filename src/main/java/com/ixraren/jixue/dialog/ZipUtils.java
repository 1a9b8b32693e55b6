/*
 * Extracts zip archives onto disk in two variants that differ in how the target path is built and
 * how errors are handled. unzip appends entry names directly to the destination string, then logs
 * and skips any entry that fails. unzipFiles inserts a separator and lets the first error reach
 * the caller. Both resolve each target and skip any entry whose canonical path leaves the
 * destination directory, such as a name containing "../".
 */
package com.ixraren.jixue.dialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 解压zip文件,目标路径直接拼接条目名
     * @param filePath
     * @param desFileDirPath
     */
    public static void unzip(String filePath, String desFileDirPath) {
        ZipInputStream zipInputStream = null;
        try {
            // The zip input stream is closed in the finally block, also when an exception escapes
            // the loop.
            FileInputStream fileInputStream = new FileInputStream(filePath);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream);
            zipInputStream = new ZipInputStream(bufferedInputStream);
            ZipEntry zipEntry = null;

            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                try {
                    byte[] buff = new byte[1024 * 4];				//创建缓冲区缓存

                    String fileName = zipEntry.getName();           //文件名

                    // No separator is added, so desFileDirPath must end with one: "/sdcard/x/"
                    // plus "a.txt" gives "/sdcard/x/a.txt", while "/sdcard/x" gives the sibling
                    // "/sdcard/xa.txt", which the check below rejects.
                    File file = new File(desFileDirPath + fileName);
                    // isInsideDir throws IOException if a path cannot be made canonical; the catch
                    // below logs it and moves on to the next entry.
                    if (!isInsideDir(new File(desFileDirPath), file)) {
                        continue;
                    }

                    // 目录条目只创建目录
                    if (zipEntry.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }

                    // Parents are created here too, because a file entry can come before its
                    // directory entry or have none.
                    File parentDirPath = new File(file.getParent());
                    if (!parentDirPath.exists()) {
                        parentDirPath.mkdirs();
                    }
                    // 此处创建输出流
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    BufferedOutputStream bos = new BufferedOutputStream(fileOutputStream, 1024 * 4);
                    try {
                        // 读取ZIP数据并且写入
                        int len = 0;
                        // read returns -1 at the end of the current entry, not the whole archive,
                        // so each output file gets only its own entry's bytes.
                        while ((len = zipInputStream.read(buff, 0, 1024 * 4)) != -1) {
                            bos.write(buff, 0, len);
                        }

                        bos.flush();
                    } finally {
                        bos.close();
                    }
                } catch (Exception e) {
                    // A failure on one entry is logged and extraction goes on, so the caller gets
                    // no signal of a partial result.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // Failures opening the file or reading an entry header stop extraction and are only
            // logged.
            e.printStackTrace();
        } finally {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 解压zip文件,目标路径用文件分隔符拼接条目名
     * @param zipFile
     * @param descDir
     * @throws Exception
     */
    public static void unzipFiles(String zipFile, String descDir) throws Exception {
        ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zipInputStream.getNextEntry()) != null) {
                String zipEntryName = entry.getName();
                if (entry.isDirectory()) {
                    // 去掉末尾的"/"后创建目录
                    String dirName = zipEntryName.substring(0, zipEntryName.length() - 1);
                    File dir = new File(descDir + File.separator + dirName);
                    if (isInsideDir(new File(descDir), dir)) {
                        dir.mkdirs();
                    }
                    continue;
                }
                // Because a separator is inserted, descDir may end with one or not: "out" plus
                // "a/b.txt" gives "out/a/b.txt".
                File file = new File(descDir + File.separator + zipEntryName);
                if (!isInsideDir(new File(descDir), file)) {
                    continue;
                }
                // Parent directories are created here when the archive has no directory entry
                // for them.
                file.getParentFile().mkdirs();
                // createNewFile returns false for an existing file; the stream below then
                // overwrites it.
                file.createNewFile();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf1 = new byte[1024];
                    int len;
                    // Here too -1 marks the end of this entry, so each file receives only its own
                    // data.
                    while ((len = zipInputStream.read(buf1)) != -1) {
                        out.write(buf1, 0, len);
                        out.flush();
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zipInputStream.close();
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so "out/../etc" is compared as the real
        // directory it names.
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops "/data/out2" from counting as inside "/data/out"; a path
        // equal to the directory counts as inside.
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }
}
