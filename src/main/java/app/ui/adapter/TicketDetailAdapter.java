package app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import free.blue.internet.proxy.R;

/**
 * Messages of one ticket: each item is a message JSONObject (id, content, fromUser, time), shown
 * with its sender.
 */
public class TicketDetailAdapter extends TicketAdapter {

    public TicketDetailAdapter(Context context) {
        // This layout must also hold the two views TicketAdapter fills.
        super(context, R.layout.ticket_detail_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Content and time come from the superclass. A missing fromUser counts as support.
        View view = super.getView(position, convertView, parent);
        ((TextView) view.findViewById(R.id.ticket_detail_item_sender)).setText(
                items.get(position).optBoolean("fromUser") ? R.string.ticket_from_user : R.string.ticket_from_support);
        return view;
    }
}
