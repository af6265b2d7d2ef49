// Stand-in for the cloud SDK's account record (native SDK, not served): filled by P2pJni.P2PClientSdkQueryDeviceMaster.
package cn.com.streamax.miotp.jni;

public class DeviceCloudConfig {
    public String curAccount;
    public String masterAccount;
    public boolean isSlaveAccount;
}
