/*
 * Shows the gift catalogue for a recipient and opens the edit page for the gift the user picks. On
 * each start, an AsyncTask fetches gift items from a GiftPurchaser in the background and turns
 * them into map rows in pendingGifts. On the UI thread it then moves those rows into gifts, the
 * list that backs the adapter. If the fetch fails or the catalogue is empty, the loading text is
 * replaced with an error message. onStop cancels the task and empties the list, so every start
 * reloads, and a RESULT_OK from the edit page finishes this page too.
 */
package com.fenrera.solmeria.app.pages.gifts;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.fenrera.solmeria.android.R;
import com.fenrera.solmeria.inapp.GiftItem;
import com.fenrera.solmeria.inapp.GiftPurchaser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftListActivity extends ListActivity
{
    private static final String TAG = GiftListActivity.class.getSimpleName();

    private AsyncTask<Void, Void, Boolean> loadTask;
    /**
     * This is the SimpleAdapter's backing list. It is changed only in onPostExecute and onStop,
     * both on the UI thread, and each change is followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> gifts = new ArrayList<Map<String, Object>>();
    /**
     * The background load fills this list, and it is copied into gifts on completion, so the
     * adapter's list is never touched off the UI thread.
     */
    private List<Map<String, Object>> pendingGifts = new ArrayList<Map<String, Object>>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift_list);

        // The loading text and spinner stay visible until the load succeeds or showEmptyMessage
        // replaces them.
        TextView emptyView = (TextView) findViewById(R.id.gift_list_empty_text);
        emptyView.setText(getResources().getString(R.string.loading_gift_list_));
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.gift_list_empty_progress);
        progressBar.setVisibility(View.VISIBLE);

        // Each row key binds to one view: name, image, price and points. The id key travels in the
        // row for clicks but is never displayed.
        SimpleAdapter adapter = new SimpleAdapter(this, gifts,
                                       R.layout.gift_list_item,
                                       new String[] { "name", "image", "price", "points" },
                                       new int[] { R.id.gitem_name, R.id.gitem_image,
                                            R.id.gitem_price, R.id.gitem_points });
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object o, String s)
            {
                // Returning false for a null value hands it to SimpleAdapter's default binding.
                // Image values must be Drawables, while the text fields accept any object through
                // toString.
                if (o == null) return false;
                boolean result = true;
                switch (view.getId())
                {
                case R.id.gitem_name:
                case R.id.gitem_price:
                case R.id.gitem_points:
                    TextView text = (TextView) view;
                    text.setText(o.toString());
                    break;

                case R.id.gitem_image:
                    ImageView image = (ImageView) view;
                    image.setImageDrawable((Drawable)o);
                    break;

                default:
                    result = false;
                    break;
                }

                return result;
            }
        });
        setListAdapter(adapter);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Only the recipient name and the gift id are forwarded. Request code 1 matches the check
        // in onActivityResult.
        Map<String, Object> giftItem = (Map<String, Object>) getListAdapter().getItem(position);
        String gift_id = (String) giftItem.get("id");
        Intent intent = getIntent();

        String recipient_name = intent.getStringExtra("recipient_name");
        intent = new Intent(this, GiftEditActivity.class);

        intent.putExtra("recipient_name", recipient_name);
        intent.putExtra("gift_id", gift_id);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            finish();
        }
    }

    private void showEmptyMessage(String text)
    {
        TextView emptyView = (TextView) findViewById(R.id.gift_list_empty_text);
        emptyView.setText(text);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.gift_list_empty_progress);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Returns false when the task is cancelled or the catalogue is null or empty. Cancellation is
     * checked both before and after the fetch, so a page that stopped during the fetch does not
     * refill pendingGifts.
     */
    private boolean loadGifts(AsyncTask<Void, Void, Boolean> task)
    {
        if (task.isCancelled()) return false;

        GiftPurchaser giftPurchaser = new GiftPurchaser(this);
        List<GiftItem> giftItems = giftPurchaser.getGiftItems();
        if (!(giftItems != null && !giftItems.isEmpty()))
            return false;

        if (task.isCancelled()) return false;

        pendingGifts.clear();
        for (GiftItem item : giftItems)
        {
            Map<String, Object> row = new HashMap<String, Object>();
            row.put("id", item.id);
            row.put("name", item.name);
            row.put("image", item.image);
            row.put("price", item.price);
            // For example, a points value of 50 becomes the row text "- 50 points".
            row.put("points", String.format("- %s points", item.points));

            pendingGifts.add(row);
        }

        return true;
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        Intent intent = getIntent();

        String recipient_name = intent.getStringExtra("recipient_name");
        TextView header = (TextView) findViewById(R.id.gift_list_header_text);
        header.setText(String.format(getResources().getString(R.string.give_a_virtual_gifts_to_s),
                                     recipient_name));

        // A new task is created on each start because an AsyncTask instance can be executed only
        // once.
        loadTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids)
            {
                return loadGifts(this);
            }

            @Override
            protected void onPostExecute(Boolean loaded)
            {
                if (loaded)
                {
                    // gifts is cleared before the new rows are copied in, so repeated starts do
                    // not duplicate rows. pendingGifts is then emptied for the next load.
                    gifts.clear();
                    gifts.addAll(pendingGifts);
                    pendingGifts.clear();
                    ((SimpleAdapter)getListAdapter()).notifyDataSetChanged();
                }
                else
                {
                    String msg = getResources().getString(R.string.loading_gift_list_failed);
                    showEmptyMessage(msg);
                }
            }
        };
        loadTask.execute((Void[])null);
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // With cancel(false), a fetch already running keeps going, but AsyncTask skips
        // onPostExecute for a cancelled task, and loadGifts also checks for cancellation itself.
        if (loadTask != null) loadTask.cancel(false);
        gifts.clear();
        ((SimpleAdapter)getListAdapter()).notifyDataSetChanged();
    }
}
