/*
 * Lets the user write a gift for a recipient named in the launching intent and buy it through the
 * in-app billing helper. The billing listener is attached in onResume and detached in onPause, so
 * purchase intents and buy-button changes are handled only while the page is in the foreground.
 * The buy button starts disabled until the helper enables it. Buying passes the gift id, the
 * sender, the recipient, the comment and the anonymous flag to a GiftPurchaser. The page then
 * reports RESULT_OK to its caller and closes after a one-second delay.
 */
package com.fenrera.solmeria.app.pages.gifts;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.app.session.SessionManager;
import com.fenrera.solmeria.inapp.BillingHelper;
import com.fenrera.solmeria.inapp.BillingListener;
import com.fenrera.solmeria.inapp.GiftPurchaser;

public class GiftEditActivity extends Activity
{
    private static final String TAG = GiftEditActivity.class.getSimpleName();

    private TextView headerText;
    private Button buyButton;

    private String recipientName;
    private String giftId;
    private boolean anonymous;
    private String giftName;
    private String userName;

    /**
     * Only two callbacks act here: launching the purchase intent and enabling or disabling the buy
     * button. The purchase, failure, cancel and delivery callbacks do nothing.
     */
    private BillingListener billingListener = new BillingListener() {
        @Override
        public void onPurchaseSuccess(String role, String data)
        {
        }

        @Override
        public void onPurchaseFailure(String role, String data)
        {
        }

        @Override
        public void onPurchaseCancelled(String role, String data)
        {
        }

        @Override
        public void onGiftDelivered(String giftId, String sender, String receiver)
        {
        }

        @Override
        public void onPurchaseIntent(PendingIntent pendingIntent)
        {
            BillingHelper.startPurchaseIntent(GiftEditActivity.this, pendingIntent);
        }

        @Override
        public void onBuyEnabledChanged(boolean enabled)
        {
            buyButton.setEnabled(enabled);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_edit);

        headerText = (TextView) findViewById(R.id.gift_list_header_text);
        buyButton = (Button) findViewById(R.id.buy_gift_btn);
        buyButton.setEnabled(false);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        final BillingHelper billingHelper = BillingHelper.getInstance();
        billingHelper.addListener(billingListener);
        // The listener is added before the refresh, so any callbacks the refresh triggers can
        // reach this page.
        BillingHelper.refresh(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        BillingHelper.getInstance().removeListener(billingListener);
    }

    @Override
    protected void onStart()
    {
        // The extras are read on every start, before super.onStart. This refills the fields and
        // the header each time the page becomes visible.
        Intent intent = getIntent();
        recipientName = intent.getStringExtra("recipient_name");
        giftId = intent.getStringExtra("gift_id");
        giftName = intent.getStringExtra("gift_name");
        userName = SessionManager.getInstance().getUserName();

        String header_msg = String.format(
                getResources().getString(R.string.give_a_virtual_gifts_to_s),
                recipientName);

        headerText.setText(header_msg);

        super.onStart();
    }

    public void onBuyGift(View view)
    {
        TextView comment = (TextView) findViewById(R.id.gift_comment_text);
        String message = comment.getText().toString();

        GiftPurchaser purchaser = new GiftPurchaser(this);
        purchaser.purchase(giftId, userName, recipientName, message, anonymous);

        // RESULT_OK is sent after a fixed one-second delay that does not depend on any billing
        // callback. The list page that started this one finishes itself when it receives that
        // result.
        new Handler().postDelayed(new Runnable() {

            public void run()
            {
                setResult(RESULT_OK);
                finish();
            }
        }, 1000 );
    }

    public void checkAnonym(View view)
    {
        // The value is stored in a field because onBuyGift reads it later. The view passed in must
        // be the checkbox this handler is wired to in the layout.
        anonymous = ((CheckBox) view).isChecked();
    }
}
