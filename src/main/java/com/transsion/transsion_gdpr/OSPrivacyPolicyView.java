/*
 * Builds a consent panel: a themed layout holding a message text with agree and cancel buttons, in
 * which two phrases of the message become tappable links. Each constructor runs initView, which
 * resolves the theme, inflates the layout into this view, looks up the three children and then
 * calls setupLinkText. The buttons get click handlers only once setCallbackListener receives a
 * non-null callback. The links read callbackListener at each tap, so a callback set later still
 * reaches them, and defaultListener handles any tap made before one is set.
 */
package com.transsion.transsion_gdpr;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ActivityCallback;
import unnamed.PolicyCallback;
import unnamed.AttrRes;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.StringRes;
import unnamed.StyleRes;

public class OSPrivacyPolicyView extends RelativeLayout {
    public TextView contentTextView;
    public Button cancelButton;
    public Button agreeButton;
    /**
     * Stays null until setCallbackListener is called; both link spans read it at tap time rather
     * than capturing it.
     */
    public PolicyCallback callbackListener;

    // Fallback used by the links when no callback has been set
    public final ActivityCallback defaultListener = new ActivityCallback() {
        @Override
        public void onAgree(Activity activity) {
        }

        @Override
        public void onCancel(Activity activity) {
        }
    };

    public OSPrivacyPolicyView(Context context) {
        super(context);
        initView(context);
    }

    public OSPrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public OSPrivacyPolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Handlers are attached only for a non-null listener; each one calls through the field, so it
     * uses whatever the field holds at the moment of the tap.
     */
    public void setCallbackListener(PolicyCallback listener) {
        callbackListener = listener;
        if (callbackListener != null) {
            agreeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both buttons pass a null Activity, so the callback receives no activity from
                    // this view.
                    callbackListener.onAgree((Activity) null);
                }
            });

            cancelButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    callbackListener.onCancel((Activity) null);
                }
            });
        }
    }

    public final void initView(Context context) {
        int themeResId;
        // Reads gdprTheme from the context's current theme; when the attribute is not set,
        // getResourceId falls back to the gdprDialogContent style.
        TypedArray ta = context.obtainStyledAttributes(new int[]{AttrRes.gdprTheme});
        themeResId = ta.getResourceId(0, StyleRes.gdprDialogContent);
        // A TypedArray must not be read after recycle, so the id is copied out first.
        ta.recycle();
        // The wrapper applies the resolved style only to the inflated views; passing this attaches
        // them as its children.
        inflate(new ContextThemeWrapper(context, themeResId), LayoutRes.os_gdpr_user_agreement_layout, this);

        // findViewById returns null for an id missing from the layout; only contentTextView is
        // null-checked later.
        contentTextView = (TextView) findViewById(IdRes.contentTv);
        cancelButton = (Button) findViewById(IdRes.cancelBtn);
        agreeButton = (Button) findViewById(IdRes.agreeBtn);
        // Must run after the lookups, since it writes into contentTextView.
        setupLinkText();
    }

    public final void setupLinkText() {
        if (contentTextView != null) {
            Resources res = getResources();
            String content = res.getString(StringRes.os_gdpr_privacy_announcement_splash);
            String privacyPolicy = res.getString(StringRes.os_gdpr_privacy_policy);

            SpannableString s = new SpannableString(content);
            String userAgreement = res.getString(StringRes.os_gdpr_user_agreement);
            // indexOf links only the first occurrence, and -1 skips the link. Example: content
            // "Read the User Agreement" with phrase "User Agreement" gives start 9, so the span
            // covers 9 to 23.
            int indexUserStart = content.indexOf(userAgreement);
            if (indexUserStart != -1) {
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Checked at tap time, so the link works whether the callback was set
                        // before or after inflation.
                        if (callbackListener != null) {
                            callbackListener.onUserAgreementClick(view);
                        } else {
                            defaultListener.onUserAgreementClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Uses the paint's link colour without underline, overriding the default
                        // underlined look.
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }

                }, indexUserStart, indexUserStart + userAgreement.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            // Located independently of the first phrase; if the two phrases overlap, both spans
            // apply to the shared characters.
            int indexPrivacyStart = content.indexOf(privacyPolicy);
            if (indexPrivacyStart != -1) {
                s.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        if (callbackListener != null) {
                            callbackListener.onPrivacyPolicyClick(view);
                        } else {
                            defaultListener.onPrivacyPolicyClick(view);
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(ds.linkColor);
                        ds.setUnderlineText(false);
                    }

                }, indexPrivacyStart, indexPrivacyStart + privacyPolicy.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            contentTextView.setText(s);
            // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan.
            contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

}
