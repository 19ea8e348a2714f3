/*
 * Shows one spinner dialog at a time, held in a static field. show() dismisses any current dialog
 * and builds a new one, with a plain progress bar or, for isCN, one using the progress_load
 * drawable. dismiss() closes it but keeps the reference; clear() drops that too.
 */
package com.quaveren.mellevo.baseapi.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import mellevo.quaveren.com.nd_baseapi.R;

public class LoadingDialog {
    static	Dialog dialog=null;
    public static void show(Context activity){
        show(activity,false);
    }
    public static void show(Context activity,boolean isCN){
        try {
            // Dismissing first means a repeated show never leaves the older dialog open.
            dismiss();
            if(isCN) {
                newDialogCN(activity);
            }else {
                newDialog(activity);
            }
        }catch(Exception e){
            e.printStackTrace();
            // Reached when newDialogCN fails, since it has no try of its own; newDialog catches
            // its own errors.
            dialog = null;
        }

    }



    public static Dialog newDialog(Context c) {
        Dialog ret = null;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(c,
                    R.style.CustomDialog1);

            ProgressBar progressBar = new ProgressBar(c);
            dialog = builder.create();
            dialog.setCancelable(true);
            dialog.show();
            // Content goes in after show(), as AlertDialog installs its own layout when first
            // shown and would replace content set earlier.
            dialog.setContentView(progressBar);
            ret = dialog;
        }catch(Exception e){
            e.printStackTrace();
        }
        return ret;
    }

    public static Dialog newDialogCN(Context c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(c,
                R.style.CustomDialog1);

        ProgressBar progressBar = new ProgressBar(c);
        progressBar.setIndeterminateDrawable(c.getResources().getDrawable(R.drawable.progress_load));
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.setContentView(progressBar);
        return dialog;
    }

    public static void dismiss(){
        try {
        if (dialog != null) dialog.dismiss();
        }catch(Exception e){
            e.printStackTrace();
            dialog = null;
        }
    }

    public static void clear(){
        dismiss();
        dialog= null;
    }

    public static class MyProgressBar extends ProgressBar {

        public MyProgressBar(Context context) {
            super(context);
        }

    }

}
