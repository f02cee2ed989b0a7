// Stand-in for the consent SDK's ConsentForm. There is no consent page to fetch here: load() reports
// the form loaded at once, and show() opens a plain dialog naming the privacy policy's URL and
// reports it opened.
package com.google.ads.consent;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import java.net.URL;

public class ConsentForm {

    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        context = builder.context;
        privacyUrl = builder.privacyUrl;
        listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        TextView text = new TextView(context);
        text.setText(String.valueOf(privacyUrl));
        Dialog dialog = new Dialog(context);
        dialog.setContentView(text);
        dialog.show();
        // Dismissing this dialog never calls onConsentFormClosed, unlike the SDK's form, which
        // reports the chosen status when it closes.
        if (listener != null) {
            listener.onConsentFormOpened();
        }
    }

    public static class Builder {

        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
