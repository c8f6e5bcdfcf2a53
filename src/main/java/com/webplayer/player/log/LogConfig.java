package com.webplayer.player.log;

/** Settings of the player log file: its name, the size at which it starts over, and the lowest level written (android.util.Log levels). */
public class LogConfig {
    public int maxFileSize;
    public String logFile;
    public int logLevel;
}
