/* Stand-in for the old API client's ecode source (outside code). */
package android.taobao.apirequest;

public interface IEcodeProvider {
    String getEcode();
}
