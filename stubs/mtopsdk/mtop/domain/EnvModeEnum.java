/*
 * Stand-in for the mtop client SDK's EnvModeEnum (outside code, not served). Every mode sends to
 * the gateway set in the system property mtop.gateway.
 */
package mtopsdk.mtop.domain;

public enum EnvModeEnum {
    ONLINE, PREPARE, TEST, TEST_SANDBOX
}
