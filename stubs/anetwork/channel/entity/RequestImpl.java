// Stands in for the network channel SDK's request class.
package anetwork.channel.entity;

import java.net.URL;

import anetwork.channel.Request;

public class RequestImpl implements Request {
    private final URL url;
    private boolean followRedirects = true;

    public RequestImpl(URL url) {
        this.url = url;
    }

    @Override
    public URL getURL() {
        return url;
    }

    @Override
    public void setFollowRedirects(boolean follow) {
        followRedirects = follow;
    }

    @Override
    public boolean getFollowRedirects() {
        return followRedirects;
    }
}
