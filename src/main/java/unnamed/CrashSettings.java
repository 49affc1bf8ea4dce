package unnamed;

/**
 * What a crash config hands the reporter through HeraCrashConfig.createConfig().
 */
public interface CrashSettings {
}
