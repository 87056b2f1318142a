/*
 * Stand-in for the mtop client SDK's MtopFeatureManager (outside code, not served).
 */
package mtopsdk.mtop.features;

public class MtopFeatureManager {

    public enum MtopFeatureEnum {
        SUPPORT_RELATIVE_URL
    }
}
