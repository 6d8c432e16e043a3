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
 * Messages of one ticket: each item is a message JSONObject (id, content, fromUser, time).
 */
public class TicketDetailAdapter extends BaseAdapter {
    public final Context context;
    public final List<JSONObject> items = new ArrayList<>();

    public TicketDetailAdapter(Context context) {
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ticket_detail_item, parent, false);
        }
        JSONObject message = items.get(position);
        Date time = new Date(message.optLong("time"));
        ((TextView) view.findViewById(R.id.ticket_detail_item_sender)).setText(
                message.optBoolean("fromUser") ? R.string.ticket_from_user : R.string.ticket_from_support);
        ((TextView) view.findViewById(R.id.ticket_detail_item_time)).setText(
                DateFormat.getDateFormat(context).format(time) + " " + DateFormat.getTimeFormat(context).format(time));
        ((TextView) view.findViewById(R.id.ticket_detail_item_content)).setText(message.optString("content"));
        return view;
    }
}
