// Stands in for the network channel SDK's response: status, body and error of one request.
package anetwork.channel;

public interface Response {
    int getStatusCode();

    byte[] getBytedata();

    Throwable getError();
}
