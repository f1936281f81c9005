/*
 * Holds the two Wx link flags and the app and Wx switch states that ApiClient.getSettings fills.
 */
package app.gout.model;

public class AlertStateInfo {
    public String bindWxOpenId;
    public String followWx;
    public String appSwitchState;
    public String wxSwitchState;
}
