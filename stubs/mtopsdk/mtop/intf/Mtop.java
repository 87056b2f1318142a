/*
 * Stand-in for the mtop client SDK's Mtop (outside code, not served): one client per process
 * holding the environment and the session that requests carry to the gateway.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.util.MtopConvert;

public class Mtop {
    private static Mtop instance;

    private volatile String ttid;
    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    private volatile String sid;
    private volatile String userId;

    private Mtop() {
    }

    public static synchronized Mtop instance(Context context) {
        if (instance == null) {
            instance = new Mtop();
        }
        return instance;
    }

    public static Mtop instance(Context context, String ttid) {
        Mtop mtop = instance(context);
        if (ttid != null) {
            mtop.ttid = ttid;
        }
        return mtop;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        this.envMode = envMode;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    /** The ecode is only for signing, which this client does not do. */
    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        return registerSessionInfo(sid, userId);
    }

    public Mtop logout() {
        return registerSessionInfo(null, null);
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid != null ? ttid : this.ttid);
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return build(MtopConvert.inputDoToMtopRequest(request), ttid);
    }
}
