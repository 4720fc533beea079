/*
 * Starts an external barcode-scanning activity as a Task. The intent carries action strings[8] and
 * category strings[5]. It is pinned to a matching activity when one from package strings[1] or
 * strings[7] is installed. If no activity can handle the intent, a two-button dialog can open a
 * URI, and the task then fails. After a successful launch, a BarcodeResultReceiver is registered,
 * and the result or error reaches the task through onResult or onError.
 */
package fr.pcsoft.wdjava.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import fr.pcsoft.wdjava.core.application.WDApplication;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.Task;
import fr.pcsoft.wdjava.ui.activite.ActivityUtils;
import fr.pcsoft.wdjava.ui.dialogue.DialogManager;

import java.util.Iterator;
import java.util.List;

final class BarcodeScanLauncher extends Task {
    /**
     * An empty string means no format restriction is added to the intent.
     */
    final String formats;
    final Activity activity;

    /**
     * The strings are built once at class load and indexed directly by doWork. Index 8 serves both
     * as the intent action and as the receiver filter action.
     */
    private static final String[] strings = {
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars("")),
            decodeChars(prepareChars(""))
    };

    @Override
    protected void doWork() {
        Intent intent = new Intent();
        intent.setAction(strings[8]);
        intent.addCategory(strings[5]);
        PackageManager mgr = WDApplication.getInstance().getPackageManager();
        List<ResolveInfo> resolved = mgr.queryIntentActivities(intent, 0);
        // The first resolved activity whose package matches either name wins. With no match, the
        // intent stays implicit and the system chooses.
        for (Iterator<ResolveInfo> iterator = resolved.iterator(); iterator.hasNext();) {
            ResolveInfo info = iterator.next();
            String name = info.activityInfo.packageName;
            if (name.equals(strings[1]) || name.equals(strings[7])) {
                intent.setComponent(new ComponentName(info.activityInfo.packageName,
                        info.activityInfo.name));
                break;
            }
        }
        if (!formats.equals("")) {
            intent.putExtra(strings[10], formats);
        }
        try {
            // 0x1003 is passed as the request code for the activity result.
            activity.startActivityForResult(intent, 0x1003);
        } catch (ActivityNotFoundException ex) {
            // The dialog offers two buttons, labelled by strings[2] and strings[4], which return 1
            // and 0.
            int answer = DialogManager.getInstance().showDialog(Messages.getLabel(strings[6]), null,
                    new String[] { Messages.getLabel(strings[2]),
                            Messages.getLabel(strings[4]) }, new int[] { 1, 0 }, 0, 1, 1, "",
                    0, 0);
            // Only the first button opens the URI, as a view through action strings[9].
            if (answer == 1) {
                Uri uri = Uri.parse(strings[3]);
                ActivityUtils.startActivity(new Intent(strings[9], uri), activity);
            }
            // The task fails after the dialog whichever button was chosen.
            fail(new MediaException(Messages.getMessage(strings[0])));
            return;
        }
        // The receiver is registered only when the launch succeeded, so a failed launch leaves
        // nothing registered.
        BarcodeResultReceiver receiver = new BarcodeResultReceiver(this);
        activity.registerReceiver(receiver, new IntentFilter(strings[8]));
    }

    /**
     * These helpers settle the task with a barcode result or with an error.
     */
    static void onResult(BarcodeScanLauncher launcher, WDCodeBarres codeBarres) {
        launcher.setResult(codeBarres);
    }

    static void onError(BarcodeScanLauncher launcher, MediaException e) {
        launcher.setError(e);
    }

    BarcodeScanLauncher(String formats, Activity activity) {
        super();
        this.formats = formats;
        this.activity = activity;
    }

    /**
     * Each char is XORed in place with a key picked by index modulo 5: 0x2c, 0x42, 0x72, 0x24, and
     * 0x40 for remainder 4. The result is interned.
     */
    private static String decodeChars(char[] chars) {
        int len = chars.length;
        for (int i = 0; len > i; i++) {
            int key = 0x40;
            switch (i % 5) {
                case 0:
                    key = 0x2c;
                    break;
                case 1:
                    key = 0x42;
                    break;
                case 2:
                    key = 0x72;
                    break;
                case 3:
                    key = 0x24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * A one-char input is first XORed with 0x40. Other inputs pass through unchanged.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x40;
        }
        return chars;
    }
}
