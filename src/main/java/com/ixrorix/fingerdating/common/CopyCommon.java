/*
 * Static helper that opens a list dialog with a single copy entry. Choosing it copies the given
 * text to the system clipboard and confirms with a toast.
 */
package com.ixrorix.fingerdating.common;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

import com.quanenix.lib.utils.ToastUtil;

/**
 * Long-press copy of a text.
 */
public class CopyCommon {

    /**
     * A one-item dialog "复制"; choosing it puts the text on the clipboard.
     */
    public static void showCopyDialog(final Context context, final String text) {
        new AlertDialog.Builder(context)
                .setItems(new String[]{"复制"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is ignored because the list has only one item. The clip is
                        // labelled "text" and holds the plain string passed in.
                        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
                        ToastUtil.show(context, "已复制");
                    }
                })
                .show();
    }
}
