/*
 * Drives ArchiveExtractor.unzipConfig end to end on Robolectric's external storage. Each test
 * writes an archive and a per-package .conf file under lionMarket/archive_config, runs the
 * extractor, and checks which files landed, whether the config was removed and which callback
 * fired. Zip entries carry their own name as content, so reading a restored file back shows which
 * entry produced it. Entries prefixed sdcard/ are expected at the storage root, and paths that
 * leave storage must not be written. Only the Minecraft package gets its worlds mirrored into its
 * Android/data folder.
 */
package com.ralredex.app.sdk.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveExtractorTest {
    private static final String WORLD = "games/com.mojang/minecraftWorlds/w1/level.dat";
    private final File storage = Environment.getExternalStorageDirectory();
    /**
     * Starts as none so a test can tell a callback that never ran from one that did.
     */
    private String result = "none";

    private final UnzipCallback callback = new UnzipCallback() {
        @Override
        public void onSuccess() {
            result = "success";
        }

        @Override
        public void onFailure() {
            result = "failure";
        }
    };

    /**
     * Builds an in-memory zip whose entries each hold their own name's bytes; for example, entry
     * a/b.txt contains the text a/b.txt.
     */
    private static byte[] zip(String... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bytes);
        for (String name : entries) {
            zos.putNextEntry(new ZipEntry(name));
            zos.write(name.getBytes());
        }
        zos.close();
        return bytes.toByteArray();
    }

    private File conf(String arkName, String json) throws Exception {
        File conf = new File(storage, "lionMarket/archive_config/" + arkName + ".conf");
        conf.getParentFile().mkdirs();
        Files.write(conf.toPath(), json.getBytes());
        return conf;
    }

    private File restore(String arkName, byte[] archiveBytes, boolean encrypted) throws Exception {
        File archive = new File(storage, "archive.zip");
        Files.write(archive.toPath(), archiveBytes);
        File conf = conf(arkName, "{\"filePath\": \"" + archive + "\", \"isEncrypt\": " + encrypted + "}");
        ArchiveExtractor.unzipConfig(arkName, callback);
        return conf;
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(storage, path).toPath()));
    }

    @Test
    public void restoresEncryptedMinecraftArchiveAndMirrorsWorlds() throws Exception {
        byte[] plain = zip("sdcard/" + WORLD, "sdcard/../escaped.txt");
        // This is the encrypted layout the extractor must accept: four leading bytes (zero here)
        // followed by the zip, with the whole buffer then passed through xorBytes.
        byte[] encrypted = new byte[plain.length + 4];
        System.arraycopy(plain, 0, encrypted, 4, plain.length);
        ArchiveExtractor.xorBytes(encrypted);

        File conf = restore("com.mojang.minecraftpe", encrypted, true);

        assertEquals("sdcard/" + WORLD, read(WORLD));
        assertEquals("sdcard/" + WORLD, read("Android/data/com.mojang.minecraftpe/files/" + WORLD));
        // The ../ entry would resolve to the storage directory's parent, so its absence shows that
        // path traversal is refused.
        assertFalse(new File(storage.getParentFile(), "escaped.txt").exists());
        // A successful restore deletes its config file.
        assertFalse(conf.exists());
        assertEquals("success", result);
    }

    @Test
    public void restoresPlainArchiveForOtherPackageWithoutMirroring() throws Exception {
        String save = "Android/data/com.example.game/files/save.dat";
        File named = new File(storage, "named.dat");
        File outside = new File(storage.getParentFile(), "outside.dat");
        // Mixes a bare directory entry, a relative path, an sdcard/ path and two absolute paths,
        // one inside storage and one in its parent; only the inside one may be written.
        restore("com.example.game", zip("Android/data/com.example.game/", save, "sdcard/" + WORLD,
                named.getPath(), outside.getPath()), false);

        assertEquals(save, read(save));
        assertTrue(new File(storage, WORLD).exists());
        assertTrue(named.exists());
        assertFalse(outside.exists());
        assertFalse(new File(storage, "Android/data/com.mojang.minecraftpe").exists());
        assertEquals("success", result);
    }

    @Test
    public void missingConfigFails() {
        ArchiveExtractor.unzipConfig("com.example.game", callback);

        assertEquals("failure", result);
    }

    @Test
    public void malformedConfigOrCorruptArchiveFails() throws Exception {
        File archive = new File(storage, "archive.zip");
        Files.write(archive.toPath(), zip("sdcard/save.dat"));
        // The config has no isEncrypt key, so it counts as malformed: it is still deleted and
        // nothing is extracted.
        File conf = conf("com.example.game", "{\"filePath\": \"" + archive + "\"}");

        ArchiveExtractor.unzipConfig("com.example.game", callback);

        assertFalse(conf.exists());
        assertFalse(new File(storage, "save.dat").exists());
        assertEquals("failure", result);

        // Keeping only the first 50 bytes ends the archive inside its first entry, since the local
        // header and the 15-character name already take 45.
        restore("com.example.game", Arrays.copyOf(zip("sdcard/save.dat"), 50), false);

        assertEquals("failure", result);
    }
}
