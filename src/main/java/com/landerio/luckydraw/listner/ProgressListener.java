/*
 * Callback pair for showing and hiding a progress dialog; call order is not enforced.
 */
package com.landerio.luckydraw.listner;

public interface ProgressListener {

    void showProgressDialog();

    void hideProgressDialog();
}
