/*
 * Passes every outgoing request and every incoming response through unchanged; onSendRequest reads
 * the URL of a non-null request but does nothing with it.
 */
package android.taobao.windvane.extra.uc;

import com.uc.webview.export.internal.interfaces.INetworkDelegate;
import com.uc.webview.export.internal.interfaces.IRequestData;
import com.uc.webview.export.internal.interfaces.IResponseData;

public class AliNetworkDelegate implements INetworkDelegate {
  @Override
  public IRequestData onSendRequest(IRequestData requestIn) {
    if (requestIn != null) {
      requestIn.getUrl();
    }
    return requestIn;
  }

  @Override
  public IResponseData onReceiveResponse(IResponseData responseIn) {
    return responseIn;
  }
}
