/*
 * Stand-in for the mtop client SDK's MtopListener (outside code, not served): marks listeners
 * that a MtopBuilder calls.
 */
package mtopsdk.mtop.common;

public interface MtopListener {
}
