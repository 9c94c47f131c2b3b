package com.welteria.brnabas.barnabas;

import static com.welteria.brnabas.barnabas.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.MailService;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void emptyOutbox() {
        MailService.outbox.clear();
    }

    @Test
    public void theContactFormIsMailedToTheCharity() throws Exception {
        Activity about = click(home(), R.id.buttonabout);
        assertEquals("About Us", text(about, R.id.AboutText));
        assertEquals("Request", text(about, R.id.textViewRequest));
        assertTrue(page(about, R.id.aboutWebView).contains("contact us by completing the form below"));
        submit(about, "Ann Lee", "ann@example.org", "Please send news");
        for (int i = 0; i < 200 && MailService.outbox.isEmpty(); i++) Thread.sleep(50);
        assertEquals(1, MailService.outbox.size());
        Map<String, String> mail = MailService.outbox.get(0);
        assertEquals("info@northwindrelief.example", mail.get("rTo"));
        assertEquals("Northwind Relief Contact Request", mail.get("rSub"));
        assertEquals("Name : Ann Lee\n\nEmail : ann@example.org\n\nRequest : Please send news", mail.get("rMsg"));
    }

    @Test
    public void anEmptyFieldSendsNothingAndAsksForAllFields() throws Exception {
        Activity about = click(home(), R.id.buttonabout);
        submit(about, "Ann Lee", "", "Please send news");
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Please ensure all fields are complete before submitting.", ShadowToast.getTextOfLatestToast());
        assertTrue(MailService.outbox.isEmpty());
    }

    private static void submit(Activity about, String name, String email, String request) {
        ((EditText) about.findViewById(R.id.editName)).setText(name);
        ((EditText) about.findViewById(R.id.editEmail)).setText(email);
        ((EditText) about.findViewById(R.id.editRequest)).setText(request);
        about.findViewById(R.id.btnSubmit).performClick();
    }
}
