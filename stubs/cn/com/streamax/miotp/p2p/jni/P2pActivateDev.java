// Stand-in for the cloud SDK's activation record (native SDK, not served): one camera to activate for this account.
package cn.com.streamax.miotp.p2p.jni;

public class P2pActivateDev {
    public String p2p_license;
    public int master_flag;
    public int obj_org_id;
    public String obj_number;
}
