/*
 * Wraps one ProgressDialog behind the ProgressListener interface so callers can show and hide a
 * busy indicator; both methods check isShowing first, so repeated show or hide calls do nothing.
 */
package com.landerio.luckydraw.helper;

import android.app.ProgressDialog;
import android.content.Context;

import com.landerio.luckydraw.listner.ProgressListener;

public class ProgressBarHelper implements ProgressListener {

    private final ProgressDialog progressDialog;

    public ProgressBarHelper(Context context, boolean isCancelable) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(isCancelable);
    }

    @Override
    public void showProgressDialog() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
