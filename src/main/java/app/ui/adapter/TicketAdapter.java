/*
 * List adapter that shows ticket JSONObjects from its items list, one row each, with the content
 * text and a localized date and time; TicketDetailAdapter reuses it with another layout. Rows are
 * inflated only when no view is recycled, and every call rewrites the row's texts.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import org.json.JSONObject;

import free.blue.internet.proxy.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Rows of the ticket list: each item is a ticket JSONObject (id, content, fromUser, time).
 */
public class TicketAdapter extends BaseAdapter {
    public final Context context;
    /**
     * Filled by callers; after changing it they must call notifyDataSetChanged for the list to
     * redraw.
     */
    public final List<JSONObject> items = new ArrayList<>();
    public final int rowLayout;

    public TicketAdapter(Context context) {
        this(context, R.layout.ticket_item);
    }

    /** rowLayout holds ticket_item_content and ticket_item_time, as ticket_item does. */
    public TicketAdapter(Context context, int rowLayout) {
        this.context = context;
        this.rowLayout = rowLayout;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflated against the parent for its layout params but not attached, as the list
            // attaches rows itself.
            view = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        JSONObject ticket = items.get(position);
        // A missing time gives optLong's 0, shown as the 1970 epoch.
        Date time = new Date(ticket.optLong("time"));
        ((TextView) view.findViewById(R.id.ticket_item_content)).setText(ticket.optString("content"));
        ((TextView) view.findViewById(R.id.ticket_item_time)).setText(
                DateFormat.getDateFormat(context).format(time) + " " + DateFormat.getTimeFormat(context).format(time));
        return view;
    }
}
