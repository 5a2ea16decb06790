/* Plain stand-in for the device's no-Wi-Fi dialog: it says that there is no Wi-Fi connection. */
package amazon.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AmazonNoWifiDialog extends AlertDialog {

    public AmazonNoWifiDialog(Context context) {
        super(context);
        setTitle("No Wi-Fi connection");
        setMessage("Connect to a Wi-Fi network and try again.");
    }

    public void setButtonListener(int which, DialogInterface.OnClickListener listener) {
        setButton(which, "Close", listener);
    }
}
