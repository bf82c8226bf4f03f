/*
 * Runs as a Robolectric test that restores a game archive and activates AppMetrica, driven by
 * system properties. The package property picks the target package, archive and encrypted describe
 * the file to restore, and apiKey gives the config to store. When an archive is given, a config is
 * written at the path ArchiveExtractor reads. The extractor then runs, its callback prints the
 * outcome, and every regular file under external storage is listed.
 */
package com.zenbevio.starter;

import android.app.Application;
import android.os.Environment;

import com.ralredex.app.sdk.archive.ArchiveExtractor;
import com.ralredex.app.sdk.archive.UnzipCallback;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.plugin.MetricaConfigStorage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the Unity game and the market app: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UnityStarter.initialize(app);

        // Without -Dpackage, the app's own package is used.
        String packageName = System.getProperty("package", app.getPackageName());
        File storage = Environment.getExternalStorageDirectory();
        String archive = System.getProperty("archive");
        if (archive != null) {
            File conf = new File(storage, "lionMarket/archive_config/" + packageName + ".conf");
            conf.getParentFile().mkdirs();
            JSONObject config = new JSONObject()
                    .put("filePath", new File(archive).getAbsolutePath())
                    .put("isEncrypt", Boolean.getBoolean("encrypted"));
            Files.write(conf.toPath(), config.toString().getBytes());
        }

        ArchiveExtractor.unzipConfig(packageName, new UnzipCallback() {
            @Override
            public void onSuccess() {
                System.out.println("restore: success");
            }

            @Override
            public void onFailure() {
                System.out.println("restore: failure");
            }
        });
        try (Stream<Path> files = Files.walk(storage.toPath())) {
            files.filter(Files::isRegularFile)
                    .forEach(file -> System.out.println(storage.toPath().relativize(file)));
        }

        String apiKey = System.getProperty("apiKey");
        // Saving the key and re-running onCreate makes start-up pick up the stored config, as on a
        // real next launch.
        if (apiKey != null) {
            String json = new JSONObject().put("apiKey", apiKey).toString();
            new MetricaConfigStorage(app).saveConfig(YandexMetricaConfig.fromJson(json));
            app.onCreate();
        }
    }
}
