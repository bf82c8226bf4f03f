/*
 * Restores files from a zip archive onto external storage, driven by a per-name JSON config file.
 * unzipConfig reads and deletes lionMarket/archive_config/<arkName>.conf and takes filePath and
 * isEncrypt from it. It then calls unzipArchive, which loads the whole archive into memory,
 * optionally XORs it through xorBytes, and writes each entry under the external storage root. The
 * caller learns the result only through UnzipCallback: onFailure when the config can't be read or
 * parsing or extraction throws, otherwise onSuccess. For one package name, extracted files are
 * also mirrored with FileCopier.copyFiles.
 */
package com.ralredex.app.sdk.archive;

import android.os.Environment;
import android.text.TextUtils;

import com.ralredex.app.sdk.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public final class ArchiveExtractor {
    /**
     * Entry names starting with this prefix are rebased onto the external storage root, and
     * prefixLength is the number of leading characters cut off (7 here), so "sdcard/a/b" becomes
     * <ext>/a/b.
     */
    private static String storagePrefix = "sdcard/";
    private static int prefixLength = storagePrefix.length();
    /**
     * Key used by xorBytes. getBytes() encodes with the platform default charset.
     */
    private static byte[] xorKey = "ralredex".getBytes();
    private static int xorKeyLength = xorKey.length;

    /**
     * Closes a stream and only prints a close error, so a finally block can close several streams
     * in turn without one failure skipping the rest.
     */
    private static void closeQuietly(Closeable closeable) {

        if (null != closeable) {
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when any slash- or backslash-separated segment is exactly "..", as in "a/../b" or
     * "a\..\b"; "a/..b" does not match. unzipArchive skips such entries.
     */
    private static boolean hasParentSegment(String name) {
        for (String part : name.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns silently if the archive file doesn't exist. Exceptions are printed and rethrown to
     * unzipConfig, which turns them into onFailure. Entries written before a failure stay on disk.
     */
    private static void unzipArchive(File archive, boolean encrypted, String arkName) throws Exception {
        LogUtil.log("unZipArchive===================================");
        LogUtil.log("unZipArchive", archive.getAbsolutePath());
        LogUtil.log("unZipArchive", encrypted);
        if (!archive.exists()) {
            return;
        }

        FileInputStream inputStream = null;
        ZipInputStream zis = null;
        ByteArrayOutputStream bops = null;

        try {
            // The whole file is buffered so xorBytes can change the byte array in place. The
            // ByteArrayInputStream wraps that same array, so XORing after creating bis still
            // changes what is read.
            inputStream = new FileInputStream(archive);
            bops = new ByteArrayOutputStream();
            byte[] readBuff = new byte[8192];
            int nlen;
            while ((nlen = inputStream.read(readBuff)) != -1) {
                bops.write(readBuff, 0, nlen);
            }
            inputStream.close();
            byte[] bopsbytes = bops.toByteArray();
            bops.close();
            InputStream bis = new ByteArrayInputStream(bopsbytes);
            if (encrypted) {
                // encrypted archives are XOR-ed and start with four extra bytes
                xorBytes(bopsbytes);
                // The skip happens after the XOR, so the key is aligned to byte 0 of the file,
                // including the four skipped bytes.
                bis.skip(4);
            }
            zis = new ZipInputStream(bis);
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                String fileName = ze.getName();
                if (hasParentSegment(fileName)) {
                    LogUtil.log("unZipArchive", "skip", fileName);
                    continue;
                }
                FileOutputStream fos = null;
                try {
                    File file;
                    // A name starting with "Android" or "/Android" is resolved under <ext> as it
                    // stands. Any other name is taken as a path of its own, absolute or relative
                    // to the working directory, and kept only if its absolute path starts with
                    // <ext> plus a separator.
                    if (fileName.startsWith(storagePrefix)) {
                        file = new File(Environment.getExternalStorageDirectory(), fileName.substring(prefixLength));
                    } else if (fileName.startsWith("Android") || fileName.startsWith("/Android")) {
                        file = new File(Environment.getExternalStorageDirectory(), fileName);
                    } else {
                        file = new File(fileName);
                        if (!file.getAbsolutePath().startsWith(Environment.getExternalStorageDirectory() + File.separator)) {
                            LogUtil.log("unZipArchive", "skip", fileName);
                            continue;
                        }
                    }
                    LogUtil.log("unZipArchive", "file", file);
                    // For a directory entry, continue still runs the finally block, which closes a
                    // null fos harmlessly.
                    if (ze.isDirectory()) {
                        file.mkdirs();
                        continue;
                    }
                    file.getParentFile().mkdirs();
                    fos = new FileOutputStream(file);
                    int len = 0;
                    byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so the outer loop goes on with getNextEntry.
                    while ((len = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, len);
                    }
                    String targetPath = file.getAbsolutePath();
                    // Minecraft worlds are mirrored between both storage locations
                    if ("com.mojang.minecraftpe".equals(arkName)) {
                        if (targetPath.startsWith(Environment.getExternalStorageDirectory() + File.separator + "Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds")) {
                            String mirrorPath = file.getAbsolutePath().replace("Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds", "games/com.mojang/minecraftWorlds").replace(Environment.getExternalStorageDirectory().toString(), "");
                            File mirrorFile = new File(Environment.getExternalStorageDirectory(), mirrorPath);
                            // The parent folder is passed because copyFiles appends the source's
                            // own name.
                            FileCopier.copyFiles(file, mirrorFile.getParentFile(), false);
                        } else if (targetPath.startsWith(Environment.getExternalStorageDirectory() + File.separator + "games/com.mojang/minecraftWorlds")) {
                            String mirrorPath = file.getAbsolutePath().replace("games/com.mojang/minecraftWorlds", "Android/data/com.mojang.minecraftpe/files/games/com.mojang/minecraftWorlds").replace(Environment.getExternalStorageDirectory().toString(), "");
                            File mirrorFile = new File(Environment.getExternalStorageDirectory(), mirrorPath);
                            FileCopier.copyFiles(file, mirrorFile.getParentFile(), false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    throw ex;
                } finally {
                    closeQuietly(fos);
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(bops);
            closeQuietly(zis);
        }
    }


    /**
     * Reads and deletes the config, extracts, and reports through the callback on the calling
     * thread. A missing config file fails at FileInputStream and gives onFailure. The file is
     * deleted only after a successful read, before parsing, so a later call with the same name
     * finds no file and fails.
     */
    public static void unzipConfig(String arkName, UnzipCallback callback) {
        LogUtil.log("unZipFile");
        LogUtil.log("unZipFile", arkName);
        File rootDir = new File(Environment.getExternalStorageDirectory(), "lionMarket");
        File unzipConfigDir = new File(rootDir, "archive_config");

        if (!unzipConfigDir.exists()) {
            unzipConfigDir.mkdirs();
        }
        File unzipConfigFile = new File(unzipConfigDir, String.format("%s.conf", arkName));
        StringBuilder sb = new StringBuilder();
        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        try {
            fis = new FileInputStream(unzipConfigFile);
            baos = new ByteArrayOutputStream();
            int len;
            byte[] b = new byte[4096];
            while ((len = fis.read(b)) != -1) {
                baos.write(b, 0, len);
            }
            // Bytes are decoded with the platform default charset.
            sb.append(new String(baos.toByteArray()));
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.onFailure();
            return;
        } finally {
            closeQuietly(baos);
            closeQuietly(fis);
        }
        unzipConfigFile.delete();
        LogUtil.log("unZipFile", sb.toString());
        // An empty config skips extraction but still reaches onSuccess.
        if (!TextUtils.isEmpty(sb)) {
            try {
                JSONObject jsonObject = new JSONObject(sb.toString());
                // getString and getBoolean throw on missing or mistyped keys, which ends in
                // onFailure.
                String filePath = jsonObject.getString("filePath");
                LogUtil.log("unZipFile", "filePath", filePath);
                boolean isEncrypted = jsonObject.getBoolean("isEncrypt");
                LogUtil.log("unZipFile", "isEncrypt", isEncrypted);

                File archive = new File(filePath);
                unzipArchive(archive, isEncrypted, arkName);
            } catch (Exception e) {
                callback.onFailure();
                return;
            }
        }
        callback.onSuccess();
    }

    /**
     * XORs in place, so a second call restores the original bytes. Byte i uses key byte i mod the
     * key length; with an 8-byte key, byte 9 uses key byte 1.
     */
    public static void xorBytes(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= xorKey[i % xorKeyLength];
        }
    }
}
