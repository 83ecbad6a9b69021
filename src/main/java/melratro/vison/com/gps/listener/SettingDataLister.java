/*
 * Callback that receives a setting change as an action code plus an int value.
 */
package melratro.vison.com.gps.listener;

public interface SettingDataLister {
    public abstract void setData(int action, int value);
}
