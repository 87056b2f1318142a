// Stands in for the network channel SDK's request: a URL fetched with GET.
package anetwork.channel;

import java.net.URL;

public interface Request {
    URL getURL();

    void setFollowRedirects(boolean follow);

    boolean getFollowRedirects();
}
