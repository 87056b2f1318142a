/*
 * Stand-in for the mtop client SDK's MtopSetting (outside code, not served): global client
 * settings, kept for the client to read.
 */
package mtopsdk.mtop.intf;

import java.util.EnumMap;
import java.util.Map;

import mtopsdk.mtop.features.MtopFeatureManager;

public class MtopSetting {
    private static int onlineAppKeyIndex;
    private static int dailyAppKeyIndex;
    private static final Map<MtopFeatureManager.MtopFeatureEnum, Boolean> FEATURES =
            new EnumMap<MtopFeatureManager.MtopFeatureEnum, Boolean>(MtopFeatureManager.MtopFeatureEnum.class);

    public static void setAppKeyIndex(int onlineIndex, int dailyIndex) {
        onlineAppKeyIndex = onlineIndex;
        dailyAppKeyIndex = dailyIndex;
    }

    public static void setMtopFeatureFlag(MtopFeatureManager.MtopFeatureEnum feature, boolean open) {
        FEATURES.put(feature, open);
    }
}
