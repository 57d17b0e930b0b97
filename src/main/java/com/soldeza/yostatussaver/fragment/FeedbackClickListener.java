/*
 * When the email view on the how-it-works screen is tapped, opens an email composer. It is
 * addressed to the feedback address from the string resources, with the subject set to the
 * feedback string, a space, and the app name.
 */
package com.soldeza.yostatussaver.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soldeza.yostatussaver.R;

class FeedbackClickListener implements View.OnClickListener {
    final HowItWorkFragment fragment;

    FeedbackClickListener(HowItWorkFragment howItWorkFragment) {
        this.fragment = howItWorkFragment;
    }

    public void onClick(View view) {
        try {
            String email = this.fragment.getString(R.string.feedbackEmail);
            // SENDTO with a mailto: data URI restricts handlers to email apps; when none is
            // installed startActivity throws, and the catch only prints the trace, so the tap
            // silently does nothing.
            Intent intent = new Intent("android.intent.action.SENDTO");
            intent.putExtra("android.intent.extra.SUBJECT", this.fragment.getString(R.string.feedback) + " " + this.fragment.getString(R.string.app_name));
            intent.setData(Uri.parse("mailto:" + email));
            this.fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
