package android.taobao.windvane.extra.jsbridge;

/**
 * The upload service registered for WindVane's camera API. Photos the pages take go up through
 * the app's own album handler, so it has no work of its own.
 */
public class TBUploadService {
}
