/*
 * Stand-in for the old API client's result (outside code): the error code of the answer's "ret"
 * and the answer mapped to the helper's output class.
 */
package android.taobao.apirequest;

public class ApiResult {
    public String errCode;
    public String errDescription;
    public Object data;
}
