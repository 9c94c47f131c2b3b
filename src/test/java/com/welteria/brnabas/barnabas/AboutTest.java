/*
 * Drives the About screen's contact form from Home. It checks the three outcomes: a complete form
 * is mailed with a confirming dialog, an empty field gives a toast and no mail, and a failed send
 * gives a toast and no dialog. Sending finishes off the main thread, so each check first waits
 * through settle.
 */
package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.MailService;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void emptyOutbox() {
        // The outbox is static and shared by every test, so it is emptied to make the counts start
        // at zero.
        MailService.outbox.clear();
    }

    @Test
    public void theContactFormIsMailedToTheCharity() throws Exception {
        Activity about = click(home(), R.id.buttonabout);
        assertEquals("About Us", text(about, R.id.AboutText));
        assertEquals("Request", text(about, R.id.textViewRequest));
        assertTrue(page(about, R.id.aboutWebView).contains("contact us by completing the form below"));
        submit(about, "Ann Lee", "ann@example.org", "Please send news");
        settle(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, MailService.outbox.size());
        Map<String, String> mail = MailService.outbox.get(0);
        assertEquals("info@northwindrelief.example", mail.get("rTo"));
        assertEquals("Northwind Relief Contact Request", mail.get("rSub"));
        // The message joins the three fields in a fixed order, each labelled and separated by a
        // blank line.
        assertEquals("Name : Ann Lee\n\nEmail : ann@example.org\n\nRequest : Please send news", mail.get("rMsg"));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void anEmptyFieldSendsNothingAndAsksForAllFields() throws Exception {
        Activity about = click(home(), R.id.buttonabout);
        submit(about, "Ann Lee", "", "Please send news");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please ensure all fields are complete before submitting.", ShadowToast.getTextOfLatestToast());
        assertTrue(MailService.outbox.isEmpty());
        assertNull("confirmed a request that was not sent", ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aRequestThatCannotBeSentIsReportedNotConfirmed() throws Exception {
        Activity about = click(home(), R.id.buttonabout);
        // Stopping the mail service before submitting makes the send fail, so the failure toast is
        // what settle waits for.
        MailService.stop();
        submit(about, "Ann Lee", "ann@example.org", "Please send news");
        settle(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Your request could not be sent. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertNull("confirmed a request that was not sent", ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Fills all three fields, even with empty text, and presses submit.
     */
    private static void submit(Activity about, String name, String email, String request) {
        ((EditText) about.findViewById(R.id.editName)).setText(name);
        ((EditText) about.findViewById(R.id.editEmail)).setText(email);
        ((EditText) about.findViewById(R.id.editRequest)).setText(request);
        about.findViewById(R.id.btnSubmit).performClick();
    }

    /** Runs what the send thread hands to the main thread until done holds, 10 s at most. */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        // 200 rounds of 50 ms give the 10 s. The loop ends as soon as done holds. If done never
        // holds, settle returns without failing and the assertions that follow report it.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            // idle runs whatever the send thread has posted to the main looper, such as the dialog
            // or the toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
