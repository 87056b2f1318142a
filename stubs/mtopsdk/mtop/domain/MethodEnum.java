/*
 * Stand-in for the mtop client SDK's MethodEnum (outside code, not served).
 */
package mtopsdk.mtop.domain;

public enum MethodEnum {
    GET, POST
}
