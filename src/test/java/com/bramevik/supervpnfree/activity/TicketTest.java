/*
 * Robolectric tests of the support tickets screen and its detail screen against the local
 * ApiServer: sending a ticket, reading the server's answer, replying, and the error state when the
 * server is down. Each test launches MainActivity once, and openSupport opens the tickets screen
 * through the drawer adapter and waits for loading to end. send resets the toasts, types and taps,
 * then waits until the input clears on success or any toast shows on a rejection or failure.
 * sendTicket chains the two and waits for the list.
 */
package com.bramevik.supervpnfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import free.blue.internet.proxy.R;

import java.io.File;
import java.nio.file.Files;

import launcher.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {
    Device device;
    MainActivity main;

    @Before
    public void setUp() {
        device = new Device();
        // launch() is enough here because support is opened through the drawer adapter, not from
        // the connect view.
        main = device.launch();
    }

    @After
    public void tearDown() {
        device.server.stop();
    }

    TicketActivity openSupport() {
        main.drawerAdapter.onMenuItemClick(R.string.menu_support);
        TicketActivity tickets = (TicketActivity) device.start(shadowOf(main).getNextStartedActivity()).get();
        // The tickets load over the network, so the screen is used only after its loading view
        // hides.
        device.settle(() -> tickets.loadingView.getVisibility() == View.GONE, 10000);
        return tickets;
    }

    void send(EditText input, View button, String text) {
        // Clearing the toasts first makes the wait below end on this send's toast, not an earlier
        // one.
        ShadowToast.reset();
        input.setText(text);
        button.performClick();
        // A successful send empties the input, and a rejected or failed one shows a toast; either
        // ends the wait.
        device.settle(() -> input.length() == 0 || ShadowToast.shownToastCount() > 0, 10000);
    }

    TicketActivity sendTicket(String text) {
        TicketActivity tickets = openSupport();
        send(tickets.contentInput, tickets.findViewById(R.id.ticket_send), text);
        device.settle(() -> tickets.listView.isShown(), 10000);
        return tickets;
    }

    @Test
    public void sentTicketAppearsInTheList() throws Exception {
        // The log file written here must reach the server as the ticket's log field, checked at
        // the end.
        Files.write(new File(device.app.getFilesDir(), "charon.log").toPath(), "tun failed".getBytes());
        TicketActivity tickets = openSupport();
        assertTrue(Device.describe(tickets).contains("No tickets yet"));
        // Input that is only whitespace counts as empty and is refused with a toast.
        send(tickets.contentInput, tickets.findViewById(R.id.ticket_send), "  ");
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        send(tickets.contentInput, tickets.findViewById(R.id.ticket_send), "VPN drops");
        device.settle(() -> tickets.listView.isShown(), 10000);
        assertEquals(0, tickets.contentInput.length());
        assertTrue(Device.describe(tickets).contains("VPN drops"));
        assertFalse(tickets.dialog.isShowing());
        assertEquals("tun failed", device.server.users.values().iterator().next().tickets.get(0).log);
    }

    @Test
    public void openedTicketShowsItsMessagesAndTakesReplies() {
        TicketActivity tickets = sendTicket("VPN drops");
        // The ticket id is read from the adapter's first JSON item so the server can answer that
        // ticket.
        device.server.answerTicket(tickets.adapter.items.get(0).optLong("id"), "Try Tokyo");
        shadowOf(tickets.listView).performItemClick(0);
        TicketDetailActivity detail = (TicketDetailActivity) device.start(shadowOf(tickets).getNextStartedActivity()).get();
        device.settle(() -> detail.listView.isShown(), 10000);
        assertTrue(Device.describe(detail).contains("VPN drops"));
        assertTrue(Device.describe(detail).contains("Try Tokyo"));
        View button = detail.findViewById(R.id.ticket_reply_send);
        send(detail.replyInput, button, "");
        assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
        send(detail.replyInput, button, "Still drops");
        device.settle(() -> Device.describe(detail).contains("Still drops"), 10000);
        assertEquals(0, detail.replyInput.length());
        String shown = Device.describe(detail);
        // The reply must show after the server's answer.
        assertTrue(shown.indexOf("Try Tokyo") < shown.indexOf("Still drops"));
    }

    @Test
    public void serverDownGivesTheErrorState() {
        TicketActivity tickets = sendTicket("VPN drops");
        // With the server stopped, the detail screen, a reply, the reopened list and a new ticket
        // each hit the network error path.
        device.server.stop();
        shadowOf(tickets.listView).performItemClick(0);
        TicketDetailActivity detail = (TicketDetailActivity) device.start(shadowOf(tickets).getNextStartedActivity()).get();
        device.settle(() -> detail.messageView.isShown(), 10000);
        assertTrue(Device.describe(detail).contains("Network error, please try again"));
        send(detail.replyInput, detail.findViewById(R.id.ticket_reply_send), "Still drops");
        assertEquals("The message could not be sent", ShadowToast.getTextOfLatestToast());
        tickets = openSupport();
        assertTrue(Device.describe(tickets).contains("Network error, please try again"));
        send(tickets.contentInput, tickets.findViewById(R.id.ticket_send), "Again");
        assertEquals("The message could not be sent", ShadowToast.getTextOfLatestToast());
        // The progress dialog must be closed after a failed send, not left on screen.
        assertFalse(tickets.dialog.isShowing());
    }
}
