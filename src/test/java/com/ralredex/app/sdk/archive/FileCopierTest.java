/*
 * Checks that FileCopier.copyFiles copies the source directory itself, not just its contents, into
 * the target, nested subfolders included. For example, world/db/000.ldb ends up at
 * target/world/db/000.ldb with its bytes unchanged.
 */
package com.ralredex.app.sdk.archive;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileCopierTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void copiesWholeTree() throws Exception {
        File source = tmp.newFolder("world");
        new File(source, "db").mkdirs();
        Files.write(new File(source, "level.dat").toPath(), "level".getBytes());
        Files.write(new File(source, "db/000.ldb").toPath(), "chunks".getBytes());
        File target = tmp.newFolder("target");

        FileCopier.copyFiles(source, target, false);

        assertEquals("level", new String(Files.readAllBytes(new File(target, "world/level.dat").toPath())));
        assertEquals("chunks", new String(Files.readAllBytes(new File(target, "world/db/000.ldb").toPath())));
    }
}
