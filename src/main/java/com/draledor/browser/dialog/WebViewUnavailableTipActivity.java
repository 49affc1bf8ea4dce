/*
 * Shows an alert dialog with one message and one positive button, and closes this activity when
 * that button is pressed, when the dialog is dismissed in any way, or when the activity stops.
 * AppUtils helpers show and dismiss the dialog.
 */
package com.draledor.browser.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;

import unnamed.AppUtils;

public class WebViewUnavailableTipActivity extends Activity {

    private AlertDialog alertDialog;

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(2131296361,new DialogInterface.OnClickListener(){
            @Override
            public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
                finish();
            }
        });
        builder.setMessage(2131296639);
        alertDialog = builder.create();
        // Finishing on dismiss also covers a dialog closed by back press or an outside touch, so
        // the activity does not stay open behind nothing.
        this.alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface paramDialogInterface) {
                finish();
            }
        });
        AppUtils.showDialogSafely(alertDialog);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed before finish so it does not outlive the stopped activity's
        // window.
        AppUtils.dismissDialogSafely(alertDialog);
        finish();
    }
}
