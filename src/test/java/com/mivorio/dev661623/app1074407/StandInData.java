package com.mivorio.dev661623.app1074407;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

// A fresh copy of the stand-in's data file for each test, which a test may edit between loads.
final class StandInData
{
    static final Path FILE = Path.of("target/test-youtube-data.tsv");

    static void serve() throws Exception
    {
        Files.copy(Path.of("stubs/youtube-data.tsv"), FILE, StandardCopyOption.REPLACE_EXISTING);
        Host.startStandIn(FILE);
    }

    static void replace(String text, String by) throws IOException
    {
        Files.writeString(FILE, Files.readString(FILE, StandardCharsets.UTF_8).replace(text, by));
    }
}
