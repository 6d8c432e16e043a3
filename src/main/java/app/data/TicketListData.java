package app.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Tickets (or one ticket's messages): JSONObjects with id, content, fromUser and time (ms).
 */
public class TicketListData {
    public List<JSONObject> tickets = new ArrayList<>();

    public static TicketListData fromJson(JSONObject json) {
        TicketListData data = new TicketListData();
        JSONArray array = json.optJSONArray("tickets");
        // An absent "tickets" array leaves the list empty. An entry that is not an object is added
        // as null.
        for (int i = 0; array != null && i < array.length(); i++) {
            data.tickets.add(array.optJSONObject(i));
        }
        return data;
    }
}
