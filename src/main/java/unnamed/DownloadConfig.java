package unnamed;

/**
 * Download settings handed to LocalStore.
 */
public final class DownloadConfig {
}
