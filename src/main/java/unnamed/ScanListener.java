package unnamed;

/**
 * Progress is a percentage from 0 to 100. A null host marks a progress-only update (903).
 */
public interface ScanListener {
  public void onHostFound(HostInfo host, int progress);

  /**
   * ScanResultHandler passes true on completion (902) and false on 908.
   */
  public void onScanFinished(boolean completed);
}
