// Small working replacement for the maker's library class com.wytlib.util.CheckPath (not served by
// any registry): reads the machine's path files, as extension one's GET_MACHINE_PATH does.
package com.wytlib.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CheckPath {
    private static final String[] PATH_FILES = {"Apaths.cfg", "path.cfg"};
    private static final CheckPath instance = new CheckPath();

    public static CheckPath GetInstance() {
        return instance;
    }

    /** Every line of android/data/Apaths.cfg, then of path.cfg, under external storage; null when neither yields a line. */
    public List<String> ReadFilePath() {
        File dir = new File(Environment.getExternalStorageDirectory(), "android/data");
        List<String> lines = new ArrayList<>();
        for (String name : PATH_FILES) {
            try {
                lines.addAll(Files.readAllLines(new File(dir, name).toPath()));
            } catch (IOException ignored) {
                // A missing or unreadable file adds no line.
            }
        }
        return lines.isEmpty() ? null : lines;
    }
}
