package config;

public class SdkConfig {
    public static boolean debug = false;
}
